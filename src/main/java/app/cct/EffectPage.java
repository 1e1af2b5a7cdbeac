/*
 * Page that drives music-reactive light effects inside the attribute pad host. setupViews builds a
 * MusicExtra and a four-column grid of recognizer modes, whose selection callback updates the
 * shared BrightnessManager and remembers the mode for each checked light address. refresh syncs
 * the mode picker with the light colour and the stored key frame, then restarts the music through
 * restartLater. Hiding or cancelling the page releases the manager, the music view, the host's
 * music helper and the EventBus registration.
 */
package app.cct;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.addDevice.BrightnessManager;
import app.light.adapter.RecognizerAdapter;
import app.ui.binding.RecognizerPadBinding;

import cn.fenvovan.light.bean.MusicExtra;
import cn.fenvovan.light.bean.RecognizerData;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class EffectPage extends BaseAttrController {
   RecognizerPadBinding binding;
   private BrightnessManager manager;
   private KFKeyDetail keyFrameDetail;
   private RecognizerAdapter adapter;
   private MusicExtra musicExtra;
   /**
    * Maps a light address to the last recognizer mode chosen while that light was checked; the map
    * lives only as long as this page object.
    */
   private Map modeByKey = new HashMap();
   public EffectPage(Activity context) {
      super(context);
   }

   @Override
   protected ViewBinding createBinding() {
      binding = RecognizerPadBinding.inflate(getLayoutInflater());
      return binding;
   }

   @Override
   protected void onInitialized() {

   }

   @Override
   public void onShow() {
      super.onShow();
      start();
   }

   // Leaving the page stops the music it started.
   @Override
   public void onHide() {
      releaseAll();
   }

   @Override
   public KFKeyDetail getKeyFrameDetail() {
      return null;
   }

   @Override
   public void setAttrDetail(AttrDetail attr) {

   }

   /**
    * musicExtra is created in setupViews, so this must not run before it; the light-on state and
    * maximum intensity are re-read on each call.
    */
   public MusicExtra getMusicExtra() {
      musicExtra.setLightOn(attrActivity.isLightOn());
      musicExtra.setMaxInt(BrightnessManager.getInstance().getMaxInt());
      return musicExtra;
   }

   @Override
   public void setKeyFrameValue(KFKeyDetail keyFrame) {

   }

   @Override
   protected void setupViews() {
      keyFrameDetail = new KFKeyDetail();
      keyFrameDetail.setKeyType("music");
      keyFrameDetail.specialParam = 2;
      manager = BrightnessManager.getInstance();
      // Clears any recognizer data left in the shared manager, so no mode is active until the user
      // picks one.
      manager.setRecognizerData(null);
      musicExtra = new MusicExtra();
      adapter = new RecognizerAdapter(attrActivity, binding.rvMode, (item, isChecked, preview) -> onRecognized(item, isChecked, preview));
      binding.rvMode.setLayoutManager(new GridLayoutManager(attrActivity, 4));
      binding.rvMode.setAdapter(adapter);
      adapter.setLightColor(attrActivity.lightStatus.getLightColor());
      adapter.selectMode(musicExtra.getMode());
   }

   /**
    * Called from cancelPending, restartLater and onHide, so it may run more than once per page;
    * it stops the host's music too.
    */
   public void releaseAll() {
      BrightnessManager.getInstance().release();
      binding.musicView.stop();
      attrActivity.musicHelper.release();
      attrActivity.resetMusicState();
      // The registration check lets repeated calls run without unregistering twice.
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }

   }

   @Override
   public void cancelPending() {
      releaseAll();
      super.cancelPending();
   }

   private void onRecognized(RecognizerData mode, boolean isChecked, boolean preview) {
         // Unchecking a mode clears the manager's recognizer data but leaves musicExtra's mode and
         // the remembered per-light modes unchanged.
         manager.setRecognizerData(isChecked ? mode : null);
         if (isChecked) {
            List addresses = attrActivity.getCheckedAddresses();
            if (addresses.size() > 0) {
               // Remember the chosen mode for every checked light.
               for (String address : (List<String>) addresses) {
                  modeByKey.put(address, mode.getMode());
               }
            }
            musicExtra.setMaxInt(manager.getMaxInt());
            musicExtra.setMode(mode.getMode());
         }
   }

   @Override
   public void setProgress(float progress) {

   }

   @Override
   public void refresh() {
      if (attrActivity != null) {
         // The mode picker is hidden for white light.
         if (attrActivity.lightStatus.getLightColor().equals(LightColor.white)) {
            binding.layoutMode.setVisibility(View.GONE);
         } else {
            binding.layoutMode.setVisibility(View.VISIBLE);
         }

         // With a single light checked, restore the mode last chosen for it.
         List checkAddressList = attrActivity.getCheckedAddresses();
         if (checkAddressList != null && checkAddressList.size() == 1) {
            Integer mode = (Integer)modeByKey.get(checkAddressList.get(0));
            if (mode != null) {
               musicExtra.setMode(mode);
            }
         }

         // Pushes the colour into the adapter only when it differs, including when the adapter has
         // none yet.
         if (adapter.getLightColor() == null || !adapter.getLightColor().equals(attrActivity.lightStatus.getLightColor())) {
            adapter.setLightColor(attrActivity.lightStatus.getLightColor());
         }

         if (attrActivity.isReady()) {
            attrActivity.lastSavedTime = System.currentTimeMillis();
            restartLater();
            KFKey key = attrActivity.getCurrentKey();
            if (key != null && !TextUtils.isEmpty(key.getExtra())) {
               MusicExtra extra = JsonUtils.fromJson(key.getExtra(), MusicExtra.class);
               if (extra != null && extra.getType().equals("music")) {
                  BrightnessManager.getInstance().setMaxInt(extra.getMaxInt());
                  // The stored key frame wins over a remembered per-light mode: with mode 3
                  // remembered and key extra mode 5, musicExtra ends at 5 and the adapter selects
                  // 5.
                  if (extra.getMode() != musicExtra.getMode()) {
                     musicExtra.setMode(extra.getMode());
                  }
               }
            }

            adapter.selectMode(musicExtra.getMode());
            // Only a refresh that runs while the host's connected flag is still false can apply
            // the stored power state; the flag is set true at the end of every refresh, ready or
            // not.
            if (!attrActivity.connected && key != null) {
               MusicExtra extra = JsonUtils.fromJson(key.getExtra(), MusicExtra.class);
               if (extra != null && extra.getType().equals("music")) {
                  attrActivity.setPowerState(extra.isLightOn());
               }
            }
         } else {
            attrActivity.onNotReady();
         }

         attrActivity.connected = true;
      }

   }

   /**
    * Reached only through restartLater's delayed post; it starts the music view with start2 and
    * has the host refresh its music.
    */
   private void stopPreview() {
      binding.musicView.start2();
      attrActivity.refreshMusic();
   }

   // Releases everything, then runs stopPreview after 100 ms.
   private void restartLater() {
      releaseAll();
      handler.postDelayed(() -> {
         stopPreview();
      }, 100L);
   }

   /**
    * Passes the bytes to the music view unchanged.
    */
   public void applyTargetValues(byte[] data) {
      binding.musicView.setTargetValues(data);
   }
}

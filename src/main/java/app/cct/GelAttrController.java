/*
 * Lets the user pick a Lee or Rosco gel card at 3200K or 5600K and keeps one gel key-frame record
 * in step with that choice. Taps on the brand and temperature labels change two flags and redraw
 * through refreshView. A card tapped in the grid reaches applyGel through the adapter callback,
 * where it is written into the record and sent. refreshView and notifyPad decide whether anything
 * is sent: nothing goes out while key frames are disabled, while no card is selected, or while the
 * shown brand differs from the stored one. setupViews must run first, since it builds the record
 * and the adapter and registers for list events that onHide unregisters.
 */
package app.cct;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.SetDataMode;
import cn.fenvovan.light.bean.event.GelDataRefreshEvent;
import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.type.GelData;
import cn.fenvovan.light.utils.DeviceLightUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.light.adapter.GelAdapter;

import app.ui.binding.FragmentGelBinding;

/**
 * Pad controller for choosing a Lee or Rosco gel card at 3200K or 5600K.
 */
public class GelAttrController extends BaseAttrController {
    FragmentGelBinding binding;
    /**
     * The record edited here and handed to the pad. As applyGel writes it, getGelLeeRos 0 means
     * Lee and 1 means Rosco, and getGelKMode 0 means 3200K and 1 means 5600K.
     */
    private KFKeyDetail keyDetail;
    /**
     * Card last chosen or matched in the grid; while it is null, notifyPad sends nothing.
     */
    private GelData gelData;
    private GelAdapter gelAdapter;
    /**
     * Brand and temperature shown on the tabs; these can differ from the stored record until a
     * card is tapped.
     */
    private boolean leeSelected = true;
    private boolean use3200 = true;

    public GelAttrController(Activity activity) {
        super(activity);
    }

    @Override
    protected ViewBinding createBinding() {
        return binding = FragmentGelBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onInitialized() {
        binding.leeText.setOnClickListener(this::selectLee);
        binding.roscoText.setOnClickListener(this::selectRosco);
        binding.cct3200Text.setOnClickListener(this::select3200);
        binding.cct5600Text.setOnClickListener(this::select5600);
    }

    private void selectLee(View v) {
        if (leeSelected) return;
        leeSelected = true;
        refreshView(SetDataMode.DEFAULT);
    }

    private void selectRosco(View v) {
        if (!leeSelected) return;
        leeSelected = false;
        refreshView(SetDataMode.DEFAULT);
    }

    private void select3200(View v) {
        if (use3200) return;
        use3200 = true;
        // The stored point moves to the card's 3200K point only when the stored brand, the shown
        // brand and the card's type all agree. For example, a stored Lee card (0) with the Rosco
        // tab shown keeps its point and only the tabs change.
        if (((keyDetail.getGelLeeRos() == 0) && leeSelected) && ((gelData!=null)&&(gelData.getType().equalsIgnoreCase("lee")))){
            keyDetail.setPointX(gelData.getPoint3200().x);
            keyDetail.setPointY(gelData.getPoint3200().y);
            keyDetail.setGelKMode((short) 0);
        }else if (((keyDetail.getGelLeeRos() == 1) && !leeSelected) && ((gelData!=null)&&(gelData.getType().equalsIgnoreCase("rosco")))){
            keyDetail.setPointX(gelData.getPoint3200().x);
            keyDetail.setPointY(gelData.getPoint3200().y);
            keyDetail.setGelKMode((short) 0);
        }
        refreshView(SetDataMode.DEFAULT);
    }

    private void select5600(View v) {
        if (!use3200) return;
        use3200 = false;
        // Same three-way brand check as select3200, but the point and mode switch to the card's
        // 5600K values.
        if (((keyDetail.getGelLeeRos() == 0) && leeSelected) && ((gelData!=null)&&(gelData.getType().equalsIgnoreCase("lee")))){
            keyDetail.setPointX(gelData.getPoint5600().x);
            keyDetail.setPointY(gelData.getPoint5600().y);
            keyDetail.setGelKMode((short) 1);
        }else if (((keyDetail.getGelLeeRos() == 1) && !leeSelected) && ((gelData!=null)&&(gelData.getType().equalsIgnoreCase("rosco")))){
            keyDetail.setPointX(gelData.getPoint5600().x);
            keyDetail.setPointY(gelData.getPoint5600().y);
            keyDetail.setGelKMode((short) 1);
        }
        refreshView(SetDataMode.DEFAULT);
    }

    /**
     * Grid callback for a tapped card. The point comes from the active temperature, brand and
     * temperature are coded 0 or 1, and the card code is stored before the whole record is sent.
     * The tab flags are left unchanged.
     */
    private void applyGel(boolean lee, boolean k3200, GelData data) {
        gelData = data;
        keyDetail.setPointX((k3200 ? data.getPoint3200() : data.getPoint5600()).x);
        keyDetail.setPointY((k3200 ? data.getPoint3200() : data.getPoint5600()).y);
        keyDetail.setGelLeeRos((short) (lee ? 0 : 1));
        keyDetail.setGelKMode((short) (k3200 ? 0 : 1));
        keyDetail.setCardNumber(data.getCode());
        notifyPad(SetDataMode.DEFAULT);
    }

    private void refreshView(SetDataMode mode) {
        binding.typeText.setText(leeSelected ? R.string.lee : R.string.rosco);
        binding.leeText.setSelected(leeSelected);
        binding.roscoText.setSelected(!leeSelected);
        binding.cct3200Text.setSelected(use3200);
        binding.cct5600Text.setSelected(!use3200);
        // The tabs and card are handed to the adapter before any send decision, so the views
        // update even when nothing is sent.
        gelAdapter.setSelection(leeSelected, use3200, gelData);
        if (mode.equals(SetDataMode.JUST_SHOW_VIEW)) return;
        // A brand mismatch stops the send. After a Lee card (stored 0) is applied and Rosco is
        // tapped, leeSelected is false and the method returns here, so the light stays on the Lee
        // card.
        if ((keyDetail.getGelLeeRos() == 0) && !leeSelected) return;
        if ((keyDetail.getGelLeeRos() == 1) && leeSelected) return;
        notifyPad(mode);
    }

    private void notifyPad(SetDataMode mode) {
        // With key frames disabled the pad is told and nothing is sent, whatever the mode.
        if (!padActivity.keyFrameEnabled) {
            padActivity.onKeyFrameDisabled();
            return;
        }
        //check if current selected gel is null
        if (gelData != null) {
            // JUST_INTENSITY uses applyIntensityKey; DEFAULT and JUST_SHOW_DATA both send the
            // whole record, and JUST_SHOW_VIEW sends nothing.
            if (mode.equals(SetDataMode.JUST_INTENSITY)) {
                padActivity.applyIntensityKey(getKeyFrameDetail());
            } else if (!mode.equals(SetDataMode.JUST_SHOW_VIEW)) {
                padActivity.applyKeyFrame(getKeyFrameDetail());
            }
        }

    }

    private void setupGelGrid() {
        gelAdapter = new GelAdapter(padActivity, binding.recyclerView, this::applyGel);
        binding.recyclerView.setAdapter(gelAdapter);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(padActivity, 4));
        // This first redraw can send only if gelData is already set, since notifyPad skips a null
        // card.
        refreshView(SetDataMode.DEFAULT);
    }

    @Override
    protected void setupViews() {
        // A stored record for this node is reused; otherwise a Lee, 3200K, full-intensity record
        // is built with card number 0, which initGelFromPad treats as no card yet. The record must
        // exist before setupGelGrid, because refreshView reads it.
        keyDetail = DeviceLightUtils.getKeyDetailForAddressAndKey(padActivity.getCurrentNodeUuid(), "gel");
        if (keyDetail == null) {
            keyDetail = new KFKeyDetail();
            keyDetail.setKeyType("gel");
            keyDetail.setIntensity(100);
            keyDetail.setPointX(0);
            keyDetail.setPointY(0);
            keyDetail.setGelLeeRos((short) (leeSelected ? 0 : 1));
            keyDetail.setGelKMode((short) (use3200 ? 0 : 1));
            keyDetail.setCardNumber(0);
        }
        setupGelGrid();
        EventBus.getDefault().register(this);
    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        return keyDetail;
    }

    @Override
    public void onHide() {
        EventBus.getDefault().unregister(this);
        super.onHide();
    }

    @Override
    public void setProgress(float intensity) {
        // Ignored until setupViews has built the record; otherwise only intensity changes, and it
        // is sent with JUST_INTENSITY.
        if (keyDetail == null) return;
        keyDetail.setIntensity(intensity);
        notifyPad(SetDataMode.JUST_INTENSITY);
    }

    /**
     * Callback for findAndSelectGel: like applyGelFromDetail, it sets the card and tabs and
     * redraws without sending.
     */
    private void applyGelFromKeyFrame(boolean lee, boolean k3200, GelData data) {
        gelData = data;
        leeSelected = lee;
        use3200 = k3200;
        //update view only
        refreshView(SetDataMode.JUST_SHOW_VIEW);
    }

    private void applyGelFromDetail(boolean lee, boolean k3200, GelData data) {
        gelData = data;
        leeSelected = lee;
        use3200 = k3200;
        refreshView(SetDataMode.JUST_SHOW_VIEW);
    }

    private void initGelFromPad(boolean is_lee, boolean is_3200, GelData gel) {
        gelData = gel;
        leeSelected = is_lee;
        use3200 = is_3200;
        // A record without a card (number 0) that now has a matched card gets that card's code,
        // its 3200K point and CCT 3200.
        if(keyDetail.getCardNumber() == 0&&gelData!=null) {
            keyDetail.setCardNumber(gelData.getCode());
            keyDetail.setPointX(gel.getPoint3200().x);
            keyDetail.setPointY(gel.getPoint3200().y);
            keyDetail.setGelKMode(0);
            keyDetail.setCct(3200);
        }
        // JUST_SHOW_DATA reaches applyKeyFrame in notifyPad while JUST_SHOW_VIEW does not, so the
        // record is sent only when curve editing is allowed.
        refreshView(padActivity.canEditCurve?SetDataMode.JUST_SHOW_DATA:SetDataMode.JUST_SHOW_VIEW);
    }

    private void storeGelState(boolean is_lee, boolean is_3200, GelData gel) {
        gelData = gel;
        leeSelected = is_lee;
        use3200 = is_3200;
    }

    @Override
    public void setAttrDetail(AttrDetail detail) {
        if (keyDetail == null || detail == null) return;
        // Any incoming detail with the same card number, even with a new point or intensity, is
        // ignored.
        if (keyDetail.getCardNumber() != detail.getCardNumber()) {//just do changes when card number changed
            keyDetail.setPointX(detail.getPointX());
            keyDetail.setPointY(detail.getPointY());
            keyDetail.setIntensity(detail.getIntensity());
            keyDetail.setGelLeeRos(detail.getGelLeeRos());
            keyDetail.setGelKMode(detail.getGelKMode());
            keyDetail.setCardNumber(detail.getCardNumber());
            gelAdapter.findAndSelectGel(keyDetail.getCardNumber(), keyDetail.getPointX(), keyDetail.getPointY(), this::applyGelFromDetail);
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail value) {
        // The given object becomes the record itself, so later edits here change it; the grid
        // match then redraws without sending.
        this.keyDetail = value;
        gelAdapter.findAndSelectGel(keyDetail.getCardNumber(), keyDetail.getPointX(), keyDetail.getPointY(), this::applyGelFromKeyFrame);
    }

    @Override
    public void refresh() {
        if (padActivity != null) {
            if (padActivity.connected) {
                // Each refresh marks the light as in mode 6 and copies its live intensity into the
                // record.
                padActivity.lightStatus.setLightMode(6);
                keyDetail.setIntensity(
                        padActivity.lightStatus.getIntensity()
                );
                // A consumed dirty flag reloads the record from storage for the current node,
                // keeping the light's intensity when intensity is linked. Otherwise the current
                // record is matched against the grid and may be sent by initGelFromPad.
                if (padActivity.consumeDirtyFlag()) {
                    if (padActivity.getCurrentNodeUuid() != null) {
                        AttrDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(padActivity.getCurrentNodeUuid(), keyDetail.getKeyType());
                        if (detail != null) {
                            keyDetail.setIntensity(padActivity.isIntensityLinked() ? padActivity.lightStatus.getIntensity() : detail.getIntensity());
                            keyDetail.setPointX(detail.getPointX());
                            keyDetail.setPointY(detail.getPointY());
                            keyDetail.setGelLeeRos(detail.getGelLeeRos());
                            keyDetail.setGelKMode(detail.getGelKMode());
                            keyDetail.setCardNumber(detail.getCardNumber());
                            gelAdapter.findAndSelectGel(keyDetail.getCardNumber(), keyDetail.getPointX(), keyDetail.getPointY(), this::storeGelState);
                        }
                        refreshView(SetDataMode.JUST_SHOW_VIEW);
                    }
                } else {
                    gelAdapter.findAndSelectGel(keyDetail.getCardNumber(), keyDetail.getPointX(), keyDetail.getPointY(), this::initGelFromPad);
                }
                padActivity.setIntensityPreview(keyDetail.getIntensity());
            } else {
                // The first refresh while not connected only sets the flag, so the next call does
                // the work.
                padActivity.connected = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGelDataRefresh(GelDataRefreshEvent event) {
        // Events arriving before setupViews has built the adapter are dropped.
        if (event != null && gelAdapter != null) {
            gelAdapter.setLists(event.getLeeData(), event.getRoscoData());
        }
    }
}

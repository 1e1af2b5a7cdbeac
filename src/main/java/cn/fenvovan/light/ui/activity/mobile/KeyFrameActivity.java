/*
 * Edits the light sequences of the current mesh group and the keyframes inside each sequence,
 * stores every change through KeyframeSequenceDao, and plays the keys back by sending commands
 * through a MeshLightController. Two lists share selection state: picking a sequence reloads its
 * keys through reloadKeys, and dragging in either list writes the new queue order and schedules a
 * save for the group. Playback first rebuilds keyList for the current playMode in updateTotalTime,
 * then playbackRunnable steps keyIndex on handler11, sending each key's fade and hold times or
 * starting sound-driven sampling for keys whose extra JSON has type "music". Edits made in the
 * side panel are debounced by scheduleKeyUpdate before saveKeyAndRefresh writes them and reloads
 * both lists. The playing and editing flags block dragging and most toolbar actions.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.addDevice.BrightnessManager;
import app.light.adapter.KeyFrameAdapter3;
import app.light.adapter.KeyframeSequenceAdapter;
import app.mesh.MeshManager;
import app.ui.base.BaseActivity;
import app.ui.binding.KeyFrameEditBinding;

import audio.AudioAnalyzer;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.MusicExtra;
import cn.fenvovan.light.bean.MusicReadyData;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.VoiceEffData;
import cn.fenvovan.light.bean.event.VoiceReceResp;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyTime;
import cn.fenvovan.light.bean.light.KFPlayMode;
import cn.fenvovan.light.bean.light.KFSequence;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import cn.fenvovan.light.ui.dialog.BottomActionDialog;
import cn.fenvovan.light.ui.dialog.InputDialog;
import cn.fenvovan.light.ui.dialog.TimeSettingDialog;
import cn.fenvovan.light.utils.ColorUtils2;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.MathUtils;
import cn.fenvovan.light.utils.ToastUtils;
import cn.fenvovan.light.widget.seekbar.RangeChangeListener;
import cn.fenvovan.light.widget.seekbar.RangeSeekBar;

import com.belrinor.bluetoothmesh.adk.ErrorType;

import androidx.viewbinding.ViewBinding;

import light.mesh.CommandCallback;
import light.mesh.MeshLightController;

import app.popup.PlayModePopup;
import app.popup.SequenceActionPopup;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyFrameActivity extends BaseActivity {

    /**
     * Assigned inside getViewBinding, so every other method depends on that call having happened
     * first.
     */
    KeyFrameEditBinding  binding;

    /**
     * Set in initView; the address of its group keys every database query and every scheduled save
     * in this screen.
     */
    private MeshManager meshGroup;
    /**
     * Refreshed from the sequence adapter's selection on each reloadKeys; it is null when nothing
     * is selected.
     */
    private KFSequence currentSequence;
    /**
     * The key shown in the edit panel and the point where playSequence starts; edits write into
     * this object before they are saved.
     */
    private KFKey selectedKey;

    private KeyframeSequenceDao keyFrameDb;
    private KeyframeSequenceAdapter sequenceAdapter;
    private KeyFrameAdapter3 keyAdapter;
    /**
     * The group's sequences as of the last reloadSequences; onDelete and selectKey read their
     * count and order from it.
     */
    private List sequenceList;
    /**
     * The playback list that updateTotalTime builds for the current playMode (whole group, one
     * sequence or one key); it stays null until updateTotalTime first runs at the end of
     * initViews.
     */
    private List keyList;

    private SequenceActionPopup actionPopup;
    private TimeSettingDialog timeDialog;

    /**
     * Check mode, where keys can be multi-selected and deleted; while it is true, neither list can
     * be dragged.
     */
    private boolean editing = false;
    private MeshLightController lightCommander;
    /**
     * Index into keyList of the key that playbackRunnable will send next.
     */
    private int keyIndex;
    private KFPlayMode playMode = KFPlayMode.LOOP_LIST;
    /**
     * Created on the main thread, so every runnable posted here (playback steps, delayed preview,
     * voice restart, reconnect retry) runs on the UI thread; onDestroy clears all of them.
     */
    private Handler handler11 = new Handler();
    private boolean playing = false;
    /**
     * The key that playback last sent; stopPlaying previews it again and onDestroy resets it if
     * playback was still running.
     */
    private KFKey playingKey;

    private int statusBarHeight;
    private int playerBarHeight;
    /**
     * Tallest the sequence area may grow, computed once in initDimensions and used as the cap in
     * updateListHeight.
     */
    private int maxListHeight;
    private int screenHeight;
    /**
     * Height given to layoutWin by updateListHeight; showActionPopup sizes its popup from it.
     */
    private int listHeight;

    private Timer blinkTimer;
    /**
     * Counts timer ticks in startBlinking; the parity chooses the background and six ticks end the
     * blink.
     */
    private int blinkCount = 0;

    /**
     * Kept apart from handler11 so that scheduleKeyUpdate can drop all pending saves without
     * cancelling playback.
     */
    private Handler updateHandler = new Handler();
    /**
     * Sends the selected key with zero fade and zero hold. onKeyTapped posts it once at once and
     * again after 150 ms.
     */
    private Runnable playKeyRunnable = new Runnable() {
        @Override
        public void run() {
            getCommander().sendTemperatureAndLevel(selectedKey.getKfId(), 0, 0,
                    commandCallback);
        }
    };
    /**
     * Shared by every send in this screen; both callbacks are empty, so send results do not change
     * any state here.
     */
    private CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onSuccess(Object... params) {
        }

        @Override
        public void onError(ErrorType errorType, Object... params) {
        }
    };
    /**
     * One playback step: it shows and sends the key at keyIndex, advances keyIndex according to
     * playMode, and reposts itself for the length of that key.
     */
    private final Runnable playbackRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing any queued copy first keeps at most one pending step on handler11, even
            // when a tap or onStart posts the runnable again.
            handler11.removeCallbacks(playbackRunnable);
            // An index outside keyList, or a key without times, ends the loop here without
            // rescheduling.
            if (keyIndex < 0 || keyIndex >= keyList.size()) return;
            playingKey = (KFKey) keyList.get(keyIndex);
            KFKeyTime time = playingKey.getTimes();
            if (time == null) return;

            // Converts seconds to milliseconds; for example, fade 1.5 and hold 2.0 give 3500 ms
            // before the next step.
            long period = (long) ((time.getFadeTime() + time.getHoldTime()) * 1000);

            // Moves the sequence selection to the key's own sequence, so in list modes the screen
            // follows playback across sequences.
            selectKey(playingKey);
            int selectedPosition = keyAdapter.getSelectedPosition();
            List keys = keyAdapter.getKeys();
            if (selectedPosition >= 0 && selectedPosition < keys.size()) {
                binding.rvKeylist.scrollToPosition(selectedPosition);
            }

            // 启动播放线条进度
            keyAdapter.startProgress(period);
            playing = true;

            // A key counts as music only when its extra parses as MusicExtra with type "music";
            // those keys drive the lights from sound samples instead of a fixed temperature and
            // level command.
            boolean isMusic = false;
            if (playingKey.getExtra() != null) {
                MusicExtra musicExtra = JsonUtils.fromJson(playingKey.getExtra(), MusicExtra.class);
                if (musicExtra != null && musicExtra.getType().equals("music")) {
                    playMusic(musicExtra);
                    isMusic = true;
                }
            }

            if (!isMusic) {
                // Ends any sampling left over from an earlier music key before a plain key is
                // sent.
                stopVoiceMode();
                getCommander().sendTemperatureAndLevel(playingKey.getKfId(), time.getFadeTime(), time.getHoldTime(),
                        commandCallback);
            }

            // At the last index, loop modes wrap to 0 and single modes stop. At any other index,
            // list and sequence modes step forward. LOOP_KEY never changes keyIndex, so one key
            // repeats. Example in LOOP_LIST with three keys: 0, 1, 2, 0, 1, and so on.
            if (keyIndex == keyList.size() - 1) {
                if (playMode.equals(KFPlayMode.LOOP_LIST) ||
                        playMode.equals(KFPlayMode.LOOP_SEQUENCE)) {
                    keyIndex = 0;
                } else if (playMode.equals(KFPlayMode.SINGLE_LIST) ||
                        playMode.equals(KFPlayMode.SINGLE_SEQUENCE) ||
                        playMode.equals(KFPlayMode.SINGLE_KEY)) {
                    // stopPlaying also removes pending callbacks, and the return skips the repost
                    // below, so the last key is not sent twice.
                    stopPlaying();

                    return;
                }
            } else {
                if (playMode.equals(KFPlayMode.LOOP_LIST) ||
                        playMode.equals(KFPlayMode.LOOP_SEQUENCE) ||
                        playMode.equals(KFPlayMode.SINGLE_LIST) ||
                        playMode.equals(KFPlayMode.SINGLE_SEQUENCE)) {
                    keyIndex++;
                }
            }

            handler11.removeCallbacks(playbackRunnable);
            // Waits at least 500 ms between steps; a key whose fade plus hold comes to 0.3 s still
            // waits 500 ms.
            handler11.postDelayed(playbackRunnable, Math.max(period, 500));
        }
    };
    /**
     * Time of the last colour command in milliseconds; sendThrottledCommand compares against it.
     */
    private long lastSendTime;
    /**
     * True from startVoiceMode until stopVoiceMode; onMessageEvent ignores audio data while it is
     * false.
     */
    private boolean voiceListening;
    /**
     * Set when the panel is asked to close while the hold-time picker is still scrolling;
     * onHoldTimeChanged finishes the hide once the picker has settled.
     */
    private boolean panelHidePending;

    /**
     * Long-press drag for the sequence list only; swipe flags are 0, so onSwiped is never
     * triggered.
     */
    private ItemTouchHelper sequenceTouchHelper
            = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning no flags turns dragging off while playback runs or key check mode is on.
            if (playing || editing) return 0;

            int dragFlags = 0;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            if (playing || editing) return false;

            // Swapping neighbours one step at a time moves the item and shifts everything between.
            // Example: [A,B,C,D] with sPos 1 and tPos 3 gives [A,C,B,D], then [A,C,D,B].
            int sPos = source.getBindingAdapterPosition();
            int tPos = target.getBindingAdapterPosition();
            if (sPos < tPos) {
                for (int i = sPos; i < tPos; i++) {
                    Collections.swap(sequenceAdapter.getSequences(), i, i + 1);
                }
            } else {
                for (int i = sPos; i > tPos; i--) {
                    Collections.swap(sequenceAdapter.getSequences(), i, i - 1);
                }
            }
            // Keeps the highlight on the same sequence. Example: selected 2 and a drag from 0 to 3
            // shift it up to 1; a drag from 3 to 0 shifts it down to 3; dragging the selected item
            // itself moves it to tPos.
            int selectedPosition = sequenceAdapter.getSelectedPosition();
            if (sPos < selectedPosition && tPos >= selectedPosition) {
                sequenceAdapter.adjustSelectedPosition(selectedPosition - 1);
            } else if (sPos > selectedPosition && tPos <= selectedPosition) {
                sequenceAdapter.adjustSelectedPosition(selectedPosition + 1);
            } else if (sPos == selectedPosition) {
                sequenceAdapter.adjustSelectedPosition(tPos);
            }
            sequenceAdapter.notifyItemMoved(sPos, tPos);
            // Writes the queue order on every single move step, so the database already matches
            // the screen when the drag ends.
            keyFrameDb.updateSequenceQueues(sequenceAdapter.getSequences());
            app.scheduleSequenceSave(meshGroup.getGroup().getAddress());

            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The adapter is refreshed only after the drop, once per drag instead of once per
            // move.
            sequenceAdapter.notifyIfLaidOut();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // ItemTouchHelper calls this with a null holder when a drag ends; super is only called
            // with a real holder.
            if (viewHolder != null) {
                super.onSelectedChanged(viewHolder, actionState);
            }
        }
    });
    /**
     * Same long-press drag as the sequence list, applied to the keys of the selected sequence; the
     * key order is saved through updateKeySequenceQueues.
     */
    private ItemTouchHelper keyTouchHelper
            = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (playing || editing) return 0;

            // 拖拽的方向
            int dragFlags = 0;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            if (playing || editing) return false;

            int sPos = source.getBindingAdapterPosition();
            int tPos = target.getBindingAdapterPosition();
            if (sPos < tPos) {
                for (int i = sPos; i < tPos; i++) {
                    Collections.swap(keyAdapter.getKeys(), i, i + 1);
                }
            } else {
                for (int i = sPos; i > tPos; i--) {
                    Collections.swap(keyAdapter.getKeys(), i, i - 1);
                }
            }
            // Same highlight shift as in the sequence list, worked out on the key adapter through
            // clampPosition.
            int selectedPosition = keyAdapter.getSelectedPosition();
            if (sPos < selectedPosition && tPos >= selectedPosition) {
                keyAdapter.clampPosition(selectedPosition - 1);
            } else if (sPos > selectedPosition && tPos <= selectedPosition) {
                keyAdapter.clampPosition(selectedPosition + 1);
            } else if (sPos == selectedPosition) {
                keyAdapter.clampPosition(tPos);
            }
            keyAdapter.notifyItemMoved(sPos, tPos);
            keyFrameDb.updateKeySequenceQueues(keyAdapter.getKeys());
            app.scheduleSequenceSave(meshGroup.getGroup().getAddress());

            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null) {
                super.onSelectedChanged(viewHolder, actionState);
            }
        }
    });


    /**
     * 重新加载当前选中序列的关键帧数据
     *
     * @param selectLast 为 true 且有关键帧时进入编辑模式
     */
    private void reloadKeys(boolean selectLast) {
        // If the panel is open, the key with the same kfId, keyId and sequence id is looked up
        // again so the panel keeps showing the same key with fresh data. If the panel is closed,
        // the first key becomes selectedKey. An empty or null list leaves selectedKey unchanged.
        // In every path, check mode stays on only when the argument is true and keys remain.
        currentSequence = sequenceAdapter.getSelectedSequence();
        List keys = null;
        if (currentSequence != null) {
            keys = keyFrameDb.getSequenceKeys(currentSequence.getSeqId());
            if (keys != null && keys.size() > 0) {
                if (binding.layoutTimePicker.getVisibility() == View.VISIBLE) {
                    for (int i = 0; i < keys.size(); i++) {
                        KFKey k = (KFKey) keys.get(i);
                        if (selectedKey != null &&
                                k.getKfId().equals(selectedKey.getKfId()) &&
                                k.getKeyId().equals(selectedKey.getKeyId()) &&
                                k.getTimes().getSeqId().equals(selectedKey.getTimes().getSeqId())) {
                            selectedKey = k;
                            keyAdapter.setData(keys, currentSequence, i);
                            editing = (keys != null && keys.size() > 0) && selectLast;
                            updateEditUi();
                            return;
                        }
                    }
                } else {
                    selectedKey = (KFKey) keys.get(0);
                }
            }
        }
        // Reached when the panel is closed, when no key matches, or when the list is empty; the
        // adapter then highlights index 0.
        keyAdapter.setData(keys, currentSequence, 0);
        editing = (keys != null && keys.size() > 0) && selectLast;
        updateEditUi();
    }

    /**
     * 重新加载序列数据
     *
     * @param selectLast 是否选中最后一个序列项
     */
    private void reloadSequences(boolean selectLast) {
        // With no group there is no address to query, so nothing is loaded.
        if (meshGroup.getGroup() == null) return;

        sequenceList =
                keyFrameDb.getSequencesByGroup(meshGroup.getGroup().getAddress());
        // An empty group gets a new sequence at once; addSequence calls back into this method with
        // true after inserting, so the group keeps at least one sequence when the insert succeeds.
        if (sequenceList == null || sequenceList.size() == 0) addSequence();
        else {
            sequenceAdapter.setSequences(sequenceList);
            if (selectLast && sequenceList.size() > 0) {
                sequenceAdapter.setSelectedPosition(sequenceList.size() - 1);
                binding.rvSequence.smoothScrollToPosition(sequenceList.size() - 1);
            }
            // Runs after sequenceList is replaced, because the height depends on the number of
            // sequences.
            updateListHeight();
            reloadKeys(false);
        }
    }

    /**
     * Stops sampling synchronously, then restarts it 100 ms later on handler11. playMusic sets the
     * music extra between the two steps, so the extra set there is not cleared by the stop.
     */
    private void restartVoiceMode() {
        stopVoiceMode();
        handler11.postDelayed(() -> startVoiceMode(), 100);
    }

    private void startVoiceMode() {
        voiceListening = true;
        app.startBluetoothConnection();
        // Every sample from BrightnessManager goes through the throttle before anything is sent to
        // the mesh.
        BrightnessManager.getInstance().setOnSampleListener((colorValues, sampleTimeMS) -> {
            sendThrottledCommand(colorValues, sampleTimeMS);
        });
    }

    public void stopVoiceMode() {
        // Clears the music extra too, so a later start has no settings until playMusic sets them
        // again.
        BrightnessManager.getInstance().stopSampling();
        BrightnessManager.getInstance().setMusicExtra(null);
        app.stopBluetoothConnection();
        voiceListening = false;
    }

    /**
     * Sends at most one colour command per 200 ms and drops the samples in between. Example:
     * samples at 0, 80, 160 and 240 ms send only at 0 and 240.
     */
    private void sendThrottledCommand(int[] values, int sampleTimeMS) {
        long now = System.currentTimeMillis();
        if (now - lastSendTime >= 200) {
            lastSendTime = now;
            getCommander().sendColorSequence(values, sampleTimeMS, commandCallback);
        }
    }

    /**
     * Prepares the screen for playback by dismissing the popup, closing the panel and leaving
     * check mode. Nothing starts unless keyIndex points into keyList. The playing flag itself is
     * set by the first run of playbackRunnable.
     */
    private void startPlaying() {
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }

        if (binding.layoutTimePicker.getVisibility() == View.VISIBLE) {
            closeKeyPanel();
        }

        if (editing) {
            editing = false;
            keyAdapter.selectAll(false);
            updateEditUi();
        }

        // 按关键帧索引顺序播放动画
        if (keyIndex >= 0 && keyIndex < keyList.size()) {
            binding.btnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.pause, null));
            binding.btnPlay.setBackground(getResources().getDrawable(R.drawable.bg_black_red_border_radius_6, null));
            keyAdapter.setPlaying(true);
            sequenceAdapter.setArrowsHidden(true);

            handler11.removeCallbacks(playbackRunnable);
            handler11.post(playbackRunnable);

            // The add, edit, add-sequence, loop and time buttons are hidden during playback and
            // shown again in stopPlaying.
            if (binding.iBAdd.getVisibility() == View.VISIBLE)
                binding.iBAdd.setVisibility(View.GONE);

            if (binding.textBtnRight.getVisibility() != View.GONE)
                binding.textBtnRight.setVisibility(View.GONE);

            if (binding.btnAdd.getVisibility() != View.GONE)
                binding.btnAdd.setVisibility(View.GONE);

            if (binding.btnLoop.getVisibility() == View.VISIBLE)
                binding.btnLoop.setVisibility(View.GONE);

            if (binding.btnTime.getVisibility() == View.VISIBLE)
                binding.btnTime.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes everything startPlaying and playbackRunnable changed, then sends playingKey again 50
     * ms later through previewKey.
     */
    private void stopPlaying() {
        playing = false;
        keyAdapter.setPlaying(false);
        sequenceAdapter.setArrowsHidden(false);
        binding.btnPlay.setImageDrawable(getResources().getDrawable(R.mipmap.play, null));
        binding.btnPlay.setBackground(getResources().getDrawable(R.drawable.bg_black_radius_6, null));
        handler11.removeCallbacks(playbackRunnable);
        stopVoiceMode();

        if (binding.iBAdd.getVisibility() != View.VISIBLE)
            binding.iBAdd.setVisibility(View.VISIBLE);

        if (binding.textBtnRight.getVisibility() != View.VISIBLE)
            binding.textBtnRight.setVisibility(View.VISIBLE);

        if (binding.btnAdd.getVisibility() != View.VISIBLE)
            binding.btnAdd.setVisibility(View.VISIBLE);

        if (binding.btnLoop.getVisibility() != View.VISIBLE)
            binding.btnLoop.setVisibility(View.VISIBLE);

        if (binding.btnTime.getVisibility() != View.VISIBLE)
            binding.btnTime.setVisibility(View.VISIBLE);

        handler11.postDelayed(() -> previewKey(), 50);
    }

    private void previewKey() {
        // Sends the last played key again with zero fade and hold, skipping music keys, and does
        // nothing once the activity is destroyed.
        if (playingKey != null && !isDestroyed()) {
            boolean isMusic = false;
            if (playingKey.getExtra() != null) {
                MusicExtra musicExtra = JsonUtils.fromJson(playingKey.getExtra(), MusicExtra.class);
                if (musicExtra != null && musicExtra.getType().equals("music")) {
                    isMusic = true;
                }
            }

            if (!isMusic) {
                getCommander().sendTemperatureAndLevel(playingKey.getKfId(), 0, 0, commandCallback);
            }
        }
    }

    /**
     * Nothing happens without audio permission. With lightOn, sampling is restarted and the extra
     * applied; otherwise a curve-toggle-off command is sent instead of sampling.
     */
    private void playMusic(MusicExtra musicExtra) {
        if (checkAudioPermission()) {
            if (musicExtra.isLightOn()) {
                restartVoiceMode();
                BrightnessManager.getInstance().setMusicExtra(musicExtra);
            } else {
                getCommander().sendSettingCurveToggle(false, commandCallback);
            }
        }
    }

    /**
     * Rebuilds keyList for the current mode, then starts from selectedKey, or from the first key
     * when none is selected, by finding the index of its skId. If the key is not in keyList,
     * keyIndex keeps its previous value and startPlaying checks its range.
     */
    private void playSequence() {
        if (currentSequence == null) return;

        updateTotalTime();
        if (keyList == null || keyList.size() == 0) {
            ToastUtils.showError(this, getString(R.string.preset_is_empty));
            return;
        }

        if (selectedKey == null) {
            selectedKey = (KFKey) keyList.get(0);
        }
        for (int i = 0; i < keyList.size(); i++) {
            KFKey k = (KFKey) keyList.get(i);
            if (selectedKey.getTimes().getSkId().equals(k.getTimes().getSkId())) {
                keyIndex = i;
                break;
            }
        }
        startPlaying();
    }

    /**
     * If the picker is still scrolling, the hide is deferred through panelHidePending so the
     * picker can report its final hold time first.
     */
    private void closeKeyPanel() {
        CommonUtils.hideKeyboard(this);

        if (binding.timePickerView.isScrolling()) {
            panelHidePending = true;
        } else {
            hideKeyPanel();
        }
    }

    private void initDimensions() {
        screenHeight = CommonUtils.getScreenHeight();

        statusBarHeight = (int) getResources().getDimension(R.dimen.action_status_bar_height);
        playerBarHeight = (int) getResources().getDimension(R.dimen.sequence_player_bar_height);
        int bottomMinHeight = (int) getResources().getDimension(R.dimen.sequence_bottom_view_min_height);
        // Space left for the sequence area once the bars and the minimum bottom area are taken.
        // Example: 2000 − 120 − 80 − 300 gives 1500 px.
        maxListHeight = this.screenHeight - playerBarHeight - statusBarHeight - bottomMinHeight;
    }

    private void initViews() {
        binding.tvTitle.setText(R.string.sequence);
        binding.btnLeft.setText(R.string.done);

        // initSequenceList must run before initKeyList because the key adapter is built with the
        // sequence adapter, and both must exist before reloadSequences.
        binding.timePickerView.initView();
        initSequenceList();
        initKeyList();

        reloadSequences(false);

        binding.etKeyName.setOnInputDoneListener(KeyFrameActivity.this, this::onKeyNameEdited);

        binding.etFadeTime.setOnInputDoneListener(KeyFrameActivity.this, this::onFadeTimeEdited);

        binding.sbFadeTime.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isTargetLeft) {

            }

            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float min, float max, boolean fromUser) {
                // Changes made by code, such as setProgress in showSelectedKey, are ignored so
                // they do not trigger saves.
                if (!fromUser) return;

                if (selectedKey != null) {
                    // Rounds to one decimal place; a drag to 3.46 shows "3.5" and stores 3.5. The
                    // text shows "0" at or below 0 and "20" at or above 20.
                    float v = MathUtils.round(min, 1);
                    String fadeTime = "" + v;
                    if (v <= 0) {
                        fadeTime = "0";
                    } else if (v >= 20) {
                        fadeTime = "20";
                    }
                    binding.etFadeTime.setText(fadeTime);

                    selectedKey.getTimes().setFadeTime(v);
                    scheduleKeyUpdate();
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean isTargetLeft) {

            }
        });

        binding.timePickerView.setOnTimeChangeListener(holdTime -> {
            onHoldTimeChanged(holdTime);
        });

        updateTotalTime();
    }

    /**
     * Hold time is kept at 0.5 s or more, so a picker value of 0.2 is saved as 0.5.
     */
    private void onHoldTimeChanged(float holdTime) {
        if (selectedKey != null) {
            float time = Math.max(holdTime, 0.5f);
            selectedKey.getTimes().setHoldTime(time);
            scheduleKeyUpdate();

            // Finishes a close request deferred by closeKeyPanel or iBBack once the picker reports
            // it has stopped scrolling.
            if (panelHidePending) {
                if (!binding.timePickerView.isScrolling()) {
                    hideKeyPanel();
                }
            }
        }
    }

    private void initKeyList() {
        keyAdapter = new KeyFrameAdapter3(KeyFrameActivity.this,
                sequenceAdapter,
                binding.rvKeylist,
                new KeyFrameAdapter3.KeyFrameListener() {

                    @Override
                    public void onKeyTapped(KFKey entity, int pos) {
                        selectedKey = entity;
                        if (playing) {
                            playSequence();

                            return;
                        }

                        boolean isMusic = false;
                        if (!TextUtils.isEmpty(selectedKey.getExtra())) {
                            MusicExtra musicExtra = JsonUtils.fromJson(selectedKey.getExtra(), MusicExtra.class);
                            if (musicExtra != null && musicExtra.getType().equals("music")) {
                                playMusic(musicExtra);
                                isMusic = true;
                            }
                        }
                        if (!isMusic) {
                            stopVoiceMode();
                            handler11.removeCallbacks(playKeyRunnable);
                            handler11.post(playKeyRunnable);
                            handler11.postDelayed(playKeyRunnable, 150);
                        }
                    }

                    @Override
                    public void onTimeToggled() {
                        ToastUtils.showTip(KeyFrameActivity.this, getString(R.string.disable_the_unified_time));
                        startBlinking();
                    }

                    @Override
                    public void onAllCheckedChanged(boolean allSelected) {
                        binding.tvCheckAll.setText(allSelected ? R.string.deselect : R.string.select_all);
                        binding.cbCheckAll.setChecked(allSelected);
                    }

                    @Override
                    public void onKeyEdited(KFKey entity, int pos) {
                        selectedKey = entity;
                        showKeyPanel();
                    }
                });
        binding.rvKeylist.setLayoutManager(new LinearLayoutManager(this));
        binding.rvKeylist.setAdapter(keyAdapter);
        keyTouchHelper.attachToRecyclerView(binding.rvKeylist);

        reloadKeys(false);
    }

    private void initSequenceList() {
        sequenceAdapter = new KeyframeSequenceAdapter(KeyFrameActivity.this,
                binding.rvSequence,
                new KeyframeSequenceAdapter.OnSequenceActionListener() {
                    @Override
                    public void onSelected(int position, boolean changedByUser) {
                        if (changedByUser) {
                            reloadKeys(false);
                        }

                        KFSequence seq = sequenceAdapter.getSelectedSequence();
                        if (seq != null && seq.getTimeEnable() == 1) {
                            updateTimeIcon(2);
                        } else if (timeDialog != null && timeDialog.isShowing()) {
                            updateTimeIcon(1);
                        } else {
                            updateTimeIcon(0);
                        }
                    }

                    @Override
                    public void onRename(KFSequence entity, int pos) {
                        if (playing) return;

                        InputDialog inputDialog = new InputDialog(KeyFrameActivity.this,
                                KeyFrameActivity.this.getString(R.string.rename),
                                KeyFrameActivity.this.getString(R.string.sequence_rename_message),
                                entity.getName(),
                                new InputDialog.InputListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog, String input) {
                                        // Input is trimmed; an empty name is refused and the
                                        // dialog stays open.
                                        String newName = input.trim();
                                        if (TextUtils.isEmpty(newName)) {
                                            ToastUtils.showTip(KeyFrameActivity.this, getString(R.string.name_is_required));
                                            return;
                                        }
                                        // The limit counts bytes in the platform charset rather
                                        // than characters. With UTF-8, 21 ASCII letters or 7
                                        // three-byte CJK characters fit, but 8 of the latter do
                                        // not.
                                        if (newName.getBytes().length <= 21) {
                                            entity.setName(newName);

                                            keyFrameDb.updateSequence(entity);
                                            sequenceAdapter.notifyIfLaidOut();
                                            dialog.dismiss();

                                            ToastUtils.showMessage(KeyFrameActivity.this, R.string.successful_operation);
                                            app.scheduleSequenceSave(meshGroup.getGroup().getAddress());
                                        } else {
                                            ToastUtils.showTip(KeyFrameActivity.this, getString(R.string.name_length_too_long));
                                        }
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                        inputDialog.show();
                    }

                    @Override
                    public void onDelete(KFSequence entity, int pos) {
                        if (playing) return;

                        // Uses the count from the last reload, so the last remaining sequence
                        // cannot be deleted.
                        if (sequenceList.size() <= 1) {
                            ToastUtils.showMessage(KeyFrameActivity.this, R.string.keep_at_least_one_sequence);
                            return;
                        }

                        BottomActionDialog dialog = new BottomActionDialog(KeyFrameActivity.this,
                                KeyFrameActivity.this.getString(R.string.do_you_want_to_delete_this_sequence),
                                new BottomActionDialog.ActionListener() {

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        dialog.dismiss();

                                        if (entity != null) {
                                            // Reloading after the delete re-selects from fresh
                                            // data and reloads the keys.
                                            keyFrameDb.deleteSequence(entity.getSeqId());
                                            reloadSequences(false);
                                            app.scheduleSequenceSave(meshGroup.getGroup().getAddress());
                                        }
                                    }
                                });
                        dialog.show();
                    }
                });
        binding.rvSequence.setLayoutManager(new LinearLayoutManager(this));
        binding.rvSequence.setAdapter(sequenceAdapter);
        sequenceTouchHelper.attachToRecyclerView(binding.rvSequence);
    }

    /**
     * The sequence area is the item height times the count plus 60 dp, capped at maxListHeight,
     * and layoutWin gets the rest of the screen. Example: 3 items of 100 px plus 60 give 360; on a
     * 2000 px screen with 120 and 80 px bars, layoutWin gets 1440 px. With at least one sequence,
     * the cap keeps layoutWin at or above the bottom minimum height.
     */
    private void updateListHeight() {
        int mSequenceItemHeight = (int) getResources().getDimension(R.dimen.sequence_item_height);
        int heightReduceForEdit = (int) getResources().getDimension(R.dimen.dp_60);
        int targetListHeight = maxListHeight;
        if (sequenceList != null && sequenceList.size() > 0) {
            int maxHeight = mSequenceItemHeight * sequenceList.size() + heightReduceForEdit;
            if (maxHeight < maxListHeight) {
                targetListHeight = maxHeight;
            }
        } else {
            targetListHeight = mSequenceItemHeight + heightReduceForEdit;
        }
        listHeight = this.screenHeight - targetListHeight - playerBarHeight - statusBarHeight;
        binding.layoutWin.getLayoutParams().height = listHeight;
    }

    /**
     * Debounces saves: each call drops every pending save, so a burst of seekbar or picker changes
     * within 100 ms of each other ends in a single saveKeyAndRefresh.
     */
    private void scheduleKeyUpdate() {
        updateHandler.removeCallbacksAndMessages(null);
        updateHandler.postDelayed(() -> saveKeyAndRefresh(), 100);
    }

    /**
     * Newlines become spaces and the cleaned text is written back into the field, the panel title
     * and the key before the debounced save. A sequence sync is also started at once.
     */
    private void onKeyNameEdited(String text) {
        text = text.trim();
        text = text.replaceAll("\n", " ");
        binding.etKeyName.setText(text);
        selectedKey.setName(text);
        binding.tvTitleName.setText(text);
        binding.etKeyName.clearFocus();
        scheduleKeyUpdate();
        app.startSequenceSync();
    }

    private void onFadeTimeEdited(String text) {
        if (selectedKey != null) {
            text = text.trim();
            // Accepts inputs such as " .5s" (which becomes "0.5") or "3." (which becomes "3.0").
            // Empty text means 0, and values are clamped to 0–20, so "25" is saved as 20.
            text = text.replaceAll("s", "").replaceAll(" ", "");
            if (text.startsWith(".")) text = "0" + text;
            if (text.endsWith(".")) text = text + "0";
            float v = TextUtils.isEmpty(text) ? 0 : Float.parseFloat(text);
            if (v > 20) v = 20;
            if (v < 0) v = 0;
            binding.etFadeTime.setText(MathUtils.formatDecimal(v, 1));
            selectedKey.getTimes().setFadeTime(v);
            binding.sbFadeTime.setProgress(v);
            binding.etFadeTime.clearFocus();
            scheduleKeyUpdate();
        }
    }

    /**
     * Selects the sequence the key belongs to, then highlights the key in the adapter by skId.
     */
    private void selectKey(KFKey item) {
        if (item != null) {
            int seqidx = -1;
            int skId = item.getTimes().getSeqId();
            for (int i = 0; i < sequenceList.size(); i++) {
                KFSequence seq = (KFSequence) sequenceList.get(i);
                if (seq.getSeqId() == skId) {
                    seqidx = i;
                    break;
                }
            }
            if (seqidx != -1) {
                sequenceAdapter.setSelectedPosition(seqidx);
                binding.rvSequence.smoothScrollToPosition(seqidx);
            }
            List keys = keyAdapter.getKeys();
            int selectedIndex = -1;
            int currentSkId = item.getTimes().getSkId();
            if (keys != null && keys.size() > 0) {
                for (int i = 0; i < keys.size(); i++) {
                    KFKey k = (KFKey) keys.get(i);
                    if (k.getTimes().getSkId() == currentSkId) {
                        selectedIndex = i;
                        selectedKey = k;
                        break;
                    }
                }
            }
            // The key is not in the loaded list, which happens when the selection just moved to
            // another sequence. reloadKeys then loads that sequence and, with the panel closed,
            // selects its first key.
            if (selectedIndex == -1) {
                reloadKeys(false);
            } else {
                keyAdapter.selectPosition(selectedIndex);
            }
        }
    }

    /**
     * Fills the panel from selectedKey; the seekbar update is made by code, so its listener
     * ignores it.
     */
    private void showSelectedKey() {
        if (selectedKey != null) {
            Float fadeTime = selectedKey.getTimes().getFadeTime();
            Float holdTime = selectedKey.getTimes().getHoldTime();
            binding.tvTitleName.setText(selectedKey.getName());
            binding.etKeyName.setText(selectedKey.getName());
            binding.etFadeTime.setText(MathUtils.formatDecimal(fadeTime, 1));
            binding.timePickerView.setTime(holdTime);
            binding.sbFadeTime.setProgress(fadeTime);
        }
    }

    /**
     * The popup is 45 dp shorter than layoutWin. Gravity 80 is Gravity.BOTTOM, which anchors it to
     * the bottom of the root content view.
     */
    private void showActionPopup() {
        int popupHeight = (int) (listHeight - getResources().getDimension(R.dimen.dp_45));
        actionPopup = new SequenceActionPopup(this, popupHeight,
                (sheet, list) -> saveSortedKeys(sheet, list));
        View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        actionPopup.showAtLocation(contentView, 80, 0, 0);
    }

    /**
     * New keys are appended after the last queue of the selected sequence, starting at 1 for an
     * empty one. The popup's list is bubble-sorted in place by ascending queue before insertion,
     * so [3,1,2] becomes [1,2,3].
     */
    private void saveSortedKeys(PopupWindow sheet, List keys) {
        sheet.dismiss();

        KFSequence sequence = sequenceAdapter.getSelectedSequence();
        if (sequence != null) {
            List keys1 = keyFrameDb.getSequenceKeys(sequence.getSeqId());
            int cq = 1;
            if (keys1 != null && keys1.size() > 0) {
                KFKey k = (KFKey) keys1.get(keys1.size() - 1);
                cq = k.getQueue() + 1;
            }

            for (int i = 0; i < keys.size() - 1; i++) {
                for (int j = 0; j < keys.size() - 1 - i; j++) {
                    KFKey temp = null;
                    if (((KFKey) keys.get(j)).getQueue() > ((KFKey) keys.get(j + 1)).getQueue()) {
                        temp = (KFKey) keys.get(j);
                        keys.set(j, (KFKey) keys.get(j + 1));
                        keys.set(j + 1, temp);
                    }
                }
            }

            // reloadSequences reloads the keys again as well; the total time below is recalculated
            // even when no sequence is selected.
            if (keyFrameDb.insertSequenceKeys(keys, cq, sequence.getSeqId())) {
                reloadKeys(false);
                reloadSequences(false);
                app.scheduleSequenceSave(meshGroup.getGroup().getAddress());
            }
        }

        updateTotalTime();
    }

    /**
     * Rebuilds keyList for the play mode and shows its summed fade plus hold time. In key modes
     * with no selected key, the previous keyList is kept.
     */
    private void updateTotalTime() {
        if (playMode.equals(KFPlayMode.LOOP_LIST) || playMode.equals(KFPlayMode.SINGLE_LIST)) {
            keyList = keyFrameDb.getKeyTimesByGroup(meshGroup.getGroup().getAddress());
        } else if (playMode.equals(KFPlayMode.LOOP_SEQUENCE) || playMode.equals(KFPlayMode.SINGLE_SEQUENCE)) {
            keyList = keyFrameDb.getKeyTimesBySeqId(currentSequence.getSeqId());
        } else if (playMode.equals(KFPlayMode.LOOP_KEY) || playMode.equals(KFPlayMode.SINGLE_KEY)) {
            if (selectedKey != null) {
                keyList = keyFrameDb.getKeyTimesBySkId(selectedKey.getTimes().getSkId());
            }
        }

        float playTime = 0;
        if (!keyList.isEmpty()) {
            for (Iterator iterator = keyList.iterator(); iterator.hasNext(); ) {
                KFKey k = (KFKey) iterator.next();
                KFKeyTime t = k.getTimes();
                playTime = playTime + t.getFadeTime() + t.getHoldTime();
            }
        }
        // The first three parts are padded to two digits and the last is appended as is; an array
        // of {1,2,3,4} shows "01:02:03.4".
        int[] playTimeArray = CommonUtils.secondsToTimeArray(playTime);
        String total = (playTimeArray[0] < 10 ? "0" : "") + playTimeArray[0] + ":"
                + (playTimeArray[1] < 10 ? "0" : "") + playTimeArray[1] + ":"
                + (playTimeArray[2] < 10 ? "0" : "") + playTimeArray[2] + "."
                + +playTimeArray[3];
        binding.totalTime.setText(total);
    }

    /**
     * 显示关键帧编辑面板
     */
    private void showKeyPanel() {
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.right_in_anim);
        // fillAfter keeps the panel at the animation's end position instead of letting it snap
        // back.
        slideIn.setFillAfter(true);
        binding.layoutTimePicker.setVisibility(View.VISIBLE);
        binding.layoutTimePicker.startAnimation(slideIn);
        showSelectedKey();
        // the page scrolls to the panel, from its close button down to the fade time, once it is laid out
        View panel = binding.layoutTimePicker;
        panel.post(() -> panel.requestRectangleOnScreen(new Rect(0, 0, panel.getWidth(), binding.etFadeTime.getBottom()), true));
    }

    /**
     * Visibility becomes GONE only when the animation ends, so the slide-out stays visible.
     * Clearing the pending flag first stops a later picker callback from hiding it again.
     */
    private void hideKeyPanel() {
        panelHidePending = false;
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.right_out_anim);
        slideOut.setFillAfter(false);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.layoutTimePicker.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.layoutTimePicker.startAnimation(slideOut);
    }

    /**
     * 添加新序列
     */
    private void addSequence() {
        // The new queue is one past the last loaded sequence, or 1 when there are none. Example: a
        // last queue of 3 gives queue 4, the name suffix " 4" and colour index 3. New sequences
        // start with fade 4 s, hold 1 s and their own time disabled.
        int q = 1;
        if (sequenceList != null && sequenceList.size() > 0) {
            KFSequence k = (KFSequence) sequenceList.get(sequenceList.size() - 1);
            q = k.getQueue() + 1;
        }

        KFSequence k = new KFSequence();
        k.setDuration(0f);
        k.setKeyCount(0);
        k.setGroupAddress(meshGroup.getGroup().getAddress());
        k.setName(getString(R.string.sequence) + " " + q);
        k.setQueue(q);
        k.setFadeTime(4f);
        k.setHoldTime(1f);
        k.setTimeEnable((short) 0);
        k.setColor(ColorUtils2.getSequenceColor(this, q - 1));

        // Reloading with true selects and scrolls to the last sequence.
        if (keyFrameDb.insertSequence(k)) {
            reloadSequences(true);
            app.scheduleSequenceSave(meshGroup.getGroup().getAddress());
        }
    }

    /**
     * Only the three loop modes have icons; the single modes leave the icon as it was. The total
     * time is recalculated because the mode decides which keys are counted.
     */
    private void updatePlayModeIcon(boolean selected) {
        if (playMode.equals(KFPlayMode.LOOP_LIST)) {
            if (selected) {
                binding.btnLoop.setImageDrawable(getResources().getDrawable(R.mipmap.loop_infinite_selected, null));
            } else {
                binding.btnLoop.setImageDrawable(getResources().getDrawable(R.mipmap.loop_infinite_normal, null));
            }
        } else if (playMode.equals(KFPlayMode.LOOP_SEQUENCE)) {
            if (selected) {
                binding.btnLoop.setImageDrawable(getResources().getDrawable(R.mipmap.loop_single_selected, null));
            } else {
                binding.btnLoop.setImageDrawable(getResources().getDrawable(R.mipmap.loop_single_normal, null));
            }
        } else if (playMode.equals(KFPlayMode.LOOP_KEY)) {
            if (selected) {
                binding.btnLoop.setImageDrawable(getResources().getDrawable(R.mipmap.loop_current_selected, null));
            } else {
                binding.btnLoop.setImageDrawable(getResources().getDrawable(R.mipmap.loop_current_normal, null));
            }
        }

        updateTotalTime();
    }

    /**
     * Reacts only when the checkbox and the adapter disagree, which stops an endless loop with
     * onAllCheckedChanged.
     */
    private void onSelectAllChanged(CompoundButton compoundButton, boolean selected) {
        boolean check = keyAdapter.isAllChecked();
        binding.tvCheckAll.setText(selected ? R.string.deselect : R.string.check_all);
        if (selected != check) {
            keyAdapter.selectAll(selected);
        }
    }

    private void onClick(View view) {
        // While a swipe menu is open in the sequence list, any tap only closes that menu.
        if (sequenceAdapter != null && sequenceAdapter.isSwipeOpen()) {
            sequenceAdapter.closeOpenSwipe();
            return;
        }

        if (view == binding.btnLeft) {
            finishWithoutResult();
        } else if (view == binding.btnAdd) {
            if (!playing) addSequence();
        } else if (view == binding.btnPlay) {
            if (playing) {
                stopPlaying();
            } else {
                playSequence();
            }
        } else if (view == binding.btnTime) {
            if (!playing && currentSequence != null) {
                if (timeDialog != null && timeDialog.isShowing()) {
                    timeDialog.dismiss();
                }
                // The icon shows state 1 while the dialog is open. On dismiss it returns to 2 or 0
                // depending on the saved setting. Each change is saved at once and refreshes both
                // lists and the total.
                timeDialog = new TimeSettingDialog(KeyFrameActivity.this,
                        currentSequence.getTimeEnable() == 1,
                        currentSequence.getFadeTime(),
                        currentSequence.getHoldTime(),
                        new TimeSettingDialog.ValueChangeListener() {

                            @Override
                            public void onDismiss() {
                                updateTimeIcon(currentSequence.getTimeEnable() == 0 ? 0 : 2);
                            }

                            @Override
                            public void onValuesChanged(boolean enableOn, float fadeTime, float holdTime) {
                                currentSequence.setTimeEnable((short) (enableOn ? 1 : 0));
                                currentSequence.setFadeTime(fadeTime);
                                currentSequence.setHoldTime(holdTime);
                                if (keyFrameDb.updateSequence(currentSequence)) {
                                    keyAdapter.notifyIfLaidOut();
                                    sequenceAdapter.notifyIfLaidOut();
                                    updateTotalTime();
                                    app.scheduleSequenceSave(meshGroup.getGroup().getAddress());
                                }
                            }
                        });

                updateTimeIcon(1);

                timeDialog.show();
            }
        } else if (view == binding.btnLoop) {
            if (!playing) {
                // The mode is applied as soon as it is picked; the icon stays highlighted until
                // the popup is dismissed.
                PopupWindow sheet = new PlayModePopup(KeyFrameActivity.this,
                        playMode,
                        new PlayModePopup.PlayModeListener() {

                            @Override
                            public void onDismiss() {
                                updatePlayModeIcon(false);
                            }

                            @Override
                            public void onPlayModeChanged(KFPlayMode mode) {
                                playMode = mode;
                                updatePlayModeIcon(true);
                            }
                        });

                updatePlayModeIcon(true);

                sheet.showAsDropDown(binding.btnLoop);
            }
        } else if (view == binding.iBAdd) {
            if (!playing) showActionPopup();
        } else if (view == binding.iBBack) {
            // closeKeyPanel checks the picker again, so the panel hides at once if scrolling has
            // stopped or waits for onHoldTimeChanged otherwise.
            if (binding.timePickerView.isScrolling()) panelHidePending = true;
            closeKeyPanel();
        } else if (view == binding.textBtnLeft) {
            if (!playing && editing) {
                // Each checked key is deleted by its skId. Reloading with true keeps check mode on
                // only if keys remain in the selected sequence.
                List checked = keyAdapter.getCheckedKeys();
                if (checked != null && checked.size() > 0) {
                    for (Iterator k = checked.iterator(); k.hasNext(); ) {
                        KFKey key = (KFKey) k.next();
                        keyFrameDb.deleteSequenceKey(key.getTimes().getSkId());
                        app.scheduleSequenceSave(meshGroup.getGroup().getAddress());
                    }

                    reloadSequences(false);
                    reloadKeys(true);
                    updateTotalTime();
                }
            }
        } else if (view == binding.textBtnRight) {
            if (!playing) {
                // Leaving check mode clears every check so a later edit session starts empty.
                editing = !editing;
                if (!editing) {
                    keyAdapter.selectAll(false);
                }
                updateEditUi();
            }
        } else if (view == binding.layoutCheckAll) {
            // performClick toggles the checkbox, which runs onSelectAllChanged.
            binding.cbCheckAll.performClick();
        }
    }

    /**
     * State 0 is plain, 1 means the time dialog is open, and 2 is a red background for a sequence
     * whose own time is enabled.
     */
    private void updateTimeIcon(int state) {
        switch (state) {
            case 0:
                binding.btnTime.setBackground(null);
                binding.btnTime.setImageDrawable(getResources().getDrawable(R.mipmap.time_normal, null));
                break;
            case 1:
                binding.btnTime.setBackground(null);
                binding.btnTime.setImageDrawable(getResources().getDrawable(R.mipmap.time_selected, null));
                break;
            case 2:
                binding.btnTime.setBackground(getResources().getDrawable(R.drawable.bg_red_radius_4, null));
                binding.btnTime.setImageDrawable(getResources().getDrawable(R.mipmap.time_normal, null));
                break;
        }
    }

    /**
     * Ticks run on a Timer thread 100 ms after the start and then every 300 ms, and the view
     * changes are posted to the UI thread. Odd counts clear the background and even counts show it
     * red. The sixth tick, about 1.6 s in, stops the timer.
     */
    private void startBlinking() {
        stopBlinkTimer();
        blinkTimer = new Timer();
        blinkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ++blinkCount;
                runOnUiThread(() -> toggleBlink());
            }

            private void toggleBlink() {
                if (blinkCount % 2 == 0) {
                    binding.btnTime.setBackground(getResources().getDrawable(R.drawable.bg_red_radius_4, null));
                } else {
                    binding.btnTime.setBackground(null);
                }

                if (blinkCount >= 6) {
                    stopBlinkTimer();
                }
            }
        }, 100, 300);
    }

    /**
     * Resets the count for the next blink and leaves the button red, on the UI thread because the
     * timer thread can call this.
     */
    private void stopBlinkTimer() {
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer.purge();
            blinkTimer = null;
            blinkCount = 0;
            runOnUiThread(() -> highlightTimeButton());
        }
    }

    private void highlightTimeButton() {
        binding.btnTime.setBackground(getResources().getDrawable(R.drawable.bg_red_radius_4, null));
    }

    private void retryConnection() {
        app.connectMesh();
    }

    /**
     * Saves only when selectedKey exists. A successful write reloads keys, sequences and the total
     * so every view reflects the stored data, and schedules a group save.
     */
    private void saveKeyAndRefresh() {
        if (selectedKey != null) {
            if (keyFrameDb.updateKeyWithTimes(selectedKey)) {
                reloadKeys(false);
                reloadSequences(false);
                updateTotalTime();
                app.scheduleSequenceSave(meshGroup.getGroup().getAddress());
            }
        }
    }

    /**
     * Check mode swaps the add button for the check-all row and the delete button, and turns the
     * right button into "done". Outside check mode, that button is hidden when there are no keys
     * or while playing.
     */
    private void updateEditUi() {
        if (editing) {
            binding.layoutCheckAll.setVisibility(View.VISIBLE);
            binding.iBAdd.setVisibility(View.GONE);
            binding.textBtnLeft.setVisibility(View.VISIBLE);

            binding.textBtnRight.setVisibility(View.VISIBLE);
            binding.textBtnRight.setTextColor(getResources().getColor(R.color.btnBlue, null));
            binding.textBtnRight.setText(R.string.done);
        } else {
            binding.layoutCheckAll.setVisibility(View.GONE);
            binding.iBAdd.setVisibility(playing ? View.GONE : View.VISIBLE);
            binding.textBtnLeft.setVisibility(View.GONE);

            binding.textBtnRight.setVisibility(keyAdapter.getItemCount() == 0 || playing ? View.GONE : View.VISIBLE);
            binding.textBtnRight.setTextColor(getResources().getColor(R.color.white, null));
            binding.textBtnRight.setText(R.string.edit);
        }
        keyAdapter.setCheckMode(editing);
    }

    @Override
    protected ViewBinding getViewBinding() {
        // Assigns the field in the same expression as it is returned.
        return binding = KeyFrameEditBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // Every toolbar and panel button goes through the single onClick dispatcher.
        binding.cbCheckAll.setOnCheckedChangeListener((button, b) -> onSelectAllChanged(button, b));
        View.OnClickListener listener = view -> onClick(view);
        binding.btnLeft.setOnClickListener(listener);
        binding.btnAdd.setOnClickListener(listener);
        binding.btnPlay.setOnClickListener(listener);
        binding.btnTime.setOnClickListener(listener);
        binding.btnLoop.setOnClickListener(listener);
        binding.iBBack.setOnClickListener(listener);
        binding.iBAdd.setOnClickListener(listener);
        binding.textBtnLeft.setOnClickListener(listener);
        binding.textBtnRight.setOnClickListener(listener);
        binding.layoutCheckAll.setOnClickListener(listener);
    }

    @Override
    protected void initView() {
        // The manager and DAO must exist before initViews, and the dimensions before
        // reloadSequences calls updateListHeight. The output-on command goes out after the lists
        // are built.
        meshGroup = app.getMeshManager();
        keyFrameDb = new KeyframeSequenceDao(this);

        initDimensions();
        initViews();

        getCommander().sendOutputToggle(true, commandCallback);
    }

    /**
     * Created on first use for the group current at that moment; later calls reuse the same
     * controller.
     */
    public MeshLightController getCommander() {
        if (lightCommander == null) {
            lightCommander = new MeshLightController(meshGroup.getGroup());
        }

        return lightCommander;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        // A disconnect shows a loading dialog and calls app.connectMesh 5 s later on handler11;
        // connected or error events close the dialog.
        if (event.getConnStatus().equals(ConnectionEvent.Status.connected)) {
            dismissLoadingDialogOnUiThread();
        } else if (event.getConnStatus().equals(ConnectionEvent.Status.disconnected)) {
            showLoadingDialogWithMessage(getString(R.string.connecting));
            handler11.postDelayed(() -> retryConnection(), 5000);
        } else if (event.getConnStatus().equals(ConnectionEvent.Status.error)) {
            dismissLoadingDialogOnUiThread();
            ToastUtils.showError(KeyFrameActivity.this, getString(R.string.bt_disconnected));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears all handler11 work, including the next playback step and any reconnect retry,
        // before sampling and the blink timer are stopped. If playback was running, the last key
        // is sent once more with zero times.
        handler11.removeCallbacksAndMessages(null);
        if (voiceListening) {
            stopVoiceMode();
            BrightnessManager.getInstance().setOnSampleListener(null);
        }
        keyAdapter.release();
        stopBlinkTimer();
        if (playing && playingKey != null) {
            getCommander().sendTemperatureAndLevel(playingKey.getKfId(), 0, 0, commandCallback);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without a result and returns false instead of passing the event
        // on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithoutResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VoiceEffData event) {
        // Only handled while sampling is on. Each FFT frame is acknowledged with a VoiceReceResp,
        // analysed with the argument 20, and given to BrightnessManager, whose listener then sends
        // throttled colours.
        if (!voiceListening) return;

        EventBus.getDefault().post(new VoiceReceResp(true));
        MusicReadyData musicReadyData = AudioAnalyzer.analyze(event.getFftData(), 20);
        BrightnessManager.getInstance().onMusicData(musicReadyData);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check avoids registering twice when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A playback flag still set from before the stop restarts playback from selectedKey with a
        // freshly built keyList.
        if (playing) playSequence();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clears the music extra and stops event delivery, so sampling gets no further audio data
        // while the screen is stopped. The playback runnable on handler11 is not cancelled here.
        BrightnessManager.getInstance().setMusicExtra(null);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

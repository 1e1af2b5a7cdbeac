/*
 * Shows a two-column grid of light effects and keeps no keyframe field of its own. The current
 * effect keyframe is the activity's currentDetail: getKeyFrameDetail returns it, while setupViews,
 * refresh and setKeyFrameValue replace it. Tapping an effect hands it to the activity's
 * openEffect. The slider writes the intensity into currentDetail and sends it. refresh reloads the
 * stored "effect" detail or falls back to the grid's selected effect defaults, then highlights the
 * matching entry.
 */
package app.light.attr;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.EffectBean;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.utils.DeviceLightUtils;


import app.light.adapter.EffectAdapter;

import app.ui.binding.FragmentEffectBinding;

public class EffectPage extends AttrPageBase {
    FragmentEffectBinding binding;

    EffectAdapter effectAdapter;

    public EffectPage(Activity parent) {
        super(parent);
    }

    /**
     * The tap goes straight to the activity; this method does not touch currentDetail.
     */
    private void applyEffect(EffectBean bean) {
        attrActivity.openEffect(bean, false);
    }

    @Override
    protected ViewBinding createBinding() {
        binding = FragmentEffectBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void onInitialized() {

    }

    @Override
    public KFKeyDetail getKeyFrameDetail() {
        return attrActivity.currentDetail;
    }

    @Override
    protected void setupViews() {
        KFKeyDetail keyFrame = DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(), "effect");

        // currentDetail is replaced only when a stored detail exists, and its intensity is then
        // taken from the light status. Otherwise the activity's existing detail is kept.
        if (keyFrame != null) {
            attrActivity.currentDetail = keyFrame;
            attrActivity.currentDetail.setIntensity(attrActivity.lightStatus.getIntensity());
        }

        effectAdapter = new EffectAdapter(attrActivity, attrActivity.lightStatus.getLightColor(), attrActivity.lightStatus.getEffectExtras(),
                binding.effectList, bean -> applyEffect(bean));
        binding.effectList.setAdapter(effectAdapter);
        binding.effectList.setLayoutManager(new GridLayoutManager(attrActivity, 2));
    }

    @Override
    public void setProgress(float progress) {
        // Does nothing while currentDetail is null, such as before any effect has been loaded.
        KFKeyDetail keyDetail = getKeyFrameDetail();
        if (keyDetail != null) {
            keyDetail.setIntensity(progress);
            attrActivity.sendDetailWithFlags(keyDetail);
        }
    }

    /**
     * Device attribute reports are ignored on this page.
     */
    @Override
    public void setAttrDetail(AttrDetail detail) {

    }

    @Override
    public void refresh() {
        if (attrActivity != null) {
            // The grid is re-fed the current color and extras on every call, including the call
            // that is skipped because refreshEnabled was false.
            effectAdapter.updateEffects(attrActivity.lightStatus.getLightColor(), attrActivity.lightStatus.getEffectExtras());

            if (attrActivity.refreshEnabled) {
                // Light mode 5 marks the device as in effect mode for this page.
                attrActivity.lightStatus.setLightMode(5);
                // The return value is discarded; unlike the CCT and XY pages, the path below is
                // the same either way.
                attrActivity.consumeFirstFlag();
                KFKeyDetail keyFrame = DeviceLightUtils.getKeyDetailForAddressAndKey(attrActivity.getCurrentNodeUuid(), "effect");
                EffectBean bean = null;

                if (keyFrame != null) {
                    // Group mode overrides the stored intensity with the status intensity. That
                    // override is lost if the stored key type has no effect in the grid, because
                    // the fallback replaces the whole keyframe with the selected effect's
                    // defaults.
                    if (attrActivity.isGroupMode()) {
                        keyFrame.setIntensity(attrActivity.lightStatus.getIntensity());
                    }
                    bean = findEffectBean(keyFrame.getKeyType());
                    if (bean == null) {
                        bean = effectAdapter.getSelectedEffect();
                        keyFrame = bean.getDefaultData();
                    }
                } else {
                    bean = effectAdapter.getSelectedEffect();
                    keyFrame = bean.getDefaultData();
                }

                // The highlight is set from the chosen bean, so the grid matches currentDetail.
                // The keyframe is sent only when sendOnRefresh is set.
                attrActivity.currentDetail = keyFrame;
                effectAdapter.setSelectedKey(bean.getKeyType());

                if (attrActivity.sendOnRefresh) {
                    attrActivity.sendDetail(keyFrame);
                }
            } else {
                attrActivity.refreshEnabled = true;
            }
        }
    }


    /**
     * Returns null until setupViews has built the adapter, and also when the adapter has no effect
     * for the key.
     */
    public EffectBean findEffectBean(String keyType) {
        if (effectAdapter != null) {
            return effectAdapter.getEffectByKey(keyType);
        }
        return null;
    }

    public void setEffType(String keyType) {
        if (effectAdapter != null) {
            effectAdapter.setSelectedKey(keyType);
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail keyFrame) {
        // Takes the caller's object as currentDetail and highlights the effect with its key type;
        // nothing is sent.
        attrActivity.currentDetail = keyFrame;
        effectAdapter.setSelectedKey(keyFrame.getKeyType());
    }
}

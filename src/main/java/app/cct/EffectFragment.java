/*
 * Shows a four-column grid of light effects and keeps pad.keyDetail, the key frame the pad holds,
 * matched to the selected effect. setupViews loads the stored "effect" frame into pad.keyDetail
 * when one exists and builds the adapter from the pad's live colour and effect extras. refresh
 * redraws the grid, and on a connected pad sets light mode 5 and chooses which frame to show.
 * Tapping an effect goes straight to pad.applyEffect, and intensity changes go to
 * pad.applyIntensityKey.
 */
package app.cct;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.EffectBean;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.utils.DeviceLightUtils;

import app.light.adapter.EffectAdapter;
import app.ui.binding.FragmentEffectBinding;

public class EffectFragment extends BaseAttrController {

    FragmentEffectBinding binding;
    EffectAdapter effectAdapter;

    public EffectFragment(Activity pad) {
        super(pad);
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
        // This page keeps no frame of its own and reads the pad's.
        return pad.keyDetail;
    }

    @Override
    protected void setupViews() {
        setupEffectList();
    }


    @Override
    public void setProgress(float intensity) {
        KFKeyDetail detail = getKeyFrameDetail();
        // Nothing is sent while the pad has no frame yet.
        if (detail != null) {
            detail.setIntensity(intensity);
            pad.applyIntensityKey(detail);
        }
    }

    @Override
    public void setAttrDetail(AttrDetail attr) {

    }

    @Override
    public void refresh() {
        if (pad != null) {
            // The grid is redrawn before the connected check, so this also happens on a first,
            // unconnected refresh.
            effectAdapter.updateEffects(pad.lightStatus.getLightColor(), pad.lightStatus.getEffectExtras());
            if (pad.connected) {
                // Light mode 5 marks the device as in effect mode for this page.
                pad.lightStatus.setLightMode(5);
                // Its result is not used; this page takes the stored frame either way.
                pad.consumeDirtyFlag();
                EffectBean bean;
                KFKeyDetail detail = DeviceLightUtils.getKeyDetailForAddressAndKey(pad.getCurrentNodeUuid(), "effect");
                if (detail != null) {
                    if (pad.isUsingLiveIntensity()) {
                        detail.setIntensity(pad.lightStatus.getIntensity());
                    }
                    // The stored frame's key type must match an effect in the adapter. Otherwise
                    // the stored frame is dropped for the selected effect's default data.
                    bean = findEffectBean(detail.getKeyType());
                    if (bean == null) {
                        bean = effectAdapter.getSelectedEffect();
                        detail = bean.getDefaultData();
                    }
                } else {
                    bean = effectAdapter.getSelectedEffect();
                    detail = bean.getDefaultData();
                }
                pad.keyDetail = detail;
                effectAdapter.setSelectedKey(bean.getKeyType());
                // The chosen frame is sent only when the pad allows curve editing.
                if (pad.canEditCurve) {
                    pad.applyKeyFrame(detail);
                }


            } else {
                // A refresh while not connected only sets the flag.
                pad.connected = true;
            }
        }

    }

    public EffectBean findEffectBean(String key) {
        // Returns null before setupViews has created the adapter.
        if (effectAdapter != null) {
            return effectAdapter.getEffectByKey(key);
        }
        return null;
    }

    void setupEffectList() {
        KFKeyDetail keyDetail = DeviceLightUtils.getKeyDetailForAddressAndKey(pad.getCurrentNodeUuid(), "effect");
        if (keyDetail != null) {
            pad.keyDetail = keyDetail;
            // Here the live intensity always replaces the stored one, whereas refresh does so only
            // when the pad uses live intensity.
            keyDetail.setIntensity(pad.lightStatus.getIntensity());
        }
        effectAdapter = new EffectAdapter(pad, pad.lightStatus.getLightColor(),pad.lightStatus.getEffectExtras(), binding.effectList, this::onEffectSelected);
        binding.effectList.setAdapter(effectAdapter);
        binding.effectList.setLayoutManager(new GridLayoutManager(pad, 4));
    }

    private void onEffectSelected(EffectBean effectBean) {
        // pad.keyDetail is not touched here; the pad handles the tapped effect.
        pad.applyEffect(effectBean, false);
    }

    public void setEffType(String key) {
        if (effectAdapter != null) {
            effectAdapter.setSelectedKey(key);
        }
    }

    @Override
    public void setKeyFrameValue(KFKeyDetail keyFrameDetail) {
        // Unlike setEffType, this needs setupViews to have created the adapter.
        pad.keyDetail = keyFrameDetail;
        effectAdapter.setSelectedKey(keyFrameDetail.getKeyType());
    }
}

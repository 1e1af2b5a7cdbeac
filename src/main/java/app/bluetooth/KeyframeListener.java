package app.bluetooth;

import java.util.List;

import cn.fenvovan.light.bean.ImportExport.MeshKeyframe;

/**
 * Told by {@link app.provision.RemoteController} when the remote side's presets change.
 */
public interface KeyframeListener {
    /**
     * The list passed holds the remote side's presets as they stand after the change.
     */
    void onKeyframesChanged(List<MeshKeyframe> keyframes);
}

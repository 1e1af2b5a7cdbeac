package cn.fenvovan.light.database;

import android.content.Context;

import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKey;

import java.util.List;

/**
 * The presets of a project as the project screen reads them: the keyframe tables of
 * KeyframeSequenceDao under the names that screen uses.
 */
public class KeyframeDatabase extends KeyframeSequenceDao {

    public KeyframeDatabase(Context context) {
        super(context);
    }

    /**
     * keyId and uuid together pick one light's values in one preset.
     */
    public AttrDetail getDetail(Integer keyId, String uuid) {
        return getKeyDetail(keyId, uuid);
    }

    /**
     * Same query as getKeysByGroup, under the name the project screen calls.
     */
    public List<KFKey> getKeys(Integer groupAddress) {
        return getKeysByGroup(groupAddress);
    }

    /**
     * Drops the light's values from every preset of the group.
     */
    public void removeNodeFromGroup(Integer groupAddress, String uuid) {
        deleteKeyDetailsByMac(groupAddress, uuid);
    }
}

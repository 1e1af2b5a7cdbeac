/*
 * Writes the guide switch to app preferences as a boolean under one fixed key; nothing here reads
 * it back.
 */
package app.addDevice;

import cn.fenvovan.light.utils.PreferenceUtils;

/**
 * Whether the in-app guide is shown.
 */
public class GuideSettings {
    private static final String GUIDE_ENABLED = "guide_enabled";

    public static void setGuideEnabled(boolean enabled) {
        PreferenceUtils.getInstance().putBoolean(GUIDE_ENABLED, enabled);
    }
}

/*
 * Holds process-wide settings in mutable static fields and builds server addresses from them. Each
 * address getter picks a base host from hostType, which is China or rest of world, and from
 * AppFlags.useDevEndpoints, then appends a fixed path and often the language field. The permission
 * lists are fixed once, when the class loads, by the device's Android version. setHostType changes
 * the region and hostTypeFromUrl derives it from an API address, so later getter calls follow
 * whichever region is current.
 */
package app.resources;

import android.os.Build;

import cn.fenvovan.light.bean.type.HostType;

public abstract class AppConfig {

    /**
     * Compared ignoring case in getPrivacyPolicyUrl to pick its filter value.
     */
    public static String appName = "Lumin+";

    public static HostType hostType = HostType.world;

    /**
     * Sent unchanged as the language query value and read by getProjectName, where anything other
     * than "zh" or "zh-trad" falls back to English.
     */
    public static String language = "en";

    public static boolean readOnly = false;

    public static boolean touching = false;

    public static boolean isDragging = false;

    public static long lastSendMillis = 0L;

    public static final String[] cameraPermissions = new String[] {
        android.Manifest.permission.CAMERA
    };

    public static final String[] mediaPermissions = new String[] {
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * From Android 12 (API 31, S) Bluetooth needs the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT
     * permissions; older versions get BLUETOOTH and fine location, which Bluetooth LE scanning
     * required there.
     */
    public static final String[] bluetoothPermissions = new String[] {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 
        android.Manifest.permission.BLUETOOTH_SCAN : android.Manifest.permission.BLUETOOTH,
        
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 
        android.Manifest.permission.BLUETOOTH_CONNECT : android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Android 13 (API 33, TIRAMISU) split storage reads into separate image, audio and video
     * permissions, so the array differs by version.
     */
    public static final String[] storagePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[] { 
        android.Manifest.permission.READ_MEDIA_IMAGES,
        android.Manifest.permission.READ_MEDIA_AUDIO,
        android.Manifest.permission.READ_MEDIA_VIDEO
    } : new String[]{
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] audioPermissions = new String[] {
        android.Manifest.permission.RECORD_AUDIO
    };

    /**
     * Four rows of two values each; only the first value differs between rows.
     */
    public static final Float[][] presetValues = new Float[][] {
            { 30f, 5600f},
            { 60f, 5600f},
            { 80f, 5600f},
            {100f, 5600f},
    };

    public static String getProjectName() {
        // Example: "zh-trad" gives the Traditional Chinese name, while "fr" gives "Project1".
        return language.equals("zh") ? "项目1" : 
               language.equals("zh-trad") ? "項目1" : 
               "Project1";
    }

    public static String getDownloadUrl() {
        // Both regions share one development host and differ only in release hosts; the language
        // is appended without URL encoding.
        String url = hostType.equals(HostType.china) ? AppFlags.useDevEndpoints ? "http://admin.testlab.example:9394" : "https://cnweb.lightvendor.example" : AppFlags.useDevEndpoints ? "http://admin.testlab.example:9394" : "https://web.lightvendor.example";
        return url + "/app/download-package?app=lumin&language=" + language;
    }

    public static String getDiagramJsonUrl() {
        // The three diagram getters share this base and differ only in the path they append.
        String url = hostType.equals(HostType.china) ? AppFlags.useDevEndpoints ? "http://diagram.testlab.example:9394" : "https://cnapi.lightvendor.example:5173" : AppFlags.useDevEndpoints ? "http://diagram.testlab.example:9394" : "https://api.lightvendor.example:5173";
        return url + "/data/diagram.json";
    }

    public static String getDiagramThumbUrl(String picName) {
        String url = hostType.equals(HostType.china) ? AppFlags.useDevEndpoints ? "http://diagram.testlab.example:9394" : "https://cnapi.lightvendor.example:5173" : AppFlags.useDevEndpoints ? "http://diagram.testlab.example:9394" : "https://api.lightvendor.example:5173";
        // picName is appended as given, without encoding.
        return url + "/images/diagram/thumb/" + picName;
    }

    public static String getDiagramUrl() {
        String url = hostType.equals(HostType.china) ? AppFlags.useDevEndpoints ? "http://diagram.testlab.example:9394" : "https://cnapi.lightvendor.example:5173" : AppFlags.useDevEndpoints ? "http://diagram.testlab.example:9394" : "https://api.lightvendor.example:5173";
        return url + "/diagram";
    }

    public static String getPrivacyPolicyUrl() {
        String url = hostType.equals(HostType.china) ? AppFlags.useDevEndpoints ? "http://admin.testlab.example:9394" : "https://cnweb.lightvendor.example" : AppFlags.useDevEndpoints ? "http://admin.testlab.example:9394" : "https://web.lightvendor.example";
        // The default appName does not equal the compared name, so the second filter value is sent
        // unless appName is changed.
        String filter = appName.equalsIgnoreCase("Lumin") ? "luminapp" : "luminplus";
        return url + "/app/privacy-policy?app=lumin&language=" + language + "&filter=" + filter;
    }

    public static String getPublicKey() {
        // Returns one of two fixed key strings, chosen only by useDevEndpoints; hostType plays no
        // part.
        return AppFlags.useDevEndpoints ? "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtp5ULq17niqBgnVIjcz/TNoA8RSTH1IhSBDdHituoTiO4P1xtsZg+Iw9DEji5nUv3+dhXejs70pmkdRFo7rsLgswaGiDhL6PCcLkpbSmuoxzpWDUViwyXoiNskVJDxNqf7ELp2AM+/nG5dpZxxHhGi4vefFe3np9fD8ukFFdkhQIDAQAB" : "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNaHYOjt8I+RP3pr45pzYb6mrg137XkVYa5Ste8aYbK+TgEngG0x6TygTgusjO7pUdhTrxS+TyZwO+BYTSFRM5UPQdCFCsCp+Gyp6WJV8lKnsJ41KZ4RO9cYiVVlPrcclg0JYgyKZ4KZ6V+EXElzJF7PAt3EMxmOIzp74IOTUjvQIDAQAB";
    }

    public static String getApiUrl() {
        // The API hosts are the only ones with a separate development host per region.
        return hostType.equals(HostType.china) ? (AppFlags.useDevEndpoints ? "http://cnapi.testlab.example:9394" : "https://cnapi.lightvendor.example") : AppFlags.useDevEndpoints ? "http://api.testlab.example:9394" : "https://api.lightvendor.example";
    }

    public static String getAlternateApiUrl() {
        // Gives the API host of the opposite region to getApiUrl, for example the world host while
        // hostType is china.
        return hostType.equals(HostType.china) ? (AppFlags.useDevEndpoints ? "http://api.testlab.example:9394" : "https://api.lightvendor.example") : AppFlags.useDevEndpoints ? "http://cnapi.testlab.example:9394" : "https://cnapi.lightvendor.example";
    }

    public static String getUserAgreementUrl() {
        String url = hostType.equals(HostType.china) ? AppFlags.useDevEndpoints ? "http://admin.testlab.example:9394" : "https://cnweb.lightvendor.example" : AppFlags.useDevEndpoints ? "http://admin.testlab.example:9394" : "https://web.lightvendor.example";
        return url + "/app/user-agreement?app=lumin&language=" + language;
    }

    public static String getUserGuideUrl() {
        String url = hostType.equals(HostType.china) ? AppFlags.useDevEndpoints ? "http://admin.testlab.example:9394" : "https://cnweb.lightvendor.example" : AppFlags.useDevEndpoints ? "http://admin.testlab.example:9394" : "https://web.lightvendor.example";
        return url + "/app/user-guide?app=lumin&language=" + language;
    }

    public static HostType hostTypeFromUrl(String url) {
        // Only the API hosts of the current mode are recognised: with useDevEndpoints on, a
        // release China API address falls through to world, as do null and unknown addresses.
        if (url != null) {
            if (AppFlags.useDevEndpoints) {
                if (url.contains("http://cnapi.testlab.example:9394")) {
                    return HostType.china;
                } else if (url.contains("http://api.testlab.example:9394")) {
                    return HostType.world;
                } 
            } else {
                if (url.contains("https://cnapi.lightvendor.example")) {
                    return HostType.china;
                } else if (url.contains("https://api.lightvendor.example")) {
                    return HostType.world;
                }
            }
        }
        return HostType.world;
    }

    public static boolean setHostType(HostType type) {
        // Returns true only when the region actually changes; any type other than china selects
        // world, and a null type throws NullPointerException.
        if (type.equals(HostType.china)) {
            if (!hostType.equals(HostType.china)) {
                hostType = HostType.china;
                return true;
            }
        } else if (!hostType.equals(HostType.world)) {
            hostType = HostType.world;
            return true;
        }
        return false;
    }
}

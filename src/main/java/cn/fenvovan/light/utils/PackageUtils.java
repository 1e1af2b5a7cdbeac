/*
 * Opens the system app-details settings screen for a package, and each of the three public methods
 * ends up on that same screen.
 */
package cn.fenvovan.light.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public abstract class PackageUtils {

    public static void openAppSettings(Activity activity, String packageName) {
        // The settings screen takes the package as a "package:" URI, so packageName "com.example"
        // becomes "package:com.example".
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivity(intent);
    }

    public static void openAppDetails(Activity activity, String packageName) {
        openAppSettings(activity, packageName);
    }

    public static void openDeveloperPage(Activity activity, String packageName) {
        openAppSettings(activity, packageName);
    }
}

/*
 * Gathers crash log files into exception records and posts them as one list. Each record gets the
 * file text, a time and the current version name. The version and the fallback time are read once
 * before the loop, so every record without a numeric name shares the same time.
 */
package app.api2;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.resources.AppConfig;

import cn.fenvovan.light.bean.req.ReqException;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.ValidationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ExceptionApi {

    public static void uploadExceptions(File[] files, final ResponseCallback callback) {
        List<ReqException> exceptions = new ArrayList<>();

        // With null or empty input the loop is skipped, and an empty list is still posted.
        if (files != null && files.length > 0) {
            long now = System.currentTimeMillis();
            String currentVersion = CommonUtils.getVersionName();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Only names ending in .log that exist are read; all others are skipped.
                if (file.getName().endsWith(".log") && file.exists()) {
                    String content = CommonUtils.readFileText(file);
                    String fileName = file.getName();
                    // Both replaceAll calls strip every match anywhere in the name, not just a
                    // prefix or suffix. crash-12345.log becomes 12345 and is parsed as the time,
                    // while app.log becomes app and falls back to now.
                    fileName = fileName.replaceAll("crash-", "");
                    fileName = fileName.replaceAll("\\.log", "");
                    fileName = fileName.trim();
                    // Crash logs carry their timestamp in the file name; fall back to the upload time.
                    long time = ValidationUtils.isNumeric(fileName) ? Long.parseLong(fileName) : now;
                    ReqException exception = new ReqException();
                    exception.setContent(content);
                    exception.setTime(time);
                    exception.setVersion(currentVersion);
                    exceptions.add(exception);
                }
            }
        }
        ApiClient.getInstance().post(AppConfig.getApiUrl() + "/exception/upload", exceptions, callback);
    }
}

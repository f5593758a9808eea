/*
 * Stand-in for Tenpay's service helper library: it tells whether the Tenpay service app is
 * installed (at least the given version) and hands its installer package to the system.
 */
package com.tenpay.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class TenpayServiceHelper {

    public static final String PACKAGE = "com.tenpay.android.service";

    /** The installer the helper looks for in the folder given to installTenpayService. */
    public static final String APK = "tenpay_service.apk";

    private final Context context;

    private boolean logEnabled = true;

    public TenpayServiceHelper(Context context) {
        this.context = context;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public boolean isTenpayServiceInstalled(int minVersion) {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE, 0).versionCode >= minVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** callback gets what 0 when the installer was started, 1 when there is none in dir. */
    public void installTenpayService(Handler callback, String dir) {
        File apk = new File(dir, APK);
        if (logEnabled) {
            Log.d("tenpay", "install from " + apk);
        }
        if (apk.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        callback.sendEmptyMessage(apk.exists() ? 0 : 1);
    }
}

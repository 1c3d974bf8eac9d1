/*
 * Starts the system package installer for an APK file, or launches an installed app, and reports
 * success as a boolean. Each install overload turns the file into a URI and starts an activity for
 * it: a content URI from FileProvider on Android 7.0 and later, a file URI on older versions. The
 * two-argument forms build the provider authority from the app's package name. Any exception while
 * building or starting the intent is printed and returned as false.
 */
package com.github.dalrorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkUtils {


    /**
     * 安装apk
     * @param context
     * @param file
     * @return 是否正常安装apk
     */
    public static boolean installApk(Context context, File file) {
        if (context == null)
            return false;
        // The default authority is the package name plus ".fileprovider", e.g.
        // com.example.app.fileprovider. It must match a FileProvider declared in the manifest, or
        // getUriForFile throws and the call returns false.
        return installApk(context, file, context.getPackageName() + ".fileprovider");
    }

    /**
     *
     * @param context
     * @param file
     * @param authority xml文件中android:authorities="authority" 的值
     * @return 是否正常安装apk
     */
    public static boolean installApk(Context context, File file, String authority) {
        if (context == null || file == null || !file.exists())
            return false;
        try {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // The flag is always added because the context may be an Application or a Service, and
            // those cannot start an activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and later, a file URI handed to another app throws
                // FileUriExposedException. The installer therefore gets a content URI plus
                // temporary read access.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context, authority, file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 安装apk
     *
     * @param context
     * @param file
     * @return 是否正常安装apk
     */
    public static boolean install(Context context, File file) {
        if (context == null)
            return false;
        return install(context, file, context.getPackageName() + ".fileprovider");
    }

    /**
     *
     * @param context
     * @param file
     * @param authority xml文件中android:authorities="authority" 的值
     * @return 是否正常安装apk
     */
    public static boolean install(Context context, File file, String authority) {
        if (context == null || file == null || !file.exists())
            return false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, authority, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(apkUri,
                        "application/vnd.android.package-archive");
                int permisson = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                // Grants read and write on the content URI to this app's own package name, on top
                // of the intent flags that grant it to the activity receiving the intent.
                context.grantUriPermission(context.getPackageName(), apkUri, permisson);

            } else {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * 启动一个apk
     * @param context
     * @param packageName
     * @return
     */
    public static boolean startApk(Context context, String packageName) {
        // Stays false unless startActivity returns without throwing; any exception is printed and
        // swallowed.
        boolean flag = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // Only a non-Activity context needs a new task to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }



}

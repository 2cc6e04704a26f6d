/*
 * Two static helpers for downloaded APKs: one empties a directory recursively, and the other opens
 * an APK file with the package-archive MIME type through the activity's startActivitySafely.
 */
package cn.zalrabex.scene.utils;

import android.content.Intent;
import android.net.Uri;

import cn.zalrabex.scene.activity.BaseActivity;

import java.io.File;

public class InstallUtil {

    /**
     * Empties the directory and keeps it.
     */
    public static void deleteFile(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, and then nothing
        // is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subdirectory is emptied first, because File.delete fails on a directory that
                // still has entries.
                deleteFile(file);
            }
            file.delete();
        }
    }

    /**
     * Hands the APK to the system installer.
     */
    public static void install(BaseActivity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file: URI that points at the APK's path.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        activity.startActivitySafely(intent);
    }
}

package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * Creates a new, empty JPEG file for a picture: in the app's external pictures folder when
     * external storage is mounted, otherwise in the app's cache folder. Each call gives a new file.
     */
    public static File createTmpFile(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        // getExternalFilesDir gives null when shared storage is not available, so the cache folder
        // is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        // The timestamp has only seconds. createTempFile adds its own unique part, so two calls in
        // one second still differ.
        String prefix = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        try {
            return File.createTempFile(prefix, ".jpg", dir);
        } catch (IOException e) {
            // This path is only named, not created on disk. nanoTime keeps it distinct.
            return new File(dir, prefix + System.nanoTime() + ".jpg");
        }
    }
}

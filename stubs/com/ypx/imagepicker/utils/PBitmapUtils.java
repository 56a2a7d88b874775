// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: the picker's
// folders (app files "ImagePicker", public DCIM) and writing a bitmap into the picker folder.
package com.ypx.imagepicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PBitmapUtils {

    public static File getPickerFileDirectory(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "ImagePicker");
        dir.mkdirs();
        return dir;
    }

    public static File getDCIMDirectory() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return dir;
    }

    /** Writes the bitmap as fileName.jpg/.png/.webp in the picker folder; the path, or null when it fails. */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        String ext = format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
        File file = new File(getPickerFileDirectory(context), fileName + ext);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}

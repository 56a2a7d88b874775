// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: the picker's
// FileProvider (authority <package>.picker.fileprovider, paths in res/xml/picker_file_paths.xml).
package com.ypx.imagepicker.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class PickerFileProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".picker.fileprovider", file);
    }
}

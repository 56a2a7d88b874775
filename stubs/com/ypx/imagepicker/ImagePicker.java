// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: takePhoto opens the
// platform camera writing into the picker folder; withMulti opens the platform gallery (MultiPickerBuilder).
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PBitmapUtils;
import com.ypx.imagepicker.utils.PSingleMediaScanner;
import com.ypx.imagepicker.utils.PickerFileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Unlike YImagePicker, withMulti here opens no picker screen of the library's own, so the
 * presenter's displayImage and click hooks are never called from this stub.
 */
public class ImagePicker {

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    /** Takes one photo with the camera app; imageName null names it by the time. */
    public static void takePhoto(final Activity activity, String imageName, final boolean isCopyInDCIM,
                                 final OnImagePickCompleteListener2 listener) {
        String name = imageName != null ? imageName : "Img_" + System.currentTimeMillis();
        final File file = new File(PBitmapUtils.getPickerFileDirectory(activity), name + ".jpg");
        final Uri uri = PickerFileProvider.getUriForFile(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        boolean started = PickResultFragment.start(activity, intent, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || file.length() == 0) {
                file.delete();
                listener.onPickFailed(resultCode == Activity.RESULT_OK ? PickerError.TAKE_PHOTO_FAILED : PickerError.CANCEL);
                return;
            }
            if (isCopyInDCIM) {
                File copy = new File(PBitmapUtils.getDCIMDirectory(), file.getName());
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, copy);
                    PSingleMediaScanner.refresh(activity, copy.getAbsolutePath(), null);
                } catch (IOException ignored) {
                    // the photo itself is still handed back
                }
            }
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            item.setUri(uri);
            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(item);
            listener.onImagePickComplete(items);
        });
        if (!started) {
            file.delete();
            listener.onPickFailed(PickerError.TAKE_PHOTO_FAILED);
        }
    }

    static void copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}

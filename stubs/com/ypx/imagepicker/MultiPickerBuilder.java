// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: the builder withMulti
// returns; pick opens the platform gallery (ACTION_GET_CONTENT) and copies each chosen image into the
// picker folder, so the items carry a readable file path and the gallery's content Uri.
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PBitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Unlike YImagePicker, which shows its own grid, stops selection at the limit and returns items
 * pointing at media already on the device, this stub lets the platform gallery choose any number.
 * It keeps only the first maxCount after the over-limit tip and copies each image into the picker
 * folder. Unreadable images are skipped, and PICK_FAILED comes when none is left.
 */
public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private int maxCount = 9;

    MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** The platform gallery lays out its own grid: nothing to set. */
    public MultiPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    /** The platform gallery has its own selection UI; the count is set by setMaxCount. */
    public MultiPickerBuilder setSelectMode(int selectMode) {
        return this;
    }

    public void pick(final Activity activity, final OnImagePickCompleteListener2 listener) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        boolean started = PickResultFragment.start(activity, intent,
                (resultCode, data) -> onResult(activity, resultCode, data, listener));
        if (!started) {
            listener.onPickFailed(PickerError.PICK_FAILED);
        }
    }

    private void onResult(Activity activity, int resultCode, Intent data, OnImagePickCompleteListener2 listener) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (presenter == null || !presenter.interceptPickerCancel(activity, new ArrayList<>())) {
                listener.onPickFailed(PickerError.CANCEL);
            }
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.size() > maxCount) {
            if (presenter != null) {
                presenter.overMaxCountTip(activity, maxCount);
            }
            uris.subList(maxCount, uris.size()).clear();
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        File dir = PBitmapUtils.getPickerFileDirectory(activity);
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
            File file = new File(dir, "Img_" + System.currentTimeMillis() + "_" + i + "." + (ext != null ? ext : "jpg"));
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    continue;
                }
                ImagePicker.copy(in, file);
            } catch (IOException | SecurityException e) {
                file.delete();
                continue;
            }
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            item.setUri(uri);
            items.add(item);
        }
        if (items.isEmpty()) {
            listener.onPickFailed(PickerError.PICK_FAILED);
        } else {
            listener.onImagePickComplete(items);
        }
    }
}

// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: the result callback
// of takePhoto and pick.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.PickerError;

import java.util.ArrayList;

public interface OnImagePickCompleteListener2 {
    void onImagePickComplete(ArrayList<ImageItem> items);

    void onPickFailed(PickerError error);
}

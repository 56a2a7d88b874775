// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: why a pick
// or photo gave no image.
package com.ypx.imagepicker.bean;

public enum PickerError {
    CANCEL,
    TAKE_PHOTO_FAILED,
    PICK_FAILED
}

// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: the scene a
// presenter's progress dialog is shown for.
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    crop,
    loadMediaItem
}

// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: a folder cell
// of the picker UI, a plain FrameLayout.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class PickerFolderItemView extends FrameLayout {

    public PickerFolderItemView(Context context) {
        super(context);
    }
}

// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: a title or bottom bar
// of the picker UI, a plain FrameLayout.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class PickerControllerView extends FrameLayout {

    public PickerControllerView(Context context) {
        super(context);
    }
}

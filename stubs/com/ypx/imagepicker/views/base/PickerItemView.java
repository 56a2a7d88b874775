// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: an image cell
// of the picker UI, a plain FrameLayout.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class PickerItemView extends FrameLayout {

    public PickerItemView(Context context) {
        super(context);
    }
}

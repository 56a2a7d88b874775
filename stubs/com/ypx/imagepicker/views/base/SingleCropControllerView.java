// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: the single-crop bar
// of the picker UI, a plain FrameLayout.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class SingleCropControllerView extends FrameLayout {

    public SingleCropControllerView(Context context) {
        super(context);
    }
}

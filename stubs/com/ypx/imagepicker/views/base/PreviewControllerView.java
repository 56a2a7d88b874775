// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: the preview bar
// of the picker UI, a plain FrameLayout.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public class PreviewControllerView extends FrameLayout {

    public PreviewControllerView(Context context) {
        super(context);
    }
}

// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: one picked
// image: its file path and its content Uri.
package com.ypx.imagepicker.bean;

import android.net.Uri;

public class ImageItem {
    public String path;
    private Uri uri;

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}

// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: hands a file
// to MediaScannerConnection and reports on the main thread when the scan is done.
package com.ypx.imagepicker.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

public class PSingleMediaScanner {

    public interface ScanListener {
        void onScanFinish();
    }

    public static void refresh(Context context, String path, final ScanListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, (p, uri) -> {
            if (listener != null) {
                main.post(listener::onScanFinish);
            }
        });
    }
}

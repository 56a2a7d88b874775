// Stand-in for YImagePicker (com.ypx.imagepicker), which no registry here serves: a headless fragment
// that starts the camera/gallery intent for the picker and hands its activity result back.
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PickResultFragment extends Fragment {
    private static final int REQUEST_CODE = 0x1a7;

    interface Callback {
        void onResult(int resultCode, Intent data);
    }

    private Callback callback;

    /** False when the activity cannot host the fragment or no app takes the intent. */
    static boolean start(Activity activity, Intent intent, Callback callback) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        PickResultFragment fragment = new PickResultFragment();
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "ImagePicker").commitNow();
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE);
            return true;
        } catch (ActivityNotFoundException e) {
            fragment.remove();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        remove();
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }

    private void remove() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}

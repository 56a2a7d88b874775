// Stand-in for DialogV3 (com.kongzue.dialog.v3.MessageDialog), not served here: a message dialog
// with up to three buttons (ok, cancel, other), backed by an androidx AlertDialog. It is shown on
// the activity's UI thread, so it may also be opened from a JavaScript bridge thread.
package com.kongzue.dialog.v3;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private final AppCompatActivity activity;
    private AlertDialog dialog;
    private boolean cancelable = true;
    private OnDialogButtonClickListener onOkButtonClickListener;
    private OnDialogButtonClickListener onCancelButtonClickListener;
    private OnDialogButtonClickListener onOtherButtonClickListener;

    private MessageDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static MessageDialog show(AppCompatActivity activity, String title, String message, String okButton) {
        return show(activity, title, message, okButton, null, null);
    }

    public static MessageDialog show(AppCompatActivity activity, String title, String message, String okButton,
                                     String cancelButton) {
        return show(activity, title, message, okButton, cancelButton, null);
    }

    public static MessageDialog show(AppCompatActivity activity, final String title, final String message,
                                     final String okButton, final String cancelButton, final String otherButton) {
        final MessageDialog messageDialog = new MessageDialog(activity);
        // runOnUiThread runs at once on the UI thread and posts from any other thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageDialog.create(title, message, okButton, cancelButton, otherButton);
            }
        });
        return messageDialog;
    }

    private void create(String title, String message, String okButton, String cancelButton, String otherButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okButton, null);
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        if (otherButton != null) {
            builder.setNeutralButton(otherButton, null);
        }
        dialog = builder.show();
        // listeners are set on the buttons after show(), so a click does not close the dialog by itself
        bindButton(AlertDialog.BUTTON_POSITIVE);
        bindButton(AlertDialog.BUTTON_NEGATIVE);
        bindButton(AlertDialog.BUTTON_NEUTRAL);
    }

    private void bindButton(final int which) {
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDialogButtonClickListener listener;
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    listener = onOkButtonClickListener;
                } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                    listener = onCancelButtonClickListener;
                } else {
                    listener = onOtherButtonClickListener;
                }
                if (listener == null || !listener.onClick(MessageDialog.this, v)) {
                    dialog.dismiss();
                }
            }
        });
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        onCancelButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnOtherButtonClickListener(OnDialogButtonClickListener listener) {
        onOtherButtonClickListener = listener;
        return this;
    }

    public MessageDialog setCancelable(final boolean cancelable) {
        this.cancelable = cancelable;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.setCancelable(cancelable);
                }
            }
        });
        return this;
    }
}

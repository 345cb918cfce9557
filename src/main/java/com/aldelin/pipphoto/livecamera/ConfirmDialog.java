/*
 * Builds a dialog with no title bar from a layout and wires its two buttons in the constructor.
 * Callers then set texts and listeners through setters that return the dialog, so the calls can be
 * chained before show(). Each button closes the dialog before its listener runs, so the listener
 * finds it already dismissed. Listeners are read at click time, so one set after show() still
 * takes effect.
 */
package com.aldelin.pipphoto.livecamera;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A dialog with a title, a message and two buttons. A button closes the dialog, then calls its
 * listener if one was set.
 */
public class ConfirmDialog extends Dialog {

    public interface OnDialogClickListener {
        void onClick(ConfirmDialog dialog);
    }

    private final TextView title, content;
    private final Button confirmButton, cancelButton;
    /**
     * Both are null until set; with a null listener the button only closes the dialog.
     */
    private OnDialogClickListener confirmListener, cancelListener;

    /**
     * The type is accepted for the callers' sake; every type looks the same.
     */
    public ConfirmDialog(Context context, int type) {
        super(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // These lookups need the layout from setContentView; before it, findViewById finds
        // nothing.
        title = findViewById(R.id.confirm_title);
        content = findViewById(R.id.confirm_content);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null)
                    confirmListener.onClick(ConfirmDialog.this);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null)
                    cancelListener.onClick(ConfirmDialog.this);
            }
        });
    }

    /**
     * Each setter writes straight into its view and returns this, so new ConfirmDialog(c,
     * t).setTitleText(a).setContentText(b).show() reads as one chain.
     */
    public ConfirmDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public ConfirmDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public ConfirmDialog setConfirmClickListener(OnDialogClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Replaces any listener set earlier, because only one is kept per button.
     */
    public ConfirmDialog setCancelClickListener(OnDialogClickListener listener) {
        cancelListener = listener;
        return this;
    }
}

/*
 * Sets up an AlertDialog that holds an EditText. The dialog opens with the soft keyboard up and
 * hides the floating button while it is on screen, showing the button again on dismiss. The
 * dialog's positive button stays enabled only while the field holds text. configure must be called
 * before the dialog is shown, because its work runs in the show and dismiss listeners.
 */
package com.kizitonwose.grammarchecker.dictionary.ui;

import android.content.DialogInterface;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.kizitonwose.grammarchecker.R;

public class DialogSetup {

    public static void configure(final AlertDialog dialog, final EditText editText, final FloatingActionButton fab) {
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.ShareReceiveDialogAnimation;
        // AlertDialog windows can block focus and the input method. Clearing these flags lets the
        // EditText take focus and receive the keyboard, and SOFT_INPUT_STATE_VISIBLE asks for the
        // keyboard on open.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                fab.hide();
                // The watcher is attached in onShow because the dialog's buttons exist by then, so
                // getButton can reach the positive button.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // TextUtils.isEmpty is true for null or zero length. For example, a field
                        // cleared to "" disables the positive button, and typing one character
                        // enables it again.
                        if (TextUtils.isEmpty(s))
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        else
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                });

                // For example, a field that starts empty fires afterTextChanged once here, so the
                // positive button opens disabled.
                editText.setText(editText.getText()); //so that the condition above gets checked
                // setText moves the cursor to the start, so this puts it back after the last
                // character.
                editText.setSelection(editText.getText().length());

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                fab.show();
            }
        });
    }
}

/*
 * Runs a grammar check on text handed over through the process-text intent and returns the
 * corrected text to the caller. onCreate registers a local broadcast receiver, shows a progress
 * dialog and starts GrammarCheckerService with a random request id; a broadcast carrying that id
 * records the result and dismisses the dialog. The dialog's dismiss listener then decides what
 * follows: a result with errors opens CorrectionActivity for a result, anything else finishes. A
 * successful correction is passed back as EXTRA_PROCESS_TEXT from onActivityResult.
 */
package com.kizitonwose.grammarchecker.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.base.DarkTranslucentActivity;
import com.kizitonwose.grammarchecker.model.api.GrammarResult;
import com.kizitonwose.grammarchecker.service.GrammarCheckerService;
import com.kizitonwose.grammarchecker.util.UiUtils;

import java.util.UUID;

public class ShareReceiverActivity extends DarkTranslucentActivity {

    /**
     * Set only by a matching broadcast; tells the dismiss listener whether the dialog closed
     * because the check finished or because the user cancelled it.
     */
    private boolean checkCompleted = false;
    private ProgressDialog progressDialog;
    private BroadcastReceiver resultReceiver;
    private GrammarResult grammarObject;
    private String requestId;
    /**
     * Identifies the CorrectionActivity result in onActivityResult.
     */
    private final int requestCode = 6387;

    private void handleCheckCompleted(Intent intent) {
        // Broadcasts for other request ids are ignored, since every check started with this action
        // reaches this receiver.
        if (!intent.getStringExtra("extra_request_id").equals(requestId)) {
            return;
        }

        // Set before dismiss, because dismissing runs the listener that reads this flag; a failed
        // check leaves grammarObject null and ends by finishing.
        checkCompleted = true;

        if (intent.getBooleanExtra("is_successful", false)) {
            grammarObject = (GrammarResult) intent.getSerializableExtra("grammar_object");
        } else {
            UiUtils.showToast(
                    getApplicationContext(),
                    intent.getStringExtra("failure_reason")
            );
        }

        progressDialog.dismiss();
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(
                this,
                UiUtils.getAppTheme(this).isDark() ? R.style.DialogWrapContentWidth_NoTransparent_Dark : R.style.DialogWrapContentWidth_NoTransparent
        );
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.scanning_text));
        // Touching outside does not close the dialog, but the back key can still cancel it, which
        // finishes the activity since checkCompleted is still false.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.create();
        progressDialog.getWindow().getAttributes().windowAnimations = R.style.ShareReceiverDialogAnimation;
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (checkCompleted) {
                    if (grammarObject != null) {
                        if (grammarObject.getErrors().size() > 0) {
                            Intent intent = new Intent(ShareReceiverActivity.this, CorrectionActivity.class)
                                    .putExtra("grammar_object", grammarObject)
                                    .putExtra("true", true);
                            startActivityForResult(intent, requestCode);
                        } else {
                            UiUtils.showToast(
                                    ShareReceiverActivity.this.getApplicationContext(),
                                    ShareReceiverActivity.this.getString(R.string.no_errors_found)
                            );
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carries corrected text back; any other result still finishes without
        // setting one.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, data.getStringExtra("extra_corrected_text"));
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance returns early so the check is not started a second time.
        if(savedInstanceState != null ) {
            return;
        }

        // The process-text extras this activity reads exist only from Android M on, so older
        // versions finish at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }

        if (TextUtils.isEmpty(getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT))) {
            UiUtils.showToast(this, getString(R.string.empty_text));
            finish();
            return;
        }

        String text = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT).toString().trim();
        boolean isReadOnly = getIntent().getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false);

        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) {
                    finish();
                } else {
                    switch (intent.getAction()) {
                        case "action_check_completed_activity":
                            handleCheckCompleted(intent);
                            break;
                        default:
                            finish();
                            break;
                    }
                }
            }
        };

        // The receiver is registered before the check starts, so a result that arrives quickly is
        // not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("action_check_completed_activity"));

        showProgressDialog();

        // The id is created before startCheck so the service and handleCheckCompleted compare
        // against the same value.
        requestId = UUID.randomUUID().toString();

        GrammarCheckerService.startCheck(this, text, requestId, "action_check_completed_activity");
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        super.onDestroy();
    }
}

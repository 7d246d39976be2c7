package com.kizitonwose.grammarchecker.activity;

import a.a.d.f;

import com.kizitonwose.grammarchecker.util.BackupActionBus;

/**
 * Hands every BackupAction it receives to MainActivity.handleAction.
 */
final class MainResultConsumer implements f<BackupActionBus.BackupAction> {

    private final MainActivity mainActivity;

    MainResultConsumer(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void a(BackupActionBus.BackupAction result) throws Exception {
        mainActivity.handleAction(result);
    }
}

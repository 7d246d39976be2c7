/*
 * Adapts MainActivity to an RxJava Consumer of BackupAction values: each emitted action is passed
 * straight to mainActivity.handleAction, with nothing filtered or transformed on the way.
 */
package com.kizitonwose.grammarchecker.activity;

import io.reactivex.functions.Consumer;

import com.kizitonwose.grammarchecker.util.BackupActionBus;

final class MainResultConsumer implements Consumer<BackupActionBus.BackupAction> {

    private final MainActivity mainActivity;

    MainResultConsumer(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void accept(BackupActionBus.BackupAction action) throws Exception {
        mainActivity.handleAction(action);
    }
}

/*
 * A static, process-wide bus for backup and restore requests. post pushes into a PublishRelay, so
 * observers see only actions posted after they subscribe.
 */
package com.kizitonwose.grammarchecker.util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class BackupActionBus {

    public enum BackupAction{
        BACKUP, RESTORE
    }

    private static final com.jakewharton.rxrelay2.Relay<BackupAction> subject = com.jakewharton.rxrelay2.PublishRelay.create();

    public static Flowable<BackupAction> observe(){
        // LATEST keeps just the newest action when a subscriber falls behind.
        return subject.toFlowable(BackpressureStrategy.LATEST);
    }

    public static void post(BackupAction item){
        subject.accept(item);
    }
}

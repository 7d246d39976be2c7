/*
 * Connects Observable.create to BlacklistSourceImpl. Each subscription calls loadInstalledApps, so
 * every subscriber starts its own fresh scan on the subscribing thread.
 */
package com.kizitonwose.grammarchecker.blacklist.source;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

final class AppsEmitter implements ObservableOnSubscribe<AppInfo> {

    private final BlacklistSourceImpl source;

    AppsEmitter(BlacklistSourceImpl source) {
        this.source = source;
    }

    @Override
    public void subscribe(ObservableEmitter<AppInfo> emitter) {
        source.loadInstalledApps(emitter);
    }
}

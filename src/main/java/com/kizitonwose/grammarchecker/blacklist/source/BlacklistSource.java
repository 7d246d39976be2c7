/*
 * Contract for listing installed apps with their blacklist flag, and for adding or removing a
 * package name from the blacklist.
 */
package com.kizitonwose.grammarchecker.blacklist.source;

import io.reactivex.Completable;
import io.reactivex.Observable;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

public interface BlacklistSource {

    Observable<AppInfo> getInstalledApps();

    Completable addToBlacklist(String packageName);

    Completable removeFromBlacklist(String packageName);
}

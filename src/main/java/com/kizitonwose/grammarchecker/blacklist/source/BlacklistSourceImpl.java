/*
 * Keeps the blacklist as a string set of package names under the "blacklisted_apps" key in the
 * default shared preferences. The add and remove Completables copy that set, change it and write
 * it back. loadInstalledApps reads the same set to mark each listed app as selected. Nothing runs
 * until a caller subscribes, and each subscription repeats the work.
 */
package com.kizitonwose.grammarchecker.blacklist.source;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;

import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlacklistSourceImpl implements BlacklistSource{

    private Context context;
    private SharedPreferences preferences;

    public BlacklistSourceImpl(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public Completable addToBlacklist(final String packageName) {

        // The edit runs inside subscribeActual, so it happens on the subscribing thread and runs
        // again for each subscription. Adding a name that is already present leaves the set
        // unchanged.
        return new Completable() {
            @Override
            protected void subscribeActual(CompletableObserver emitter) {
                // Copy the stored set: the instance returned by getStringSet must not be modified
                Set<String> list = new HashSet<>(preferences.getStringSet("blacklisted_apps", new HashSet<String>()));
                list.add(packageName);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later getInstalledApps already sees the change.
                preferences.edit().putStringSet("blacklisted_apps", list).apply();
                emitter.onComplete();
            }
        };
    }

    @Override
    public Observable<AppInfo> getInstalledApps() {
        return Observable.create(new AppsEmitter(this));
    }

    /**
     * Runs synchronously on the subscribing thread. Observable.create passes an exception thrown
     * here to the subscriber as onError.
     */
    void loadInstalledApps(ObservableEmitter<AppInfo> emitter){
        long start = System.nanoTime();
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        // This set is only read here and never modified, so no copy is taken.
        Set<String> list = preferences.getStringSet("blacklisted_apps", new HashSet<String>());
        for (ApplicationInfo pinfo : packages) {
            // The app's own package is left out of the emitted list.
            if (!pinfo.packageName.equals(context.getPackageName())) {
                String label = pinfo.loadLabel(context.getPackageManager()).toString();
                String packageName = pinfo.packageName;
                Drawable icon = pinfo.loadIcon(context.getPackageManager());
                AppInfo app = new AppInfo(label, packageName, icon, list.contains(packageName));
                emitter.onNext(app);
            }
        }
        emitter.onComplete();
        // The scan time in nanoseconds, logged after onComplete.
        long elapsed = (System.nanoTime() - start) ;
        Log.i("MY-TIME", String.valueOf(elapsed));
    }

    @Override
    public Completable removeFromBlacklist(final String packageName) {

        return new Completable() {
            @Override
            protected void subscribeActual(CompletableObserver emitter) {
                // Copy the stored set: the instance returned by getStringSet must not be modified
                Set<String> list = new HashSet<>(preferences.getStringSet("blacklisted_apps", new HashSet<String>()));
                // Removing a name that is not present leaves the set unchanged, but the set is
                // still written back.
                list.remove(packageName);
                preferences.edit().putStringSet("blacklisted_apps", list).apply();
                emitter.onComplete();
            }
        };
    }


}

/*
 * Holds the full app list and the blacklisted subset, loads them from the source, and keeps the
 * view's list and counts in step with user actions. Loading runs on the io scheduler and delivers
 * each app to addApp on the main thread, then onLoaded sorts and displays; toggleFilter is ignored
 * until that happens. Blacklist changes update both lists at once, persist the package name
 * through the source, then re-send the current list and counts. start must precede use, and
 * nothing may be called after stop.
 */
package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.blacklist.source.BlacklistSource;
import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;
import com.kizitonwose.grammarchecker.provider.ServiceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlacklistPresenterImpl implements BlacklistContract.BlacklistPresenter {

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private BlacklistContract.BlacklistView view;
    private BlacklistSource repository;
    private ServiceProvider schedulers;
    private BlacklistFilter filter = BlacklistFilter.ALL;
    /**
     * These lists are passed to the view by reference, so mutating them and calling showApps is
     * how the screen refreshes.
     */
    List<AppInfo> allApps = new ArrayList<>();
    List<AppInfo> blacklistedApps = new ArrayList<>();
    private boolean loaded = false;

    public BlacklistPresenterImpl(BlacklistContract.BlacklistView view, BlacklistSource repository, ServiceProvider schedulers) {
        this.view = view;
        this.repository = repository;
        this.schedulers = schedulers;
        view.setPresenter(this);
    }

    public void loadApps() {
        // Both lists are cleared first so a repeated load does not duplicate apps.
        allApps.clear();
        blacklistedApps.clear();
        view.setLoading(true);
        view.setSearchVisible(false);
        // The subscription is kept in disposables so stop can cancel a load in progress; errors go
        // to ErrorLogConsumer and are ignored.
        disposables.add(repository.getInstalledApps()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(new AppAddConsumer(this), ErrorLogConsumer.INSTANCE, new LoadCompleteAction(this)));
    }

    final void addApp(AppInfo app) throws Exception {
        allApps.add(app);
        // An app that arrives already selected counts as blacklisted; the count shows the running
        // total, e.g. 1, 2, 3 as apps arrive.
        if (app.isSelected()) {
            blacklistedApps.add(app);
        }
        view.showCount(allApps.size());
    }

    final void onLoaded() throws Exception {
        // Only the full list is sorted here; the blacklisted list keeps arrival order until a
        // later blacklist change sorts it.
        Collections.sort(allApps, AllNameComparator.INSTANCE);
        view.setLoading(false);
        view.setSearchVisible(true);
        view.showApps(allApps);
        updateCounts();
        loaded = true;
    }

    @Override
    public void search(String query) {
        // A blank or whitespace-only query restores the full list; otherwise allApps is filtered
        // synchronously by a case-insensitive label match, e.g. "MAP" matches "Road maps".
        if (query.trim().length() <= 0) {
            view.showApps(allApps);
        } else {
            io.reactivex.Observable.fromIterable(allApps)
                    .filter(new QueryPredicate(query))
                    .toList()
                    .subscribe(new QueryResultConsumer(this));
        }
    }

    final void showResults(List<AppInfo> results) throws Exception {
        view.showApps(results);
    }

    static final boolean matchesQuery(String query, AppInfo app) throws Exception {
        return app.getLabel().toLowerCase().contains(query.toLowerCase());
    }

    @Override
    public void toggleFilter() {
        if (loaded) {
            filter = (filter == BlacklistFilter.ALL) ? BlacklistFilter.BLACKLISTED : BlacklistFilter.ALL;
            if (filter == BlacklistFilter.BLACKLISTED) {
                view.showApps(blacklistedApps);
                view.setSearchVisible(false);
            } else {
                view.showApps(allApps);
                view.setSearchVisible(true);
            }
            updateCounts();
        }
    }

    @Override
    public BlacklistFilter getFilter() {
        return filter;
    }

    @Override
    public void blacklistApp(AppInfo app) {
        app.setSelected(true);
        // The app must already be in allApps, since indexOf gives -1 otherwise and remove would
        // throw; removing and reinserting at the same index keeps the order unchanged.
        final int index = allApps.indexOf(app);
        allApps.remove(index);
        allApps.add(index, app);
        blacklistedApps.add(app);
        // The source is updated on the io scheduler while the in-memory lists change immediately;
        // the completion action does nothing.
        repository.addToBlacklist(app.getPackageName())
                .subscribeOn(schedulers.io())
                .subscribe(BlacklistCompleteAction.INSTANCE);
        Collections.sort(blacklistedApps, BlacklistedNameComparator.INSTANCE);
        updateList();
        updateCounts();
    }

    static final void onBlacklistDone() throws Exception {
    }

    @Override
    public void unblacklistApp(AppInfo app) {
        app.setSelected(false);
        final int index = allApps.indexOf(app);
        allApps.remove(index);
        allApps.add(index, app);
        blacklistedApps.remove(app);
        repository.removeFromBlacklist(app.getPackageName())
                .subscribeOn(schedulers.io())
                .subscribe(UnblacklistCompleteAction.INSTANCE);
        Collections.sort(blacklistedApps, NameComparator.INSTANCE);
        updateList();
        updateCounts();
    }

    static final void onUnblacklistDone() throws Exception {
    }

    private void updateList() {
        if (filter == BlacklistFilter.BLACKLISTED) {
            view.showApps(blacklistedApps);
        } else {
            view.showApps(allApps);
        }
    }

    private void updateCounts() {
        // Blacklisted mode shows only the checked count; the full list shows checked over total.
        if (filter == BlacklistFilter.BLACKLISTED) {
            view.showCheckedCount(blacklistedApps.size());
        } else {
            view.showCountFraction(blacklistedApps.size(), allApps.size());
        }
    }

    @Override
    public void start() {
        loadApps();
    }

    @Override
    public void stop() {
        // Disposing cancels any load still running; view and repository are then null, so any
        // later call that reaches them would fail.
        disposables.dispose();
        repository = null;
        view = null;
    }

    /**
     * String.compareTo is case-sensitive, so uppercase labels sort before lowercase ones, e.g.
     * "Zebra" before "apple".
     */
    static final int compareByName(AppInfo a, AppInfo b) {
        return a.getLabel().compareTo(b.getLabel());
    }

    static final int compareBlacklistedByName(AppInfo a, AppInfo b) {
        return a.getLabel().compareTo(b.getLabel());
    }

    static final int compareAllByName(AppInfo a, AppInfo b) {
        return a.getLabel().compareTo(b.getLabel());
    }

    static final void logError(Throwable throwable) throws Exception {
        // Loading errors are ignored
    }
}

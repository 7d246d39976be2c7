/*
 * Lets the user pick installed apps from a list. A background task gathers every installed app
 * except this one, sorts them by label and hands them to a SelectableAppAdapter, then rebuilds the
 * options menu. The menu's count item switches between two modes tracked in selectionActive.
 * Selection mode lists all apps, allows searching and shows "selected / total"; the other mode
 * shows the adapter's selected items with a checkmark count. Search filters the adapter once
 * typing pauses, and the adapter reports count changes back through updateCountTitle.
 */
package com.kizitonwose.grammarchecker.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.base.BaseActivity;
import com.kizitonwose.grammarchecker.adapter.EmptyRecyclerView;
import com.kizitonwose.grammarchecker.adapter.SelectableAppAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlacklistActivity extends BaseActivity
        implements SelectableAppAdapter.SelectionListener {

    SharedPreferences preferences;
    /**
     * Captured in onCreateOptionsMenu and null until the menu is first built, which is why the
     * load task checks countItem before touching it.
     */
    MenuItem searchItem;
    MenuItem countItem;
    /**
     * Main-thread handler used only to delay search filtering; each query change clears every
     * callback pending on it.
     */
    Handler handler = new Handler();
    /**
     * True while the full app list is shown for picking, false while only selected items are
     * shown; it starts false, so the first toggle after loading enters selection mode.
     */
    boolean selectionActive = false;
    private EmptyRecyclerView blacklistView;
    private Toolbar toolbar;
    private ProgressBar mProgressBar;
    /**
     * Kept so onDestroy can cancel a load still in progress.
     */
    private AsyncTask mLoadTask;

    /**
     * Called by the adapter; the title format follows the current mode, e.g. 3 of 40 selected
     * reads "3 / 40" in selection mode and "☑ 3" otherwise.
     */
    @Override
    public void updateCountTitle(int selectedItemsCount, int totalItemsCount) {
        if (selectionActive) countItem.setTitle(selectedItemsCount + " / " + totalItemsCount);
        else countItem.setTitle("☑ " + selectedItemsCount);
    }

    /**
     * Flips between the two modes and brings the count title, search visibility and adapter
     * contents in line with the new mode; returns early before the adapter exists because there is
     * nothing to show or count yet.
     */
    void toggleSelectionMode() {
        SelectableAppAdapter adapter = (SelectableAppAdapter) blacklistView.getAdapter();
        if (adapter == null)
            return;
        if (selectionActive) {
            countItem.setTitle("☑ " + adapter.getSelectedCount());
            adapter.showSelectedItems();
            searchItem.setVisible(false);
            selectionActive = false;
        } else {
            countItem.setTitle(adapter.getSelectedCount() + " / " + adapter.getTotalCount());
            searchItem.setVisible(true);
            adapter.showAllItems();
            selectionActive = true;
        }

    }

    /**
     * From the selected-only view, Back returns to selection mode instead of closing; in selection
     * mode, or before loading finishes, it behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (!selectionActive && blacklistView.getAdapter() != null)
            toggleSelectionMode();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        blacklistView = (EmptyRecyclerView) findViewById(R.id.blacklistList);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        blacklistView.setItemAnimator(new DefaultItemAnimator());

        // Landscape uses a two-column grid, portrait a single column.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GridLayoutManager llm = new GridLayoutManager(getApplicationContext(), 2);
            blacklistView.setLayoutManager(llm);
        } else {
            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
            blacklistView.setLayoutManager(llm);
        }
        blacklistView.setEmptyView(findViewById(R.id.emptyView));

        // Loading runs off the main thread; its result arrives in onPostExecute, which installs
        // the adapter.
        mLoadTask = new AppLoadTask().execute();
    }

    /**
     * Runs when the menu is first built, before the apps are loaded, and again after showApps
     * invalidates it; the first pass only hides search, and a pass with the adapter present wires
     * up search and ends by toggling the mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_blacklist, menu);

        searchItem = menu.findItem(R.id.menu_search);
        countItem = menu.findItem(R.id.menu_count);

        if (blacklistView.getAdapter() == null) {
            searchItem.setVisible(false);
            return true;
        }

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) searchItem.getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);

        // Apply the custom cursor drawable to the search field through reflection
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        // Sets a private TextView field by reflection; if the field is absent or inaccessible the
        // exception is printed and the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Submitting is consumed without further action, since filtering already happens
                // while typing.
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // Each keystroke cancels the pending filter and schedules a new one 500 ms later,
                // so typing "cam" quickly results in a single filter("cam") call.
                if (query.length() > 0) {
                    // Filter only after the user stops typing for a moment
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((SelectableAppAdapter) blacklistView.getAdapter()).filter(query);
                        }
                    }, 500);
                } else {
                    // Clearing the field cancels any pending filter so a late one cannot narrow
                    // the list after all items are restored.
                    handler.removeCallbacksAndMessages(null);
                    ((SelectableAppAdapter) blacklistView.getAdapter()).showAllItems();
                }
                return true;
            }
        });

        searchItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // The count item is hidden while search is expanded; collapsing brings it back and drops
        // any filter.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                countItem.setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                countItem.setVisible(true);
                ((SelectableAppAdapter) blacklistView.getAdapter()).showAllItems();
                return true;
            }
        });
        // Toggles once per menu build with an adapter present; after the load this enters
        // selection mode with every app listed, because selectionActive starts false.
        toggleSelectionMode();

        return true;
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the loading thread and keeps onPostExecute from running, so no
        // adapter is installed after destruction.
        if (mLoadTask != null) mLoadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
        }
    }

    /**
     * The count item switches modes, collapsing search first so its collapse listener restores the
     * count item and the full list before the toggle; Up mirrors Back, and every item is reported
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_count) {
            if (searchItem.isActionViewExpanded())
                searchItem.collapseActionView();
            toggleSelectionMode();
        }
        if (item.getItemId() == android.R.id.home) {
            if (!selectionActive && blacklistView.getAdapter() != null)
                toggleSelectionMode();
            else finish();
        }
        return true;
    }

    /**
     * Collects app entries in doInBackground and installs them on the main thread in
     * onPostExecute.
     */
    private class AppLoadTask extends AsyncTask<Void, Void, List<SelectableAppAdapter.AppItem>> {


        protected List<SelectableAppAdapter.AppItem> doInBackground(Void... voids) {
            return loadInstalledApps(voids);
        }

        protected List<SelectableAppAdapter.AppItem> loadInstalledApps(Void... voids) {
            List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

            final List<SelectableAppAdapter.AppItem> apps = new ArrayList<>();
            for (ApplicationInfo packageInfo : packages) {
                // Leaves this app itself out of the list.
                if (packageInfo.packageName.equals(getPackageName())) continue;

                // Gives a running tally while loading; the runnable reads apps.size() when it runs
                // on the main thread, so the title may show a later count than when it was posted.
                if (countItem != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countItem.setTitle(String.valueOf(apps.size()));
                        }
                    });
                }

                String appName = packageInfo.loadLabel(getPackageManager()).toString();
                String packageName = packageInfo.packageName;

                Drawable icon = packageInfo.loadIcon(getPackageManager());
                apps.add(new SelectableAppAdapter.AppItem(appName, packageName, icon));
            }
            // Sorts by label with String.compareTo, which is case-sensitive: "Zebra" sorts before
            // "apple" because uppercase letters have lower code points.
            Collections.sort(apps, new Comparator<SelectableAppAdapter.AppItem>() {
                @Override
                public int compare(SelectableAppAdapter.AppItem lhs, SelectableAppAdapter.AppItem rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });

            return apps;
        }

        /**
         * Hides the progress bar, installs the adapter with this activity as its selection
         * listener, then invalidates the menu so onCreateOptionsMenu runs again with the adapter
         * in place.
         */
        protected void showApps(List<SelectableAppAdapter.AppItem> result) {
            super.onPostExecute(result);
            SelectableAppAdapter adapter = new SelectableAppAdapter(result, getApplicationContext(), BlacklistActivity.this);
            mProgressBar.setVisibility(View.GONE);
            blacklistView.setAdapter(adapter);
            invalidateOptionsMenu();
        }

        @Override
        protected void onPostExecute(List<SelectableAppAdapter.AppItem> appItems) {
            showApps(appItems);
        }
    }


}

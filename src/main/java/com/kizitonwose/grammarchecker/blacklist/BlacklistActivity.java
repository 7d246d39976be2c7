/*
 * Screen listing installed apps so the user can mark or unmark them as blacklisted, acting as the
 * view for the presenter it creates in onCreate. Row taps in the adapter go to the presenter,
 * which pushes lists and counts back through showApps and the count methods. The options menu
 * holds a search field feeding presenter.search and a count item that switches between all apps
 * and blacklisted apps. Menu items exist only after onCreateOptionsMenu, so the methods touching
 * them tolerate null.
 */
package com.kizitonwose.grammarchecker.blacklist;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.base.DarkNoActionBarActivity;
import com.kizitonwose.grammarchecker.adapter.EmptyRecyclerView;
import com.kizitonwose.grammarchecker.blacklist.source.BlacklistSourceImpl;
import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;
import com.kizitonwose.grammarchecker.provider.ServiceLocator;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class BlacklistActivity extends DarkNoActionBarActivity implements BlacklistContract.BlacklistView {

    /**
     * Both are assigned in onCreateOptionsMenu and stay null until the menu has been built.
     */
    MenuItem searchItem;
    MenuItem countItem;

    private BlacklistContract.BlacklistPresenter presenter;
    private BlacklistAdapter adapter;
    private EmptyRecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blacklist);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (EmptyRecyclerView) findViewById(R.id.blacklistList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView.setEmptyView(findViewById(R.id.emptyView));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Landscape uses a two-column grid; any other orientation uses a single-column list.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }

        // The adapter starts with an empty list and receives the real one through showApps once
        // loading completes; checkbox changes are routed to the presenter assigned below.
        adapter = new BlacklistAdapter(Collections.<AppInfo>emptyList(), new BlacklistAdapter.BlacklistListener() {
            @Override
            public void onBlacklisted(AppInfo app) {
                presenter.blacklistApp(app);
            }

            @Override
            public void onUnblacklisted(AppInfo app) {
                presenter.unblacklistApp(app);
            }
        });
        recyclerView.setAdapter(adapter);
        // The presenter constructor calls setPresenter on this view, so the field is set there as
        // well as by this assignment.
        presenter = new BlacklistPresenterImpl(this, new BlacklistSourceImpl(this), ServiceLocator.getInstance());
        // The empty placeholder is hidden before loading starts, while the adapter's list is still
        // empty.
        findViewById(R.id.emptyView).setVisibility(View.INVISIBLE);
        presenter.start();
    }

    @Override
    public void showApps(List<AppInfo> apps) {
        adapter.setItems(apps);
    }

    @Override
    public void showCount(int count) {
        // The presenter calls this for every app while loading, which can happen before the menu
        // exists, so a null item is skipped.
        if (countItem != null) {
            countItem.setTitle(String.valueOf(count));
        }
    }

    @Override
    public void showCheckedCount(int count) {
        if (countItem != null) {
            // Shown in blacklisted mode as a symbol, a space and the count.
            countItem.setTitle("\u2611 " + count);
        }
    }

    @Override
    public void showCountFraction(int checked, int total) {
        if (countItem != null) {
            // Shown for the full list, e.g. 3 checked of 42 apps gives "3 / 42".
            countItem.setTitle(checked + " / " + total);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSearchVisible(boolean visible) {
        if (searchItem != null) {
            searchItem.setVisible(visible);
        }
    }

    @Override
    public void setPresenter(BlacklistContract.BlacklistPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blacklist, menu);

        searchItem = menu.findItem(R.id.menu_search);
        countItem = menu.findItem(R.id.menu_count);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
        // The cursor drawable is set by reflecting on a private TextView field; if that lookup or
        // assignment throws, the stack trace is printed and the default cursor remains.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchPlate, R.drawable.cursor); // use the app's own cursor drawable in the search field
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every text change is sent straight to presenter.search; submitting only returns true to
        // mark the event handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                presenter.search(newText);
                return true;
            }
        });
        searchItem.getIcon()
                .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // The count item is hidden while the search field is expanded and shown again when it
        // collapses.
        android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, new android.support.v4.view.MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                countItem.setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                countItem.setVisible(true);
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_count:
                // An expanded search is collapsed first, which also makes the count item visible
                // again through the collapse listener, before the presenter switches between all
                // and blacklisted apps.
                if (searchItem.isActionViewExpanded()) {
                    searchItem.collapseActionView();
                }
                presenter.toggleFilter();
                break;
            // The toolbar's up arrow behaves like back, so it also leaves blacklisted mode before
            // closing the screen.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            intent.getStringExtra(SearchManager.QUERY);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns from blacklisted mode to the full list and leaves the screen only
        // when the full list is already shown.
        if (presenter.getFilter() == BlacklistFilter.ALL) {
            super.onBackPressed();
        } else {
            presenter.toggleFilter();
        }
    }

    @Override
    protected void onDestroy() {
        // stop disposes the load subscription and clears the presenter's view and repository, so
        // the presenter is not used after this point.
        presenter.stop();
        super.onDestroy();
    }
}

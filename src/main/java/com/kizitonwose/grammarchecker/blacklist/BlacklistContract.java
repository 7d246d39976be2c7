/*
 * Defines both sides of the blacklist screen: the view methods the presenter calls to show apps,
 * counts, loading and search state, and the presenter operations the view invokes for user
 * actions.
 */
package com.kizitonwose.grammarchecker.blacklist;

import com.kizitonwose.grammarchecker.BasePresenter;
import com.kizitonwose.grammarchecker.BaseView;
import com.kizitonwose.grammarchecker.blacklist.source.model.AppInfo;

import java.util.List;

interface BlacklistContract {
    interface BlacklistView extends BaseView<BlacklistPresenter> {
        void showApps(List<AppInfo> apps);

        void showCount(int count);

        void showCheckedCount(int count);

        void showCountFraction(int checked, int total);

        void setLoading(boolean loading);

        void setSearchVisible(boolean visible);
    }

    interface BlacklistPresenter extends BasePresenter {
        void blacklistApp(AppInfo app);

        void unblacklistApp(AppInfo app);

        void search(String query);

        void toggleFilter();

        BlacklistFilter getFilter();
    }
}

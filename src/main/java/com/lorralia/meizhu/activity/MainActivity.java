/*
 * Builds the signed-in user's bottom tab bar from the role code kept by SPUtils, with one fragment
 * per tab in the main container. onCreate drops fragments restored from saved state, creates the
 * shared home and own-page fragments, then calls initTabs. onResume calls initTabs again whenever
 * the stored role code differs from mRoleCode. addTab appends to mFragments and mTabs together, so
 * one index names the same tab in both lists and in the bar. switchTab uses that index to show one
 * fragment, hide the rest and recolour the tab labels.
 */
package com.lorralia.meizhu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.fragment.home.HomeFragment;
import com.lorralia.meizhu.fragment.merchant.MerchantFragment;
import com.lorralia.meizhu.fragment.my.MyFragment;
import com.lorralia.meizhu.fragment.players.PlayersFragment;
import com.lorralia.meizhu.utils.Constants;
import com.lorralia.meizhu.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The hub after login: tab fragments above a bottom bar. All tabs are added to the container at
 * once and switched with show/hide, so a tab keeps its state and gets onHiddenChanged.
 */
public class MainActivity extends BaseActivity {

    /**
     * Holds the tab labels; its children are added in the same order as mTabs.
     */
    private LinearLayout mTabBar;
    /**
     * Tab fragments in bar order; mFragments.get(i) belongs to mTabs.get(i) and to the click
     * listener that addTab built for index i.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();
    /**
     * Index of the tab shown, or -1 while none is. switchTab returns early for this index, so
     * setting it to -1 makes the next switch run in full.
     */
    private int mCurrent = -1;
    /**
     * Created once per activity, these two are never removed by initTabs: they stay in the
     * container and keep their state across role changes, and only their labels are rebuilt.
     */
    private HomeFragment mHome;
    private MyFragment mMy;
    /** The role code that the tabs were put up for. */
    private String mRoleCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_main);
        mTabBar = findViewById(R.id.main_tab_bar);
        // After a restore the fragment manager brings back the former tab fragments by itself;
        // removing them keeps them from lying under the new ones created below.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Only fragments inside the tab container are removed; anything else the manager
                // holds is left alone.
                if (fragment.getId() == R.id.main_container) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
        }

        mHome = new HomeFragment();
        mMy = new MyFragment();
        initTabs();
    }

    /**
     * Puts up the tabs that the stored role sees, in bar order: the home tab, the tabs of the role,
     * and the user's own page last. Called again after a role switch, it keeps the home tab and the
     * own page and replaces the tabs of the former role.
     */
    private void initTabs() {
        // Read first, so that onResume compares the stored code against the role these tabs were
        // built for.
        mRoleCode = SPUtils.getRoleCode(context);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Role tabs are dropped, but the home and own-page fragments stay added, so addTab sees
        // isAdded true for them and does not add them a second time.
        for (Fragment fragment : mFragments) {
            if (fragment != mHome && fragment != mMy) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
        mFragments.clear();
        mTabs.clear();
        mTabBar.removeAllViews();
        // Without this reset, switchTab(0) below would return at once when the home tab was
        // already showing, and the freshly made labels would keep the normal colour.
        mCurrent = -1;

        addTab("首页", mHome);
        // A null role code gets only the home tab and the own page. A code that contains
        // ROLE_STAFF gets the same two tabs.
        String roleCode = mRoleCode;
        // The revenue tab serves the roles that receive money: merchants (their shops' orders) and
        // the other B roles (their capital list); not staff, labour captains or employees.
        if (roleCode != null && !roleCode.contains("ROLE_STAFF") && !roleCode.contains("ROLE_LABOR")
                && !roleCode.contains("EMPLOYEES")) {
            addTab("收益", new MerchantFragment());
        }
        // The team list is the labour-team captain's (劳动队长) tab.
        if (!TextUtils.isEmpty(roleCode) && roleCode.contains(Constants.TYPE_ROLE_LABOR_LAODONGDUIZHANG)) {
            // Positions depend on which tabs came before: with both role tabs the bar reads home
            // 0, revenue 1, team 2, own page 3, and with neither the own page is 1.
            addTab("队员", new PlayersFragment());
        }
        // Every role ends with its own page: profile, wallet and the services of its role.
        addTab("我的", mMy);
        // Opens on the home tab every time, after a role switch as well.
        switchTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the role switch that the home tab opened (HomeFragment.mEncher): the home tab
        // reloads its feed for the new role in its own onResume, which runs after this one.
        if (HomeFragment.mEncher) {
            // Cleared here so that a later resume does not handle the same switch again.
            HomeFragment.mEncher = false;
            HomeFragment.isFirstLoading = false;
        }
        // This screen is singleTask, so it stays open through a role switch: the new role may see
        // other tabs.
        if (!TextUtils.equals(mRoleCode, SPUtils.getRoleCode(context))) {
            initTabs();
        }
    }

    /**
     * Adds the fragment hidden to the container, unless it is there already, and a tab for it to
     * the bottom bar.
     */
    private void addTab(String title, Fragment fragment) {
        // Taken before the add, so it equals the fragment's position in both lists. The listener
        // keeps this value, and initTabs rebuilds every listener when it clears the lists.
        final int index = mFragments.size();
        mFragments.add(fragment);
        // FragmentManager throws if a fragment is added twice, and the home and own-page fragments
        // are still added after a role switch.
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, fragment)
                    .hide(fragment)
                    .commit();
        }

        TextView tab = new TextView(context);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(getResources().getColor(R.color.core_tab_normal));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(index);
            }
        });
        // Width 0 with weight 1 shares the bar equally: four tabs get a quarter each, two tabs get
        // half each.
        mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mTabs.add(tab);
    }

    /**
     * Shows the tab at index and hides the others.
     */
    private void switchTab(int index) {
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every fragment is shown or hidden in one transaction, so only the chosen one is visible
        // and only its label takes the selected colour.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == index) {
                transaction.show(mFragments.get(i));
                mTabs.get(i).setTextColor(getResources().getColor(R.color.core_tab_selected));
            } else {
                transaction.hide(mFragments.get(i));
                mTabs.get(i).setTextColor(getResources().getColor(R.color.core_tab_normal));
            }
        }
        transaction.commit();
        mCurrent = index;
    }
}

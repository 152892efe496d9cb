/*
 * Hosts a tabbed ViewPager of the pages named in the dashboard_pages array, with a TabLayout bound
 * to it, and a navigation drawer of categories and their pages read through PageDao. onCreate
 * builds the drawer first, then the pager, then selects the tab given by EXTRA_PAGE. A tap on a
 * drawer child opens AppPageDetailActivity with that page and closes the drawer. onNewIntent lets
 * a running instance switch tabs when it is launched again.
 */
package com.priviren.merotv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import com.priviren.merotv.R;
import com.priviren.merotv.adapters.DrawerExpandableAdapter;
import com.priviren.merotv.adapters.MainPagerAdapter;
import com.priviren.merotv.database.operators.PageDao;
import com.priviren.merotv.models.Category;

import java.util.List;

/**
 * The app's hub: the dashboard and subscribe pages in tabs, and a drawer of the cached information
 * pages by category. EXTRA_PAGE picks the page to show.
 */
public class DashboardActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener {

    /**
     * Tab index to select, read in onCreate and again in onNewIntent.
     */
    public static final String EXTRA_PAGE = "EXTRA_PAGE";
    private ViewPager pager;
    private DrawerLayout drawerLayout;
    private DrawerExpandableAdapter drawerAdapter;

    private void setupDrawer(Toolbar toolbar) {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toggle icon to the drawer's current open or closed state; without this the
        // icon need not reflect the state until the drawer first moves.
        toggle.syncState();

        PageDao pageDao = new PageDao(this);
        List<Category> categories = pageDao.getCategories();
        // Each category gets its pages before the adapter is built, one query per category, so the
        // adapter receives a complete two-level list.
        for (Category category : categories) {
            category.setItems(pageDao.getPagesByCategory(category));
        }
        drawerAdapter = new DrawerExpandableAdapter(this, categories);
        ExpandableListView drawerList = (ExpandableListView) findViewById(R.id.elv_drawer);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent(this, AppPageDetailActivity.class);
        intent.putExtra("APP_PAGE_DTO", drawerAdapter.getChildItem(groupPosition, childPosition));
        startActivity(intent);
        drawerLayout.closeDrawers();
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupDrawer(toolbar);

        pager = (ViewPager) findViewById(R.id.vp_dashboard);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.dashboard_pages)));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        // An intent without the extra opens the first tab, index 0.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_PAGE, 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when this activity is already running and is launched again, as by
        // SubscriptionActivity's clear-top, single-top intent carrying EXTRA_PAGE 1; the current
        // tab is the fallback, so a launch without the extra leaves the user where they were.
        pager.setCurrentItem(intent.getIntExtra(EXTRA_PAGE, pager.getCurrentItem()));
    }
}

/*
 * Shows one app page passed in through the launching intent: the toolbar shows the page title, and
 * the body shows the page detail rendered from HTML. The page is read once in onCreate and kept in
 * a field, so it must be set before setupToolbar and showDetail run. The up arrow closes the
 * screen.
 */
package com.priviren.merotv.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.models.Page;
import com.priviren.merotv.utility.HtmlUtil;

public class AppPageDetailActivity extends AppCompatActivity {

    private Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_page_detail);

        // Both setup methods dereference page, so the launching intent must carry this extra under
        // exactly this key.
        page = getIntent().getParcelableExtra("APP_PAGE_DTO");

        setupToolbar();

        showDetail();
    }

    private void showDetail() {
        TextView detailText = (TextView) findViewById(R.id.tv_page_detail);
        detailText.setText(HtmlUtil.fromHtml(page.getDetail()));
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleText = (TextView) findViewById(R.id.tv_page_title);
        titleText.setText(page.getTitle());

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is drawn in the custom title text view, so the action bar's own title is
            // hidden and not shown twice.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes this activity rather than navigating to a parent, and the
            // event is still passed to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

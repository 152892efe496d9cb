/*
 * Shows a single notice, carried as a NewsItem under the "notice" extra, with its title, an HTML
 * description and an optional image. onCreate reads the launching intent and populateViews fills
 * the views. onNewIntent repeats the same steps when another intent reaches the running screen, so
 * populateViews must reset every view it may have changed on an earlier call.
 */
package com.priviren.merotv.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priviren.merotv.R;
import com.priviren.merotv.models.NewsItem;
import com.priviren.merotv.utility.ImageUtil;
import com.priviren.merotv.utility.Log2;

public class NoticeActivity extends AppCompatActivity {

    private static final String TAG = NoticeActivity.class.getSimpleName();
    private NewsItem notice;

    private void populateViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) findViewById(R.id.tv_description);
        ImageView ivNoticeImage = (ImageView) findViewById(R.id.iv_notice_image);
        tvTitle.setText(notice.getTitle());
        // An empty or null description clears the text view and sets up no link handling.
        if (!TextUtils.isEmpty(notice.getDescription())) {
            // The two-argument fromHtml with legacy mode exists only from API level N; older
            // levels use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvDescription.setText(Html.fromHtml(notice.getDescription(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvDescription.setText(Html.fromHtml(notice.getDescription()));
            }
            tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvDescription.setText("");
        }
        Log2.log(TAG, "image::" + notice.getImageUrl());
        if (!TextUtils.isEmpty(notice.getImageUrl())) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            // The view is made visible again because an earlier call from onNewIntent may have
            // hidden it for a notice without an image.
            ivNoticeImage.setVisibility(View.VISIBLE);
            ImageUtil.loadPlaceholderImage(this, imageLoader, notice.getImageUrl(), ivNoticeImage);
        } else {
            ivNoticeImage.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        // The toolbar's navigation button closes the screen directly, since this class has no
        // options-menu handler for it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent() != null) {
            notice = getIntent().getParcelableExtra("notice");
            populateViews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Show the newly delivered notice, keep the current one if none came with it
        if (intent.hasExtra("notice")) {
            setIntent(intent);
        }
        // This reads from the intent just set, or from the previous one when the new intent
        // carried no notice. In that case the screen is redrawn with the same notice.
        notice = getIntent().getParcelableExtra("notice");
        populateViews();
    }
}

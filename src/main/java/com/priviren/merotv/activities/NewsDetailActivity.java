/*
 * Shows one news item passed in by NewsActivity. onCreate reads the item from the intent, and
 * populateViews fills the title, an HTML description with tappable links, a formatted publish date
 * and an optional image.
 */
package com.priviren.merotv.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priviren.merotv.R;
import com.priviren.merotv.models.NewsItem;
import com.priviren.merotv.utility.DateUtil;
import com.priviren.merotv.utility.ImageUtil;
import com.priviren.merotv.utility.Log2;

public class NewsDetailActivity extends AppCompatActivity {

    private final static String TAG=NewsDetailActivity.class.getSimpleName();
    private NewsItem news;

    private void populateViews(){

        TextView title=(TextView)findViewById(R.id.tv_title);
        TextView description=(TextView)findViewById(R.id.tv_description);
        TextView datePublished=(TextView)findViewById(R.id.tv_publish_date);
        ImageView newsImage=(ImageView)findViewById(R.id.iv_news);

        title.setText(news.getTitle());
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            // From API level N the two-argument form with legacy mode is used; older levels only
            // have the one-argument form.
            description.setText(Html.fromHtml(news.getDescription(),Html.FROM_HTML_MODE_LEGACY));
        }else{
            description.setText(Html.fromHtml(news.getDescription()));
        }
        // Links in the parsed HTML only react to taps with this movement method set.
        description.setMovementMethod(LinkMovementMethod.getInstance());

        datePublished.setText(DateUtil.formatDate(news.getPublishDate()));
        Log2.log(TAG,"image::"+news.getImageUrl());
        if(!TextUtils.isEmpty(news.getImageUrl())){
            ImageLoader imageLoader=ImageLoader.getInstance();
            // The shared loader is given a default configuration on each call before ImageUtil
            // loads the picture into the view.
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            ImageUtil.loadPlaceholderImage(this,imageLoader,news.getImageUrl(),newsImage);
        }else {
            // With no image URL the view is removed from the layout instead of leaving an empty
            // area.
            newsImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // This must run before populateViews, which reads every field from this item.
        news=getIntent().getParcelableExtra("news_detail");
        populateViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow closes the screen, and the event still goes on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

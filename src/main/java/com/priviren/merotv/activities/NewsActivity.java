/*
 * Shows a paged list of news items fetched from a remote JSON endpoint, ten at a time. onCreate
 * builds the list and the views, then calls loadNews for the first page. The scroll listener set
 * up in initViews calls loadNews again with a larger offset once the last row is visible and the
 * server's reported count is above what is loaded. Each response is parsed in the task's result
 * callback, appended to newsList, and the adapter is told to redraw. The scroll listener, the
 * callback and the click handler all share offset, totalCount and newsList, and a tapped row opens
 * NewsDetailActivity.
 */
package com.priviren.merotv.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.merotv.R;
import com.priviren.merotv.adapters.NewsAdapter;
import com.priviren.merotv.listeners.ItemClickListener;
import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.models.NewsItem;
import com.priviren.merotv.tasks.HttpGetTask;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements ItemClickListener{

    private final static String TAG=NewsActivity.class.getSimpleName();

    private TextView errorText;
    /**
     * Start index of the page being requested. It moves in steps of 10 to match the limit in the
     * request URL, and it goes back by 10 when a later page fails.
     */
    private int offset=0;
    private NewsAdapter adapter;
    private List<NewsItem> newsList;
    private HttpGetTask fetchTask;
    /**
     * Total item count reported by the server in the latest response. It stays 0 until the first
     * response arrives, which keeps the scroll listener from paging before then.
     */
    private int totalCount=0;
    private ProgressBar loadingProgress,loadMoreProgress;

    private void initViews(){

        loadingProgress=(ProgressBar)findViewById(R.id.pb_loading);
        loadMoreProgress=(ProgressBar)findViewById(R.id.pb_loading_more);
        errorText=(TextView)findViewById(R.id.tv_error_message);

        RecyclerView rvNews=(RecyclerView)findViewById(R.id.rv_news);
        rvNews.setLayoutManager(new LinearLayoutManager(this));
        // newsList must already exist here, so onCreate creates it before calling initViews.
        adapter=new NewsAdapter(this,newsList,this);
        rvNews.setAdapter(adapter);
        rvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
                int lastVisiblePosition=layoutManager.findLastVisibleItemPosition();
                // The spinner check stops a second page request while one is running, because
                // showLoading makes loadMoreProgress visible for any offset above 0.
                if(lastVisiblePosition==newsList.size()-1&&loadMoreProgress.getVisibility()==View.GONE){
                      // Example: with a count of 25 and 20 rows loaded, the listener asks for
                      // offset 20. Once 25 are loaded, 25 > 25 is false and paging stops.
                      if(totalCount>newsList.size()) {
                          if (NetworkUtils.isNetworkAvailable(NewsActivity.this)) {
                              offset = offset + 10;
                              loadNews();
                          } else {
                              Toast.makeText(NewsActivity.this, getString(R.string.message_no_internet), Toast.LENGTH_SHORT).show();
                          }
                      }
                }
            }
        });
    }

    private void showLoading(){
         // Offset 0 means the first page, which uses the full-screen spinner; later pages use the
         // smaller load-more spinner.
         if(offset==0){
             loadingProgress.setVisibility(View.VISIBLE);
             loadMoreProgress.setVisibility(View.GONE);
         }else{
             loadingProgress.setVisibility(View.GONE);
             loadMoreProgress.setVisibility(View.VISIBLE);
         }
         errorText.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loadingProgress.setVisibility(View.GONE);
        loadMoreProgress.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    private void loadNews(){
        fetchTask=new HttpGetTask(new ResultListener() {
            @Override
            public void onResult(String response) {
                hideLoading();
                Log2.log(TAG,"response::"+response);
                try {
                    JSONObject responseObject=new JSONObject(response);
                    // A response without a "news" array gives null here, so the length check below
                    // throws and the catch branch reports the error.
                    JSONArray itemsArray=responseObject.optJSONArray("news");
                    totalCount=responseObject.optInt("count");
                    if (itemsArray.length()>0) {
                        // The page joins the list only once all its items are parsed, so a page that
                        // fails is retried without duplicates.
                        List<NewsItem> page=new ArrayList<>();
                        for (int i = 0; i < itemsArray.length(); i++) {
                            JSONObject currentObject=itemsArray.getJSONObject(i);
                            String title=currentObject.getString("title");
                            String description=currentObject.getString("description");
                            String author=currentObject.getString("author");
                            String date=currentObject.getString("publish_date");
                            String image=currentObject.getString("image");
                            NewsItem newsItem=new NewsItem(title,description,author,date,image);
                            page.add(newsItem);
                        }
                        newsList.addAll(page);
                        adapter.notifyDataSetChanged();
                    }else{
                        // Any empty page shows the no-news message, a later page included.
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.message_no_news));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // A failed first page leaves nothing to show, so the message takes its place.
                    // A failed later page keeps the loaded rows and undoes the offset step, so the
                    // next scroll asks for the same page again.
                    if(offset==0){
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getString(R.string.message_something_went_wrong));
                    }else{
                        offset=offset-10;
                        Toast.makeText(NewsActivity.this,getString(R.string.message_something_went_wrong),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onStarted() {
                showLoading();
            }
        });
        // The limit of 10 must match the offset step used in the scroll listener and in the error
        // rollback.
        fetchTask.execute(String.format("http://tv-api.example/apiV2/getNews?limit=%s&offset=%s",10,offset));
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes newsList, the list the adapter was built with.
        NewsItem newsItem=newsList.get(position);
        if(newsItem!=null){
            Intent intent=new Intent(NewsActivity.this,NewsDetailActivity.class);
            // NewsDetailActivity reads the item back under this same key.
            intent.putExtra("news_detail",newsItem);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_news);
        }
        newsList=new ArrayList<>();
        initViews();
        if(NetworkUtils.isNetworkAvailable(NewsActivity.this)){
            loadNews();
        }else {
            AlertDialog.Builder dialog=new AlertDialog.Builder(this,R.style.ThemeDialog);
            dialog.setMessage(getString(R.string.message_no_internet)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create().show();
            // Both spinners are hidden so only the dialog shows, and its OK button closes the
            // screen.
            loadingProgress.setVisibility(View.GONE);
            loadMoreProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(fetchTask!=null){
            // fetchTask holds only the latest request, and that is the one cancelled here.
            fetchTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}

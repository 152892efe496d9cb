/*
 * Shows news items in a RecyclerView. Each row has a title, an HTML description rendered as styled
 * text, a formatted publish date and an optional image. onCreateViewHolder and onBindViewHolder
 * delegate to createNewsViewHolder and bindNews. Row taps go to the ItemClickListener with the
 * row's bound position, and images load through the image loader singleton, which the constructor
 * initializes.
 */
package com.priviren.merotv.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priviren.merotv.R;
import com.priviren.merotv.listeners.ItemClickListener;
import com.priviren.merotv.models.NewsItem;
import com.priviren.merotv.utility.DateUtil;
import com.priviren.merotv.utility.ImageUtil;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private List<NewsItem> newsItems;
    private Context context;
    private ItemClickListener clickListener;
    private ImageLoader imageLoader;

    public NewsAdapter(Context context, List<NewsItem> newsItems, ItemClickListener clickListener) {
        this.context = context;
        this.newsItems = newsItems;
        this.clickListener = clickListener;

        // The same singleton that ChannelCategoryAdapter uses, initialized here with the default
        // configuration before any image is requested.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_news_item, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        bindNews(holder, position);
    }

    public void bindNews(NewsViewHolder holder, final int position) {
        NewsItem item = newsItems.get(position);

        holder.titleView.setText(item.getTitle());

        // API 24 and later use the fromHtml overload that takes flags; compact mode separates
        // block elements with single line breaks. Older releases offer only the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.descriptionView.setText(Html.fromHtml(item.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.descriptionView.setText(Html.fromHtml(item.getDescription()));
        }

        holder.dateView.setText(DateUtil.formatDate(item.getPublishDate()));

        // The handler keeps the position from bind time. If clickListener is null, taps do
        // nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });

        // A null or empty URL hides the image. VISIBLE is set explicitly because a recycled row
        // may have been hidden earlier.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageUtil.loadCenterCropImage(context, imageLoader, item.getImageUrl(), holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsViewHolder(parent, viewType);
    }

    /**
     * rootView is the whole row and is the view that receives taps.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView descriptionView;
        private TextView dateView;
        private ImageView imageView;

        NewsViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.tv_row_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_row_description);
            dateView = (TextView) itemView.findViewById(R.id.tv_row_publish_date);
            imageView = (ImageView) itemView.findViewById(R.id.iv_row_news);
        }
    }
}

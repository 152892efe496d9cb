/*
 * Renders a vertical list of channel categories, each shown as a title, a three-column GridLayout
 * of channel tiles and a toggle label. onCreateViewHolder inflates a category row, and
 * onBindViewHolder hands off to bindCategory, which sets the title and then calls bindChannels to
 * rebuild the whole grid from scratch. Tiles after the sixth start hidden. The toggle reveals
 * them, and while doing so it collapses every other holder recorded in the shared holders list, so
 * among those holders only one stays expanded. Tile sizes come from the screen width, not from the
 * grid's measured width.
 */
package com.priviren.merotv.adapters;

import android.content.Context;
import android.support.transition.TransitionManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priviren.merotv.R;
import com.priviren.merotv.models.Channel;
import com.priviren.merotv.models.ChannelCategory;
import com.priviren.merotv.utility.ImageUtil;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;
import com.priviren.merotv.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelCategoryAdapter extends RecyclerView.Adapter<ChannelCategoryAdapter.CategoryViewHolder> {
    private static final String TAG = "a";

    private List<ChannelCategory> channelCategories;
    private Context context;
    /**
     * Optional callback, told only when a category is expanded and never when one is collapsed.
     */
    private OnMoreClickListener listener;
    /**
     * Shared image loader singleton; the constructor initializes it with the default configuration
     * before any bind can request an image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Every holder passed to bindChannels is appended here, so a toggle's click handler can reach
     * rows other than its own and collapse them.
     */
    private List<CategoryViewHolder> holders;

    public ChannelCategoryAdapter(Context context, List<ChannelCategory> channelCategories, OnMoreClickListener listener) {
        this.context = context;
        this.channelCategories = channelCategories;
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
        this.listener = listener;
        holders = new ArrayList<>();
    }

    /**
     * Rebuilds the holder's grid for the given category. The position is captured by the toggle
     * handler and passed on to the listener. If the channel list is empty, the title, grid and
     * toggle are hidden instead.
     */
    private void bindChannels(final CategoryViewHolder holder, final ChannelCategory category, final int position) {
        if (category.getChannels().size() > 0) {
            // A recycled holder may have shown an empty category, which hid these.
            holder.categoryTitle.setVisibility(View.VISIBLE);
            holder.channelGrid.setVisibility(View.VISIBLE);
            // three channels per grid row
            int rowCount = category.getChannels().size() / 3;
            // Rounds up to whole rows: 7 channels give 7 / 3 = 2, plus 1 for the remainder, so 3
            // rows.
            if (category.getChannels().size() % 3 != 0) {
                rowCount++;
            }

            Log2.log(TAG, "Channel list size: " + category.getChannels().size() + " ROW COUNT: " + rowCount);

            // A recycled holder still carries another category's tiles, so those are removed
            // before the new row count is set.
            holder.channelGrid.removeAllViews();
            holder.channelGrid.setRowCount(rowCount);

            for (int i = 0; i < category.getChannels().size(); i++) {
                final Channel channel = (Channel) category.getChannels().get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.row_channel_list, holder.channelGrid, false);
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) ((LinearLayout) view.findViewById(R.id.ll_channel_row_container)).getLayoutParams();

                // The outer columns get 8dp on the screen side and 4dp on the inner side, and the
                // middle column gets 4dp on both sides. Neighbouring tiles therefore sit 4 + 4 =
                // 8dp apart, the same as the edge gaps.
                int column = i % 3;
                switch (column) {
                    case 0:
                        layoutParams.leftMargin = (int) NetworkUtils.dpToPx(context, 8);
                        layoutParams.rightMargin = (int) NetworkUtils.dpToPx(context, 4);
                        break;

                    case 1:
                        layoutParams.leftMargin = (int) NetworkUtils.dpToPx(context, 4);
                        layoutParams.rightMargin = (int) NetworkUtils.dpToPx(context, 4);
                        break;

                    default:
                        layoutParams.leftMargin = (int) NetworkUtils.dpToPx(context, 4);
                        layoutParams.rightMargin = (int) NetworkUtils.dpToPx(context, 8);
                }

                ImageView iv = (ImageView) view.findViewById(R.id.iv_channel);
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();

                // Screen width minus four 8dp gaps (two edges and two between tiles), split three
                // ways. If the screen is 1080px wide and dpToPx(8) is 24px, each tile is (1080 -
                // 96) / 3 = 328px wide and the image is 328 * 0.75 = 246px tall.
                int width = (int) ((NetworkUtils.getScreenWidth(context) - (NetworkUtils.dpToPx(context, 8) * 4)) / (float) 3);
                double height = width * 0.75;

                lParams.width = width;
                lParams.height = (int) height;
                iv.setLayoutParams(lParams);

                RelativeLayout rlImageContainer = (RelativeLayout) view.findViewById(R.id.rl_image_container);

                LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) rlImageContainer.getLayoutParams();
                // The image container gets the same computed width as the image, so the whole tile
                // matches the column width.
                width = (int) ((NetworkUtils.getScreenWidth(context) - (NetworkUtils.dpToPx(context, 8) * 4)) / (float) 3);
                llParams.width = width;
                rlImageContainer.setLayoutParams(llParams);

                ImageUtil.loadFitCenterImage(context, imageLoader, channel.getImageUrl(), iv);

                // Tile i goes to row i / 3 and column i % 3; for example, index 7 lands at row 2,
                // column 1.
                int row = i / 3;

                GridLayout.LayoutParams params = (GridLayout.LayoutParams) view.getLayoutParams();
                params.rowSpec = GridLayout.spec(row);
                params.columnSpec = GridLayout.spec(column);
                view.setLayoutParams(params);

                RelativeLayout rlHD = (RelativeLayout) view.findViewById(R.id.rl_hd);
                // The quality is compared without regard to letter case, so "HD" and "hd" both
                // show the badge.
                if (channel.getQuality().equalsIgnoreCase("hd")) {
                    rlHD.setVisibility(View.VISIBLE);
                } else {
                    rlHD.setVisibility(View.GONE);

                }

                // Tapping a tile only shows the channel's name as a toast.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast(context, channel.getName());
                    }
                });

                holder.channelGrid.addView(view);

                // only the first six channels stay visible until the category is expanded
                for (int x = 0; x < holder.channelGrid.getChildCount(); x++) {
                    // Index 5 is the sixth tile, so only children 6 and up are hidden.
                    if (x > 5) {
                        holder.channelGrid.getChildAt(x).setVisibility(View.GONE);
                    } else {
                        holder.channelGrid.getChildAt(x).setVisibility(View.VISIBLE);
                    }
                }

                // The toggle keeps no separate flag: its label text is its state, and the "more"
                // string means collapsed.
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A label equal to the "more" string means the row is collapsed, so this
                        // branch expands it.
                        if (holder.moreButton.getText().toString().equals(context.getResources().getString(R.string.more))) {

                            // Before expanding, every other recorded holder is cut back to its
                            // first six tiles and its label reset to "more".
                            for (CategoryViewHolder innerHolder : holders) {
                                if (innerHolder != holder) {
                                    for (int i = 6; i < innerHolder.channelGrid.getChildCount(); i++) {
                                        innerHolder.channelGrid.getChildAt(i).setVisibility(View.GONE);

                                    }

                                    innerHolder.moreButton.setText(context.getResources().getString(R.string.more));
                                }
                            }

                            holder.moreButton.setText(context.getResources().getString(R.string.less));

                            Log2.log(TAG, "holder.tvViewMore::" + holder.moreButton.getText().toString());
                            Log2.log(TAG, "more button clicked::expand more channels::position::+" + position);

                            // The transition is started before the visibility changes so that the
                            // grid animates the tiles it reveals.
                            TransitionManager.beginDelayedTransition(holder.channelGrid);

                            for (int i = 0; i < holder.channelGrid.getChildCount(); i++) {
                                Log2.log(TAG, "gridLayout child:visible[" + i + "]" + i);
                                holder.channelGrid.getChildAt(i).setVisibility(View.VISIBLE);
                            }

                            // The listener receives the toggle label view and the position this
                            // row was bound with.
                            if (listener != null) {
                                Log2.log(TAG, "more button clicked::listener::position::" + position);
                                listener.onMoreClick(holder.moreButton, position);
                            }
                        } else {
                            // Collapse: the label goes back to "more" and children 6 and up are
                            // hidden, leaving indices 0 to 5 visible.
                            holder.moreButton.setText(context.getResources().getString(R.string.more));

                            for (int i = 6; i < holder.channelGrid.getChildCount(); i++) {
                                holder.channelGrid.getChildAt(i).setVisibility(View.GONE);
                                Log2.log(TAG, "gridLayout child:invisible[" + i + "]" + i);
                            }
                        }
                    }
                });
            }

            // The button appears only when there is something to hide, that is, more than six
            // channels. The tiles start collapsed, so the label starts at "more".
            if (category.getChannels().size() > 6) {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.moreButton.setText(context.getResources().getString(R.string.more));
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }
        } else {
            holder.categoryTitle.setVisibility(View.GONE);
            holder.channelGrid.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        }

        // Recorded even for an empty category, so any later expand elsewhere still walks over this
        // holder.
        holders.add(holder);
    }

    @Override
    public int getItemCount() {
        return channelCategories.size();
    }

    /**
     * Inflated without attaching to the parent, since RecyclerView attaches its rows itself.
     */
    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_channel_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    public void bindCategory(CategoryViewHolder holder, int position) {
        ChannelCategory category = getCategory(position);
        holder.categoryTitle.setText(category.getTitle());
        bindChannels(holder, category, position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    /**
     * Delegates to List.get, so a position outside 0 to size - 1 throws IndexOutOfBoundsException.
     */
    public ChannelCategory getCategory(int position) {
        return channelCategories.get(position);
    }

    /**
     * Fired when a category is expanded; v is the toggle label.
     */
    public interface OnMoreClickListener {
        void onMoreClick(View v, int position);
    }

    /**
     * Looks up once the three views that bindChannels updates, so later binds don't search the
     * row's view tree again.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryTitle;
        private GridLayout channelGrid;
        private TextView moreButton;

        CategoryViewHolder(View itemView) {
            super(itemView);

            categoryTitle = (TextView) itemView.findViewById(R.id.tv_channel_category_title);
            moreButton = (TextView) itemView.findViewById(R.id.tv_more);
            channelGrid = (GridLayout) itemView.findViewById(R.id.gl_channel_container);
        }
    }
}

/*
 * Lists dashboard offers in a RecyclerView, each row showing a title, a subtitle, an icon from a
 * drawable resource and a separator line. Taps go to an optional OnOfferClickListener, which is
 * set after construction through setOfferClickListener; until it is set, taps are ignored. The
 * last row hides its separator so the list ends without a trailing line.
 */
package com.priviren.merotv.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.models.DashboardItem;

import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {
    private List<DashboardItem> offers;
    private Context context;
    /**
     * Null until setOfferClickListener is called. It can be set or replaced after rows are bound,
     * because the click handler reads the field at tap time.
     */
    private OnOfferClickListener offerClickListener;

    public OfferAdapter(Context context, List<DashboardItem> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    public OfferViewHolder createOfferViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_dashboard_offer, parent, false);
        return new OfferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        bindOffer(holder, position);
    }

    public void setOfferClickListener(OnOfferClickListener listener) {
        this.offerClickListener = listener;
    }

    public void bindOffer(OfferViewHolder holder, final int position) {
        DashboardItem item = getOffer(position);

        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
        // getIconRes must return a valid drawable resource id, or getDrawable throws
        // Resources.NotFoundException.
        holder.iconView.setImageDrawable(context.getResources().getDrawable(item.getIconRes()));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (offerClickListener != null) {
                    // Reports the position the row was bound with, not its current adapter
                    // position.
                    offerClickListener.onOfferClick(position);
                }
            }
        });

        // With 4 offers, only position 3 hides its separator. The else branch brings the separator
        // back on a row recycled from the last position.
        if (position == offers.size() - 1) {
            holder.separatorView.setVisibility(View.GONE);
        } else {
            holder.separatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOfferViewHolder(parent, viewType);
    }

    /**
     * Delegates to List.get, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public DashboardItem getOffer(int position) {
        return offers.get(position);
    }

    public interface OnOfferClickListener {
        void onOfferClick(int position);
    }

    /**
     * Caches the row's views once, when the holder is created.
     */
    class OfferViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView subtitleView;
        private ImageView iconView;
        private View separatorView;

        OfferViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_dashboard_offer_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_dashboard_offer_subtitle);
            iconView = (ImageView) itemView.findViewById(R.id.iv_dashboard_offer);
            separatorView = itemView.findViewById(R.id.view_separator);
        }
    }
}

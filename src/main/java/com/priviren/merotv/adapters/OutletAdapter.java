/*
 * Binds outlet rows with a rounded image, title, location, phone and an HTML description that
 * expands when the row is tapped. Every bound view holder is recorded in holders, so a tap can
 * collapse the description in all other rows before toggling its own with a delayed transition.
 * Call, navigate and item-click events go to optional listeners that are set through setters and
 * checked for null at click time.
 */
package com.priviren.merotv.adapters;

import android.content.Context;
import android.support.transition.TransitionManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priviren.merotv.R;
import com.priviren.merotv.models.Outlet;
import com.priviren.merotv.utility.HtmlUtil;
import com.priviren.merotv.utility.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class OutletAdapter extends RecyclerView.Adapter<OutletAdapter.OutletViewHolder> {

    private Context context;
    private List<Outlet> outlets;
    /**
     * Filled by onBindViewHolder on every bind, not only on creation, so a recycled holder is
     * added again each time it is rebound; no entries are removed.
     */
    private List<OutletViewHolder> holders;
    /**
     * A shared singleton loader from Universal Image Loader, passed in for each row's image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private CallListener callListener;
    private NavigateListener navigateListener;
    private ItemClickListener itemClickListener;

    public OutletAdapter(Context context, List<Outlet> outlets) {
        this.context = context;
        this.outlets = outlets;

        this.holders = new ArrayList<>();

        // Runs every time an adapter is constructed; because the loader is a singleton, each
        // instance configures the same object.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getItemCount() {
        return outlets.size();
    }

    @Override
    public OutletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.row_outlets, parent, false);
        return new OutletViewHolder(rowView);
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setNavigateListener(NavigateListener navigateListener) {
        this.navigateListener = navigateListener;
    }

    public void onBindViewHolder(final OutletViewHolder holder, final int position) {
        final Outlet outlet = getOutlet(position);
        ImageUtil.loadRoundedImage(context, imageLoader, outlet.getImageUrl(), holder.outletImage);
        holder.titleText.setText(outlet.getTitle());
        holder.locationText.setText(outlet.getLocation());
        holder.phoneText.setText(outlet.getPhone());

        // The description text is set on every bind but starts hidden, so expanding a row only
        // toggles its visibility.
        holder.descriptionText.setText(HtmlUtil.fromHtml(outlet.getDescription()));
        // A recycled row starts collapsed.
        holder.descriptionText.setVisibility(View.GONE);

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callListener != null)
                    callListener.onCall(outlet.getPhone());
            }
        });

        holder.navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigateListener != null)
                    navigateListener.onNavigate(outlet.getLatitude(), outlet.getLongitude());
            }
        });

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapse every other row, then toggle this row's description
                for (OutletViewHolder otherHolder : holders)
                    if (otherHolder != holder)
                        otherHolder.descriptionText.setVisibility(View.GONE);

                // Only expanding is animated. beginDelayedTransition must run before the
                // visibility change so the framework captures the earlier layout; collapsing
                // happens at once.
                if (holder.descriptionText.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(holder.rowLayout);
                    holder.descriptionText.setVisibility(View.VISIBLE);
                } else {
                    holder.descriptionText.setVisibility(View.GONE);
                }

                if (itemClickListener != null) {
                    // Reports holder.itemView rather than the tapped rowLayout, together with the
                    // position captured at bind time.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // Recording the holder lets taps on other rows reach it. For example, after positions 0, 1
        // and 2 are bound, tapping row 1 hides the descriptions in rows 0 and 2.
        holders.add(holder);
    }

    public Outlet getOutlet(int position) {
        return outlets.get(position);
    }

    /**
     * rowLayout is both the click target and the transition root; descriptionText is the part that
     * expands and collapses.
     */
    class OutletViewHolder extends RecyclerView.ViewHolder {

        private ImageView navigateButton;
        private ImageView callButton;
        private ImageView outletImage;

        private LinearLayout rowLayout;

        private TextView titleText;
        private TextView locationText;
        private TextView phoneText;
        private TextView descriptionText;


        OutletViewHolder(View itemView) {
            super(itemView);

            navigateButton = (ImageView) itemView.findViewById(R.id.iv_navigate);
            callButton = (ImageView) itemView.findViewById(R.id.iv_call);
            outletImage = (ImageView) itemView.findViewById(R.id.iv_outlet);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.ll_row_outlet);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            locationText = (TextView) itemView.findViewById(R.id.tv_outlet_location);
            phoneText = (TextView) itemView.findViewById(R.id.tv_outlet_phone);
            descriptionText = (TextView) itemView.findViewById(R.id.tv_description);
        }
    }

    /**
     * Receives the outlet's phone string when the call icon is tapped.
     */
    public interface CallListener {
        void onCall(String phone);
    }

    /**
     * Receives the outlet's latitude and longitude when the navigate icon is tapped.
     */
    public interface NavigateListener {
        void onNavigate(double latitude, double longitude);
    }

    /**
     * Receives the clicked item view and its bound position; OperatorAdapter uses this interface
     * too.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}

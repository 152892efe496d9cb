/*
 * Shows a list of packages as rows with title, cost, and SD and HD counts, and reports the tapped
 * position to an optional PackageListener. Each row's icon background comes from a fixed
 * three-drawable palette chosen by position, so neighbouring rows differ and the pattern repeats
 * every three rows. getPackage maps a reported position back to its package.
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
import com.priviren.merotv.models.Package;

import java.util.List;
import java.util.Locale;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

    private Context context;
    private List<Package> packages;
    private PackageListener packageListener;

    /**
     * Indexed by position % 3. For example, position 4 gives 4 % 3 = 1, the yellow drawable.
     * Adding an entry here also means changing that modulus in onBindViewHolder.
     */
    private final int[] backgroundResources = new int[]{
            R.drawable.ic_blue_tv,
            R.drawable.ic_yellow_tv,
            R.drawable.ic_green_tv
    };

    public PackageAdapter(Context context, List<Package> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.row_package_v2, parent, false);
        return new PackageViewHolder(rowView);
    }

    public void setPackageListener(PackageListener packageListener) {
        this.packageListener = packageListener;
    }

    public void onBindViewHolder(PackageViewHolder holder, final int position) {
        Package packageObj = getPackage(position);

        // Formatting with "%s" turns a null title into the text "null" instead of passing null to
        // setText.
        holder.titleText.setText(String.format(Locale.getDefault(), "%s", packageObj.getTitle()));
        // Shown as the plain String.valueOf of the cost, with no currency or locale formatting.
        holder.costText.setText(String.valueOf(packageObj.getCost()));
        // %d needs an integral count; a value of a non-integral type would throw
        // IllegalFormatConversionException during bind.
        holder.sdCountText.setText(String.format(Locale.getDefault(), "SD Count : %d", packageObj.getSdCount()));
        holder.hdCountText.setText(String.format(Locale.getDefault(), "HD Count: %d", packageObj.getHdCount()));
        // Cycle through the three background colours
        holder.packageImage.setBackgroundResource(backgroundResources[position % 3]);

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is reported, and the listener is looked up at click time, so it
                // may be set after binding.
                if (packageListener != null) packageListener.onPackageSelected(position);
            }
        });
    }

    public Package getPackage(int position) {
        return packages.get(position);
    }

    /**
     * Holds the row's views so binding does not search the layout each time; rowView is the whole
     * item and serves as the click target.
     */
    class PackageViewHolder extends RecyclerView.ViewHolder {

        private View rowView;

        private ImageView packageImage;

        private TextView titleText;
        private TextView costText;
        private TextView sdCountText;
        private TextView hdCountText;

        PackageViewHolder(View itemView) {
            super(itemView);

            rowView = itemView;

            titleText = (TextView) itemView.findViewById(R.id.tv_package_title);
            costText = (TextView) itemView.findViewById(R.id.tv_package_cost);
            sdCountText = (TextView) itemView.findViewById(R.id.tv_package_sd_count);
            hdCountText = (TextView) itemView.findViewById(R.id.tv_package_hd_count);

            packageImage = (ImageView) itemView.findViewById(R.id.iv_package);
        }
    }

    public interface PackageListener {
        void onPackageSelected(int position);
    }
}

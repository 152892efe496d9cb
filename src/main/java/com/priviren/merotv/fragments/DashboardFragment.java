/*
 * Builds the dashboard from three sources: a fixed list of four menu rows, the banners and the
 * packages. With a network it fetches banners and packages over HTTP; the banner reply refreshes
 * the SliderDao cache, and the slider always shows what is read back from that cache, so a failed
 * or empty fetch still shows the last stored banners. Without a network only cached banners appear
 * and the package list gets no adapter. Menu taps open a screen chosen by row position, package
 * taps open the package detail, and banner taps offer the banner's link in a chooser.
 */
package com.priviren.merotv.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priviren.merotv.R;
import com.priviren.merotv.activities.BalanceEnquiryActivity;
import com.priviren.merotv.activities.NewsActivity;
import com.priviren.merotv.activities.OffersActivity;
import com.priviren.merotv.activities.PackageDetailActivity;
import com.priviren.merotv.activities.SubscriptionActivity;
import com.priviren.merotv.adapters.OfferAdapter;
import com.priviren.merotv.adapters.PackageAdapter;
import com.priviren.merotv.customWidgets.sliders.Indicators.PagerIndicator;
import com.priviren.merotv.customWidgets.sliders.SliderLayout;
import com.priviren.merotv.customWidgets.sliders.SliderTypes.BaseSliderView;
import com.priviren.merotv.customWidgets.sliders.SliderTypes.ImageSliderView;
import com.priviren.merotv.database.operators.SliderDao;
import com.priviren.merotv.listeners.ResultListener;
import com.priviren.merotv.models.DashboardItem;
import com.priviren.merotv.models.Package;
import com.priviren.merotv.models.Slider;
import com.priviren.merotv.tasks.HttpGetTask;
import com.priviren.merotv.utility.JsonParser;
import com.priviren.merotv.utility.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard page: the banner slider (from the server, cached for offline use), the menu rows
 * and the packages, each opening its screen.
 */
public class DashboardFragment extends Fragment implements OfferAdapter.OnOfferClickListener, PackageAdapter.PackageListener {

    private SliderLayout bannerSlider;
    private PagerIndicator bannerIndicator;
    private RecyclerView packageList;
    private PackageAdapter packageAdapter;
    private SliderDao sliderDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bannerSlider = (SliderLayout) view.findViewById(R.id.sl_banner);
        bannerIndicator = (PagerIndicator) view.findViewById(R.id.pi_banner);
        // Created before either request starts, since the offline path and the banner reply both
        // read through it.
        sliderDao = new SliderDao(getActivity());

        // Row order matters: onOfferClick picks the screen by the tapped position, not by the
        // DashboardItem id, so these rows and that array must stay in the same order.
        List<DashboardItem> menuItems = new ArrayList<>();
        menuItems.add(new DashboardItem(1, getString(R.string.text_menu_news), getString(R.string.text_news_description), R.drawable.ic_news));
        menuItems.add(new DashboardItem(2, getString(R.string.text_menu_offers), getString(R.string.text_offers_description), R.drawable.ic_offers));
        menuItems.add(new DashboardItem(3, getString(R.string.text_menu_balance), getString(R.string.text_balance_description), R.drawable.ic_balance));
        menuItems.add(new DashboardItem(4, getString(R.string.text_menu_subscription), getString(R.string.text_subscription_description), R.drawable.ic_subscription));
        RecyclerView dashboardRecycler = (RecyclerView) view.findViewById(R.id.rv_dashboard);
        dashboardRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        dashboardRecycler.setNestedScrollingEnabled(false);
        OfferAdapter adapter = new OfferAdapter(getActivity(), menuItems);
        adapter.setOfferClickListener(this);
        dashboardRecycler.setAdapter(adapter);

        packageList = (RecyclerView) view.findViewById(R.id.rv_packages);
        packageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        packageList.setNestedScrollingEnabled(false);

        // The two requests run independently, and their replies may arrive in either order.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            new HttpGetTask(bannerCallback).execute("http://tv-api.example/apiV2/getBanners");
            new HttpGetTask(packageCallback).execute("http://tvapi.example/apiV2/getPackages");
        } else {
            showBanners(sliderDao.getAll());
        }
    }

    /**
     * A reply with banners replaces the cache; any other keeps the cached banners on screen.
     */
    private final ResultListener bannerCallback = new ResultListener() {
        @Override
        public void onResult(String result) {
            // If the fragment was detached before the reply came, nothing is touched.
            if (getActivity() == null) return;
            try {
                // The cache is cleared only when JsonParser.hasItems accepts the reply, so a reply
                // it rejects never empties the stored banners.
                if (JsonParser.hasItems(result)) {
                    JSONArray banners = new JSONArray(result);
                    sliderDao.clear();
                    for (int i = 0; i < banners.length(); i++) {
                        sliderDao.insert(JsonParser.parseBanner(banners.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after success and failure alike, showing whatever the cache now holds.
            showBanners(sliderDao.getAll());
        }

        @Override
        public void onStarted() {
        }
    };

    private final ResultListener packageCallback = new ResultListener() {
        @Override
        public void onResult(String result) {
            if (getActivity() == null) return;
            try {
                // Packages are not cached: a malformed reply throws before the adapter is set,
                // leaving the list empty.
                JSONArray packagesArray = new JSONArray(result);
                List<Package> packages = new ArrayList<>();
                for (int i = 0; i < packagesArray.length(); i++) {
                    packages.add(JsonParser.parsePackage(packagesArray.getJSONObject(i)));
                }
                // Each reply replaces the adapter; onPackageSelected reads from this field, so
                // package taps always index the latest list.
                packageAdapter = new PackageAdapter(getActivity(), packages);
                packageAdapter.setPackageListener(DashboardFragment.this);
                packageList.setAdapter(packageAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStarted() {
        }
    };

    private void showBanners(List<Slider> banners) {
        // Clearing first means a repeated call replaces the slides rather than adding to them.
        bannerSlider.removeAllSliders();
        for (final Slider banner : banners) {
            ImageSliderView sliderView = new ImageSliderView(getActivity());
            sliderView.setDescription(banner.getCaption());
            sliderView.setImageUrl(banner.getImagePath());
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // A banner with an empty link ignores taps.
                    if (!banner.getLink().isEmpty()) {
                        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink())), "Open with"));
                    }
                }
            });
            bannerSlider.addSlider(sliderView);
        }
        bannerSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        bannerSlider.setCustomIndicator(bannerIndicator);
        // 4000 ms between slides; this call is also what starts the advance loop.
        bannerSlider.setDuration(4000L);
    }

    @Override
    public void onOfferClick(int position) {
        // Indexed by row position: 0 news, 1 offers, 2 balance, 3 subscription, the order the rows
        // were added in.
        Class<?>[] screens = {NewsActivity.class, OffersActivity.class, BalanceEnquiryActivity.class, SubscriptionActivity.class};
        startActivity(new Intent(getActivity(), screens[position]));
    }

    @Override
    public void onPackageSelected(int position) {
        Intent intent = new Intent(getActivity(), PackageDetailActivity.class);
        // Position indexes the list of the adapter currently set on the package list.
        intent.putExtra("PACKAGE_DTO", packageAdapter.getPackage(position));
        startActivity(intent);
    }
}

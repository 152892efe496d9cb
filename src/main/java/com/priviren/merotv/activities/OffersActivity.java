/*
 * Shows offers as a full-height image slider, and tapping a slide opens its link through a browser
 * chooser. initViews sizes the slider, creates the local store and calls loadOffers, which picks
 * one source in turn: a single offer passed in the intent extras, a fresh download when the
 * network is up, or the offers kept in the local store. A successful download replaces the stored
 * offers, and a failed one falls back to them. The intent path, the cached paths and a download
 * with data call showOffers, which rebuilds the slides and hides the spinner.
 */
package com.priviren.merotv.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.priviren.merotv.R;
import com.priviren.merotv.customWidgets.sliders.Indicators.PagerIndicator;
import com.priviren.merotv.customWidgets.sliders.SliderLayout;
import com.priviren.merotv.customWidgets.sliders.SliderTypes.BaseSliderView;
import com.priviren.merotv.customWidgets.sliders.SliderTypes.ImageSliderView;
import com.priviren.merotv.database.operators.OfferDao;
import com.priviren.merotv.models.Offer;
import com.priviren.merotv.utility.Log2;
import com.priviren.merotv.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class OffersActivity extends AppCompatActivity {

    private final static String TAG = OffersActivity.class.getSimpleName();
    private SliderLayout slider;
    private PagerIndicator pagerIndicator;
    private OfferDao offerStore;
    /**
     * Offers from the latest download, replaced by a new list on each successful fetch.
     */
    private List<Offer> offers;

    private void showOffers(final List<Offer> offers) {
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
        // An empty list leaves the current slides untouched.
        if (offers.size() > 0) {
            // Clearing first keeps repeated calls from stacking old slides alongside new ones.
            slider.removeAllSliders();
            Log2.log("OffersActivity", String.valueOf(offers.size()));
            for (final Offer offer : offers) {
                ImageSliderView sliderView = new ImageSliderView(this);
                sliderView.setDescription(offer.getCaption());
                sliderView.setImageUrl(offer.getImagePath());
                if (offer.getLink() != null && !offer.getLink().startsWith("http://") && !offer.getLink().startsWith("https://")) {
                    offer.setLink(String.format("%s%s", "http://", offer.getLink()));
                }
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // offer is captured on each pass of the loop, so each slide opens its own
                        // link.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getLink()));
                        startActivity(Intent.createChooser(intent, "Open with"));
                    }
                });
                slider.addSlider(sliderView);
            }
            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomIndicator(pagerIndicator);
            slider.setDuration(3000L);
        }
    }

    private void initViews() {
        slider = (SliderLayout) findViewById(R.id.sl_offer);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pi_slider);
        // The slider and its container both get this height, and requestLayout makes the changed
        // layout params take effect.
        final int height = NetworkUtils.getScreenHeight(this);
        Log2.log(TAG, "height::" + height);
        slider = (SliderLayout) findViewById(R.id.sl_offer);
        slider.getLayoutParams().height = height;
        slider.requestLayout();
        offerStore = new OfferDao(this);
        offers = new ArrayList<>();
        RelativeLayout rlSlider = (RelativeLayout) findViewById(R.id.rl_sl_Offer);
        rlSlider.getLayoutParams().height = height;
        rlSlider.requestLayout();
        // This runs last because loadOffers needs offerStore and the slider set up above.
        loadOffers();
    }

    private void loadOffers() {
        // The presence of EXTRA_IMAGE alone decides whether the intent supplies the offer; the
        // caption and link may be null.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("EXTRA_IMAGE") != null) {
            String caption = getIntent().getStringExtra("EXTRA_CAPTION");
            String image = getIntent().getStringExtra("EXTRA_IMAGE");
            String link = getIntent().getStringExtra("EXTRA_LINK");
            // Built with id 0 and status true, and shown without touching the local store.
            Offer offer = new Offer(0, image, caption, link, true);
            findViewById(R.id.pb_loading).setVisibility(View.GONE);
            List<Offer> offersList = new ArrayList<>();
            offersList.add(offer);
            showOffers(offersList);
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            fetchOffersRemote();
        } else {
            // Offline, the stored offers are shown, or a no-internet dialog when the store is
            // empty.
            List<Offer> offers = offerStore.getAll();
            if (offers.size() > 0) {
                findViewById(R.id.pb_loading).setVisibility(View.GONE);
                showOffers(offerStore.getAll());
            } else {
                NetworkUtils.showNoInternetDialog(this);
            }
        }
    }

    private void fetchOffersRemote() {
        // Ion runs the request in the background and hands either the parsed JSON array or the
        // exception to onCompleted.
        Ion.with(this).load("http://tv-api.example/apiV2/getOffers").
                asJsonArray().
                setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // On an error, the offers of the last successful fetch are shown, or else a
                        // message.
                        if (e == null) {
                            if (result != null) {
                                boolean hasData = false;
                                if (result.size() > 0) {
                                    hasData = true;
                                }
                                // The store is cleared on every successful non-null response, an
                                // empty one included, so an empty answer also removes the stored
                                // offers.
                                offerStore.clear();
                                offers = new ArrayList<>();
                                Log2.log(TAG, "hasData" + hasData);
                                if (hasData) {
                                    for (int i = 0; i < result.size(); i++) {
                                        JsonObject object = result.get(i).getAsJsonObject();
                                        // The server sends id and status as strings. Status "1"
                                        // maps to true, and any other value maps to false.
                                        int id = Integer.parseInt(object.get("id").getAsString());
                                        String image = object.get("image").getAsString();
                                        String caption = object.get("caption").getAsString();
                                        String link = object.get("link").getAsString();
                                        boolean status = object.get("status").getAsString().equals("1");
                                        Offer offer = new Offer(id, image, caption, link, status);
                                        // Each offer is stored as it is parsed, so the store
                                        // mirrors this download for later offline use.
                                        offerStore.insert(offer);
                                        offers.add(offer);
                                    }
                                    Log2.log(TAG, "offers size::" + offers.size());
                                    // Slides are not built when the screen is already closing by
                                    // the time the response arrives.
                                    if (!isFinishing()) {
                                        showOffers(offers);
                                    }
                                } else {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(OffersActivity.this, R.style.ThemeDialog);
                                    dialog.setMessage("No offers found")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // With no offers there is nothing to show, so OK
                                                    // closes the screen.
                                                    finish();
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                }
                            }
                        } else {
                            findViewById(R.id.pb_loading).setVisibility(View.GONE);
                            List<Offer> cached = offerStore.getAll();
                            if (cached.size() > 0) {
                                showOffers(cached);
                            } else {
                                Toast.makeText(OffersActivity.this, getString(R.string.message_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            // Returning true marks the up press as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

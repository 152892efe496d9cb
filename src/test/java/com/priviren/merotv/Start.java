/*
 * Drives the app screen by screen, guided by JVM system properties. run first shapes the device
 * and picks the first Intent. open, settle and follow then keep a stack of running screens: each
 * started screen is pushed, and each finished one is popped, with its result handed to the screen
 * below. await and waiting decide when a screen has gone quiet, and show prints its text and saves
 * a picture. find, collect and text walk the view tree, so steps can name views by id or by text.
 */
package com.priviren.merotv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.messaging.RemoteMessage;
import com.koushikdutta.ion.Ion;
import com.priviren.merotv.fcm.AppFirebaseInstanceIDService;
import com.priviren.merotv.fcm.AppFirebaseMessagingService;
import com.priviren.merotv.utility.AppPrefs;

import melderel.checkOut.CheckOutActivity;
import melderel.checkOut.api.Config;
import melderel.utils.Store;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric on the stand-in backend. It launches the manifest's
 * launcher activity, or -Dactivity=CLASS with -Dextras="key=value;key2=new:pkg.Class(arg,...)", follows the screens it opens
 * until they settle, then runs -Dsteps (separated by ";": "click:TEXT_OR_ID", "click:TEXT#2" for its second match, "type:ID=TEXT", "select:ID=ITEM" in a spinner,
 * "back", "grant" or "deny" the last permission request, "query:TEXT" in the toolbar's search,
 * "scroll:ID" scrolls a list or scroll view to its end, "marker:TITLE" taps a map marker, "result:FILE" answers the last request for a picked file,
 * "open:CLASS" opens another screen, "drawer" opens the navigation drawer). -Dpush="notification_type=news|title=T|..." hands that push to
 * the messaging service and opens what its notification opens; -DrefreshToken=true refreshes the
 * push token first.. -Dpermissions=ACCESS_FINE_LOCATION,...
 * grants permissions first, -Dlocation=LAT,LNG sets the device's last fix, -Dgps=off turns GPS off and
 * -Doffline=true takes the network away, -Dfacebook=ID,FIRST,MIDDLE,LAST,EMAIL registers the account
 * that Facebook login signs in, -Dcheckout=KEY,AMOUNT,PRODUCT stores a checkout Config and opens the
 * checkout screen. After each step it prints the screen's visible text and writes a PNG to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Stack of running screens; the last one is current. intents[i] is the Intent that opened
     * screens[i], and it is needed to return a result to the screen below.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    /**
     * Counts the pictures taken; it numbers the PNG files 01, 02 and so on.
     */
    private int shot;
    /**
     * The toast printed last, kept so that show prints each toast only once.
     */
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Each name gets the android.permission. prefix, so CAMERA grants
        // android.permission.CAMERA. The default empty value splits to one empty name, which is
        // skipped.
        for (String permission : System.getProperty("permissions", "").split(",")) {
            if (!permission.isEmpty()) shadowOf(app).grantPermissions("android.permission." + permission);
        }
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS stays on for any value except exactly "off".
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, !System.getProperty("gps", "on").equals("off"));
        if (!System.getProperty("location", "").isEmpty()) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // -Dlocation=27.7,85.3 gives latitude 27.7 and longitude 85.3; both parts are
            // required.
            fix.setLatitude(Double.parseDouble(System.getProperty("location").split(",")[0]));
            fix.setLongitude(Double.parseDouble(System.getProperty("location").split(",")[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        if (Boolean.getBoolean("offline")) {
            // With no active network, NetworkUtil.isNetworkAvailable returns false.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("activity", "");
        // Without -Dactivity, the first launcher activity of the app's own package is used; if
        // none is found, get(0) throws.
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            name = launchers.get(0).activityInfo.name;
        }
        for (String extra : System.getProperty("extras", "").split(";")) {
            // Skips empty and malformed entries. The key ends at the first =, so a=b=c gives the
            // key a and the value b=c.
            if (!extra.contains("=")) continue;
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            // A new: value is built by create and must be Parcelable, or the cast throws.
            if (value.startsWith("new:")) intent.putExtra(key, (Parcelable) create(value.substring(4)));
            else intent.putExtra(key, value);
        }
        if (!System.getProperty("facebook", "").isEmpty()) {
            // The -1 limit keeps trailing empty fields, so ID,A,,C, still yields five parts; only
            // an empty email becomes null.
            String[] account = System.getProperty("facebook").split(",", -1);
            FacebookSdk.registerAccount(account[0], account[1], account[2], account[3], account[4].isEmpty() ? null : account[4]);
        }
        if (!System.getProperty("checkout", "").isEmpty()) {
            // The caller's part of a checkout: store a Config, then open the checkout screen.
            String[] checkout = System.getProperty("checkout").split(",", 3);
            // The limit of 3 lets the product name hold commas, so K1,250,Tea, large gives the
            // product "Tea, large". Store keeps this same instance, so its transient listener
            // stays set.
            Store.setConfig(new Config(checkout[0], checkout[1], checkout[2], new Config.OnCheckOutListener() {
                @Override
                public void onError(String errorCode, String message) {
                    System.out.println("[checkout listener: " + errorCode + " " + message + "]");
                }
            }));
            // Replaces the launch intent, so -Dextras and -Dactivity have no effect on this start,
            // though a push below can still replace it.
            intent = new Intent(app, CheckOutActivity.class);
        }
        if (Boolean.getBoolean("refreshToken")) {
            // The service is created and its callback is called directly.
            Robolectric.buildService(AppFirebaseInstanceIDService.class).create().get().onTokenRefresh();
            System.out.println("[stored push token " + AppPrefs.getFcmToken(app) + "]");
        }
        if (!System.getProperty("push", "").isEmpty()) {
            RemoteMessage.Builder message = new RemoteMessage.Builder("push");
            // Pairs are split on |, escaped because split takes a regex. Each pair must contain =,
            // and its key ends at the first one.
            for (String pair : System.getProperty("push").split("\\|")) {
                message.addData(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
            List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            System.out.println("[" + posted.size() + " notification(s) posted]");
            // With no notification posted, the run ends here, before any screen opens or any step
            // runs.
            if (posted.isEmpty()) return;
            Notification notification = posted.get(posted.size() - 1);
            System.out.println("[notification on channel " + notification.getChannelId() + ": "
                    + notification.extras.get(Notification.EXTRA_TITLE) + " / " + notification.extras.get(Notification.EXTRA_TEXT)
                    + (notification.extras.get(Notification.EXTRA_PICTURE) != null ? " (with picture)" : "") + "; tapping it]");
            // The tap opens the notification's saved intent only when -Dactivity is not set; that
            // saved intent also overrides the checkout intent.
            if (System.getProperty("activity", "").isEmpty()) intent = shadowOf(notification.contentIntent).getSavedIntent();
        }
        // Launcher and -Dactivity intents have no component yet; an intent that already names one
        // is kept as it is.
        if (intent.getComponent() == null) intent.setClassName(RuntimeEnvironment.getApplication(), name);
        open(intent);
        for (String step : System.getProperty("steps", "").split(";")) {
            // The default empty property and doubled separators give empty steps, which are
            // skipped.
            if (step.isEmpty()) continue;
            System.out.println("\n>>> " + step);
            // Top of the stack. Steps that search for views use root instead, which prefers a
            // showing dialog.
            Activity activity = current();
            if (step.equals("grant") || step.equals("deny")) {
                // Requires an earlier permission request by this screen.
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, step.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // On grant, the app's permissions are updated too, so later permission checks
                // agree with the answer delivered below.
                if (step.equals("grant")) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            } else if (step.equals("back")) {
                // A showing dialog is closed before the screen itself gets the back press.
                if (dialog() != null) dialog().dismiss(); else activity.onBackPressed();
            } else if (step.equals("drawer")) {
                ((DrawerLayout) find(activity.getWindow().getDecorView(), "drawer_layout")).openDrawer(Gravity.START);
            } else if (step.startsWith("open:")) {
                // open settles on its own, so the shared settle below is skipped.
                open(new Intent().setClassName(activity, step.substring(5)));
                continue;
            } else if (step.startsWith("result:")) {
                // Answers the next activity started for a result with RESULT_OK and a file Uri,
                // the path resolved against the working directory; result:photo.jpg names
                // photo.jpg in that directory.
                ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(step.substring(7)).getAbsoluteFile())));
            } else if (step.startsWith("select:")) {
                String[] parts = step.substring(7).split("=", 2);
                AdapterView<?> list = (AdapterView<?>) find(root(), parts[0]);
                for (int i = 0; i < list.getCount(); i++) {
                    // The adapter builds each row fresh so its text can be read. Every match is
                    // selected in turn, so the last match wins.
                    if (text(list.getAdapter().getView(i, null, list)).trim().equals(parts[1])) list.setSelection(i);
                }
            } else if (step.startsWith("scroll:")) {
                // Scrolls again while the list grows, as pages that the end asks for arrive.
                View list = find(root(), step.substring(7));
                // A list of 20 rows returns 19; after await, a newly loaded page makes it 39, and
                // a repeat of 39 stops the loop. An empty list returns -1, equal to the start
                // value, so no waiting happens.
                for (int end = scrollToEnd(list), before = -1; end != before; end = scrollToEnd(list)) {
                    before = end;
                    await();
                }
            } else if (step.startsWith("query:")) {
                Toolbar toolbar = (Toolbar) find(activity.getWindow().getDecorView(), "toolbar");
                for (int i = 0; i < toolbar.getMenu().size(); i++) {
                    MenuItem item = toolbar.getMenu().getItem(i);
                    if (item.getActionView() instanceof SearchView) {
                        // Every search action view is expanded and given the text without
                        // submitting it, so only text-change listeners see the query.
                        item.expandActionView();
                        ((SearchView) item.getActionView()).setQuery(step.substring(6), false);
                    }
                }
            } else if (step.startsWith("marker:")) {
                GoogleMap map = ((MapView) find(activity.getWindow().getDecorView(), "map")).getMap();
                // Iterates over a copy, so a click that adds or removes markers cannot disturb the
                // loop.
                for (Marker marker : new ArrayList<>(map.getMarkers())) {
                    if (marker.getTitle().equals(step.substring(7))) {
                        View window = map.performMarkerClick(marker);
                        if (window != null) System.out.println("--- info window\n" + text(window));
                    }
                }
            } else if (step.startsWith("type:")) {
                // Splits at the first =, so the typed text may itself contain =.
                String[] parts = step.substring(5).split("=", 2);
                ((EditText) find(root(), parts[0])).setText(parts[1]);
            } else if (step.startsWith("click:")) {
                View view = find(root(), step.substring(6));
                // Climbs from the matched view to the first clickable ancestor. click:NAME on a
                // BankListAdapter row therefore reaches its itemView, which setOnClickListener
                // made clickable. The climb stops below an AdapterView or at the root.
                while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // A row of an AdapterView fires the item click listener with its position instead
                // of performClick.
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    list.performItemClick(view, list.getPositionForView(view), 0);
                } else {
                    view.performClick();
                }
            }
            // Runs after every step, including a step of unknown form that did nothing.
            settle();
        }
    }

    /** Builds "pkg.Class(arg,arg,...)" with its public constructor of that many arguments. */
    private static Object create(String spec) throws Exception {
        // Arguments are the text between the first ( and the last ), split with -1 so empty ones
        // stay. pkg.Item(3,true,Tea) against (int, boolean, String) yields 3, true and "Tea".
        String[] args = spec.substring(spec.indexOf('(') + 1, spec.lastIndexOf(')')).split(",", -1);
        // Takes the first public constructor with the same argument count. getConstructors returns
        // them in no fixed order, so overloads with an equal count are not told apart.
        for (Constructor<?> constructor : Class.forName(spec.substring(0, spec.indexOf('('))).getConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != args.length) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Only int, long, double and boolean are parsed. Any other parameter gets the text
                // itself, or null for the word null.
                values[i] = types[i] == int.class ? Integer.valueOf(args[i]) : types[i] == long.class ? Long.valueOf(args[i])
                        : types[i] == double.class ? Double.valueOf(args[i]) : types[i] == boolean.class ? Boolean.valueOf(args[i])
                        : args[i].equals("null") ? null : args[i];
            }
            return constructor.newInstance(values);
        }
        throw new IllegalArgumentException("no constructor for " + spec);
    }

    private Activity current() {
        return screens.get(screens.size() - 1).get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts; a dismissed latest dialog gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        // While a dialog shows, steps that search from root, the quiet check in await and the
        // picture all look only inside it.
        return dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the new screen through to resumed and visible before it is pushed. The
        // Intent is pushed alongside it, keeping both lists aligned.
        screens.add(Robolectric.buildActivity(type, intent).setup());
        intents.add(intent);
        settle();
    }

    /** Waits for the screen to settle, then shows it. */
    private void settle() throws Exception {
        await();
        // A screen that finished during the wait is popped, and its result is offered to the
        // screen below.
        if (!screens.isEmpty() && current().isFinishing()) {
            System.out.println("[" + current().getClass().getSimpleName() + " finished, result " + shadowOf(current()).getResultCode()
                    + (shadowOf(current()).getResultIntent() != null ? " " + shadowOf(current()).getResultIntent().getExtras() : "") + "]");
            Activity finished = current();
            Intent request = intents.remove(intents.size() - 1);
            screens.remove(screens.size() - 1);
            try {
                // receiveResult throws when the request was not started for a result, and current
                // throws when no screen is left. Both are RuntimeExceptions, so both are caught.
                shadowOf(current()).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // the screen was not opened for a result, or was the first one
            }
            // If the finished screen started another screen, that screen has already been opened.
            // Otherwise the screen revealed below is settled and shown.
            if (!follow(finished) && !screens.isEmpty()) settle();
            return;
        }
        if (screens.isEmpty()) return;
        show();
        // A settled screen may have started another screen, which is then opened and settled in
        // turn.
        follow(current());
    }

    /** Runs the looper until the text on screen stays the same for a while and no request waits. */
    private void await() throws Exception {
        // Each round advances the main looper by 100 ms and sleeps 100 ms of real time so
        // background threads can run. 15 quiet rounds in a row, at least 1.5 s, end the wait, and
        // 20 s end it in any case.
        String before = null;
        int still = 0;
        for (long end = System.currentTimeMillis() + 20000; still < 15 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            String now = text(root());
            // A round counts as quiet only if the text is unchanged, no ProgressDialog shows and
            // nothing waits; any other round resets the count to 0.
            still = now.equals(before) && !(dialog() instanceof ProgressDialog) && !waiting() ? still + 1 : 0;
            before = now;
        }
    }

    /** True while a request of the app waits for its answer: an AsyncTask, an Ion request of the screen, a checkout call. */
    private boolean waiting() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) return true;
        if (!screens.isEmpty() && Ion.getDefault(current()).getPendingRequestCount(current()) > 0) return true;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // MelderelApiFactory.observe runs checkout calls on RxIoScheduler threads. Idle pool
            // threads wait instead of running, so a RUNNABLE one is doing work.
            if (thread.getName().startsWith("RxIoScheduler") && thread.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    /** Scrolls a list to its last item, or a scroll view to its bottom; returns that item or edge. */
    private static int scrollToEnd(View view) {
        // For an empty list this last position is -1.
        if (view instanceof RecyclerView) {
            int last = ((RecyclerView) view).getAdapter().getItemCount() - 1;
            ((RecyclerView) view).scrollToPosition(last);
            return last;
        }
        if (view instanceof AdapterView) {
            int last = ((AdapterView<?>) view).getCount() - 1;
            ((AdapterView<?>) view).setSelection(last);
            return last;
        }
        // Any other view is taken as a ViewGroup whose first child is the scrolled content, as in
        // a ScrollView. Scrolling to that child's height reaches the bottom, and scrollY reports
        // the offset actually reached.
        view.scrollTo(0, ((ViewGroup) view).getChildAt(0).getHeight());
        return view.getScrollY();
    }

    /** Opens the app screen that the activity started, or prints the outside intent; true if one opened. */
    private boolean follow(Activity activity) throws Exception {
        // Takes the next started intent off the queue, so one call follows at most one start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return false;
        // Only explicit intents into the app's own package are opened. Implicit ones, such as a
        // share chooser, are printed along with the intent they wrap in EXTRA_INTENT.
        if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
            System.out.println("[opens " + next.getComponent().getShortClassName() + "]");
            open(next);
            return true;
        }
        Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("[intent " + next.getAction() + " " + next.getDataString() + (inner != null ? " with "
                + inner.getAction() + " " + inner.getDataString() : "") + (next.getComponent() != null ? " to " + next.getComponent() : "") + "]");
        return false;
    }

    private void show() throws Exception {
        Activity activity = current();
        System.out.println("\n=== " + activity.getClass().getSimpleName() + (dialog() != null ? " (dialog)" : ""));
        System.out.println(text(activity.getWindow().getDecorView()));
        if (dialog() != null) System.out.println("--- dialog\n" + text(dialog().getWindow().getDecorView()));
        Toast latest = ShadowToast.getLatestToast();
        // A toast with a custom view is read from that view; otherwise the shadow's stored text is
        // used.
        String toast = latest == null ? null : latest.getView() != null ? text(latest.getView()).trim() : ShadowToast.getTextOfLatestToast();
        // Compared by identity with the last toast seen, so a toast already printed is not printed
        // again by a later show.
        if (toast != null && latest != lastToast) System.out.println("--- toast: " + toast);
        lastToast = latest;
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter runs across screens: a third picture, taken on MainActivity, is
        // 03-MainActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        View view = root();
        // The bitmap is at least 1x1, because a view not yet laid out has a width or height of 0
        // and createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // With a dialog showing, the screen is drawn first and the dialog over it, on a canvas
        // sized to the dialog.
        if (dialog() != null) activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + file + ")");
    }

    private static String text(View view) {
        // An invisible view hides its whole subtree, as in collect, so only what shows can be
        // found by its text.
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (view instanceof MapView) {
            GoogleMap map = ((MapView) view).getMap();
            // A map is summed up by its camera target, its circle and route-line counts and its
            // marker titles, which marker: steps match.
            b.append("[map: camera ").append(map.getCameraPosition().target).append(", ").append(map.getCircles().size())
                    .append(" circle(s), ").append(map.getPolylines().size()).append(" route line(s), markers:");
            for (Marker marker : map.getMarkers()) b.append(" '").append(marker.getTitle()).append("'");
            b.append("]\n");
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getError() != null)) {
            // Check boxes and switches print (x) when checked and ( ) when not; EditText content
            // is bracketed, and an error follows after !.
            if (view instanceof CompoundButton) b.append(((CompoundButton) view).isChecked() ? "(x) " : "( ) ");
            b.append(view instanceof EditText ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
            if (((TextView) view).getError() != null) b.append("  ! ").append(((TextView) view).getError());
            b.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    /** The view whose id name or text is key, the first one that scrolling brings on screen before others; "key#2" is its second match of all. */
    private static View find(View view, String key) {
        List<View> found = new ArrayList<>();
        String name = key.contains("#") ? key.substring(0, key.lastIndexOf('#')) : key;
        collect(view, name, found);
        // #n is 1-based and counts matches in tree order without scrolling: OK#2 picks
        // found.get(1).
        if (key.contains("#")) return found.get(Integer.parseInt(key.substring(key.lastIndexOf('#') + 1)) - 1);
        for (View match : found) {
            Rect rect = new Rect(0, 0, match.getWidth(), match.getHeight());
            // Asks the scrolling parents to bring the view in at once; getGlobalVisibleRect then
            // tells whether any part of it is on screen.
            match.requestRectangleOnScreen(rect, true);
            if (match.getGlobalVisibleRect(rect)) return match;
        }
        // With no match at all, this get throws IndexOutOfBoundsException.
        return found.get(0);
    }

    private static void collect(View view, String key, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = null;
        try {
            // Views without an id are skipped. An id with no resource entry makes
            // getResourceEntryName throw, and that exception is ignored.
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (Exception ignored) {
        }
        // Text must match in whole and with the same case. A parent is added before its children,
        // which gives tree order.
        if (key.equals(id) || view instanceof TextView && ((TextView) view).getText().toString().equals(key)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), key, found);
        }
    }

}

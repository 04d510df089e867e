/*
 * App-wide helper reached as ToastUtils.x(..) or ToastUtils.getInstance().x(..): toasts, logging,
 * resource access (dimensions in px, colours, strings), screen and bar sizes, the clipboard,
 * amount formatting, network/VPN checks, the last known location, and the build's mode flags.
 * Toasts may be asked for from any thread; they are shown on the main thread.
 */
package com.selmerel.yousheng.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selmerel.yousheng.BaseApplication;

import java.math.BigDecimal;

/**
 * The mode flags live on a lazily built singleton, while every helper is static and fetches the
 * application context through BaseApplication on each call, so the application instance must exist
 * before the helpers are used.
 */
public class ToastUtils {

    /**
     * The single log tag for every logging method except logWithTag, so filtering on it catches
     * all logs written from here.
     */
    private static final String TAG = "yousheng";

    private static ToastUtils instance;

    /**
     * Debuggable build: test hosts, debug logs and debug-only features.
     */
    public boolean debug;
    /**
     * Debug-only room features (FunChatRoomAct, FunChatAct).
     */
    public boolean debugMode;
    /**
     * Debug toasts and the Flutter test mode.
     */
    public boolean toastOnDebug;
    public boolean isTest;
    /**
     * Hides the room background choice.
     */
    public boolean restricted;
    /**
     * Store-review mode: the home icon row is hidden and the banner is static.
     */
    public boolean auditMode;

    /**
     * One shared Config, made when the class loads and never replaced; getConfig returns this same
     * object, so a switch set through it is seen by every caller.
     */
    private static final Config config = new Config();

    /**
     * Feature switches of the Mine tab.
     */
    public static class Config {
        public boolean simpleMode;
        public boolean useFlutter;
        public boolean showChannel;
    }

    /**
     * Bound to the main looper when the class loads, so showToast can post to it from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads the debuggable flag once, and debugMode and toastOnDebug copy it, so all three start
     * equal; with no application instance yet, all three stay false.
     */
    private ToastUtils() {
        Context context = BaseApplication.getInstance();
        if (context != null) {
            debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        debugMode = debug;
        toastOnDebug = debug;
    }

    public static ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public static Config getConfig() {
        return config;
    }

    /**
     * Looked up on each call rather than cached, so each helper uses the application instance
     * current at that moment.
     */
    private static Context context() {
        return BaseApplication.getInstance();
    }

    private static Resources resources() {
        return context().getResources();
    }

    //region toasts

    public static void showToast(Object msg) {
        if (msg == null) {
            return;
        }
        // A null message is dropped above; any other object becomes text through String.valueOf
        // (an Integer 5 gives "5"), and empty text is dropped too.
        final String text = String.valueOf(msg);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper, because a Toast needs a thread with a looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * show and the four names after it all forward to showToast, so each gives a short toast with
     * the same checks; showTitledToast adds no title.
     */
    public static void show(String msg) {
        showToast(msg);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static void toast(String msg) {
        showToast(msg);
    }

    public static void showPlainToast(String msg) {
        showToast(msg);
    }

    public static void showTitledToast(String msg) {
        showToast(msg);
    }

    //endregion

    //region logging

    public static void log(Object msg) {
        // log, logMessage, logDebug and debug write at debug level, logInfo at info, printLog at
        // verbose and logError at error, all under TAG.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logMessage(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void printLog(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logWithTag(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    //endregion

    //region resources

    public static int getDimen(int resId) {
        // getDimensionPixelSize rounds to whole pixels and keeps a non-zero size at least one
        // pixel; the seven names after this one return the same value.
        return resources().getDimensionPixelSize(resId);
    }

    public static int getDimenPx(int resId) {
        return getDimen(resId);
    }

    public static int dimenPx(int resId) {
        return getDimen(resId);
    }

    public static int getDimension(int resId) {
        return getDimen(resId);
    }

    public static int getDimensionPixel(int resId) {
        return getDimen(resId);
    }

    public static int getDimensionPixels(int resId) {
        return getDimen(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return getDimen(resId);
    }

    public static int getDimensionPixelSize2(int resId) {
        return getDimen(resId);
    }

    /**
     * ContextCompat resolves the colour on every API level against the application context;
     * getColor2 makes the same call.
     */
    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static int getColor2(int resId) {
        return getColor(resId);
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getString2(int resId) {
        return getString(resId);
    }

    //endregion

    //region screen

    /**
     * The screen's height in px when height is true, else its width.
     */
    public static int getScreenDimension(Activity activity, boolean height) {
        // Display.getSize gives the app's usable area, which can leave out system bars, so it is
        // not always the full physical screen.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return height ? size.y : size.x;
    }

    public static int getScreenSize(Activity activity, boolean height) {
        return getScreenDimension(activity, height);
    }

    public static int getScreenWidth(Activity activity, boolean height) {
        return getScreenDimension(activity, height);
    }

    public static int getScreenHeight(Activity activity) {
        return getScreenDimension(activity, true);
    }

    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    public static int getStatusBarHeight(Activity activity) {
        return getStatusBarHeight();
    }

    public static int getNavigationBarHeight(Activity activity) {
        return systemDimen("navigation_bar_height");
    }

    /**
     * Looks up a framework dimen by name. getIdentifier gives 0 when the device has no such
     * resource, and 0 px is returned then.
     */
    private static int systemDimen(String name) {
        Resources res = resources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    //endregion

    //region clipboard

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyText(String text) {
        copyToClipboard(text);
    }

    /**
     * The text on the clipboard, or "" when there is none.
     */
    public static String getClipboardText() {
        ClipboardManager cm = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Checks that there is a clip with at least one item before reading item 0, so an empty
        // clipboard gives "" instead of an exception.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns URI or intent items into text, so the result need not be typed
        // text.
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context());
        return text == null ? "" : text.toString();
    }

    //endregion

    //region numbers

    /**
     * An amount without trailing zeros: 6.0 gives "6", 6.50 gives "6.5".
     */
    public static String formatAmount(double amount) {
        // Passing through String.valueOf keeps the double's short printed form, so 0.1 stays
        // "0.1". toPlainString avoids exponent form: 100.0 strips to 1E+2 but prints "100". NaN or
        // an infinite amount throws NumberFormatException.
        return new BigDecimal(String.valueOf(amount)).stripTrailingZeros().toPlainString();
    }

    public static String formatNumber(double number) {
        return formatAmount(number);
    }

    //endregion

    //region network

    public static boolean isNetworkUnavailable(Context context) {
        return !NetworkUtil.isConnected();
    }

    /**
     * Whether the active network runs through a VPN.
     */
    public static boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork needs API 23, so older devices always report no VPN.
        if (cm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    //endregion

    /**
     * The last known position as {latitude, longitude}, or null without the location permission
     * or a known position.
     */
    public static double[] getLocation() {
        Context context = context();
        // Either the fine or the coarse permission is enough; null is returned only when both are
        // denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            // Scans enabled providers only and keeps the newest fix, so a fix at time 2000 wins
            // over one at 1500.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : new double[]{best.getLatitude(), best.getLongitude()};
    }
}

package com.solvivex.pornblocker.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.databinding.ActivityFullScreenBinding;
import com.solvivex.pornblocker.databinding.LayoutPinProtectOverlayBinding;
import com.solvivex.pornblocker.databinding.LayoutThriveOverlayBinding;
import com.solvivex.pornblocker.model.Thrive;
import com.solvivex.pornblocker.service.asynctask.FetchAccessibilityInterceptAsyncTask;
import com.solvivex.pornblocker.service.asynctask.PinProtectTimerAsyncTask;
import com.solvivex.pornblocker.ui.EnterPinActivity;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.PreferenceUtil;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Guards PIN-protected settings and uninstall screens, enforces the new app lock, sends browsers
 * back from intercepted words, and draws the panic and thrive overlays that the overlay services
 * request through App.getShowOverlayValue() (an accessibility overlay needs no draw-over-apps
 * permission).
 */
public class MyAccessibilityService extends AccessibilityService {
    /** Screens from which the app's protection could be switched off or the app uninstalled. */
    private static final Set<String> GUARDED_PACKAGES = new HashSet<>(Arrays.asList(
            "com.android.settings", "com.android.packageinstaller", "com.google.android.packageinstaller"));
    /** Caps the window-text walk, since a web page can hold thousands of nodes. */
    private static final int MAX_NODES = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ObservableInt positionSelected = new ObservableInt(1);
    private final ObservableInt pinProtectCount = new ObservableInt();
    private final Set<String> interceptWords = new HashSet<>();
    private final HashMap<String, Boolean> browsers = new HashMap<>();
    private WindowManager windowManager;
    private View overlayView;
    private int overlayShown = AppConstants.OVERLAY_VALUE_NONE;
    private View pinProtectView;
    private long lastInterceptTime;

    /** The overlay services change the value from their timer thread; windows change on the main thread. */
    private final Observable.OnPropertyChangedCallback overlayCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            handler.post(() -> updateOverlay());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        App.getInstance().getShowOverlayValue().addOnPropertyChangedCallback(overlayCallback);
        reloadInterceptWords();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Panic or thrive mode may have started before the service was connected.
        updateOverlay();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (FetchAccessibilityInterceptAsyncTask.ACTION_RELOAD_ACS_INTERCEPT.equals(action)) {
            reloadInterceptWords();
        } else if (AppConstants.PANIC_MODE_ENDED.equals(action)) {
            updateOverlay();
        } else if (PinProtectTimerAsyncTask.ACTION_PINPROTECT.equals(action)) {
            // A send without the count only presses back or home.
            int count = intent.getIntExtra(PinProtectTimerAsyncTask.EXTRA_CURRENT_COUNT_PIN_PROTECT, -1);
            if (count >= 0) showPinProtectCount(count);
            if (intent.getBooleanExtra(PinProtectTimerAsyncTask.EXTRA_PRESS_BACK, false)) {
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
            if (intent.getBooleanExtra(PinProtectTimerAsyncTask.EXTRA_PRESS_HOME, false)) {
                performGlobalAction(GLOBAL_ACTION_HOME);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getPackageName() == null || isPaused()) return;
        String packageName = event.getPackageName().toString();
        // Our own overlays and screens, the PIN screen among them, are never guarded.
        if (packageName.equals(getPackageName())) return;

        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && isLockedApp(packageName)) {
            performGlobalAction(GLOBAL_ACTION_BACK);
            performGlobalAction(GLOBAL_ACTION_HOME);
        } else if (GUARDED_PACKAGES.contains(packageName)) {
            guardPinProtect(event);
        } else if (isBrowser(packageName)) {
            interceptKeywords(event);
        }
    }

    @Override
    public void onInterrupt() {
        // No spoken or haptic feedback to stop.
    }

    @Override
    public void onDestroy() {
        App.getInstance().getShowOverlayValue().removeOnPropertyChangedCallback(overlayCallback);
        handler.removeCallbacksAndMessages(null);
        removeOverlay();
        removePinProtectOverlay();
        super.onDestroy();
    }

    /** Paused while "disable temporarily" runs and while App's accessibility pause lasts. */
    private boolean isPaused() {
        App app = App.getInstance();
        return app.disableFunctionsTemporarily || app.isTemporaryDisableAccessibility();
    }

    // ---- PIN protect ----

    /**
     * A settings or uninstall screen that shows the app's name or a custom PIN-protect keyword is
     * left through PinProtectTimerAsyncTask's countdown, back and home.
     */
    private void guardPinProtect(AccessibilityEvent event) {
        if (!AppUtils.isPinProtectOn(this)) return;
        Set<String> keywords = new HashSet<>();
        keywords.add(getApplicationInfo().loadLabel(getPackageManager()).toString().toLowerCase(Locale.ROOT));
        addLowerCase(keywords, App.getInstance().getCustomizePinProtectKeywords());
        if (!containsAny(windowText(event), keywords)) return;

        // App starts it unless a countdown is already running.
        App.getInstance().processPinProtectTimerAsyncTask();
    }

    /**
     * Shows the countdown overlay, or updates its count. At 0 its "Enter PIN" button opens the PIN
     * screen (flag 9), whose right PIN pauses this service for a while.
     */
    private void showPinProtectCount(int count) {
        pinProtectCount.set(count);
        if (pinProtectView != null) return;
        LayoutPinProtectOverlayBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.layout_pin_protect_overlay, null, false);
        binding.setCurrentCountdownValue(pinProtectCount);
        binding.btnClose.setOnClickListener(v -> removePinProtectOverlay());
        binding.btnEnterPin.setOnClickListener(v -> {
            removePinProtectOverlay();
            Intent intent = new Intent(this, EnterPinActivity.class);
            intent.putExtra(AppConstants.ACTION_ENTER_PIN_FLAG, AppConstants.ACTION_ENTER_PIN_BACK_ACCESSIBILITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        pinProtectView = binding.getRoot();
        windowManager.addView(pinProtectView, overlayParams());
    }

    private void removePinProtectOverlay() {
        if (pinProtectView != null) windowManager.removeView(pinProtectView);
        pinProtectView = null;
    }

    // ---- App lock ----

    /**
     * With the new app lock on: an app in the lock list, or, unless whitelisted, a popular browser
     * app when those are blocked, or (when future apps are blocked) a launchable app installed
     * after the app list was taken. Nothing is locked once the trial is over and the subscription
     * inactive, as the old app lock is stopped then.
     */
    private boolean isLockedApp(String packageName) {
        App app = App.getInstance();
        PreferenceUtil pref = app.preferenceUtil;
        if (!pref.getBooleanFromPreference(this, AppConstants.IS_APPLOCK_ENABLED, false)
                || app.isTrialOverAndInactive()) return false;
        HashMap<String, String> lockList = app.getAppLockList();
        if (lockList != null && lockList.containsKey(packageName)) return true;
        HashMap<String, String> whitelist = app.getAppLockWhiteList();
        if (whitelist != null && whitelist.containsKey(packageName)) return false;
        if (pref.getBooleanFromPreference(this, AppConstants.ENABLE_BLOCKING_POPULAR_BROWSER_APPS, false)
                && app.defaultPopularBrowserApps != null && app.defaultPopularBrowserApps.contains(packageName)) {
            return true;
        }
        return pref.getBooleanFromPreference(this, AppConstants.ENABLE_BLOCKING_FUTURE_APPS, false)
                && app.allApps != null && !app.allApps.isEmpty() && !app.allApps.contains(packageName)
                && getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    // ---- Keyword interception ----

    /**
     * Loads the intercept words for English and the device language, first from the bundled list
     * when nothing has been fetched yet. Custom keywords are read from App at each check.
     */
    private void reloadInterceptWords() {
        PreferenceUtil pref = App.getInstance().preferenceUtil;
        if (!pref.contain(this, AppConstants.ACCESSIBILITY_INTERCEPT_LANG_ + "en")) {
            FetchAccessibilityInterceptAsyncTask.processJsonFromAsset();
        }
        interceptWords.clear();
        for (String lang : new HashSet<>(Arrays.asList("en", Locale.getDefault().getLanguage()))) {
            String json = pref.getFromPreference(this, AppConstants.ACCESSIBILITY_INTERCEPT_LANG_ + lang, null, false);
            if (json != null) {
                Set<String> words = new Gson().fromJson(json, new TypeToken<Set<String>>() {}.getType());
                addLowerCase(interceptWords, words);
            }
        }
        // Browsers may have been installed or removed since the last load.
        browsers.clear();
    }

    private boolean isBrowser(String packageName) {
        Boolean browser = browsers.get(packageName);
        if (browser == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
            intent.setPackage(packageName);
            browser = getPackageManager().resolveActivity(intent, 0) != null;
            browsers.put(packageName, browser);
        }
        return browser;
    }

    /**
     * Sends the browser back from a page whose text holds an intercept word or a custom keyword;
     * at most once a second, so one page does not unwind the whole history.
     */
    private void interceptKeywords(AccessibilityEvent event) {
        if (System.currentTimeMillis() - lastInterceptTime < 1000) return;
        Set<String> words = new HashSet<>(interceptWords);
        addLowerCase(words, App.getInstance().getCustomBlockConfigKeyword());
        if (words.isEmpty() || !containsAny(windowText(event), words)) return;
        lastInterceptTime = System.currentTimeMillis();
        performGlobalAction(GLOBAL_ACTION_BACK);
    }

    // ---- Panic and thrive overlays ----

    /**
     * Draws the overlay that App.getShowOverlayValue() asks for (1 panic, 2 thrive) and removes it
     * at 0.
     */
    private void updateOverlay() {
        int value = App.getInstance().getShowOverlayValue().get();
        if (value == overlayShown) return;
        removeOverlay();
        if (value == AppConstants.OVERLAY_VALUE_PANIC_MODE) {
            overlayView = panicView();
        } else if (value == AppConstants.OVERLAY_VALUE_THRIVE_MODE) {
            overlayView = thriveView();
        }
        if (overlayView != null) {
            windowManager.addView(overlayView, overlayParams());
            overlayShown = value;
        }
    }

    private void removeOverlay() {
        if (overlayView != null) windowManager.removeView(overlayView);
        overlayView = null;
        overlayShown = AppConstants.OVERLAY_VALUE_NONE;
    }

    private View panicView() {
        ActivityFullScreenBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.activity_full_screen, null, false);
        // Each panic session starts silent, as PanicBaseOverlayService does.
        positionSelected.set(1);
        binding.setValue(App.getInstance().getPanicTimerValue());
        binding.setPositionSelected(positionSelected);
        binding.setEnableEmergencyCallButton(App.getInstance().preferenceUtil.getBooleanFromPreference(this,
                AppConstants.ENABLE_EMERGENCY_CALL_BUTTON, false));
        TextView[] sounds = {binding.tvSoundNone, binding.tvSoundCampfire, binding.tvSoundForest,
                binding.tvSoundUnderwater, binding.tvSoundRain};
        for (int i = 0; i < sounds.length; i++) {
            int selection = i + 1;
            sounds[i].setOnClickListener(v -> selectPanicSound(selection));
        }
        binding.btnEmergencyCall.setOnClickListener(v -> emergencyCall());
        return binding.getRoot();
    }

    /** PanicBaseOverlayService plays the sound; it numbers them 1 (none) to 5 as the overlay does. */
    private void selectPanicSound(int selection) {
        positionSelected.set(selection);
        Intent intent = new Intent(this, PanicBaseOverlayService.class);
        intent.setAction(AppConstants.FLAG_PANIC_SERVICE_RECEIVE);
        intent.putExtra("selection", selection);
        startService(intent);
    }

    /** Ends panic mode, since the overlay would cover the dialer, and opens the dialer. */
    private void emergencyCall() {
        Intent stop = new Intent(this, PanicBaseOverlayService.class);
        stop.setAction(AppConstants.FORCE_STOP_PANIC_MODE);
        startService(stop);
        try {
            startActivity(new Intent(Intent.ACTION_DIAL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private View thriveView() {
        LayoutThriveOverlayBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.layout_thrive_overlay, null, false);
        Thrive thrive = App.getInstance().getCurrentThrive();
        ObservableBoolean confirmEnd = new ObservableBoolean(false);
        binding.setValue(App.getInstance().getPanicTimerValue());
        binding.setHabitName(thrive != null ? thrive.getHabitName() : null);
        binding.setConfirmEndDesc(confirmEnd);
        binding.btnEnd.setOnClickListener(v -> confirmEnd.set(true));
        binding.btnKeepGoing.setOnClickListener(v -> confirmEnd.set(false));
        binding.btnConfirmEnd.setOnClickListener(v -> {
            Intent intent = new Intent(this, ThriveBaseOverlayService.class);
            intent.setAction(AppConstants.FLAG_THRIVE_SERVICE_RECEIVE);
            intent.putExtra("stop", true);
            startService(intent);
        });
        return binding.getRoot();
    }

    private WindowManager.LayoutParams overlayParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so the back and home presses reach the screen underneath.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    // ---- Text helpers ----

    /** The event's text and the active window's text, lower case. */
    private String windowText(AccessibilityEvent event) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence text : event.getText()) sb.append(text).append('\n');
        ArrayDeque<AccessibilityNodeInfo> nodes = new ArrayDeque<>();
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) root = event.getSource();
        if (root != null) nodes.add(root);
        for (int seen = 0; !nodes.isEmpty() && seen < MAX_NODES; seen++) {
            AccessibilityNodeInfo node = nodes.poll();
            if (node.getText() != null) sb.append(node.getText()).append('\n');
            if (node.getContentDescription() != null) sb.append(node.getContentDescription()).append('\n');
            for (int i = 0; i < node.getChildCount(); i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null) nodes.add(child);
            }
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    private static boolean containsAny(String text, Collection<String> words) {
        for (String word : words) {
            if (!word.isEmpty() && text.contains(word)) return true;
        }
        return false;
    }

    private static void addLowerCase(Set<String> target, Collection<String> words) {
        if (words == null) return;
        for (String word : words) {
            if (word != null) target.add(word.trim().toLowerCase(Locale.ROOT));
        }
    }
}

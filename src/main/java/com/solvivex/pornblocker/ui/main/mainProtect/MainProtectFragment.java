/*
 * Drives the protection screen: a toggle that turns filtering on or off, a subscription status
 * line, a help dialog and a panic mode entry. The fragment does not switch anything itself; it
 * posts a SWITCH_SERVICE message on the event bus. It learns the outcome from local broadcasts and
 * from sticky DNS_SERVICE_STATE events, and both feed the isVpnActivated flag bound into the
 * layout. Turning protection off passes through a PIN screen when PIN protection is on, and panic
 * mode needs the accessibility service before its overlay service starts; both paths resume in
 * onActivityResult. Event bus registration is bracketed by onStart and onStop, and onResume
 * refreshes the bound state.
 */
package com.solvivex.pornblocker.ui.main.mainProtect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseFragment;
import com.solvivex.pornblocker.databinding.FragmentMainProtectBinding;
import com.solvivex.pornblocker.model.EventBusMessage;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.service.PanicBaseOverlayService;
import com.solvivex.pornblocker.service.goDoH.sys.InternalNames;
import com.solvivex.pornblocker.service.goDoH.sys.VpnController;
import com.solvivex.pornblocker.service.normal.NormalVpnController;
import com.solvivex.pornblocker.ui.EnterPinActivity;
import com.solvivex.pornblocker.ui.SetupThrivePanicPermissionActivity;
import com.solvivex.pornblocker.ui.dialog.PanicModeDialog;
import com.solvivex.pornblocker.ui.dialog.ProtectOffDialog;
import com.solvivex.pornblocker.ui.dialog.WelcomeDialog;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.solvivex.pornblocker.utils.Router;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainProtectFragment extends BaseFragment<FragmentMainProtectBinding> {

    /**
     * Request code for the accessibility setup screen opened by drawOverlay; onActivityResult
     * starts the overlay only if the service is enabled on return.
     */
    public static final int REQUEST_CODE_ACS = 101;
    /**
     * Request code for the PIN screen shown before switching protection off; only RESULT_OK
     * completes the switch-off.
     */
    public static final int REQUEST_CODE_OFF_VPN = 102;

    /**
     * Registered in init and unregistered in onDestroyView; recomputes the on state whenever
     * either controller broadcasts a status action.
     */
    private BroadcastReceiver broadcastReceiverDoH;

    /**
     * Bound into the layout by initUI; true when either the normal VPN controller or the DoH VPN
     * controller reports on.
     */
    private ObservableBoolean isVpnActivated = new ObservableBoolean();
    /**
     * Bound to the layout as isPinProtectOn, but initUI fills it from App.isAllSet.
     */
    private ObservableBoolean isPinProtectOn = new ObservableBoolean();
    private ProtectOffDialog protectOffDialog;
    private PanicModeDialog panicModeDialog;

    private WelcomeDialog welcomeDialog;

    public static MainProtectFragment newInstance() {
        Bundle b = new Bundle();
        MainProtectFragment frag = new MainProtectFragment();
        frag.setArguments(b);
        return frag;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.fragment_main_protect;
    }

    @Override
    protected void init() {
        broadcastReceiverDoH = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with no intent or no action are ignored.
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                // Either action triggers the same recomputation, an OR of both controllers, so the
                // flag stays true while one of them is still on.
                if (InternalNames.DNS_STATUS.name().equals(intent.getAction())
                        || "NORMAL_VPN_STATE".equals(intent.getAction())) {
                    isVpnActivated.set(
                            NormalVpnController.getInstance().getState(App.getInstance()).on
                            || VpnController.getInstance().getState(App.getInstance()).on);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(InternalNames.DNS_STATUS.name());
        intentFilter.addAction("NORMAL_VPN_STATE");
        LocalBroadcastManager.getInstance(App.getInstance())
                .registerReceiver(broadcastReceiverDoH, intentFilter);
        initAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        initUI();
    }

    /**
     * Builds the text "date. message", with the trial end date formatted by the pattern in
     * R.string.sub_info. It passes the offsets of the trailing message part to getSpannableString;
     * for example, a 10-character date plus ". " gives a span from 12 to the end.
     */
    private void setCalendar(User user) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.sub_info), Locale.US);
        String msg1 = getString(R.string.subscription_info_trial);
        String date = simpleDateFormat.format(user.getTrialEndDate()
                .toDate());
        StringBuilder sb = new StringBuilder(date);
        sb.append(". ");
        sb.append(msg1);

        viewDataBinding.tvSubscriptionStatus.setText(App.getInstance()
                .getSpannableString(sb.toString(), sb.length() - msg1.length(), sb.length())
        );
    }

    /**
     * Called once from init, so each new view gets its listeners attached a single time.
     */
    private void initAction() {
        viewDataBinding.ivTurn.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(),Thread.currentThread().getStackTrace()[2].getMethodName(),getClass().getSimpleName(), LogLevel.Debug,"action","Click ivTurn");
            LogWrapper.log(Log.DEBUG, "action", "click " + "ivTurn" +
                    " - MainActivity");
            User user = App.getInstance().getUser_2();
            // The toggle is blocked only when the trial is over, a user exists, it has stripe
            // info, and the status is exactly "inactive"; a null user or null stripe info lets the
            // toggle proceed.
            if (App.getInstance().isTrialOver() && user != null && user.getStripeInfo() != null && "inactive".equals(user.getStripeInfo().getStatus())) {
                Toast.makeText(v.getContext(), R.string.trial_over_toast_message, Toast.LENGTH_SHORT).show();
            } else {
                // Read live from both controllers at click time; protection counts as on if either
                // reports on.
                boolean currentState = NormalVpnController.getInstance().getState(App.getInstance()).on
                        || VpnController.getInstance().getState(App.getInstance()).on;
                if (!currentState) {
                    // Records the user's chosen button state before asking the service to switch
                    // on.
                    App.getInstance().preferenceUtil.saveBooleanToPreference(App.getInstance(), "USER_ACTION_VPN_BUTTON_STATUS", true);
                    EventBusMessage eventBusMessage = new EventBusMessage("SWITCH_SERVICE",
                            true);
                    EventBus.getDefault().post(eventBusMessage);
                    playVPNToggleSoundOn(true);
                } else {
                    // With PIN protection on, nothing is switched here; the switch-off is
                    // completed in onActivityResult under REQUEST_CODE_OFF_VPN.
                    if (AppUtils.isPinProtectOn(App.getInstance())) {
                        Intent intent = new Intent(getActivity(), EnterPinActivity.class);
                        intent.putExtra("ACTION_ENTER_PIN_FLAG", 5);
                        startActivityForResult(intent, REQUEST_CODE_OFF_VPN);
                    } else {
                        App.getInstance().preferenceUtil.saveBooleanToPreference(App.getInstance(), "USER_ACTION_VPN_BUTTON_STATUS", false);
                        EventBusMessage eventBusMessage = new EventBusMessage("SWITCH_SERVICE", false);
                        EventBus.getDefault().post(eventBusMessage);

                        // The off dialog appears unless the user opted out of it. Its later button
                        // reuses the tvPowerfulFeatures click, which posts
                        // OPEN_DRAWER_GUIDE_SETTINGS.
                        boolean isRemembered = App.getInstance().preferenceUtil.getBooleanFromPreference(App.getInstance(), "REMEMBER_NOT_SHOW_PROTECT_OFF_DIALOG", false);
                        if (!isRemembered) {
                            protectOffDialog = new ProtectOffDialog();
                            protectOffDialog.setOnClickLaterListener(v1 -> viewDataBinding.tvPowerfulFeatures.performClick());
                            protectOffDialog.show(getActivity());
                        }
                        playVPNToggleSoundOn(false);
                    }
                }
            }
        });
        viewDataBinding.tvPowerfulFeatures.setOnClickListener(v -> EventBus.getDefault()
                .post(new EventBusMessage("OPEN_DRAWER_GUIDE_SETTINGS", "")));

        viewDataBinding.tvSubscriptionStatus.setOnClickListener(v -> {
             Bugfender.log(CommonUtils.getLineNumber(),Thread.currentThread().getStackTrace()[2].getMethodName(),getClass().getSimpleName(), LogLevel.Debug,"action","Click tvSubscriptionStatus");
            LogWrapper.log(Log.DEBUG, "action", "click " + "tvSubscriptionStatus" +
                    " - MainActivity");
            CommonUtils.openBrowser(getActivity(), "https://user.portal.example");
        });

        // Only logs changes; the layout itself follows the flag through data binding.
        isVpnActivated.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                LogWrapper.i("samP-dns", "isVpnActivated change : " + ((ObservableBoolean) sender).get());
            }
        });

        viewDataBinding.tvInternetNotWorking.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(),Thread.currentThread().getStackTrace()[2].getMethodName(),getClass().getSimpleName(), LogLevel.Debug,"action","Click tvInternetNotWorking");
            LogWrapper.log(Log.DEBUG, "action", "click " + "tvInternetNotWorking" +
                    " - MainActivity");
            // Created lazily and reused across clicks; onDestroy dismisses it.
            if (welcomeDialog == null) {
                welcomeDialog = new WelcomeDialog();
            }
            welcomeDialog.show(getActivity(),true);
        });

        viewDataBinding.btnPanicMode.setOnClickListener(v -> {
            Bugfender.log(CommonUtils.getLineNumber(),Thread.currentThread().getStackTrace()[2].getMethodName(),getClass().getSimpleName(), LogLevel.Debug,"action","Click tvPanicMode");
            LogWrapper.log(Log.DEBUG, "action", "click " + "tvPanicMode" +
                    " - MainActivity");

            // Panic mode opens only while Router.isTrialOver reports false for the current user;
            // otherwise the click has no effect beyond logging.
            if (!Router.isTrialOver(App.getInstance()
                    .getUser_2()))
                dialogPanicMode();

        });
    }

    /**
     * Plays one sound for on and another for off, and vibrates for the sound's duration in
     * milliseconds. The player releases itself through the completion listener, or right away if
     * an IOException occurs.
     */
    private void playVPNToggleSoundOn(boolean state) {
        final Vibrator vibrator = (Vibrator) App.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        String filename;
        if (state) {
            filename = "sounds/win.wav";
        } else {
            filename = "sounds/quack.mp3";
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            AssetFileDescriptor afd = App.getInstance().getAssets().openFd(filename);
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build());

            mp.setLooping(false);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // Prepares synchronously so that getDuration returns the clip length before the
            // vibration is scheduled.
            mp.prepare();
            long duration = mp.getDuration();
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
            if (vibrator != null) {
                // VibrationEffect requires API 26; older releases use the plain duration overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(duration);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            mp.release();
        }
    }

    /**
     * Runs on every resume, so the bound state is rechecked after returning from the PIN screen,
     * the accessibility setup or elsewhere.
     */
    private void initUI() {
        User user = App.getInstance().getUser_2();
        // The trial line is shown for any status other than "active", including a null status.
        if (user != null && user.getStripeInfo() != null && !"active".equals(user.getStripeInfo().getStatus())) {
            setCalendar(user);
        }
        boolean currentState = NormalVpnController.getInstance().getState(App.getInstance()).on
                || VpnController.getInstance().getState(App.getInstance()).on;
        isVpnActivated.set(currentState);
        isPinProtectOn.set(App.getInstance().isAllSet());
        viewDataBinding.setIsActivated(isVpnActivated);
        viewDataBinding.setIsPinProtectOn(isPinProtectOn);
    }

    /**
     * The dialog is reused, but its listener is set on every show and cleared after the first tap.
     * A repeated tap in the same showing therefore cannot start the overlay twice.
     */
    private void dialogPanicMode() {
        if (panicModeDialog == null) {
            panicModeDialog = new PanicModeDialog();
        }

        panicModeDialog.setOnClickEnterPanicListener(v -> {
            drawOverlay();
            panicModeDialog.setOnClickEnterPanicListener(null);
        });
        panicModeDialog.show(getActivity());
    }

    /**
     * The panic overlay needs the accessibility service; without it the setup screen opens and the
     * flow continues in onActivityResult.
     */
    private void drawOverlay() {
            if (AppUtils.isAccessibilityEnabled(App.getInstance(), MyAccessibilityService.class)) {
                startDraw();
            } else {
                Intent intentAS = new Intent(getActivity(), SetupThrivePanicPermissionActivity.class);
                startActivityForResult(intentAS, REQUEST_CODE_ACS);
            }
    }

    private void startDraw(){
        Bugfender.log(CommonUtils.getLineNumber(),Thread.currentThread().getStackTrace()[2].getMethodName(),getClass().getSimpleName(), LogLevel.Debug,"action","startdraw");
        LogWrapper.log(Log.DEBUG, "action", "startDraw - " + getClass().getSimpleName());
        Intent intentOverlay = new Intent(getActivity(), PanicBaseOverlayService.class);
        // From API 26 a background service start must go through startForegroundService, and the
        // service then has to call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(intentOverlay);
        } else {
            getActivity().startService(intentOverlay);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ACS) {
            // Clears the temporary accessibility disable flag whatever the result code, then
            // starts the overlay only if the service is now enabled.
            App.getInstance().setTemporaryDisableAccessibility(false);
            if (AppUtils.isAccessibilityEnabled(App.getInstance(), MyAccessibilityService.class)) {
                startDraw();
            }
        } else if (requestCode == REQUEST_CODE_OFF_VPN) {
            // Same switch-off steps as the no-PIN path in the toggle listener, but without the off
            // dialog.
            if (resultCode == Activity.RESULT_OK) {
                App.getInstance().preferenceUtil.saveBooleanToPreference(App.getInstance(), "USER_ACTION_VPN_BUTTON_STATUS", false);
                EventBusMessage eventBusMessage = new EventBusMessage("SWITCH_SERVICE", false);
                EventBus.getDefault().post(eventBusMessage);
                playVPNToggleSoundOn(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // init registers a new receiver with each view.
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(broadcastReceiverDoH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only dialogs that were actually created are dismissed.
        if (panicModeDialog != null) {
            panicModeDialog.dismiss();
        }
        if (welcomeDialog != null) {
            welcomeDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogWrapper.i("samP-eventbus", "register " + getClass().getSimpleName());
        // Because the subscriber is sticky, registering here immediately delivers the latest
        // sticky EventBusMessage, so the flag catches up on state posted while the fragment was
        // stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogWrapper.i("samP-eventbus", "unreg " + getClass().getSimpleName());
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so setting the bound flag and clicking views are done on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBusMessage messageEvent) {
        if (messageEvent.getMessageCode().equals("DNS_SERVICE_STATE")) {
            // Expects the first element of the payload to be a Boolean; it is unboxed directly.
            boolean state = (Boolean) messageEvent.getObjectVal().get(0);
            LogWrapper.i("samP-dns", "event found: " + state);
            isVpnActivated.set(state);
            viewDataBinding.getRoot().postDelayed(() -> {
            }, 500);
        } else if (messageEvent.getMessageCode().equals("SHOW_PANIC_DIALOG")) {
            // The sticky event is removed first, so the next onStart does not redeliver it and
            // reopen the dialog. The button click then reuses the trial check before showing the
            // panic dialog.
            EventBus.getDefault().removeStickyEvent(messageEvent);
            viewDataBinding.btnPanicMode.performClick();
        }
    }
}

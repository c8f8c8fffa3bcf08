/*
 * Lists the signed-in user's thrive entries from a live Firestore query, sums them into a signed
 * hours-and-minutes balance, and starts new timed sessions. init wires the binding, the list
 * adapter, the mode dialog, the query listener and four quick-start labels. The new-habit button,
 * list repeats, quick starts and the sticky event all reach the dialog through a trial check and
 * an accessibility check; when accessibility is off, a setup screen opens and onActivityResult
 * reopens the dialog. Starting a session saves the entry, stores its id and the entry on App, then
 * starts an overlay service.
 */
package com.solvivex.pornblocker.ui.main.mainThrive;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseFragment;
import com.solvivex.pornblocker.databinding.FragmentMainThriveBinding;
import com.solvivex.pornblocker.model.EventBusMessage;
import com.solvivex.pornblocker.model.Thrive;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.service.ThriveBaseOverlayService;
import com.solvivex.pornblocker.ui.SetupThrivePanicPermissionActivity;
import com.solvivex.pornblocker.ui.dialog.ThriveModeDialog;
import com.solvivex.pornblocker.ui.main.mainThrive.adapter.ThriveAdapter;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CallBacks;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainThriveFragment extends BaseFragment<FragmentMainThriveBinding> {
    /**
     * Matches the setup screen's return in onActivityResult.
     */
    public static final int REQUEST_CODE_ACS =101 ;
    private ThriveAdapter thriveAdapter;
    /**
     * The adapter holds this same instance; loadData clears and refills it in place, so replacing
     * the reference would leave the adapter showing a stale list.
     */
    private ArrayList<Thrive> thrives = new ArrayList<>();
    /**
     * Bound to the layout in init; checkEntry sets it true only when the list has at least one
     * entry.
     */
    private ObservableBoolean hasEntry = new ObservableBoolean(false);
    private ThriveModeDialog thriveModeDialog;
    /**
     * Entry handed back by the dialog's start listener, kept in a field because startDraw and its
     * asynchronous callback read it.
     */
    private Thrive thriveDraw;
    /**
     * Null when no Firebase user was signed in, so onDestroy checks it before removing.
     */
    private ListenerRegistration thriveListenerRegistration;

    public MainThriveFragment() {
    }

    public static MainThriveFragment newInstance() {
        Bundle args = new Bundle();
        MainThriveFragment fragment = new MainThriveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.fragment_main_thrive;
    }

    @Override
    protected void init() {
        // The flag must be bound before loadData, because checkEntry may run synchronously when
        // there is no user.
        viewDataBinding.setHasEntry(hasEntry);

        // initRcv comes first so the adapter exists when the first snapshot arrives; initAction
        // creates the dialog that prefillThrive reuses.
        initRcv();
        initAction();
        loadData();
        initQuickStarts();
    }

    private void initQuickStarts() {
        // Templates of 10, 5, 30 and 60 minutes with an empty user id; user id and time are filled
        // only on tap, and the same objects are reused, so each tap overwrites the last values.
        Thrive quickstart1 = new Thrive("", new Timestamp(new Date()),getString( R.string.quickstart_thrive_desc_1), 10, CommonUtils.getCurrentTimeZone(), false);
        Thrive quickstart2 = new Thrive("", new Timestamp(new Date()),getString(R.string.quickstart_thrive_desc_2), 5, CommonUtils.getCurrentTimeZone(), false);
        Thrive quickstart3 = new Thrive("", new Timestamp(new Date()), getString(R.string.quickstart_thrive_desc_3), 30, CommonUtils.getCurrentTimeZone(), false);
        Thrive quickstart4 = new Thrive("", new Timestamp(new Date()), getString(R.string.quickstart_thrive_desc_4), 60, CommonUtils.getCurrentTimeZone(), false);

        // Gives labels such as "+ name (10mins)"; Locale.US keeps the digits ASCII.
        viewDataBinding.layoutNoEntry.tvQuickStart1.setText(String.format(Locale.US,"+ %s (%dmins)",quickstart1.getHabitName(), quickstart1.getDuration()));
        viewDataBinding.layoutNoEntry.tvQuickStart1.setOnClickListener(view -> {
            quickstart1.setUserId(App.getInstance().getUser_2().getUserId());
            quickstart1.setTime(new Timestamp(new Date()));
            prefillThrive(quickstart1);
        });
        viewDataBinding.layoutNoEntry.tvQuickStart2.setText(String.format(Locale.US,"+ %s (%dmins)",quickstart2.getHabitName(), quickstart2.getDuration()));
        viewDataBinding.layoutNoEntry.tvQuickStart2.setOnClickListener(view -> {
            quickstart2.setUserId(App.getInstance().getUser_2().getUserId());
            quickstart2.setTime(new Timestamp(new Date()));
            prefillThrive(quickstart2);
        });
        viewDataBinding.layoutNoEntry.tvQuickStart3.setText(String.format(Locale.US,"+ %s (%dmins)",quickstart3.getHabitName(), quickstart3.getDuration()));
        viewDataBinding.layoutNoEntry.tvQuickStart3.setOnClickListener(view -> {
            quickstart3.setUserId(App.getInstance().getUser_2().getUserId());
            quickstart3.setTime(new Timestamp(new Date()));
            prefillThrive(quickstart3);
        });
        viewDataBinding.layoutNoEntry.tvQuickStart4.setText(String.format(Locale.US,"+ %s (%dmins)",quickstart4.getHabitName(), quickstart4.getDuration()));
        viewDataBinding.layoutNoEntry.tvQuickStart4.setOnClickListener(view -> {
            quickstart4.setUserId(App.getInstance().getUser_2().getUserId());
            quickstart4.setTime(new Timestamp(new Date()));
            prefillThrive(quickstart4);
        });
    }

    private void initAction() {
        thriveModeDialog = new ThriveModeDialog();
        // If accessibility is off, the entry is kept but nothing is saved; the dialog reopened
        // after setup needs another start press.
        thriveModeDialog.setOnClickStartThriveListener(thrive -> {
            thriveDraw = thrive;
            if (isAbleToDrawOverlay()) {
                startDraw();
            }
        });

        viewDataBinding.btnNewHabit.setOnClickListener(view -> {
            // Returns without feedback when the trial is over and inactive.
            if (App.getInstance().isTrialOverAndInactive()) return;
            if (isAbleToDrawOverlay()) {
                thriveModeDialog.show(view.getContext());
            }
        });
    }

    private void loadData() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // Filters by the Firebase uid and orders newest first by time; the listener fires
            // again on every change.
            thriveListenerRegistration = App.getInstance().mFirestoreThrive.whereEqualTo("userId", user.getUid())
                    .orderBy("time", Query.Direction.DESCENDING)
                    .addSnapshotListener((queryDocumentSnapshots, e) -> {
                        // On error, the list and balance keep their previous values.
                        if (e != null) {
                            e.printStackTrace();
                            return;
                        }
                        if (queryDocumentSnapshots != null) {
                            // Each snapshot fully replaces the list, so deleted documents
                            // disappear too.
                            thrives.clear();
                            if (queryDocumentSnapshots.getDocuments().size() > 0) {
                                for (DocumentSnapshot doc : queryDocumentSnapshots.getDocuments()) {
                                    thrives.add(doc.toObject(Thrive.class));
                                }
                            }
                            if (thriveAdapter != null) {
                                thriveAdapter.notifyDataSetChanged();
                            }
                            checkEntry();
                        } else {
                            checkEntry();
                        }
                    });
        } else {
            checkEntry();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thriveListenerRegistration != null) {
            thriveListenerRegistration.remove();
        }
    }

    private void checkEntry() {
        hasEntry.set(thrives != null && thrives.size() > 0);
        // Completed entries add to the balance, unfinished ones subtract from it
        int totalMinutes = 0;
        for (Thrive t : thrives) {
            if (t.isCompleted()) {
                totalMinutes += t.getDuration();

            } else {
                totalMinutes -= t.getDuration();
            }
        }
        // The sign is saved before abs so the hour and minute split works on a non-negative value;
        // completed 30 and unfinished 95 give -65, shown as 1 hour and 5 minutes with a minus.
        boolean minus = totalMinutes < 0;

        totalMinutes = Math.abs(totalMinutes);

        int hr, min;
        hr = totalMinutes / 60;
        min = totalMinutes % 60;

        // For -65 this yields "-1" and " 5", formatted below as "-1h 5m".
        String durationHr = "+" + String.valueOf(hr);
        if (minus) {
            durationHr = "-" + String.valueOf(hr);
        }
        String durationMin = " " + String.valueOf(min);

        // The 0.45 factor shrinks the h and m unit letters relative to the digits.
        SpannableString sb = increaseFontSizeForPath(String.format(Locale.US, "%sh%sm", durationHr, durationMin), durationHr, durationMin, 0.45f);

        viewDataBinding.layoutHasEntry.tvTotalDuration.setText(sb, TextView.BufferType.SPANNABLE);
    }

    private void initRcv() {
        thriveAdapter = new ThriveAdapter(getActivity(), thrives);
        // Fixed size is allowed because entry changes do not resize the list view itself.
        viewDataBinding.layoutHasEntry.rcvThriveList.setHasFixedSize(true);
        viewDataBinding.layoutHasEntry.rcvThriveList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        viewDataBinding.layoutHasEntry.rcvThriveList.setAdapter(thriveAdapter);
        // Repeating a past entry opens the dialog prefilled with it.
        thriveAdapter.setOnClickRepeatListener((position, thrive) -> prefillThrive(thrive));


    }

    private void prefillThrive(Thrive thrive) {
        // Same silent trial check as the new-habit button.
        if (App.getInstance().isTrialOverAndInactive()) return;
        if (thriveModeDialog == null) {
            thriveModeDialog = new ThriveModeDialog();
        }
        // Prefill happens before the accessibility check, so a dialog reopened in onActivityResult
        // still carries these values.
        thriveModeDialog.prefill(thrive);
        if (isAbleToDrawOverlay()) {
            thriveModeDialog.show(getActivity());
        }
    }

    // Requires the accessibility service; otherwise opens its setup screen
    private boolean isAbleToDrawOverlay() {
        if (AppUtils.isAccessibilityEnabled(getActivity(), MyAccessibilityService.class)) {
            return true;
        }

        // The check has a side effect: a false result has already launched the setup screen.
        startActivityForResult(new Intent(getActivity(), SetupThrivePanicPermissionActivity.class), REQUEST_CODE_ACS);
        return false;
    }

    private void startDraw() {
        Bugfender.log(CommonUtils.getLineNumber(), Thread.currentThread().getStackTrace()[2].getMethodName(), getClass().getSimpleName(), LogLevel.Debug, "action", "startdraw");
        LogWrapper.log(Log.DEBUG, "action", "startDraw - "+this.getClass().getSimpleName());
        // The loading indicator stays up until one of the two callbacks ends it.
        loadingDialog.startLoading(getActivity());
        FirebaseUtils.saveNewThrive(getActivity(), thriveDraw, new CallBacks.OnDataCompleteListener() {
            @Override
            public void onSuccess(Object data) {
                loadingDialog.endLoading();
                // The success payload is cast to String and stored as the new document id; both it
                // and the entry are set on App before the service starts.
                App.getInstance().setThriveDocId((String) data);
                App.getInstance().setCurrentThrive(thriveDraw);
                Intent i = new Intent(App.getInstance(), ThriveBaseOverlayService.class);
                // From Android O on, the service is started with startForegroundService, which
                // expects it to go into the foreground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    App.getInstance().startForegroundService(i);
                } else {
                    App.getInstance().startService(i);
                }
            }

            @Override
            public void onFailed(Exception e) {
                loadingDialog.endLoading();
                // On failure only the exception message is shown; the entry is not retried.
                Toast.makeText(App.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Span positions come from the part lengths and assume input is exactly hr + "h" + minute +
     * "m". For "-1h 5m", hr "-1" puts "h" at index 2 to 3; minPos is 2 + 1 + 2 = 5, shrinking "m"
     * from 5 to the end.
     */
    private SpannableString increaseFontSizeForPath(String input, String hr, String minute, float f) {
        SpannableString ss1 = new SpannableString(input);
        int hrpos = hr.length();
        ss1.setSpan(new RelativeSizeSpan(f), hrpos, hrpos + 1, 0); // set size

        int minPos = hrpos + 1 + minute.length();
        ss1.setSpan(new RelativeSizeSpan(f), minPos, input.length(), 0); // set size

        return ss1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ACS) {
            // The flag is cleared on any return from setup, whatever the result code.
            App.getInstance().setTemporaryDisableAccessibility(false);
            if (AppUtils.isAccessibilityEnabled(getActivity(), MyAccessibilityService.class)) {
                // Only reopens the dialog; the session starts after the user presses start again.
                if (thriveModeDialog != null) {
                    thriveModeDialog.show(getActivity());
                }
            }
        }
    }

    /////// EVENT BUS //////////////
    @Override
    public void onStart() {
        super.onStart();
        // Registering a sticky subscriber here delivers any pending sticky message right away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage event) {
        if (event.getMessageCode().equals("SHOW_THRIVE_DIALOG")) {
            // Removed first so the same message does not fire again on the next onStart; the click
            // then goes through the button's trial and accessibility checks.
            EventBus.getDefault().removeStickyEvent(event);
            viewDataBinding.btnNewHabit.performClick();
        }
    }
}

/*
 * Shows how many days the user's current streak has lasted, lets the user reset it after
 * confirming, and offers a one-time upgrade to the newer streak feature. init wires the binding,
 * builds the reset dialog and then fetches the newest streak. Each successful fetch sets the
 * opt-in flag and stores the streak's cleared start date in lastSuspiciousTime, which the upgrade
 * link later uses as its start time. The upgrade writes a Firestore incidents document keyed by
 * the user id and saves the start time locally under STREAK_START_TIME. Once that preference
 * exists, recommendNewStreak20 removes the link and posts a reload message on EventBus.
 */
package com.solvivex.pornblocker.ui.main.mainStreak;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableBoolean;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseFragment;
import com.solvivex.pornblocker.databinding.FragmentMainStreakBinding;
import com.solvivex.pornblocker.ui.dialog.ConfirmationDialog;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.DateUtils;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MainStreakFragment extends BaseFragment<FragmentMainStreakBinding> {
    /**
     * Created in init before any click listener can use it. btnLetsGo may call its yes-listener
     * directly, so resetting and "let's go" can run the same action.
     */
    ConfirmationDialog confirmationDialog;
    /**
     * Cleared start date of the newest streak, set by getNewestStreak. It stays null until a fetch
     * succeeds, and in that case the upgrade uses the account creation time instead.
     */
    private Date lastSuspiciousTime;
    /**
     * Given to the layout through setIsOptIn. It becomes true after a successful streak fetch and
     * false after a failed one.
     */
    private ObservableBoolean isOptIn = new ObservableBoolean(false);

    public MainStreakFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static MainStreakFragment newInstance() {
        Bundle args = new Bundle();
        MainStreakFragment fragment = new MainStreakFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        viewDataBinding.setIsOptIn(isOptIn);
        initResetStreakConfirmationDialog();
        // The fetch is asynchronous, so the upgrade link can be clicked before it returns, while
        // lastSuspiciousTime is still null.
        getNewestStreak();
        viewDataBinding.btnResetMyStreak.setOnClickListener(view -> confirmationDialog.show(view.getContext()));
        // While the upgrade link still has a listener, the button clicks it for the user. After
        // the upgrade is stored, the link's listener is removed, so the button resets the streak
        // by calling the yes-listener without showing the dialog.
        viewDataBinding.btnLetsGo.setOnClickListener(view -> {
            if (viewDataBinding.tvRecommendNewStreak.hasOnClickListeners()) {
                viewDataBinding.tvRecommendNewStreak.performClick();
            } else {
                confirmationDialog.getOnClickYesListener().onClick(view);
            }
        });
        recommendNewStreak20();
    }

    /**
     * Runs at init and again at the end of each upgrade path that changes state. While
     * STREAK_START_TIME is absent it styles and arms the link; once the preference is present it
     * disarms the link and posts the reload message.
     */
    private void recommendNewStreak20() {
        boolean isContain = myPref.contain(App.getInstance(), "STREAK_START_TIME");
        if (!isContain) {
            String string = getString(R.string.recommend_new_streak_feature);
            SpannableStringBuilder builder = new SpannableStringBuilder(string);

            String stringToSpanFirst = "Click here to try the new Streak feature.";
            // Only this sentence of the localized text is emphasised; the bold and colour spans
            // share the same start and end.
            int startIndex = string.indexOf(stringToSpanFirst);
            int endIndex = startIndex + stringToSpanFirst.length();
            //apply style change
            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //Span to make text bold
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.onCircle)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Span to change text color

            viewDataBinding.tvRecommendNewStreak.setText(builder);
            viewDataBinding.tvRecommendNewStreak.setOnClickListener(view -> {
                // The incidents document is keyed by the uid, so the click does nothing without a
                // signed-in user.
                if (App.getInstance().mAuth.getCurrentUser() == null || App.getInstance().mAuth.getUid() == null) {
                    return;
                }
                String userId = App.getInstance().mAuth.getUid();
                Date startTime = lastSuspiciousTime;
                // The start time falls back in order: the fetched streak date, then the account
                // creation time from the Firebase user metadata, then the current time.
                if (startTime == null) {
                    long creationTimestamp = App.getInstance().mAuth.getCurrentUser().getMetadata() != null ?
                            App.getInstance().mAuth.getCurrentUser().getMetadata().getCreationTimestamp()
                            : System.currentTimeMillis();
                    startTime = new Date(creationTimestamp);
                }
                Map<String, Object> data = new HashMap<>();
                data.put("userId", userId);
                data.put("startTime", startTime);
                // The document is read first so that a start time already stored on the server is
                // not overwritten.
                App.getInstance().mFirebaseFirestoreIncidents.document(App.getInstance().mAuth.getUid()).get().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (task.getException() == null) {
                            if (task.getResult() != null) {
                                // Only create the incidents document when it doesn't exist yet
                                if (!task.getResult().exists()) {
                                    // A merge set creates the document with userId and startTime.
                                    // The preference is saved only after the write succeeds, so
                                    // the recursive call then takes the already-upgraded branch.
                                    App.getInstance().mFirebaseFirestoreIncidents.document(App.getInstance().mAuth.getUid()).set(data, SetOptions.merge()).addOnCompleteListener(upgradeTask -> {
                                        if (upgradeTask.isSuccessful()) {
                                            myPref.saveLongToPreference(App.getInstance(), "STREAK_START_TIME", ((Date) data.get("startTime")).getTime());
                                            LogWrapper.i("streak-upgrade", "incident upgrade complete: " + new Gson().toJson(data));
                                            recommendNewStreak20();
                                        }
                                    });
                                } else {
                                    // Upgraded before (on another device, say): the stored start
                                    // time is kept here too, and the link goes.
                                    Date storedStart = task.getResult().getDate("startTime");
                                    // The server's start time wins. If the document has no
                                    // startTime field, the locally chosen time is used.
                                    myPref.saveLongToPreference(App.getInstance(), "STREAK_START_TIME", (storedStart != null ? storedStart : (Date) data.get("startTime")).getTime());
                                    recommendNewStreak20();
                                }
                            }
                        } else {
                            // Nothing was saved on this path, so rerunning leaves the link armed.
                            recommendNewStreak20();
                        }
                    } else {
                        // A failed read whose message contains PERMISSION_DENIED still leads to
                        // the merge write. Any other failure leaves the preference unset and the
                        // link armed.
                        if (task.getException() != null) {
                            String message = task.getException().getMessage();
                            if (message != null && message.contains("PERMISSION_DENIED")) {
                                App.getInstance().mFirebaseFirestoreIncidents.document(App.getInstance().mAuth.getUid()).set(data, SetOptions.merge()).addOnCompleteListener(upgradeTask -> {
                                    if (upgradeTask.isSuccessful()) {
                                        myPref.saveLongToPreference(App.getInstance(), "STREAK_START_TIME", ((Date) data.get("startTime")).getTime());
                                        LogWrapper.i("streak-upgrade", "incident upgrade complete: " + new Gson().toJson(data));
                                        recommendNewStreak20();
                                    }
                                });
                            }
                        }
                    }
                });
            });
        } else {
            // Already upgraded: the link goes, and subscribers are told to reload the streak start
            // time.
            viewDataBinding.tvRecommendNewStreak.setOnClickListener(null);
            // Posted as a plain String on the default bus each time this runs with the preference
            // present, including every later init.
            EventBus.getDefault().post("MESSAGE_RELOAD_STREAK_START_TIME");
        }

    }

    /**
     * Builds the reset confirmation dialog. Yes starts a new streak at the current time; No only
     * dismisses.
     */
    private void initResetStreakConfirmationDialog() {
        confirmationDialog = new ConfirmationDialog();
        confirmationDialog.setOnClickYesListener(v -> {
            confirmationDialog.dismiss();
            // The offline check stops before any network call and shows a toast instead.
            if (!Connectivity.getInstance(v.getContext()).isOnline()) {
                Toast.makeText(v.getContext(), getString(R.string.please_connect_to_the_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            loadingDialog.startLoading(v.getContext());
            // The new streak starts now. Success and failure both end the loading dialog and
            // refetch, so the count shows whatever the server holds.
            FirebaseUtils.updateNewestStreak(new Timestamp(new Date()), new FirebaseUtils.OnCompleteListener() {
                @Override
                public void onSuccess() {
                    loadingDialog.endLoading();
                    getNewestStreak();
                }

                @Override
                public void onFailure(Exception e) {
                    loadingDialog.endLoading();
                    e.printStackTrace();
                    getNewestStreak();
                }
            });
        });
        confirmationDialog.setOnClickNoListener(view -> confirmationDialog.dismiss());
    }

    /**
     * Fetches the newest streak start and shows how many days have passed since it, counting a
     * partial day as a whole one.
     */
    final void getNewestStreak() {
        FirebaseUtils.getNewestStreak(new FirebaseUtils.OnFetchDataCompleteListener<Timestamp>() {
            @Override
            public void onSuccess(Timestamp data) {
                isOptIn.set(true);
                Date date = DateUtils.clearTime(data.toDate());
                // Worked example: if the cleared start is 2 days and 5 hours ago, diffTemp is 2,
                // the remainder is positive and 3 is shown. Exactly 48 hours ago shows 2.
                long timeSinceRecommend = System.currentTimeMillis() - date.getTime();
                long diffTemp = timeSinceRecommend / TimeUnit.DAYS.toMillis(1);
                long diff = timeSinceRecommend % TimeUnit.DAYS.toMillis(1) > 0 ? diffTemp + 1 : diffTemp;
                viewDataBinding.tvStreakDay.setText(String.valueOf(diff));
                // The upgrade link reads this later as the start time.
                lastSuspiciousTime = date;
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                isOptIn.set(false);
            }
        });
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.fragment_main_streak;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not stay open after the fragment is destroyed.
        confirmationDialog.dismiss();
    }
}

/*
 * Robolectric tests open MainActivity and read its streak tab: the legacy MainStreakFragment
 * counts days from resets in the Firestore streak document, and MainStreak20Fragment builds a
 * seven-day grid, a current streak and top incidents from the STREAK_START_TIME preference and
 * incidents in Realm. Data reaches the screens by save straight into Realm, by Firestore writes
 * carried into Realm through App.listenAllChanges, or by a reload message on the EventBus. setUp
 * runs AsyncTask loads inline, so after each action a test only idles the main looper. Every date
 * comes from daysAgo, a local midnight shifted by hours.
 */
package com.solvivex.pornblocker.ui.main.mainStreak20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.database.RealmUtils;
import com.solvivex.pornblocker.model.RemoteIncidentData;
import com.solvivex.pornblocker.model.Streak;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.solvivex.pornblocker.ui.main.mainStreak.MainStreakFragment;
import com.solvivex.pornblocker.ui.main.mainStreak20.model.StreakDay;
import com.solvivex.pornblocker.ui.main.mainStreak20.model.TopIncident;
import com.solvivex.pornblocker.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 20 and 21 from the main screen's streak tab: the legacy day count and its reset and
 * upgrade, the dashboard fed from Firestore through App's incident listener and Realm, and the
 * see-all screen; then the grid's day types, the current streak and the top-incident counts.
 */
@RunWith(RobolectricTestRunner.class)
public class StreakJobsTest {
    private final App app = App.getInstance();
    /**
     * Set by startMain; tearDown destroys it only when a test opened the main screen.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The signed-in user's id, which keys the streak and incident documents written below.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        // The screens load on AsyncTask's pool; run those loads in line so a test only idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // What the manifest's WorkManagerInitializer does on a device; no work runs (not these jobs').
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        // WorkManager.initialize refuses to run when an instance already exists, so both static
        // instances are cleared first.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(App.getInstance(), new Configuration.Builder().setExecutor(command -> { }).build());
        uid = TestSupport.signedInUser(3, "inactive").getUserId();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TestSupport.reset();
    }

    @Test
    public void legacyStreakCountsResetsOnlineAndUpgrades() {
        Streak streak = new Streak();
        // Midnight three days ago plus 5 h: three whole days and a part, so day 4.
        streak.setStreakReset(new ArrayList<>(Arrays.asList(new Timestamp(daysAgo(3, 5)), new Timestamp(daysAgo(9, 0)))));
        // Written before the screen opens, so the fragment finds it on its first load.
        app.mFirestoreStreaks.document(uid).set(streak);
        View view = page(startMain(), MainStreakFragment.class).getView();
        assertEquals("4", text(view, R.id.tvStreakDay));

        // With no active network the reset has to be refused before anything is written.
        setOnline(false);
        view.findViewById(R.id.btnResetMyStreak).performClick();
        confirmYes();
        assertEquals(app.getString(R.string.please_connect_to_the_internet), ShadowToast.getTextOfLatestToast());
        // The refused reset leaves the count as it was.
        assertEquals("4", text(view, R.id.tvStreakDay));

        setOnline(true);
        view.findViewById(R.id.btnResetMyStreak).performClick();
        confirmYes();
        // The reset appends today's time as the newest entry, so the count restarts at day 1.
        assertEquals("1", text(view, R.id.tvStreakDay));
        // Two resets saved at the start plus the one just made.
        assertEquals(3, app.mFirestoreStreaks.document(uid).get().getResult().toObject(Streak.class).getStreakReset().size());

        // The upgrade starts the new streak at the day of the newest reset, and the tab switches.
        view.findViewById(R.id.tvRecommendNewStreak).performClick();
        ShadowLooper.idleMainLooper();
        // The upgrade creates the user's incidents document, since none existed before.
        assertEquals(uid, app.mFirebaseFirestoreIncidents.document(uid).get().getResult().get("userId"));
        // The reset made a moment ago is the newest, so its day, today at 00:00, becomes
        // STREAK_START_TIME.
        assertEquals(daysAgo(0, 0).getTime(), app.preferenceUtil.getLongFromPreference(app, "STREAK_START_TIME", 0L));
        assertNotNull(page(controller.get(), MainStreak20Fragment.class));
        // The new fragment has replaced the legacy one in the activity's fragments.
        assertNull(page(controller.get(), MainStreakFragment.class));
    }

    /** An upgrade made before (on another device, say) keeps its start time, and the tab switches. */
    @Test
    public void upgradeWithExistingIncidentsKeepsTheirStart() {
        Map<String, Object> incidents = new HashMap<>();
        incidents.put("userId", uid);
        incidents.put("startTime", daysAgo(5, 0));
        // An incidents document already holding a start five days back, as an earlier upgrade
        // would leave it.
        app.mFirebaseFirestoreIncidents.document(uid).set(incidents);
        View view = page(startMain(), MainStreakFragment.class).getView();
        view.findViewById(R.id.tvRecommendNewStreak).performClick();
        ShadowLooper.idleMainLooper();
        // The start comes from that document, not from today.
        assertEquals(daysAgo(5, 0).getTime(), app.preferenceUtil.getLongFromPreference(app, "STREAK_START_TIME", 0L));
        assertNotNull(page(controller.get(), MainStreak20Fragment.class));
    }

    @Test
    public void dashboardLogsUrgeAndRelapseThroughFirestoreAndRealm() {
        // Started ten days ago at midnight, so the current streak reads 10.
        startStreakAt(10);
        // Turns on App's Firestore listener; the adds and deletes below reach Realm and the grid
        // through it.
        app.listenAllChanges();
        MainStreak20Fragment fragment = page(startMain(), MainStreak20Fragment.class);
        View view = fragment.getView();
        assertEquals("10", text(view, R.id.tvCurrentStreak));
        // No incidents yet, so the top-incidents block is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.llTopIncidents).getVisibility());

        // The name is only spaces, so it counts as blank.
        logIncident(fragment, "   ", R.id.rbUrge);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("blank text is ignored", dialog.isShowing());
        // A refused submit leaves the dialog up, so it is closed by hand.
        dialog.dismiss();
        setOnline(false);
        logIncident(fragment, "boredom", R.id.rbUrge);
        assertEquals(app.getString(R.string.err_no_internet_2), ShadowToast.getTextOfLatestToast());
        // Offline, nothing reached Realm.
        assertEquals(0, countIncidents());
        // The offline submit leaves its dialog open as well.
        ShadowDialog.getLatestDialog().dismiss();
        setOnline(true);

        logIncident(fragment, "boredom", R.id.rbUrge);
        assertEquals("Added!", ShadowToast.getTextOfLatestToast());
        // Types as the radio buttons set them: 1 for an urge, 2 for a relapse.
        assertEquals(1, today(fragment).getType());
        // An urge does not break the streak.
        assertEquals("10", text(view, R.id.tvCurrentStreak));
        logIncident(fragment, "late night", R.id.rbRelapse);
        // A relapse outranks the urge logged earlier the same day.
        assertEquals(2, today(fragment).getType());
        // A relapse today brings the current streak to 0.
        assertEquals("0", text(view, R.id.tvCurrentStreak));
        assertEquals(2, countIncidents());
        assertEquals(View.VISIBLE, view.findViewById(R.id.llTopIncidents).getVisibility());
        // A top incident logged again from its row: same name and type.
        RecyclerView top = view.findViewById(R.id.rvTopIncidents);
        // The RecyclerView has no window size here, so it is measured and laid out by hand to
        // create its view holders.
        top.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1000, 2000);
        // The two rows, one urge and one relapse, each logged once, have no fixed order, so the
        // urge row is found by type.
        int urgeRow = fragment.topIncidents.get(0).getType() == 1 ? 0 : 1;
        top.findViewHolderForAdapterPosition(urgeRow).itemView.findViewById(R.id.ivRepeat).performClick();
        // The repeat dialog comes filled in, so a submit alone logs the incident again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("boredom", fragment.topIncidents.get(0).getName());
        assertEquals(1, fragment.topIncidents.get(0).getType());
        // The first boredom urge plus its repeat.
        assertEquals(2, fragment.topIncidents.get(0).getNumberOfDuplication());

        // Deleted in Firestore, gone from Realm and the grid.
        for (DocumentSnapshot doc : app.mFirebaseFirestoreIncidents.document(uid).collection("incidents").get().getResult().getDocuments()) {
            // Deletes go to Firestore only; the listener takes them out of Realm.
            doc.getReference().delete();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(0, countIncidents());
        // With no incident left, today falls back to type 0.
        assertEquals(0, today(fragment).getType());
    }

    @Test
    public void gridDayTypesCurrentStreakAndTopIncidents() {
        // Started three days ago at noon: that day and the three before it are "before streak".
        app.preferenceUtil.saveLongToPreference(app, "STREAK_START_TIME", daysAgo(3, 12).getTime());
        // Yesterday: a relapse, then a later urge; the relapse keeps the day.
        save("a", "porn site", daysAgo(1, 9), 2);
        save("b", "boredom", daysAgo(1, 20), 1);
        save("c", "boredom", daysAgo(2, 8), 1);
        // Far older than the seven-day grid, these count only toward the top incidents.
        save("d", "boredom", daysAgo(20, 8), 1);
        save("e", "boredom", daysAgo(21, 8), 2);
        save("f", "stress", daysAgo(30, 8), 1);
        // Different names on one day count apart.
        save("g", "tired", daysAgo(30, 9), 1);
        MainStreak20Fragment fragment = page(startMain(), MainStreak20Fragment.class);

        List<StreakDay> days = fragment.streakDays;
        // Index 0 is six days ago and index 6 today: 3 before the start, 1 an urge, 2 a relapse, 0
        // nothing.
        int[] expected = {3, 3, 3, 3, 1, 2, 0};
        for (int i = 0; i < 7; i++) {
            // Each grid day is keyed by its local midnight.
            assertEquals(daysAgo(6 - i, 0), days.get(i).getTime());
            assertEquals("day " + (6 - i) + " ago", expected[i], days.get(i).getType());
        }
        assertTrue(days.get(6).isToday());
        // The newest relapse, yesterday, not the older one.
        assertEquals("1", text(fragment.getView(), R.id.tvCurrentStreak));

        // Name and type together: "boredom" urges (3) first, its relapse counted apart; three at most.
        List<TopIncident> top = fragment.topIncidents;
        // Four kinds have a count of one behind the boredom urges, and only two of them fit under
        // the cap of three.
        assertEquals(3, top.size());
        assertEquals("boredom", top.get(0).getName());
        assertEquals(1, top.get(0).getType());
        // The singular and plural words are passed in; a count of 3 takes the plural.
        assertEquals("3 times", top.get(0).getNumberOfDuplication("time", "times"));
        assertEquals("1 time", top.get(1).getNumberOfDuplication("time", "times"));
    }

    /** The current streak counts calendar days, also across a day that springs forward an hour. */
    @Test
    public void currentStreakAcrossSpringForward() {
        // The test changes the default zone, so the current one is kept and restored in finally.
        TimeZone zone = TimeZone.getDefault();
        try {
            int days = springForwardDaysBack();
            startStreakAt(days);
            // The span here is that many days less one hour; counting by dividing milliseconds
            // would give one fewer, say 39 for 40 days.
            assertEquals(String.valueOf(days), text(page(startMain(), MainStreak20Fragment.class).getView(), R.id.tvCurrentStreak));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void seeAllListsEveryIncidentWithTotalsBarsAndInsight() {
        // Started 30 days back, earlier than every incident saved below.
        startStreakAt(30);
        save("a", "boredom", daysAgo(1, 9), 1);
        save("b", "boredom", daysAgo(2, 9), 1);
        save("c", "stress", daysAgo(12, 9), 1);
        save("d", "late night", daysAgo(13, 9), 2);
        page(startMain(), MainStreak20Fragment.class).getView().findViewById(R.id.tvSeeAllIncidents).performClick();
        // The tap only records the intent; Robolectric does not launch it, so the test builds the
        // activity from it.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StreakSeeAllActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<StreakSeeAllActivity> seeAll = Robolectric.buildActivity(StreakSeeAllActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        View activity = seeAll.get().getWindow().getDecorView();
        // One row for each of the four incidents.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rvAllIncidents)).getAdapter().getItemCount());
        // Three urges and one relapse among those saved above.
        assertEquals("3", text(activity, R.id.tvUrgeNumber));
        assertEquals("1", text(activity, R.id.tvRelapseNumber));
        // 238 dp shared 3 : 1.
        assertEquals((int) AppUtils.dpToPx(178, app), activity.findViewById(R.id.esrl_urge).getLayoutParams().height);
        // 238 × 3/4 = 178.5 and 238 × 1/4 = 59.5; the expected heights drop the halves before the
        // dp conversion.
        assertEquals((int) AppUtils.dpToPx(59, app), activity.findViewById(R.id.esrl_relapse).getLayoutParams().height);
        // More urges than relapses selects the urge insight.
        assertEquals(app.getString(R.string.insight_urge_larger), text(activity, R.id.tvInsight));

        // Three more relapses arrive: the open screen reloads on the bus message.
        save("e", "late night", daysAgo(1, 22), 2);
        save("f", "late night", daysAgo(3, 22), 2);
        save("g", "late night", daysAgo(5, 22), 2);
        // The open screen reloads when this message is posted on the default bus.
        EventBus.getDefault().post("MESSAGE_RELOAD_STREAK");
        ShadowLooper.idleMainLooper();
        // Now three urges against four relapses, so the relapse insight shows.
        assertEquals(app.getString(R.string.insight_relapse_larger), text(activity, R.id.tvInsight));
        // Seven incidents, one row each.
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.rvAllIncidents)).getAdapter().getItemCount());
        // This controller is local, so the test destroys it; tearDown handles only the main
        // screen.
        seeAll.pause().stop().destroy();
    }

    // ---- helpers

    private MainActivity startMain() {
        // Kept in the field for tearDown and for later page lookups.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what the fragments posted while loading.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Returns the first attached fragment of the given type, or null when none is attached.
     */
    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // Fails with a ClassCastException if the id does not name a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void confirmYes() {
        // Clicks yes on the newest dialog, then idles so the resulting writes and toasts land.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the log dialog, fills in name and type, submits, and idles so results and toasts are
     * in place before the caller asserts.
     */
    private static void logIncident(MainStreak20Fragment fragment, String name, int typeId) {
        fragment.getView().findViewById(R.id.btnLog).performClick();
        // The newest dialog is the one the tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        ((RadioGroup) dialog.findViewById(R.id.rgIncidentType)).check(typeId);
        dialog.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static StreakDay today(MainStreak20Fragment fragment) {
        // The grid's last day is today.
        return fragment.streakDays.get(fragment.streakDays.size() - 1);
    }

    private static long countIncidents() {
        // Realm instances must be closed; try-with-resources closes this one on every path.
        try (RealmUtils realmUtils = new RealmUtils()) {
            return realmUtils.countAllUrges() + realmUtils.countAllRelapse();
        }
    }

    /**
     * Writes one incident straight into Realm under the given id, without Firestore or the
     * listener.
     */
    private static void save(String id, String name, Date time, int type) {
        RemoteIncidentData data = new RemoteIncidentData();
        data.setName(name);
        data.setTime(time);
        data.setType(type);
        try (RealmUtils realmUtils = new RealmUtils()) {
            realmUtils.saveRemoteIncident(id, data);
        }
    }

    private void startStreakAt(int days) {
        // At midnight, so the streak is a whole number of days.
        app.preferenceUtil.saveLongToPreference(app, "STREAK_START_TIME", daysAgo(days, 0).getTime());
    }

    /**
     * Sets a default zone whose midnights, some days back and today, lie an hour less than those
     * days apart (a spring-forward day between them), and returns those days.
     */
    private static int springForwardDaysBack() {
        // Two zones in opposite hemispheres, each moving its clocks forward at a different time of
        // year.
        for (String zone : new String[] {"America/New_York", "Australia/Sydney"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            for (int days = 1; days <= 366; days++) {
                // Stops at the first span holding the skipped hour: if that day was 40 days back,
                // spans of 1 to 39 days measure exactly and 40 days measure one hour short.
                if (daysAgo(0, 0).getTime() - daysAgo(days, 0).getTime() < TimeUnit.DAYS.toMillis(days)) {
                    return days;
                }
            }
        }
        throw new AssertionError("no spring-forward day in either zone's last year");
    }

    /** Midnight the given number of days ago, plus the given hours. */
    private static Date daysAgo(int days, int hours) {
        Calendar calendar = Calendar.getInstance();
        // Starts from today's local midnight; the shifts after it go by calendar fields, so a day
        // with a clock change still lands on midnight.
        AppUtils.setTimeToMidnight(calendar);
        calendar.add(Calendar.DATE, -days);
        // Hours are added after the date shift, so daysAgo(3, 5) is 05:00 three days back.
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    private void setOnline(boolean online) {
        // A connected Wi-Fi network when online; when offline, null, so there is no active
        // network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}

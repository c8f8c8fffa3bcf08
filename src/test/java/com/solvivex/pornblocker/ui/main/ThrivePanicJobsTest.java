/*
 * Exercises thrive sessions and panic mode end to end under Robolectric: the thrive tab's list,
 * total and start dialog, the overlay services, the overlay MyAccessibilityService draws for each,
 * and how each session ends. setUp installs a WorkManager whose executor drops every task and
 * signs a user in; tearDown destroys the started services, the accessibility service and the main
 * screen before resetting test state. Service starts are read back from the application's shadow
 * queue with nextService and then built by start(), which records them for teardown. Overlays are
 * picked out of the accessibility service's window views by window type, and await() polls for
 * what a service's timer thread does.
 */
package com.solvivex.pornblocker.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.model.Thrive;
import com.solvivex.pornblocker.service.MyAccessibilityService;
import com.solvivex.pornblocker.service.PanicBaseOverlayService;
import com.solvivex.pornblocker.service.ThriveBaseOverlayService;
import com.solvivex.pornblocker.ui.SignUpActivity;
import com.solvivex.pornblocker.ui.main.mainProtect.MainProtectFragment;
import com.solvivex.pornblocker.ui.main.mainThrive.MainThriveFragment;
import com.solvivex.pornblocker.widget.DtxAppWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Jobs 22 to 24: a thrive session from the thrive tab, panic mode from the protect tab and from
 * the home-screen widget, each through its overlay service to the overlay that
 * MyAccessibilityService draws; then the session's end, panic's end by itself, and the overlay
 * following App.getShowOverlayValue().
 */
@RunWith(RobolectricTestRunner.class)
public class ThrivePanicJobsTest {
    /**
     * A per-test folder that the panic test points firebase.storage.dir at, so the main screen
     * copies its sound from there; it is deleted after each test.
     */
    @Rule
    public TemporaryFolder bucket = new TemporaryFolder();

    private App app;
    private String uid;
    /**
     * Set by startMain; stays null in tests that never open the main screen, which tearDown
     * checks.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set by startAccessibility; only created, so it receives commands only when a test delivers
     * them.
     */
    private ServiceController<MyAccessibilityService> accessibility;
    /**
     * Every service start() built, destroyed in tearDown unless it stopped itself.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = App.getInstance();
        // What the manifest's WorkManagerInitializer does on a device; no work runs (not these jobs').
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // An executor that ignores each command: enqueued work is accepted but never runs.
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(command -> { }).build());
        // The signed-in user's id, used to seed thrive documents that belong to this user.
        uid = TestSupport.signedInUser(3, "inactive").getUserId();
    }

    @After
    public void tearDown() {
        for (ServiceController<?> service : services) {
            // One that stopped itself has no timer left and was destroyed by its test.
            if (!shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
            }
        }
        if (accessibility != null) {
            accessibility.destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        TestSupport.reset();
    }

    @Test
    public void thriveSessionStartsFromTheTabAndShowsItsOverlay() {
        // Two sessions for this user and one for another; only this user's count toward the list
        // and total.
        seed(uid, "Read", 90, true);
        seed(uid, "Walk", 15, false);
        seed("someone-else", "Run", 500, true);
        enableAccessibility();
        View tab = thriveTab().getView();
        // Completed sessions add, unfinished ones subtract: 90 - 15.
        assertEquals("+1h 15m", text(tab, R.id.tvTotalDuration));
        // Two rows: the other user's session is left out.
        assertEquals(2, ((RecyclerView) tab.findViewById(R.id.rcvThriveList)).getAdapter().getItemCount());

        tab.findViewById(R.id.btnNewHabit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etName);
        // Starting with an empty name sets an error on the field and keeps the dialog open.
        dialog.findViewById(R.id.btnStart).performClick();
        assertEquals(app.getString(R.string.input_name), String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());
        name.setText("Stretch");
        dialog.findViewById(R.id.btnStart).performClick();
        ShadowLooper.idleMainLooper();
        // The new session's document id is kept on App; getResult is read without waiting, so the
        // store's task has already completed.
        Thrive saved = app.mFirestoreThrive.document(app.getThriveDocId()).get().getResult().toObject(Thrive.class);
        assertEquals("Stretch", saved.getHabitName());
        // Ten minutes is the dialog's length when none is chosen.
        assertEquals(10, saved.getDuration());
        assertFalse(saved.isCompleted());
        // The new unfinished ten minutes count against the total: 75 - 10 = 65 minutes, shown as
        // +1h 5m.
        assertEquals("+1h 5m", text(tab, R.id.tvTotalDuration));

        // Created before the thrive service, so its window manager exists when the overlay is
        // looked for.
        startAccessibility();
        // The tab only queued a start of ThriveBaseOverlayService; Robolectric does not start
        // services itself, so the queued intent is used to build and start it here.
        start(ThriveBaseOverlayService.class, nextService(ThriveBaseOverlayService.class));
        // The overlay value 2 goes with the thrive overlay, as the overlay-value test below also
        // shows.
        assertEquals(2, app.getShowOverlayValue().get());
        View overlay = awaitOverlay(R.id.tvHabitName);
        assertEquals("Stretch", text(overlay, R.id.tvHabitName));
        // The timer thread updates the time; with ten minutes set, the remaining time reads 0h 9m
        // once counting down has begun.
        await(() -> text(overlay, R.id.tvTime).startsWith("0h 9m"));
    }

    @Test
    public void thriveRepeatAndQuickStartPrefillTheDialog() {
        seed(uid, "Journal", 25, false);
        enableAccessibility();
        View tab = thriveTab().getView();
        RecyclerView list = tab.findViewById(R.id.rcvThriveList);
        // Robolectric runs no layout pass by itself; measuring and laying out the list at a fixed
        // size makes it bind its rows, so position 0 has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // The repeat icon on a saved row opens the start dialog filled from that row's name and
        // minutes.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRepeat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Journal", text(dialog, R.id.etName));
        assertEquals(25, ((SeekBar) dialog.findViewById(R.id.seekbar)).getProgress());
        assertEquals("25 mins", text(dialog, R.id.tvDuration));
        // Leaves this dialog without starting a session.
        dialog.findViewById(R.id.tvGoBack).performClick();

        // A quick start prefills its habit; the next plain start is back to ten minutes.
        tab.findViewById(R.id.tvQuickStart4).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.quickstart_thrive_desc_4), text(dialog, R.id.etName));
        // Sixty minutes are labelled as 1 hour rather than in minutes.
        assertEquals("1 hour", text(dialog, R.id.tvDuration).trim());
        dialog.findViewById(R.id.btnStart).performClick();
        ShadowLooper.idleMainLooper();
        // The session App now holds has the prefilled 60 minutes.
        assertEquals(60, app.getCurrentThrive().getDuration());
        tab.findViewById(R.id.btnNewHabit).performClick();
        assertEquals(10, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void thriveTotalFollowsEverySnapshotDownToEmpty() {
        DocumentReference read = seed(uid, "Read", 30, true);
        DocumentReference walk = seed(uid, "Walk", 105, false);
        View tab = thriveTab().getView();
        // 30 completed minus 105 unfinished minutes is -75, shown as -1h 15m.
        assertEquals("-1h 15m", text(tab, R.id.tvTotalDuration));
        RecyclerView.Adapter<?> adapter = ((RecyclerView) tab.findViewById(R.id.rcvThriveList)).getAdapter();
        // A one-element array so the anonymous observer can count into it.
        int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Each delete brings a new snapshot, two in all, and each snapshot notifies the adapter
        // once.
        read.delete();
        walk.delete();
        ShadowLooper.idleMainLooper();
        // The last snapshot is empty: the list is told too, and the total is back to zero.
        assertEquals(2, changes[0]);
        assertEquals(0, adapter.getItemCount());
        assertEquals("+0h 0m", text(tab, R.id.tvTotalDuration));
    }

    @Test
    public void thriveSessionEndIsStoredCompletedWithNotificationAndSound() {
        // App holds the id of a stored, unfinished zero-minute session, which the service later
        // marks completed.
        app.setThriveDocId(seed(uid, "Stretch", 0, false).getId());
        // The start time is 1000 seconds after the epoch, long past.
        app.setCurrentThrive(new Thrive(uid, new Timestamp(1_000, 0), "Stretch", 0, "UTC", false));
        // Started with a null intent, so the service works only from the session App holds.
        ServiceController<ThriveBaseOverlayService> service = start(ThriveBaseOverlayService.class, null);
        // A zero-minute session ends at the first tick, on the timer's thread.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // Runs the main-thread tasks posted when the session ended.
        ShadowLooper.idleMainLooper();

        assertEquals(Boolean.TRUE, app.mFirestoreThrive.document(app.getThriveDocId()).get().getResult().getBoolean("completed"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The end-of-session notification is posted with id 10.
        Notification done = shadowOf(manager).getNotification(10);
        // The notification's channel plays the app's raw expiry sound, addressed by an
        // android.resource URI.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sound_expired),
                manager.getNotificationChannel(done.getChannelId()).getSound());
        // Destroying the service sets the shared overlay value back to 0.
        service.destroy();
        assertEquals(0, app.getShowOverlayValue().get());
    }

    @Test
    public void panicModeFromProtectTabPlaysChosenSoundAndStopsForEmergencyCall() throws Exception {
        // The file sits where the screen reads panic sounds: panic_sound_folder/campfire.mp3 under
        // the storage dir set below.
        File blob = new File(bucket.getRoot(), "panic_sound_folder/campfire.mp3");
        blob.getParentFile().mkdirs();
        // Three bytes are enough, since the media player is shadowed and never decodes the file.
        Files.write(blob.toPath(), new byte[]{1, 2, 3});
        TestSupport.setSetting("firebase.storage.dir", bucket.getRoot().getPath());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source reports a 60-second length with no preparation delay, so any file can
        // be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Collects each player's shadow as it is created, so the last one can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        enableAccessibility();
        startAccessibility();
        MainProtectFragment protect = page(startMain(), MainProtectFragment.class);
        File sound = new File(app.getFilesDir(), "panic_sound_folder/campfire.mp3");
        // The main screen copies the sound into filesDir under the same relative path.
        assertTrue("the main screen downloads the panic sounds", sound.isFile());

        protect.getView().findViewById(R.id.btnPanicMode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The panic dialog also starts at ten minutes.
        assertEquals("10 mins", text(dialog, R.id.tvDuration));
        ((CheckBox) dialog.findViewById(R.id.cbEnableEmergency)).setChecked(true);
        // Read before the click, so assertPanicEnd can bound the stored end time from below.
        long before = System.currentTimeMillis();
        dialog.findViewById(R.id.tvEnterPanicMode).performClick();
        assertPanicEnd(before, 10);
        ServiceController<PanicBaseOverlayService> panic = start(PanicBaseOverlayService.class, nextService(PanicBaseOverlayService.class));
        View overlay = awaitOverlay(R.id.tvSoundCampfire);
        await(() -> text(overlay, R.id.tvTime).startsWith("0h 9m"));

        // The overlay's sound choice reaches the panic service, which plays the downloaded file.
        overlay.findViewById(R.id.tvSoundCampfire).performClick();
        // The sound click queued another start of the running service; delivering it with start id
        // 2 makes the service play the file.
        panic.withIntent(nextService(PanicBaseOverlayService.class)).startCommand(0, 2);
        // The most recently created player is the one for the chosen sound.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(sound)), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // The emergency call the dialog allowed ends panic mode and opens the dialer.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.btnEmergencyCall).getVisibility());
        overlay.findViewById(R.id.btnEmergencyCall).performClick();
        Intent stop = nextService(PanicBaseOverlayService.class);
        assertEquals("FORCE_STOP_PANIC_MODE", stop.getAction());
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        // Delivering the force-stop with start id 3 makes the service stop itself.
        panic.withIntent(stop).startCommand(0, 3);
        assertTrue(shadowOf(panic.get()).isStoppedBySelf());
        panic.destroy();
        ShadowLooper.idleMainLooper();
        // END means the player was released when the service was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void panicModeEndsByItselfAndTheOverlayGoes() {
        startAccessibility();
        // An end time already in the past, so the service ends panic mode at its first check.
        app.preferenceUtil.saveLongToPreference(app, "PANIC_TIME_END_IN_MILLIS", System.currentTimeMillis() - 1);
        ServiceController<PanicBaseOverlayService> panic = start(PanicBaseOverlayService.class, null);
        await(() -> shadowOf(panic.get()).isStoppedBySelf());
        panic.destroy();
        assertEquals(0, app.getShowOverlayValue().get());
        // Ending stores 0 as the end time; a removed key would read as the -1 default instead.
        assertEquals(0L, app.preferenceUtil.getLongFromPreference(app, "PANIC_TIME_END_IN_MILLIS", -1L));
        // The panic service tells the accessibility service by starting it with PANIC_MODE_ENDED.
        Intent ended = nextService(MyAccessibilityService.class);
        assertEquals("PANIC_MODE_ENDED", ended.getAction());
        // Delivered by hand, as Robolectric only queues service starts.
        accessibility.withIntent(ended).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void accessibilityServiceFollowsTheOverlayValue() {
        // Panic mode already on when the service connects.
        app.getShowOverlayValue().set(1);
        startAccessibility();
        // Called by reflection since create() alone never connects the service; at that point the
        // overlay value is already 1.
        ReflectionHelpers.callInstanceMethod(accessibility.get(), "onServiceConnected");
        // Value 1 shows the panic overlay with its sound buttons, 2 replaces it with the thrive
        // overlay and its end confirmation, and 0 removes it.
        awaitOverlay(R.id.tvSoundRain);
        app.getShowOverlayValue().set(2);
        awaitOverlay(R.id.btnConfirmEnd);
        app.getShowOverlayValue().set(0);
        ShadowLooper.idleMainLooper();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void widgetButtonsStartPanicModeForTheirTime() {
        enableAccessibility();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider's update and returns a widget id; getViewFor inflates its
        // remote views so the buttons can be clicked.
        View widget = widgets.getViewFor(widgets.createWidget(DtxAppWidget.class, R.layout.layout_widget));
        int[] ids = {R.id.tvSelect5m, R.id.tvSelect30m, R.id.tvSelect1hr, R.id.tvSelect5hr};
        // The minutes for each button, in the same order as ids.
        int[] minutes = {5, 30, 60, 300};
        for (int i = 0; i < ids.length; i++) {
            long before = System.currentTimeMillis();
            widget.findViewById(ids[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Each click queues one start of the panic service.
            assertNotNull(nextService(PanicBaseOverlayService.class));
            assertPanicEnd(before, minutes[i]);
        }

        // Without the accessibility service the app opens instead, and says why.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        widget.findViewById(R.id.tvSelect5m).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(nextService(PanicBaseOverlayService.class));
        assertEquals(SignUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("accessibility"));
    }

    // ---- helpers

    private DocumentReference seed(String user, String habit, int minutes, boolean completed) {
        // The add task's result is read at once, and each seeded session starts now, in UTC.
        return app.mFirestoreThrive.add(new Thrive(user, new Timestamp(new Date()), habit, minutes, "UTC", completed)).getResult();
    }

    /**
     * Accepts an end from before + length up to now + length, which covers the time the click
     * took; ten minutes adds 600000 ms to both bounds.
     */
    private void assertPanicEnd(long before, int minutes) {
        long end = app.preferenceUtil.getLongFromPreference(app, "PANIC_TIME_END_IN_MILLIS", 0L);
        long length = TimeUnit.MINUTES.toMillis(minutes);
        assertTrue(minutes + " min", end >= before + length && end <= System.currentTimeMillis() + length);
    }

    private MainActivity startMain() {
        // Built with Robolectric's default intent, which carries no action or extras.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return main.get();
    }

    private MainThriveFragment thriveTab() {
        MainActivity activity = startMain();
        ((ViewPager) activity.findViewById(R.id.vpgMain)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        return page(activity, MainThriveFragment.class);
    }

    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // Returns the first fragment of the type that the activity's fragment manager holds;
        // finding none fails the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void enableAccessibility() {
        // Marks this app's service as enabled in the secure setting that lists enabled
        // accessibility services, keyed by its flattened component name.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MyAccessibilityService.class).flattenToString());
    }

    private void startAccessibility() {
        // Only create() runs; onServiceConnected is not called, which is why one test calls it by
        // reflection.
        accessibility = Robolectric.buildService(MyAccessibilityService.class).create();
    }

    private <S extends Service> ServiceController<S> start(Class<S> type, Intent intent) {
        // Each service is created and given start id 1; later commands to it use higher ids.
        ServiceController<S> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(service);
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** The next start of the given service; starts of others (the main screen's) are skipped. */
    private Intent nextService(Class<?> type) {
        // Each call consumes one queued start, so starts of other services skipped here are gone
        // for later calls too.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The overlays MyAccessibilityService has on screen (the activity's and dialogs' windows are listed too). */
    private List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(accessibility.get().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // Only TYPE_ACCESSIBILITY_OVERLAY windows count.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private View awaitOverlay(int id) {
        ShadowLooper.idleMainLooper();
        List<View> views = overlays();
        // Exactly one overlay must be up, so an overlay that was replaced must already be gone.
        assertEquals(1, views.size());
        assertNotNull(views.get(0).findViewById(id));
        return views.get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // A dialog's views are reached through its window's decor view.
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Waits (at most 5 s) for what the overlay services' timer thread does. */
    private static void await(BooleanSupplier condition) {
        // At most 200 tries, 25 ms apart, idling the main looper each time so posts from the timer
        // thread run: 200 × 25 ms = 5 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            LockSupport.parkNanos(25_000_000L);
        }
        // Checked once more, so a condition that never held fails the test.
        assertTrue(condition.getAsBoolean());
    }
}

/*
 * Checks that the tab, list-row and overlay layouts inflate into their generated bindings and hold
 * the views their code looks up. It also checks that observable variables set after binding redraw
 * the view, that item_thrive renders a Thrive, and that the app-lock notification and the widget
 * RemoteViews inflate. A fresh resumed activity from setUp serves as the inflation context for
 * every test. attach() puts a binding's root in that activity, and redraw() drains the main
 * looper, so an observable test calls attach, sets variables, then redraw before each assertion.
 */
package com.solvivex.pornblocker.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.google.firebase.Timestamp;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.model.Thrive;
import com.solvivex.pornblocker.service.AppLockService;
import com.solvivex.pornblocker.widget.DtxAppWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Issue 7: the tab, list-row and overlay layouts bind to their Impl, their observable variables
 * redraw the view after a later set(), and the notification and widget RemoteViews apply.
 */
@RunWith(RobolectricTestRunner.class)
public class TabAndItemLayoutsTest {

    /**
     * Only data-binding layouts belong here, since each must carry the root tag the binding
     * compiler stamps. The plain rows item_incident and item_streak_day are checked separately
     * below.
     */
    private static final int[] MAPPED = {
            R.layout.fragment_applock_blacklist, R.layout.fragment_keyword_blacklist,
            R.layout.fragment_main_protect, R.layout.fragment_main_streak, R.layout.fragment_main_streak20,
            R.layout.fragment_main_thrive, R.layout.layout_thrive_has_entry, R.layout.layout_thrive_no_entry,
            R.layout.item_locked_app, R.layout.item_site_blocking, R.layout.item_thrive,
            R.layout.layout_app_lock_service};

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so attach() later gives
        // each binding a content view in a live window.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void everyLayoutInflatesWithTheViewsItsCodeUses() throws Exception {
        for (int layout : MAPPED) {
            View root = LayoutInflater.from(activity).inflate(layout, null, false);
            String name = activity.getResources().getResourceEntryName(layout);
            // The expected tag is built from the entry name, so fragment_main_protect must carry
            // "layout/fragment_main_protect_0". The name is also the failure message, so a failure
            // says which layout broke.
            assertEquals(name, "layout/" + name + "_0", root.getTag());
            // bind() returns the binding already attached to this root, which the shared check
            // receives along with the layout name for its messages.
            ActivityLayoutsTest.assertBound(DataBindingUtil.bind(root), name);
        }
        // The plain rows that the streak adapters fill with findViewById.
        View incident = LayoutInflater.from(activity).inflate(R.layout.item_incident, null, false);
        // A null from findViewById means the id the adapter expects is missing from the row.
        for (int id : new int[]{R.id.tvDuplicateSum, R.id.tvName, R.id.tvTypeInfo, R.id.ivRepeat}) {
            assertNotNull(incident.findViewById(id));
        }
        View day = LayoutInflater.from(activity).inflate(R.layout.item_streak_day, null, false);
        for (int id : new int[]{R.id.tvWeekDay, R.id.tvToday, R.id.ivCircle}) {
            assertNotNull(day.findViewById(id));
        }
    }

    /**
     * Each registered Observable redraws its view on the main thread after a later set(), even
     * when the set comes from another thread (the app-lock Timer).
     */
    @Test
    public void observableSetAfterBindingRedraws() throws Exception {
        ObservableBoolean activated = new ObservableBoolean(false);
        ObservableBoolean pinProtectOn = new ObservableBoolean(false);
        FragmentMainProtectBinding protect = attach(R.layout.fragment_main_protect);
        protect.setIsActivated(activated);
        protect.setIsPinProtectOn(pinProtectOn);
        // The first redraw applies the initial values, so false must show "OFF" and hide the PIN
        // mark before anything changes.
        redraw();
        assertEquals("OFF", protect.tvTurnState.getText().toString());
        assertEquals(View.GONE, protect.tvPinProtectMark.getVisibility());
        // These set() calls come after binding, so only the change listeners can update the views,
        // and only once redraw() runs the rebind they schedule.
        activated.set(true);
        pinProtectOn.set(true);
        redraw();
        assertEquals("ON", protect.tvTurnState.getText().toString());
        assertEquals(View.VISIBLE, protect.tvPinProtectMark.getVisibility());
        assertEquals(activity.getColor(R.color.onCircle), protect.tvProtectStatus.getCurrentTextColor());

        ObservableBoolean hasEntry = new ObservableBoolean(false);
        FragmentMainThriveBinding thrive = attach(R.layout.fragment_main_thrive);
        thrive.setHasEntry(hasEntry);
        redraw();
        // Included layouts are exposed as nested bindings, so their visibility is read from
        // getRoot().
        assertEquals(View.VISIBLE, thrive.layoutNoEntry.getRoot().getVisibility());
        assertEquals(View.GONE, thrive.layoutHasEntry.getRoot().getVisibility());
        hasEntry.set(true);
        redraw();
        assertEquals(View.GONE, thrive.layoutNoEntry.getRoot().getVisibility());
        assertEquals(View.VISIBLE, thrive.layoutHasEntry.getRoot().getVisibility());

        ObservableBoolean optIn = new ObservableBoolean(false);
        FragmentMainStreakBinding streak = attach(R.layout.fragment_main_streak);
        streak.setIsOptIn(optIn);
        // Draining before set(true) makes the assertions below depend on the change notification
        // rather than on the value read at first bind.
        redraw();
        optIn.set(true);
        redraw();
        assertEquals(View.VISIBLE, streak.llOptIn.getVisibility());
        assertEquals(View.GONE, streak.llLetsGo.getVisibility());

        ObservableBoolean show = new ObservableBoolean(false);
        LayoutAppLockServiceBinding lock = attach(R.layout.layout_app_lock_service);
        lock.setIsShowViewObservable(show);
        redraw();
        assertEquals(View.GONE, lock.getRoot().getVisibility());
        // The set() runs on a background thread. join waits up to 5 s for it, and the rebind it
        // schedules still needs the main looper, which redraw() then drains.
        Thread timer = new Thread(() -> show.set(true));
        timer.start();
        timer.join(5000);
        redraw();
        assertEquals(View.VISIBLE, lock.getRoot().getVisibility());
    }

    @Test
    public void itemThriveShowsItsThrive() {
        // The expected date text is formatted from this same Date with the same pattern, so it
        // matches in any default time zone.
        Date start = new Date(1_700_000_000_000L);
        ItemThriveBinding item = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.item_thrive, null, false);
        // The assertions show that 25 renders as "25 min" and the trailing true renders as
        // "Completed".
        item.setThrive(new Thrive("uid", new Timestamp(start), "Go for a run", 25, "UTC", true));
        item.setPosition(1);
        // executePendingBindings applies the variables right away, so unlike the observable test
        // no looper draining is needed.
        item.executePendingBindings();
        assertEquals("Go for a run", item.tvHabitName.getText().toString());
        assertEquals("25 min", item.tvDuration.getText().toString());
        assertEquals("Completed", item.tvCompleted.getText().toString());
        assertEquals(new SimpleDateFormat("dd MMM, yyyy", Locale.US).format(start), item.tvDate.getText().toString());
    }

    /** The services' notification and the home-screen widget are RemoteViews that really apply. */
    @Test
    public void notificationAndWidgetRemoteViewsApply() {
        // get() without create() only builds the service object, which is enough to call
        // getNotification().
        AppLockService service = Robolectric.buildService(AppLockService.class).get();
        Notification notification = service.getNotification();
        // apply inflates the notification's RemoteViews and runs its actions into a real view
        // tree, so the text it sets on tvText can be read back.
        View content = notification.contentView.apply(activity, new FrameLayout(activity));
        assertEquals(activity.getString(R.string.app_lock_on),
                ((TextView) content.findViewById(R.id.tvText)).getText().toString());

        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        // The shadow creates a widget for DtxAppWidget with layout_widget, and getViewFor returns
        // the view its RemoteViews produced.
        int widgetId = shadowOf(manager).createWidget(DtxAppWidget.class, R.layout.layout_widget);
        View widget = shadowOf(manager).getViewFor(widgetId);
        for (int id : new int[]{R.id.tvSelect5m, R.id.tvSelect30m, R.id.tvSelect1hr, R.id.tvSelect5hr}) {
            // A click listener on a RemoteViews view exists only if the provider set a pending
            // intent for it.
            assertTrue(widget.findViewById(id).hasOnClickListeners());
        }
        widget.findViewById(R.id.tvSelect30m).performClick();
        // get(0) takes the first recorded broadcast, so this relies on nothing else having been
        // broadcast earlier in the test.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.solvivex.pornblocker.ACTION_30M", sent.getAction());
    }

    /** Binds the layout with its root as the activity's content, as a shown tab is. */
    private <T extends ViewDataBinding> T attach(int layout) {
        // A null parent with attachToParent false returns an unattached root, which setContentView
        // then places.
        T binding = DataBindingUtil.inflate(LayoutInflater.from(activity), layout, null, false);
        // Attaching the root makes the binding behave as in a shown tab, where the rebind after
        // set() is scheduled on the main looper that redraw() drains.
        activity.setContentView(binding.getRoot());
        return binding;
    }

    /** Lets the main thread run the pending frame that rebinds. */
    private static void redraw() {
        // The first call runs the tasks already due. The second advances the clock 50 ms so that
        // delayed callbacks, such as a frame-timed rebind, also run.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}

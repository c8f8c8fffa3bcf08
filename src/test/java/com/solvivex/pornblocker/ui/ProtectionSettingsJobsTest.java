/*
 * Robolectric tests that drive the protect tab, the settings switches and the custom blacklist
 * screen and follow each action to the VPN services. VpnTestSupport opens screens and starts or
 * feeds the next service from the intent the app sent it (runNext, deliverNext), so a service runs
 * only when a test passes its intent along. assertPinAsked records the EnterPinActivity intent in
 * lastPin, and receiveResult answers it afterwards, so the two calls must come in that order. The
 * click helpers and doc drain the main looper so listeners and Firestore tasks finish before
 * assertions. tearDown clears the VPN services, Connectivity's static instance, sticky EventBus
 * events and TestSupport state.
 */
package com.solvivex.pornblocker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.receiver.AutoStart;
import com.solvivex.pornblocker.service.ScreenOnOffService;
import com.solvivex.pornblocker.service.VpnTestSupport;
import com.solvivex.pornblocker.service.goDoH.sys.DoHVpnService;
import com.solvivex.pornblocker.service.normal.NormalVpnController;
import com.solvivex.pornblocker.service.normal.OldVpnService;
import com.solvivex.pornblocker.shadows.ShadowVpnServiceBuilder;
import com.solvivex.pornblocker.ui.main.MainActivity;
import com.solvivex.pornblocker.ui.main.mainProtect.MainProtectFragment;
import com.solvivex.pornblocker.ui.site_blocking_input.CustomBlacklistActivity;
import com.solvivex.pornblocker.ui.site_blocking_input.keyword.KeywordBlacklistFragment;
import com.solvivex.pornblocker.ui.site_blocking_input.site.SiteBlacklistFragment;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.ScreenOnReceiver;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Jobs 5 and 7-11 from their screens: the protect tab's toggle, the DoH switch, the block modes,
 * the custom site blacklist, keep-alive and prevent-override, and disable temporarily; then the
 * PIN gate on each off switch. The VPN services run from the intents the app sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectionSettingsJobsTest {
    /**
     * The application singleton, shared with the code under test, so its preferences and
     * collections are the ones the screens use.
     */
    private final App app = App.getInstance();
    /**
     * A new instance comes with each test, since JUnit creates the test object once per test
     * method.
     */
    private final VpnTestSupport vpns = new VpnTestSupport();
    /**
     * The signed-in user's id, used as the document id in per-user collections.
     */
    private String uid;
    /** The EnterPinActivity intent of the last assertPinAsked, to answer it. */
    private Intent lastPin;

    @Before
    public void setUp() {
        // A null prepare result means VPN consent is already given, so toggles start the VPN
        // without a consent screen unless a test sets an intent.
        ShadowVpnService.setPrepareResult(null);
        // The toggle's sounds, as the device's decoder reads them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The user is signed in with the inactive status constant; its id is kept for the
        // Firestore lookups.
        uid = TestSupport.signedInUser(3, AppConstants.INACTIVE).getUserId();
    }

    @After
    public void tearDown() {
        vpns.tearDown();
        // Connectivity's cached instance is cleared so a later test does not inherit this test's
        // context or network state.
        ReflectionHelpers.setStaticField(Connectivity.class, "instance", null);
        // Sticky events would otherwise be replayed to subscribers registered in the next test.
        EventBus.getDefault().removeAllStickyEvents();
        TestSupport.reset();
    }

    @Test
    public void protectTabTurnsProtectionOnAndOff() {
        MainActivity main = vpns.open(MainActivity.class, new Intent(app, MainActivity.class));
        // The preference is unset, so the tab opens in the off state.
        assertEquals("OFF", turnState(main));

        click(protectTab(main), R.id.ivTurn);
        // The click only sends an intent; runNext creates the service from it, which is what turns
        // the label to ON.
        ServiceController<OldVpnService> vpn = vpns.runNext(OldVpnService.class);
        assertEquals("ON", turnState(main));
        assertNotNull(shadowOf(vpn.get()).getLastForegroundNotification());

        click(protectTab(main), R.id.ivTurn);
        // The stop reaches the running service only when deliverNext hands it the app's next
        // intent.
        VpnTestSupport.deliverNext(vpn);
        assertEquals("OFF", turnState(main));
        // Turning off by hand clears the stored button state, so the VPN is not brought back by
        // code that reads it.
        assertFalse(pref("USER_ACTION_VPN_BUTTON_STATUS"));
        assertNotNull(VpnTestSupport.showingDialog("Sites are no longer blocked"));

        // A closed main screen (rotated, say) leaves no receiver of the VPN's state behind.
        int receivers = stateReceivers();
        // A full create-to-destroy cycle must leave the receiver count unchanged, so whatever the
        // screen registers is unregistered on destroy.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertEquals(receivers, stateReceivers());
    }

    /** Receivers of the normal VPN's state; LocalBroadcastManager keeps them in its own map. */
    private static int stateReceivers() {
        // The private mActions map holds, for each action, the list of registered receiver
        // records.
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(App.getInstance()), "mActions");
        // A missing key means no receivers, so 0 is returned instead of a null lookup.
        return actions.containsKey("NORMAL_VPN_STATE") ? actions.get("NORMAL_VPN_STATE").size() : 0;
    }

    /** Consent asked when missing; PIN asked to turn off; refused after an unpaid trial. */
    @Test
    public void protectTabAsksConsentAndPinAndRefusesAfterTrial() {
        MainActivity main = vpns.open(MainActivity.class, new Intent(app, MainActivity.class));
        // A non-null prepare result makes the app ask for consent first.
        ShadowVpnService.setPrepareResult(new Intent("vpn.consent"));
        click(protectTab(main), R.id.ivTurn);
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("vpn.consent", consent.intent.getAction());
        // Refused consent stores nothing and starts no service.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertFalse(pref("USER_ACTION_VPN_BUTTON_STATUS"));
        assertNull(VpnTestSupport.nextService(OldVpnService.class));

        click(protectTab(main), R.id.ivTurn);
        consent = shadowOf(main).getNextStartedActivityForResult();
        // Prepare must report consent before RESULT_OK is delivered, or the app would ask for it
        // again.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        ServiceController<OldVpnService> vpn = vpns.runNext(OldVpnService.class);
        assertEquals("ON", turnState(main));

        VpnTestSupport.pinProtectOn();
        click(protectTab(main), R.id.ivTurn);
        // Flag 5 marks the tab's off switch; until the PIN answers, no stop intent is sent.
        assertPinAsked(main, 5);
        assertNull(VpnTestSupport.nextService(OldVpnService.class));
        shadowOf(main).receiveResult(lastPin, Activity.RESULT_OK, null);
        // Only after RESULT_OK does the stop reach the running service.
        VpnTestSupport.deliverNext(vpn);
        assertEquals("OFF", turnState(main));

        User user = app.getUser_2();
        // The trial ended a minute ago and the user is not active, so the next turn-on is refused.
        user.setTrialEndDate(new Timestamp(new Date(System.currentTimeMillis() - 60000)));
        app.mFirestoreUsers.document(uid).set(user);
        // Drained so the Firestore write, and anything listening to it, runs before the click.
        ShadowLooper.idleMainLooper();
        click(protectTab(main), R.id.ivTurn);
        assertEquals(app.getString(R.string.trial_over_toast_message), ShadowToast.getTextOfLatestToast());
        assertNull(VpnTestSupport.nextService(OldVpnService.class));
    }

    /** Job 7: the switch and its explainer move protection to the DoH VPN, and back. */
    @Test
    public void dohSwitchMovesProtectionToTheDohVpnAndBack() {
        // The stored button state is on before the screen opens, so opening it starts the normal
        // VPN.
        app.preferenceUtil.saveBooleanToPreference(app, "USER_ACTION_VPN_BUTTON_STATUS", true);
        MainActivity main = vpns.open(MainActivity.class, new Intent(app, MainActivity.class));
        ServiceController<OldVpnService> normal = vpns.runNext(OldVpnService.class);
        SettingsActivity settings = vpns.open(SettingsActivity.class, new Intent(app, SettingsActivity.class));

        click(settings, R.id.switchDoHMode);
        // The switch shows an explainer first; its submit button is what saves the DoH preference.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(pref("DNS_OVER_HTTPS_ENABLED"));
        // The normal VPN has to take its stop before the DoH service is started.
        VpnTestSupport.deliverNext(normal);
        ServiceController<DoHVpnService> doh = vpns.runNext(DoHVpnService.class);
        assertFalse(OldVpnService.isActivated());
        assertTrue(DoHVpnService.isActivated());
        // The DoH tunnel routes only its DNS address as a single host (/32).
        assertEquals(Collections.singletonList(app.getString(R.string.doh_tunnel_dns) + "/32"), ShadowVpnServiceBuilder.getRoutes());
        // The tab still reads ON because protection moved to another service without ending.
        assertEquals("ON", turnState(main));

        // With PIN protect off, switching DoH off goes through without a PIN.
        click(settings, R.id.switchDoHMode);
        assertFalse(pref("DNS_OVER_HTTPS_ENABLED"));
        VpnTestSupport.deliverNext(doh);
        vpns.runNext(OldVpnService.class);
        assertFalse(DoHVpnService.isActivated());
        assertTrue(OldVpnService.isActivated());
        assertEquals("ON", turnState(main));
    }

    /** Job 8: each mode is saved, sent as the blacklist config and applied by a VPN restart. */
    @Test
    public void blockModesAreSavedSentAndRestartTheVpn() {
        app.preferenceUtil.saveBooleanToPreference(app, "USER_ACTION_VPN_BUTTON_STATUS", true);
        SettingsActivity settings = vpns.open(SettingsActivity.class, new Intent(app, SettingsActivity.class));

        click(settings, R.id.switchExtremeMode);
        // Extreme mode saves only after its confirmation's turn-on button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTurnOn).performClick();
        assertTrue(pref("EXTREME_DNS_ENABLED"));
        // blockMode is sent as 1 for extreme mode; Firestore may return the number as a long,
        // hence the Number cast.
        assertEquals(1, ((Number) doc("customBlacklists", uid).get("blockMode")).intValue());
        ServiceController<OldVpnService> vpn = vpns.runNext(OldVpnService.class);
        // The restarted VPN uses the extreme DNS pair from resources.
        assertEquals(Arrays.asList(app.getString(R.string.dns_extreme_primary), app.getString(R.string.dns_extreme_secondary)),
                ShadowVpnServiceBuilder.getDnsServers());

        click(settings, R.id.switchUEM);
        // The ultra mode needs no dialog and turns extreme mode off, so only one mode is stored at
        // a time.
        assertTrue(pref("ULTRA_EXTREME_MODE_ENABLED"));
        assertFalse(pref("EXTREME_DNS_ENABLED"));
        assertEquals(2, ((Number) doc("customBlacklists", uid).get("blockMode")).intValue());
        assertEquals(1, app.mFirestoreExperimentalFeatures.get().getResult().size());
        // The same running service gets the next intent and restarts with the ultra DNS pair.
        VpnTestSupport.deliverNext(vpn);
        assertEquals(Arrays.asList(app.getString(R.string.dns_ultra_primary), app.getString(R.string.dns_ultra_secondary)),
                ShadowVpnServiceBuilder.getDnsServers());
    }

    /** Job 9: add (refusing invalid and duplicate), a preset list, removal behind the PIN. */
    @Test
    public void customSiteBlacklistAddsPresetsAndRemovesWithPin() {
        CustomBlacklistActivity screen = vpns.open(CustomBlacklistActivity.class, new Intent(app, CustomBlacklistActivity.class));
        Fragment sites = fragment(screen, SiteBlacklistFragment.class);
        EditText input = sites.getView().findViewById(R.id.etBlockName);

        input.setText("https://www.Example.com/page");
        click(sites, R.id.btnSubmit);
        assertEquals(Collections.singletonList("example.com"), app.getCustomBlockConfigSite());
        assertEquals(Collections.singletonList("example.com"), doc("customBlacklists", uid).get("blockedDomains"));
        input.setText("not a domain");
        click(sites, R.id.btnSubmit);
        assertEquals(app.getString(R.string.site_block_error_not_a_domain_name), ShadowToast.getTextOfLatestToast());
        // Duplicates are found after normalising, so plain "example.com" is refused as already
        // listed.
        input.setText("example.com");
        click(sites, R.id.btnSubmit);
        assertEquals(app.getString(R.string.site_block_error_exist), ShadowToast.getTextOfLatestToast());

        app.mFirestoreDefaultBlacklist.document("dating")
                .set(Collections.singletonMap("dating", Arrays.asList("date.example", "example.com")));
        click(sites, R.id.tvDating);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        ShadowLooper.idleMainLooper();
        // The list ends as exactly the preset's two entries, with example.com not doubled.
        assertEquals(Arrays.asList("date.example", "example.com"), app.getCustomBlockConfigSite());

        VpnTestSupport.pinProtectOn();
        RecyclerView list = sites.getView().findViewById(R.id.rvBlockList);
        // Without a measure and layout the RecyclerView binds no view holders and the lookup below
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Position 1 holds example.com in the two-item list.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvRemove).performClick();
        // Flag 0 marks this removal; until the PIN answers, both entries stay.
        assertPinAsked(screen, 0);
        assertEquals(2, app.getCustomBlockConfigSite().size());
        shadowOf(screen).receiveResult(lastPin, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList("date.example"), app.getCustomBlockConfigSite());
        assertEquals(Collections.singletonList("date.example"), doc("customBlacklists", uid).get("blockedDomains"));

        // Connectivity keeps the context it was first asked with, so it is made afresh.
        ReflectionHelpers.setStaticField(Connectivity.class, "instance", null);
        // With no active network the next add is refused before anything changes.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        input.setText("other.example");
        click(sites, R.id.btnSubmit);
        assertEquals(app.getString(R.string.please_connect_to_the_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("date.example"), app.getCustomBlockConfigSite());
        // The second tab holds the keywords.
        assertEquals(app.getString(R.string.keywords), ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).getText());
        // A non-null view shows that the keyword fragment was created and laid out, not just
        // listed.
        assertNotNull(fragment(screen, KeywordBlacklistFragment.class).getView());
    }

    /** Job 10: keep-alive brings a stopped VPN back at screen-on; prevent-override is saved. */
    @Test
    public void keepAliveRestartsTheVpnAtScreenOnAndPreventOverrideIsSaved() {
        VpnTestSupport.pinProtectOn();
        app.preferenceUtil.saveBooleanToPreference(app, "USER_ACTION_VPN_BUTTON_STATUS", true);
        SettingsActivity settings = vpns.open(SettingsActivity.class, new Intent(app, SettingsActivity.class));

        // Keep-alive saves only after its confirmation's turn-on button.
        click(settings, R.id.switchKeepAliveVPN);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTurnOn).performClick();
        assertTrue(pref("KEEP_ALIVE_VPN_ENABLED"));
        // Turning keep-alive on starts the screen on/off service, which handles the later
        // broadcasts.
        vpns.runNext(ScreenOnOffService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // With the button state on and no VPN running, screen-on starts the normal VPN.
        vpns.runNext(OldVpnService.class);
        assertTrue(OldVpnService.isActivated());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // A second screen-on while the VPN is active starts nothing.
        assertNull(VpnTestSupport.nextService(OldVpnService.class));

        click(settings, R.id.switchPreventVPNOverride);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTurnOn).performClick();
        // Prevent-override is being turned on, so no PIN is asked.
        assertTrue(pref("PREVENT_OVERRIDE_VPN_ENABLED"));
    }

    /** Job 11: the PIN pauses protection; the alarm turns it back on with a new PIN. */
    @Test
    public void disableTemporarilyPausesAndTheAlarmTurnsProtectionBackOn() throws Exception {
        VpnTestSupport.pinProtectOn();
        app.preferenceUtil.saveBooleanToPreference(app, "USER_ACTION_VPN_BUTTON_STATUS", true);
        // The VPN is started through its controller rather than the tab, so no screen is needed.
        NormalVpnController.getInstance().start(app);
        ServiceController<OldVpnService> vpn = vpns.runNext(OldVpnService.class);
        SettingsActivity settings = vpns.open(SettingsActivity.class, new Intent(app, SettingsActivity.class));

        click(settings, R.id.tvDisableTemporarily);
        // The dialog's submit asks for the PIN with flag 10 before pausing anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
        assertPinAsked(settings, 10);
        // A cancelled PIN screen leaves protection as it was.
        shadowOf(settings).receiveResult(lastPin, Activity.RESULT_CANCELED, null);
        assertFalse(app.disableFunctionsTemporarily);
        click(settings, R.id.tvDisableTemporarily);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
        assertPinAsked(settings, 10);
        // The time is read before the OK, so the alarm's trigger time can be bounded from below.
        long now = System.currentTimeMillis();
        shadowOf(settings).receiveResult(lastPin, Activity.RESULT_OK, null);
        assertTrue(app.disableFunctionsTemporarily);
        // The pause sends a stop, which the running service takes here.
        VpnTestSupport.deliverNext(vpn);
        assertFalse(OldVpnService.isActivated());
        app.preferenceUtil.saveBooleanToPreference(app, "KEEP_ALIVE_VPN_ENABLED", true);
        // Keep-alive is switched on and screen-on is delivered straight to a receiver; during the
        // pause neither may restart the VPN.
        ScreenOnReceiver.newInstance().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull("keep-alive ended the pause", VpnTestSupport.nextService(OldVpnService.class));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm is an RTC_WAKEUP for at least the disable duration after the OK.
        assertTrue(alarm.getTriggerAtMs() >= now + AppConstants.DISABLE_TEMPORARILY_DURATION);
        Intent resume = shadowOf(alarm.operation).getSavedIntent();
        // The alarm targets the AutoStart receiver with the resume action.
        assertEquals(AutoStart.class.getName(), resume.getComponent().getClassName());
        assertEquals(AppConstants.ACTION_TURN_ON_DISABLE_TEMPORARILY, resume.getAction());

        // Sending the PendingIntent stands in for the alarm firing.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertFalse(app.disableFunctionsTemporarily);
        vpns.runNext(OldVpnService.class);
        assertTrue(OldVpnService.isActivated());
        String pin = app.getPin().getPin();
        // Resuming sets a new four-digit PIN that differs from 1234.
        assertTrue(pin, pin.matches("\\d{4}") && !pin.equals("1234"));
        // The new PIN is also written to the user's document in the pins collection.
        assertEquals(pin, doc("pins", uid).get("pin"));
    }

    /**
     * With PIN protect on, each settings switch that weakens protection asks for the PIN (with
     * its caller's flag) and changes nothing until the PIN is given.
     */
    @Test
    public void settingsOffSwitchesAskForThePin() {
        VpnTestSupport.pinProtectOn();
        List<String> keys = Arrays.asList("DNS_OVER_HTTPS_ENABLED", "EXTREME_DNS_ENABLED", "KEEP_ALIVE_VPN_ENABLED",
                "PREVENT_OVERRIDE_VPN_ENABLED");
        for (String key : keys) {
            // All four switches start on, so each click below is a switch-off.
            app.preferenceUtil.saveBooleanToPreference(app, key, true);
        }
        SettingsActivity settings = vpns.open(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        int[] switches = {R.id.switchDoHMode, R.id.switchExtremeMode, R.id.switchKeepAliveVPN, R.id.switchPreventVPNOverride};
        // The flags go with the switches by index: DoH 11, extreme 2, keep-alive 0,
        // prevent-override 4.
        int[] flags = {11, 2, 0, 4};
        for (int i = 0; i < switches.length; i++) {
            click(settings, switches[i]);
            assertPinAsked(settings, flags[i]);
            // The preference is still on while the PIN is pending; it turns off only after
            // RESULT_OK.
            assertTrue(keys.get(i), pref(keys.get(i)));
            shadowOf(settings).receiveResult(lastPin, Activity.RESULT_OK, null);
            assertFalse(keys.get(i), pref(keys.get(i)));
        }

        app.preferenceUtil.saveBooleanToPreference(app, "ULTRA_EXTREME_MODE_ENABLED", true);
        // A fresh settings screen is opened so the ultra switch shows the stored on state.
        settings = vpns.open(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(settings, R.id.switchUEM);
        assertPinAsked(settings, 0);
        shadowOf(settings).receiveResult(lastPin, Activity.RESULT_CANCELED, null);
        // A cancelled PIN keeps both the stored preference and the switch on.
        assertTrue(pref("ULTRA_EXTREME_MODE_ENABLED"));
        assertTrue(((CompoundButton) settings.findViewById(R.id.switchUEM)).isChecked());
    }

    /** The screen asked for the PIN through EnterPinActivity with the given flag. */
    private void assertPinAsked(Activity screen, int flag) {
        // This returns the next start made for a result, or null if the screen started none.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no PIN asked", asked);
        assertEquals(EnterPinActivity.class.getName(), asked.intent.getComponent().getClassName());
        // getIntExtra falls back to 0, so an expected flag of 0 also matches an intent that
        // carries no flag.
        assertEquals(flag, asked.intent.getIntExtra("ACTION_ENTER_PIN_FLAG", 0));
        lastPin = asked.intent;
    }

    private boolean pref(String key) {
        // A missing key reads as false.
        return app.preferenceUtil.getBooleanFromPreference(app, key, false);
    }

    private static DocumentSnapshot doc(String collection, String id) {
        // Drained first so pending writes are applied before the read; getResult then gives the
        // completed snapshot.
        ShadowLooper.idleMainLooper();
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Drained so that click handlers' posted work and task callbacks finish before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        // The first attached fragment of the requested type is returned; if there is none, the
        // test fails with its name.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static MainProtectFragment protectTab(MainActivity main) {
        return fragment(main, MainProtectFragment.class);
    }

    /** What the protect tab's toggle says, after its bindings caught up. */
    private static String turnState(MainActivity main) {
        MainProtectFragment tab = protectTab(main);
        // Data binding defers view updates, so pending bindings are run before the label is read.
        DataBindingUtil.getBinding(tab.getView()).executePendingBindings();
        return ((TextView) tab.getView().findViewById(R.id.tvTurnState)).getText().toString();
    }
}

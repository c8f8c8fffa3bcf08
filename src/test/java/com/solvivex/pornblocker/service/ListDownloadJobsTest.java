/*
 * Tests the two list downloads against a local MockWebServer. The default package list is queued
 * through MyFirebaseService.enqueueDownloadWorker and run by WorkManager, and its result is read
 * back from preferences under KEY and from app.defaultPopularBrowserApps. The accessibility
 * intercept words are fetched by FetchAccessibilityInterceptAsyncTask into per-language preference
 * keys, and MyAccessibilityService backs out of browser pages containing them.
 * accessibilityService() registers BROWSER as a web-link handler before the service is created,
 * and page() and backPresses() build the events and count the resulting back actions.
 */
package com.solvivex.pornblocker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.accessibility.AccessibilityEvent;

import androidx.work.WorkInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.service.asynctask.FetchAccessibilityInterceptAsyncTask;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 26 and 27: the default package list downloaded by DownloadDefaultListWorker through
 * WorkManager, and the accessibility intercept words (downloaded or bundled) that
 * MyAccessibilityService reloads and acts on. Lists are served from this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ListDownloadJobsTest {
    /**
     * The unique work name WorkRun.await waits on and the preference key the downloaded set is
     * saved under.
     */
    private static final String KEY = "DEFAULT_BLOCK_LIST_APPLOCK_NEW";
    /**
     * Used both as the resolved web browser and as the event package, so the service treats the
     * test pages as browser content.
     */
    private static final String BROWSER = "com.example.browser";
    private final App app = App.getInstance();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The server must be started before url() is called, since the URL includes the port it
        // bound.
        server.start();
        TestSupport.setSetting("accessibility.intercept.url", server.url("/intercept.txt").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestSupport.reset();
    }

    /** The served lines, without carriage returns, blanks or repeats, become the popular-browser set. */
    @Test
    public void downloadedListBecomesThePopularBrowserSet() throws Exception {
        WorkRun.start();
        // The body has a CRLF line ending, a blank line and a repeated entry, so the saved set
        // must end with exactly two names.
        server.enqueue(new MockResponse().setBody("com.a.browser\r\ncom.b.casino\n\ncom.a.browser\n"));

        MyFirebaseService.enqueueDownloadWorker(KEY, server.url("/apps.txt").toString());

        // await returns the final state of the work named KEY, and SUCCEEDED is required before
        // the saved list is read.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkRun.await(KEY));
        Set<String> expected = new HashSet<>(Arrays.asList("com.a.browser", "com.b.casino"));
        assertEquals(expected, savedList());
        assertEquals(expected, app.defaultPopularBrowserApps);
    }

    /** An error page or an unreachable server fails the work and keeps the saved list. */
    @Test
    public void failedDownloadKeepsTheSavedList() throws Exception {
        WorkRun.start();
        // The seeded list is the baseline that both failed downloads below must leave untouched.
        app.preferenceUtil.saveToPreference(app, KEY, "[\"com.kept.app\"]", false);
        server.enqueue(new MockResponse().setResponseCode(404).setBody("<html>Not found</html>"));

        MyFirebaseService.enqueueDownloadWorker(KEY, server.url("/apps.txt").toString());
        assertEquals(WorkInfo.State.FAILED, WorkRun.await(KEY));
        assertEquals(new HashSet<>(Arrays.asList("com.kept.app")), savedList());

        // The URL is captured before shutdown, so the second attempt targets a port nothing
        // listens on and the connection fails.
        String gone = server.url("/apps.txt").toString();
        server.shutdown();
        MyFirebaseService.enqueueDownloadWorker(KEY, gone);
        assertEquals(WorkInfo.State.FAILED, WorkRun.await(KEY));
        assertEquals(new HashSet<>(Arrays.asList("com.kept.app")), savedList());
    }

    /**
     * A downloaded word reaches the running accessibility service on ACTION_RELOAD_ACS_INTERCEPT,
     * after which a browser page holding it is backed out of.
     */
    @Test
    public void downloadedWordIsInterceptedAfterReload() throws Exception {
        ServiceController<MyAccessibilityService> acs = accessibilityService();
        server.enqueue(new MockResponse().setBody("[{\"en\":\"Forbidden Word\",\"description\":\"test\"}]"));
        fetch();

        // Before the reload the running service still holds its earlier words, so the page must
        // cause no back press.
        acs.get().onAccessibilityEvent(page("a page about a forbidden word"));
        assertTrue("not reloaded yet", backPresses(acs) == 0);

        // Only this reload intent makes the running service pick up the newly stored words; 0 is
        // the flags value and 2 the start id.
        acs.withIntent(new Intent(FetchAccessibilityInterceptAsyncTask.ACTION_RELOAD_ACS_INTERCEPT)).startCommand(0, 2);
        acs.get().onAccessibilityEvent(page("a page about a forbidden word"));
        // The stored word is lowercase while the page text differs in case from the served
        // "Forbidden Word", so exactly one back press also shows the matching ignores case.
        assertEquals(1, backPresses(acs));
    }

    /** Before any download the bundled asset list is stored per language and guards browsers. */
    @Test
    public void bundledListGuardsBeforeAnyDownload() {
        ServiceController<MyAccessibilityService> acs = accessibilityService();

        // Reading the "es" preference right after creation shows the service stored the bundled
        // asset list without any fetch.
        assertTrue(words("es").contains("casino en linea"));
        // The upper-case page text still matches, so browser text is compared without regard to
        // case.
        acs.get().onAccessibilityEvent(page("Best ONLINE CASINO bonus"));
        assertEquals(1, backPresses(acs));
    }

    /**
     * Keys are merged case-blind, "description" and empty values are left out, and a download
     * that is not a JSON array changes no stored list.
     */
    @Test
    public void downloadMergesLanguagesAndIgnoresBadData() throws Exception {
        // "EN" must merge into "en" and "Foo" become "foo". The "description" key and the empty
        // "fr" value must create no stored list.
        server.enqueue(new MockResponse().setBody(
                "[{\"EN\":\"Foo\",\"description\":\"d\",\"fr\":\"\"},{\"en\":\"bar\"}]"));
        fetch();
        assertEquals(new HashSet<>(Arrays.asList("foo", "bar")), words("en"));
        assertNull(words("fr"));
        assertNull(words("description"));

        // A JSON object rather than an array must leave the "en" list from the previous fetch as
        // it was.
        server.enqueue(new MockResponse().setBody("{\"en\":\"other\"}"));
        fetch();
        assertEquals(new HashSet<>(Arrays.asList("foo", "bar")), words("en"));
    }

    private Set<String> savedList() {
        // The saved value is a JSON string array, and a missing key gives null.
        return new Gson().fromJson(app.preferenceUtil.getFromPreference(app, KEY, null, false),
                new TypeToken<Set<String>>() {}.getType());
    }

    private Set<String> words(String lang) {
        String json = app.preferenceUtil.getFromPreference(app, "ACCESSIBILITY_INTERCEPT_LANG_" + lang, null, false);
        // null for an absent key lets tests tell "never stored" apart from an empty set.
        return json == null ? null : new Gson().fromJson(json, new TypeToken<Set<String>>() {}.getType());
    }

    /** Runs the download as MainActivity starts it, and its post-execute step. */
    private void fetch() throws Exception {
        // get waits up to 10 s for the background step and throws TimeoutException if it does not
        // finish.
        new FetchAccessibilityInterceptAsyncTask().execute().get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** The accessibility service, with one browser installed. */
    private ServiceController<MyAccessibilityService> accessibilityService() {
        // The view intent is registered against BROWSER so that a package-manager query for apps
        // opening web links finds it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")).setPackage(BROWSER);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = BROWSER;
        browser.activityInfo.name = BROWSER + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        return Robolectric.buildService(MyAccessibilityService.class).create();
    }

    private static AccessibilityEvent page(String text) {
        // The text added to the event is the page content the service scans for intercept words.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName(BROWSER);
        event.getText().add(text);
        return event;
    }

    private static int backPresses(ServiceController<MyAccessibilityService> acs) {
        int count = 0;
        // The shadow records every global action performed, and only GLOBAL_ACTION_BACK is
        // counted, so other actions do not affect the result.
        for (int action : shadowOf(acs.get()).getGlobalActionsPerformed()) {
            if (action == AccessibilityService.GLOBAL_ACTION_BACK) count++;
        }
        return count;
    }
}

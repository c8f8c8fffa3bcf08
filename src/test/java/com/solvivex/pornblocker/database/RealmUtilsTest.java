/*
 * Exercises RealmUtils on its own, without Firestore: incidents go in through saveRemoteIncident
 * under chosen ids, at times built from local midnight, and the queries are checked for order, for
 * the seven-day window and for counts by type, where type 1 counts as an urge and type 2 as a
 * relapse. Each test closes its RealmUtils by try-with-resources, and reset deletes the Realm file
 * so the next test starts empty.
 */
package com.solvivex.pornblocker.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvivex.pornblocker.TestSupport;
import com.solvivex.pornblocker.model.RemoteIncidentData;
import com.solvivex.pornblocker.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The incident rules the streak screens rest on, through RealmUtils over the app's Realm
 * configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmUtilsTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void latestRelapseSevenDayWindowAndCounts() {
        try (RealmUtils realmUtils = new RealmUtils()) {
            // An empty store gives null, not an exception.
            assertNull(realmUtils.getLatestIncidentRelapse());
            // Six incidents around the window's edges: "edge" is exactly midnight seven days back
            // and "before-edge" one millisecond earlier; "future" is an hour from now, so the
            // window's upper end at the current time can be seen to exclude it.
            save(realmUtils, "old-relapse", daysAgo(9, 10), 2);
            save(realmUtils, "edge", daysAgo(7, 0), 1);
            save(realmUtils, "before-edge", new Date(daysAgo(7, 0).getTime() - 1), 1);
            save(realmUtils, "relapse", daysAgo(2, 10), 2);
            save(realmUtils, "urge", daysAgo(0, 0), 1);
            save(realmUtils, "future", new Date(System.currentTimeMillis() + 3_600_000L), 1);

            // The newest relapse, even with a newer urge.
            assertEquals("relapse", realmUtils.getLatestIncidentRelapse().getId());
            // From midnight seven days back, both ends included, up to now; newest first.
            assertEquals(List.of("urge", "relapse", "edge"), ids(realmUtils.get7DaysIncidents()));
            // The full list keeps the future and pre-window rows, still newest first.
            assertEquals(List.of("future", "urge", "relapse", "edge", "before-edge", "old-relapse"),
                    ids(realmUtils.getAllIncidents()));
            // Urges are the four type 1 rows (edge, before-edge, urge, future), future ones
            // included; relapses are the two type 2 rows.
            assertEquals(4, realmUtils.countAllUrges());
            assertEquals(2, realmUtils.countAllRelapse());
        }
    }

    @Test
    public void saveUpsertsByIdAndDeleteRemovesOnlyThatId() {
        try (RealmUtils realmUtils = new RealmUtils()) {
            save(realmUtils, "x", daysAgo(1, 8), 1);
            save(realmUtils, "y", daysAgo(1, 9), 1);
            // Same id as "x" but a new name, an earlier hour and type 2.
            RemoteIncidentData changed = incident("renamed", daysAgo(1, 7), 2);
            // Saving under an existing id replaces that row, so the count stays at two rather than
            // three.
            realmUtils.saveRemoteIncident("x", changed);
            assertEquals(2, realmUtils.getAllIncidents().size());
            // x is now the only relapse, so the latest-relapse query finds it and shows its
            // replaced fields.
            IncidentTbl x = realmUtils.getLatestIncidentRelapse();
            assertEquals("x", x.getId());
            assertEquals("renamed", x.getName());
            assertEquals(daysAgo(1, 7), x.getTime());

            // An unknown id is a no-op, not an error.
            realmUtils.deleteIncident("unknown");
            assertEquals(2, realmUtils.getAllIncidents().size());
            realmUtils.deleteIncident("x");
            assertEquals(List.of("y"), ids(realmUtils.getAllIncidents()));
        }
        // A new instance sees the same store.
        try (RealmUtils realmUtils = new RealmUtils()) {
            // Only y, a type 1 urge, remains.
            assertEquals(1, realmUtils.countAllUrges());
        }
    }

    private static void save(RealmUtils realmUtils, String id, Date time, int type) {
        // The id doubles as the name, so results can be checked by either.
        realmUtils.saveRemoteIncident(id, incident(id, time, type));
    }

    private static RemoteIncidentData incident(String name, Date time, int type) {
        RemoteIncidentData data = new RemoteIncidentData();
        data.setName(name);
        data.setTime(time);
        data.setType(type);
        return data;
    }

    private static List<String> ids(List<IncidentTbl> incidents) {
        List<String> ids = new ArrayList<>();
        for (IncidentTbl incident : incidents) {
            ids.add(incident.getId());
        }
        return ids;
    }

    /** Midnight the given number of days ago, plus the given hours. */
    private static Date daysAgo(int days, int hours) {
        Calendar calendar = Calendar.getInstance();
        AppUtils.setTimeToMidnight(calendar);
        // Midnight first, then back by days, then forward by hours: daysAgo(2, 10) is 10:00 two
        // days before today.
        calendar.add(Calendar.DATE, -days);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }
}

/*
 * Wraps one Realm instance for incident records. The constructor opens it and close releases it,
 * so callers can use try-with-resources. If opening the default Realm throws, the constructor
 * deletes the database files in the configured directory, initialises Realm again, reopens it and
 * empties it, giving up the stored data to get a working database. The query methods return
 * IncidentTbl rows sorted newest first or count them by type, and each of the two write methods
 * runs in its own transaction.
 */
package com.solvivex.pornblocker.database;

import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.model.RemoteIncidentData;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.LogWrapper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class RealmUtils implements AutoCloseable {
    /**
     * A Realm instance belongs to the thread that opened it, so each RealmUtils has to be used and
     * closed on the thread that created it.
     */
    private Realm realm;

    public RealmUtils() {
        try {
            realm = Realm.getDefaultInstance();
            LogWrapper.i("hieuN-realm", "global: " + Realm.getGlobalInstanceCount(realm.getConfiguration()) + "| local: " + Realm.getLocalInstanceCount(realm.getConfiguration()));
        } catch (Exception e) {
            LogWrapper.e("realm-error", e.getLocalizedMessage());

            RealmConfiguration realmConfiguration = App.getInstance().getRealmConfig();
            String realmDirPath = realmConfiguration.getRealmDirectory().getPath();
            String realmFileName = realmConfiguration.getRealmFileName();

            File realmDir = new File(realmDirPath);
            if (realmDir.isDirectory()) {
                for (File f : realmDir.listFiles()) {
                    // Matches the database file and any companion file whose name starts with the
                    // configured file name.
                    if (f.getName().startsWith(realmFileName)) {
                        try {
                            LogWrapper.i("realm-error", "delete: " + f.getName());
                            AppUtils.delete(f);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            Realm.init(App.getInstance());
            realm = Realm.getDefaultInstance();
            // Empties the reopened instance so the recovered database starts with no rows.
            realm.executeTransaction(realm1 -> {
                realm1.deleteAll();
            });
            LogWrapper.i("realm-error", "realm instance: " + realm.getPath());
        }


    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * Returns null when no relapse row exists.
     */
    public IncidentTbl getLatestIncidentRelapse() {
        // type 2: relapse
        return realm.where(IncidentTbl.class).equalTo("type", AppConstants.STREAK_TYPE_RELAPSE).sort("time", Sort.DESCENDING).findFirst();
    }

    public RealmResults<IncidentTbl> get7DaysIncidents() {
        Date now = Calendar.getInstance().getTime();
        Calendar min = Calendar.getInstance();
        AppUtils.setTimeToMidnight(min);
        // Example: called on a Wednesday at 15:00, the range starts at 00:00 on the previous
        // Wednesday and ends now, which covers seven full days plus today so far.
        min.add(Calendar.DAY_OF_MONTH, -7);

        return realm.where(IncidentTbl.class).between("time", min.getTime(), now).sort("time", Sort.DESCENDING).findAll();
    }

    public RealmResults<IncidentTbl> getAllIncidents() {
        return realm.where(IncidentTbl.class).sort("time", Sort.DESCENDING).findAll();
    }

    public long countAllUrges() {
        // type 1: urge
        return realm.where(IncidentTbl.class).equalTo("type", AppConstants.STREAK_TYPE_URGE).count();
    }

    public long countAllRelapse() {
        return realm.where(IncidentTbl.class).equalTo("type", AppConstants.STREAK_TYPE_RELAPSE).count();
    }

    public void saveRemoteIncident(String id, RemoteIncidentData remoteIncidentData) {
        // copyToRealmOrUpdate replaces the row that has the same primary key, so saving the same
        // id twice overwrites the row instead of adding a second one.
        realm.executeTransaction(realm -> {
            IncidentTbl incidentTbl = new IncidentTbl(id, remoteIncidentData.getName(), remoteIncidentData.getTime(), remoteIncidentData.getType());
            realm.copyToRealmOrUpdate(incidentTbl);
        });
    }

    public void deleteIncident(String id) {
        realm.executeTransaction(realm -> {
            // Deleting an id that is not stored changes nothing.
            realm.where(IncidentTbl.class).equalTo("id", id).findAll().deleteAllFromRealm();
        });
    }

    @Override
    public void close() {
        // Releases this instance; Realm keeps the file open while any instance on the thread is
        // still open.
        realm.close();
    }


}

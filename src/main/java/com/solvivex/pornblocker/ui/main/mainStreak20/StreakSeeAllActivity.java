/*
 * Lists every logged incident and shows the urge and relapse totals as two bars plus a one-line
 * insight. On creation the list and its adapter are wired first. A background task then reads the
 * database and pushes results back in two stages: the incident list first, the counts second.
 * While the activity lives it listens on the default EventBus and reruns the same load when the
 * reload message arrives. The adapter holds the same list object as the activity, so a refresh
 * mutates that list in place and notifies the adapter.
 */
package com.solvivex.pornblocker.ui.main.mainStreak20;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.BaseActivity;
import com.solvivex.pornblocker.database.IncidentTbl;
import com.solvivex.pornblocker.database.RealmUtils;
import com.solvivex.pornblocker.databinding.ActivityStreakSeeAllBinding;
import com.solvivex.pornblocker.ui.dialog.LogIncidentDialog;
import com.solvivex.pornblocker.ui.main.mainStreak20.adapter.AllIncidentsAdapter;
import com.solvivex.pornblocker.utils.AppUtils;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StreakSeeAllActivity extends BaseActivity<ActivityStreakSeeAllBinding> {
    /**
     * Shared by reference with the adapter. Its contents are only replaced (clear then addAll) on
     * the main thread and the field is never reassigned; a new list here would leave the adapter
     * showing the old one.
     */
    ArrayList<IncidentTbl> allIncidents = new ArrayList<>();

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_streak_see_all;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The adapter must exist before loadData runs, because the task's first progress step
        // calls notifyDataSetChanged on it.
        initAllIncidents();
        loadData();
        // Registered here and unregistered in onDestroy, matching the activity's lifetime.
        EventBus.getDefault().register(this);


    }

    private void loadData() {
        // Each call starts a fresh task with its own buffers. The thread pool executor lets loads
        // overlap instead of queueing behind the serial default executor.
        new ProcessAllStreaksAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    AllIncidentsAdapter allIncidentsAdapter;

    private void initAllIncidents() {

        RecyclerView rvAllIncidents = findViewById(R.id.rvAllIncidents);
        rvAllIncidents.setHasFixedSize(true);
        rvAllIncidents.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        allIncidentsAdapter = new AllIncidentsAdapter(allIncidents, this);
        // Tapping repeat on a row opens the log dialog prefilled with that incident's name and
        // type.
        allIncidentsAdapter.setOnClickRepeatListener(tblIncident -> {
            LogIncidentDialog logIncidentDialog = new LogIncidentDialog(rvAllIncidents.getContext());
            logIncidentDialog.setEditText(tblIncident.getName());
            logIncidentDialog.setRgIncidentType(tblIncident.getType());
            logIncidentDialog.setOnLogIncidentListener(new LogIncidentDialog.OnLogIncidentListener() {
                @Override
                public void onSuccess() {
                    Toast.makeText(StreakSeeAllActivity.this, "Added!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(StreakSeeAllActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSelectFromPrevious() {
                    // Choosing to pick from previous entries just closes the dialog here.
                    logIncidentDialog.dismiss();
                }
            });
            logIncidentDialog.show();
        });

        rvAllIncidents.setAdapter(allIncidentsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Delivered on the main thread whatever thread posted it; any other String event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedData(String s) {
        if (s.equals("MESSAGE_RELOAD_STREAK")) {
            loadData();
        }
    }

    /**
     * Reads the data off the main thread and hands results over through publishProgress, so every
     * view update happens in onProgressUpdate on the main thread. Each field is written before its
     * matching publishProgress call and not touched afterwards, which is what lets the main thread
     * read it.
     */
    class ProcessAllStreaksAsyncTask extends AsyncTask<Void, Integer, Void> {
        ArrayList<IncidentTbl> processAllStreaks = new ArrayList<>();
        long allUrges = 0;
        long allRelapses = 0;

        @Override
        protected Void doInBackground(Void... voids) {
            // try-with-resources closes the RealmUtils when the block ends, including when an
            // exception is thrown.
            try (RealmUtils realmUtils = new RealmUtils()) {
                RealmResults<IncidentTbl> data = realmUtils.getAllIncidents();
                // copyFromRealm yields unmanaged copies, which stay readable on the main thread
                // after the Realm closes; the managed RealmResults would not.
                processAllStreaks.addAll(realmUtils.getRealm().copyFromRealm(data));
                // Stage 1 means the list is ready; stage 2 follows only once both counts are
                // computed.
                publishProgress(1);
                allUrges = realmUtils.countAllUrges();
                allRelapses = realmUtils.countAllRelapse();
                publishProgress(2);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Value 1 replaces the list contents; value 2 fills the counts, the bars and the
            // insight.
            if (values[0] == 1) {
                allIncidents.clear();
                allIncidents.addAll(processAllStreaks);
                allIncidentsAdapter.notifyDataSetChanged();
            }
            if (values[0] == 2) {
                // A zero count hides its whole row, which is why a zero-count bar's height is
                // never set below.
                findViewById(R.id.llUrge).setVisibility(allUrges == 0 ? View.GONE : View.VISIBLE);
                findViewById(R.id.llRelapse).setVisibility(allRelapses == 0 ? View.GONE : View.VISIBLE);
                ((TextView) findViewById(R.id.tvUrgeNumber)).setText(String.format(Locale.US, "%d", allUrges));
                ((TextView) findViewById(R.id.tvRelapseNumber)).setText(String.format(Locale.US, "%d", allRelapses));

                // Bar heights are proportional shares of a 238dp total
                if (allUrges != 0) {
                    ViewGroup.LayoutParams params = findViewById(R.id.esrl_urge).getLayoutParams();
                    // The divisor is never zero because this branch needs a non-zero count. Long
                    // division truncates: 3 urges and 1 relapse give 238*3/4 = 178dp here and
                    // 238*1/4 = 59dp for the relapse bar.
                    params.height = (int) AppUtils.dpToPx(238L * allUrges / (allUrges + allRelapses), App.getInstance());
                    findViewById(R.id.esrl_urge).setLayoutParams(params);
                }

                if (allRelapses != 0) {
                    ViewGroup.LayoutParams params = findViewById(R.id.esrl_relapse).getLayoutParams();
                    params.height = (int) AppUtils.dpToPx(238L * allRelapses / (allUrges + allRelapses), App.getInstance());
                    findViewById(R.id.esrl_relapse).setLayoutParams(params);
                }
                // Equal counts, including both zero, keep the default text. For example, 5 urges
                // and 2 relapses select insight_urge_larger.
                String text = getString(R.string.insight_all_urges);
                if (allUrges > allRelapses) {
                    text = getString(R.string.insight_urge_larger);
                } else if (allUrges < allRelapses) {
                    text = getString(R.string.insight_relapse_larger);
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                // Bolds the first eight characters of whichever string was chosen, so each of the
                // three insight strings needs at least eight characters or setSpan throws.
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) findViewById(R.id.tvInsight)).setText(spannableStringBuilder);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}

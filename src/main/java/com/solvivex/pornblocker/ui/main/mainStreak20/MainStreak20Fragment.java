/*
 * Shows the newer streak screen: a seven-day grid coloured by incident type, the current streak
 * length in days and the three most frequent logged incidents. onViewCreated wires the buttons and
 * two RecyclerViews over the shared streakDays and topIncidents lists, then starts
 * ProcessStreakAsyncTask. That task reads Realm and the STREAK_START_TIME preference on a pool
 * thread and hands results to the main thread in publishProgress stages 1, 2 and 3. The fragment
 * stays registered on EventBus while its view exists and reruns the task on
 * "MESSAGE_RELOAD_STREAK".
 */
package com.solvivex.pornblocker.ui.main.mainStreak20;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.base.BaseFragment;
import com.solvivex.pornblocker.database.IncidentTbl;
import com.solvivex.pornblocker.database.RealmUtils;
import com.solvivex.pornblocker.databinding.FragmentMainStreak20Binding;
import com.solvivex.pornblocker.ui.dialog.LogIncidentDialog;
import com.solvivex.pornblocker.ui.main.mainStreak20.adapter.GridDaysAdapter;
import com.solvivex.pornblocker.ui.main.mainStreak20.adapter.TopIncidentsAdapter;
import com.solvivex.pornblocker.ui.main.mainStreak20.model.StreakDay;
import com.solvivex.pornblocker.ui.main.mainStreak20.model.TopIncident;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.PreferenceUtil;

import io.realm.RealmResults;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainStreak20Fragment extends BaseFragment<FragmentMainStreak20Binding> {
    GridDaysAdapter gridDaysAdapter;
    TopIncidentsAdapter topIncidentsAdapter;
    /**
     * Backing list of gridDaysAdapter; its contents are replaced only on the main thread, in
     * onProgressUpdate.
     */
    ArrayList<StreakDay> streakDays = new ArrayList<>();
    /**
     * Backing list of topIncidentsAdapter, holding at most three entries; its size is passed to
     * the log dialog.
     */
    ArrayList<TopIncident> topIncidents = new ArrayList<>();

    public MainStreak20Fragment() {
    }

    public static MainStreak20Fragment newInstance() {
        Bundle args = new Bundle();
        MainStreak20Fragment fragment = new MainStreak20Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens an empty log dialog for a new incident, with the current number of top incidents
        // (0 to 3) passed in.
        viewDataBinding.btnLog.setOnClickListener(view1 -> {
            LogIncidentDialog logIncidentDialog = new LogIncidentDialog(view1.getContext());
            logIncidentDialog.setCurrentTopIncidentValue(topIncidents.size());
            logIncidentDialog.setOnLogIncidentListener(new NewIncidentListener(this));
            logIncidentDialog.show();
        });
        viewDataBinding.tvLearnStreak.setOnClickListener(view12 -> CommonUtils.openBrowser(view12.getContext(), "https://help.example/streak#learn"));
        initGridDays();
        initTopIncidents();
        loadData();
        // Registered after the first load starts and unregistered in onDestroyView, so
        // subscription follows the view's lifetime.
        EventBus.getDefault().register(this);
    }

    private void loadData() {
        // A new task is made on each call and run on the thread pool, not the default serial
        // executor, so reloads can overlap.
        new ProcessStreakAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initTopIncidents() {
        RecyclerView recyclerView = viewDataBinding.rvTopIncidents;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        topIncidentsAdapter = new TopIncidentsAdapter(topIncidents, getContext());
        // Repeating an incident opens the log dialog prefilled with that incident's name and type.
        topIncidentsAdapter.setOnClickRepeatListener(incident -> {
            LogIncidentDialog logIncidentDialog = new LogIncidentDialog(recyclerView.getContext());
            logIncidentDialog.setEditText(incident.getName());
            logIncidentDialog.setRgIncidentType(incident.getType());
            logIncidentDialog.setOnLogIncidentListener(new RepeatIncidentListener(this));
            logIncidentDialog.show();
        });
        recyclerView.setAdapter(topIncidentsAdapter);
        viewDataBinding.tvSeeAllIncidents.setOnClickListener(view -> startActivity(new Intent(getActivity(), StreakSeeAllActivity.class)));
    }


    @Override
    protected int setLayoutRes() {
        return R.layout.fragment_main_streak20;
    }

    /**
     * All setup is done in onViewCreated, so nothing is needed here.
     */
    @Override
    protected void init() {
    }

    private void initGridDays() {
        RecyclerView recyclerView = viewDataBinding.rvDays;
        recyclerView.setHasFixedSize(true);
        gridDaysAdapter = new GridDaysAdapter(streakDays, getContext());
        // Seven columns put the seven days in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        viewDataBinding.rvDays.setAdapter(gridDaysAdapter);
    }


    private void populateTopIncidentData(ArrayList<TopIncident> incidents) {
        // The whole top-incidents section is hidden when there are none.
        viewDataBinding.llTopIncidents.setVisibility(incidents.isEmpty() ? View.GONE : View.VISIBLE);
        topIncidents.clear();
        topIncidents.addAll(incidents);
        topIncidentsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds results off the main thread in its own lists. These lists are copied into the
     * fragment's lists only in onProgressUpdate, after the matching stage is published.
     */
    class ProcessStreakAsyncTask extends AsyncTask<Void, Integer, Void> {
        ArrayList<StreakDay> processStreakDays = new ArrayList<>();
        ArrayList<TopIncident> processTopIncidents = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // Defaults to 0 when the preference was never saved, so every past day then counts as
            // after the start.
            long streakStartTime = new PreferenceUtil().getLongFromPreference(App.getInstance(), "STREAK_START_TIME", 0L);
            try (RealmUtils realmUtils = new RealmUtils()) {
                RealmResults<IncidentTbl> incidents = realmUtils.get7DaysIncidents();
                Map<Date, Integer> dateTypeMap = new HashMap<>();
                // Maps the midnight of today and of each of the six days before to a day type;
                // today is always normal.
                Calendar dayCalendar = Calendar.getInstance();
                AppUtils.setTimeToMidnight(dayCalendar);
                dateTypeMap.put(dayCalendar.getTime(), AppConstants.STREAK_TYPE_NORMAL);
                // Days before the streak start are marked with type 3
                for (int i = 1; i < 7; i++) {
                    dayCalendar.add(Calendar.DATE, -1);
                    // Example: with a start at 15:00 Tuesday, Tuesday midnight minus the start is
                    // negative, so Tuesday is marked before; Wednesday's midnight is later, so
                    // Wednesday is normal. A start exactly at midnight also marks that day before.
                    if (dayCalendar.getTimeInMillis() - streakStartTime > 0) {
                        dateTypeMap.put(dayCalendar.getTime(), AppConstants.STREAK_TYPE_NORMAL);
                    } else {
                        dateTypeMap.put(dayCalendar.getTime(), AppConstants.STREAK_TYPE_BEFORE);
                    }
                }
                // Each incident is moved to its day's midnight; incidents outside the seven mapped
                // days are skipped.
                for (IncidentTbl tbl : incidents) {
                    Calendar incidentCalendar = Calendar.getInstance();
                    incidentCalendar.setTime(tbl.getTime());
                    AppUtils.setTimeToMidnight(incidentCalendar);
                    if (!dateTypeMap.containsKey(incidentCalendar.getTime())) {
                        continue;
                    }
                    int currentType = tbl.getType();
                    Integer lastRecordedType = dateTypeMap.get(incidentCalendar.getTime());
                    // A day already marked with type 2 keeps it
                    if (lastRecordedType == AppConstants.STREAK_TYPE_RELAPSE) {
                        continue;
                    }
                    dateTypeMap.put(incidentCalendar.getTime(), currentType);
                }
                Set<Date> keys = dateTypeMap.keySet();
                for (Date key : keys) {
                    StreakDay streakDay = new StreakDay(key, dateTypeMap.get(key));
                    processStreakDays.add(streakDay);
                }
                // HashMap keys come in no order, so the days are sorted ascending and the grid
                // runs from the oldest day to today.
                Collections.sort(processStreakDays, (streakDay, t1) -> {
                    long diff = streakDay.getTime().getTime() - t1.getTime().getTime();
                    if (diff > 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                });
                // Stage 1 fills the grid. Stage 2 computes the streak on the main thread, where
                // getCurrentStreak runs its own Realm query.
                publishProgress(1);
                publishProgress(2);
                Map<String, Integer> incidentNameCountMap = new HashMap<>();
                ArrayList<IncidentTbl> allIncidentsResult = new ArrayList<>(realmUtils.getAllIncidents());
                for (IncidentTbl tbl : allIncidentsResult) {
                    // Joining name and type with the separator counts the same name with different
                    // types separately; the key is split back apart below.
                    String key = tbl.getName() + "______________" + tbl.getType();
                    if (incidentNameCountMap.containsKey(key)) {
                        incidentNameCountMap.put(key, incidentNameCountMap.get(key) + 1);
                    } else {
                        incidentNameCountMap.put(key, 1);
                    }
                }

                List<TopIncident> topIncidents = new ArrayList<>();
                {
                    Set<String> keys1 = incidentNameCountMap.keySet();
                    for (String string : keys1) {
                        String[] split = string.split("______________");
                        String name = split[0];
                        String typeString = split[1];
                        // -1 marks a type that did not parse, and those entries are skipped.
                        int type = -1;
                        try {
                            type = Integer.parseInt(typeString);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (type == -1) {
                            continue;
                        }
                        topIncidents.add(new TopIncident(incidentNameCountMap.get(string), name, type));
                    }
                }
                // Sorted by count, highest first. Ties keep the HashMap iteration order, which is
                // unspecified.
                Collections.sort(topIncidents, (incident, t1) -> t1.getNumberOfDuplication() - incident.getNumberOfDuplication());
                // Takes up to three incidents, stopping early when fewer exist.
                for (int index = 0; index < 3; index++) {
                    if (topIncidents.size() >= index + 1) {
                        processTopIncidents.add(topIncidents.get(index));
                    } else {
                        break;
                    }
                }
                publishProgress(3);
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Each published value triggers one stage: 1 refreshes the grid, 2 shows the streak
            // and 3 shows the top incidents.
            int state = values[0];
            if (state == 1) {
                streakDays.clear();
                streakDays.addAll(processStreakDays);
                gridDaysAdapter.notifyDataSetChanged();
            }
            if (state == 2) {
                calculateAndShowStreak();
            }
            if (state == 3) {
                populateTopIncidentData(processTopIncidents);
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }
    }

    private void calculateAndShowStreak() {
        int streak = getCurrentStreak();
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setMaximumFractionDigits(0);
        // Shows the streak as a plain integer.
        viewDataBinding.tvCurrentStreak.setText(String.format("%s", String.valueOf(streak)));
    }

    /**
     * Counts the days from the latest relapse, or from STREAK_START_TIME when there is none, up to
     * today, with both ends moved to midnight.
     */
    private int getCurrentStreak() {
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        try (RealmUtils realmUtils = new RealmUtils()) {
            IncidentTbl tbl = realmUtils.getLatestIncidentRelapse();
            if (tbl != null) {
                startTime.setTime(tbl.getTime());
            } else {
                startTime.setTimeInMillis(new PreferenceUtil().getLongFromPreference(App.getInstance(), "STREAK_START_TIME", 0L));
            }
        }
        AppUtils.setTimeToMidnight(startTime);
        AppUtils.setTimeToMidnight(endTime);
        // Example: a relapse at 22:00 Monday, read at 09:00 Thursday, gives Monday and Thursday
        // midnights, three days apart, so the streak is 3.
        long diff = endTime.getTimeInMillis() - startTime.getTimeInMillis();
        // Rounded: across a daylight-saving change, midnight to midnight is an hour more or less.
        return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Any other String message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedData(String message) {
        if (message.equals("MESSAGE_RELOAD_STREAK")) {
            loadData();
        }
    }
}

/*
 * Handles the results of the dialog for logging a new incident. It shows a toast on success or
 * with the error message on failure. Choosing a previous incident opens the full incident list.
 */
package com.solvivex.pornblocker.ui.main.mainStreak20;

import android.widget.Toast;

import com.solvivex.pornblocker.ui.dialog.LogIncidentDialog;

class NewIncidentListener implements LogIncidentDialog.OnLogIncidentListener {
    final MainStreak20Fragment fragment;

    NewIncidentListener(MainStreak20Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        Toast.makeText(fragment.getActivity(), "Added!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Exception e) {
        Toast.makeText(fragment.getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelectFromPrevious() {
        // Reuses the see-all click listener set in initTopIncidents, which starts
        // StreakSeeAllActivity.
        fragment.viewDataBinding.tvSeeAllIncidents.performClick();
    }
}

/*
 * Handles the results of the dialog for repeating a listed incident. It shows the same toasts as a
 * new log, and choosing a previous incident opens the full list.
 */
package com.solvivex.pornblocker.ui.main.mainStreak20;

import android.widget.Toast;

import com.solvivex.pornblocker.ui.dialog.LogIncidentDialog;

class RepeatIncidentListener implements LogIncidentDialog.OnLogIncidentListener {
    final MainStreak20Fragment fragment;

    RepeatIncidentListener(MainStreak20Fragment fragment) {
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
        // Reuses the fragment's see-all click listener, which opens StreakSeeAllActivity.
        fragment.viewDataBinding.tvSeeAllIncidents.performClick();
    }
}

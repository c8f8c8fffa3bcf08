/*
 * AsyncTask whose background step does nothing and returns null.
 */
package com.solvivex.pornblocker.service.asynctask;

import android.os.AsyncTask;

public class RestartVPNAsyncTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}

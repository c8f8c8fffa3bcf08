/*
 * Background job that downloads a line-per-entry list from the "url" input and saves its distinct,
 * non-empty lines as JSON under the preference key given as "type". It then asks the app to reload
 * its default blocklist. A missing URL, a non-success HTTP status or an I/O error ends the job as
 * a failure before anything is written, so the previously saved list is kept.
 */
package com.solvivex.pornblocker.service.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DownloadDefaultListWorker extends Worker {
    /**
     * Kept from the constructor because the preference write needs a Context.
     */
    Context context;

    public DownloadDefaultListWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        LogWrapper.i("devTag", this.getClass().getSimpleName() + " doWork");

        String key = getInputData().getString("type");
        String url = getInputData().getString("url");

        if (url == null) {
            return Result.failure();
        }

        // A new client is built on every run, with connect and read each limited to one minute.
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(1, TimeUnit.MINUTES);
        httpClient.setReadTimeout(1, TimeUnit.MINUTES);
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = httpClient.newCall(request).execute();
            // An error page is no list: the saved one stays.
            if (!response.isSuccessful()) {
                return Result.failure();
            }
            // On Android the line separator is "\n", so a body with "\r\n" endings leaves a
            // trailing "\r" on each piece, which the loop below strips. String.split also drops
            // trailing empty strings, so a final newline adds no entry.
            String[] lines = response.body().string().split(System.getProperty("line.separator"));
            // Cut each line at its first carriage return
            for (int i = 0; i < lines.length; i++) {
                // Example: "a.com\r" is cut at index 5 to give "a.com"; a line with no "\r" gets
                // -1 and is left as it is.
                int end = lines[i].indexOf('\r');
                if (end >= 0) {
                    lines[i] = lines[i].substring(0, end);
                }
            }
            // Remove duplicate lines
            Set<String> set = new HashSet<String>(Arrays.asList(lines));

            // Blank lines such as those from "\n\n" have all collapsed into a single "" in the
            // set; removing it leaves only real entries. The set has no order, so the saved JSON
            // array order is arbitrary.
            set.removeAll(Collections.singleton(""));

            App.instance.preferenceUtil.saveToPreference(context, key, new Gson().toJson(set), false);

            // The reload is called only after the new set has been written.
            App.instance.loadDefaultBlocklist();

        } catch (IOException e) {
            e.printStackTrace();
            // Nothing has been saved at this point, so a failed download leaves the stored list
            // untouched.
            return Result.failure();
        }

        return Result.success();
    }
}

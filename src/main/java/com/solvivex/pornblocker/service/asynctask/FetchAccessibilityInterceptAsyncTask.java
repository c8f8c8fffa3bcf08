/*
 * Builds per-key keyword sets for accessibility interception and stores each one in preferences as
 * a JSON string. The list comes either from a network download in doInBackground or from a bundled
 * asset through the static processJsonFromAsset. Both paths feed processJsonArrayData, which
 * groups the values by lower-cased key and saves only the sets that are not empty. After a
 * download, onPostExecute calls an optional click listener on the main thread with a null view to
 * signal that the work is done.
 */
package com.solvivex.pornblocker.service.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.LogWrapper;
import com.solvivex.pornblocker.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchAccessibilityInterceptAsyncTask
    extends AsyncTask<Boolean, Void, Void> {

    /**
     * This public action name is not used anywhere in this class.
     */
    public static final String ACTION_RELOAD_ACS_INTERCEPT = "ACTION_RELOAD_ACS_INTERCEPT";
    /** The system property lets a run point the download at a server of its own. */
    private String sourceUrl = System.getProperty("accessibility.intercept.url",
            "https://lists.filterapp.example/accessibilityintercept.txt");
    /**
     * Called once after the background work ends, whether or not the download succeeded.
     */
    public View.OnClickListener onPostExecuteListener;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogWrapper.i("FetchAccessibilityInterceptAsyncTask", "start fetching");
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        // execute() is a blocking call, which works here only because doInBackground runs on the
        // AsyncTask worker thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(sourceUrl)
                .build();

        try {
            Response response = client.newCall(request).execute();
            String json = response.body().string();
            JSONArray jarray = new JSONArray(json);

            processJsonArrayData(jarray);
        } catch (IOException | JSONException e) {
            // Network and parse failures are only printed; saving happens after the whole array is
            // read, so nothing is written on failure.
            e.printStackTrace();
        }

        return null;
    }

    public static void processJsonFromAsset(){
        String json = AppUtils.loadJsonFromAsset(App.getInstance(), "lists/accessibilityintercept.txt");
        // A null asset result skips processing entirely.
        if (json != null){
            try {
                JSONArray jarray = new JSONArray(json);
                processJsonArrayData(jarray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void processJsonArrayData(JSONArray jarray) throws JSONException {
        // Maps each lower-cased key to the set of lower-cased values found under that key across
        // all objects; the HashSet drops duplicates.
        HashMap<String, Set<String>> map = new HashMap<>();
        for (int i=0; i<jarray.length(); i++){
            JSONObject object = jarray.getJSONObject(i);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()){
                String key = keys.next();

                if ("description".equals(key)){//Ignore this description key
                    continue;
                }

                // A key gets an entry even when its value is empty, and such empty sets are
                // filtered out before saving.
                if (!map.containsKey(key.toLowerCase())){
                    Set<String> words = new HashSet<>();
                    map.put(key.toLowerCase(), words);
                }

                // Example: [{"EN":"Porn"},{"en":"xxx"},{"fr":""}] yields en → {porn, xxx} and fr →
                // {}, so only en is saved.
                String keyword = object.getString(key);
                if (!TextUtils.isEmpty(keyword)){
                    Set<String> words = map.get(key.toLowerCase());
                    words.add(keyword.toLowerCase());
                }
            }
        }
        // Finish iterate over the file
        //Convert to json and push to preference

        PreferenceUtil preferenceUtil = new PreferenceUtil();
        Gson gson = new Gson();
        Set<String> langCodes = map.keySet();
        for (String lang : langCodes){
            Set<String> words = map.get(lang);
            if (words != null && words.size() > 0){
                LogWrapper.i("FetchAccessibilityInterceptAsyncTask", "key " + lang + " | " + gson.toJson(words));
                // Saved as, for example, ACCESSIBILITY_INTERCEPT_LANG_en = ["porn","xxx"], in no
                // fixed set order; keys missing from a new list keep their old saved values
                // because nothing is removed.
                preferenceUtil.saveToPreference(App.getInstance(), "ACCESSIBILITY_INTERCEPT_LANG_" + lang, gson.toJson(words), false);
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        LogWrapper.i("FetchAccessibilityInterceptAsyncTask", "end fetching");
        if (onPostExecuteListener != null){
            // null is passed because there is no clicked view.
            onPostExecuteListener.onClick(null);
        }
    }

    public void setOnPostExecuteListener(View.OnClickListener listener) {
        this.onPostExecuteListener = listener;
    }
}

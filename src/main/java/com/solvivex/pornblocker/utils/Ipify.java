package com.solvivex.pornblocker.utils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up this device's public address through the ipify JSON API.
 */
public class Ipify {

    private Ipify() {
        // Suppress default constructor, static utility class
    }

    /**
     * execute() blocks, so this must run off the main thread. With one-minute connect and read
     * timeouts, a call can block about two minutes before throwing IOException. A body without
     * "ip" throws JSONException.
     */
    public static String getPublicIpOkHttp(boolean ipv6) throws IOException, JSONException {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(1, TimeUnit.MINUTES); // connect TimeOut
        client.setReadTimeout(1, TimeUnit.MINUTES); // socket TimeOut

        // The system properties let a run point the lookup at a server of its own.
        String url;
        if (ipv6) {
            url = System.getProperty("ipify.url.v6", "https://api6.ipify.org?format=json");
        } else {
            url = System.getProperty("ipify.url", "https://api.ipify.org?format=json");
        }
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response;
        String ret;
        response = client.newCall(request).execute();
        ret = response.body().string();
        JSONObject jsonObject = new JSONObject(ret);
        ret = jsonObject.getString("ip");

        return ret;
    }
}

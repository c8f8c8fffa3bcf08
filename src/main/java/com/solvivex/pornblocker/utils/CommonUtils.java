package com.solvivex.pornblocker.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import java.util.TimeZone;

public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * The line of the code that calls this, for log records.
     */
    public static int getLineNumber() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        return trace.length > 1 ? trace[1].getLineNumber() : -1;
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Returns true when the address is empty or not a valid e-mail address. */
    public static boolean isInvalidEmail(String email) {
        return TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static void openBrowser(Context context, String url) {
        startView(context, Uri.parse(url));
    }

    /**
     * Opens the store app on the package's page; without a store app, its web page.
     */
    public static void openPlayStore(Context context, String packageName) {
        Intent intent = newTaskIfNeeded(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startView(context, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    public static void sendEmailToSupport(Context context, String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            context.startActivity(newTaskIfNeeded(context, intent));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, email, Toast.LENGTH_LONG).show();
        }
    }

    private static void startView(Context context, Uri uri) {
        try {
            context.startActivity(newTaskIfNeeded(context, new Intent(Intent.ACTION_VIEW, uri)));
        } catch (ActivityNotFoundException e) {
            LogWrapper.e("CommonUtils", "no app for " + uri);
        }
    }

    /**
     * A context that is not an activity (application, service, receiver) may only start an
     * activity in a new task.
     */
    private static Intent newTaskIfNeeded(Context context, Intent intent) {
        if (!(unwrap(context) instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static Context unwrap(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}

/*
 * Data-binding adapters for layout XML. thrive_date writes a Firebase Timestamp as "dd MMM, yyyy"
 * in US English, or "No date" when it is null. The countdown adapter enables a text view only when
 * zero seconds remain, and otherwise disables it and appends the remaining count.
 */
package com.solvivex.pornblocker.utils;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.google.firebase.Timestamp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BindingAdapterUtils {

    @BindingAdapter("thrive_date")
    public static void setThriveDate(TextView tvDate, Timestamp timestamp) {
        if (timestamp == null) {
            tvDate.setText("No date");
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.US);
            Date date = timestamp.toDate();
            String strDate = dateFormat.format(date);
            tvDate.setText(strDate);
        }
    }

    /**
     * Both attributes must be set in the layout. Buttons qualify because they extend TextView. For
     * example, "Retry" with 5 seconds shows "Retry (5)" and is disabled.
     */
    @BindingAdapter(value = {"seconds_used", "default_text"}, requireAll = true)
    public static void countDownButton(View view, int secondUsed, String text) {
        if (view instanceof TextView) {
            if (secondUsed == 0) {
                view.setEnabled(true);
                ((TextView) view).setText(text);
            } else {
                view.setEnabled(false);
                ((TextView) view).setText(String.format(Locale.US, "%s (%d)", text, secondUsed));
            }
        } else {
            LogWrapper.e("countDownButton", "NOT A TEXTVIEW OR BUTTON. IT WON'T WORK");
        }
    }
}

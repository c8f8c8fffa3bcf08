/*
 * Collects a short incident description and an urge-or-relapse choice, stores it remotely through
 * FirebaseUtils.addIncident, and reports the outcome through OnLogIncidentListener. Every
 * constructor builds the views in initView, so the setters that touch views work right after
 * construction. Submit ignores blank text and reports lost connectivity as a failure without
 * closing. The keyboard follows the text field's focus, and an EventBus subscription that is
 * active between onStart and onStop hides the keyboard on a paused-activity message.
 */
package com.solvivex.pornblocker.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.App;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.model.RemoteIncidentData;
import com.solvivex.pornblocker.utils.AppUtils;
import com.solvivex.pornblocker.utils.Connectivity;
import com.solvivex.pornblocker.utils.FirebaseUtils;
import com.solvivex.pornblocker.utils.LogWrapper;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogIncidentDialog extends Dialog {

    private EditText editText;
    private Button btnSubmit;
    private TextView selectFromPreviousTextView;
    /**
     * Package-private, unlike the view fields; it may stay null, in which case every callback is
     * skipped.
     */
    OnLogIncidentListener onLogIncidentListener;
    private RadioGroup rgIncidentType;

    public void setOnLogIncidentListener(OnLogIncidentListener onLogIncidentListener) {
        this.onLogIncidentListener = onLogIncidentListener;
    }

    public void setCurrentTopIncidentValue(int value) {
        selectFromPreviousTextView.setVisibility(value == 0 ? View.GONE : View.VISIBLE);
    }

    public void setEditText(String text) {
        // text must not be null, since its length is read; the cursor lands after the last
        // character, so "abc" puts it at 3.
        editText.setText(text);
        editText.setSelection(text.length());
    }

    // Incident type: 1 = urge, 2 = relapse
    public void setRgIncidentType(int incidentType) {
        // These are two separate checks, so a value matching neither constant leaves the group's
        // current selection unchanged.
        if (incidentType == AppConstants.STREAK_TYPE_URGE) {
            rgIncidentType.check(R.id.rbUrge);
        }
        if (incidentType == AppConstants.STREAK_TYPE_RELAPSE) {
            rgIncidentType.check(R.id.rbRelapse);
        }
    }

    public interface OnLogIncidentListener {
        void onSuccess();

        void onFailure(Exception e);

        void onSelectFromPrevious();
    }

    public LogIncidentDialog(Context context) {
        super(context);
        initView();

    }

    public LogIncidentDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();

    }

    protected LogIncidentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();

    }

    private void initView() {
        // The title feature must be requested before setContentView. The window size is set after
        // the content, so the dialog spans the full width and wraps its height.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_log_incident);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText = findViewById(R.id.editText);
        selectFromPreviousTextView = findViewById(R.id.tvChoosePrevious);
        btnSubmit = findViewById(R.id.btnSubmit);
        rgIncidentType = findViewById(R.id.rgIncidentType);
        btnSubmit.setOnClickListener(v -> {
            // Whitespace-only input returns with no listener call.
            if (editText.getText().toString().trim().isEmpty())
                return;
            // Offline is reported through onFailure with a localized message, while the dialog
            // stays open and submit stays enabled.
            if (!Connectivity.getInstance(App.getInstance()).isOnline()) {
                if (onLogIncidentListener != null) {
                    onLogIncidentListener.onFailure(new Exception(App.getInstance().getString(R.string.err_no_internet_2)));
                }
                return;
            }
            RemoteIncidentData item = new RemoteIncidentData();
            // With no radio button checked, getCheckedRadioButtonId returns -1 and setType is
            // never called, so the type stays at whatever RemoteIncidentData starts with.
            int checkId = rgIncidentType.getCheckedRadioButtonId();
            if (checkId == R.id.rbUrge) {
                item.setType(AppConstants.STREAK_TYPE_URGE);
            } else if (checkId == R.id.rbRelapse) {
                item.setType(AppConstants.STREAK_TYPE_RELAPSE);
            }

            item.setUserId(App.getInstance().getUser_2().getUserId());
            item.setName(editText.getText().toString().trim());
            item.setTime(new Date());
            // Success and failure both close the dialog before notifying the listener; until then
            // a second tap stores nothing.
            btnSubmit.setEnabled(false);
            FirebaseUtils.addIncident(item, new FirebaseUtils.OnCompleteListener() {
                @Override
                public void onSuccess() {
                    dismiss();
                    if (onLogIncidentListener != null) {
                        onLogIncidentListener.onSuccess();
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    dismiss();
                    if (onLogIncidentListener != null) {
                        onLogIncidentListener.onFailure(exception);
                    }
                }
            });
        });
        selectFromPreviousTextView.setOnClickListener(v -> {
            dismiss();
            if (onLogIncidentListener != null) {
                onLogIncidentListener.onSelectFromPrevious();
            }
        });

        // onShow requests focus and onDismiss clears it, so this listener is what actually opens
        // and closes the keyboard for those two events.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            LogWrapper.i("devX-focus", "setOnFocusChangeListener " + hasFocus);
            if (hasFocus) {
                AppUtils.showKeyboard(editText.getContext());
            } else {
                AppUtils.closeKeyboard(editText.getContext());
            }
        });
        this.setOnShowListener(dialogInterface -> {
            LogWrapper.i("devX-focus", "setOnShowListener ");
            editText.requestFocus();
        });
        this.setOnDismissListener(dialogInterface -> {
            LogWrapper.i("devX-focus", "setOnDismissListener ");
            // Clearing focus triggers the focus listener's close path if the field had focus; the
            // explicit close that follows covers the case where it did not.
            editText.clearFocus();
            AppUtils.closeKeyboard(editText.getContext());
        });
    }

    /**
     * While this dialog is registered, EventBus delivers every posted String here, and only
     * ACTIVITY_PAUSED acts. MAIN thread mode keeps the keyboard call on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveActivityStatus(String message) {
        LogWrapper.i("devX-logIncident", "onReceiveActivityStatus");
        if ("ACTIVITY_PAUSED".equals(message)) {
            AppUtils.closeKeyboard(App.getInstance());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop; EventBus throws if the same object
        // is registered twice, so it must not be registered anywhere else.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}

/*
 * Gives every data-bound screen the same setup and lifecycle hooks. onCreate inflates the layout
 * chosen by setLayoutResID, creates the preference helper and the loading dialog, and logs the
 * current user. Only after that does it call afterOnCreate, so subclasses can rely on all three
 * fields. Each start goes through Router, and resume and pause flip the shared App visibility
 * flag. Pause also posts ACTIVITY_PAUSED on the default EventBus.
 */
package com.solvivex.pornblocker.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bugfender.sdk.Bugfender;
import com.bugfender.sdk.LogLevel;
import com.solvivex.pornblocker.model.User;
import com.solvivex.pornblocker.ui.dialog.LoadingDialog;
import com.solvivex.pornblocker.utils.CommonUtils;
import com.solvivex.pornblocker.utils.PreferenceUtil;
import com.solvivex.pornblocker.utils.Router;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<T extends ViewDataBinding> extends AppCompatActivity {
  public T viewDataBinding;
  protected PreferenceUtil myPref;
  protected LoadingDialog loadingDialog;

  @Override
  protected void attachBaseContext(Context newBase) {
    // The base context is wrapped here, before any view is inflated, so that ViewPump can
    // intercept inflation for this activity.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewDataBinding = DataBindingUtil.setContentView(this, setLayoutResID());
    myPref = new PreferenceUtil();
    User user = App.getInstance().getUser_2();
    Bugfender.log(
        CommonUtils.getLineNumber(),
        Thread.currentThread().getStackTrace()[2].getMethodName(),
        this.getClass().getSimpleName(),
        LogLevel.Debug,
        "user info",
        user == null ? "null" : user.toString());

    loadingDialog =
        new LoadingDialog();
    afterOnCreate(savedInstanceState);
  }

  private void setTransparentStatusBar() {
    getWindow()
        .getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(Color.TRANSPARENT);
  }

  protected abstract void afterOnCreate(Bundle savedInstanceState);

  protected abstract int setLayoutResID();

  @Override
  protected void onStart() {
    super.onStart();
    // Router.route runs on every start, including a return from another screen, not only on first
    // creation.
    Router.route(this, true);
  }

  @Override
  protected void onDestroy() {
    if (loadingDialog != null) {
      loadingDialog.endLoading();
    }
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // isActivityVisible is a single shared flag, so when several of these activities are in use it
    // reflects whichever one resumed or paused last.
    App.instance.isActivityVisible = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    App.instance.isActivityVisible = false;
    EventBus.getDefault()
        .post(AppConstants.ACTIVITY_PAUSED);
  }
}

/*
 * Gives each data-bound fragment the same view setup. onCreateView inflates the layout from
 * setLayoutRes, creates the preference helper and loading dialog, calls init, and returns the
 * binding's root. onDestroy ends the loading dialog.
 */
package com.solvivex.pornblocker.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.solvivex.pornblocker.ui.dialog.LoadingDialog;
import com.solvivex.pornblocker.utils.PreferenceUtil;

public abstract class BaseFragment<T extends ViewDataBinding> extends Fragment {
  public T viewDataBinding;
  public LoadingDialog loadingDialog;
  protected PreferenceUtil myPref;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    viewDataBinding = DataBindingUtil.inflate(inflater, setLayoutRes(), container, false);
    myPref = new PreferenceUtil();
    loadingDialog = new LoadingDialog();
    init();
    return viewDataBinding.getRoot();
  }

  protected abstract void init();

  protected abstract int setLayoutRes();

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (loadingDialog != null) {
      loadingDialog.endLoading();
    }
  }
}

/*
 * Connects UserSettingsFragment to its layout. Five views are assigned straight to fields, while
 * the save button is both a field and a click target for savePassword. The update and reset
 * buttons are click targets only, calling checkUpdate and onResetAppClicked. The clicked views are
 * kept in their own fields so that unbind can detach the listeners, which hold the fragment
 * through the final target parameter. After unbind the target is null and a second call throws.
 */
package com.britetro.snaptv.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bm.portal.tv.R;

public class UserSettingsFragment_ViewBinding implements Unbinder {
  private UserSettingsFragment target;

  private View savePasswordView;

  private View updateButtonView;

  private View resetButtonView;

  public UserSettingsFragment_ViewBinding(final UserSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.mOldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'mOldPassword'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'mConfirmPassword'", EditText.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
    target.mRunOnStartCheckBox = Utils.findRequiredViewAsType(source, R.id.runOnStart, "field 'mRunOnStartCheckBox'", CheckBox.class);
    // The save view is looked up once and then both cast into the field and given the listener, so
    // a failure message names both roles.
    view = Utils.findRequiredView(source, R.id.save_password, "field 'mSaveButton' and method 'savePassword'");
    target.mSaveButton = Utils.castView(view, R.id.save_password, "field 'mSaveButton'", Button.class);
    savePasswordView = view;
    // DebouncingOnClickListener drops clicks that arrive before the first one has been handled on
    // the main thread, so a fast double press does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.savePassword();
      }
    });
    // No field is kept for the update button; only its click handler matters.
    view = Utils.findRequiredView(source, R.id.update_btn, "method 'checkUpdate'");
    updateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_btn, "method 'onResetAppClicked'");
    resetButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetAppClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UserSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPassword = null;
    target.mPassword = null;
    target.mConfirmPassword = null;
    target.mLoading = null;
    target.mRunOnStartCheckBox = null;
    target.mSaveButton = null;

    // Removing the listeners breaks the link from these views back to the fragment, which the
    // anonymous listeners reach through the captured target.
    savePasswordView.setOnClickListener(null);
    savePasswordView = null;
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
  }
}

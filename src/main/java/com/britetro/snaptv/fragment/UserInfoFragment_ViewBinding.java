/*
 * Assigns UserInfoFragment's six text fields from the inflated layout by id. Each lookup is
 * required, so a missing or mistyped view fails at bind time rather than as a later
 * NullPointerException in populateUserInfo. unbind releases all six fields and forgets the target,
 * and calling it a second time throws IllegalStateException.
 */
package com.britetro.snaptv.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.portal.tv.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  /**
   * Must complete before populateUserInfo runs, because that method writes to every one of these
   * fields.
   */
  public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
    this.target = target;

    target.mUserCode = Utils.findRequiredViewAsType(source, R.id.tv_userCode, "field 'mUserCode'", TextView.class);
    target.mExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_expireDate, "field 'mExpireDate'", TextView.class);
    target.mCreateDate = Utils.findRequiredViewAsType(source, R.id.tv_createDate, "field 'mCreateDate'", TextView.class);
    target.mIsTrial = Utils.findRequiredViewAsType(source, R.id.tv_isTrial, "field 'mIsTrial'", TextView.class);
    target.mMacAddress = Utils.findRequiredViewAsType(source, R.id.tv_macAddress, "field 'mMacAddress'", TextView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserCode = null;
    target.mExpireDate = null;
    target.mCreateDate = null;
    target.mIsTrial = null;
    target.mMacAddress = null;
    target.mVersion = null;
  }
}

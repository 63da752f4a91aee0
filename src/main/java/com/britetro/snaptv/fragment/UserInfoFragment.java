/*
 * Displays account details kept in AppUtils.preferences as read-only text, plus the device MAC
 * address and a fixed version label. onCreateView binds the six text views and then fills them
 * once through populateUserInfo. Values changed later appear only when the view is recreated, and
 * a missing preference key shows as empty text.
 */
package com.britetro.snaptv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bm.portal.tv.R;
import com.britetro.snaptv.utils.AppUtils;

public class UserInfoFragment extends Fragment {

    TextView mUserCode;
    TextView mExpireDate;
    TextView mCreateDate;
    TextView mIsTrial;
    TextView mMacAddress;
    TextView mVersion;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        ButterKnife.bind(this,view);


        populateUserInfo();

        return view;
    }

    /// Called when the view created
    public void populateUserInfo() {

        // The key defaults to true, so a user with no stored activation type sees the code view;
        // when it is false, the view's visibility is left as the layout sets it.
        if (AppUtils.preferences.getBoolean("activation_type" , true)){
            mUserCode.setVisibility(View.VISIBLE);
        }

        mUserCode.setText(AppUtils.preferences.getString("username", ""));

        mExpireDate.setText(AppUtils.preferences.getString("exp_date", ""));
        mCreateDate.setText(AppUtils.preferences.getString("created_at", ""));
        mIsTrial.setText(AppUtils.preferences.getString("is_trial", ""));

        mMacAddress.setText(AppUtils.macAddress);
        mVersion.setText("3.3");
    }
}

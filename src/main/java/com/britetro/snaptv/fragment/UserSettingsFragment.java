/*
 * Hosts the user settings screen: changing the local password, toggling whether the app runs on
 * startup, checking for updates and resetting the app. onCreateView binds the views, then
 * initViews attaches focus listeners to the three password fields and copies the run-on-start
 * preference into the checkbox. The binding class wires the save, update and reset buttons to
 * savePassword, checkUpdate and onResetAppClicked. The stored password lives under "user_password"
 * in AppUtils.preferences, and it both validates changes and decides whether a reset first asks
 * for it.
 */
package com.britetro.snaptv.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bm.portal.tv.R;
import com.britetro.snaptv.utils.AppUtils;
import com.britetro.snaptv.utils.PasswordSender;

import net.idik.lib.cipher.so.CipherClient;

public class UserSettingsFragment extends Fragment {


    EditText mOldPassword;

    EditText mPassword;
    EditText mConfirmPassword;
    ProgressBar mLoading;
    CheckBox mRunOnStartCheckBox;
    Button mSaveButton;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; sendPassword uses it to hide the progress bar later.
     */
    private Handler handler = new Handler();

    /**
     * Static, so one Volley queue is shared by every instance of this fragment for the life of the
     * process; checkUpdate creates it on first use.
     */
    static RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_settings, container, false);
        ButterKnife.bind(this, view);

        // Initialize the views and set up the listeners
        initViews();
        return view;
    }

    // Method to initialize the views and set up the listeners
    private void initViews() {
        // Initialize the password fields and set up the listeners
        mOldPassword.setOnFocusChangeListener(new OldPasswordFocusListener(this)); // Add onFocusChangeListener to mOldPassword


        mConfirmPassword.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this)); // Add onFocusChangeListener to mConfirmPassword

        // All three focus listeners are constructed with this fragment, which exposes showKeyboard
        // to them.
        mPassword.setOnFocusChangeListener(new PasswordFocusListener(this)); // Add onFocusChangeListener to mPassword

        // Check if "Run on Startup" is enabled and update the checkbox
        boolean shouldAutoLaunch = AppUtils.preferences.getBoolean("runOnStartUp", true); //run on start by default
        mRunOnStartCheckBox.setChecked(shouldAutoLaunch); // Update the checkbox based on preference

        // Set up a listener for clicks on the checkbox
        mRunOnStartCheckBox.setOnClickListener(new RunOnStartClickListener(this));


        // Request focus on the save button to ensure it is focused when the screen opens
        mSaveButton.requestFocus();
    }


    // Method to show the keyboard for a given EditText
    void showKeyboard(View editText) {
        // Get the input method manager
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Show the keyboard for the specified EditText
            imm.showSoftInput(editText, 0);
        }
    }

    // Method to handle the save button click
    public void savePassword() {
        // Get the new password, confirm password, and old password from the input fields
        String newPasswordStr = mPassword.getText().toString();
        String confirmPasswordStr = mConfirmPassword.getText().toString();
        String oldPasswordStr = mOldPassword.getText().toString();

        // Get the currently saved password from shared preferences
        String savedPassword = AppUtils.preferences.getString("user_password", "");

        // Validate the old password
        if (savedPassword.equals(oldPasswordStr)) {
            // Check if the new password and confirm password fields are not empty
            if (!newPasswordStr.isEmpty() && !confirmPasswordStr.isEmpty()) {
                // Check if the new password is at least 5 characters long
                if (newPasswordStr.length() >= 5 && confirmPasswordStr.length() >= 5) {
                    // Check if the new password and confirm password match
                    if (newPasswordStr.equals(confirmPasswordStr)) {
                        // Reached only when all four checks pass in this order: the old password
                        // equals the stored one, neither new field is empty, both are at least
                        // five characters, and the two match. Only the first failing check's toast
                        // is shown; for example, "abcde" with confirmation "abcdx" passes the
                        // length rule and fails at the equality check.
                        showToast(getString(R.string.password_saved));

                        // Clear the input fields
                        mOldPassword.setText("");
                        mPassword.setText("");
                        mConfirmPassword.setText("");

                        // Save the new password in shared preferences
                        AppUtils.editor.putString("user_password", newPasswordStr);
                        // The new password goes under the same key the old-password check reads,
                        // so the next change must supply this value as the old password.
                        AppUtils.editor.commit();
                    } else {
                        showToast( getString(R.string.pass_must_be_same));
                    }
                } else {
                    // Also reached when only one of the two fields is too short, for example
                    // "abcdef" with "abc".
                    showToast( getString(R.string.pass_only_5_digits));
                }
            } else {
                showToast(getString(R.string.pass_not_empty));
            }
        } else {
            // The old password is checked first, so a mismatch here hides any problem with the new
            // fields.
            showToast(getString(R.string.wrong_old_password));
        }
    }



    public void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a POST UpdateRequest whose success and error callbacks are both constructed with this
     * fragment, then enqueues it on the shared queue; Volley delivers those callbacks on the main
     * thread.
     */
    public void checkUpdate() {
        CipherClient.url2();

// Create the update request
        UpdateRequest request = new UpdateRequest(this, Request.Method.POST, "http://updates.example:80",
                new UpdateResponseCallback(this),
                new UpdateErrorListener(this)
        );
// Get the request queue, made once for the app
        if (queue == null) {
            // The application context keeps the long-lived static queue from holding this
            // fragment's activity; getActivity() must be non-null here, so this runs only while
            // the fragment is attached.
            queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }

// Add the request to the queue
        queue.add(request);

    }





    /**
     * Shows the progress bar, hands the code to a new PasswordSender, and schedules the bar to
     * hide.
     */
    private void sendPassword(String code) {
        showLoading();
        PasswordSender sender = new PasswordSender(getActivity());
        sender.send(code);
        // The bar hides after a fixed 10000 ms (10 s) whatever the outcome of the send, since
        // nothing here waits on its completion.
        handler.postDelayed(() -> hideLoading(), 10000);
    }

    /**
     * Displays a dialog where users can enter a password. The dialog includes a text field for password input and a button
     * whose click is handled by a listener.
     */
    private void showPasswordDialog() {
        // Create a new AlertDialog.Builder with the current activity to build the dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // Inflate the dialog layout from the XML file and set it as the view for the dialog
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);

        // Get references to the UI elements in the dialog layout
        EditText passwordEditText = dialogView.findViewById(R.id.password);
        Button enterPasswordButton = dialogView.findViewById(R.id.enter_password);

        // Set the dialog view in the AlertDialog.Builder
        dialogBuilder.setView(dialogView);

        // Create the AlertDialog instance and show it
        AlertDialog passwordDialog = dialogBuilder.create();
        // The listener is set after show(), which works because the button belongs to the inflated
        // view rather than being one the dialog creates itself.
        passwordDialog.show();

        // Set an onClickListener for the "Enter Password" button
        // This listener will be triggered when the user clicks the button
        enterPasswordButton.setOnClickListener(new PasswordDialogListener(this, passwordEditText, passwordDialog));
    }

    /**
     * Displays a dialog asking the user to confirm resetting the app.
     * This method configures the dialog layout, sets listeners on the buttons,
     * and shows the dialog to the user.
     */
    public void showResetDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // Inflate the dialog layout
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_message, null);

        // Find the buttons and text views in the dialog layout
        Button resetButton = dialogView.findViewById(R.id.yes_button);
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_text);

        // Set the text content for the dialog
        resetButton.setText(getResources().getString(R.string.reset));
        dialogMessage.setText(getResources().getString(R.string.reset_text));
        dialogTitle.setText(getResources().getString(R.string.reset_app));

        dialogBuilder.setView(dialogView);
        AlertDialog resetDialog = dialogBuilder.create();
        resetDialog.show();

        // Set listeners for the buttons
        resetButton.setOnClickListener(new ResetConfirmListener(this, resetDialog));
        // Both listeners get this fragment and the same dialog instance; each tap on reset builds
        // a fresh dialog.
        cancelButton.setOnClickListener(new ResetCancelListener(this, resetDialog));
    }


    /**
     * An empty stored password skips straight to the reset confirmation; any stored password first
     * goes through showPasswordDialog.
     */
    public void onResetAppClicked() {
        String userPassword = AppUtils.preferences.getString("user_password", "");
        // Check if the user password is empty
        if (userPassword.isEmpty()) {
            showResetDialog(); // Show the reset confirmation dialog

        } else {
            showPasswordDialog(); // Show the password dialog to enter the password
        }

    }


    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the bar gives its space back to the layout.
     */
    private void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }
}

/*
 * Lets a signed-in user change their account password and then sends them back to the login
 * screen. Three text watchers filter each typed character and copy the field text into the
 * oldPassword, newPassword and confirmPassword fields. The submit listener checks those values
 * against each other and against the stored password before requestPasswordChange sends the
 * request. On success the stored credentials are wiped and performLogout posts a local logout
 * broadcast, which logoutReceiver turns into navigateToLogin. The finishing flag makes sure finish
 * runs only once across the back button, the back logo and the close broadcast.
 */
package com.privarex.industry.ui.changepwd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.analytics.StatisticUtils;
import com.privarex.industry.analytics.StatisticUtils.StatisticStep;
import com.privarex.industry.analytics.StatisticUtils.StatisticType;
import com.privarex.industry.error.ErrorMessageParser;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.module.upns.UpnsManager;
import com.privarex.industry.ui.login.LoginActivity;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.util2.UserPasswordUtils;
import com.v2.clhttpclient.api.model.ChangePasswordResult;

public class AccountChangePasswordActivity extends BaseActivity{

	private static final String TAG = AccountChangePasswordActivity.class.getSimpleName();
	
	private AlertDialog alertDialog;
	/**
	 * Set first thing in onDestroy so that a late change-password response returns before touching
	 * dialogs or starting the login screen.
	 */
	private boolean destroyed = false;
	/**
	 * The three password fields mirror their EditTexts through the text watchers and are reset to
	 * "" once logout navigation has run.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;
	private EditText currentPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private TextView updateButton;
	/**
	 * Set just before every finish call in this class, so repeated back presses or close
	 * broadcasts never finish the activity twice.
	 */
	private boolean finishing = false;
	private ProgressDialog progressDialog = null;
	
	/**
	 * Receives local broadcasts only; registered in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(".logoutcompleted")) {
				Logger.info("receiver P2PLogout broadcast");

				// Non-empty passwords show that a change was submitted from this screen. If logout
				// broadcasts arrive while nothing was submitted, this screen stays open.
				if(TextUtils.isEmpty(oldPassword)||TextUtils.isEmpty(newPassword)||TextUtils.isEmpty(confirmPassword)){
					return;
				}
				dismissProgressDialog();
				
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				
				// Blanking the fields makes a later .logoutcompleted or .UpnsLogoutCompleted
				// return at the guard above, so the login screen opens at most once.
				oldPassword = newPassword = confirmPassword = "";
				
				navigateToLogin();
						
						
			} else if (action.equalsIgnoreCase(".close.activities")) {
				Logger.info("receiver close activity broadcast");
				if (!finishing) {
					finishing = true;
					AccountChangePasswordActivity.this.finish();
				}
			}else if (action.equalsIgnoreCase(".UpnsLogoutCompleted")) {
				Logger.info("receiver upns Logout broadcast");
				// Same guard as the .logoutcompleted branch; whichever logout broadcast arrives
				// first does the navigation.
				if(TextUtils.isEmpty(oldPassword)||TextUtils.isEmpty(newPassword)||TextUtils.isEmpty(confirmPassword)){
					return;
				}
				dismissProgressDialog();
				
				if (alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				
				oldPassword = newPassword = confirmPassword = "";
				
				navigateToLogin();
				
			}else if(action.equalsIgnoreCase(".NetworkStateChanged")){
				
			}
		}
	};
	
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(".logoutcompleted");
		filter.addAction(".UpnsLogoutCompleted");
		filter.addAction(".close.activities");
		filter.addAction(".NetworkStateChanged");
		LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, filter);
	}
	
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void onBackLogoClick(View view){
		if (!finishing) {
			finishing = true;
			ScreenUtils.hideSoftInput(this, getWindow().getDecorView());
			finish();
		}
	}
	
	/**
	 * The progress dialog shown here stays up until logoutReceiver dismisses it.
	 * LocalBroadcastManager.sendBroadcast queues delivery on the main looper, so the receiver runs
	 * only after the push logout, stack reset, session clear and device list release below have
	 * all run.
	 */
	private void performLogout() {
		showProgressDialog(R.string.account_logging_out);
			
		// Account logout is skipped when no login is active, but the completion broadcast is still
		// sent, so navigation happens either way.
		if (AccountManager.isLoginSucceeded()) {
			AccountManager.logout();
		}
		Intent intent = new Intent(".logoutcompleted");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		
		StatisticUtils.recordStep(StatisticType.P2pLogout, StatisticStep.Step2);
		
		UpnsManager.logout();

		FollowStack.getInstance().reset();

		VirtualUserManager.getInstance().clearSession();
		DeviceListManager.getInstance().release();
	}
	
	/**
	 * The .passwordchanged extra is set to true for LoginActivity. This activity finishes before
	 * the close broadcast goes out, so other open activities close and the login screen is left on
	 * top.
	 */
	private void navigateToLogin() {
		Intent intent = new Intent(AccountChangePasswordActivity.this, LoginActivity.class);
		intent.putExtra(".passwordchanged", true);
		startActivity(intent);
		
		if (!finishing) {
			finishing = true;
			finish();
		}
				
		Intent intent1 = new Intent(".close.activities");
		LocalBroadcastManager.getInstance(AccountChangePasswordActivity.this).sendBroadcast(intent1);
	}
	
	/**
	 * Password and cloud token are overwritten with empty strings while the other keys are
	 * removed. Nothing is written to storage until commit.
	 */
	private void clearSavedCredentials() {
		PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
		prefs.putString(".password", "");
		prefs.putString(".cloudtoken", "");
		prefs.remove(".unifiedID");
		prefs.remove(".SmbLoginPassword");
		prefs.remove("VipNumber");
		prefs.remove("NeedSetVip");
		prefs.remove(".shorttoken");
		
		prefs.commit();
		Logger.info("savePassword, editor token null");
	}
	
	/**
	 * Any existing dialog is dismissed first so only one is ever shown. The dialog is
	 * indeterminate and cannot be cancelled by the user (the true and false arguments).
	 */
	private void showProgressDialog(int resId) {
		dismissProgressDialog();
		
		progressDialog = ProgressDialog.show(this, null, this.getString(resId),
				true, false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}
	
	private void requestPasswordChange() {
		// get login_with string from preference store
		PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
		prefs.getString(".LoginWith", "");
		
		showProgressDialog(R.string.common_connecting_msg);
		
		// The old password is sent as typed; the submit listener has already checked it against
		// the stored one.
		SmbRequestManager.getInstance().changePassword(oldPassword, newPassword, new SmbRequestManager.ResponseCallback() {
			@Override
			public void onResponse(Object result) {
				ChangePasswordResult response = (ChangePasswordResult) result;
				// Once the activity is destroyed the response is dropped, so no dialog or toast is
				// attached to a dead window.
				if (destroyed) {
					return;
				}
				dismissProgressDialog();
				
				// Only code 0 counts as success. Stored credentials and token are cleared before
				// logout so that the old password is not kept locally.
				if ((response != null) && (response.getCode() == 0)) {
					//清理已保存的Password和token
					clearSavedCredentials();	
					UserPasswordUtils.clearToken(AccountChangePasswordActivity.this);
					
					performLogout();
				}
				else{
					// A null response becomes code -1. For example, if the parser returns an empty
					// message for -1, the generic change_pw_failed_et text is shown.
					int code = response != null ? response.getCode() : -1;
					String errorMessage = ErrorMessageParser.getErrorMessage(AccountChangePasswordActivity.this, code);
					UiUtils.showToast(
							AccountChangePasswordActivity.this,
							TextUtils.isEmpty(errorMessage) ? getString(
									R.string.change_pw_failed_et): errorMessage, Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	private void initViews(){
		currentPasswordEdit = (EditText)findViewById(R.id.chpwd_dlg_tv_cur_password);
		currentPasswordEdit.setTypeface(Typeface.DEFAULT);
		// Each field gets the default typeface together with a password transformation so its
		// characters are masked.
		currentPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
		newPasswordEdit = (EditText)findViewById(R.id.chpwd_dlg_tv_new_password);
		newPasswordEdit.setTypeface(Typeface.DEFAULT);
		newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
		
		confirmPasswordEdit = (EditText)findViewById(R.id.chpwd_dlg_tv_confirm_password);
		confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
		confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
		
		updateButton = (TextView)findViewById(R.id.account_update);
		updateButton.setOnClickListener(new SubmitClickListener());
		
		findViewById(R.id.chpw_tv_back_logo).setOnClickListener(view -> onBackLogoClick(view));
		
		currentPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// position is the index just before the cursor, which is the character just typed.
				// For example, typing "ab" leaves the cursor at 2, so 'b' at index 1 is checked.
				// With the cursor at 0 the first character is checked.
				if (s.length()>0) {
					int position = 0;
					if (currentPasswordEdit.getSelectionStart()>=1) {
						position = currentPasswordEdit.getSelectionStart()-1;
					}
					char inputChar = ' ';
					inputChar = s.charAt(position);
					// The multi-byte test covers the whole text, but only the character at
					// position is deleted. Deleting inside afterTextChanged runs this watcher
					// again with the shorter text, and that second pass stores the result.
					if(UserPasswordUtils.isMultiByte(s.toString())){
						UiUtils.showToast(getApplicationContext(),getResources().getString(R.string.register_invalid_multi_bytes_et), Toast.LENGTH_SHORT);
						s.delete(position, position+1);
						return;
					}
					if(UserPasswordUtils.isNotSpace(inputChar)==false){
						UiUtils.showToast(getApplicationContext(),getResources().getString(R.string.register_invalid_pw_symbol_et), Toast.LENGTH_SHORT);
						s.delete(position, position+1);
						return;
					}
					if(UserPasswordUtils.isWideChar(inputChar)){
						UiUtils.showToast(getApplicationContext(),getResources().getString(R.string.register_invalid_chinese_et), Toast.LENGTH_SHORT);
						s.delete(position, position+1);
						return;
					}
					// Only the character before the cursor is tested for spaces and wide
					// characters, so pasted text is checked one character at a time only for that
					// position.
					oldPassword = String.format("%s", s);
				}else{
					oldPassword = "";
				}
			}
		});
		
		newPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()>0) {
					int position = 0;
					if (newPasswordEdit.getSelectionStart()>=1) {
						position = newPasswordEdit.getSelectionStart()-1;
					}
					
					char inputChar = ' ';
					inputChar = s.charAt(position);
					if(UserPasswordUtils.isMultiByte(s.toString())){
						UiUtils.showToast(getApplicationContext(),getResources().getString(R.string.register_invalid_multi_bytes_et), Toast.LENGTH_SHORT);
						s.delete(position, position+1);
						return;
					}
					if(UserPasswordUtils.isNotSpace(inputChar)==false){
						UiUtils.showToast(getApplicationContext(),getResources().getString(R.string.register_invalid_pw_symbol_et), Toast.LENGTH_SHORT);
						s.delete(position, position+1);
						return;
					}
					if(UserPasswordUtils.isWideChar(inputChar)){
						UiUtils.showToast(getApplicationContext(),getResources().getString(R.string.register_invalid_chinese_et), Toast.LENGTH_SHORT);
						s.delete(position, position+1);
						return;
					}
				}
				// Unlike the other two watchers, this assignment also runs for empty text, storing
				// "" through String.format.
				newPassword = String.format("%s", s);
			}
		});
			
		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()>0) {
					int position = 0;
					if (confirmPasswordEdit.getSelectionStart()>=1) {
						position = confirmPasswordEdit.getSelectionStart()-1;
					}
					char inputChar = ' ';
					inputChar = s.charAt(position);
					if(UserPasswordUtils.isMultiByte(s.toString())){
						UiUtils.showToast(getApplicationContext(),getResources().getString(R.string.register_invalid_multi_bytes_et), Toast.LENGTH_SHORT);
						s.delete(position, position+1);
						return;
					}
					if(UserPasswordUtils.isNotSpace(inputChar)==false){
						UiUtils.showToast(getApplicationContext(),getResources().getString(R.string.register_invalid_pw_symbol_et), Toast.LENGTH_SHORT);
						s.delete(position, position+1);
						return;
					}
					if(UserPasswordUtils.isWideChar(inputChar)){
						UiUtils.showToast(getApplicationContext(),getResources().getString(R.string.register_invalid_chinese_et), Toast.LENGTH_SHORT);
						s.delete(position, position+1);
						return;
					}
					confirmPassword = String.format("%s", s);
				}else{
					confirmPassword = "";
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if (!finishing) {
			finishing = true;
			finish();
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ScreenUtils.setTransparentStatusBarCompat(this);
		super.onCreate(savedInstanceState);
		
		// Portrait when the SystemUtils feature check passes, otherwise landscape following the
		// sensor.
		setRequestedOrientation(SystemUtils.isFeatureEnabled(this)
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		setContentView(R.layout.account_change_password);
		
		// Views must exist before receivers are registered, since the receiver reads the fields
		// the watchers fill.
		initViews();
		registerReceivers();
	}

	@Override
	protected void onDestroy() {
		// Flagging before dismissing the dialog means a response that arrives later sees destroyed
		// and returns early.
		destroyed = true;
		dismissProgressDialog();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
		super.onDestroy();
	}
	
	private class SubmitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// check current password's length
			if ((oldPassword == null) || (oldPassword.length() == 0)) {
				UiUtils.showToast(getApplicationContext(),
						getString(R.string.change_pw_old_pw_empty_et),
						Toast.LENGTH_SHORT);
				return;
			}
			
			// check new password's length
			if ((newPassword == null) || (newPassword.length() == 0)) {
				UiUtils.showToast(getApplicationContext(),
						getString(R.string.change_pw_new_pw_empty_et),
						Toast.LENGTH_SHORT);
				return;
			}
			
			// check confirm password's length
			if ((confirmPassword == null) || (confirmPassword.length() == 0)) {
				UiUtils.showToast(getApplicationContext(),
						getString(R.string.change_pw_not_match_et),
						Toast.LENGTH_SHORT);
				return;
			}
						
			// check if the entered old password is the same saved password
			PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
			// The typed old password must equal the one stored under .password. Because
			// clearSavedCredentials blanks it, a second change on the same stored state would fail
			// here.
			String savedPassword = prefs.getString(".password", "");
			if (!savedPassword.equals(oldPassword)) {
				UiUtils.showToast(getApplicationContext(),
						getString(R.string.change_pw_old_pw_error_et),
						Toast.LENGTH_SHORT);
				return;
			}
			
			// verify if the entered new password and confirm password match
			if (!newPassword.equals(confirmPassword)) {
				UiUtils.showToast(getApplicationContext(),
						getString(R.string.change_pw_not_match_et),
						Toast.LENGTH_SHORT);
				return;
			}
			
			// verify if the entered new password and old password match
			if (oldPassword.equals(confirmPassword)) {
				UiUtils.showToast(getApplicationContext(),
						getString(R.string.change_pw_not_current_pwd_et),
						Toast.LENGTH_SHORT);
				return;
			}
			
			// verify password characters
			if (!UserPasswordUtils.isPasswordValid(newPassword))
			{
				// The password-rule message is filled with the minimum and maximum lengths
				// reported by UserPasswordUtils.
				DialogUtils.showInfo(
						AccountChangePasswordActivity.this,
						String.format(
								getString(R.string.register_pw_not_match_reg_ed),
								"" + UserPasswordUtils.getMinPasswordLength(),
								"" + UserPasswordUtils.getMaxPasswordLength()
								));
				return ;
			}
			
			
			// check internet connection
			if (!NetworkManager.isNetworkConnected()) {
				UiUtils.showToast(getApplicationContext(), getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
				return;
			}
			
			// send password change request
			requestPasswordChange();
			ScreenUtils.hideSoftInput(AccountChangePasswordActivity.this, getWindow().getDecorView());
		}
	}		
}

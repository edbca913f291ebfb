/*
 * Runs the login screen: the "config" preferences prefill the name field and the decrypted saved
 * password, and pressing enter validates both fields and posts them to the login endpoint. The
 * response is downloaded into the file at target, and getLogindatainfo reads and parses that file.
 * An HTTP failure, an empty file or a status other than 1 leads to one retry through getLogin,
 * which the islogin flag limits. After that retry, the error toast is shown. Success stores the
 * user info and the credentials and opens MainActivity. Separately, layout resizes are posted to
 * InputHandler, which swaps the background and hides the logo while the layout is shrunk.
 */
package com.callerix.cloudclassroom_guangxi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_guangxi.MyApplication;
import com.callerix.cloudclassroom_guangxi.R;
import com.callerix.cloudclassroom_guangxi.bean.Login;
import com.callerix.cloudclassroom_guangxi.bean.User;
import com.callerix.cloudclassroom_guangxi.tools.AppManager;
import com.callerix.cloudclassroom_guangxi.tools.DesUtil;
import com.callerix.cloudclassroom_guangxi.tools.Encrypt;
import com.callerix.cloudclassroom_guangxi.tools.FileUtil;
import com.callerix.cloudclassroom_guangxi.tools.NetWorkUtil;
import com.callerix.cloudclassroom_guangxi.tools.UIs;
import com.callerix.cloudclassroom_guangxi.view.ResizeLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity {
	private SharedPreferences sp;
	/**
	 * What codes for InputHandler: MSG_RESIZE is the message type, and arg1 carries BIGGER or
	 * SMALLER.
	 */
	private static final int MSG_RESIZE = 3;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private InputHandler mHandler = new InputHandler();
	private InputMethodManager imm;
	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.et_password)
	EditText et_password;
	@ViewInject(R.id.logo)
	ImageView iv_logo;
	@ViewInject(R.id.enter)
	ImageView iv_login;
	@ViewInject(R.id.main)
	ResizeLayout layout;
	@ViewInject(R.id.tv_reset_password)
	TextView tv_reset_password;
	private NetWorkUtil netWorkUtil;
	private String username;
	private String password;
	private String target;
	private ProgressDialog m_Dialog;
	/**
	 * DES-encrypted password, sent as the request parameter and later saved to preferences in that
	 * encrypted form.
	 */
	private String encrypt = "";
	/**
	 * Stays "" if decryption throws, so the password field is then filled with an empty string.
	 */
	private String decrypt = "";
	/**
	 * Set on the first failure and never cleared, so only one retry happens in the activity's
	 * lifetime; every later failure goes straight to the error toast.
	 */
	private boolean islogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);

		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		netWorkUtil = NetWorkUtil.getInstance(LoginActivity.this);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				// Integer arithmetic: with oldh 1000 the threshold is 900, so h 850 gives SMALLER
				// and h 950 gives BIGGER.
				if (h < oldh * 9 / 10) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
		// "no" marks a key that was never saved.
		String sp_usrename = sp.getString("username", "no");
		String sp_password = sp.getString("password", "no");
		if (!sp_usrename.equals("no")) {
			et_name.setText(sp_usrename);
		}
		if (!sp_password.equals("no")) {
			try {
				// The stored value is the encrypted password written on a successful login, so it
				// is decrypted before it is shown.
				decrypt = DesUtil.decrypt(sp_password);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			et_password.setText(decrypt);
		}
		
		
		FileUtil.deleteApp( LoginActivity.this);
	}

	@OnClick({ R.id.enter, R.id.tv_reset_password })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			// Closes the soft keyboard, which also lets the layout grow back to its BIGGER state.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			doLogin();
			break;
		case R.id.tv_reset_password:
			Intent intent = new Intent(LoginActivity.this,
					ResetPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		username = et_name.getText().toString();
		password = et_password.getText().toString();
		if (checkLogin()) {
			if (netWorkUtil.isNetworkAvailable()) {
				// Blocks repeated taps while a request is in flight; every terminal branch of
				// getLogindatainfo and onFailure re-enables it.
				iv_login.setClickable(false);

				// Indeterminate and cancelable; it is dismissed only in the terminal success and
				// error branches.
				m_Dialog = ProgressDialog.show(this, "请等待...", "正在登录...", true,
						true);

				getLogin();
			} else {
				UIs.showToast(LoginActivity.this, R.string.network_not_available,
						Toast.LENGTH_SHORT);
			}
		}
	}

	private void getLogin() {
		RequestParams params = new RequestParams();

		try {
			// If encryption throws, encrypt keeps its previous value ("" on first use), and that
			// value is what gets sent.
			encrypt = DesUtil.encrypt(password);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", encrypt);

		// Shared with getLogindatainfo, which reads the downloaded response back from this path.
		target = MyApplication.getJsonDir() + "/login.json";
		 netWorkUtil.getHttp().download(
				HttpRequest.HttpMethod.POST,
				"https://www.elearning.example/tm/device/login.do", target,
				params, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getLogindatainfo();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The first failure retries once with the same credentials; the second
						// shows the error.
						if (!islogin) {
							islogin = true;
							getLogin();
						} else {// 登录失败
							m_Dialog.dismiss();
							iv_login.setClickable(true);
							UIs.showToast(LoginActivity.this, "用户名密码错误!",
									Toast.LENGTH_SHORT);
						}
					}
				});

	}

	private void getLogindatainfo() {
		String jsonStr = FileUtil.ReadTxtFile(target);
		if (!TextUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			Login mBean = gson.fromJson(jsonStr, Login.class);

			// Status 1 means the server accepted the credentials; any other status takes the
			// retry-or-error path below.
			if (mBean.getStatus() == 1) {

				User user = mBean.getUser();

				// Colon-joined in the fixed order system uuid, id, uuid, status, realname, avatar,
				// class-teacher flag.
				String user_info = mBean.getSystem_uuid() + ":" + user.getId()
						+ ":" + user.getUuid() + ":" + user.getStatus() + ":"
						+ user.getRealname() + ":" + user.getAvatar() + ":"
						+ mBean.getIs_class_teacher();

				try {
					Encrypt.saveUserInfo(LoginActivity.this, user_info);
				} catch (Exception e) {
					UIs.showToast(LoginActivity.this, R.string.activite_err,
							Toast.LENGTH_SHORT);
				}
				String info = Encrypt.getUserInfo(LoginActivity.this);
				if (!TextUtils.isEmpty(info)) {
					try {
						Encrypt.decrypt("CloudStudy", info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// commit writes synchronously, so the values are on disk before MainActivity
				// starts.
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("username", username);
				edit.putString("password", encrypt);
				edit.putString("user_id", user.getId() + "");
				edit.commit();
				m_Dialog.dismiss();
				iv_login.setClickable(true);
				// Even with valid credentials, only a user status of 1 enters the app; any other
				// value keeps the user here with an account-disabled toast.
				if (mBean.getUser().getStatus() == 1) {
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					iv_login.setClickable(true);
					UIs.showToast(LoginActivity.this, "该帐号已停用!", Toast.LENGTH_SHORT);
				}
			} else if (!islogin) {
				islogin = true;
				getLogin();
			} else {
				m_Dialog.dismiss();
				iv_login.setClickable(true);
				UIs.showToast(LoginActivity.this, "用户名密码错误!",
						Toast.LENGTH_SHORT);
			}
		} else {// 登录失败
			if (!islogin) {
				islogin = true;
				getLogin();
			} else {
				m_Dialog.dismiss();
				iv_login.setClickable(true);
				UIs.showToast(LoginActivity.this, "用户名密码错误!",
						Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * Returns true only when both fields are non-empty; otherwise it shows a dialog whose button
	 * moves focus to the first empty field.
	 */
	private boolean checkLogin() {
		boolean flag = false;
		if (TextUtils.isEmpty(username)) {
			UIs.callDialogMsgPositiveButton(LoginActivity.this,
					R.string.name_not_null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_name.requestFocus();
						}
					});
		} else if (TextUtils.isEmpty(password)) {
			UIs.callDialogMsgPositiveButton(LoginActivity.this,
					R.string.name_not_null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_password.requestFocus();
						}
					});
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Created in a field initializer, so it runs on the thread that builds the activity, which
	 * lets it change views.
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					LoginActivity.this.findViewById(R.id.main)
							.setBackgroundResource(R.drawable.activate_bg_xy);
					LoginActivity.this.findViewById(R.id.logo).setVisibility(
							View.VISIBLE);
				} else {
					// The shrunk state, usually with the keyboard shown, uses the alternate
					// background and removes the logo from the layout.
					LoginActivity.this.findViewById(R.id.main)
							.setBackgroundResource(R.drawable.activate_bg_xys);
					LoginActivity.this.findViewById(R.id.logo).setVisibility(
							View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling to shut down the whole app instead of returning to
		// a previous screen.
		AppManager.getAppManager().AppExit(this);

	}
}

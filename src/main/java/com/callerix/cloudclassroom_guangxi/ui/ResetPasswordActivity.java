/*
 * Password reset screen: the reset button posts the entered username to RESET_PASSWORD_URL and
 * shows the server's reply, or the failure message, in tv_result. The checks run in order, empty
 * username first and then network, so a request is sent only when both pass.
 */
package com.callerix.cloudclassroom_guangxi.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_guangxi.HttpUrls;
import com.callerix.cloudclassroom_guangxi.R;
import com.callerix.cloudclassroom_guangxi.tools.NetWorkUtil;
import com.callerix.cloudclassroom_guangxi.tools.UIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends Activity {
	@ViewInject(R.id.et_username)
	EditText et_username;
	@ViewInject(R.id.tv_result)
	TextView tv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// Injection needs the layout set first, because it binds et_username, tv_result and the
		// OnClick handler to views in that layout.
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_reset)
	public void onClick(View v) {
		String username = et_username.getText().toString();
		NetWorkUtil netWorkUtil = NetWorkUtil.getInstance(this);
		if (TextUtils.isEmpty(username)) {
			// An empty name shows a dialog whose OK button puts focus back on the username field.
			UIs.callDialogMsgPositiveButton(this, R.string.name_not_null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_username.requestFocus();
						}
					});
		} else if (!netWorkUtil.isNetworkAvailable()) {
			UIs.showToast(this, R.string.network_not_available, Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", username);
			netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.RESET_PASSWORD_URL,
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The response body is shown exactly as received, without parsing.
							tv_result.setText(responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							tv_result.setText(msg);
						}
					});
		}
	}
}

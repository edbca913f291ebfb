/*
 * Checks the login screen and the start-up work around it, each test on a fresh LoginActivity with
 * Wi-Fi on. Field checks and the no-network case are answered on the spot. Login and
 * password-reset requests are answered by the local portal off the main thread, so those tests
 * wait for the toast, result text or started screen rather than asserting right after the click.
 * Preferences written through config() are read back by a newly built screen.
 */
package com.callerix.cloudclassroom_guangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callerix.cloudclassroom_guangxi.tools.CrashHandler;
import com.callerix.cloudclassroom_guangxi.tools.DesUtil;
import com.callerix.cloudclassroom_guangxi.tools.Encrypt;
import com.callerix.cloudclassroom_guangxi.tools.FileUtil;
import com.callerix.cloudclassroom_guangxi.ui.LoginActivity;
import com.callerix.cloudclassroom_guangxi.ui.MainActivity;
import com.callerix.cloudclassroom_guangxi.ui.ResetPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTest {

	private LoginActivity login;

	@Before
	public void open() {
		network(ConnectivityManager.TYPE_WIFI);
		// setup creates, starts and resumes the screen before each test uses it.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Types both fields and presses the login button, as a user would.
	 */
	private void enter(String name, String password) {
		((EditText) login.findViewById(R.id.et_name)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.enter).performClick();
	}

	@Test
	public void appStartMakesRootFolderAndLogsCrashesThenHandsThemOn() {
		assertEquals(MyApplication.DIRNAME, MyApplication.rootFile.getName());
		assertTrue(MyApplication.rootFile.isDirectory());
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// The collecting handler must be the default before init, so that CrashHandler keeps it as
		// the handler to pass crashes on to. The crash is then raised through whatever default
		// handler init installed.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		RuntimeException boom = new RuntimeException("boom");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
		// crash.log in the root folder must hold the exception line and its stack frames and start
		// with a yyyy-MM-dd HH:mm:ss stamp; (?s) lets .* run across lines. The same exception must
		// also reach the earlier handler.
		String log = FileUtil.ReadTxtFile(MyApplication.rootFile + "/crash.log");
		assertTrue(log, log.contains("java.lang.RuntimeException: boom") && log.contains("at "));
		assertTrue(log, log.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d .*"));
		assertEquals(boom, handedOn.get(0));
	}

	@Test
	public void savedLoginFillsFieldsAndOldRootFolderIsDeleted() throws Exception {
		File old = new File(MyApplication.deleteFile, "old/course.xml");
		old.getParentFile().mkdirs();
		old.createNewFile();
		// The password is stored encrypted with DesUtil. A second login screen built after these
		// writes must show the name and the decrypted password, and the folder under deleteFile
		// must be gone.
		config().edit().putString("username", "zhangsan")
				.putString("password", DesUtil.encrypt("123456")).commit();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((TextView) login.findViewById(R.id.et_name)).getText().toString());
		assertEquals("123456", ((TextView) login.findViewById(R.id.et_password)).getText().toString());
		assertFalse(MyApplication.deleteFile.exists());
	}

	@Test
	public void emptyFieldsAskAndOfflineSaysSo() {
		// An empty password still brings the name_not_null alert, and the button stays clickable
		// for another try. With no network the attempt ends in a toast instead.
		enter("zhangsan", "");
		assertEquals(login.getString(R.string.name_not_null),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(login.findViewById(R.id.enter).isClickable());
		network(-1);
		enter("zhangsan", "123456");
		assertEquals(login.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goodLoginSavesUserAndOpensMain() throws Exception {
		enter("zhangsan", "123456");
		// peek leaves the started intent in place for getNext to read. After a good login the user
		// id and the encrypted password are saved, and the stored user info decrypts to the
		// portal's colon-joined record.
		waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1001", config().getString("user_id", ""));
		assertEquals("123456", DesUtil.decrypt(config().getString("password", "")));
		assertEquals("sys-gx-0001:1001:u-1001:1:张三:avatar/1001.png:0", Encrypt.decrypt(
				"CloudStudy", Encrypt.getUserInfo(login)));
	}

	@Test
	public void wrongPasswordAndDisabledAccountStayOnLogin() throws Exception {
		// Each refusal shows the portal's message as a toast, and neither attempt starts another
		// screen.
		enter("zhangsan", "wrong");
		waitFor("toast", () -> "用户名密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		enter("lisi", "abc123");
		waitFor("toast", () -> "该帐号已停用!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** As the window does when the keyboard opens or closes. */
	private void resize(View view, int h, int oldh) throws Exception {
		// onSizeChanged is protected, so it is called by reflection. Width stays 480 and only the
		// height changes; for example, 800 to 710 is a 90-pixel shrink, as when the keyboard
		// opens. Idling runs any work the layout posted.
		Method onSizeChanged = View.class.getDeclaredMethod("onSizeChanged", int.class, int.class,
				int.class, int.class);
		onSizeChanged.setAccessible(true);
		onSizeChanged.invoke(view, 480, h, 480, oldh);
		shadowOf(login.getMainLooper()).idle();
	}

	@Test
	public void keyboardShrinksLayoutHidingLogoAndBackExitsApp() throws Exception {
		View main = login.findViewById(R.id.main);
		// Shrinking hides the logo and swaps the background; growing back restores both.
		resize(main, 710, 800);
		assertEquals(View.GONE, login.findViewById(R.id.logo).getVisibility());
		assertEquals(R.drawable.activate_bg_xys, shadowOf(main.getBackground()).getCreatedFromResId());
		resize(main, 800, 710);
		assertEquals(View.VISIBLE, login.findViewById(R.id.logo).getVisibility());
		assertEquals(R.drawable.activate_bg_xy, shadowOf(main.getBackground()).getCreatedFromResId());

		// MainActivity is only created, not resumed. Back on the login screen must still finish
		// both it and the login screen.
		config().edit().putString("user_id", "1001").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();
		login.onBackPressed();
		assertTrue(home.isFinishing() && login.isFinishing());
	}

	@Test
	public void resetPasswordAnswersFromPortal() throws Exception {
		// The reset screen is built from the intent the link started. An empty name brings the
		// same alert as login. A known user and an unknown user each get the portal's answer in
		// the result text, which is waited for because it arrives asynchronously.
		login.findViewById(R.id.tv_reset_password).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent)
				.setup().get();
		TextView result = reset.findViewById(R.id.tv_result);
		reset.findViewById(R.id.btn_reset).performClick();
		assertEquals(reset.getString(R.string.name_not_null),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) reset.findViewById(R.id.et_username)).setText("zhangsan");
		reset.findViewById(R.id.btn_reset).performClick();
		waitFor("reset", () -> result.getText().toString().contains("密码已重置"));
		((EditText) reset.findViewById(R.id.et_username)).setText("nobody");
		reset.findViewById(R.id.btn_reset).performClick();
		waitFor("no such user", () -> result.getText().toString().contains("不存在"));
	}
}

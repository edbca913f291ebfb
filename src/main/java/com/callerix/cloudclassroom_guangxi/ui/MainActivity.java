/*
 * Hosts five tab fragments in a FragmentTabHost with icon-only indicators and starts
 * NetworkStateService. When the network is up at creation, it repeats the login with the saved
 * credentials, saves the returned user info and then downloads the user's courses into the
 * database. Each onStart while in the foreground checks the user_status endpoint, returns to
 * LoginActivity when the answer is 0 and refreshes the courses again. Notice and registration
 * requests download lists that either rebuild a local uuid list or sync push tags against it.
 * Leaving through back stops the service and cancels course downloads that are in progress.
 */
package com.callerix.cloudclassroom_guangxi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_guangxi.MyApplication;
import com.callerix.cloudclassroom_guangxi.R;
import com.callerix.cloudclassroom_guangxi.bean.Download_Course;
import com.callerix.cloudclassroom_guangxi.bean.Login;
import com.callerix.cloudclassroom_guangxi.bean.User;
import com.callerix.cloudclassroom_guangxi.download.DownloadCourseManager;
import com.callerix.cloudclassroom_guangxi.receiver.NetworkStateService;
import com.callerix.cloudclassroom_guangxi.tools.Encrypt;
import com.callerix.cloudclassroom_guangxi.tools.FileHelper;
import com.callerix.cloudclassroom_guangxi.tools.FileUtil;
import com.callerix.cloudclassroom_guangxi.ui.fragment.CategoryFragment;
import com.callerix.cloudclassroom_guangxi.ui.fragment.LearnCenterFragment;
import com.callerix.cloudclassroom_guangxi.ui.fragment.MyClassFragment;
import com.callerix.cloudclassroom_guangxi.ui.fragment.MyTestFragment;
import com.callerix.cloudclassroom_guangxi.ui.fragment.RecommendFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.List;

/**
 * 应用程序主页
 */
public class MainActivity extends BaseActivity {

	@ViewInject(R.id.tabhost)
	private FragmentTabHost mTabHost;

	/**
	 * Filled in onCreate; the titles also serve as the tab tags.
	 */
	private String[] titleArrays;


	/**
	 * Index-aligned with iconArray and titleArrays; setupTabView loops over this length, so all
	 * three must keep the same count.
	 */
	private Class fragmentArray[] = { RecommendFragment.class,
			CategoryFragment.class, LearnCenterFragment.class,
			MyClassFragment.class, MyTestFragment.class
	};



	private int iconArray[] = { R.drawable.menu1, R.drawable.menu2,
			R.drawable.menu3, R.drawable.menu4, R.drawable.menu5 };

	/**
	 * Reused by getLogin and the registration methods; each overwrites it before its request and
	 * reads it back in its callback.
	 */
	private String target;

	private FileHelper fileHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewUtils.inject(this);
		//初始化底部appMenu列表
		titleArrays = new String[] { this.getResources().getString(R.string.fm_recommend),
		this.getResources().getString(R.string.fm_category), this.getResources().getString(R.string.fm_learn_center),
		this.getResources().getString(R.string.fm_class), this.getResources().getString(R.string.fm_test)
		};

		//连接网络
		if (netWorkUtil.isNetworkAvailable()) {
			// Without a network neither the re-login nor the course download runs from here.
			getLogin();
		}
		
		setupTabView(titleArrays);
		Intent i = new Intent(context, NetworkStateService.class);
		this.startService(i);
		

	}

	private void getLogin() {
		RequestParams params = new RequestParams();
		// "no" is sent if nothing was saved; the password is the encrypted form stored by
		// LoginActivity.
		params.addBodyParameter("username", sp.getString("username", "no"));
		params.addBodyParameter("password", sp.getString("password", "no"));
		// Written under the per-user JSON directory, separate from the file the login screen
		// downloads.
		target = MyApplication.getUserJsonDir() + "/login.json";
		 netWorkUtil.getHttp().download(
				HttpRequest.HttpMethod.POST,
				"https://www.elearning.example/tm/device/login.do", target,
				params, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getLogindatainfo();
					}

					// Failures are ignored, so the course download is not chained from this path.
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});

	}
	
	
	
	/**
	 * Public, so it can be called from outside as well as by getLogindatainfo and onStart.
	 */
	public void getUserCourse() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		
		final String coursePath = MyApplication.getUserJsonDir()+"/all_user_course.json";
		String url = "https://www.elearning.example/tm/device/user_course!all.do";
		
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,url ,coursePath, params,
				true,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// dialog_loading is dismissed only on success; a failure leaves it as it
						// is.
						dialog_loading.dismiss();
						
						//调用方法解析json，并且完成保存到数据库的操作
						String json = FileUtil.ReadTxtFile(coursePath);
						
						parse.saveAllUserCourse(json, dbHelper);
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
	}
	
	
	
	/**
	 * Unlike the login screen, there is no retry and no error message here.
	 */
	private void getLogindatainfo() {
		String jsonStr = FileUtil.ReadTxtFile(target);
		if (!TextUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			Login mBean = gson.fromJson(jsonStr, Login.class);

			if (mBean.getStatus() == 1) {

				User user = mBean.getUser();

				String user_info = mBean.getSystem_uuid() + ":" + user.getId()
						+ ":" + user.getUuid() + ":" + user.getStatus() + ":"
						+ user.getRealname() + ":" + user.getAvatar() + ":"
						+ mBean.getIs_class_teacher();

				try {
					Encrypt.saveUserInfo(context, user_info);
				} catch (Exception e) {
				}
			}
		}
		// Reached whatever the login result is, even with an empty file or a status other than 1.
		if (netWorkUtil.isNetworkAvailable()) {
			getUserCourse();
		}
	}

	
	
//	保存课程UUID跟用户ID的对应关系
	private void getRegisterinfo() {
		target = MyApplication.getUserJsonDir() + "/notice_register.json";
		fileHelper = new FileHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil
				.getHttp()
				.download(
						HttpRequest.HttpMethod.POST,
						"https://www.elearning.example/tm/device/notice!register.do",
						target, params, true, true,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								List<String> list = parse.getNoticeRegister(target);
								// The old uuidList.txt is removed first, so the file is rebuilt
								// only from this response's entries.
								FileHelper.deleteDirectory(MyApplication.getUserDir()+"/uuidList.txt");
								for(int i=0;i< list.size() ;i++){
									fileHelper.SavedToText(MainActivity.this,list.get(i));
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {

							}
						});
	}
	
	
	/**
	 * Compares the server's list with the locally stored one. Example: local [a,b] and server
	 * [b,c] give deleteTag(a) and setTag(c). With no local list, every server entry is set as a
	 * tag. The local file itself is not updated here.
	 */
	public void printUUid() {
		target = MyApplication.getUserJsonDir() + "/notice_register.json";
		fileHelper = new FileHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil
				.getHttp()
				.download(
						HttpRequest.HttpMethod.POST,
						"https://www.elearning.example/tm/device/notice!register.do",
						target, params, true, true,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
							
								List<String> list = parse.getNoticeRegister(target);
							
								List<String> alist = fileHelper.readFromFile(MainActivity.this);
								if (alist!=null) {
									for (int j = 0; j < alist.size(); j++) {
										String taga = alist.get(j);
										if (!list.contains(taga)) {
											XGPushManager.deleteTag(context, taga);											
										}
									}
									for (int i = 0; i < list.size(); i++) {
										String tagb = list.get(i);
										if (!alist.contains(tagb)) {
											XGPushManager.setTag(context, tagb);
										}
									}
								}
								else{
									for(int i=0;i< list.size() ;i++){
										XGPushManager.setTag(context, list.get(i));
									}
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {

							}
						});
	}
	
	
	@Override
	protected void onStart() {
		
		super.onStart();
		// Both requests run only when isBackground reports false and the network is available.
		if (!isBackground(this)) {

			if (netWorkUtil.isNetworkAvailable()) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id",user_id);
				// user_id goes in the query string; the params object is not passed to send.
				netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,"https://www.elearning.example/tm/device/user_status.do?user_id="+user_id, null,new RequestCallBack<String>() {

						@Override
						public void onSuccess(
						ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
							// Only a non-empty all-digit answer is parsed. "0" logs the user out,
							// "1" keeps them here, and "" or text is ignored.
							if (!TextUtils.isEmpty(result) && TextUtils.isDigitsOnly(result)) {
								if (Integer.parseInt(result) == 0) {
								 
									Intent intent = new Intent(ctx,LoginActivity.class);
									// CLEAR_TOP removes activities above an existing LoginActivity
									// in the task; finish closes this one as well.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
								
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});

				// Runs alongside the status check instead of after it, so courses refresh even for
				// a user about to be sent back.
				getUserCourse();
			}
		}
		
	}
	
	private void getNotice() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		final String jsonPath = MyApplication.getUserJsonDir()+"/notice.json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"https://www.elearning.example/tm/device/notice.do", jsonPath, params,
				true, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
					   	// The listener is called after parsing, so a registered fragment can
					   	// reload the notices just saved by dbHelper.
					   	parse.parseNotice(jsonPath, dbHelper);
					   	if (buttonClickedListener != null) {
					   		buttonClickedListener.onclicked();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
	}
	
	/** 
	 * 初始化底部导航， 主要是为了改变底部导航的图片和颜色
	 * @param titleArray
	 */
	private void setupTabView(String[] titleArray) {
		
		// setup must run before addTab, and it binds the fragments to the realtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		//去除分割线
		mTabHost.getTabWidget().setDividerDrawable(null);
		
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			// Each tab is keyed by its title, but its indicator view shows only the icon.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i]).
							  setIndicator(getTabItemView(i));
			
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}
	
	private View getTabItemView(int index) {
		// Inflated with no parent; the tab widget attaches it when the spec is added.
		View view = mInflater.inflate(R.layout.tab_indicator, null);
		ImageView titleIcon = (ImageView)view.findViewById(R.id.iv_icon);
		titleIcon.setImageResource(iconArray[index]);
		
		return view;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the service and then runs onBackPressed; returning true consumes the key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, NetworkStateService.class);
			this.stopService(intent);
			onBackPressed();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 通知数据更新后的回调接口
	 */
	public interface OnButtonClickedListener {
		public void onclicked();

	}

	
	/**
	 * Single slot: a new call to setButtonClickedListener replaces the previous listener.
	 */
	private OnButtonClickedListener buttonClickedListener;
	
	
	public void setButtonClickedListener(
			OnButtonClickedListener buttonClickedListener) {
		this.buttonClickedListener = buttonClickedListener;
	}
	
	
	/**
	 * After the default finish, each course in the in-progress download table has its HTTP handler
	 * cancelled and its database row deleted. Rows without a registered handler in
	 * DownloadCourseManager are left in place.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, NetworkStateService.class);
		this.stopService(intent);
		boolean downLoading = dbHelper.isDownLoading();
		
		if(downLoading){
			
			List<Download_Course> mlist = dbHelper.getINTODownloadCourse();
			for(int i=0; i<mlist.size(); i++){
				String course_sco_id = mlist.get(i).getCourse_sco_id();
				HttpHandler<File> httpHandler = DownloadCourseManager
						.downloadHandlers.get(course_sco_id);
				if(httpHandler != null){
					httpHandler.cancel();
					dbHelper.deleteCourseItem(course_sco_id);
				}
			}
		}
		
	}
}

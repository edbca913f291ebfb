/*
 * Template for list screens: a subclass supplies the endpoint, whether to send user_id and, when
 * needed, how to turn the JSON into rows. onCreateView inflates the layout and starts load. load
 * POSTs the request and saves the response into the user Json directory, then reads the file back,
 * parses it with parseRows and shows the rows. With no network, or when the request fails, tv_msg
 * shows the reason instead.
 */
package com.callerix.cloudclassroom_guangxi.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_guangxi.MyApplication;
import com.callerix.cloudclassroom_guangxi.R;
import com.callerix.cloudclassroom_guangxi.tools.FileUtil;
import com.callerix.cloudclassroom_guangxi.tools.NetWorkUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 下载接口JSON到用户Json目录，解析后以列表显示；无网络时显示提示
 */
public abstract class BaseListFragment extends Fragment {

	protected final Gson gson = new Gson();
	private ListView listView;
	private TextView tv_msg;

	/** 接口地址 */
	protected abstract String getUrl();

	/** 是否提交 user_id */
	protected abstract boolean withUserId();

	/** JSON 解析为各行文字；默认为字符串数组 */
	protected List<String> parseRows(String json) {
		// The default expects a JSON array of strings; for example ["a","b"] gives two rows.
		return Arrays.asList(gson.fromJson(json, String[].class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		// load runs only after both views are found, because its branches and callbacks write to
		// them.
		load();
		return view;
	}

	private void load() {
		Context context = getActivity();
		NetWorkUtil netWorkUtil = NetWorkUtil.getInstance(context);
		if (!netWorkUtil.isNetworkAvailable()) {
			tv_msg.setText(R.string.network_not_available);
			return;
		}
		RequestParams params = new RequestParams();
		if (withUserId()) {
			// An empty user_id is sent when none has been saved.
			params.addBodyParameter("user_id", context.getSharedPreferences("config",
					Context.MODE_PRIVATE).getString("user_id", ""));
		}
		// Each subclass gets its own file, for example MyTestFragment.json, so the screens never
		// overwrite each other's data.
		final String target = MyApplication.getUserJsonDir() + "/" + getClass().getSimpleName()
				+ ".json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, getUrl(), target, params,
				true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The response may arrive after the fragment is detached; getActivity is
						// then null and the list is left untouched.
						if (getActivity() != null) {
							listView.setAdapter(new ArrayAdapter<String>(getActivity(),
									R.layout.item_list, R.id.tv_name,
									parseRows(FileUtil.ReadTxtFile(target))));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						tv_msg.setText(msg);
					}
				});
	}
}

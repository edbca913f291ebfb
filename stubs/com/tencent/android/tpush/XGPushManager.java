/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush), a push service that can't be had
 * here: it only keeps the tags set on this device, in the SharedPreferences "XGPushTags" under
 * "tags", where a run can read them.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class XGPushManager {

	public static void setTag(Context context, String tag) {
		Set<String> tags = tags(context);
		tags.add(tag);
		save(context, tags);
	}

	public static void deleteTag(Context context, String tag) {
		Set<String> tags = tags(context);
		tags.remove(tag);
		save(context, tags);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("XGPushTags", Context.MODE_PRIVATE);
	}

	private static Set<String> tags(Context context) {
		return new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
	}

	private static void save(Context context, Set<String> tags) {
		prefs(context).edit().putStringSet("tags", tags).commit();
	}
}

/*
 * Stores and reads the reading-mode flag under the key "yuedu" in the private "zuowen" shared
 * preferences. save writes it with commit, which returns only once the value is stored.
 * getPreferences returns the flag in a new map, or "0" when nothing has been saved yet.
 */
package cn.itcast.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings: "yuedu" is "1" when reading mode (pinyin above each character) is on.
 */
public class PreferencesService {
	private Context context;

	public PreferencesService(Context context) {
		this.context = context;
	}

	public void save(String yuedu) {
		SharedPreferences.Editor editor = context.getSharedPreferences("zuowen", Context.MODE_PRIVATE).edit();
		editor.putString("yuedu", yuedu);
		editor.commit();
	}

	public Map<String, String> getPreferences() {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences("zuowen", Context.MODE_PRIVATE);
		params.put("yuedu", preferences.getString("yuedu", "0"));
		return params;
	}
}

package com.WBLogin;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user as the users/show answer describes it, with the fields the sign-in page reads.
 */
public class User {

	/** User id as a string. */
	public String idstr;
	/** Display name. */
	public String screen_name;
	/** Small avatar URL. */
	public String profile_image_url;

	/** Parses one users/show JSON answer; null when it is empty or no JSON object. */
	public static User parse(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonString);
			User user = new User();
			user.idstr = json.optString("idstr", "");
			user.screen_name = json.optString("screen_name", "");
			user.profile_image_url = json.optString("profile_image_url", "");
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}

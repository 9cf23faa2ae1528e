// Stand-in for the Weibo SDK's User: a Weibo user read from the open API's JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String screen_name;
	/** "m", "f" or "n". */
	public String gender;
	public String avatar_large;

	/** The user in json, or null when json is not a JSON object. */
	public static User parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			User user = new User();
			user.screen_name = object.optString("screen_name", "");
			user.gender = object.optString("gender", "");
			user.avatar_large = object.optString("avatar_large", "");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}

/*
 * Converts between flat JSON objects and maps that hold string keys and string values, in both
 * directions.
 */
package com.renrania.reader.codelib.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Parses the text and copies each key with its getString value. On a JSONException the stack
	 * trace is printed and the map built so far is returned, so bad input gives an empty or
	 * partial map instead of an exception.
	 */
	public static HashMap jsonToMap(String json) {
		HashMap map = new HashMap();
		try {
			JSONObject jo = new JSONObject(json);
			Iterator it = jo.keys();
			while (it.hasNext()) { // 遍历JSONObject
				String keyString = (String) it.next();
				String valueString = jo.getString(keyString);
				map.put(keyString, valueString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * Does the same copy as above, but for an object that is already parsed.
	 */
	public static HashMap jsonToMap(JSONObject jo) {
		HashMap map = new HashMap();
		try {
			Iterator it = jo.keys();
			while (it.hasNext()) { // 遍历JSONObject
				String keyString = (String) it.next();
				String valueString = jo.getString(keyString);
				map.put(keyString, valueString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	//把Map转成一个JSONObject对象
	public static JSONObject mapToJSONObject(Map map){
		JSONObject object=new JSONObject();
		// A null map gives an empty JSONObject.
		if(map!=null){
			try
			{
				for (Map.Entry<String, String> entry : ((Set<Map.Entry<String,String>>)map.entrySet())) {
					object.put(entry.getKey(), entry.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}
	public JsonUtil() {

	}
}

// Stand-in for the maker's added Volley.a(Context, String): Volley.newRequestQueue with its disk cache in the given folder.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.io.File;

public class DiskCacheVolley {

	/** A started request queue whose responses are cached on disk in cacheDir. */
	public static RequestQueue newRequestQueue(Context context, String cacheDir) {
		RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(cacheDir)), new BasicNetwork(new HurlStack()));
		queue.start();
		return queue;
	}
}

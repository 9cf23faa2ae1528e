/*
 * Shared base for the request runnables in this package: a subclass's run calls one of the
 * doBaseHttp variants with its endpoint URL, which posts the parameter map as form pairs through
 * HttpConnent and reports to the handler. A reply equal to "NO" is sent as an empty PostFail
 * message, and any other reply goes out as PostSuccess with the text in obj. The reply is also
 * kept in value and returned. getFullUrl builds a query-string form of the same map, which
 * subclasses use for logging.
 */
package com.renrania.goodlook.reader.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renrania.goodlook.reader.utils.HttpConnent;
import com.renrania.reader.codelib.utils.FileUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseHttpThread implements Runnable
{
	public static String API_KEY = "YOUR_API_KEY";
	protected Map<String, String> maps;
	protected String value = null;
	protected Handler handler;
	/**
	 * Created once per instance and filled by the doBaseHttp variants just before sending.
	 */
	protected Message msg = new Message();
	protected String url;
	/**
	 * Set only by the Context constructor; the other constructors leave it null when it is passed
	 * to HttpConnent.
	 */
	protected Context c;
	/** 1为成功，-1失败，-2解析失败 */
	public final static int PostSuccess = 1, PostFail = -1, ParseFail = -2;

	public BaseHttpThread()
	{
		super();
	}

	public BaseHttpThread(Context context, Handler handler, Map<String, String> maps)
	{
		super();
		this.handler = handler;
		this.c = context;
		// A null map is replaced by an empty one so subclasses can read from or add to maps
		// without a null check.
		if (maps == null)
		{
			maps = new ConcurrentHashMap<String, String>();
		}
		this.maps = maps;
	}

	public BaseHttpThread(Handler handler, Map<String, String> maps)
	{
		super();
		this.handler = handler;
		if (maps == null)
		{
			maps = new ConcurrentHashMap<String, String>();
		}
		this.maps = maps;
	}

	public BaseHttpThread(String url, Handler handler, Map<String, String> maps)
	{
		super();
		this.url = url;
		this.handler = handler;
		if (maps == null)
		{
			maps = new ConcurrentHashMap<String, String>();
		}
		this.maps = maps;
	}

	public BaseHttpThread(Handler handler, Map<String, String> maps, Object obj)
	{
		super();
		this.handler = handler;
		if (maps == null)
		{
			maps = new ConcurrentHashMap<String, String>();
		}
		this.maps = maps;
	}

	/**
	 * Does nothing; subclasses call it first and then make their request on the thread running
	 * this Runnable.
	 */
	public void run()
	{
	}

	/**
	 * 获得完整url
	 * 
	 * @param head
	 * @param maps
	 * @return
	 */
	public static String getFullUrl(String head, Map<String, String> maps)
	{
		// Adds "?" only when it is missing, then appends key=value& for each entry without
		// URL-encoding; for example head "/a.htm" with {id=7} gives "/a.htm?id=7&", trailing &
		// included, in the map's iteration order.
		if (!head.endsWith("?"))
			head += "?";
		StringBuilder builder = new StringBuilder(head);
		if (maps != null)
		{
			Iterator<Map.Entry<String, String>> iterator = maps.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, String> mapEntry = iterator.next();
				String key = mapEntry.getKey();
				String value = mapEntry.getValue();
				if (value == null)
					value = "";
				builder.append(key + "=" + value + "&");
			}
		}
		return builder.toString();
	}

	/**
	 * 获得网络post参数
	 * 
	 * @param maps
	 * @return
	 */
	public static List<NameValuePair> getPostParams(Map<String, String> maps)
	{
		// Returns an empty list for a null map, and null values become empty strings.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (maps != null)
		{
			Iterator<Map.Entry<String, String>> iterator = maps.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, String> mapEntry = iterator.next();
				String key = mapEntry.getKey();
				String value = mapEntry.getValue();
				if (value == null)
					value = "";
				params.add(new BasicNameValuePair(key, value));
			}
		}
		return params;
	}

	protected String doBaseHttp(String url)
	{
		value = HttpConnent.doHttpPost(url, c, getPostParams(maps));
		if (handler != null)
		{
			// Exact, case-sensitive match; any other text, including an empty reply, counts as
			// success.
			if (value.equals("NO"))
			{
				handler.sendEmptyMessage(PostFail);
			}
			else
			{
				msg.what = PostSuccess;
				msg.obj = value;
				handler.sendMessage(msg);
			}
		}
		return value;
	}
	
	protected String doBaseHttpFileCache(String url, String fileUrl)
	{
		value = HttpConnent.doHttpPost(url, c, getPostParams(maps));
		if (handler != null)
		{
			if (value.equals("NO"))
			{
				handler.sendEmptyMessage(PostFail);
			}
			else
			{
				msg.what = PostSuccess;
				try
				{
					// The reply is written to fileUrl as utf-8 before the message is sent; msg.obj
					// is not set here, so the handler receives only what.
					FileUtil.writeSDCardFile(fileUrl, value.getBytes("utf-8"), false);
					handler.sendMessage(msg);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	protected String doBaseHttpLogin(String url)
	{
		// Same handling as doBaseHttp, but the post goes through
		// HttpConnent.doHttpPostLogindFirst.
		value = HttpConnent.doHttpPostLogindFirst(url, c, getPostParams(maps));
		if (handler != null)
		{
			if (value.equals("NO"))
			{
				handler.sendEmptyMessage(PostFail);
			}
			else
			{
				msg.what = PostSuccess;
				msg.obj = value;
				handler.sendMessage(msg);
			}
		}
		return value;
	}

	protected String doSafeBaseHttp(String url)
	{
		// Same steps as doBaseHttp.
		value = HttpConnent.doHttpPost(url, c, getPostParams(maps));
		if (handler != null)
		{
			if (value.equals("NO"))
			{
				handler.sendEmptyMessage(PostFail);
			}
			else
			{
				msg.what = PostSuccess;
				msg.obj = value;
				handler.sendMessage(msg);
			}
		}
		return value;
	}
}

package com.renrania.goodlook.reader.view;

import android.content.Context;
import android.os.Handler;

/**
 * A Handler that only stores a Context; it overrides no message handling.
 */
public class CycleViewPagerHandler extends Handler{
	Context context;
	public CycleViewPagerHandler(Context context){
		this.context = context;
	}
}

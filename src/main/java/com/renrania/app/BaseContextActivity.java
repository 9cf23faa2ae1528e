/*
 * Each screen that extends this class registers itself with ActivityManage once created and
 * unregisters when destroyed.
 */
package com.renrania.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类,创建/销毁时登记到ActivityManage。
 */
public class BaseContextActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManage.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManage.removeActivity(this);
		super.onDestroy();
	}
}

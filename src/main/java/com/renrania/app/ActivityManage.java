/*
 * A shared, static stack of live activities, giving background code the newest one that is still
 * alive.
 */
package com.renrania.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录当前存活的Activity,供需要弹窗的后台代码(如UpdateService)取得栈顶Activity。
 * BaseContextActivity在onCreate时入栈,onDestroy时出栈。
 */
public class ActivityManage {

	private static final Stack<Activity> activities = new Stack<Activity>();

	static void addActivity(Activity activity) {
		activities.push(activity);
	}

	static void removeActivity(Activity activity) {
		// Removes the activity wherever it sits in the stack, not just at the top, because
		// activities can be destroyed in any order.
		activities.remove(activity);
	}

	/**
	 * 栈顶(最近创建且未销毁)的Activity,没有时返回null
	 */
	public static Activity getTopActivity() {
		// This check is needed because Stack.peek throws EmptyStackException on an empty stack.
		if (activities.isEmpty()) {
			return null;
		}
		return activities.peek();
	}
}

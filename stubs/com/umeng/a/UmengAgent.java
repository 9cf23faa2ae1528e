// Stand-in for the Umeng analytics switch UmengAgent.setEnabled (scrambled package com.umeng.a): analytics do nothing here.
package com.umeng.a;

public class UmengAgent {

	public static void setEnabled(boolean enabled) {
	}
}

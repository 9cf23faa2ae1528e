// Stand-in for a Umeng SDK call known only by its scrambled name (com.umeng.b.a.a_2.d(String, String)): Umeng does nothing here.
package com.umeng.b.a;

public class a_2 {

	public static void d(String first, String second) {
	}
}

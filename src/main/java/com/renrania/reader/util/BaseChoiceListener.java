/*
 * Callback interface whose single method receives an int when a choice is made.
 */
package com.renrania.reader.util;

public interface BaseChoiceListener {
	/**
	 * 选择后执行动作.
	 */
	public void action(int i);
}

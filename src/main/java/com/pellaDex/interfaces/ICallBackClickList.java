/*
 * Callback that takes a single boolean flag, passed in as isRepeat.
 */
package com.pellaDex.interfaces;

public interface ICallBackClickList {
	public abstract void isRepeatClick(boolean isRepeat);
}

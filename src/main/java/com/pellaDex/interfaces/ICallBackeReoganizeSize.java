/*
 * Callback that receives a width and a height as two ints.
 */
package com.pellaDex.interfaces;

public interface ICallBackeReoganizeSize {
	public void reoganizeSize(int width, int height);
}

/*
 * Callback that receives two int positions, a parent position and a child position.
 */
package com.pellaDex.interfaces;

public interface PictureBackAble {
	public void call(int parentPosition, int childPosition);
}

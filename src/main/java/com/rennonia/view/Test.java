/*
 * Creates an empty list and calls toArray with a null array argument.
 */
package com.rennonia.view;

import java.util.ArrayList;

public class Test {
	public void main(){
		ArrayList<Object> list = new ArrayList<>();
		list.toArray((Object[]) null);
	}
}

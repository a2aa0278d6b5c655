/*
 * Holds a String-to-Object map behind a getter and setter in a Serializable wrapper.
 */
package com.pellaDex.utils;

import java.io.Serializable;
import java.util.Map;

public class SerializableHashMap implements Serializable {

	private Map<String, Object> map;

	public Map<String, Object> getMap() {

		return map;

	}

	public void setMap(Map<String, Object> map) {

		this.map = map;

	}
}

/*
 * Callback that reports success or failure, each tagged with one of seven TYPE values.
 */
package com.pellaDex.interfaces;

public interface ICallBack {

	public enum TYPE {
		SUBMIT,
		LOGIN,
		FINISH,
		FINISH_REFRESH, 
		DISMISSDIALOG, 
		GOTO, 
		PAYFINISH, 
	}
	public void onFail(TYPE type);

	public void onSuccess(TYPE type);

}

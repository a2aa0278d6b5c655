/*
 * Contract for chart builders: set up, create the view, fill data, fit the viewport, return the
 * view.
 */
package com.pellaDex.chart;

import android.view.View;

public interface IChart {

	/*
	 * 初始化
	 * */
	public void init();

	public void initView();

	public View returnView();

	public void resetViewport();
	/**
	 * 生成数据
	 * */
	public void generateData();
	/**
	 * 生成多个
	 * */
	public void generateValues();
	
}

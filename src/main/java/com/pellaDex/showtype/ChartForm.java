/*
 * Downloads the form's data and draws it as a line, column or pie chart inside matrix. setForm
 * first reads layout attributes, which set the background and chartSize, and then starts the
 * download. The transfer parameters provide the query condition and an "other" string from which
 * parseChartType takes chartType. When the data for this form arrives, drawChart picks the chart
 * class from chartType, passes it formName and chartSize, and adds the resulting view. An unknown
 * chart type adds nothing.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.chart.ChartParent;
import com.pellaDex.chart.ColumnChart;
import com.pellaDex.chart.LineChart;
import com.pellaDex.chart.PieChart;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图表
 */
public class ChartForm extends ParentForm {

	/**
	 * Width and height taken from the form attributes; left null when attributeid is empty, and
	 * passed to the chart as "attribute".
	 */
	private int[] chartSize; 
	
	private ToastUtils toast;
	
	/**图表类型**/
	private String chartType = "0";
	
	@Override
	protected void findClass(Context context) {
		// The parent setup runs first; the toast helper is created here so the download callback
		// can use it.
		super.findClass(context);
		
		this.toast = new ToastUtils(context);
	}
	
	@Override
	protected void setForm() {
		// Attributes are read first so that chartSize is set before any chart is built.
		setFormAttribute();
		loadChartData();
	}

	/** 设置窗体基本属性 */
	private void setFormAttribute() {
	
		if (!TextUtils.isEmpty(attributeid)) {
			AttributeBean bean = AnalyzeAttributeUtils.analyzeAttributeId(attributeid,context);// 布局xml
			if (!TextUtils.isEmpty(bean.getBackGround())) {
				matrix.setBackgroundColor(Color.parseColor(bean.getBackGround()));// 布局背景颜色
			}
			SetAttributeUtils attrUtil = SetAttributeUtils.getInstance(context);
			chartSize = attrUtil.getWH(bean);
		}
	}

	/**
	 * 加载数据源
	 */
	private void loadChartData() {
		this.mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> avedFields,
					String formName) {// 下载的结果通过接口回调传回
				// Ignores downloads for other forms; an empty result still goes to drawChart
				// before the toast reports that there is no data.
				if (formName.equals(ChartForm.this.formName)) {
					drawChart(avedFields,chartType);// 绘制图表
					if(avedFields.size() == 0) {
						toast.longShow("当前没有数据,图表绘制失败");
					}
				}
			}
		});
		/** 与表单传递过来的条件有关 */
		Map<String, Object> resultMap = AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams);
		// The condition and the chart-type settings come back under the keys "CONDITION//" and
		// "OTHER//".
		String condition = (String) resultMap.get("CONDITION//");//获取条件
		// The type is parsed before the download starts, so the callback sees the final chartType.
		parseChartType((String) resultMap.get("OTHER//"));//获取图表类型
		this.mDownloadFromServerThird.downloadStart(this.formName, condition, formName );
	}
	
	/**
	 * 分析图表类型
	 * @param others
	 */
	private void parseChartType(String others){
		if(!TextUtils.isEmpty(others)){
			for(String item : others.split(",")){
				// The first comma-separated item that contains "type" in any case is used, e.g.
				// "a=b,Type=1" sets chartType to "1". The loop stops at that item even when it has
				// no "=", leaving "0".
				if(item.toLowerCase().contains("type")){
					String[] pair = item.split("=");
					if(pair.length > 1){
						chartType = pair[1];//图表类型
					}
					break;
				}
			}
		}
	}
	
	/**
	 * 绘制图表
	 * @param avedFields 解析的数据集
	 */
	private void drawChart(List<SaveDatafieldsValue> avedFields,String chartType){
		ChartParent chart = null;
		Map<String,Object> parame = new HashMap<String,Object>();
		parame.put("formName", formName);//表单名称
		parame.put("attribute", chartSize);//属性
		// "0", "1" and "2" select the line, column and pie chart; any other value leaves chart
		// null, so nothing is drawn.
		switch (chartType) {
		case "0"://折线图
			chart = new LineChart(context,avedFields);
			break;
		case "1"://柱状图
			chart = new ColumnChart(context,avedFields);
			break;
		case "2"://扇形图
			chart = new PieChart(context,avedFields);
			break;
		default:
			break;
		}
		if (chart == null) {
			return;
		}
		// The type, the data map and init must all be in place before returnView supplies the view
		// added to matrix.
		chart.chartType = chartType;
		chart.addData(parame);//添加数据
		chart.init();
		matrix.addView(chart.returnView());
	}
	
}

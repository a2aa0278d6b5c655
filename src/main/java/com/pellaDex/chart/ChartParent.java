/*
 * Builds a hellocharts view from a form configuration and a list of data rows, and serves as the
 * base of the line, column and pie charts. Subclass constructors set context and the row list. The
 * caller then passes a config map through addData and calls init, which runs loadFormConfig,
 * initView, generateData and resetViewport in that order. loadFormConfig fills the shared wh size
 * and yColumnes field list. A subclass's generateData calls getMaxXY for each row and field,
 * reading back xValue and yValue and raising maxY, which resetViewport then uses.
 */
package com.pellaDex.chart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineForm;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;

import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * 图表基类
 */
public class ChartParent implements IChart {

    protected int numberOfLines = 1;

    protected int maxNumberOfLines = 4;

    protected int numberOfPoints = 20;

    protected boolean hasAxes = true;

    protected boolean hasAxesNames = true;

    /** 线 */
    protected boolean hasLines = true;

    /** 点 */
    protected boolean hasPoints = true;

    protected ValueShape shape = ValueShape.CIRCLE;

    /** 曲面 */
    protected boolean isFilled = false;

    /** 标签文字 */
    protected boolean hasLabels = true;

    /** 是否曲线 */
    protected boolean isCubic = true;

    /** 选择时是否显示标签*/
    protected boolean hasLabelForSelected = true;

    protected boolean pointsHaveDifferentColor;

    protected boolean hasGradientToTransparent = false;

    /** 默认 */
    protected static final int DEFAULT_DATA = 0;

    /** 平铺数据 */
    protected static final int SUBCOLUMNS_DATA = 1;

    /** 堆砌数据 */
    protected static final int STACKED_DATA = 2;

    /** 负平铺数据 */
    protected static final int NEGATIVE_SUBCOLUMNS_DATA = 3;

    /**负堆砌数据*/
    protected static final int NEGATIVE_STACKED_DATA = 4;

    /** 数据类型 */
    protected int dataType = DEFAULT_DATA;

    /**
     * Created by initView; generateData, resetViewport and returnView all dereference it, so
     * initView must run first.
     */
    protected AbstractChartView absChart;

    /** 是否在外面显示数据 */
    protected boolean hasLabelsOutside = false;

    /** 中点小圆圈 */
    protected boolean hasCenterCircle = false;

    /** 中心文字1 */
    protected boolean hasCenterText1 = false;

    /** 中心文字2 */
    protected boolean hasCenterText2 = false;

    /** 饼图分块间隔 */
    protected boolean isExploded = false;

    /** 表类型 */
    public String chartType = "0";
    /**
     * Set by subclass constructors; used to build the view, read theme colors and open the SQLite
     * lookup.
     */
    protected Context context;

    /**
     * Order matters: the form config loads first so the view takes its height and data can use
     * yColumnes, the view must exist before generateData draws into it, and resetViewport reads
     * the maxY that generateData sets.
     */
    @Override
    public void init() {
        loadFormConfig();
        initView();
        generateData();
        resetViewport();
    }

    @Override
    public void initView() {
        // The caller must set chartType to match the subclass, because each subclass's
        // generateData casts absChart to its own view type; the default "0" always yields a line
        // view, and a value other than "0", "1" or "2" leaves absChart unassigned here.
        switch (chartType) {
            case "0":
                absChart = new LineChartView(context);
                break;
            case "1":
                absChart = new ColumnChartView(context);
                break;
            case "2":
                absChart = new PieChartView(context);
                break;
        }

       // Within init() this runs after loadFormConfig, so the height is the configured one or the
       // default 500.
       RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, wh[1]);
        // Gives the chart a 20-pixel top gap; setMargins takes pixels.
        layoutParams.setMargins(0, 20, 0, 0);
            absChart.setLayoutParams(layoutParams);
    }

    @Override
    public void generateData() {

    }

    @Override
    public void generateValues() {

    }

    @Override
    public View returnView() {
        return absChart;
    }

    @Override
    public void resetViewport() {
        // Copies the current maximum viewport and then overrides all four edges; for example, with
        // maxY 80 and 12 rows the visible range becomes y 0 to 100 and x 0 to 12, set as both
        // maximum and current so it starts fully zoomed out.
        final Viewport v = new Viewport(absChart.getMaximumViewport());
        v.bottom = 0;
        v.top = maxY + 20; //这里是y轴最大值
        v.left = 0;
        v.right = saveDatafieldsValueList.size();  //数据条数
        absChart.setMaximumViewport(v);
        absChart.setCurrentViewport(v);

    }

    /**
     * Both callbacks have empty bodies, so a selection triggers no app logic.
     */
    protected class ValueTouchListener implements LineChartOnValueSelectListener {
        @Override
        public void onValueSelected(int i, int i1, PointValue pointValue) {

        }

        @Override
        public void onValueDeselected() {

        }
    }

    protected String xColumn; //列

    protected String yColumn; //行

    protected  String  xValue; //列数据

    protected  float yValue;  //行数据

    protected List<SaveDatafieldsValue> saveDatafieldsValueList;  //服务器数据集合

    protected Map<String , Object> map; //服务端或本地传过来的数据

    /**
     * Stays empty when no form name or y column is configured, so generateData then loops over no
     * fields.
     */
    protected String yColumnes[] = new String[]{}; // 列

    /**
     * Element 1 is the view height in pixels used by initView; element 0 is not read in this
     * class.
     */
    protected  int wh[] = new int[]{0,500};

    /**
     * Only ever raised by getMaxXY and never reset, so a repeated generateData keeps the earlier
     * maximum.
     */
    protected float maxY = 0;

    /**
     * 添加数据
     * @param map 表名和宽高等配置
     */
    public void addData(Map<String , Object> map){
        // Only stores the reference; init must come after this, since loadFormConfig reads map
        // directly.
        this.map = map;
    }

    /**
     * 读取表配置信息
     */
    private void loadFormConfig() {
        // The values must be a String and an int array, or the casts throw; a non-empty attribute
        // array replaces wh entirely.
        String formName = (String) map.get("formName");
        int attribute [] = (int [])map.get("attribute");
        if (attribute !=null && attribute.length>0)
            this.wh = attribute;
        if (!TextUtils.isEmpty(formName)) {
            SQLite sqLite = new SQLite(context);
            DefineForm defineFormData = sqLite.getDefineFormData(formName);
            xColumn = defineFormData.getxColumn();
            yColumn = defineFormData.getyColumn();
            if (!TextUtils.isEmpty(yColumn))
                yColumnes = yColumn.split(",");
        }
    }

    /**
     * 读取x、y轴数据并记录y轴最大值
     * @param r 数据行下标
     * @param i y轴字段下标
     */
    protected void getMaxXY(int r , int i){
        try {
             // An empty y value counts as 0, so "12.5", "" and "40" give 12.5, 0 and 40 with maxY
             // 40; a non-numeric value is caught before yValue is reassigned, so the previous
             // row's number is used again.
             xValue = saveDatafieldsValueList.get(r).GetFieldValue(xColumn); //列数据
            String yValuesStr = saveDatafieldsValueList.get(r).GetFieldValue(yColumnes[i]);  //行数据
            yValue = Float.parseFloat(TextUtils.isEmpty(yValuesStr) ? "0" : yValuesStr);
            if (maxY < yValue)
                maxY = yValue;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Builds a column chart with one column per data row and one colored subcolumn per configured y
 * field. Each row's x field becomes its axis label, and the axes and labels follow the inherited
 * flags.
 */
package com.pellaDex.chart;

import android.content.Context;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class ColumnChart extends ChartParent {

    private ColumnChartData columnData;


    /**
     * Only stores the context and rows; the config map and init come afterwards.
     */
    public ColumnChart(Context context , List<SaveDatafieldsValue> saveDatafieldsValueList){
        this.context = context;
        this.saveDatafieldsValueList = saveDatafieldsValueList;
    }

    @Override

    public void generateData() {
        int numSubcolumns = yColumnes.length;
        int numColumns = saveDatafieldsValueList.size();
        // 每条数据一根柱子, 每个y轴字段一个子柱
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        for (int i = 0; i < numColumns; ++i) {
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                // Fills the xValue and yValue fields that the next two lines read, so it must come
                // first.
                getMaxXY(i, j);
                // j & 7 cycles through eight colour indices, so field 9 gets colour 1.
                values.add(new SubcolumnValue(yValue, ChartUtils.COLORS[j & 7]));
                // Added once per field, so with three fields each row index gets three identical
                // labels.
                axisValues.add(new AxisValue(i).setLabel(xValue));
            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }

        columnData = new ColumnChartData(columns);

        if (hasAxes) {
            Axis axisX = new Axis(axisValues).setHasLines(true);
            Axis axisY = new Axis().setHasLines(true);
            axisX.setTextColor(context.getResources().getColor(R.color.theme_color));
            axisY.setTextColor(context.getResources().getColor(R.color.theme_color));
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName("Axis Y");
            }

            columnData.setAxisXBottom(axisX);
            columnData.setAxisYLeft(axisY);
        } else {
            // Null removes the axes from the chart.
            columnData.setAxisXBottom(null);
            columnData.setAxisYLeft(null);
        }

        // Selection is enabled exactly when labels show only for a selected value; the data is
        // attached last, after the axes are configured.
        absChart.setValueSelectionEnabled(hasLabelForSelected);
        ((ColumnChartView) absChart).setColumnChartData(columnData);
    }

    /**
     * Because this override does nothing, the maxY gathered during generateData has no effect on
     * this chart.
     */
    @Override
    public void resetViewport() {
        // 柱状图保持默认视口
    }
}

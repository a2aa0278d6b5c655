/*
 * Builds a line chart with one line per configured y field, and each line has one point per data
 * row. A point's x is the row index and its height is that field's value, with the row's x field
 * as the axis label. Line style, labels and axes follow the inherited flags.
 */
package com.pellaDex.chart;

import android.content.Context;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

public class LineChart extends ChartParent {

    private LineChartData lineData;

    private float defaultValue = 0;

    /**
     * Only stores the context and rows; config comes later through addData and init.
     */
    public LineChart(Context context, List<SaveDatafieldsValue> saveDatafieldsValueList) {
        this.context = context;
        this.saveDatafieldsValueList = saveDatafieldsValueList;
    }


    @Override
    public void generateData() {
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        for (int i = 0; i < yColumnes.length; i++) {
            List<PointValue> values = new ArrayList<PointValue>();
            // The axis labels are rebuilt for every field, so two fields over five rows leave ten
            // entries with each row index twice.
            for (int j = 0; j < saveDatafieldsValueList.size(); j++) {
                // Sets the xValue and yValue fields that the next two lines read.
                getMaxXY(j, i);
                values.add(new PointValue(j, yValue));
                axisValues.add(new AxisValue(j).setLabel(xValue));
            }
                Line line = new Line(values);
                // i % 7 uses colour indices 0 to 6, so the eighth field repeats the first line's
                // colour.
                line.setColor(ChartUtils.COLORS[i % 7]);
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);

                lines.add(line);
        }
        lineData = new LineChartData(lines);
        if (hasAxes) {
            Axis axisX = new Axis(axisValues).setTextColor(context.getResources().getColor(R.color.theme_color)).setHasLines(true);
            Axis axisY = new Axis().setHasLines(true);
            axisY.setTextColor(context.getResources().getColor(R.color.theme_color));
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName("Axis Y");
            }
            lineData.setAxisXBottom(axisX);
            lineData.setAxisYLeft(axisY);
        } else {
            lineData.setAxisXBottom(null);
            lineData.setAxisYLeft(null);
        }

        // The base value marks where filled areas end; negative infinity fills down to the
        // viewport bottom instead of y = 0, which matters only when isFilled is set.
        lineData.setBaseValue(Float.NEGATIVE_INFINITY);

        // Selection is enabled exactly when labels show only for a selected point.
        absChart.setValueSelectionEnabled(hasLabelForSelected);
        ((LineChartView) absChart).setLineChartData(lineData);
    }
}

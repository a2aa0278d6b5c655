/*
 * Builds a pie chart that ignores the data rows and form fields, drawing six slices with random
 * sizes and library-picked colours. Label, outside-label and centre-circle settings come from the
 * inherited flags.
 */
package com.pellaDex.chart;

import android.content.Context;

import com.rennonia.base.bean.SaveDatafieldsValue;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

public class PieChart extends ChartParent {

    private PieChartData pieData;

    public PieChart(Context context, List<SaveDatafieldsValue> saveDatafieldsValueList) {
        this.context = context;
        this.saveDatafieldsValueList = saveDatafieldsValueList;
    }

    /**
     * getMaxXY is never called here, so maxY stays 0 and the inherited resetViewport sets top to
     * 20 and right to the row count.
     */
    @Override
    public void generateData() {
        int numValues = 6;
        List<SliceValue> values = new ArrayList<SliceValue>();
        for (int i = 0; i < numValues; ++i) {
            // Math.random lies in [0, 1), so each slice value falls in [15, 45); a draw of 0.5
            // gives 30.
            SliceValue sliceValue = new SliceValue((float) Math.random() * 30 + 15, ChartUtils.pickColor());
            values.add(sliceValue);
        }

        pieData = new PieChartData(values);
        pieData.setHasLabels(hasLabels);
        pieData.setHasLabelsOnlyForSelected(hasLabelForSelected);
        pieData.setHasLabelsOutside(hasLabelsOutside);
        pieData.setHasCenterCircle(hasCenterCircle);

        // Spacing of 24 separates the slices only when isExploded is set; it defaults to false.
        if (isExploded) {
            pieData.setSlicesSpacing(24);
        }

        absChart.setValueSelectionEnabled(hasLabelForSelected);
        ((PieChartView) absChart).setPieChartData(pieData);
    }
}

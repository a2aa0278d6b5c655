package com.pellaDex.showtype;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ChartForm: the form's server rows drawn as a line, column or pie chart. */
@RunWith(RobolectricTestRunner.class)
public class ChartFormTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        Pages.form(host, "sales", "online", "", "xcolumn", "month", "ycolumn", "amount");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private AbstractChartView chart(String transferParams) throws Exception {
        host.serverRow("sales", "month", "Jan", "amount", "30");
        host.serverRow("sales", "month", "Feb", "amount", "50");
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        host.open("sales", "chartForm", transferParams);
        Activity page = host.runUntil(a -> find(a.findViewById(android.R.id.content)) != null, 5000);
        return find(page.findViewById(android.R.id.content));
    }

    private static AbstractChartView find(View v) {
        if (v instanceof AbstractChartView) return (AbstractChartView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbstractChartView c = find(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    @Test
    public void withoutATypeTheRowsAreALineOfTheYColumnOverTheXColumn() throws Exception {
        LineChartView line = (LineChartView) chart("");

        assertEquals(1, line.getLineChartData().getLines().size());
        List<PointValue> points = line.getLineChartData().getLines().get(line.getLineChartData().getLines().size() - 1).getValues();
        assertEquals(2, points.size());
        assertEquals(30f, points.get(0).getY(), 0);
        assertEquals(50f, points.get(1).getY(), 0);
    }

    @Test
    public void typeOneDrawsOneLabelledColumnPerRow() throws Exception {
        ColumnChartView columns = (ColumnChartView) chart("sales:$type=1");

        List<Float> heights = new ArrayList<>();
        for (Column c : columns.getColumnChartData().getColumns()) heights.add(c.getValues().get(0).getValue());
        assertEquals(java.util.Arrays.asList(30f, 50f), heights);
        List<String> labels = new ArrayList<>();
        for (AxisValue v : columns.getColumnChartData().getAxisXBottom().getValues()) labels.add(new String(v.getLabelAsChars()));
        assertEquals(java.util.Arrays.asList("Jan", "Feb"), labels);
    }

    @Test
    public void typeTwoDrawsAPie() throws Exception {
        assertTrue(chart("sales:$type=2") instanceof PieChartView);
    }

    @Test
    public void aChartPlacedWithASizeAttributeTakesItsHeight() throws Exception {
        host.row("OaAttribute", "id", "salesChart", "androidAttribute", "size:1,300");
        host.row("OaCopModel", "id", "3", "compoundName", "salesPage", "copFormName", "sales", "showType", "chartForm",
                "attributeId", "salesChart", "align", "middle", "title", "", "Index_number", "1", "showPage", "");
        host.serverRow("sales", "month", "Jan", "amount", "30");
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        host.open("salesPage", "copForm", "");
        Activity page = host.runUntil(a -> find(a.findViewById(android.R.id.content)) != null, 5000);

        assertEquals(300, find(page.findViewById(android.R.id.content)).getLayoutParams().height);
    }

    @Test
    public void noRowsTellTheUserTheChartCouldNotBeDrawn() throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        host.open("sales", "chartForm", null);
        host.runUntil(a -> "当前没有数据,图表绘制失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}

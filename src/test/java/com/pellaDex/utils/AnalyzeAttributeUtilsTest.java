package com.pellaDex.utils;

import android.graphics.Color;

import com.cymevo.yd.MyApplication;
import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.service.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeAttributeUtilsTest {

    @Test
    public void anAttributeStringFillsTheBean() {
        AttributeBean bean = AnalyzeAttributeUtils.analyzeAttribute(
                "position:10,20[^]size:1,1/12[^]textSize:16[^]textColor:#333333[^]maxLines:2[^]max:5");
        assertFalse(bean.isDefault());
        assertEquals("10", bean.getLeft());
        assertEquals("20", bean.getTop());
        assertEquals("1", bean.getWidth());
        assertEquals("1/12", bean.getHeight());
        assertEquals(16f, bean.getTextSize(), 0f);
        assertEquals(Color.parseColor("#333333"), bean.getTextColor());
        assertEquals("2", bean.getMaxLines());
        assertEquals(5, bean.getMax());
    }

    @Test
    public void aBadNumberEndsTheParsing() {
        AttributeBean bean = AnalyzeAttributeUtils.analyzeAttribute("title:A[^]textSize:big[^]content:B");
        assertEquals("A", bean.getTitle());
        assertNull(bean.getContent());
    }

    @Test
    public void theFirstLevelKeepsItsOwnValueOfAnAttributeBothLevelsName() {
        assertEquals("size:100,200[^]textSize:14",
                AnalyzeAttributeUtils.matchAndReplace("size:100,200", "size:100[^]textSize:14"));
    }

    @Test
    public void attributesAreFoundByIdAndThemeKeyOnceLoadedFromTheMainDatabase() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SQLite db = new SQLite(app);
        db.CreateTable("CREATE TABLE IF NOT EXISTS OaAttribute (id TEXT, androidAttribute TEXT, description TEXT)");
        db.addSQL("insert into OaAttribute (id, androidAttribute, description) values (?,?,?)",
                new Object[]{"2", "title:Welcome[^]textSize:16", null});
        db.addSQL("insert into OaAttribute (id, androidAttribute, description) values (?,?,?)",
                new Object[]{"g2", "textSize:14", "blue_text"});

        // as the launcher does
        MyApplication.AttributeMap = new SQLite(app).getALLAttribute();

        assertEquals("Welcome", AnalyzeAttributeUtils.analyzeAttributeId("2", app).getTitle());
        assertEquals("textSize:14", AnalyzeAttributeUtils.getGlobal("blue_text", app));
    }
}

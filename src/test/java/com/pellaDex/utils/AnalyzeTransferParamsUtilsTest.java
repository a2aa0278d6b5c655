package com.pellaDex.utils;

import com.cymevo.yd.MyApplication;
import com.rennonia.base.bean.SaveDatafieldsValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeTransferParamsUtilsTest {

    @Test
    public void anEntrySplitsIntoFormConditionAndOther() {
        Map m = AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(RuntimeEnvironment.getApplication(),
                "globalVariable:doctorid=7[^]Trip_MessageList:1=1 order by gooff desc$autoScroll=1[^]other:x=1");
        assertEquals("Trip_MessageList", m.get("formNameoOrId"));
        assertEquals("1=1 order by gooff desc", m.get("CONDITION//"));
        assertEquals("autoScroll=1", m.get("OTHER//"));

        Map web = AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(RuntimeEnvironment.getApplication(), "home");
        assertEquals("home", web.get("formNameoOrId"));
        assertEquals("", web.get("OTHER//"));
    }

    @Test
    public void placeholdersAreFilledFromTheRecordTheUserAndTheGlobals() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setUserID("42");
        SaveDatafieldsValue row = new SaveDatafieldsValue();
        row.SetFieldValue("Id", "5");

        String chain = AnalyzeTransferParamsUtils.formatter(app,
                "globalVariable:payfee=9.5,oid=A1[^]detail:s.Id={Id} and s.uId={cacheId} and s.x={missing}", row);
        assertEquals("globalVariable:payfee=9.5,oid=A1[^]detail:s.Id=5 and s.uId=42 and s.x=", chain);
        assertEquals("pay A1 9.5", AnalyzeTransferParamsUtils.formatter(app, "pay fromGlobal_oid {fromGlobal_payfee}", null));
    }
}

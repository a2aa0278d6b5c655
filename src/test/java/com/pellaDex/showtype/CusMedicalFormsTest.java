package com.pellaDex.showtype;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.utils.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import backend.Store;

import static com.pellaDex.showtype.CusPageSetup.find;
import static com.pellaDex.showtype.CusPageSetup.form;
import static com.pellaDex.showtype.CusPageSetup.open;
import static com.pellaDex.showtype.CusPageSetup.openShowing;
import static com.pellaDex.showtype.CusPageSetup.row;
import static com.pellaDex.showtype.CusPageSetup.signedIn;
import static com.pellaDex.showtype.CusPageSetup.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The medical forms: guide, body symptoms, doctors by office, doctor search, interrogation forms. */
@RunWith(RobolectricTestRunner.class)
public class CusMedicalFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Body parts 1 and 2 (the ids the guide's buttons name start at 3), with their symptoms. */
    private void bodyParts() throws Exception {
        for (String part : new String[]{"Head", "Neck", "Chest", "Belly"}) {
            host.server.store.save("Medical_Body", row("Id", "", "Name", part));
        }
        host.server.store.save("Medical_illness", row("Id", "", "Name", "Headache", "body", "1"));
        host.server.store.save("Medical_illness", row("Id", "", "Name", "Sore throat", "body", "2"));
        host.server.store.save("Medical_illness", row("Id", "", "Name", "Cough", "body", "3"));
        host.server.store.save("Medical_illness", row("Id", "", "Name", "Stomach ache", "body", "4"));
        form(host, "Medical_SymptomPage", "v3", "Cus_BodySymptom_Medical");
    }

    private void doctor(String name, String office) throws Exception {
        host.server.store.save("Medical_getDoctorData", row("Id", "", "Name", name, "officeID", office,
                "professionalNsme", "1", "hospitalID", "City Hospital", "intro", "", "price", "10", "is_recommend", "0"));
    }

    @Test
    public void guidesBodyButtonOpensTheSymptomsOfItsBodyPart() throws Exception {
        bodyParts();
        form(host, "guide", "v3", "Cus_HospitalGuide_Medical");
        start(host);
        Activity guide = open(host, "guide", "Cus_HospitalGuide_Medical", null, a -> a.findViewById(R.id.button2) != null);

        guide.findViewById(R.id.button2).performClick();

        Activity symptoms = host.runUntil(a -> "Medical_SymptomPage,Cus_BodySymptom_Medical".equals(StartHost.page(a))
                && StartHost.texts(a).contains("Stomach ache"), 20000);
        assertFalse(StartHost.texts(symptoms).contains("Cough"));
    }

    @Test
    public void symptomPageSwitchesBodyPartsAndSendsATappedSymptomToItsDoctors() throws Exception {
        bodyParts();
        start(host);
        MyApplication.cacheValue.put("bodyid", "2");
        Activity page = openShowing(host, "Medical_SymptomPage", "Cus_BodySymptom_Medical", null, "Sore throat");
        ListView menu = page.findViewById(R.id.lv_menu);
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        host.runUntil(a -> StartHost.texts(a).contains("Cough") && !StartHost.texts(a).contains("Sore throat"), 20000);

        ListView symptoms = page.findViewById(R.id.lv_home);
        symptoms.performItemClick(symptoms.getChildAt(0), 0, 0);

        Activity doctors = host.runUntil(a -> "Medical_getDoctorData,listForm".equals(StartHost.page(a)), 20000);
        assertEquals("Medical_getDoctorData:m.sympton like '%3%'", IntentUtils.getIntentData(doctors).get("transferParams"));
    }

    @Test
    public void doctorsByOfficeListTheFirstOfficesDoctorsThenATappedOfficesOnes() throws Exception {
        host.server.store.save("Medical_office", row("Id", "", "Name", "Surgery", "icon", ""));
        host.server.store.save("Medical_office", row("Id", "", "Name", "Dentistry", "icon", ""));
        doctor("Dr. Wang", "1");
        doctor("Dr. Li", "2");
        form(host, "offices", "v3", "Cus_DoctorSelect_Medical");
        start(host);
        Activity page = openShowing(host, "offices", "Cus_DoctorSelect_Medical", null, "Dr. Wang");
        assertFalse(StartHost.texts(page).contains("Dr. Li"));

        GridView grid = find(page, GridView.class);
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        host.runUntil(a -> StartHost.texts(a).contains("Dr. Li") && !StartHost.texts(a).contains("Dr. Wang"), 20000);
        assertEquals("Dentistry", ((android.widget.TextView) page.findViewById(R.id.tv_officeName)).getText().toString());
    }

    @Test
    public void doctorSearchListsTheDoctorsOfTheChosenOfficeAndOpensATappedDoctor() throws Exception {
        doctor("Dr. Wang", "1");
        doctor("Dr. Li", "2");
        form(host, "doctorSearch", "v3", "Cus_Select_Medical");
        start(host);
        MyApplication.cacheValue.put("officeid", "2");
        Activity page = openShowing(host, "doctorSearch", "Cus_Select_Medical", null, "Dr. Li");
        assertFalse(StartHost.texts(page).contains("Dr. Wang"));

        ListView list = page.findViewById(R.id.lv);
        list.performItemClick(list.getChildAt(0), 0, 0);

        Activity doctor = host.runUntil(a -> "Medical_dordetailall,copForm".equals(StartHost.page(a)), 20000);
        assertTrue(((String) IntentUtils.getIntentData(doctor).get("transferParams")).contains("Medical_dordetail25:d.Id=2"));
    }

    private EditText title(View row) {
        return row.findViewById(R.id.edt_title);
    }

    @Test
    public void newInterrogationFormIsSavedWithItsTagsAndOptionsAndNeedsTwoOptionsATag() throws Exception {
        String me = signedIn(host);
        form(host, "interrogation", "v3", "Cus_InterrogationSet_Medical");
        start(host);
        Activity page = open(host, "interrogation", "Cus_InterrogationSet_Medical", null, a -> a.findViewById(R.id.ll_wzView) != null);
        ((EditText) page.findViewById(R.id.edt_name)).setText("Cold check");
        LinearLayout tags = page.findViewById(R.id.ll_wzView);
        View tag = tags.getChildAt(0);
        title(tag).setText("Fever");
        // a new tag comes with one option
        LinearLayout options = tag.findViewById(R.id.ll_zzview);
        title(options.getChildAt(0)).setText("yes");

        page.findViewById(R.id.tv_save).performClick();
        assertEquals("症状选择项至少为两个", ShadowToast.getTextOfLatestToast());

        tag.findViewById(R.id.tv_add).performClick();
        title(options.getChildAt(1)).setText("no");
        page.findViewById(R.id.tv_save).performClick();

        host.runUntil(a -> {
            try {
                Store.Table t = host.server.store.select("Medical_InterrogationMidForm", "");
                return t != null && !t.rows.isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000);
        Store.Table saved = host.server.store.select("Medical_InterrogationMidForm", "");
        assertEquals("Cold check", saved.get(0, "name"));
        assertEquals("Fever", saved.get(0, "signString"));
        assertEquals("yes,no", saved.get(0, "interrogationString"));
        assertEquals(me, saved.get(0, "uId"));
    }
}

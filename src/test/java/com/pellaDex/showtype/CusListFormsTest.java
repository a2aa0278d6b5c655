package com.pellaDex.showtype;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.pellaDex.showtype.CusPageSetup.form;
import static com.pellaDex.showtype.CusPageSetup.openShowing;
import static com.pellaDex.showtype.CusPageSetup.row;
import static com.pellaDex.showtype.CusPageSetup.signedIn;
import static com.pellaDex.showtype.CusPageSetup.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list forms with a panel left of the rows, rows from the server. */
@RunWith(RobolectricTestRunner.class)
public class CusListFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Activity openList(String form, String showType, String shown) throws Exception {
        start(host);
        return openShowing(host, form, showType, null, shown);
    }

    @Test
    public void carPoolListLabelsItsButtonByDriverStateAndSendsAnUncertifiedDriverToCertify() throws Exception {
        signedIn(host);
        form(host, "trips", "v3", "Cus_ListForm_CoupleTrip", "route");
        host.server.store.save("trips", row("route", "Hangzhou - Shanghai", "is_driver", "0"));
        Activity page = openList("trips", "Cus_ListForm_CoupleTrip", "Hangzhou - Shanghai");
        assertTrue(StartHost.texts(page).contains("认证"));

        host.click(page, "认证");

        Activity certify = host.runUntil(a -> "Trip_mycardet,freeForm".equals(StartHost.page(a)), 20000);
        assertTrue(certify != page);
    }

    @Test
    public void furnishingListShowsTheAnnouncementInsteadOfTheCarPoolButton() throws Exception {
        form(host, "furniture", "v3", "Cus_ListForm_fyfirnishing", "name");
        host.server.store.save("furniture", row("name", "Oak table", "is_driver", "0"));
        Activity page = openList("furniture", "Cus_ListForm_fyfirnishing", "Oak table");

        assertEquals(View.GONE, page.findViewById(R.id.tv_button).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.announcemen).getVisibility());
        assertFalse(StartHost.texts(page).contains("认证"));
    }

    @Test
    public void houseCenterListShowsItsRowsRightOfTheHouseImage() throws Exception {
        form(host, "houses", "v3", "Cus_ListForm_housecenter", "address");
        host.server.store.save("houses", row("address", "12 Lake Road"));
        host.server.store.save("houses", row("address", "3 Hill Street"));
        Activity page = openList("houses", "Cus_ListForm_housecenter", "3 Hill Street");

        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.contains("12 Lake Road"));
        ImageView house = CusPageSetup.find(page, ImageView.class);
        assertEquals(R.drawable.cus_housecenter, shadowOf(house.getBackground()).getCreatedFromResId());
    }

    @Test
    public void nursingListsShowTheirRowsBesideTheirOwnPicture() throws Exception {
        form(host, "patients", "v3", "Cus_ListForm_nursingWorkstation", "bed");
        form(host, "services", "v3", "Cus_ListForm_nursingWorkstations", "bed");
        host.server.store.save("patients", row("bed", "Bed 4"));
        host.server.store.save("services", row("bed", "Bed 9"));
        Activity user = openList("patients", "Cus_ListForm_nursingWorkstation", "Bed 4");
        ImageView userPicture = user.findViewById(R.id.announcemenimg);
        Activity station = openShowing(host, "services", "Cus_ListForm_nursingWorkstations", null, "Bed 9");
        ImageView stationPicture = station.findViewById(R.id.announcemenimg);

        assertEquals(R.drawable.qcph_user, shadowOf(userPicture.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.qcph_gn, shadowOf(stationPicture.getDrawable()).getCreatedFromResId());
    }
}

package com.pellaDex.showtype;

import android.app.Activity;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.iflytek.cloud.SpeechRecognizer;
import com.pellaDex.control.BaseActivity;
import com.rennonia.view.panorama.RennoniaGLPanorama;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The 360° panorama (Image360Form) and voice search (VoiceRecognitionForm). */
@RunWith(RobolectricTestRunner.class)
public class MediaFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Activity open(String form, String showType, String transferParams) throws Exception {
        Pages.form(host, form, "", "");
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        return host.open(form, showType, transferParams);
    }

    @Test
    public void image360FormShowsTheDocumentNamedInItsParamsAsAPanorama() throws Exception {
        // an equirectangular picture: twice as wide as high
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        host.server.store.putFile("rooms/hall.png", png.toByteArray());
        open("pano", "image360Form", "pano:$imageName=rooms/hall.png");

        Activity page = host.runUntil(a -> Pages.find(a.findViewById(android.R.id.content), RennoniaGLPanorama.class) != null, 10000);
        assertNotNull(page);
    }

    @Test
    public void voiceRecognitionFormSearchesForTheSpokenWords() throws Exception {
        SpeechRecognizer.setTestResults("{\"ws\":[{\"cw\":[{\"w\":\"红\"}]},{\"cw\":[{\"w\":\"茶\"}]}]}", "{\"ws\":[]}");
        Activity page = open("voice", "voiceRecognitionForm", "");

        page.findViewById(R.id.tv2).performClick();
        host.runUntil(a -> StartHost.page(a).equals("DimSelectPage,Cus_SelectForm"), 5000);
        assertEquals("红茶", MyApplication.cacheValue.get("keywords"));
        assertTrue(page.isFinishing());
    }
}

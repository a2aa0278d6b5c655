package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.loopj.android.http.RequestParams;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.interfaces.DownLoadDataIF2_0;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.SMSUtils;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.SubmitData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * The replacement backend answering the app's own client classes, started with the app from its
 * launcher against the server (StartHost): login, the v1 and v3 submits read back through the v3
 * read, an upload shown from the document port, the SMS gateway and the parcel-tracking call.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private StartHost host;

    @Before
    public void start() throws Exception {
        host = new StartHost();
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("socksProxyHost");
        System.clearProperty("socksProxyPort");
        host.close();
    }

    @Test
    public void theLoginPageLogsInWithTheUserIdTheServerReplies() throws Exception {
        long id = host.server.store.addUser("7", "ann", "pw");
        Activity login = loginAs("ann", "pw", "7");

        host.runUntil(a -> a != login && "home,freeForm".equals(StartHost.page(a)), 20000);
        assertEquals("" + id, app.getString("UserID"));
        assertEquals("ann", app.getString("UserName"));
    }

    @Test
    public void aRefusedLoginShowsTheLoginErrorAndKeepsTheGuest() throws Exception {
        host.server.store.addUser("7", "ann", "pw");
        loginAs("ann", "wrong", "7");

        host.runUntil(a -> ShadowDialog.getLatestDialog() != null
                && dialogTexts().contains("登录失败，请检查用户名和密码"), 20000);
        assertEquals("youke", app.getString("UserName"));
    }

    @Test
    public void v1AndV3SubmitsAreReadBackWithACondition() throws Exception {
        BaseActivity home = home();
        // v1 (SubmitData): a new row with a local id, its value escaped as the app stores it
        Map<String, String> row = new LinkedHashMap<>();
        row.put("title", "it%27s 1%3A2");
        row.put("UserId", "42");
        submitV1(home, "Notice", "-1700000000000", row);
        String id = SubmitData.masterId;

        // v3 (UploadToServer): another user's row, then an update of the first by its id
        uploadV3(home, "Notice", "", Arrays.asList("title", "UserId"), Arrays.asList("other", "9"));
        uploadV3(home, "Notice", id, Collections.singletonList("state"), Collections.singletonList("done"));

        AtomicReference<List<SaveDatafieldsValue>> rows = new AtomicReference<>();
        new DownloadFromServerThird(home, (DownloadDataIf) (datas, extra) -> rows.set(datas))
                .downloadStart("Notice", "UserId=42", "", "", "");
        host.runUntil(a -> rows.get() != null, 20000);
        assertEquals(1, rows.get().size());
        assertEquals(id, rows.get().get(0).GetFieldValue("id"));
        assertEquals("it's 1:2", rows.get().get(0).GetFieldValue("title"));
        assertEquals("done", rows.get().get(0).GetFieldValue("state"));
    }

    @Test
    public void aSubmittedPhotoIsUploadedAndShownFromTheDocumentPort() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseActivity home = home();
        File photo = new File(MyTools.GetSdcardPath() + "/redyd/1$LOCALFILE_IMAGE.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        submitV1(home, "Album", "-1", Collections.singletonMap("photo", "1$LOCALFILE_IMAGE.jpg"));
        Store.Table saved = host.server.store.select("Album", "");
        String name = saved.get(0, "photo");
        assertTrue(name, name.endsWith(".jpg"));

        // shown as the app shows images: DocumentAddress + document/ + the stored name
        ImageView view = new ImageView(home);
        new BitmapShowUtils(home).autoShow(name, view, 100);
        host.runUntil(a -> view.getDrawable() != null, 20000);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals("compressed to 500 wide before the upload", 500, shown.getWidth());
        assertEquals(375, shown.getHeight());
    }

    @Test
    public void theSmsGatewayOfTheSettingsKeepsTheText() throws Exception {
        host.row("OaSystemSetting", "keyStr", "crSMSaspx", "valueStr", "http://127.0.0.1:" + host.server.dataPort() + "/sms.aspx")
                .row("OaSystemSetting", "keyStr", "crSMSname", "valueStr", "shop")
                .row("OaSystemSetting", "keyStr", "crSMSpwd", "valueStr", "secret");
        BaseActivity home = home();

        RequestParams params = new RequestParams();
        params.put("content", "code 1234");
        params.put("mobile", "13800000000");
        new SMSUtils(home).sendSMS(params);

        host.runUntil(a -> "短信已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("code 1234", host.server.store.lastSms("13800000000"));
    }

    @Test
    public void aParcelTrackingQueryReachesTheStoreThroughTheRunsSocksProxy() throws Exception {
        host.server.store.addTrace("SF", "SF100", "2", "2024-01-01 10:00", "Shenzhen");
        host.server.store.addTrace("SF", "SF100", "3", "2024-01-02 09:00", "Signed");
        host.server.store.addTrace("YTO", "Y1", "2", "2024-01-01 11:00", "Hangzhou");
        BaseActivity home = home();
        // the tracking host resolves to this machine (stubs/server/hosts, the run's jdk.net.hosts.file);
        // the JVM's SOCKS proxy takes the connection on to the server
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", "" + host.server.socksPort());

        AtomicReference<String> reply = new AtomicReference<>();
        new DownloadFromServerThird(home, (DownLoadDataIF2_0) (response, extra) -> reply.set(response))
                .downloadKdniaoTrackQuery("SF", "SF100", "", 0);
        host.runUntil(a -> reply.get() != null, 20000);
        assertTrue(reply.get(), reply.get().contains("\"State\":\"3\""));
        assertTrue(reply.get(), reply.get().contains("{\"AcceptTime\":\"2024-01-01 10:00\",\"AcceptStation\":\"Shenzhen\"},"
                + "{\"AcceptTime\":\"2024-01-02 09:00\",\"AcceptStation\":\"Signed\"}]"));
    }

    // ---- helpers ----

    private BaseActivity home() throws InterruptedException {
        host.launch();
        return host.runUntilOpen(BaseActivity.class);
    }

    /** Opens the seeded login page from home, fills it in and taps Login. */
    private Activity loginAs(String user, String password, String company) throws InterruptedException {
        home();
        Activity login = host.open("login", "loginForm", null);
        type(login, "User name", user);
        type(login, "Password", password);
        type(login, "Company id", company);
        host.click(login, "Login");
        return login;
    }

    private static void type(Activity a, String hint, String text) {
        EditText e = input(a.findViewById(android.R.id.content), hint);
        if (e == null) throw new AssertionError("no input \"" + hint + "\" on " + StartHost.describe(a));
        e.setText(text);
    }

    private static EditText input(View v, String hint) {
        if (v instanceof EditText && hint.contentEquals(((EditText) v).getHint())) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = input(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return StartHost.texts(d.getWindow().getDecorView());
    }

    /** A row sent as SubmitBiz.submitWaitData sends a saved row: SubmitData's v1 body to submitData.aspx. */
    private void submitV1(Activity context, String form, String id, Map<String, String> row) throws InterruptedException {
        AtomicReference<ICallBack.TYPE> done = new AtomicReference<>();
        SubmitData s = new SubmitData(context);
        s.SetSubUrl("submitData.aspx");
        s.SetUserid(app.getUserID());
        s.SetID(id);
        s.SetShowType("newForm");
        s.SetICallBack(new ICallBack() {
            public void onFail(TYPE type) {
            }

            public void onSuccess(TYPE type) {
                done.set(type);
            }
        });
        s.SetTYPE(ICallBack.TYPE.SUBMIT);
        s.setIsNeedDialog(false);
        SubmitData.isLastSubmit = true;
        s.SetFormName(form);
        s.setKeyValueMap(row);
        s.SubMitData();
        host.runUntil(a -> done.get() != null, 20000);
    }

    /** UploadToServer's v3 form: an insert with an empty id, else an update of that id. */
    private void uploadV3(Activity context, String form, String id, List<String> keys, List<String> values) throws InterruptedException {
        AtomicReference<String> reply = new AtomicReference<>();
        UploadToServer u = new UploadToServer(context, (UploadDataIf) (response, extra) -> reply.set(response));
        if (id.isEmpty()) u.uploadStart(form, keys, values);
        else u.uploadStart(form, id, keys, values);
        host.runUntil(a -> reply.get() != null, 20000);
        assertTrue(reply.get(), reply.get().startsWith("success"));
    }
}

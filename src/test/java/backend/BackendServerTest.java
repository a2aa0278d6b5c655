package backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The replacement backend over real HTTP, in the forms the app's client classes send. */
public class BackendServerTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start(0, 0, 0);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void loginReadsNamesInAnyCaseAndRefusesAWrongPassword() throws Exception {
        long id = server.store.addUser("7", "ann", "pw");
        // LoginBiz.login / OtherLogin spell the names differently
        assertEquals(id + "&ok", get(server.dataPort(), "userLogin.aspx?&AppName=&IMIE=x&appcode=1&username=ann&password=pw&company_id=7"));
        assertEquals(id + "&ok", get(server.dataPort(), "userLogin.aspx?&Company_Id=7&UserName=ann&password=pw"));
        assertTrue(get(server.dataPort(), "userLogin.aspx?company_id=7&username=ann&password=bad").startsWith("fail"));
    }

    @Test
    public void v1SubmitThenConditionReadAndUpdate() throws Exception {
        // SubmitData's hand-built body: leading '&', values not encoded but for %27 %3A, a raw '+'
        String body = "&Company_Id=7&userid=42&formName=Notice&showType=newForm&interactiveLatitude=&interactiveLongitude="
                + "&interactiveAreaId=&title=a+b %3A it%27s&UserId=42&id=-1700000000000";
        String reply = post(server.dataPort(), "submitData.aspx", body.getBytes(StandardCharsets.UTF_8));
        String newId = reply.substring(reply.indexOf('[') + 1, reply.indexOf(']'));
        post(server.dataPort(), "submitData.aspx", "&formName=Notice&showType=newForm&title=other&UserId=9&id=-1".getBytes(StandardCharsets.UTF_8));

        String read = "getformdata3.aspx?Company_Id=7&formName=Notice&userid=42&updateType=all&startRowNo=1&rowCount=10"
                + "&indistinctSearch=&condition=" + URLEncoder.encode("'n.UserId=42 order by n.id desc'", "UTF-8");
        assertEquals(newId + "&7&a+b : it's&42╚id,Company_Id,title,UserId", get(server.dataPort(), read));

        // v3 form (UploadToServer): an update by Id
        post(server.dataPort(), "submitData.aspx", ("Company_Id=7&formName=Notice&Id=" + newId
                + "&showType=listModifyForm&userId=42&title=" + URLEncoder.encode("new & done", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertTrue(get(server.dataPort(), read).contains("&new %26 done&"));
    }

    @Test
    public void uploadedBytesAreServedUnderDocument() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        String name = post(server.dataPort(), "uploadFile.aspx?userid=42&fileName=20240101.jpg&fileType=", jpeg);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.documentPort() + "/document/" + name).openConnection();
        assertArrayEquals(jpeg, read(c.getInputStream()));
    }

    private static String get(int port, String path) throws Exception {
        return new String(read(new URL("http://127.0.0.1:" + port + "/" + path).openStream()), StandardCharsets.UTF_8);
    }

    private static String post(int port, String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body);
        }
        return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}

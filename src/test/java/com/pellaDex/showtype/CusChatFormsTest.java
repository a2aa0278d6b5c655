package com.pellaDex.showtype;

import android.app.Activity;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.rennonia.base.features.FormatMessage;
import com.rennonia.view.chat.SimpleUserdefEmoticonsKeyBoard;
import com.rennonia.view.soundrecording.MediaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

import static com.pellaDex.showtype.CusPageSetup.find;
import static com.pellaDex.showtype.CusPageSetup.row;
import static com.pellaDex.showtype.CusPageSetup.signedIn;
import static com.pellaDex.showtype.CusPageSetup.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat forms that poll the server. */
@RunWith(RobolectricTestRunner.class)
public class CusChatFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Opens the page as the shop and order pages do: the chat partner in cacheValue, then goto. */
    private Activity openChat(String form, String showType, String chatId) throws Exception {
        host.fullRow("OaDefineForm", "formName", form, "loadWay", "v3");
        start(host);
        MyApplication.cacheValue.put("chatid", chatId);
        MyApplication.cacheValue.put("chattype", "1");
        return host.open(form, showType, null);
    }

    private Store.Table chatRows(String condition) throws Exception {
        Store.Table t = host.server.store.select("Chat", condition);
        return t == null ? new Store.Table() : t;
    }

    /** Runs until the server holds the one chat row with this content, and returns it. */
    private Store.Table untilSent(String content) throws Exception {
        host.runUntil(a -> {
            try {
                return chatRows("Content='" + content + "'").rows.size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000);
        return chatRows("Content='" + content + "'");
    }

    private void send(Activity page, String text) {
        SimpleUserdefEmoticonsKeyBoard keyboard = find(page, SimpleUserdefEmoticonsKeyBoard.class);
        keyboard.getEtChat().setText(text);
        keyboard.getBtnSend().performClick();
    }

    @Test
    public void shopChatPollsThisShopsMessagesAndSendsATypedOne() throws Exception {
        String me = signedIn(host);
        host.server.store.save("shopChat", row("shopID", "5", "uId", me, "userid", me, "nickname", "Ann",
                "content", "Hello shop", "shopname", "Corner Shop", "createdate", "2020-01-01 10:00:00"));
        host.server.store.save("shopChat", row("shopID", "6", "uId", me, "userid", me, "nickname", "Ann",
                "content", "Other shop", "shopname", "Far Shop", "createdate", "2020-01-01 10:00:00"));
        Activity page = openChat("shopChat", "Cus_JalroLiaChatForm", "5");
        host.runUntil(a -> StartHost.texts(a).contains("Hello shop"), 20000);
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.contains("Corner Shop"));
        assertFalse(texts.contains("Other shop"));

        send(page, "Is it open?");

        Store.Table sent = untilSent("Is it open?");
        assertEquals("5", sent.get(0, "shopID"));
        assertEquals("5", sent.get(0, "SendUser"));
        assertEquals(me, sent.get(0, "uId"));
        assertEquals("1", sent.get(0, "is_user"));
    }

    @Test
    public void aMessageSentWhileTheServerIsDownStaysOnThePage() throws Exception {
        signedIn(host);
        Activity page = openChat("shopChat", "Cus_JalroLiaChatForm", "5");
        host.server.stop();

        send(page, "Anyone there?");

        host.runUntil(a -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据请求失败"), 20000);
        assertTrue(StartHost.texts(page).contains("Anyone there?"));
    }

    @Test
    public void serviceChatWithNoMessagesPostsTheWelcomeOfTheOfficialService() throws Exception {
        openChat("serviceChat", "Cus_NineggServiceChatForm", "9");

        host.runUntil(a -> {
            try {
                return chatRows("shopID='9'").rows.size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000);
        Store.Table welcome = chatRows("shopID='9'");
        assertEquals("9", welcome.get(0, "ToUser"));
        assertEquals("0", welcome.get(0, "is_user"));
        assertTrue(welcome.get(0, "Content").contains("在线服务"));
    }

    @Test
    public void medicalChatShowsTheConsultationsMessagesAndSendsATypedOne() throws Exception {
        String me = signedIn(host);
        host.server.store.save("Medical_Chat", row("sendID", "4", "messages", "How can I help?", "type", "text",
                "createdate", "2024-03-01 09:00:00"));
        host.server.store.save("Medical_Chat", row("sendID", me, "messages", "I have a cough", "type", "text",
                "createdate", "2024-03-01 09:01:00"));
        Activity page = openChat("medicalChat", "Cus_Chat_Metical", "4");
        host.runUntil(a -> StartHost.texts(a).containsAll(java.util.Arrays.asList("How can I help?", "I have a cough")), 20000);

        send(page, "Since Monday");

        Store.Table sent = untilSent("Since Monday");
        assertEquals("4", sent.get(0, "shopID"));
        assertEquals(me, sent.get(0, "uId"));
        assertTrue(StartHost.texts(page).contains("Since Monday"));
    }

    @Test
    public void measuringARecordingLeavesATappedVoiceMessagePlayingToItsEnd() throws Exception {
        String me = signedIn(host);
        host.server.store.save("Medical_Chat", row("sendID", me, "messages", "", "type", "sound",
                "voiceUrl", "http://files/voice1.amr", "sec", "1", "createdate", "2024-03-01 09:01:00"));
        Activity page = openChat("medicalChat", "Cus_Chat_Metical", "4");
        host.runUntil(a -> a.findViewById(R.id.rightview_voice_img) != null && a.findViewById(R.id.rightview_voice_img).isShown(), 20000);
        View icon = page.findViewById(R.id.rightview_voice_img);
        icon.performClick();

        assertEquals("1", MediaManager.gettime("http://files/voice2.amr"));

        // the icon's picture is set when the playing sound completes
        host.runUntil(a -> icon.getBackground() != null, 5000);
        MediaManager.release();
    }

    @Test
    public void aMessageWithAClosingBracketBeforeAnOpeningOneIsFormattedAsWritten() throws Exception {
        Activity page = openChat("medicalChat", "Cus_Chat_Metical", "4");
        TextView view = new TextView(page);
        FormatMessage format = new FormatMessage(page, view);

        format.FormatMsg(view, "1) ok] [x]");

        assertEquals("1) ok] [x]", view.getText().toString());
        assertEquals("2) ok] [x]", format.FormatMsgTextView("2) ok] [x]").toString());
    }

    @Test
    public void aBracketedNameThatIsNoFaceStaysAsText() throws Exception {
        Activity page = openChat("medicalChat", "Cus_Chat_Metical", "4");
        FormatMessage format = new FormatMessage(page, new TextView(page));

        assertEquals("hi [fzzz]", format.FormatMsgTextView("hi [fzzz]").toString());
    }

    @Test
    public void aFaceInsertedInFrontOfAnotherIsTheOneItsDeletionRemoves() throws Exception {
        Activity page = openChat("medicalChat", "Cus_Chat_Metical", "4");
        EditText edit = new EditText(page);
        FormatMessage format = new FormatMessage(page, edit);
        edit.addTextChangedListener(format.textWatcher);
        format.EditTextAppendFace("f001");
        edit.setSelection(0);
        format.EditTextAppendFace("f002");

        edit.getText().delete(0, 6);

        assertEquals(1, edit.getText().getSpans(1, 5, ImageSpan.class).length);
    }

    @Test
    public void aCorrectedWordInFrontOfTwoFacesLeavesTheFirstWhenTheSecondIsDeleted() throws Exception {
        Activity page = openChat("medicalChat", "Cus_Chat_Metical", "4");
        EditText edit = new EditText(page);
        FormatMessage format = new FormatMessage(page, edit);
        edit.addTextChangedListener(format.textWatcher);
        edit.setText("abcdef");
        edit.setSelection(6);
        format.EditTextAppendFace("f001");
        format.EditTextAppendFace("f002");

        edit.getText().replace(0, 6, "x"); // "x[f001][f002]"
        edit.getText().delete(7, 13);

        assertEquals(1, edit.getText().getSpans(2, 6, ImageSpan.class).length);
    }

    @Test
    public void medicalChatWithoutAConsultationRefusesToSend() throws Exception {
        Activity page = openChat("medicalChat", "Cus_Chat_Metical", "");

        send(page, "I have a cough");
        host.runUntil(a -> true, 1000);

        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(chatRows("").rows.isEmpty());
    }
}

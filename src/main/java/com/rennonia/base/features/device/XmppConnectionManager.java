package com.rennonia.base.features.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.ChatRecord;
import com.rennonia.base.features.ParentDevice;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.SDPExtensionElement;
import com.pellaDex.utils.DiaLogUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SymbolTransferUtil;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.DispalydetailFrom;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class XmppConnectionManager extends ParentDevice implements XMPP,
        ConnectionListener, StanzaListener, ChatManagerListener,
        ChatMessageListener, StanzaFilter, ReceiptReceivedListener {

    //绑定服务，通讯组件
    private static XmppConnectionManager instance = null;
    private static XMPPTCPConnection connection;

    private final String logTag = XmppConnectionManager.class.getName();
    private String loginName, password, serverAddress, serverName;  //账号密码名称SERVER
    private Context context;
    MyApplication application;

    private DeliveryReceiptManager receiptManager;
    private int port;
    public XmppConnectionManager() {
        instance = this;
    }

    public XmppConnectionManager(Context context) {
        this.context = mContext = context;
        application = myApplication = (MyApplication) context.getApplicationContext();
    }


    public synchronized void setXmppTcpConnectionInstance(XMPPTCPConnection connection) {
        XmppConnectionManager.connection = connection;
    }

    public synchronized XMPPTCPConnection getXmppTcpConnectionInstance() {
        return connection;
    }

    public synchronized static XmppConnectionManager getInstance(Context context) {
        if (instance == null) {
            if (instance == null) {
                instance = new XmppConnectionManager(context);
            }
        }
        return instance;
    }

    //登陆
    public void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loginName = myApplication.getString("CompanyId") + "_" + myApplication.getString("UserName") + "_android";
                    password = "123";
                    serverAddress = MyApplication.mOaSystemSettingBean.getOpenfireServerAddress();
                    port = Integer.parseInt(MyApplication.mOaSystemSettingBean.getOpenfirePort());
                    serverName = MyApplication.mOaSystemSettingBean.getOpenfireServerName();

                    login(loginName, password, serverAddress);
                } catch (XMPPException e) {
                    e.printStackTrace();
                    LogUtils.logW(logTag, "XMPPException: " + e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logW(logTag, "IOException: " + e.toString());
                } catch (SmackException e) {
                    e.printStackTrace();
                    LogUtils.logW(logTag, "SmackException: " + e.toString());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtils.logW(logTag, "InterruptedException: " + e.toString());
                }
            }
        }).start();
    }

    //关闭链接
    public void disconnect() {
        if (getXmppTcpConnectionInstance() != null && getXmppTcpConnectionInstance().isConnected()) {
            LogUtils.logI(logTag, "服务器立即断开与服务器的链接");
            getXmppTcpConnectionInstance().disconnect();
            LogUtils.logI(logTag, "服务器目前连接状态" + getXmppTcpConnectionInstance().isConnected());
        }
    }


    @Override
    public void connectOpenfireServer(String serverHost) throws IOException, XMPPException, SmackException, InterruptedException {

        XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();
        XMPPTCPConnectionConfiguration config = configBuilder

                .setHostAddress(InetAddress.getByName(serverHost))
                        //超时时间
                .setConnectTimeout(2500)
                        //debug允许
                .setDebuggerEnabled(true)
                        //通信模式
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                        //端口号
                .setPort(port)
                        //当用户连接到服务器立即进入可用状态
                .setSendPresence(true)
                        //服务器名称
                .setServiceName(JidCreate.domainBareFrom(
                        myApplication.getString("CompanyId") + "_" + myApplication.getString("UserName") + "_android" + "@" + MyApplication.mOaSystemSettingBean.getOpenfireServerAddress()
                ))
                .build();

        XMPPTCPConnection.setUseStreamManagementResumptionDefault(true);

        //实例化XMPPTCPConnection
        setXmppTcpConnectionInstance(new XMPPTCPConnection(config));
        getXmppTcpConnectionInstance().connect();

    }

    @Override
    public void connected(XMPPConnection connection) {
        LogUtils.logI(logTag, "connected: ");
    }

    @Override
    public void login(String userData, String password, String serverHost) throws XMPPException, IOException, SmackException, InterruptedException {

        //非空判断当前  链接服务器
        if (getXmppTcpConnectionInstance() == null || !getXmppTcpConnectionInstance().isConnected()) {
            LogUtils.logI(logTag, "服务器未连接,现在连");
            //连接openfire服务器
            connectOpenfireServer(serverHost);
            LogUtils.logI(logTag, "服务器连接结果" + getXmppTcpConnectionInstance().isConnected());
        } else {
            LogUtils.logI(logTag, "服务器当前连接状况" + getXmppTcpConnectionInstance().isConnected());
        }

        //登录
        if (!getXmppTcpConnectionInstance().isAuthenticated()) {
            LogUtils.logI(logTag, "服务器未登陆,现在登陆");
            LogUtils.logI(logTag, "正在用登陆:" + userData);
            //黑名单 登陆方式
            SASLAuthentication.blacklistSASLMechanism("ANONYMOUS");
            getXmppTcpConnectionInstance().login(userData, password);
            LogUtils.logI(logTag, "服务器登陆结果" + getXmppTcpConnectionInstance().isAuthenticated());
            setStatu(getXmppTcpConnectionInstance(), Presence.Type.available, "I m Online");
            addListeners();
        } else {
            LogUtils.logI(logTag, "服务器登录状况" + getXmppTcpConnectionInstance().isAuthenticated());
            setStatu(getXmppTcpConnectionInstance(), Presence.Type.available, "I m Online");
        }
    }

    @Override
    public boolean userRegister(String userName, String password, String serverHost) throws SmackException, XMPPException, IOException, InterruptedException {
        boolean result = false;
        //注册用户
        if (getXmppTcpConnectionInstance() != null && getXmppTcpConnectionInstance().isConnected()) {
            LogUtils.logI(logTag, "XMPP注册: 服务器当前连接状况" + getXmppTcpConnectionInstance().isConnected());

            AccountManager mAccountManager = getAccountManager();
            if (mAccountManager != null) {
                boolean isSupportCreateNewAccount = mAccountManager.supportsAccountCreation();

                if (isSupportCreateNewAccount) {

                    HashMap<String, String> attMap = getAccountAttibutes();
                    mAccountManager.sensitiveOperationOverInsecureConnection(true);

                    mAccountManager.createAccount(Localpart.from(userName), password, attMap);
                    result = true;
                } else {
                    Log.e(logTag, "userRegister: isSupportCreateNewAccount =" + isSupportCreateNewAccount);
                }
            } else {
                Log.e(logTag, "userRegister: accountManager == null");
            }


        } else {
            LogUtils.logI(logTag, "XMPP注册: 服务器未连接,不管了");
        }

        return result;
    }


    @Override
    public void setStatu(XMPPTCPConnection connection, Presence.Type type, String status) throws SmackException.NotConnectedException, InterruptedException {
        Presence presence = new Presence(type);
        presence.setStatus(status);
        connection.sendStanza(presence);
    }

    @Override
    public AccountManager getAccountManager() {
        return AccountManager.getInstance(getXmppTcpConnectionInstance());
    }

    //存储  注册信息KEY
    @Override
    public HashMap<String, String> getAccountAttibutes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "");
        map.put("first", "temporaryNotSupport");
        map.put("last", "temporaryNotSupport");
        map.put("city", "temporaryNotSupport");
        map.put("state", "temporaryNotSupport");
        map.put("zip", "temporaryNotSupport");
        map.put("phone", "");
        map.put("url", "temporaryNotSupport");
        map.put("remove", "temporaryNotSupport");
        map.put("misc", "");
        long timeMillis = System.currentTimeMillis();
        String registTime = String.valueOf(timeMillis);
        map.put("registertime", registTime);

        return map;
    }

    @Override
    public void connectionClosed() {
        LogUtils.logI(logTag, "connectionClosed: ");
        removeListeners();
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        LogUtils.logI(logTag, "connectionClosedOnError: " + e.toString());
        removeListeners();
    }

    @Override
    public void reconnectionSuccessful() {
        LogUtils.logI(logTag, "reconnectionSuccessful: ");
    }

    @Override
    public void reconnectingIn(int seconds) {
        LogUtils.logI(logTag, "reconnectingIn: " + seconds);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogUtils.logI(logTag, "reconnectionFailed: " + e.toString());
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        LogUtils.logI(logTag, "authenticated: ");
    }

    private void addListeners() {
        getChatManager().addChatListener(this);
        getXmppTcpConnectionInstance().addConnectionListener(this);

        // 设置发送消息回执
        receiptManager = DeliveryReceiptManager.getInstanceFor(getXmppTcpConnectionInstance());
        receiptManager.addReceiptReceivedListener(this);

        getXmppTcpConnectionInstance().addAsyncStanzaListener(this, this);
    }

    private void removeListeners() {
        getChatManager().removeChatListener(this);
        getXmppTcpConnectionInstance().removeConnectionListener(this);
        receiptManager.removeReceiptReceivedListener(this);
        getXmppTcpConnectionInstance().removeAsyncStanzaListener(this);

    }


    private Notification notification;

    public void manager(String jid, String message) {
        final String username = jid.split("@")[0];
        final String message1 = message;
        String notityMessage = "收到" + username + "一条消息";
        final String detailContent = message.split("\\[")[0];


        Log.e("tag", "message====" + message);
        MyApplication.message = message;
        myApplication.putString("DetailTitel", "系统推送消息");
        myApplication.putString("Detailcontent", detailContent);

        notification = new Notification(R.drawable.icon8, notityMessage, System.currentTimeMillis());


        Intent intent = new Intent(mContext, DispalydetailFrom.class);
        //Bundle方式跳转
        Bundle bundle = new Bundle();
        bundle.putString("Titel", "系统推送消息");
        bundle.putString("content", message);
        intent.putExtras(bundle);

        PendingIntent pending = PendingIntent.getActivity(mContext, 10, intent, 0);
        notification.contentIntent = pending;


        notification.defaults = Notification.DEFAULT_SOUND; // 设置手机提示音

        notification.flags = Notification.FLAG_AUTO_CANCEL;


        NotificationManager manager = (NotificationManager) mContext.getSystemService(Activity.NOTIFICATION_SERVICE);

        try {
            manager.notify(100, notification);
        } catch (Exception e) {

        }


        myApplication.DeleteActivity.get(myApplication.DeleteActivity.size() - 1).runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(myApplication.DeleteActivity.get(myApplication.DeleteActivity.size() - 1));
                builder.setTitle("系统推送消息");

                builder.setMessage(message1);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                try {
                    builder.show();
                } catch (Exception e) {
                    Log.e("tag", e.toString());
                }


            }
        });


    }

    /*
当接收到自定义命令，显示命令对应的自定义对话框
 */
    // TO 要显示的dialog内容
    private void showDialog2(String TO) {
        LogUtils.logE(logTag, TO);
        String TO2 = TO.replace("╔dialogOperableView╗", "");
        String[] strs = TO2.split("╝");
        int sl = strs.length;
        //对于新增日志要显示的dialog，有3段内容，title，content，type
        String receiveTitle = strs[0];
        String receiveStr = strs[1];
        String type = "";
        if (sl > 2) type = strs[2];
        //拿到了当前在使用的activity
        Activity currentActivity = myApplication.DeleteActivity.get(myApplication.DeleteActivity.size() - 1);
        DiaLogUtils.getInstance().showDialog(currentActivity, receiveTitle, receiveStr, type);
    }


    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        LogUtils.logI(logTag, "chatCreated: createdLocally=" + createdLocally);
        chat.addMessageListener(this);
    }


    @Override
    public void processMessage(Chat chat, Message message) {

        //消息内容
        String from = message.getFrom().toString();
        if (from.contains("/")) {
            from = from.split("/")[0];
        }
        String receivedMsg = SymbolTransferUtil.restore(message.getBody());

        String senderUID;
        if (message.getSubject() == null || message.getSubject().trim().equals(""))
            senderUID = from.split("@")[0];
        else senderUID = message.getSubject();

        if (receivedMsg != null) {
            LogUtils.logI(logTag, "processMessage: receivedMsg=" + receivedMsg + " id:" + message.getStanzaId());
        }

        System.out.println(from + ":" + receivedMsg);


        if (receivedMsg.equals("GetLocation")) {
            //不处理
        } else if (receivedMsg.equals("UpdataReplacer")) {
            //不处理
        } else if (receivedMsg.startsWith("deviceCommand:")) {   //判断接收指令

            final String command = receivedMsg;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {

                    new TargetManager().judge(mContext, command, null, null);
                }
            });
        } else if (receivedMsg.startsWith("╔dialogOperableView╗")) {   //dialog


            final String command = receivedMsg;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    showDialog2(command);
                }
            });
        } else if (TextUtilsOA.equalsIgnoreCase(senderUID, "admin")) {
            manager(from, receivedMsg);
        } else {


            SDPExtensionElement chatRecord = (SDPExtensionElement) message.getExtension("com.xml.extension");
            Intent intent = new Intent("xmpp_chat");
            Type type = new TypeToken<SDPExtensionElement>() {
            }.getType();
            String chatRecordStr = new Gson().toJson(chatRecord, type);
            intent.putExtra("json", chatRecordStr);
            mContext.sendBroadcast(intent);


        }
    }

    public void sendMessage(ChatRecord chatRecord, String UserName) {

        SDPExtensionElement messageExtension = new SDPExtensionElement();
        messageExtension.setMsgType(chatRecord.getMsgType());
        messageExtension.setIsGroupChat(chatRecord.getIsGroupChat());
        messageExtension.setRoomId(chatRecord.getRoomId());
        messageExtension.setReceiverUID(chatRecord.getReceiverUID());
        messageExtension.setRecordTime(String.valueOf(chatRecord.getRecordTime()));
        messageExtension.setSenderUID(chatRecord.getSenderUID());
        messageExtension.setContext(chatRecord.getContent());
        messageExtension.setChatId(chatRecord.getChatId());
        messageExtension.setSrc(chatRecord.getSrc());

        EntityBareJid jid = null;
        try {
            jid = JidCreate.entityBareFrom(
                    application.getString("CompanyId") + "_" + UserName + "_" + "android" + "@" + MyApplication.mOaSystemSettingBean.getOpenfireServerAddress());
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

        org.jivesoftware.smack.chat.Chat send2User = ChatManager.getInstanceFor(getXmppTcpConnectionInstance()).createChat(jid, null);
        try {
            Message msg = new Message();
            msg.setSubject(application.getString("UserName"));
            msg.setBody(chatRecord.getContent());
            msg.addExtension(messageExtension);
            msg.setTo(application.getString("CompanyId") + "_" + UserName + "_" + "android" + "@" + MyApplication.mOaSystemSettingBean.getOpenfireServerAddress());
            send2User.sendMessage(msg);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public ChatManager getChatManager() {
        return ChatManager.getInstanceFor(getXmppTcpConnectionInstance());
    }

    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
        LogUtils.logI(logTag, "processStanza:" + packet.toString());

    }

    @Override
    public void onReceiptReceived(Jid fromJid, Jid toJid, String receiptId, Stanza receipt) {
        LogUtils.logI(logTag, "onReceiptReceived:" + fromJid.toString() + "  " + toJid.toString() + "  " + receiptId.toString() + "  " + receipt.toString());
    }


    @Override
    public boolean accept(Stanza stanza) {

        LogUtils.logI(logTag, "stanza:" + stanza.toString());
        return stanza instanceof Message;
    }

    public MultiUserChat createRoom(String nickName, String roomPassword) {
        MultiUserChat multiUserChat = null;
        if (getXmppTcpConnectionInstance() == null) {
            return multiUserChat;
        } else {
            try {

                // 使用XMPPConnection创建一个MultiUserChat窗口
                multiUserChat = MultiUserChatManager.getInstanceFor(getXmppTcpConnectionInstance()).getMultiUserChat(
                        JidCreate.entityBareFrom(
                                nickName + "@conference." + getXmppTcpConnectionInstance().getServiceName()
                        )
                );
                // 创建聊天室(用户加入聊天室)
                multiUserChat.join(Resourcepart.from(nickName));

                // 获得聊天室的配置表单
                Form configForm = multiUserChat.getConfigurationForm();
                // 根据原始表单创建一个要提交的新表单
                Form submitForm = configForm.createAnswerForm();
                // 向要提交的表单添加默认答复
                for (FormField field : configForm.getFields()) {
                    if (FormField.Type.hidden == field.getType() && field.getVariable() != null) {
                        // 设置默认值作为答复
                        submitForm.setDefaultAnswer(field.getVariable());
                    }
                }

                List<String> list = new ArrayList<>();
                // 设置聊天室的新拥有者
                list.add(getXmppTcpConnectionInstance().getUser().asEntityBareJidString());
                submitForm.setAnswer("muc#roomconfig_roomowners", list);
                // 是否是持久聊天室
                submitForm.setAnswer("muc#roomconfig_persistentroom", true);
                // 房间仅对成员开放
                submitForm.setAnswer("muc#roomconfig_membersonly", false);
                // 允许占有者邀请其他人
                submitForm.setAnswer("muc#roomconfig_allowinvites", true);
                if (!roomPassword.equals("")) {
                    // 进入密码
                    submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
                    submitForm.setAnswer("muc#roomconfig_roomsecret", roomPassword);
                }
                // 登录房间对话
                submitForm.setAnswer("muc#roomconfig_enablelogging", true);
                // 仅允许注册的昵称登录
                submitForm.setAnswer("x-muc#roomconfig_reservednick", true);
                // 允许使用者修改昵称
                submitForm.setAnswer("x-muc#roomconfig_canchangenick", false);
                // 允许用户注册房间
                submitForm.setAnswer("x-muc#roomconfig_registration", false);

                // 发送已完成的表单（有默认值）到服务器来配置聊天室
                multiUserChat.sendConfigurationForm(submitForm);

            } catch (XMPPException e) {
                multiUserChat = null;
                e.printStackTrace();
            } catch (XmppStringprepException e) {
                e.printStackTrace();
                multiUserChat = null;
            } catch (SmackException e) {
                e.printStackTrace();
                multiUserChat = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                multiUserChat = null;
            }
        }
        return multiUserChat;
    }

    // 加入会议室  
    public MultiUserChat joinMultiUserChat(String user, String roomName) {
        MultiUserChat muc = null;
        if (getXmppTcpConnectionInstance() == null) {
            return muc;
        } else {
            try {
                // 使用XMPPConnection创建一个MultiUserChat窗口  
                muc = MultiUserChatManager.getInstanceFor(getXmppTcpConnectionInstance()).getMultiUserChat(
                        JidCreate.entityBareFrom(roomName + "@conference."
                                + getXmppTcpConnectionInstance().getServiceName())
                );
                // 用户加入聊天室  
                muc.join(Resourcepart.from(user));
                Log.i("MultiUserChat", "会议室【" + roomName + "】加入成功........");
            } catch (XMPPException e) {
                e.printStackTrace();
                Log.i("MultiUserChat", "会议室【" + roomName + "】加入失败........");
                muc = null;
            } catch (XmppStringprepException e) {
                e.printStackTrace();
                Log.i("MultiUserChat", "会议室【" + roomName + "】加入失败........");
                muc = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.i("MultiUserChat", "会议室【" + roomName + "】加入失败........");
                muc = null;
            } catch (SmackException e) {
                e.printStackTrace();
                Log.i("MultiUserChat", "会议室【" + roomName + "】加入失败........");
                muc = null;
            }
        }
        return muc;
    }

    public void sendGroupMessage(MultiUserChat multiUserChat, String message) {
        try {
            multiUserChat.sendMessage(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

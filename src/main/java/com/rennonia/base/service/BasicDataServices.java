/*
 * Fetches up to seven kinds of XML payload (menus, form definitions, buttons, services, form data,
 * images and value replacers) from the web service, or takes them from a caller's map, and stores
 * them as rows in a SQLite database. ParserInNetWork starts a worker thread that makes the first
 * request; each reply reaches handler or errorHandler, which queue the payload in xmls and
 * dataType and request the next type until pos reaches imax. Storing then runs one DataAsyncTask
 * per queued type in arrival order. Each task splits its payload on the type's closing tag and
 * hands every piece to a SaveXml method, and onFinished chains to the next task. After the last
 * type, copies of the filled database are made and IsFinish passes its name to the listener. All
 * of these steps share the singleton's counters, maps and flags, so init must run before each
 * load.
 */
package com.rennonia.base.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.rennonia.base.bean.DwonLoadPicBean;
import com.rennonia.base.bean.IndexBean;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.viewitems.LoadingDialog;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.startActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 网络请求数据回来解析并读入手机
 */
public class BasicDataServices {

	public static final boolean DEBUG = false;

	public static final boolean DEBUGCancle = false;

	public static final String TAG = "BasicDataServer";

	/**
	 * Set on a dialog cancel. Because the cancel also nulls the singleton, the next getInstance
	 * returns a fresh object whose flag is false, while replies and parsers still running on this
	 * old instance see true and stop.
	 */
	private boolean IsCancel = false;

	/**
	 * Has an empty body, so every print call in this class, including the long field dumps in the
	 * save methods, discards its message.
	 */
	public static final void print(String msg) {
	}

	public static final void printCancel(String msg) {
	}

	/**
	 * Created in init and shared by all instances; the toasts in onFinished and errorHandler use
	 * it, so init must come before any load.
	 */
	private static ToastUtils toast;

	// -----------------------------------------------------------------------
	/** 最大获取数据数据量 */
	private int imax = 7;
	/** 已请求的数据类型数量，同时作为下一个请求地址的下标 */
	private int pos = 0;
	// The types asked of ParserInNetWork; request n fetches types[n].
	private int[] types;
	/** Web服务器地址 */
	private String ServiceAddress = "";
	/** 企业编号 */
	private String CompanyId = "";
	/** 用户名 */
	private String UserID = "admin";
	/** 当前默认的数据库名称 */
	private static String DbName = "admin_yong_dbname.db";
	/** 默认的本地已有数据库名称 */
	private static String OldDbName = "admin_yong_dbname.db";

	/** 交换数据库 */
	private boolean ExchangeDb;

	// 数据类型（对应的文件标签结尾）
	public static final int GET_MENU_DATA = 0;// "</menu>";
	/**
	 * Each type number is an index into name_datatype and str and a key in urls, endMaps and IsOK,
	 * so the values passed to ParserInNetWork must lie in 0 to 6.
	 */
	public static final int GET_DEFINE_DATA = 1;// "</form>";
	public static final int GET_BUTTON_DATA = 2;// "</Button>";
	public static final int GET_AUTSERVICE_DATA = 3;// "</service>";
	public static final int GET_DATA_DATA = 4;// "</formData>";
	public static final int GET_PICTURE_DATA = 5;// "/>";
	public static final int GET_REPLACER_DATA = 6;// "</dataReplacer>";
	
	/**
	 * Holds the id attribute of the most recent formData element parsed by ParserXml_Data, which
	 * passes it as the Id of replacer rows saved for that element's fields; it keeps its value
	 * between calls.
	 */
	public static String ids = "";
	/**
	 * Request URL per type, rebuilt by setBasicData on every load from the application's stored
	 * address, company and user.
	 */
	private HashMap<Integer, String> urls = new HashMap<Integer, String>();
	/**
	 * Closing text per type; parserAllXML splits a payload on it and appends it back to each
	 * piece, so every piece holds one complete element.
	 */
	private HashMap<Integer, String> endMaps = new HashMap<Integer, String>();
	/**
	 * Finished flag per type. setBasicData sets all seven true, the load sets the types it handles
	 * false, and onFinished or a tolerated error sets them true again; IsFinish completes only
	 * when every entry is true.
	 */
	private HashMap<Integer, Boolean> IsOK = new HashMap<Integer, Boolean>();
	
	/**
	 * Display name per type, indexed by type number, used in every progress line.
	 */
	private String[] name_datatype={"菜单","结构","自定义按钮","自定义服务","数据","图片","替换器"};
	
	public static final int GET_DATATYPE_OK=2;
	public static final int GET_DATATYPE_ERROR=1;
	public static final int GET_DATATYPE_DOWNLOAD=0;
	public static final int GET_DATATYPE_SAVE=3;

	/**
	 * One HTML progress line per type, written by setText and joined in type order by
	 * myHandlerProgress.
	 */
	private String[] str = new String[name_datatype.length];
	/**
	 * Raw payload per type waiting to be stored; a later payload for the same type replaces the
	 * earlier one.
	 */
	private Map<Integer, String> xmls = new HashMap<Integer, String>();
	/**
	 * Types in the order their payloads arrived; nextDataType stores them in this order, not in
	 * type order.
	 */
	private List<Integer> dataType = new ArrayList<Integer>();
	/**
	 * Position in dataType of the next payload to store; reset to 0 by init and after the last
	 * type.
	 */
	private int modelIndex = 0;
	
	/**
	 * Receives the name of the filled database from IsFinish once every type is stored.
	 */
	public interface UpdateListener {
		public void OnComeBack(String str);

	}
	
	public UpdateListener mListener = null;
	/**
	 * Only created when a load starts with isShow true; while it is null, progress updates and the
	 * closing step in IsFinish are skipped.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Static so that static parsers such as ParserXml_Data can open the database; set by init.
	 */
	private static Context context;

	/**
	 * One client per network load, reused for every request: GetBasicData sets its URL and type
	 * and replaces its listener before each call.
	 */
	private MyHttpClient httpClient;

	/**
	 * Set by setBasicData, which each load's thread runs first; SaveXml_Image and saveUserInfo
	 * read settings through it afterwards.
	 */
	private MyApplication MyApp;
	
	/**
	 * 更新进度条
	 */
	Handler myHandlerProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 rebuilds the dialog text from all seven slots, so each update redraws
			// every type's line. Without a dialog, or after a cancel, it does nothing.
			switch (msg.what) {
			case 0: {
				if (loadingDialog != null) {
					if (!IsCancel) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < str.length; i++) {
							sb.append(str[i]);
						}
						loadingDialog.SetDisPlayMessageLEFT(sb.toString());
					}
				}
				break;
			}
			}
		}
	};
	
	/**
	 * Receives each successful reply: what is the type number and obj the payload. Like the other
	 * two handlers it was built with the no-argument constructor, so it runs on the looper of the
	 * thread that constructed this object, which therefore must have one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!IsCancel) {
				// Queues the payload and its type; nothing is written to the database until every
				// requested type has arrived.
				xmls.put(msg.what, (String) msg.obj);
				dataType.add(msg.what);
				// The n-th request fetches the n-th type passed to ParserInNetWork.
				GetBasicData(urls.get(typeAt(pos)), typeAt(pos));
				// GetBasicData has already counted the request, so pos names the next type. When
				// pos equals imax that call starts storing instead, and that call, with its 500 ms
				// pause, runs before this status line is set.
				setText(msg.what,name_datatype[msg.what], "储存列队", "green");
				myHandlerProgress.sendEmptyMessage(0);
			} else {
				// A reply that arrives after a cancel is dropped, so no further request is made.
				printCancel("IsCancel>>>>" + urls.get(msg.what));
			}
		}
	};
	
	

	/**
	 * The single shared instance; a dialog cancel sets it to null, so the next getInstance builds
	 * a fresh one with empty state.
	 */
	private static BasicDataServices basicDataServices;
	
	private BasicDataServices() {
	}
	
	/**
	 * Builds the instance on first use. Because the handlers are created with it, the thread of
	 * the first call decides which looper runs them.
	 */
	public static BasicDataServices getInstance() {
		if (basicDataServices == null) {
			basicDataServices = new BasicDataServices();
		}
		System.out.println("///** 获取CrashHandler实例 ,单例模式*/  ");
		return basicDataServices;
	}
	
	/**
	 * Must be called before each load: it stores the context used by every database and dialog,
	 * creates the toast helper, and empties the queue and counters left by an earlier load. It
	 * leaves urls and IsOK for setBasicData to refill.
	 */
	public void init(Context context, boolean ExchangeDb){
		BasicDataServices.context = context;
		this.ExchangeDb = ExchangeDb;
		toast = new ToastUtils(context);
		xmls.clear();
		dataType.clear();
		modelIndex = 0;
		pos = 0;
	}

	/**
	 * Runs first on each load's background thread. It reads the address, company and user from the
	 * application, rebuilds the seven URLs and closing texts, marks every type finished and
	 * chooses the database to fill.
	 */
	public void setBasicData() {

		MyApp = (MyApplication) context.getApplicationContext();
		ServiceAddress = MyApp.getString("ServiceAddress");
		UserID = MyApp.getUserID();
		CompanyId = MyApp.getString("CompanyId");
		System.out.println("UserID = MyApp.getUserID();" + UserID);
		// ServiceAddress is joined directly to the page name, so it must end with a path separator
		// for the URL to be well formed; CompanyId and UserID go into the query as they are.
		urls.put(0, ServiceAddress + "getMenu.aspx?Company_Id=" + CompanyId
				+ "&userid=" + UserID);
		urls.put(1, ServiceAddress + "getFormDefine.aspx?Company_Id="
				+ CompanyId + "&userid=" + UserID + "&formName=ALL");
		urls.put(2, ServiceAddress + "getButton.aspx?Company_Id=" + CompanyId
				+ "&userid=" + UserID + "&updateType=ALL");
		urls.put(3, ServiceAddress + "getAutService.aspx?Company_Id=" + CompanyId
				+ "&userid=" + UserID + "&updateType=ALL");
		urls.put(4, ServiceAddress + "getFormData.aspx?Company_Id=" + CompanyId
				+ "&userid=" + UserID + "&formName=&updateType=ALL");
		urls.put(5, ServiceAddress + "getImage.aspx?Company_Id=" + CompanyId
				+ "&userid=" + UserID + "&updateType=ALL");
		urls.put(6, ServiceAddress + "getDataReplacer.aspx?Company_Id=" + CompanyId
				+ "&userid=" + UserID + "&updateType=ALL");
		endMaps.put(0, "</menu>");
		endMaps.put(1, "</form>");
		endMaps.put(2, "</Button>");
		endMaps.put(3, "</service>");
		endMaps.put(4, "</formData>");
		endMaps.put(5, "/>");
		endMaps.put(6, "</dataReplacer>");
		
		// All seven types start as finished; the caller then marks only the types it loads as
		// unfinished, so types that are not requested never hold up IsFinish.
		IsOK.put(0, true);
		IsOK.put(1, true);
		IsOK.put(2, true);
		IsOK.put(3, true);
		IsOK.put(4, true);
		IsOK.put(5, true);
		IsOK.put(6, true);
		
		String Hveroldname = MyApp.GetNow_DbName();

		// With ExchangeDb the target alternates: if the database in use has the first name, the
		// second is filled, otherwise the first. Without it, DbName keeps the name it already had,
		// from the last exchange or the initial default.
		if (ExchangeDb) {// 交换数据库
			if (Hveroldname.equals(MyApp.Get_DbName1())) {
				DbName = MyApp.Get_DbName2();
			} else {
				DbName = MyApp.Get_DbName1();
			}
		}
	}
	
	/**
	 * 接口回调
	 * @param listener
	 */
	public void setOnUpdateListener(UpdateListener listener) {
		mListener = listener;
	}
	
	/**
	 * 给数据加颜色
	 */
	protected void setText(int typenumber,String type,String getSatte,String color) {
		// Overwrites the type's slot with one HTML line: the type name, the >>> marker, and then
		// the state wrapped in a font element of the given colour, followed by a line break.
		str[typenumber] = type +
				"  >>>    <font color=\"" + color + "\">"
				+ getSatte + "</font><br/>";
	}

	/**
	 * 从网络上获取数据
	 * 
	 * @param isShow
	 *            是否显示加载对话框
	 * @param params
	 *            要获取的数据类型
	 */
	public void ParserInNetWork(boolean isShow,
			final int... params) {
		// imax is the number of requests to make and types gives their order, so the first type
		// listed is fetched first. With no types, imax is 0 and the first GetBasicData goes
		// straight to storing, finds nothing, copies the databases and finishes.
		imax = params.length;
		types = params;
		httpClient = null;
		httpClient = new MyHttpClient(context);
		if (isShow) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.SetDisPlayMessage("加载数据中，请稍候");
			loadingDialog.SetDisPlayTitleMessage("加载数据中");
			loadingDialog
					.setOnCancelLoadingDialog(new LoadingDialog.LoadingDialogCancelListener() {
						@Override
						public void CancelLoadingDialog() {
							loadingDialog.Cancel();
							// Besides stopping the client, the cancel detaches this instance: the
							// flag makes pending replies and the running parser stop, and nulling
							// the singleton means the next getInstance starts from fresh state.
							IsCancel = true;
							basicDataServices = null;
							pos = 0;
							imax = 7;
							httpClient.SetIsCancel();
							System.out.println("Cancel——Dialog");
							System.gc();
						}
					});
		}
		// setBasicData and the first request run off the caller's thread; later requests are made
		// from handler or errorHandler.
		new Thread() {
			@Override
			public void run() {
				setBasicData();
				System.out.println("params.length::" + params.length);
				// Progress slots are keyed by the type number, as in later updates.
				for (int i = 0; i < params.length; i++) {
					str[params[i]] = "";
					setText(params[i],name_datatype[params[i]], "下载中", "green");
					// Only the requested types become unfinished, so IsFinish waits for those
					// alone.
					IsOK.put(params[i],false);
				}
				myHandlerProgress.sendEmptyMessage(0);
				// pos is 0 here, so this fetches the first type listed.
				GetBasicData(urls.get(typeAt(pos)), typeAt(pos));
			}
		}.start();
	}

	/**
	 * 本地读取数据
	 * 
	 * @param isShow
	 *            是否显示加载对话框
	 * @param hashMap
	 *            各数据类型对应的数据
	 */
	public void ParserInLocal(boolean isShow,
			final HashMap<Integer, String> hashMap) {

		// Shows the same dialog without a title. Its cancel neither resets pos and imax nor stops
		// a client, because this path makes no requests.
		if (isShow) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.SetDisPlayMessage("加载数据中，请稍候");
		loadingDialog
				.setOnCancelLoadingDialog(new LoadingDialog.LoadingDialogCancelListener() {
					@Override
					public void CancelLoadingDialog() {
						loadingDialog.Cancel();
						IsCancel = true;
						basicDataServices = null;
						System.out.println("Cancel——Dialog");
						System.gc();
					}
				});
		}
		new Thread() {
			@Override
			public void run() {
				setBasicData();
				// This local str shadows the progress array and only holds one map value at a
				// time.
				String str = null;
				// Reads keys 0 to 6; only non-empty payloads are queued, as downloads are, and each
				// is marked unfinished until stored.
				for (int i = 0; i < IsOK.size(); i++) {
					try {
						str = hashMap.get(i);
						if (str != null && !TextUtils.isEmpty(str)) {
							IsOK.put(i,false);
							xmls.put(i, str);
							dataType.add(i);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Nothing is requested: with pos at imax, GetBasicData goes straight to storing.
				imax = dataType.size();
				pos = imax;
				// The arguments are ignored when pos equals imax. The call goes straight to
				// storing, and the queued payloads are stored in key order, 0 up to 6.
				GetBasicData(null, 0);
			}
		}.start();
	}

	/**
	 * Maps a request count to its type: with types {2, 5}, typeAt(0) is 2 and typeAt(1) is 5. Past
	 * the end it returns p itself, which only happens once pos has reached imax, when GetBasicData
	 * ignores the URL.
	 */
	private int typeAt(int p) {
		return (types != null && p < types.length) ? types[p] : p;
	}

	/**
	 * 将获取的数据以字符流形式获取
	 * 
	 * @param url
	 * @param type
	 */
	public void GetBasicData(String url, int type) {
		// pos counts requests made. With types {0, 4, 6}, the first call fetches type 0 and sets
		// pos to 1; each reply then fetches typeAt(pos), giving 4 and then 6; the third reply
		// finds pos 3 equal to imax and turns to storing.
		if (pos < imax) {
			// Counted before the request, so a reply, which may be handled on another thread,
			// already sees the next position.
			pos++;
			httpClient.Set(url, type);
			// The listener is replaced on each call. Both callbacks only post a message, so the
			// reply is handled on the handlers' thread whatever thread the client calls back on.
			httpClient.setOnGetStringListener(new MyHttpClient.GetStringListener() {

				@Override
				public void OnComeBack(int whatFlag, String data) {
					Message msg = handler.obtainMessage();
					msg.obj = data;
					msg.what = whatFlag;
					msg.sendToTarget();
				}

				@Override
				public void OnComeBackError(int whatFlag, String data) {

					Message msg = errorHandler.obtainMessage();
					msg.obj = data;
					msg.what = whatFlag;
					msg.sendToTarget();
				}
			});
			if (type == GET_DATA_DATA) {
				httpClient.MyHttpGetString(0);
			} else {
				httpClient.MyHttpGetString(0);
			}

			try {
				// Blocks the calling thread for half a second after every request; on the reply
				// path that is the handlers' thread.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			
			// The target name is handed to MyApp.deleteDateBase before any payload is stored into
			// it; this is the point where a load turns from requesting to storing.
			MyApp.deleteDateBase(DbName);
			nextDataType();
		}
	}

	/**
	 * Runs at most one storing task at a time: each task's onFinished calls this again, so types
	 * are stored one after another. A task that ends in an error or a cancel does not call back,
	 * and then no copy is made and IsFinish is never reached.
	 */
	private void nextDataType() {//下一个数据类型
		if (modelIndex < imax) {
			int flag_ = dataType.get(modelIndex);//数据类型
			String data	= xmls.get(flag_);//数据类型对应的数据
			new DataAsyncTask(flag_).execute(data);//解析数据
			modelIndex++;
		}else{
			modelIndex=0;
			// Both copies come from the database just filled and are emptied by copyDatabase, so
			// they end up with its schema and no rows.
			copyDatabase(DbName.equals(startActivity.DATABASE_NAME2) ? startActivity.DATABASE_NAME1 : startActivity.DATABASE_NAME2);
			copyDatabase(startActivity.DATABASE_NAME4);
			IsFinish();
		}

	}

	/**
	 * Replaces the file dbName in the databases folder with a byte copy of the first or second
	 * database, then opens it and calls deleteDBData on it.
	 */
	private void copyDatabase(String dbName){// 由新填好的库复制出数据库并清空数据
		FileOutputStream myOutput = null;
		InputStream myInput = null;
		String smallName = dbName;
		File dir = new File(startActivity.DATABASES_DIR);
		dir.mkdirs();// 创建文件夹
		File dbf = new File(dir, smallName);
		// Any old file of that name is removed before the copy is written.
		if (dbf.exists()) {
			try {// 删除已有数据文件
				dbf.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {// 复制数据库到刚才创建好的文件中
			// The source is DbName when that is the second database and the first database
			// otherwise.
			File file = new File(dir, DbName.equals(startActivity.DATABASE_NAME2) ? DbName : startActivity.DATABASE_NAME1);
			myInput = new FileInputStream(file);
			myOutput = new FileOutputStream(dbf);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of file; only the bytes actually read are written, so the
			// last partial buffer is copied exactly.
			while ((length = myInput.read(buffer)) != -1) {
				myOutput.write(buffer, 0, length);
			}
		} catch (FileNotFoundException e) {
			// A missing source or a failed write is only printed; the database is still opened and
			// cleared below either way.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (myOutput != null) {
					myOutput.close();
				}
				if (myInput != null) {
					myInput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 初始化连接数据库
		SQLite db = new SQLite(context, dbName);
		db.deleteDBData();
	}
	
	/**
	 * 异步解析并保存数据
	 */
	private class DataAsyncTask extends AsyncTask<String, String, String> {//服务器的数据
		/**
		 * Type number this task stores; it selects the closing text, the save method and the
		 * progress slot.
		 */
		private int flag_ = -1;
		/**
		 * Number of complete elements in the payload, shown as the total in the progress line.
		 */
		private int MaxJ = 0;

		public DataAsyncTask(int flag_) {
			this.flag_ = flag_;
		}

		// params这个类型跟我们的泛型参数一致 是可变长度参数
		// 返回值是一个结果 返回给 onPostExecute
		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; onProgressUpdate and onPostExecute run on the main
			// thread, as AsyncTask arranges.
			return parserAllXML(params);
		}

		// result就是doInBackground的返回结果 显示在UI上
		@Override
		protected void onPostExecute(String result) {
			onFinished(result);
		}

		// 更新进度条
		@Override
		protected void onProgressUpdate(String... values) {
			setProgress(values);
		}

		// 在线程中处理数据
		protected String parserAllXML(String... strings) {
			// Returns ParserOK once every piece has been handed to a save method, even if some of
			// them failed, because each save method catches its own errors. It returns ParserERROR
			// for a null payload or an exception here, and IsCancel when stopped by a cancel.
			String flagok = "ParserERROR";
			try {
				int startIndex = 0;
				int model;
				String PushXml = strings[0];
				if (PushXml != null) {
					// Form data is inserted into tables created while form definitions are stored,
					// so this waits until type 1 is marked finished.
					if (flag_ == GET_DATA_DATA) {
						setWait();// 等待表单数据构建完毕
					}
					String endflag = endMaps.get(flag_);
					String s = "";
					// TextUtils.split treats the closing text as a regular expression and keeps a
					// trailing empty part. For example, <menu>a</menu><menu>b</menu> gives three
					// parts, the last one empty, so MaxJ is 2 and both menus are stored; text
					// after the last closing tag is never stored. An empty payload gives no parts
					// and a MaxJ of -1, and ends as ParserOK with nothing saved.
					String[] xmls = TextUtils.split(PushXml, endflag);
					if (xmls != null) {
						// 将数据缓冲区的数据进行分析截取到单个标签
						SQLite db = new SQLite(context, DbName);
						SQLite db2 = new SQLite(context, OldDbName);

						MaxJ = xmls.length - 1;
						print("GetALLXML>>>>" + MaxJ);
						for (model = startIndex; model < MaxJ; model++) {
							s = xmls[model];
							if (!TextUtils.isEmpty(s)) {
								// Checked once per piece. Returning IsCancel leaves onFinished
								// with nothing to do, so the chain of tasks stops.
								if (IsCancel) {
									printCancel("IsCancel>>>>" + urls.get(flag_));
									return "IsCancel";
								}
								// The split removed the closing text, so it is added back to make
								// the piece well formed for the pull parser.
								s = s + endMaps.get(flag_);
								// 1-based count of the piece being stored, shown against MaxJ.
								publishProgress("" + (model + 1));
								switch (flag_) {
								case GET_MENU_DATA: {
									print("PRINT_GET_MENU_DATA");
									SaveXml_Menu(s,db);
									break;
								}
								case GET_DEFINE_DATA: {
									print("PRINT_GET_DEFINE_DATA");
									SaveXml_Define(s,db);
									SaveXml_Define(s,db2);
									break;
								}
								case GET_BUTTON_DATA: {
									print("PRINT_GET_BUTTON_DATA");
									SaveXml_Button(s, db);
									break;
								}
								case GET_AUTSERVICE_DATA: {
									print("PRINT_GET_AUTSERVICE_DATA");
									SaveXml_Service(s, db);
									break;
								}
								case GET_DATA_DATA: {
									print("PRINT_GET_DATA_DATA");
									SaveXml_Data(s,db);
									break;
								}
								case GET_PICTURE_DATA: {
									print("PRINT_GET_PICTURE_DATA");
									SaveXml_Image(s, db);
									break;
								}
								case GET_REPLACER_DATA: {
									print("PRINT_GET_REPLACER_DATA");
									SaveXml_Replacer(s,db);
									break;
								}
								}
							}
						}
					}
					flagok = "ParserOK";
				} else {
					flagok = "ParserERROR";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return flagok;
		}

		
		// 设置更新进度条
		protected void setProgress(String... values) {
			// For the third of ten pieces the line shows the storing state followed by (3/10).
			super.onProgressUpdate(values);
			setText(flag_,name_datatype[flag_], "存储中("
					+ values[0] + "/" + MaxJ + ")", "green");

			myHandlerProgress.sendEmptyMessage(0);
		}

		// 判断是否读取完毕
		protected void onFinished(String result) {
			super.onPostExecute(result);
			// Only ParserOK continues the chain. ParserERROR shows a toast and a red line and
			// stops, and IsCancel matches neither branch.
			if (result.equals("ParserOK")) {
				// Marking the type finished here is what releases setWait in a later form-data
				// task.
				IsOK.put(flag_, true);
				setText(flag_, name_datatype[flag_], "存储完毕", "blue");
				myHandlerProgress.sendEmptyMessage(0);
				nextDataType();
			} else if (result.equals("ParserERROR")) {
				toast.longShow("储存异常,请稍后重新下载!");
				System.out.println(urls.get(flag_) + ">>>>>>>>ParserERROR");
				setText(flag_,name_datatype[flag_], "存储失败,"
						+ "任务已中断," + "请重新下载", "red");
				myHandlerProgress.sendEmptyMessage(0);
			}
		}
		/**
		 * 等待表单构建完毕
		 * @throws InterruptedException void
		 */
		private void setWait() throws InterruptedException {
			// Polls every five seconds, one recursive call per poll, until form definitions are
			// marked finished. If type 1 is not part of the load, its flag is already true and
			// there is no wait.
			if(!IsOK.get(1)){
				Thread.sleep(5000);
				setWait();
			}
		}

	}

	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The toast is shown even after a cancel; the rest runs only while the load is active.
			toast.longShow("网络异常,请稍后重新下载!");
			if (!IsCancel) {
				print("ToError>>>>>>>>>>>>>>>>>>>>>>>>>>" + urls.get(msg.what)
						+ "<<<<<<<<<<<<<<<<<<<<<<<<<<");
				// Button and service failures count as empty data: the slot is cleared, the type is
				// marked done and queued empty, and the next type is requested. Other types stay
				// unfinished.
				if (msg.what == GET_BUTTON_DATA || msg.what == GET_AUTSERVICE_DATA) {
					setText(msg.what,name_datatype[msg.what], "无相关数据", "green");
					str[msg.what] = "";
					IsOK.put(msg.what, true);
					// An empty payload stores nothing, since it splits into no pieces, yet it lets
					// nextDataType pass over this type and mark it finished.
					xmls.put(msg.what, "");
					dataType.add(msg.what);
					GetBasicData(urls.get(typeAt(pos)), typeAt(pos));
				}else{
					setText(msg.what,name_datatype[msg.what], "下载出错,"
							+ "任务已中断," + "请重新下载", "red");
				}
				// After an error of any other type no further request is issued, so the remaining
				// types are neither downloaded nor parsed.
				System.out.println("下载出错>>>>"+urls.get(msg.what));
				myHandlerProgress.sendEmptyMessage(0);
			} else {
				printCancel("IsCancel>>>>" + urls.get(msg.what));
			}
		}

	};

	/** 创建XML解析器 */
	private static final XmlPullParser createXmlParser(String XmlDatas) throws Exception {
		// Encodes the text as UTF-8 and reads it back through a UTF-8 reader, so the parser is
		// given characters rather than raw bytes.
		ByteArrayInputStream io = new ByteArrayInputStream(
				XmlDatas.getBytes("UTF-8"));
		InputStreamReader sr = new InputStreamReader(io, "UTF-8");
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(sr);
		return parser;
	}
	
	/*
	 * 获取HashMap中的值
	 */
	public final static String GetHashMapValue(HashMap<String, String> hashmap,
			String Field) {
		// Never returns null: a missing key gives an empty string, and a null map throws inside
		// the try and also gives an empty string. This covers a piece without a form element in
		// SaveXml_Define.
		String str = "";
		try {
			str = hashmap.get(Field);
			if (str == null) {
				str = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}
	
	/*
	 * 获取表单定义的字段集合
	 */
	protected Hashtable<String, String[]> Field = new Hashtable<String, String[]>();

	/**
	 * Returns the cached column names of a form table, or null when none are cached yet; a null
	 * formName makes Hashtable throw, which also ends as null. SaveXml_Data fills the cache and
	 * IsFinish clears it.
	 */
	protected String[] GetFields(String formName) {
		String[] as;
		try {
			as = Field.get(formName);
		} catch (Exception e) {
			e.printStackTrace();
			as = null;
		}
		return as;
	}
	
	/**
	 * 保存菜单数据
	 * @param MenuXml
	 * @param db void
	 */
	private void SaveXml_Menu(String MenuXml, SQLite db) {
		// ParserXml_Menu keys its entries "0", "1" and so on in document order, so counting up to
		// the map's size visits every item once, one OaMenu row each. Missing attributes are
		// stored as empty strings.
		try {
			HashMap<String, HashMap<String, String>> hashmap = ParserXml_Menu(MenuXml);
			if (!hashmap.isEmpty()) {
				int size = hashmap.size();
				for (int i = 0; i < size; i++) {
					HashMap<String, String> hashmap2 = hashmap.get(i + "");
					db.addSQL(
							"insert into OaMenu (MenuName,formName,showType,MenuConds,icon,title,loadWay,transferParams,Index_number,showPage,target)values(?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] {
											GetHashMapValue(hashmap2, "name"),
											GetHashMapValue(hashmap2, "formName"),
											GetHashMapValue(hashmap2, "showType"),
											GetHashMapValue(hashmap2, "MenuConds"),
											GetHashMapValue(hashmap2, "icon"),
											GetHashMapValue(hashmap2, "title"),
											GetHashMapValue(hashmap2, "loadWay"),
											GetHashMapValue(hashmap2, "transferParams"),
											GetHashMapValue(hashmap2, "index_number"),
											GetHashMapValue(hashmap2, "showPage"),
											GetHashMapValue(hashmap2, "target")
											});
					print("SaveXml_Menu=======添加"+"====>"+"name"+">"+GetHashMapValue(hashmap2, "name")
							+">"+"formName"+">"+GetHashMapValue(hashmap2, "formName")
							+">"+"showType"+">"+GetHashMapValue(hashmap2, "showType")
							+">"+"MenuConds"+">"+GetHashMapValue(hashmap2, "MenuConds")
							+">"+"icon"+">"+GetHashMapValue(hashmap2, "icon")
							+">"+"title"+">"+GetHashMapValue(hashmap2, "title")
							+">"+"loadWay"+">"+GetHashMapValue(hashmap2, "loadWay")
							+">"+"transferParams"+">"+GetHashMapValue(hashmap2, "transferParams")
							+">"+"Index_number"+">"+GetHashMapValue(hashmap2, "index_number")
							+">"+"showPage"+">"+GetHashMapValue(hashmap2, "showPage")
							+">"+"target"+">"+GetHashMapValue(hashmap2, "target"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Menu>>>>>>>>出错");
		}

	}
	
	/**
	 * 保存自定义格式的数据
	 * @param DefineXml
	 * @param db void
	 */
	
	private void SaveXml_Define(String DefineXml, SQLite db) {
		// Stores one form element: one OaDefineForm row from its attributes, one OaDefineFields
		// row per field, and then a TEXT table named after the form with one column per field.
		try {
			HashMap<String, HashMap<String, String>> hashmap = ParserXml_Define(
					DefineXml, db);
			// Fixed columns that every form table gets before its field columns; ParserXml_Data
			// supplies defaults for five of them in each data row.
			List<String> listfield = new ArrayList<String>();
			if (!hashmap.isEmpty()) {
				HashMap<String, String> hashmap2 = hashmap.get("DataDefine");
					String name = GetHashMapValue(hashmap2, "name");
					
					listfield.add("formName");
					listfield.add("id");
					listfield.add("modifyFields");
					listfield.add("listType");
					listfield.add("formStatic");
					listfield.add("submitParams");
					listfield.add("currentTimeMill");
					db.addSQL(
							"insert into OaDefineForm (formName,title,listFields,sortFields,modifyFields,searchFields,submitUrl,dataRefreshInterval,id,TLB,BLB,loadWay,transferParams,target,xcolumn,ycolumn,dataCounts,columnCount,rowCount,isScroll,isShowAll,isHasTopOrBottomEvent)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] {
									GetHashMapValue(hashmap2, "name"),
									GetHashMapValue(hashmap2, "title"),
									GetHashMapValue(hashmap2, "listFields"),
									GetHashMapValue(hashmap2, "sortFields"),
									GetHashMapValue(hashmap2, "modifyFields"),
									GetHashMapValue(hashmap2, "searchFields"),
									GetHashMapValue(hashmap2, "submitUrl"),
									GetHashMapValue(hashmap2, "dataRefreshInterval"),
									GetHashMapValue(hashmap2, "id"),
									GetHashMapValue(hashmap2, "TLB"),
									GetHashMapValue(hashmap2, "BLB"),
									GetHashMapValue(hashmap2, "loadWay"),
									GetHashMapValue(hashmap2, "transferParams"),
									GetHashMapValue(hashmap2, "target"),
									GetHashMapValue(hashmap2, "xcolumn"),
									GetHashMapValue(hashmap2, "ycolumn"),
									GetHashMapValue(hashmap2, "dataCounts"),
									GetHashMapValue(hashmap2,	"columnCount"),
									GetHashMapValue(hashmap2, "rowCount"),
									GetHashMapValue(hashmap2, "isScroll"),
									GetHashMapValue(hashmap2, "isShowAll"),
									GetHashMapValue(hashmap2,	"isHasTopOrBottomEvent")
									});
					
					print(name + ">>>" + "SaveXml_Define_Form=======添加");

				
				HashMap<String, String> hashmap3 = null;
				// The map holds the DataDefine entry plus one entry per field keyed "0" upward, so
				// its size minus one is the field count.
				int size = hashmap.size() - 1;
				for (int j = 0; j < size; j++) {
					hashmap3 = hashmap.get(j + "");
					listfield.add(GetHashMapValue(hashmap3, "name"));
					
					db.addSQL(
							"insert into OaDefineFields (formName,name,type,title,showType,showState,dataReplacer,dataSource,fieldTransform,DownloadUrl,_IsNull,attributeId,androidAttribute,iosAttribute,windowsAttribute,wapAttribute,listAttributeId,target,isDataItem,transferParams,ValidateExpreesion,ValidateErrorMessage,Index_number,showPage)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] {
											name,
											GetHashMapValue(hashmap3, "name"),
											GetHashMapValue(hashmap3, "type"),
											GetHashMapValue(hashmap3, "title"),
											GetHashMapValue(hashmap3, "showType"),
											GetHashMapValue(hashmap3, "showState"),
											GetHashMapValue(hashmap3, "dataReplacer"),
											GetHashMapValue(hashmap3, "dataSource"),
											GetHashMapValue(hashmap3, "fieldTransform"),
											GetHashMapValue(hashmap3, "DownloadUrl"),
											GetHashMapValue(hashmap3, "IsNull"),
											GetHashMapValue(hashmap3, "attributeId"),
											GetHashMapValue(hashmap3, "androidAttribute"),
											GetHashMapValue(hashmap3, "iosAttribute"),
											GetHashMapValue(hashmap3, "windowsAttribute"),
											GetHashMapValue(hashmap3, "wapAttribute"),
											GetHashMapValue(hashmap3, "listAttributeId"),
											GetHashMapValue(hashmap3, "target"),
											GetHashMapValue(hashmap3, "isDataItem"),
											GetHashMapValue(hashmap3, "transferParams"),
											GetHashMapValue(hashmap3, "ValidateExpreesion"),
											GetHashMapValue(hashmap3, "ValidateErrorMessage"),
											GetHashMapValue(hashmap3,	"Index_number"),
											GetHashMapValue(hashmap3, "showPage")
											});
					
					print(name + ">>>"+ "SaveXml_Define_Field=======添加");
				}
				StringBuilder stringbuilder = new StringBuilder();
				stringbuilder.append("CREATE TABLE IF NOT EXISTS ")
						.append(quoteIdentifier(name)).append(" (");
				// DownloadUrl is inserted just before the last field column: with fields a and b,
				// the columns are the seven fixed ones, then a, DownloadUrl and b. Names are
				// quoted, so a field name with spaces or quotes still forms one column.
				for (int k = 0; k < listfield.size(); k++) {
					if (k == listfield.size() - 1) {
						stringbuilder.append("DownloadUrl ").append(" TEXT,");
						stringbuilder.append(quoteIdentifier(listfield.get(k))).append(" TEXT);");
					} else {
						stringbuilder.append(quoteIdentifier(listfield.get(k))).append(" TEXT,");
					}
				}
				// The parameter is reused to hold the statement. IF NOT EXISTS keeps an existing
				// table as it is, so fields added to a form later get no column in that table.
				DefineXml = stringbuilder.toString();
				db.CreateTable(DefineXml);
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Define>>>>>>>>出错");
		}

	}
	
	private static final HashMap<String, HashMap<String, String>> ParserXml_Menu(
			String MenuXml) {

		String name = "";
		HashMap<String, String> hashmap2 = null;
		HashMap<String, HashMap<String, String>> hashmap = new HashMap<String, HashMap<String, String>>();
		XmlPullParser parser;
		try {
			parser = createXmlParser(MenuXml);

			int event = parser.getEventType();// 产生第一个事件
			int n = 0;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("menu".equals(parser.getName())) {
						name = parser.getAttributeValue(0);
					} else if ("menuitem".equals(parser.getName())) {
						hashmap2 = new HashMap<String, String>();
						hashmap2.put("name", name);
						int size = parser.getAttributeCount();
						for (int i = 0; i < size; i++) {
							hashmap2.put(parser.getAttributeName(i),	parser.getAttributeValue(i));
						}
						hashmap2.put("title", parser.nextText());
						hashmap.put(n + "", hashmap2);
						n++;
					}
					break;
				}
				event = parser.next();// 进入下一个元素并触发相应事件
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Menu>>>>>>>>>>>>出错" + ">>" + e.toString());

		}

		return hashmap;
	}
	
	/**
	 * Collects the form's attributes under DataDefine and each field's attributes under its index.
	 * The form name is taken when the form element starts, so it is known for every field that
	 * follows.
	 */
	private static final HashMap<String, HashMap<String, String>> ParserXml_Define(
			String DefineXml, SQLite db) {
		String name = "";
		String createTime = "";
		String dataSource = "";
		String fatherDataSource = "";
		HashMap<String, String> hashmap2 = new HashMap<String, String>();
		HashMap<String, HashMap<String, String>> hashmap = new HashMap<String, HashMap<String, String>>();

		XmlPullParser parser;
		try {
			parser = createXmlParser(DefineXml);

			int event = parser.getEventType();// 产生第一个事件
			int n = 0;
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:

					if ("form".equals(parser.getName())) {
						int size = parser.getAttributeCount();
						for (int i = 0; i < size; i++) {
							hashmap2.put(parser.getAttributeName(i),
									parser.getAttributeValue(i));

							if (parser.getAttributeName(i).equals("name")) {
								name = parser.getAttributeValue(i);
							}
						}

						hashmap.put("DataDefine", hashmap2);
					} else if ("field".equals(parser.getName())) {
						hashmap2 = new HashMap<String, String>();
						int size = parser.getAttributeCount();
						for (int i = 0; i < size; i++) {
							hashmap2.put(parser.getAttributeName(i),
									parser.getAttributeValue(i));
							// createTime holds the field's name when that name is status or user.
							// Once a datasource value has also been seen, that text is saved as
							// replacer rows for the field and form in the database passed in.
							if (parser.getAttributeName(i).equals("name")
									&& (parser.getAttributeValue(i)
											.equals("status") || parser
											.getAttributeValue(i)
											.equals("user"))) {
								createTime = parser.getAttributeValue(i);
							}
							if (parser.getAttributeName(i).equals(
									"fatherDataSource")) {
								fatherDataSource = parser.getAttributeValue(i);
							}
							if (parser.getAttributeName(i).equals(
									"datasource")) {
								dataSource = parser.getAttributeValue(i);
							}
						}
						hashmap.put("" + n, hashmap2);
						// createTime and dataSource are cleared only after a save, so a value from
						// one field can pair with the other from a later field. fatherDataSource
						// is never cleared and carries into later saves.
						if (!createTime.equals("")&&!dataSource.equals("")) {
							SaveXml_Replacers(dataSource,db,createTime,"",fatherDataSource,name);
							createTime = "";
							dataSource = "";
						}

						n++;
					}
					break;

				}
				event = parser.next();// 进入下一个元素并触发相应事件
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Define>>>>>>>>>>>>出错");

		}

		return hashmap;

	}
	
	/**
	 * The parser lower-cases attribute names, so the lookups lower-case theirs as well: mCode is
	 * read as mcode. Each piece gives one OaButton row; if a piece held several button elements,
	 * later attributes overwrite earlier ones.
	 */
	private void SaveXml_Button(String ButtonXml, SQLite db) {
		try {
			HashMap<String, String> hashmap = ParserXml_Button(ButtonXml);
			if (!hashmap.isEmpty()) {
				db.addSQL(
						"insert into OaButton (mCode,mGoName,mGoType,mConditions,mButton)values(?,?,?,?,?)",
						new Object[] {
								GetHashMapValue(hashmap, "mCode".toLowerCase()),
								GetHashMapValue(hashmap, "GoName".toLowerCase()),
								GetHashMapValue(hashmap, "goType".toLowerCase()),
								GetHashMapValue(hashmap, "Conditions".toLowerCase()),
								GetHashMapValue(hashmap, "title".toLowerCase())
								});
				print("SaveXml_Button=======添加");
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Button>>>>>>>>出错");
		}

	}

	private static final HashMap<String, String> ParserXml_Button(
			String ButtonXml) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		XmlPullParser parser;
		try {
			parser = createXmlParser(ButtonXml);
			int event = parser.getEventType();// 产生第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:

					// Tag names are compared in lower case, so Button and button both match; the
					// element's trimmed text becomes title.
					if ("button".equals(parser.getName().toLowerCase())) {
								int size = parser.getAttributeCount();
								for (int i = 0; i < size; i++) {
									hashmap.put(parser.getAttributeName(i).toLowerCase(),	parser.getAttributeValue(i));
								}
								hashmap.put("title", parser.nextText().trim());
					}
					break;
				}
				event = parser.next();// 进入下一个元素并触发相应事件
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Button>>>>>>>>>>>>出错");

		}
		return hashmap;
	}

	/**
	 * One OaService row per service element; attributes the element lacks are stored as empty
	 * strings.
	 */
	private void SaveXml_Service(String Xml, SQLite db) {
		try {
			HashMap<String, String> hashmap = ParserXml_Service(Xml);
			
			if (!hashmap.isEmpty()) {

				db.addSQL(
						"insert into OaService (name,submitUrl,dataRefreshInterval,submitData,lastExecuteTime)values(?,?,?,?,?)",
						new Object[] {
								GetHashMapValue(hashmap, "name"),
								GetHashMapValue(hashmap, "submitUrl"),
								GetHashMapValue(hashmap, "dataRefreshInterval"),
								GetHashMapValue(hashmap, "submitData"),
								GetHashMapValue(hashmap, "lastExecuteTime")
										});
				print("SaveXml_Service=======添加");
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Service>>>>>>>>出错");
		}

	}

	private static final HashMap<String, String> ParserXml_Service(
			String Xml) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		XmlPullParser parser;
		try {
			parser = createXmlParser(Xml);
			int event = parser.getEventType();// 产生第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:

					// All attributes of service elements go into one map, later ones replacing
					// earlier ones.
					if ("service".equals(parser.getName())) {
						int size = parser.getAttributeCount();
						for (int i = 0; i < size; i++) {
							hashmap.put(parser.getAttributeName(i),
									parser.getAttributeValue(i));
						}
					}
					break;
				}
				event = parser.next();// 进入下一个元素并触发相应事件
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Service>>>>>>>>>>>>出错");

		}
		return hashmap;
	}

	private void SaveXml_Data(String DataXml, SQLite db) {
		try {
			// HashTag false makes formStatic 2, and IsSaveReplacer true lets the parser save each
			// field's data sources as replacer rows while it parses.
			HashMap<String, String> hashmap = ParserXml_Data(DataXml,false,true);
			if (!hashmap.isEmpty()) {
				String formname = GetHashMapValue(hashmap, "formName");
				String[] DataFiled = GetFields(formname);
				if (DataFiled == null) {
					// On a cache miss the column names are read from the form's table, which
					// SaveXml_Define created; when no list comes back, the piece is skipped.
					DataFiled = db.GetFields("select * from " + quoteIdentifier(formname), null);
					db.getWritableDatabase().close();
					if (DataFiled != null) {
						Field.put(formname, DataFiled);
					}
				}
				if (DataFiled != null) {
					// Builds an insert that names every column of the table. With columns
					// formName, id and a, the statement is insert into "t" ("formName","id","a")
					// values (?,?,?). Columns the element did not supply get empty strings.
					String sql="insert into "
					+ quoteIdentifier(formname) + " (";
					String sql2 = "(";
					Object[] formData = new Object[DataFiled.length];
					for (int i = 0; i < DataFiled.length; i++) {
						if (i == DataFiled.length - 1) {
							sql2 += "?)";
							sql += quoteIdentifier(DataFiled[i]) + ") values " + sql2 ;
						} else {
							sql+=quoteIdentifier(DataFiled[i])+",";
							sql2 += "?,";
						}
						formData[i] = GetHashMapValue(hashmap, DataFiled[i]);
						print("Field>>>>>>>>>>>>>"+DataFiled[i]+">>>"+formData[i]);
					}
					db.addSQL(sql,formData);
					print("SaveXml_Data=======添加");
				}else{
					print("SaveXml_Data=======出错");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Data>>>>>>>>出错");
		}

	}

	/** 将表名或字段名作为SQL标识符引用 */
	private static String quoteIdentifier(String identifier) {
		// Wraps the name in double quotes and doubles any quote inside it, so my"t becomes "my""t"
		// and SQLite reads it as one identifier.
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	/** 解析表单数据XML */
	
	public static final HashMap<String, String> ParserXml_Data(
			String DataXml, boolean HashTag, boolean IsSaveReplacer) {
		// Returns one map per formData piece: the element's attributes plus one entry per field
		// name holding that field's value. It also sets the static ids and, when IsSaveReplacer is
		// true, writes replacer rows to the database named DbName.
		HashMap<String, String> hashmap = new HashMap<String, String>();
		XmlPullParser parser;
		String formName = "";
		String dataSource = "";
		String fatherDataSource="";
		String downloadUrl="";
		try {
			parser = createXmlParser(DataXml);
			int event = parser.getEventType();// 产生第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("formData".equals(parser.getName())) {
						// Defaults come first so that these keys exist even when the element lacks
						// them; attributes of the same name then replace them.
						hashmap.put("modifyFields", "");
						hashmap.put("listType", "");
						hashmap.put("formStatic", HashTag ? "" : "2");
						hashmap.put("formName", "");
						hashmap.put("id", "");
						int size = parser.getAttributeCount();
						for (int i = 0; i < size; i++) {
							hashmap.put(parser.getAttributeName(i),	parser.getAttributeValue(i));
							if (parser.getAttributeName(i).equals("id")) {
								ids = parser.getAttributeValue(i).toString();
							}
						}
						formName = hashmap.get("formName");
					} else if ("field".equals(parser.getName())) {
						// fieldFatherDataSource is reset for each field, but dataSource,
						// fatherDataSource and downloadUrl keep the last value seen, so a field
						// without those attributes is stored with the previous field's values.
						String fieldFatherDataSource = "";
						String name = "";
						String value = "";
						int size = parser.getAttributeCount();
						for (int i = 0; i < size; i++) {// name dataSource value
							if (parser.getAttributeName(i).equals("name")) {
								name = parser.getAttributeValue(i).trim();
							} else if (parser.getAttributeName(i).equals("value")) {
								value = parser.getAttributeValue(i).trim();
								value = MyTools.ChangDateTime(value);
							} else if (parser.getAttributeName(i).equals("dataSource")) {
								dataSource = parser.getAttributeValue(i).trim();
							} else if (parser.getAttributeName(i).equals("fatherDataSource")) {
								fieldFatherDataSource = parser.getAttributeValue(i).trim();
								fatherDataSource = fieldFatherDataSource;
							} else if(parser.getAttributeName(i).equals("url")){
								downloadUrl = parser.getAttributeValue(i).trim();
							}
						}
						// For the leave form an empty status becomes 0 and a non-empty allow sets
						// status to 1; a status field that comes after allow overwrites that 1
						// with its own value. No replacer rows are saved for this form.
						if (formName.equals("leave")) {// 请假
							if (TextUtils.isEmpty(value)&&name.equals("status")) {
								value = "0";
							} else if (!TextUtils.isEmpty(value)&&name.equals("allow")) {
								hashmap.put("status", "1");
							}
							hashmap.put(name, value);
							hashmap.put("dataSource", dataSource);
							hashmap.put("faterDataSource", fatherDataSource);
							hashmap.put("DownloadUrl", downloadUrl);
						}else{//其他表单
							hashmap.put(name, value);
							hashmap.put("dataSource", dataSource);
							hashmap.put("faterDataSource", fatherDataSource);
							hashmap.put("DownloadUrl", downloadUrl);
							if (IsSaveReplacer) {
								// Opens the database being filled once for each field.
								SQLite db = new SQLite(context,DbName);
								if (!fieldFatherDataSource.equals("")) {
									SaveXml_Replacers(fieldFatherDataSource,db,name,ids,fatherDataSource,formName);
								}
								// Because dataSource persists from earlier fields, this also runs
								// for a field without its own dataSource whenever an earlier field
								// had one.
								if (!dataSource.equals("")) {
									SaveXml_Replacers(dataSource,db,name,ids,fatherDataSource,formName);
								}
							}
						}
					}
					break;
				}
				event = parser.next();// 进入下一个元素并触发相应事件
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Data>>>>>>>>>>>>出错");

		}
		return hashmap;
	}

	private void SaveXml_Image(String ImageXml, SQLite db) {
		try {
			HashMap<String, String> hashmap = ParserXml_Image(ImageXml);
			if (!hashmap.isEmpty()) {
				String Picname = hashmap.get("name");
				String PicURL = hashmap.get("url");
				String type = "png";
				// The part after the last dot is taken as the image type, or png when there is no
				// dot; for .../logo.jpg the type is jpg. A missing url attribute makes PicURL null
				// and ends this method in the catch before the row is written.
				int index=PicURL.lastIndexOf(".");//返回最后一个点（"."）的在字符串中的位置。
				if (index!=-1) {
					type=PicURL.substring(index+1, PicURL.length());
				}
				// The row keeps the URL as received; only the download below uses the expanded
				// form.
				db.addSQL(
						"insert into OaImage (Picname,PicURL,ImageType)values(?,?,?)",
						new Object[] {Picname,PicURL,type});
				print(Picname+">>"+"SaveXml_Image=======添加");
				// A URL starting with $ is relative to the service: its first two characters are
				// dropped and the rest is appended to ServiceAddress, so $/img/a.png becomes the
				// address followed by img/a.png.
				if (PicURL.startsWith("$")) {
					String str = PicURL.substring(2,PicURL.length());
					PicURL = MyApp.getString("ServiceAddress")+str;
					print("SaveXml_Image》》》》"+PicURL);
				}
				MyHttpClient client = new MyHttpClient(context);
				// Each image gets its own client and is saved under redyd in the folder
				// MyTools.GetSdcardPath returns, with its name and type.
				DwonLoadPicBean bean = new DwonLoadPicBean(PicURL, MyTools.GetSdcardPath()+"/redyd/", Picname, type, null);
				client.GetBitmap(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Image>>>>>>>>出错");
		}

	}

	private static final HashMap<String, String> ParserXml_Image(
			String ImageXml) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		XmlPullParser parser;
		try {
			parser = createXmlParser(ImageXml);
			int event = parser.getEventType();// 产生第一个事件
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:// 元素标签开始

					// Attributes of every image element go into one map; if an error occurs after
					// the start tag, the attributes read so far are still returned.
					if ("image".equals(parser.getName())) {
						int size = parser.getAttributeCount();
						for (int i = 0; i < size; i++) {
							hashmap.put(parser.getAttributeName(i),
									parser.getAttributeValue(i));
						}
					}
					break;
				}
				event = parser.next();// 进入下一个元素并触发相应事件
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Menu>>>>>>>>>>>>出错");

		}
		return hashmap;
	}

	/**
	 * One OaReplacer row per before-and-after pair; entries are keyed "0" upward, so counting to
	 * the size visits each once.
	 */
	private void SaveXml_Replacer(String ReplacerXml, SQLite db) {
		try {
			HashMap<String, HashMap<String, String>> hashmap = ParserXml_Replacer(ReplacerXml);
			if (!hashmap.isEmpty()) {
				int size = hashmap.size();
				String name = "";
				for (int i = 0; i < size; i++) {
					HashMap<String, String> hashmap2 = hashmap.get(i + "");

					name = GetHashMapValue(hashmap2, "name");
					db.addSQL(
							"insert into OaReplacer (name,ClassName,BeforeVolue,AfterVolue,ClassNum)values(?,?,?,?,?)",
							new Object[] {
									GetHashMapValue(hashmap2, "name"),
									GetHashMapValue(hashmap2, "ClassName"),
									GetHashMapValue(hashmap2, "BeforeVolue"),
									GetHashMapValue(hashmap2, "AfterVolue"),
									GetHashMapValue(hashmap2, "ClassNum")
									});
				}
				print(name+">>>>>"+"SaveXml_Replacer=======添加");
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Replacer>>>>>>>>出错");
		}

	}

	public static final HashMap<String, HashMap<String, String>> ParserXml_Replacer(
			String ReplacerXml) {
		String name = "";
		String Reg = "";
		String[] strs;
		HashMap<String, String> hashmap2 = null;
		HashMap<String, HashMap<String, String>> hashmap = new HashMap<String, HashMap<String, String>>();
		XmlPullParser parser;
		try {
			parser = createXmlParser(ReplacerXml);
			int event = parser.getEventType();// 产生第一个事件
			int n = 0;
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:

					if ("dataReplacer".equals(parser.getName())) {
						// Reset per element so that one replacer's name and class do not carry
						// into the next.
						name = "";
						Reg = "";
						int size = parser.getAttributeCount();
						for (int i = 0; i < size; i++) {
							if (parser.getAttributeName(i).equals("name")) {
								name = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals("ClassName")) {
								Reg = parser.getAttributeValue(i);
							}
						}
						// The element text is a list of entries separated by ##, each entry being
						// before#after or before#after#class number. For 1#Yes##0#No#3 the rows
						// are (1, Yes) and (0, No, 3). Entries with fewer than two parts are
						// skipped, and entries with more than three parts keep only before and
						// after.
						strs = TextUtils.split(parser.nextText(), "##");
						for (int j = 0; j < strs.length; j++) {
							hashmap2 = new HashMap<String, String>();
							String[] equals = TextUtils.split(strs[j].trim(),	"#");
							if (equals.length >= 2) {
								hashmap2.put("name", name);
								hashmap2.put("ClassName", Reg);
								hashmap2.put("BeforeVolue", equals[0].trim());
								hashmap2.put("AfterVolue", equals[1].trim());
								if (equals.length == 3) {
									hashmap2.put("ClassNum", equals[2].trim());
								}
								hashmap.put("" + n, hashmap2);
								n++;
							}
						}
					}
					break;

				}
				event = parser.next();// 进入下一个元素并触发相应事件
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Menu>>>>>>>>>>>>出错");

		}

		return hashmap;
	}

	/**
	 * Builds one IndexBean per Demo element. DataList and Demonstrate take the first attribute of
	 * their elements and apply to every Demo inside them until their closing tag clears them; the
	 * Demo values are cleared after each bean. Despite the throws clause, errors are caught and
	 * the beans read so far are returned.
	 */
	public static List<IndexBean> ReadIndexXmlByPull(String indexxml)
			throws Exception {
		XmlPullParser parser = null;

		String Demo = "";
		String IndexType = "";
		String Q_Address = "";
		String H_AddressTips = "";
		String Icon = "";
		String UserName = "";
		String PassWord = "";
		String DataList = "";
		String Demonstrate = "";

		IndexBean ib = null;
		List<IndexBean> Ibs = new ArrayList<IndexBean>();

		try {
			ByteArrayInputStream io = new ByteArrayInputStream(indexxml.getBytes("UTF-8"));
			InputStreamReader sr = new InputStreamReader(io, "UTF-8");
			// 得到pull解析器。
			parser = Xml.newPullParser();
			// 设置解析的xml文件的输入。
			parser.setInput(sr);

			// 得到解析器的事件。
			int event = parser.getEventType();

			// 触发相应的事件。
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("DataList".equals(parser.getName())) {
						DataList = parser.getAttributeValue(0);
					} else if ("Demonstrate".equals(parser.getName())) {
						Demonstrate = parser.getAttributeValue(0);
					} else if ("Demo".equals(parser.getName())) {
						ib = new IndexBean();
						int size = parser.getAttributeCount();
						for (int i = 0; i < size; i++) {
							if (parser.getAttributeName(i).equals("Name")) {
								Demo = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals("IndexType")) {
								IndexType = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals("Q_Address")) {
								Q_Address = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals("H_AddressTips")) {
								H_AddressTips = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals("Icon")) {
								Icon = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals("UserName")) {
								UserName = parser.getAttributeValue(i);
							} else if (parser.getAttributeName(i).equals("PassWord")) {
								PassWord = parser.getAttributeValue(i);
							}
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if ("DataList".equals(parser.getName())) {
						DataList = "";
					} else if ("Demonstrate".equals(parser.getName())) {
						Demonstrate = "";
					} else if ("Demo".equals(parser.getName())) {
						ib.setDataList(DataList);
						ib.setDemonstrate(Demonstrate);
						ib.setDemoName(Demo);
						ib.setIndexType(IndexType);
						ib.setQ_Address(Q_Address);
						ib.setH_AddressTips(H_AddressTips);
						ib.setIcon(Icon);
						ib.setUserName(UserName);
						ib.setPassWord(PassWord);
						Ibs.add(ib);
						Demo = "";
						IndexType = "";
						Q_Address = "";
						H_AddressTips = "";
						Icon = "";
						UserName = "";
						PassWord = "";
					}
					break;
				}
				// 进入下一个元素并触发相应事件
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Ibs;
	}

	/**
	 * Called while parsing definitions and data: saves the given data-source text as OaReplacer
	 * rows tagged with the field name, record id and form name, with fatherDataSource stored as
	 * ClassName.
	 */
	public static void SaveXml_Replacers(String Xml, SQLite db, String name,String id,String fatherDataSource,String formName) {
		try {
			HashMap<String, HashMap<String, String>> hashmap = ParserXml_Replacers(Xml,name,id,fatherDataSource,formName);
			if (!hashmap.isEmpty()) {
				int size = hashmap.size();
				String name_String = "";
				
				for (int i = 0; i < size; i++) {
					HashMap<String, String> hashmap2 = hashmap.get(i + "");
					
					name_String = GetHashMapValue(hashmap2, "name");
					db.addSQL(
							"insert into OaReplacer (name,ClassName,BeforeVolue,AfterVolue,Id,FormName,ClassNum)values(?,?,?,?,?,?,?)",
							new Object[] {
									GetHashMapValue(hashmap2, "name"),
									GetHashMapValue(hashmap2, "ClassName"),
									GetHashMapValue(hashmap2, "BeforeVolue"),
									GetHashMapValue(hashmap2, "AfterVolue"),
									GetHashMapValue(hashmap2, "Id"),
									GetHashMapValue(hashmap2, "FormName"),
									GetHashMapValue(hashmap2, "ClassNum")
									});
				}
				print(name_String+">>>>>"+"SaveXml_Replacer=======添加");
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Replacer>>>>>>>>出错");
		}
		
	}

	/**
	 * Splits the text the same way as ParserXml_Replacer, on ## and then #, but takes name, class,
	 * id and form from its arguments instead of from XML attributes.
	 */
	private static final HashMap<String, HashMap<String, String>> ParserXml_Replacers(
			String ReplacerXml,String name,String id,String fatherDataSource,String formName) {
		String[] strs;
		HashMap<String, String> hashmap2 = null;
		HashMap<String, HashMap<String, String>> hashmap = new HashMap<String, HashMap<String, String>>();
		try {
			createXmlParser(ReplacerXml);
			int n = 0;

					strs = TextUtils.split(ReplacerXml, "##");
					for (int j = 0; j < strs.length; j++) {
						hashmap2 = new HashMap<String, String>();
						String[] equals = TextUtils.split(strs[j].trim(),	"#");
						if (equals.length >= 2) {
							hashmap2.put("name", name);
							hashmap2.put("ClassName", fatherDataSource);
							hashmap2.put("Id", id);
							hashmap2.put("FormName", formName);
							hashmap2.put("BeforeVolue", equals[0].trim());
							hashmap2.put("AfterVolue", equals[1].trim());
							if (equals.length == 3) {
								hashmap2.put("ClassNum", equals[2].trim());
							}
							hashmap.put(n + "", hashmap2);
							n++;
						}
					}


		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Menu>>>>>>>>>>>>出错");

		}

		return hashmap;
	}

	 /** 保存用户信息 */
	private void saveUserInfo() {
	    String CompanyId	= MyApp.getString("CompanyId");
		String user = MyApp.getString("UserName");
		String password = MyApp.getString("ofpassword");
		String id       = MyApp.getString("UserID");
		String state = "1";
		SQLite db = new SQLite(context);
		if (!TextUtils.equals(id, "-1")) {
			String sql = "select * from OaUser where state = ?";
			String data = db.getUser(sql, new String[]{state});
			System.out.println("data========" + data);
			if (data.equals("") || !data.split(",")[0].equals(user)) {
				db.Delete("delete from OaUser  where state=1");
				db.addSQL(
						"insert into OaUser (CompanyId,user,password,state,userid)values(?,?,?,?,?)",
						new Object[] { CompanyId, user, password, state, id });

				System.out.println("用户已经添加到数据表");
			}
		}
	}


	/**
	 * 判断是否读取完毕
	 */
	private void IsFinish() {
			// Counts finished types; every key from 0 to 6 must be present, which setBasicData
			// ensures. If any type is unfinished nothing happens: there is no callback and the
			// dialog stays open.
			int a = 0;
			for (int j = 0; j < IsOK.size(); j++) {
				if (IsOK.get(j)) {
					a++;
				}
			}

			if (a == IsOK.size()) {
				try {
					// Waits one second on the calling thread before reporting.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.gc();
				// The column cache is cleared so that the next load reads table columns again.
				Field.clear();
				if (mListener != null) {
					// The listener gets the name of the database just filled, before the user row
					// is saved below.
					mListener.OnComeBack(DbName);
				}
				if (loadingDialog != null) {
					loadingDialog.Cancel();
					// pos and imax are reset here only when a dialog was shown; otherwise init
					// resets pos and ParserInNetWork sets imax on the next load.
					pos = 0;
					imax = 7;
				}
				saveUserInfo();
			}
	}
	
}

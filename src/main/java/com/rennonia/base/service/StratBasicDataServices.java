/*
 * Downloads seven kinds of server XML (menus, form definitions, buttons, services, form data,
 * images and value replacers), cuts each response into records at a closing-tag string, parses the
 * records with XmlPullParser and inserts rows into SQLite databases. After init stores the
 * context, ParserInNetWork starts a thread that builds the request URLs in SetBasicData and
 * fetches the requested types one after another. GetBasicData asks MyHttpClient for a response,
 * its callback posts the text to parseHandler, a ParseTask parses and saves it in the background,
 * and onPostExecute requests the next type. ParserInLocal feeds strings already in memory straight
 * to parseHandler. finishedMap, progressLines, the cancel flag and the linkValue/ArrayValue
 * counters are shared by these steps, and once every type is marked finished a registered
 * UpdateListener receives the active database name.
 */
package com.rennonia.base.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.rennonia.base.bean.DwonLoadPicBean;
import com.rennonia.base.bean.IndexBean;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.viewitems.MessageDialog;
import com.rennonia.base.viewitems.StartLoadingDialog;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Used as a singleton through getInstance; context, instance and the database names are static,
 * while the maps, handlers and counters belong to the instance.
 */
public class StratBasicDataServices {
	public static final String TAG = "BasicDataServer";
	public static final boolean DEBUG = false;
	public static final boolean DEBUGCancle =false;
	
	/**
	 * Holds the id attribute of the most recently parsed formData element; ParserXml_Data sets it
	 * at the formData start tag, before that element's fields, and passes it as the Id of the
	 * replacer rows written for those fields.
	 */
	public static String ids = "";


	/**
	 * The type codes run from 0 to 6 and serve as indexes into typeNames and progressLines, as
	 * keys of urlMap, endTagMap and finishedMap, and as the what of handler messages, so a new
	 * type needs an entry in each of these.
	 */
	public final static int GET_MENU_DATA = 0;
	public final static int GET_DEFINE_DATA = 1;
	public final static int GET_BUTTON_DATA = 2;
	public final static int GET_AUTSERVICE_DATA = 3;
	public final static int GET_DATA_DATA = 4;
	public final static int GET_PICTURE_DATA = 5;
	public final static int GET_REPLACER_DATA = 6;

	/*
	 * 正在下载
	 */
	public final static int GET_DATATYPE_DOWNLOAD = 0;
	/*
	 * 下载发生错误
	 */
	public final static int GET_DATATYPE_ERROR = 1;
	/*
	 * 下载完成
	 */
	public final static int GET_DATATYPE_OK = 2;
	/*
	 * 下载的xml正确,开始解析并保存
	 */
	public final static int GET_DATATYPE_SAVE = 3;

	/**
	 * Builds the instance on the first call, or after a network cancel has set instance to null;
	 * otherwise returns the existing one.
	 */
	public static StratBasicDataServices getInstance() {

		if (instance == null) {
			instance = new StratBasicDataServices();
		}
		System.out.println("///** 获取CrashHandler实例 ,单例模式*/  ");
		return instance;
	}

	/**
	 * Must run before SetBasicData or either parse entry point, since they read the context stored
	 * here; clearOldDb decides whether SetBasicData switches and wipes databases.
	 */
	public void init(Context mContext, boolean clearOldDb) {
		this.context = mContext;
		this.clearOldDb = clearOldDb;
	}

	private static Context context;
	private static StratBasicDataServices instance;
	/**
	 * Both names start equal; SetBasicData replaces them when clearOldDb is set, and as static
	 * fields they keep their values across instances.
	 */
	private static String activeDbName = "admin_yong_dbname.db";
	private static String backupDbName = "admin_yong_dbname.db";
	/**
	 * Set by SetBasicData; saveImageXml also reads the service address through it.
	 */
	private MyApplication app;

	private MyHttpClient httpClient;
	private boolean clearOldDb;
	private String companyId = "";
	private String userId = "admin";
	private String serviceAddress = "";
	private HashMap<Integer, String> urlMap = new HashMap<Integer, String>();
	/**
	 * Maps each type to the closing text that ends one record in its response; ParseTask splits on
	 * it and appends it back to every record.
	 */
	private HashMap<Integer, String> endTagMap = new HashMap<Integer, String>();
	/**
	 * true means a type is not waiting to be parsed. Types that were never requested stay true,
	 * which lets the all-finished check in onPostExecute succeed once the requested ones are done.
	 */
	private HashMap<Integer, Boolean> finishedMap = new HashMap<Integer, Boolean>();
	private String[] typeNames = { "菜单", "结构", "自定义按钮", "自定义服务", "数据", "图片",
			"替换器" };
	/**
	 * One HTML status line per type, joined by progressHandler into the loading dialog's text.
	 */
	private String[] progressLines = new String[typeNames.length];

	/**
	 * Set by either dialog's cancel listener and cleared at the start of each parse entry point;
	 * parseHandler, errorHandler, progressHandler and ParseTask check it.
	 */
	private boolean cancelled = false;
	/**
	 * The type codes passed to ParserInNetWork, walked by position linkValue; null in local mode,
	 * so requestNext does nothing there.
	 */
	private int[] requestedTypes;

	/**
	 * Reads the server address, user id and company id from the application and derives every
	 * type's URL by appending a page name and query string to the address. It resets finishedMap
	 * to all true, so ParserInNetWork must mark its requested types pending after calling this.
	 * With clearOldDb set, the active database becomes whichever of the first two names is not
	 * current (current equal to Get_DbName1 gives Get_DbName2) and is deleted before refilling;
	 * the third name becomes the backup database and is deleted too.
	 */
	public void SetBasicData() {
		app = (MyApplication) context.getApplicationContext();
		serviceAddress = app.getString("ServiceAddress");
		userId = app.getUserID();
		companyId = app.getString("CompanyId");

		urlMap.put(GET_MENU_DATA, serviceAddress + "getMenu.aspx?Company_Id="
				+ companyId + "&userid=" + userId);
		urlMap.put(GET_DEFINE_DATA, serviceAddress
				+ "getFormDefine.aspx?Company_Id=" + companyId + "&userid="
				+ userId + "&formName=ALL");
		urlMap.put(GET_BUTTON_DATA, serviceAddress
				+ "getButton.aspx?Company_Id=" + companyId + "&userid="
				+ userId + "&updateType=ALL");
		urlMap.put(GET_AUTSERVICE_DATA, serviceAddress
				+ "getAutService.aspx?Company_Id=" + companyId + "&userid="
				+ userId + "&updateType=ALL");
		urlMap.put(GET_DATA_DATA, serviceAddress
				+ "getFormData.aspx?Company_Id=" + companyId + "&userid="
				+ userId + "&formName=&updateType=ALL");

		urlMap.put(GET_PICTURE_DATA, serviceAddress
				+ "getImage.aspx?Company_Id=" + companyId + "&userid=" + userId
				+ "&updateType=ALL");
		urlMap.put(GET_REPLACER_DATA, serviceAddress
				+ "getDataReplacer.aspx?Company_Id=" + companyId + "&userid="
				+ userId + "&updateType=ALL");

		endTagMap.put(GET_MENU_DATA, "</menu>");
		endTagMap.put(GET_DEFINE_DATA, "</form>");
		endTagMap.put(GET_BUTTON_DATA, "</Button>");
		endTagMap.put(GET_AUTSERVICE_DATA, "</service>");
		endTagMap.put(GET_DATA_DATA, "</formData>");
		// Image records are self-closing elements, so the response is cut at "/>" and each piece
		// gets "/>" back; for example <image name="a" url="x.png"/> is one record.
		endTagMap.put(GET_PICTURE_DATA, "/>");
		endTagMap.put(GET_REPLACER_DATA, "</dataReplacer>");
		
		finishedMap.put(GET_MENU_DATA, true);
		finishedMap.put(GET_DEFINE_DATA, true);
		finishedMap.put(GET_BUTTON_DATA, true);
		finishedMap.put(GET_AUTSERVICE_DATA, true);
		finishedMap.put(GET_DATA_DATA, true);
		finishedMap.put(GET_PICTURE_DATA, true);
		finishedMap.put(GET_REPLACER_DATA, true);

		String nowDBNames = app.GetNow_DbName();

		// When clearOldDb is false, activeDbName and backupDbName keep whatever values they
		// already held, so writes go to the previously chosen databases.
		if (clearOldDb) {
			if (nowDBNames.equals(app.Get_DbName1())) {
				activeDbName = app.Get_DbName2();

			} else {
				activeDbName = app.Get_DbName1();
			}
			app.deleteDateBase(activeDbName);

			backupDbName = app.Get_DbName3();
			app.deleteDateBase(backupDbName);
		}

	}

	/**
	 * Only stores the line; it appears on the next progressHandler message. Example: type 0 with a
	 * state s and color green gives the menu label, then " >>> ", then s inside a green font tag,
	 * ending in <br/>.
	 */
	protected void setText(int type, String item, String state, String color) {
		progressLines[type] = item + "  " + ">>>" + "    <font color=\""
				+ color + "\">" + state + "</font><br/>";
	}
	private StartLoadingDialog loadingDialog;

	/**
	 * Starts a network load of the given types in the given order. linkValue is not reset here; it
	 * goes back to 0 when a run completes, when the network cancel listener fires, or when a
	 * download error arrives while a dialog exists.
	 */
	public void ParserInNetWork(boolean isShowDialog, int... types) {
		// Caps how many requested types the download chain walks; with three types, only those
		// three are fetched.
		this.ArrayValue = types.length;
		// Kept so requestNext can map linkValue positions to type codes.
		this.requestedTypes = types;
		cancelled = false;
		
		// Each run gets a new MyHttpClient; the cancel listener below calls SetIsCancel on the one
		// created here.
		httpClient = null;
		httpClient = new MyHttpClient(context);
		
		
		if (isShowDialog) {
			loadingDialog = new StartLoadingDialog(context);
			loadingDialog.SetDisPlayMessage("加载数据中，请稍候");
			loadingDialog.SetDisPlayTitleMessage("加载数据中");
			loadingDialog
					.setOnCancelLoadingDialog(new StartLoadingDialog.LoadingDialogCancelListener() {

						@Override
						public void CancelLoadingDialog() {
							loadingDialog.Cancel();
							cancelled = true;
							// Dropping the singleton makes the next getInstance build fresh
							// handlers and maps. The counters go back to 0 and 7 so a held
							// reference starts a new chain from the first type.
							instance=null;
							linkValue=0;
							ArrayValue=7;
							httpClient.SetIsCancel();

							System.out.println("Cancel——Dialog");

							System.gc();
						}
					});
		}
		// Setup and the first request run on a new thread because GetBasicData sleeps half a
		// second after each request. SetBasicData must finish before the loop below, so the
		// requested types are marked pending after its reset to true.
		new Thread() {
			@Override
			public void run() {
				SetBasicData();

				// Each requested type gets an empty line, then a green downloading status, and is
				// marked pending so the all-finished check waits for it.
				for (int i = 0; i < types.length; i++) {
					progressLines[types[i]] = "";
					setText(types[i], typeNames[types[i]], "下载中", "green");
					finishedMap.put(types[i], false);
				}	
				
				// The chain starts at position linkValue in the requested types. Each GetBasicData
				// call advances linkValue, and each finished parse in onPostExecute asks for the
				// next one. Types are therefore fetched one at a time in the given order until
				// linkValue reaches ArrayValue.
				requestNext();

				// Refreshes the dialog so the downloading lines show right away.
				progressHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Parses one type's response in the background and saves its records; the type fixed at
	 * construction selects the splitter, the save method and the status line, and total holds the
	 * record count shown in the progress text.
	 */
	private class ParseTask extends
			AsyncTask<String, String, String> {

		private int type = -1;
		private int total = 0;

		public ParseTask(int type) {
			this.type = type;
		}

		@Override
		protected String doInBackground(String... param) {
			return runParse(param);

		}

		/**
		 * Returns "ParserOK" after walking the records, "ParserERROR" for a null or empty response
		 * or an exception, and "IsCancle" when cancellation is seen between records. The save
		 * methods catch their own exceptions, so a record that fails to save still ends in
		 * "ParserOK".
		 */
		protected String runParse(String... param) {
			String result = null;
			try {
				String xml = param[0];
				if (xml == null || TextUtils.isEmpty(xml)) {
					result = "ParserERROR";
				} else {
					// Form data rows go into tables that saveDefineXml creates, so the data type
					// blocks until the definition type is marked finished.
					if (type == GET_DATA_DATA) {
						waitForDefine();
					}
					// TextUtils.split keeps the empty or trailing piece after the last closing
					// tag, so the record count is one less than the number of pieces. Example:
					// "A</menu>B</menu>" splits into "A", "B" and "", giving total 2.
					String[] xmlPaths = TextUtils.split(xml, endTagMap.get(type));
					if (xmlPaths != null) {
						// Both connections are opened for every type, but only definition records
						// are written to the backup database as well as the active one.
						SQLite sql = new SQLite(context, activeDbName);
						SQLite bakSql = new SQLite(context, backupDbName);

						total = xmlPaths.length - 1;

						print("GetALLXML>>>>" + total);
						for (int i = 0; i < total; i++) {
							if (!TextUtils.isEmpty(xmlPaths[i])) {							
								// Cancellation is checked before each non-empty record, so a
								// cancel stops saving mid-response; nothing here removes records
								// already saved.
								if (cancelled) {									
									printCancle("IsCancle>>>>"+urlMap.get(type));
									return "IsCancle";
								}

								String xmlString = xmlPaths[i]
										+ endTagMap.get(type);
								// Reported as a 1-based position; onProgressUpdate turns it into
								// text such as (3/10).
								publishProgress("" + (i + 1));
								switch (type) {
								case GET_MENU_DATA:
									print("PRINT_GET_MENU_DATA");

									saveMenuXml(xmlString, sql);
									break;

								case GET_DEFINE_DATA:
									print("PRINT_GET_DEFINE_DATA");
									saveDefineXml(xmlString, sql);
									saveDefineXml(xmlString, bakSql);
									break;

								case GET_BUTTON_DATA:
									print("PRINT_GET_BUTTON_DATA");
									saveButtonXml(xmlString, sql);
									break;

								case GET_AUTSERVICE_DATA:
									print("PRINT_GET_AUTSERVICE_DATA");
									saveServiceXml(xmlString, sql);
									break;

								case GET_DATA_DATA:
									print("PRINT_GET_DATA_DATA");
									saveDataXml(xmlString, sql);
									break;

								case GET_PICTURE_DATA:
									print("PRINT_GET_PICTURE_DATA");
									saveImageXml(xmlString, sql);
									break;

								case GET_REPLACER_DATA:
									print("PRINT_GET_REPLACER_DATA");
									saveReplacerXml(xmlString, sql);
								}
							}
						}
					}
					result = "ParserOK";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "ParserERROR";
			}
			return result;
		}

		/**
		 * Runs on the main thread. Success and error both mark the type finished and ask for the
		 * next type, so one bad response does not stop the chain. An "IsCancle" result does
		 * neither, so the type stays pending and the completion branch is not reached in this run.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// requestNext here runs GetBasicData on the main thread, including its half-second
			// sleep.
			if (result.equals("ParserOK")) {
				finishedMap.put(type, true);
				setText(type, typeNames[type], "存储完毕", "blue");
				progressHandler.sendEmptyMessage(0);
				// 请求数据！！！
				requestNext();
				System.out.println(urlMap.get(type) + ">>>>>>>>ParserOK");
			} else

			if (result.equals("ParserERROR")) {
				System.out.println(urlMap.get(type) + ">>>>>>>>ParserERROR");
				finishedMap.put(type, true);
				setText(type, typeNames[type], "存储出错", "red");

				// 请求下一个数据！！
				requestNext();
			}

			// Counts finished types by looking up keys 0 to size-1, which matches the keys 0 to 6
			// that SetBasicData puts in finishedMap.
			int count=0;
			for (int i=0;i<finishedMap.size();i++) {
				if(finishedMap.get(i)){
					count++;
				}
			}
			System.out.println(urlMap.get(type) + ">>>>."+String.valueOf(finishedMap.get(type)));

			// Reached after the last pending type finishes: after a one-second sleep on the main
			// thread, the column cache is cleared, the counters return to 0 and 7, the listener
			// gets the active database name and the dialog closes.
			if (count == finishedMap.size()) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.gc();
				Field.clear();
				linkValue = 0;
				ArrayValue = 7;
				if (mListener != null) {
					mListener.OnComeBack(activeDbName);
				}

				if (loadingDialog != null) {

					loadingDialog.Cancel();
					linkValue =0;
					ArrayValue =7;
				
				}

			}	

		}

		// 数据必须等结构定义保存完毕后再解析
		private void waitForDefine() throws InterruptedException {
			// Polls every five seconds by calling itself until the definition type's finished flag
			// is true. When the definition type was not requested, SetBasicData left that flag
			// true, so no wait happens.
			if (!finishedMap.get(GET_DEFINE_DATA)) {
				Thread.sleep((long)5000);
				waitForDefine();
			} else {
				return;
			}
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Runs on the main thread with the value from publishProgress and the total computed
			// before the record loop.
			super.onProgressUpdate(progress);
			setText(type, typeNames[type], "存储中(" + progress[0] + "/" + total
					+ ")", "green");
			
			progressHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Receives a type code in what and its response text in obj, from the HTTP callback or from
	 * ParserInLocal, and starts one ParseTask per message. After a cancel the text is dropped and
	 * the type stays pending.
	 */
	private Handler parseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				if(!cancelled){
					new ParseTask(msg.what).execute((String) msg.obj);
					print("ToParser>>>>>>>>>>>>>>>>>>>>>>>>>>" + urlMap.get(msg.what) + "<<<<<<<<<<<<<<<<<<<<<<<<<<");
					setText(msg.what, typeNames[msg.what], "存储中", "green");
					progressHandler.sendEmptyMessage(0);
				}
				else{					
					printCancle("IsCancle>>>>"+urlMap.get(msg.what));
				}

		}

	};
	/**
	 * linkValue is the position of the next requested type, and ArrayValue is how many types the
	 * chain may walk. Both return to 0 and 7 when a run ends or is cancelled.
	 */
	public int linkValue = 0;
	public int ArrayValue = 7;
	/**
	 * Handles a download failure for the type in what. The failed type stays pending and
	 * requestNext is not called, so the chain stops and the listener is not notified in this run;
	 * the counters reset only when a dialog exists.
	 */
	private Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(!cancelled){
				if (loadingDialog != null) {
					loadingDialog.Cancel();
					linkValue=0;
					ArrayValue=7;
				}
				errorDialogHandler.sendEmptyMessageDelayed(0, 0);
				System.out.println("下载出错>>>>" + urlMap.get(msg.what));
			}
		}
	};

	/**
	 * Shows a one-button message dialog with the login-failure title and download-failure text;
	 * errorHandler posts to it with no delay.
	 */
	private Handler errorDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			final MessageDialog myDialog = new MessageDialog(context,
					R.layout.myview_alertdialog_onebutton);
			myDialog.setTitle("登录失败");
			myDialog.setMessage("下载数据失败 ！");
			myDialog.Show();
		}
	};

	/**
	 * Parses XML already held in memory, keyed by type code, without any network request.
	 * requestedTypes is cleared so that finishing a parse starts no download, and all non-empty
	 * entries are queued to parseHandler at once rather than one after another. This cancel
	 * listener sets the flag and closes the dialog, but does not reset the singleton or the
	 * counters.
	 */
	public void ParserInLocal(boolean isShowDialog,final HashMap<Integer, String> map) {
		requestedTypes = null;
		cancelled = false;
		if (isShowDialog) {
			loadingDialog = new StartLoadingDialog(context);
			loadingDialog.SetDisPlayMessage("加载数据中，请稍候");
			loadingDialog
					.setOnCancelLoadingDialog(new StartLoadingDialog.LoadingDialogCancelListener() {

						@Override
						public void CancelLoadingDialog() {
							loadingDialog.Cancel();
							cancelled = true;
							System.out.println("Cancel——Dialog");
							System.gc();

						}
					});
		}
		new Thread() {
			@Override
			public void run() {

				SetBasicData();

				// Walks keys 0 to 6; entries that are missing, null or empty are skipped and keep
				// the finished flag of true set by SetBasicData.
				for (int i = 0; i < finishedMap.size(); i++) {

					try {
						String xml = map.get(i);

						if (xml != null && !TextUtils.isEmpty(xml)) {
							finishedMap.put(i, false);
							Message msg = parseHandler.obtainMessage();
							msg.obj = xml;
							msg.what = i;
							msg.sendToTarget();
						}

					} catch (Exception e) {

						e.printStackTrace();
					}

				}

			}
		}.start();

	}

	/**
	 * Requests one type if fewer than ArrayValue requests have been made in this run, incrementing
	 * linkValue first so the next requestNext lookup moves to the following position. Example with
	 * types {0, 1, 4}: ArrayValue is 3; requests go out for 0, then 1, then 4 as each parse
	 * finishes, linkValue ends at 3 and requestNext stops.
	 */
	public void GetBasicData(String url, int linkV) {

		if ((linkValue<ArrayValue)) {
				linkValue += 1;
			httpClient.Set(url, linkV);
			
			// The listener is replaced on every call, so the shared client reports each response
			// through the handlers set here: errors go to errorHandler and bodies to parseHandler,
			// both tagged with the type code.
			httpClient.setOnGetStringListener(new MyHttpClient.GetStringListener() {
				@Override
				public void OnComeBackError(int what, String string) {
					Message msg = errorHandler.obtainMessage();
					msg.obj = string;
					msg.what = what;
					msg.sendToTarget();
				}
	
				@Override
				public void OnComeBack(int what, String string) {
					
					Message msg = parseHandler.obtainMessage();
					msg.obj = string;
					msg.what = what;
					msg.sendToTarget();
					
				}
	
			});
			// The form data type passes 0 to MyHttpGetString, while every other type passes 300.
			if (linkV == GET_DATA_DATA) {
				httpClient.MyHttpGetString(0);
			} else {
				httpClient.MyHttpGetString(300);
			}
			
			
			// Pauses half a second after each request before returning to the caller.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
					e.printStackTrace();
			}

		}
	}

	/**
	 * Uses linkValue as the position in requestedTypes; does nothing in local mode or once every
	 * requested type has been asked for.
	 */
	private void requestNext() {
		if (requestedTypes != null && linkValue < requestedTypes.length) {
			GetBasicData(urlMap.get(requestedTypes[linkValue]), requestedTypes[linkValue]);
		}
	}

	/**
	 * Logs only when DEBUG is true; with the constant as it stands, these calls write nothing.
	 */
	public static final void print(String obj) {
		if (DEBUG) {
			Log.d(TAG, obj.toString());
		}
	}
	public static final void printCancle(String obj) {
		if (DEBUGCancle) {
			Log.d(TAG, obj.toString());
		}
	}


	/**
	 * The text is encoded to UTF-8 bytes and read back through a UTF-8 reader, so the parser
	 * receives characters from a Reader instead of detecting an encoding from raw bytes.
	 */
	private static final XmlPullParser createParser(String xmlString)
			throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
		InputStreamReader r = new InputStreamReader(is, "UTF-8");
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(r);
		return parser;
	}

	/**
	 * Returns "" in place of a missing or null value, and also when map itself is null, because
	 * the lookup's exception is caught; inserts built from it never bind null.
	 */
	public final static String GetHashMapValue(HashMap<String, String> map,
			String key) {
		String temp = "";
		try {
			temp = map.get(key);
			if (temp == null) {
				temp = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	/**
	 * Cache of a form table's column names keyed by form name; saveDataXml fills it on first use,
	 * and it is cleared when a load finishes.
	 */
	protected Hashtable<String, String[]> Field = new Hashtable<String, String[]>();

	/**
	 * Returns null when the form's columns are not cached yet.
	 */
	protected String[] GetFields(String tableName) {
		String[] temp = null;
		try {
			temp = Field.get(tableName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Wraps a name in double quotes and doubles any quote inside, so form and field names from the
	 * XML can be used as SQL identifiers; example a"b becomes "a""b".
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Writes one OaMenu row per menuitem, read by the keys "0", "1" and so on in parse order.
	 */
	private void saveMenuXml(String XmlData, SQLite sql) {
		try {
			HashMap<String, HashMap<String, String>> map = parseMenuXml(XmlData);
			if (!map.isEmpty()) {
				int len = map.size();
				for (int i = 0; i < len; i++) {
					HashMap<String, String> hash = map.get("" + i);
					sql.addSQL(
							"insert into OaMenu (MenuName,formName,showType,MenuConds,icon,title)values(?,?,?,?,?,?)",
							new Object[] {
									GetHashMapValue(hash, "name"),
									GetHashMapValue(hash, "formName"),
									GetHashMapValue(hash, "showType"),
									GetHashMapValue(hash, "MenuConds"),
									GetHashMapValue(hash, "icon"),
									GetHashMapValue(hash, "title") });
					print("SaveXml_Menu=======添加====>name>"
							+ GetHashMapValue(hash, "name") + ">formName>"
							+ GetHashMapValue(hash, "formName") + ">showType>"
							+ GetHashMapValue(hash, "showType") + ">MenuConds>"
							+ GetHashMapValue(hash, "MenuConds") + ">icon>"
							+ GetHashMapValue(hash, "icon") + ">title>"
							+ GetHashMapValue(hash, "title"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Menu>>>>>>>>出错");
		}
	}

	/**
	 * Each menuitem takes its name from the first attribute of the enclosing menu element,
	 * whatever that attribute is called, unless the menuitem carries its own name attribute, which
	 * overwrites it. The element text is read with nextText and stored as title after the
	 * attributes, so it replaces any title attribute. On a parse exception the items collected so
	 * far are returned.
	 */
	private static final HashMap<String, HashMap<String, String>> parseMenuXml(
			String xmlString) {
		HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
		HashMap<String, String> hash = new HashMap<String, String>();
		String name = "";
		int num = 0;
		try {
			XmlPullParser parser = createParser(xmlString);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (event) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();

					if ("menu".equals(tag)) {
						name = parser.getAttributeValue(0);
					}
					if ("menuitem".equals(tag)) {
						hash = new HashMap<String, String>();
						hash.put("name", name);
						int len = parser.getAttributeCount();
						for (int i = 0; i < len; i++) {
							String attr_name = parser.getAttributeName(i);
							String attr_value = parser.getAttributeValue(i);
							hash.put(attr_name, attr_value);
						}
						String title = parser.nextText();
						hash.put("title", title);
						map.put("" + num, hash);
						num++;
					}
					break;
				case XmlPullParser.END_TAG:
					break;

				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Menu>>>>>>>>>>>>出错>>" + e.toString());
		}
		return map;
	}

	/**
	 * Writes one OaDefineForm row and one OaDefineFields row per field, then creates the form's
	 * own table with every column typed TEXT. The table has five fixed columns, then one per
	 * field, with _DownloadUrl placed before the last one. Example: fields a and b give _formName,
	 * _id, _modifyFields, _listType, _formStatic, a, _DownloadUrl, b.
	 */
	private void saveDefineXml(String XmlData, SQLite sql) {
		try {
			HashMap<String, HashMap<String, String>> map = parseDefineXml(
					XmlData, sql);
			List tables = new ArrayList();
			if (!map.isEmpty()) {
				HashMap<String, String> hash = map.get("DataDefine");
				String formName = GetHashMapValue(hash, "name");
				tables.add("_formName");
				tables.add("_id");
				tables.add("_modifyFields");
				tables.add("_listType");
				tables.add("_formStatic");
				sql.addSQL(
						"insert into OaDefineForm (formName,title,listFields,sortFields,modifyFields,searchFields,submitUrl,dataRefreshInterval,id,TLB,BLB)values(?,?,?,?,?,?,?,?,?,?,?)",

						new Object[] { GetHashMapValue(hash, "name"),
								GetHashMapValue(hash, "title"),
								GetHashMapValue(hash, "listFields"),
								GetHashMapValue(hash, "sortFields"),
								GetHashMapValue(hash, "modifyFields"),
								GetHashMapValue(hash, "searchFields"),
								GetHashMapValue(hash, "submitUrl"),
								GetHashMapValue(hash, "dataRefreshInterval"),
								GetHashMapValue(hash, "id"),
								GetHashMapValue(hash, "TLB"),
								GetHashMapValue(hash, "BLB") });
				print(formName + ">>>SaveXml_Define_Form=======添加");
				// The map holds the "DataDefine" entry plus the numbered field entries, so
				// subtracting one gives the field count.
				int len = map.size() - 1;
				for (int i = 0; i < len; i++) {
					hash = map.get("" + i);
					tables.add("" + GetHashMapValue(hash, "name"));
					
					sql.addSQL(
							"insert into OaDefineFields (formName,name,type,title,showType,dataReplacer,dataSource,fieldTransform,DownloadUrl,_IsNull)values(?,?,?,?,?,?,?,?,?,?)",
							new Object[] { formName,
									GetHashMapValue(hash, "name"),
									GetHashMapValue(hash, "type"),
									GetHashMapValue(hash, "title"),
									GetHashMapValue(hash, "showType"),
									GetHashMapValue(hash, "dataReplacer"),
									GetHashMapValue(hash, "dataSource"),
									GetHashMapValue(hash, "fieldTransform"),
									GetHashMapValue(hash, "DownloadUrl"),
									GetHashMapValue(hash, "IsNull") });
					print(formName + ">>>SaveXml_Define_Field=======添加");
				}
				// CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so fields added to
				// a form later get no new column here.
				String sql_string = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(formName) + " (";
				for (int i = 0; i < tables.size(); i++) {
					// The last column closes the statement with ");"; the five fixed names are
					// always in the list, so it is never empty.
					if(i==tables.size()-1){
						sql_string=sql_string+"_DownloadUrl  TEXT,";
						sql_string=sql_string+quoteIdentifier(String.valueOf(tables.get(i)))+ " TEXT);";
					}else{
						sql_string = sql_string + quoteIdentifier(String.valueOf(tables.get(i))) + " TEXT,";
					}
				}
				sql.CreateTable(sql_string);
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Define>>>>>>>>出错");
		}

	}

	/**
	 * Collects the form attributes under "DataDefine" and each field's attributes under "0", "1"
	 * and so on. It also saves replacer rows while parsing: a field named status or user sets the
	 * replacer name, a datasource attribute (lowercase here) sets its text, and once both are set
	 * the pair goes to SaveXml_Replacers with the form name and the latest fatherDataSource, after
	 * which both are cleared. They are not cleared between fields otherwise, so a name and a text
	 * can pair across fields.
	 */
	@SuppressWarnings("unused")
	private static final HashMap<String, HashMap<String, String>> parseDefineXml(
			String xmlString, SQLite sql) {
		HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
		HashMap<String, String> datadefine = new HashMap<String, String>();
		HashMap<String, String> hash = new HashMap<String, String>();
		String DataName = "";
		int num = 0;
		try {
			XmlPullParser parser = createParser(xmlString);
			int event = parser.getEventType();
			String dataReplacer = "";
			String datasource = "";
			String fatherdatasource = "";
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (event) {
				case XmlPullParser.START_TAG:

					tag = parser.getName();
					if ("form".equals(tag)) {
						int len = parser.getAttributeCount();
						for (int i = 0; i < len; i++) {
							String attr_name = parser.getAttributeName(i);
							String attr_value = parser.getAttributeValue(i);
							datadefine.put(attr_name, attr_value);
							if (parser.getAttributeName(i).equals("name")) {
								// DataName becomes the form name used for the replacer rows of the
								// following fields.
								DataName = parser.getAttributeValue(i);
							}
						}
						map.put("DataDefine", datadefine);
					}
					if ("field".equals(tag)) {
						hash = new HashMap<String, String>();
						int len = parser.getAttributeCount();

						for (int i = 0; i < len; i++) {
							String attr_name = parser.getAttributeName(i);
							String attr_value = parser.getAttributeValue(i);
							hash.put(attr_name, attr_value);
							if (parser.getAttributeName(i).equals("name")) {
								if (parser.getAttributeValue(i).equals(
										"status")
										|| parser.getAttributeValue(i).equals(
												"user")) {
									dataReplacer = parser.getAttributeValue(i);
								}

							}
							if (parser.getAttributeName(i).equals(
									"fatherDataSource")) {
								fatherdatasource = parser.getAttributeValue(i);
							}
							if (parser.getAttributeName(i).equals("datasource")) {
								datasource = parser.getAttributeValue(i);
							}
						}
						
						map.put("" + num, hash);
						num++;
						if (!dataReplacer.equals("") && !datasource.equals("")) {
							
							SaveXml_Replacers(datasource, sql, dataReplacer, "",fatherdatasource,DataName);
							dataReplacer = "";
							datasource = "";
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;

				}

				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Define>>>>>>>>>>>>出错");
		}
		return map;
	}

	/**
	 * Stores one OaButton row per record. Attribute names were lowercased during parsing, hence
	 * the lowercased lookup keys; for example "GoName" is looked up as "goname".
	 */
	private void saveButtonXml(String XmlData, SQLite sql) {
		try {
			HashMap<String, String> map = parseButtonXml(XmlData);
			if (!map.isEmpty()) {
				sql.addSQL(
						"insert into OaButton (mCode,mGoName,mGoType,mConditions,mButton)values(?,?,?,?,?)",
						new Object[] { GetHashMapValue(map, "mCode".toLowerCase()),
								GetHashMapValue(map, "GoName".toLowerCase()),
								GetHashMapValue(map, "goType".toLowerCase()),
								GetHashMapValue(map, "Conditions".toLowerCase()),
								GetHashMapValue(map, "title".toLowerCase()) });
				print("SaveXml_Button=======添加");
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Button>>>>>>>>出错");
		}
	}

	/**
	 * Matches the button element name regardless of case; if one record holds several button
	 * elements, later attributes and text overwrite earlier ones in the single map.
	 */
	private static final HashMap<String, String> parseButtonXml(
			String xmlString) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = createParser(xmlString);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (event) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if ("button".equals(tag.toLowerCase())) {
						int len = parser.getAttributeCount();
						for (int i = 0; i < len; i++) {
							String attr_name = parser.getAttributeName(i);
							String attr_value = parser.getAttributeValue(i);
							map.put(attr_name.toLowerCase(), attr_value);
						}
						String title = parser.nextText();
						map.put("title", title.trim());
					}
					break;
				case XmlPullParser.END_TAG:
					break;

				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Button>>>>>>>>>>>>出错");
		}
		return map;
	}

	/**
	 * Writes one OaService row from the service element's attributes, looked up by exact,
	 * case-sensitive name.
	 */
	private void saveServiceXml(String XmlData, SQLite sql) {
		try {
			HashMap<String, String> map = parseServiceXml(XmlData);
			if (!map.isEmpty()) {
				sql.addSQL(
						"insert into OaService (name,submitUrl,dataRefreshInterval,submitData)values(?,?,?,?)",
						new Object[] { GetHashMapValue(map, "name"),

						GetHashMapValue(map, "submitUrl"),
								GetHashMapValue(map, "dataRefreshInterval"),
								GetHashMapValue(map, "submitData") });
				print("SaveXml_Service=======添加");
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Service>>>>>>>>出错");
		}
	}

	private static final HashMap<String, String> parseServiceXml(
			String xmlString) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = createParser(xmlString);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (event) {
				case XmlPullParser.START_TAG:

					tag = parser.getName();
					if ("service".equals(tag)) {
						int len = parser.getAttributeCount();
						for (int i = 0; i < len; i++) {
							String attr_name = parser.getAttributeName(i);
							String attr_value = parser.getAttributeValue(i);
							map.put(attr_name, attr_value);
						}

					}
					break;
				case XmlPullParser.END_TAG:
					break;

				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Service>>>>>>>>>>>>出错");
		}
		return map;
	}

	/**
	 * Takes the form's column names from the cache or, on a miss, from a select on the form table,
	 * then builds an insert with one placeholder per column and binds each column to the parsed
	 * value of the same name, or "" when there is none. Example: columns x and y give insert into
	 * "T" ("x","y") values (?,?). When no column list is obtained, the record is not saved.
	 */
	private void saveDataXml(String XmlData, SQLite sql) {
		try {
			HashMap<String, String> map = ParserXml_Data(XmlData, false, true);
			if (!map.isEmpty()) {
				String formName = GetHashMapValue(map, "formName");
				String[] fields = GetFields(formName);
				if (fields == null) {
					fields = sql.GetFields("select * from " + quoteIdentifier(formName), null);
					sql.getWritableDatabase().close();
					if (fields != null) {
						Field.put(formName, fields);
					}
				}
				if (fields != null) {
					String insertSql = "insert into " + quoteIdentifier(formName) + " (";
					String placeholders ="(";
					Object[] bindArgs = new Object[fields.length];
					for (int i = 0; i < fields.length; i++) {
						if(i==fields.length-1){
							placeholders=placeholders+"?)";
							insertSql = insertSql + quoteIdentifier(fields[i]) + ") values " + placeholders ;
						}
						else{
							insertSql = insertSql + quoteIdentifier(fields[i]) + ",";
							placeholders=placeholders+"?,";
						}
						bindArgs[i] = GetHashMapValue(map, fields[i]);
						print("Field>>>>>>>>>>>>>" + fields[i] + ">>>" + bindArgs[i]);
					}
					sql.addSQL(insertSql, bindArgs);
					print("SaveXml_Data=======添加");
				} else {
					print("SaveXml_Data=======出错");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Data>>>>>>>>出错");
		}
	}

	/**
	 * Parses one formData element and its fields into a flat map of field name to value. isListXml
	 * picks the default formStatic: "" for list data, "2" otherwise. addReplacerData makes it
	 * write replacer rows into the active database for forms other than leave, which needs the
	 * static context and activeDbName to be set.
	 */
	public final static HashMap<String, String> ParserXml_Data(String xmlString,
			boolean isListXml, boolean addReplacerData) {
		HashMap<String, String> hash = new HashMap<String, String>();
		String formName = "";
		String dataSource = "";
		String fatherdatasource = "";
		String DownloadUrl = "";
		
			try {
			XmlPullParser parser = createParser(xmlString);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String tag = "";
				switch (event) {
				case XmlPullParser.START_TAG:

					tag = parser.getName();
					// Defaults are put first, so attributes with the same names override them.
					if ("formData".equals(tag)) {
						hash.put("modifyFields", "");
						hash.put("listType", "");
						if (isListXml) {
							hash.put("formStatic", "");
						} else {
							hash.put("formStatic", "2");
						}
						hash.put("formName", "");
						hash.put("id", "");
						int len = parser.getAttributeCount();
						for (int i = 0; i < len; i++) {
							String attr_name = parser.getAttributeName(i);
							String attr_value = parser.getAttributeValue(i);
							hash.put("" + attr_name, attr_value);
							if (parser.getAttributeName(i).equals("id")) {
								ids = parser.getAttributeValue(i).toString();
							
							}
						}
						formName = hash.get("formName");
					}
					if ("field".equals(tag)) {
						int len = parser.getAttributeCount();
						String fatherDataSource = "";
						String fieldDataSource = "";
						String name = "";
						String value = "";
						for (int i = 0; i < len; i++) {
							if (parser.getAttributeName(i).equals("name")) {
								name = parser.getAttributeValue(i).trim();
							} else if (parser.getAttributeName(i).equals("value")) {
								// MyTools.ChangDateTime is applied to every trimmed value.
								value = MyTools.ChangDateTime(parser
										.getAttributeValue(i).trim());
							} else if (parser.getAttributeName(i).equals(
									"dataSource")) {
								// dataSource, fatherdatasource and DownloadUrl carry over to later
								// fields until replaced, so the map keeps the last ones seen,
								// while fieldDataSource and fatherDataSource hold just the current
								// field's values.
								dataSource = parser.getAttributeValue(i).trim();
								fieldDataSource = dataSource;
							} else if (parser.getAttributeName(i).equals(
									"fatherDataSource")) {
								fatherDataSource = parser.getAttributeValue(i)
										.trim();
								fatherdatasource = fatherDataSource;
							} else if (parser.getAttributeName(i).equals("url")) {
								DownloadUrl = parser.getAttributeValue(i)
										.trim();
							}
						}

						// For the leave form, an empty status value becomes "0" and a non-empty
						// allow value sets status to "1", which a later status field would
						// overwrite.
						if (formName.equals("leave")) {
							if (TextUtils.isEmpty(value) && name.equals("status")) {
								value = "0";
							} else if (!TextUtils.isEmpty(value)
									&& name.equals("allow")) {
								hash.put("status", "1");
							}
							hash.put("" + name, value);
							hash.put("dataSource", dataSource);
							// The key is spelled faterDataSource; readers of this map must use
							// that spelling.
							hash.put("faterDataSource", fatherdatasource);
							hash.put("DownloadUrl", DownloadUrl);
						} else {
						
							hash.put("" + name, value);
							hash.put("dataSource", dataSource);
							hash.put("faterDataSource", fatherdatasource);
							hash.put("DownloadUrl", DownloadUrl);
							if (addReplacerData) {
								// A new SQLite object per field; the field's parent data source
								// text and its own data source text are each saved as replacer
								// rows under the field name and the current ids.
								SQLite newSQL = new SQLite(context, activeDbName);
								if (!fatherDataSource.equals("")) {
									SaveXml_Replacers(fatherDataSource, newSQL, name,
											ids,fatherdatasource,formName);
								}
								
								if (!fieldDataSource.equals("")) {
									SaveXml_Replacers(fieldDataSource, newSQL, name,
											ids,fatherdatasource,formName);
								}
							}
						}
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Data>>>>>>>>>>>>出错");
		}
		
		return hash;
	}

	/**
	 * Saves the image's name, URL and extension, then starts a download of the file into the redyd
	 * folder under the SD card path. The extension is the text after the last dot, or png when
	 * there is none; example "pics/logo.jpg" gives jpg.
	 */
	private void saveImageXml(String XmlData, SQLite sql) {
		try {
			HashMap<String, String> map = parseImageXml(XmlData);
			if (!map.isEmpty()) {
				String name = map.get("name");
				String url = map.get("url");
				int index = url.lastIndexOf(".");
				String ext = "png";

				if (index != -1) {
					ext = url.substring(index + 1, url.length());
				}
				sql.addSQL("insert into OaImage (Picname,PicURL,ImageType)values(?,?,?)",
								new Object[] {name, url,ext });
				print(name + ">>SaveXml_Image=======添加");
				
				// A URL starting with "$" loses its first two characters and gets the service
				// address in front, so "$/img/a.png" becomes the address followed by "img/a.png";
				// the table keeps the URL as received.
				if(url.startsWith("$")){
					String serUrl = url.substring(2, url.length());
					url = app.getString("ServiceAddress") + serUrl;
					print("SaveXml_Image》》》》"+url);
				}
				new MyHttpClient(context)
						.GetBitmap(new DwonLoadPicBean(url, MyTools.GetSdcardPath()+"/redyd/",
								name, ext, null));

			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Image>>>>>>>>出错");
		}
	}

	/**
	 * Collects the attributes of image elements; a later element's attributes overwrite earlier
	 * ones of the same name.
	 */
	private static final HashMap<String, String> parseImageXml(String xmlString) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = createParser(xmlString);
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = "";
				switch (event) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if ("image".equals(tag)) {
						int len = parser.getAttributeCount();
						for (int i = 0; i < len; i++) {
							String attr_name = parser.getAttributeName(i);
							String attr_value = parser.getAttributeValue(i);
							map.put(attr_name, attr_value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;

				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Menu>>>>>>>>>>>>出错");
		}
		return map;
	}
	
	/**
	 * Writes one OaReplacer row per before/after pair; name keeps the last row's name for the log
	 * line.
	 */
	private void saveReplacerXml(String XmlData, SQLite sql) {
		try {
			HashMap<String, HashMap<String, String>> map = parseReplacerXml(XmlData);
			String name = "";
			if (!map.isEmpty()) {
				int len = map.size();
				for (int i = 0; i < len; i++) {
					HashMap<String, String> hash = map.get("" + i);
					name = GetHashMapValue(hash, "name");
					sql.addSQL("insert into OaReplacer (name,ClassName,BeforeVolue,AfterVolue,ClassNum)values(?,?,?,?,?)",
							new Object[] {GetHashMapValue(hash, "name"), GetHashMapValue(hash, "ClassName"),GetHashMapValue(hash, "BeforeVolue"),GetHashMapValue(hash, "AfterVolue"),GetHashMapValue(hash, "ClassNum")});
				}
				print(name+">>>>>SaveXml_Replacer=======添加");
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Replacer>>>>>>>>出错");
		}
	}

	private static final HashMap<String, HashMap<String, String>> parseReplacerXml(
			String xmlString) {
		HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
		HashMap<String, String> hash = new HashMap<String, String>();
		int num = 0;

		try {
			XmlPullParser parser = createParser(xmlString);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// name and Class are reset on every parser event, so the values read from a
				// dataReplacer element apply to that element's own text.
				String name="";
				String Class="";
				String tag = "";
				switch (event) {
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if ("dataReplacer".equals(tag)) {
						int len = parser.getAttributeCount();
						for (int i = 0; i < len; i++) {
							if(parser.getAttributeName(i).equals("name")){
								name=parser.getAttributeValue(i);
							}else if(parser.getAttributeName(i).equals("ClassName")){
								Class=parser.getAttributeValue(i);
							}
							
						}
						// 格式：替换前#替换后[#分类号]，多项以##分隔
						String[] value = TextUtils.split(parser.nextText(), "##");
						// Example: text "a#b##c#d#3" gives two rows, (a, b) and (c, d, 3). Pieces
						// with fewer than two parts are skipped, and pieces with four or more
						// parts keep the first two without a class number.
						for (int i = 0; i < value.length; i++) {
							hash = new HashMap<String, String>();
							String[] values=TextUtils.split(value[i].trim(), "#");
							if(values.length>=2){
								hash.put("name",name);
								hash.put("ClassName",Class);
								hash.put("BeforeVolue", values[0].trim());
								hash.put("AfterVolue", values[1].trim());
								if(values.length==3){
									hash.put("ClassNum", values[2].trim());
								}
								
								map.put("" + num, hash);
								num++;
							}
						}
					}
					
					break;
					
				case XmlPullParser.END_TAG:
					break;

				}
				event = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Menu>>>>>>>>>>>>出错");
		}
		return map;
	}

	/**
	 * Builds one IndexBean per Demo element. A Demo's attributes are read at its start tag and
	 * copied into the bean at its end tag, together with the first attribute of the enclosing
	 * DataList and Demonstrate elements, which are cleared when those elements end. The Demo
	 * values reset after each bean. Exceptions are caught, so a malformed document returns the
	 * beans completed before the error.
	 */
	public static List<IndexBean> ReadIndexXmlByPull(String xml) throws Exception {
		List<IndexBean> datalist = new ArrayList<IndexBean>();
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(
					xml.getBytes("UTF-8"));
			InputStreamReader r = new InputStreamReader(is, "UTF-8");
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(r);
			int eventType = xmlPullParser.getEventType();
			IndexBean indexBean=null;
			String DemoName = "";
			String Q_Address="";
			String H_AddressTips="";
			String Icon="";
			String IndexType="";
			String dataList="";
			String demonstrate="";
			String userName = "";
			String passWord = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					if ("DataList".equals(xmlPullParser.getName())) {
						dataList=xmlPullParser.getAttributeValue(0);
					} else if ("Demonstrate".equals(xmlPullParser.getName())) {
						demonstrate=xmlPullParser.getAttributeValue(0);
					} else if ("Demo".equals(xmlPullParser.getName())) {
						indexBean = new IndexBean();
						int len = xmlPullParser.getAttributeCount();
						for (int i = 0; i < len; i++) {

							if (xmlPullParser.getAttributeName(i).equals(
									"Name")) {
								DemoName = xmlPullParser.getAttributeValue(i);
							} else if (xmlPullParser.getAttributeName(i)
									.equals("IndexType")) {
								IndexType = xmlPullParser.getAttributeValue(i);
							} else if (xmlPullParser.getAttributeName(i)
									.equals("Q_Address")) {
								Q_Address = xmlPullParser.getAttributeValue(i);
							} else if (xmlPullParser.getAttributeName(i)
									.equals("H_AddressTips")) {
								H_AddressTips = xmlPullParser.getAttributeValue(i);
							} else if (xmlPullParser.getAttributeName(i)
									.equals("Icon")) {
								Icon = xmlPullParser.getAttributeValue(i);
							} else if (xmlPullParser.getAttributeName(i)
									.equals("UserName")) {
								userName = xmlPullParser.getAttributeValue(i);
							} else if (xmlPullParser.getAttributeName(i)
									.equals("PassWord")) {
								passWord = xmlPullParser.getAttributeValue(i);
							} 

						}
					}
					break;

				case XmlPullParser.END_TAG:

					if ("DataList".equals(xmlPullParser.getName())) {
						dataList="";
					} else if ("Demonstrate".equals(xmlPullParser.getName())) {
						demonstrate="";
					} else if ("Demo".equals(xmlPullParser.getName())) {
						indexBean.setDataList(dataList);
						indexBean.setDemonstrate(demonstrate);
						indexBean.setDemoName(DemoName);
						indexBean.setIndexType(IndexType);
						indexBean.setQ_Address(Q_Address);
						indexBean.setH_AddressTips(H_AddressTips);
						indexBean.setIcon(Icon);
						indexBean.setUserName(userName);
						indexBean.setPassWord(passWord);
						datalist.add(indexBean);
						DemoName="";
						Q_Address="";
						H_AddressTips="";
						Icon="";
						IndexType="";
						userName = "";
						passWord = "";
					}

					break;
				}
				eventType = xmlPullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return datalist;
	}

	/**
	 * Writes one OaReplacer row per pair found in XmlData, tagged with the given name, parent
	 * class, data id and form name. XmlData is replacer text in the same before#after##… form that
	 * parseReplacerXml reads from element text.
	 */
	public static void SaveXml_Replacers(String XmlData, SQLite sql,String name,String Id,String FatherClassName,String FormName) {
		try {
			HashMap<String, HashMap<String, String>> map = parseReplacerEntries(XmlData, name,Id,FatherClassName,FormName);
		
			if (!map.isEmpty()) {
				
				int len = map.size();
				String Name="";
				for (int i = 0; i < len; i++) {
					HashMap<String, String> hash = map.get("" + i);
					
						Name=GetHashMapValue(hash, "name");
					
					sql.addSQL("insert into OaReplacer (name,ClassName,BeforeVolue,AfterVolue,Id,FormName,ClassNum)values(?,?,?,?,?,?,?)",
							new Object[] {GetHashMapValue(hash, "name"), GetHashMapValue(hash, "ClassName"),GetHashMapValue(hash, "BeforeVolue"),GetHashMapValue(hash, "AfterVolue"),GetHashMapValue(hash, "Id"),GetHashMapValue(hash, "FormName"),GetHashMapValue(hash, "ClassNum")});
				}
				print(Name+">>>>>SaveXml_Replacer=======添加");
			}
		} catch (Exception e) {
			e.printStackTrace();
			print("SaveXml_Replacer>>>>>>>>出错");
		}
	}

	/**
	 * Splits the text on "##" and each piece on "#"; "x#y" gives one row with BeforeVolue x and
	 * AfterVolue y, a third part fills ClassNum, and pieces with fewer than two parts are dropped.
	 */
	private static final HashMap<String, HashMap<String, String>> parseReplacerEntries(
			String xmlString,String name,String DataId,String fatherClassName,String FormName) {
		HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
		HashMap<String, String> hash = new HashMap<String, String>();
		
		int num = 0;

			try {
			XmlPullParser parser = createParser(xmlString);
			
			String[] value = TextUtils.split(xmlString, "##");
			for (int i = 0; i < value.length; i++) {
				hash = new HashMap<String, String>();
				String[] values = TextUtils.split(value[i].trim(), "#");
				if (values.length >= 2) {
					hash.put("name", name);
					hash.put("ClassName", fatherClassName);
					hash.put("Id", DataId);
					hash.put("FormName", FormName);		
					hash.put("BeforeVolue", values[0].trim());
					hash.put("AfterVolue", values[1].trim());
					if(values.length==3){
						hash.put("ClassNum", values[2].trim());
					}
					map.put("" + num, hash);
					num++;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			print("ParserXml_Menu>>>>>>>>>>>>出错");
		}
		return map;
	}

	/**
	 * Called from onPostExecute once every type is finished, with the active database name.
	 */
	public interface UpdateListener {
		void OnComeBack(String dbName);
	}

	public UpdateListener mListener = null;

	public void setOnUpdateListener(UpdateListener listener) {
		this.mListener = listener;
	}
	

	/**
	 * Message 0 joins all progress lines into one HTML string for the dialog; nothing is shown
	 * when there is no dialog or the load was cancelled.
	 */
	Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00:				
				if(loadingDialog!=null&&!cancelled){
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < progressLines.length; i++) {
						sb.append(progressLines[i]);
					}
					loadingDialog.SetDisPlayMessageLEFT(sb.toString());
				}
				break;
			}
		}
	};
}

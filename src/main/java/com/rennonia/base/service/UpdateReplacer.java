/*
 * Downloads replacer data from the service and rebuilds the local OaReplacer table from it.
 * GetDataStart points the HTTP client's listener at replacerHandler and then starts a background
 * thread that sends one request per entry of urls, 500 ms apart, tagging each with its index. Each
 * successful response becomes a Message to replacerHandler, which starts a ReplacerImportTask.
 * That task empties OaReplacer, inserts the parsed rows through Savereplacer and marks its index
 * in finished. The constructor sizes finished from urls, so it must receive a non-null array.
 */
package com.rennonia.base.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cymevo.yd.MyApplication;

import java.util.HashMap;

public class UpdateReplacer {
	private Context context;
	private MyApplication app;
	private Handler dataHandler;
	private MyHttpClient httpClient;

	private String[]urls;
	private String dataName;
	public UpdateReplacer(Context context,String[]urls,String dataname){
		System.out.println("UpdateOk============"+urls.length);
		this.context = context;
		this.app = (MyApplication)context.getApplicationContext();
		this.urls = urls;
		this.dataName = dataname;
		// One flag per url, addressed by the request index that later arrives as msg.what.
		finished = new boolean[urls.length];
	}
	
	
	/**
	 * The result is ServiceAddress followed by getDataReplacer.aspx, the stored CompanyId, UserId
	 * and updateType=ALL, so ServiceAddress has to end with a slash to form a valid path.
	 */
	private String buildUrl(String url,String dataName,String ServiceAddress,String UserId){
		return ServiceAddress+"getDataReplacer.aspx?Company_Id="+app.getString("CompanyId")+"&userid="+UserId+"&updateType=ALL";
	}
	
	
	
	/**
	 * Bound to the looper of the thread that built this object. msg.obj holds the response body
	 * and msg.what the request index; the index is turned into a string because the task takes
	 * only String parameters, and importReplacer parses it back.
	 */
	private Handler replacerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			new ReplacerImportTask(dataHandler).execute((String)msg.obj,""+msg.what);
			System.out.println("(String)msg.obj====="+(String)msg.obj);
		}
		
	};
	
	public interface UpdateDataRcallback{
		void OnRefresh(String msg);
	}
	
	public void GetDataStart(boolean Showprogress,UpdateDataRcallback rcallBack){
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+Showprogress);
		// Rebuilt on every call, and it forwards each message's obj to the caller's callback as a
		// String.
		dataHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				rcallBack.OnRefresh((String)msg.obj);
			};
		};	
	
		
		httpClient = new MyHttpClient(context);
		
		// Success is routed through replacerHandler so the AsyncTask is started on that handler's
		// thread. An error is only printed, which leaves the finished slot for that index false.
		httpClient.setOnGetStringListener(new MyHttpClient.GetStringListener() {

			@Override
			public void OnComeBack(int DataId, String data) {
				Message msg = replacerHandler.obtainMessage();
				msg.obj=data;
				msg.what = DataId;
				msg.sendToTarget();
			}

			@Override
			public void OnComeBackError(int error,String msg) {
				System.out.println("id>>"+error+">>>"+msg);
			}
		});
		// Requests run one after another. Set binds the URL and index i before each fetch, so a
		// response reports the index it belongs to. An interrupt only logs and moves on to the
		// next index.
		new Thread(){
			public void run() {
				for(int i=0;i<urls.length;i++){
					try {
						String newUrl = buildUrl(urls[i], dataName,app.getString("ServiceAddress"), app.getUserID());
						System.out.println(newUrl);
						httpClient.Set(newUrl,i);
						httpClient.MyHttpGetString(300);
						sleep(500);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/**
	 * Runs the same request loop as GetDataStart, but inside handleMessage, so it blocks this
	 * handler's thread for about 500 ms per url. It relies on GetDataStart having already created
	 * httpClient.
	 */
	Handler syncHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {	
				for(int i=0;i<urls.length;i++){
					try {
						String newUrl = buildUrl(urls[i], dataName,app.getString("ServiceAddress"), app.getUserID());
						System.out.println(newUrl);
						httpClient.Set(newUrl,i);
						httpClient.MyHttpGetString(300);
						Thread.sleep(500);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
		}
		
	};
	
	private class ReplacerImportTask extends AsyncTask<String,Integer,String>{
		private Handler resultHandler;
		public ReplacerImportTask(Handler resultHandler){
			this.resultHandler = resultHandler;
		}

		@Override
		protected String doInBackground(String... params) {
			return importReplacer(params);
		}

		@Override
		protected void onPostExecute(String result) {
			finishImport(result);
		}

		/**
		 * Replaces the table wholesale: every OaReplacer row is deleted before the new rows are
		 * saved, so a response that parses to nothing leaves the table empty. params[1] is always
		 * numeric because it comes from msg.what.
		 */
		protected String importReplacer(String ... params) {
			String xml = params[0];
			System.out.println(xml);
			int requestCode = Integer.parseInt(params[1]);
			
			/**************** 首先清除表  *******/
			SQLite db = new SQLite(context,((MyApplication)context.getApplicationContext()).GetNow_DbName());
			db.Delete("delete from OaReplacer");
			
			SQLite sql = new SQLite(context,((MyApplication)context.getApplicationContext()).GetNow_DbName());
			boolean f = Savereplacer(xml,sql);
			System.out.println("替换器更新::"+f);
			
			System.gc();
			
			// requestCode stays within bounds because it is the loop index from GetDataStart.
			finished[requestCode] = true;

			return "NO_SHOW";
		}

		protected void finishImport(String result) {
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * 保存更新的xml数据
	 */
	public boolean SaveThisData(String xml,SQLite db){
		// Saves one record. The table name comes from _formName and the column list from the table
		// itself. The record is updated when a row with the same _formName and _id exists and
		// inserted otherwise. For example, columns [a,b,c,d] give "update T set c=?,d=? where
		// _formName=? and _id=?" with binds [c,d,T,id], where the first two columns are skipped
		// and missing values become "". An insert binds every column. The method returns false on
		// an empty map, an unknown table or any exception.
		boolean b =false;
		try{
			HashMap<String, String> map = BasicDataServices.ParserXml_Data(xml,true,false);
			if(!map.isEmpty()){
				String tableName = BasicDataServices.GetHashMapValue(map, "_formName");
				String[]fields = db.GetFields("select * from "+tableName, null);
				if(fields == null){
					return b;
				}
				if(db.FindIn("select * from "+tableName+" where _formName=? and _id=?", new String[]{BasicDataServices.GetHashMapValue(map, "_formName"),BasicDataServices.GetHashMapValue(map, "_id")})){
					/********************修改**************/
					String sql = "update "+tableName+" set ";
					Object[]obj = new Object[fields.length];
					String uid = BasicDataServices.GetHashMapValue(map, "_id");
					obj[obj.length-1] =uid;
					obj[obj.length-2] = tableName;
					for(int i=2;i<fields.length;i++){
						if(i==fields.length-1){
							sql += fields[i]+"=? ";
						}else{
							sql+=fields[i]+"=?,";
						}
						String w =BasicDataServices.GetHashMapValue(map, "_id");
						String value =  BasicDataServices.GetHashMapValue(map, fields[i]);
						if(value==null){
							obj[i-2] = "";
						}else{
							obj[i-2] = (value);
						}
					}
					sql +="where _formName=? and _id=?";
					db.addSQL(sql,obj);
					b = true;
				}else{
					/*************添加************/
					String sql = "insert into "+tableName+" (";
					Object[]obj = new Object[fields.length];
					String str="(";
					for(int i=0;i<fields.length;i++){
						if(i==fields.length-1){
							str += "?)";
							sql+=fields[i]+") values "+str;
						}else{
							sql +=fields[i]+",";
							str +="?,";
						}
						String value = BasicDataServices.GetHashMapValue(map, fields[i]);
							obj[i] = (value);
					}
					db.addSQL(sql,obj);
					b = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return b;
	}
	/**
	 * ParserXml_Replacer keys its rows "0" to "size-1", and each row becomes one OaReplacer
	 * insert. The method returns true for a non-empty map, and false when the map is empty or when
	 * an exception occurs; in that case, earlier addSQL calls are not undone here.
	 */
	public boolean Savereplacer(String xml,SQLite db){
		try{
			HashMap<String, HashMap<String, String>> map = BasicDataServices.ParserXml_Replacer(xml);
			if(!map.isEmpty()){
				int s =	map.size();
				String name="";
				for(int i=0;i<s;i++){
					HashMap<String, String> hashmap = map.get(""+i);
					name = BasicDataServices.GetHashMapValue(hashmap, "name");
					String sql = "insert into OaReplacer (name,ClassName,BeforeVolue,AfterVolue,ClassNum)values(?,?,?,?,?)";
					db.addSQL(sql,new Object[]{
							BasicDataServices.GetHashMapValue(hashmap, "name"),
							BasicDataServices.GetHashMapValue(hashmap, "ClassName"),
							BasicDataServices.GetHashMapValue(hashmap, "BeforeVolue"),
							BasicDataServices.GetHashMapValue(hashmap, "AfterVolue"),
							BasicDataServices.GetHashMapValue(hashmap, "ClassNum")}
							);
				}
				System.out.println(name+">>>>>SaveXml_Replacer=======添加");
				return true;
			}
		}catch(Exception e){
			System.out.println("SaveXml_Replacer>>>>>>>>出错");
		}
		return false;
	}
	/**
	 * Set true by importReplacer for each index whose response has been imported.
	 */
	private boolean[]finished;
}

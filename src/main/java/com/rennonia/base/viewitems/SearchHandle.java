/*
 * Builds search dialogs from field definitions and turns the user's input into a SQL condition
 * string for the OnSearchHandle listener. Show either offers a keyword-or-condition choice or
 * opens the condition dialog directly. The condition dialog adds one row per searchable field and
 * records each row in FieldView and FieldType. Chained spinners are indexed by id in
 * SaveSpinnerRepName and by data source in SaveSpinner, so onItemSelected can refill the spinners
 * that come after a changed one. On search, each visible, filled row adds a clause to FieldSql,
 * and the clauses are joined with " and ".
 */
package com.rennonia.base.viewitems;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.DefineFields;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchHandle implements android.widget.AdapterView.OnItemSelectedListener{
	private Context mcontext;
	/**
	 * Names from the constructor, minus any "keywords" entry, kept in the given order. They decide
	 * which definitions get a row and the order in which clauses are joined.
	 */
	private List<String> SearchFields = new ArrayList<String>();
	private List<DefineFields> defineFields=new ArrayList<DefineFields>();
	/**
	 * Maps a field name to its row layout, and the click handler reads children by position. A
	 * text row has its EditText at index 1. A date or time row has the start button at 2 and the
	 * end button at 4. A select row has its Spinner at 1.
	 */
	private HashMap<String,View> FieldView=new HashMap<String,View>();
	private HashMap<String,String> FieldType=new HashMap<String,String>();
	/**
	 * Holds the clause built for each field during one search click, keyed by field name.
	 */
	private HashMap<String,String> FieldSql=new HashMap<String,String>();
	/**
	 * Set when any constructor entry equals "keywords", ignoring case.
	 */
	boolean KeyWords=false;
	private MyApplication app;
	/**
	 * For example, entries {"Name","KEYWORDS","Day"} set KeyWords to true and leave SearchFields
	 * as ["Name","Day"]. Every entry must be non-null because toLowerCase is called on it.
	 */
	public SearchHandle(Context context,String[] searchfields,List<DefineFields> definefields)
	{
		mcontext=context;
		defineFields=definefields;
		app = (MyApplication)this.mcontext.getApplicationContext();
		for(int i=0;i<searchfields.length;i++)
		{
			String temp=searchfields[i];
			if(temp.toLowerCase().equals("keywords"))
			{
				KeyWords=true;				
			}
			else
			{
				SearchFields.add(temp);
			}
		}	
	}
	public interface OnSearchHandle
	{
		public void OnSQL(String sql);
	}
	public void setOnSearchHandle(OnSearchHandle listener)
	{
		mListener=listener;
	}
	public OnSearchHandle mListener=null;
	/**
	 * With the keyword flag, the user picks a mode first; without it, only condition search is
	 * offered.
	 */
	public void Show()
	{
		if(KeyWords)
		{
			String[] InputModes={"关键字搜索","条件搜索"};
			SearchMode(InputModes);			
		}
		else
		{
			showConditionSearch();
		}
	}
	public void SearchMode(String[] modes)
	{
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		View myDialogView = inflater.inflate(R.layout.myview_alertdialog_onebutton_bobylistview,null);
		final Dialog dialog = new Dialog(mcontext,R.style.dialog);
		dialog.setContentView(myDialogView);
		dialog.show();
		((TextView)myDialogView.findViewById(org.litepal.R.id.title)).setText("搜索模式");
		ListView list=(ListView)myDialogView.findViewById(R.id.bodyVG_list);		
										
		// The list position maps to modes by index, so the handler below depends on keyword search
		// being entry 0 and condition search entry 1.
		ArrayAdapter<String> myadapter = new ArrayAdapter<String>(mcontext,R.layout.myspinner_dropdown, new ArrayList<String>(Arrays.asList(modes)));
		list.setAdapter(myadapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				System.out.println(position);
				if(position==0){
					showKeywordSearch();
				}else if(position==1){
					showConditionSearch();
				}
				// The chooser closes after either choice, and the chosen dialog is already open by
				// then.
				dialog.cancel();
			}
		});
		Button btn=(Button)myDialogView.findViewById(R.id.okbut);
		btn.setText("取消");
		btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}
	/**
	 * Matches the keyword against every defined field, not only those in SearchFields. Each column
	 * name is the field name prefixed with "_".
	 */
	private void showKeywordSearch(){
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		View myDialogView = inflater.inflate(R.layout.myview_alertdialog_search,null);
		final Dialog dialog = new Dialog(mcontext,R.style.dialog);
		dialog.setContentView(myDialogView);
		dialog.show();
		((TextView)myDialogView.findViewById(org.litepal.R.id.title)).setText("关键字搜索");
		LinearLayout bodyVG=(LinearLayout)myDialogView.findViewById(R.id.bodyVG);
		bodyVG.removeAllViews();
		final EditText keywordInput=new EditText(mcontext);
		keywordInput.setTag("KeyWords");
		keywordInput.setMinLines(3);
		keywordInput.setBackgroundResource(R.drawable.input);
		LinearLayout.LayoutParams ET_Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ET_Param.setMargins(10, 20, 10, 20);
		bodyVG.addView(keywordInput,ET_Param);
		
		Button btn=(Button)myDialogView.findViewById(R.id.okbut);
		btn.setText("搜索");
		btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				String keywords=keywordInput.getText().toString();
				// An empty keyword only shows a toast, and the listener is not called.
				if(TextUtils.isEmpty(keywords))
				{
					Toast.makeText(mcontext, "关键字搜索字段不能为空", Toast.LENGTH_SHORT).show();
				}
				else
				{
					String escaped=escapeSqlValue(keywords);
					int size=defineFields.size();
					int i=0;
					String sql="";
					// For fields Name and Addr and the keyword a'b, this builds "_Name like
					// '%a''b%' or _Addr like '%a''b%'". With no definitions, the listener receives
					// an empty string.
					for(DefineFields s:defineFields)
					{
						String temp="_"+s.getName();
						// The last field gets no trailing " or ", which keeps the string a
						// complete condition.
						if(i==size-1)
						{
							sql+=temp+" like '%"+escaped+"%'";
						}
						else
						{
							sql+=temp+" like '%"+escaped+"%' or ";
						}
						i++;		
					}
					if(mListener!=null)
					{
						mListener.OnSQL(sql);
					}
				}	
			}
		});		
		Button cancelbtn=(Button)myDialogView.findViewById(R.id.cancelbut);
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				
			}
		});
	}
	
	/**
	 * The rows are built at the end of this method, after the listeners are attached. The search
	 * handler only reads FieldView and FieldType when it is clicked, so by then they are filled.
	 */
	private void showConditionSearch(){		
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		View myDialogView = inflater.inflate(R.layout.myview_alertdialog_search,null);
		final Dialog dialog = new Dialog(mcontext,R.style.dialog);
		dialog.setContentView(myDialogView);
		dialog.show();
		((TextView)myDialogView.findViewById(org.litepal.R.id.title)).setText("搜索条件");
		LinearLayout bodyVG=(LinearLayout)myDialogView.findViewById(R.id.bodyVG);			
		bodyVG.removeAllViews();
		Button btn=(Button)myDialogView.findViewById(R.id.okbut);
		btn.setText("搜索");
		btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// FieldSql is a member that is cleared at each click, so only clauses from
				// this click are used.
				FieldSql.clear();
				for(int i=0;i<SearchFields.size();i++)
				{
					String f=SearchFields.get(i);
					String type=FieldType.get(f);
					// The type tests here mirror the ones used when the rows are built: a suffix
					// "text", a suffix "date" or "time", or exactly "select". A row is read the
					// same way it was made.
					if(type.toLowerCase().endsWith("text"))
					{
						LinearLayout lay=(LinearLayout) FieldView.get(f);
						// Hidden rows add no clause, and select rows are hidden when they have no
						// data.
						if(lay.getVisibility()!=View.GONE)
						{
							EditText edit=(EditText) lay.getChildAt(1);
							String value=edit.getText().toString();
							if(!TextUtils.isEmpty(value))
							{
								FieldSql.put(f, "_"+f+" like '%"+escapeSqlValue(value)+"%'");
							}
						}
						
					}else if(type.toLowerCase().endsWith("date")||type.toLowerCase().endsWith("time"))
					{
						LinearLayout lay=(LinearLayout) FieldView.get(f);
						if(lay.getVisibility()!=View.GONE)
						{
							// Index 2 is the start button, because indexes 0 and 1 are the title
							// and the start label.
							Button btn1=(Button) lay.getChildAt(2);
							String start=btn1.getText().toString();
							String sql1="";
							String sql2="";					
							if(!TextUtils.isEmpty(start))
							{
								// >= and <= compare strings, so the chosen start and end
								// values themselves match.
								sql1="_"+f+" >= '"+escapeSqlValue(start)+"'";
							}
							Button btn2=(Button) lay.getChildAt(4);
							String end=btn2.getText().toString();					
							if(!TextUtils.isEmpty(end))
							{
								sql2="_"+f+" <= '"+escapeSqlValue(end)+"'";					
							}
							// Either bound may be missing. If only the end value X is chosen for
							// field Day, the clause is just "_Day <= 'X'".
							if(!TextUtils.isEmpty(start)&&!TextUtils.isEmpty(end))
							{
								String sql=sql1+" and "+ sql2;
								FieldSql.put(f, sql);
							}
							else if(!TextUtils.isEmpty(start))
							{
								FieldSql.put(f, sql1);
							}
							else if(!TextUtils.isEmpty(end))
							{
								FieldSql.put(f, sql2);
							}					
						}
					}else if(type.equals("select"))
					{
						LinearLayout lay=(LinearLayout) FieldView.get(f);
						// A select field with an empty data source gets no row, so the lookup here
						// can be null.
						if(lay!=null&&lay.getVisibility()!=View.GONE)
						{
							Spinner spn=(Spinner)lay.getChildAt(1);
							String selected = spn.getSelectedItem().toString();
							String spindatasource=spn.getTag().toString();
							if(!TextUtils.isEmpty(spindatasource))
							{
								// When the spinner tag carries a data source name, the displayed
								// text is passed through app.getdataReplacer before it is escaped
								// and compared.
								selected = app.getdataReplacer(mcontext, spindatasource,
										selected, 0);
							}
							String sql="_"+f+" = '"+escapeSqlValue(selected)+"'";
							FieldSql.put(f, sql);
						}
					}
				}
				String sql="";
				// Clauses are joined in SearchFields order. Clauses for Name and Day give "_Name
				// like '%x%' and _Day >= 'a'". If no row is filled, the listener still receives an
				// empty string.
				for(int i=0;i<SearchFields.size();i++)
				{
					try{
						String fieldsql=FieldSql.get(SearchFields.get(i));
						if(fieldsql!=null)
						{
							if(!TextUtils.isEmpty(sql))
							{
								sql+=" and ";
							}
							sql+=FieldSql.get(SearchFields.get(i));
						}
					}catch(Exception e){
						
					}
				}
				System.out.println(sql);
				if(mListener!=null)
				{
					mListener.OnSQL(sql);
				}
				dialog.cancel();
			}
		});
		Button cancelbtn=(Button)myDialogView.findViewById(R.id.cancelbut);
		cancelbtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();					
			}
		});	
		// Resets the spinner indexes for this dialog, so spinner ids start at 0 and follow the
		// order of select fields in defineFields.
		spinnerIdCounter=0;
		SaveSpinner = new HashMap<String, View>();	
		SaveSpinnerRepName = new HashMap<Integer, String>();
		for(DefineFields s:defineFields)
		{			
			String fieldname=s.getName();
			boolean isindpend=false;
			// A definition gets a row only when its name appears in SearchFields. Rows therefore
			// follow defineFields order, while clauses follow SearchFields order.
			for(int j=0;j<SearchFields.size();j++)
			{
				if(SearchFields.get(j).equals(fieldname))
				{
					isindpend=true;
				}
			}
			if(isindpend)
			{
				String type=s.getType();
				FieldType.put(fieldname, type);
				if(type.toLowerCase().endsWith("text"))
				{
					FieldView.put(fieldname, EditTextView(fieldname, bodyVG, s.getTitle()));
				}else if(type.toLowerCase().endsWith("date")||type.toLowerCase().endsWith("time")){
					FieldView.put(fieldname, TimeView(fieldname,s.getTitle(),bodyVG,type));
				}
				else if(type.equals("select"))
				{
					// Select fields with an empty data source are skipped, and no row is added for
					// them.
					String spindatasource=s.getDataSource();
					if(!TextUtils.isEmpty(spindatasource))
					{
						// A non-empty result names a parent data source whose spinner must already
						// be in SaveSpinner, so it must come earlier in defineFields. The parent's
						// current selection, mapped through getdataReplacer, then filters this
						// field's data. An empty parent leaves the data empty.
						String replacer =app.ReplacerClass(mcontext, spindatasource);
						List<String> datasource=new ArrayList<String>();
						if(!TextUtils.isEmpty(replacer))
						{							
							Spinner spinner =(Spinner)((LinearLayout)SaveSpinner.get(replacer)).getChildAt(1);
							if(spinner.getCount()!=0){
								String selectedValue=spinner.getSelectedItem().toString();
								selectedValue = app.getdataReplacer(mcontext, replacer,selectedValue, 0);
								datasource = app.GetdataSource(mcontext, spindatasource, selectedValue);
							}							
						}else
						{
							datasource = app.GetdataSource(mcontext, spindatasource);
						}						
						View lay=SpinnerView(fieldname,bodyVG,s.getTitle(),datasource,spindatasource);
						Spinner spn=(Spinner)((LinearLayout)lay).getChildAt(1);						
						FieldView.put(fieldname, lay);
						// The id is this spinner's position in the chain, and onItemSelected uses
						// it to find the spinners after it.
						spn.setId(spinnerIdCounter);
						spn.setOnItemSelectedListener(this);
						// Keyed by data source, so a later field with the same data source
						// replaces the earlier entry.
						SaveSpinner.put(spindatasource, lay); 
						SaveSpinnerRepName.put(spinnerIdCounter++, spindatasource);
						// Rows with no data are hidden, so the search handler skips them.
						if(datasource.isEmpty())
						{
							lay.setVisibility(View.GONE);
						}
					}
				}				
			}			
		}
	}

	// 单引号转义，防止拼接到SQL中的输入破坏语句
	private static String escapeSqlValue(String value)
	{
		// For example, O'Neil becomes O''Neil.
		return value.replace("'", "''");
	}
	
	/**
	 * Maps a spinner id to its data source name. It is rebuilt each time the condition dialog
	 * opens.
	 */
	public HashMap<Integer,String> SaveSpinnerRepName;
	/**
	 * Maps a data source name to the row layout that holds its spinner.
	 */
	public HashMap<String,View> SaveSpinner;
	private int spinnerIdCounter=0; //spinnerの設定されたIdを記録
	
	/**
	 * Adds a bold label ending in a colon. The left margin is 10 for field titles and 25 for the
	 * start and end labels.
	 */
	public void TextViewTitle(LinearLayout bodyVG,String title,int left)
	{
		TextView tv=new TextView(mcontext);
		tv.setText(title+":");
		tv.setTextSize(15);
		tv.getPaint().setFakeBoldText(true); 
		tv.setTextColor(mcontext.getResources().getColor(R.color.black));									
		LinearLayout.LayoutParams TV_Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TV_Param.setMargins(left, 0, 10, 2);
		bodyVG.addView(tv, TV_Param);
	}
	/**
	 * Returns a vertical row with the title at index 0 and the EditText at index 1, and adds the
	 * row to bodyVG.
	 */
	public View EditTextView(String fieldname, LinearLayout bodyVG,String title)
	{
		LinearLayout vg=new LinearLayout(mcontext);
		vg.setOrientation(LinearLayout.VERTICAL);
		vg.removeAllViews();		
		TextViewTitle(vg, title, 10);		
		final EditText et=new EditText(mcontext);
		et.setTag(fieldname);		
		et.setMinLines(1);					
		et.setBackgroundResource(R.drawable.input);
		LinearLayout.LayoutParams ET_Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ET_Param.setMargins(10, 0, 10, 5);
		vg.addView(et,ET_Param);
		
		LinearLayout.LayoutParams VG_Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		VG_Param.setMargins(0, 0, 0, 5);		
		bodyVG.addView(vg, VG_Param);
		return vg;
	}
	/**
	 * Builds the title, the start label and button, and the end label and button, in that order,
	 * so the buttons sit at indexes 2 and 4. The buttons start with no text, so an unchosen bound
	 * stays empty and is left out of the search.
	 */
	public View TimeView(final String fieldname,String title, LinearLayout bodyVG,final String type)
	{
		LinearLayout timelayout=new LinearLayout(mcontext);
		timelayout.setTag(fieldname);
		timelayout.setOrientation(LinearLayout.VERTICAL);
		timelayout.removeAllViews();		
		TextViewTitle(timelayout, title, 10);			
		TextViewTitle(timelayout, "开始", 25);				
		final Button startButton=new Button(mcontext);
		startButton.setBackgroundResource(R.drawable.button_bg);
		startButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Passes true only when the type is exactly "date", ignoring case. The picker is
				// seeded with the button's current text and writes the chosen value back onto the
				// button.
				ChooseTime time=new ChooseTime(mcontext,type.toLowerCase().equals("date"));				
				time.SetTime(startButton.getText().toString());
				time.setOnChooseTimeHandle(new ChooseTime.OnChooseTimeHandle() {				
					@Override
					public void OnComeBackTime(String value) {
						startButton.setText(value);						
					}
				});
				time.show();					
			}
		});
		LinearLayout.LayoutParams B_Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		B_Param.setMargins(10, 0, 10, 5);
		timelayout.addView(startButton, B_Param);		
		
		TextViewTitle(timelayout, "结束", 25);
		final Button endButton=new Button(mcontext);
		endButton.setBackgroundResource(R.drawable.button_bg);
		endButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				ChooseTime time=new ChooseTime(mcontext,type.toLowerCase().equals("date"));				
				time.SetTime(endButton.getText().toString());
				time.setOnChooseTimeHandle(new ChooseTime.OnChooseTimeHandle() {				
					@Override
					public void OnComeBackTime(String value) {
						endButton.setText(value);						
					}
				});
				time.show();					
			}
		});
		timelayout.addView(endButton, B_Param);
		
		LinearLayout.LayoutParams VG_Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		VG_Param.setMargins(0, 0, 0, 5);		
		bodyVG.addView(timelayout, VG_Param);
		return timelayout;
	}
	/**
	 * The spinner's tag holds the data source name, which the search handler and the chain logic
	 * read back. The spinner sits at index 1 of the returned row.
	 */
	public View SpinnerView(String fieldname,LinearLayout bodyVG,String title,List<String> spinnerdata,String spinnerdatasource)
	{
		LinearLayout spinnerlayout=new LinearLayout(mcontext);
		spinnerlayout.setTag(fieldname);
		spinnerlayout.setOrientation(LinearLayout.VERTICAL);
		spinnerlayout.removeAllViews();
		
		TextViewTitle(spinnerlayout, title, 10);				
		final Spinner spinner=new Spinner(mcontext);
		spinner.setTag(spinnerdatasource);
		spinner.setBackgroundResource(R.drawable.select);
		ArrayAdapter<String> adapter=buildFirstList(spinnerdata,android.R.layout.simple_spinner_item);	
		adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
		spinner.setAdapter(adapter);	
		LinearLayout.LayoutParams S_Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		S_Param.setMargins(10, 0, 10, 5);
		spinnerlayout.addView(spinner, S_Param);		
		
		LinearLayout.LayoutParams VG_Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		VG_Param.setMargins(0, 0, 0, 5);		
		bodyVG.addView(spinnerlayout, VG_Param);
		return spinnerlayout;
	}
	/**
	 * Wraps the list in an ArrayAdapter with the given item layout. Both callers set the drop-down
	 * layout on the adapter afterwards.
	 */
	public ArrayAdapter<String> buildFirstList(List<String> datasource,int code)
	{
		return new ArrayAdapter<String>(mcontext, code,datasource);
	}
	/**
	 * The parent's id is its chain index. With three select spinners at ids 0, 1 and 2, a change
	 * in spinner 0 refills spinners 1 and 2, while a change in spinner 2 makes the loop start at 3
	 * and do nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int nextSpinnerId = parent.getId();
		System.out.println("ThisViewID>>>" + nextSpinnerId);
		int spinnercount = SaveSpinnerRepName.size();

		if (nextSpinnerId + 1 <= spinnercount) {
			nextSpinnerId = nextSpinnerId + 1;
		}
		System.out.println("Size>>>" + spinnercount + "StartNum>>"
				+ nextSpinnerId);
		// Ascending order ensures that a parent, which always has a lower id, is refilled before
		// its children read its selection.
		for (int i = nextSpinnerId; i < spinnercount; i++) {
			String spinnerdatasource = SaveSpinnerRepName.get(i);
			String replacername = app.ReplacerClass(mcontext,
					spinnerdatasource);
			if (!TextUtils.isEmpty(replacername)) {
				Spinner spin = (Spinner) ((LinearLayout) SaveSpinner
						.get(replacername)).getChildAt(1);
				List<String> spinnerData = new ArrayList<String>();
				if (spin.getCount() != 0) {
					String selectedValue = spin.getSelectedItem().toString();
					selectedValue = app.getdataReplacer(mcontext, replacername,
							selectedValue, 0);
					spinnerData = app.GetdataSource(mcontext,
							spinnerdatasource, selectedValue);
				}
				ArrayAdapter<String> adapter = buildFirstList(spinnerData,
						android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
				Spinner newSpin = (Spinner) ((LinearLayout) SaveSpinner
						.get(spinnerdatasource)).getChildAt(1);
				newSpin.setAdapter(adapter);
				// Spinners that become empty are hidden and those that regain data are shown
				// again, which decides whether the search handler reads them.
				if (spinnerData.isEmpty()) {
					SaveSpinner.get(spinnerdatasource).setVisibility(View.GONE);
				} else {
					SaveSpinner.get(spinnerdatasource)
							.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}

/*
 * Lays out a form's records as a grid of fixed-width cells, filling horizontal rows of columnNum
 * items inside inScrollViewLL. notifyDataSetChanged opens a new row, wraps fieldsValueForDisplay
 * in a LoadingDataBean with a random id, and passes it to AsynchRankLoading. The loader runs a
 * LoadingTask at once while fewer than maxThreads are counted as running, and parks the bean in
 * pendingData otherwise. Each finished or failed task lowers the counter and sends message 1 to
 * the handler, whose loadNext runs one parked bean. setAttribute sets the background from the
 * form's attribute bean.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.job.LoadingDataBean;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.cymevo.yd.MyApplication;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 集合显示控件
 */
public class CollectionForm extends ListForm {

    /**
     * Cells per row; when rowLayout holds this many children the row is full, and the next cell
     * opens a new one.
     */
    private int columnNum;
    private RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * The row currently being filled; addRow replaces it and LoadingTask adds cells to it.
     */
    private LinearLayout rowLayout;
    
    private AsynchRankLoading rankLoader;
    private LoadingDataBean loadingData;
    
    private AttributeBean formAttribute;
    
    /**
     * When true, each cell gets three quarters of its normal width.
     */
    protected boolean isAddLeftForm ;
    @Override
    protected void initForm() {
        super.initForm();
        // The loader is kept across repeated initForm calls, and with it its pending queue and
        // counter.
        if(rankLoader == null){
        	rankLoader = new AsynchRankLoading();
        }
        // A non-empty columnCount must be a decimal integer or parseInt throws
        // NumberFormatException; an empty value gives three columns.
        if (!TextUtils.isEmpty(columnCount)) {
            columnNum = Integer.parseInt(columnCount);
        } else {
            columnNum = 3;
        }

    }
    
    @Override
    protected void notifyDataSetChanged() {
        // A fresh row is opened on each refresh, so new cells never join a partly filled row from
        // an earlier load.
        addRow();
        
        loadingData = new LoadingDataBean();
        // The id is the key under which the bean waits in pendingData when the loader is busy.
        loadingData.setId(getUUID());
        loadingData.setTempFieldsValue(fieldsValueForDisplay);
        
        rankLoader.startLoading(loadingData,context);
        
    }
    
    public String getUUID(){
    	// Strips the four hyphens from the 36-character UUID by joining its 8-, 4-, 4-, 4- and
    	// 12-character groups, giving 32 hex characters; the bounds 0-8, 9-13, 14-18, 19-23 and 24
    	// on step over the hyphen positions.
    	String uuid = UUID.randomUUID().toString();
    	return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
      }
    
    private void addRow() {
    	// Each row is a full-width horizontal LinearLayout whose height wraps its cells; appending
    	// it to inScrollViewLL stacks the rows.
    	rowLayout = new LinearLayout(context);
    	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
    	LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	rowLayout.setLayoutParams(rowParams);
        inScrollViewLL.addView(rowLayout);
    }

   

    @Override
    protected void setAttribute() {
    	super.setAttribute();
    	
    	formAttribute = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, formName, "collectionform", "matrix");
      	
      	// White is the default, and a non-empty background string in the attribute bean replaces
      	// it; Color.parseColor throws IllegalArgumentException for a string it cannot parse.
      	parentLayout.setBackgroundColor(white);
      	
      	if(formAttribute != null){
      		if(!TextUtils.isEmpty(formAttribute.getBackGround())){
      			int color3 = Color.parseColor(formAttribute.getBackGround());
      			parentLayout.setBackgroundColor(color3);
      		}
      	}
    }
    
    
    class AsynchRankLoading{
        
        /**
         * Count of tasks started and not yet finished; it is raised before each run and lowered at
         * the end of LoadingTask.run on both its normal and exception paths.
         */
        public int runningThreads = 0; //线程当前运行堆

        public int maxThreads = 10; //线程堆最大运行容量
        
        /**
         * Beans waiting for a free slot, keyed by their id; a concurrent map allows the removal
         * made during the iteration in pollPending.
         */
        public Map<String, LoadingDataBean> pendingData = new ConcurrentHashMap<String, LoadingDataBean>();
        
        public Context context;
        
        public AsynchRankLoading(){
            
        }
        
        public void startLoading(LoadingDataBean loadingData,Context context){
            this.context = context;
            // run() is called directly, not through a Thread, so the task builds its views on the
            // caller's thread and finishes before startLoading returns.
            if(runningThreads < maxThreads){ 
                runningThreads ++ ;
                new LoadingTask(loadingData).run();
            } else {//线程已满，加入缓存
                Log.d("myThread", "线程已满，请等待");
                pendingData.put(loadingData.getId(), loadingData);
            }
            
        }
        
        public void loadNext(){  //由排序线程执行完毕调用，从缓存中取出线程执行
            
            // Takes at most one parked bean per finished task; an empty queue ends the chain.
            if(pendingData!=null && pendingData.size() > 0){
                runningThreads ++;//添加等待的线程
                new LoadingTask(pollPending()).run();
                
            }else{//无等待
                Log.d("myThread", "所有线程执行完毕");
            }
        }
        
        /**
         * Returns the first non-null entry met while iterating and removes it, or null when the
         * map is empty; ConcurrentHashMap iteration follows no insertion order, so beans are not
         * taken in the order they were parked.
         */
        public LoadingDataBean pollPending(){
        	LoadingDataBean loadingData = null;
            for (Map.Entry<String, LoadingDataBean> entry : pendingData.entrySet()) {
            	loadingData = entry.getValue();
            	if(loadingData != null){
            		pendingData.remove(loadingData.getId()); 
                    break;
            	}
            }
            return loadingData; 
        }

        public class LoadingTask implements Runnable{
        	
            private LoadingDataBean loadingData;

            public LoadingTask(LoadingDataBean loadingData) {
                this.loadingData = loadingData;
            }

            @Override
            public void run() {
                Log.d("myThread", "线程" + runningThreads + "开启,最大线程数：" + maxThreads);
                
                try {
                
                    Log.i("threadTimeCollection", "-start-" + System.currentTimeMillis());
                    
                    for (int i = 0; i < loadingData.getTempFieldsValue().size(); i++) {
                        
                        // The check comes before the cell is made, so a full row is replaced by a
                        // new empty one. Example: with 3 columns, records 0 to 2 fill the first
                        // row and record 3 opens the second.
                        if(rowLayout.getChildCount() == columnNum){
                        	addRow();
                        }

                        // rowCount caps the children of inScrollViewLL, and the check follows
                        // addRow, so the row just opened counts. Example: rowCount 2, 3 columns
                        // and only rows in inScrollViewLL: record 6 opens a third row, 3 exceeds
                        // 2, and the loop stops with six cells shown.
                        if(!TextUtils.isEmpty(rowCount) && inScrollViewLL.getChildCount() > Integer.parseInt(rowCount)){
                        	break;
                        }
                        
                        MyApp.positionInAdapter = i ;
                        
                        final RelativeLayout item;
                        item = new RelativeLayout(context);
                        
                        
                       
                        if(isAddLeftForm){
                       	 // The width is element 0 of getApplicationSize divided by the column
                       	 // count: 1080 with 3 columns gives 360, or 3*1080/(4*3) = 270 when
                       	 // isAddLeftForm is set.
                       	 itemLayoutParams = new RelativeLayout.LayoutParams(3*MyApp.getApplicationSize(context)[0]/ (4*columnNum) , RelativeLayout.LayoutParams.WRAP_CONTENT);
                        }else {
                         itemLayoutParams = new RelativeLayout.LayoutParams(MyApp.getApplicationSize(context)[0] / columnNum , RelativeLayout.LayoutParams.WRAP_CONTENT);

						}
                        
                        
                        item.setLayoutParams(itemLayoutParams);

                        // sdv is assigned before the addItem calls below, so it holds this record
                        // while they run.
                        sdv = loadingData.getTempFieldsValue().get(i);

                        List<DefineFields> dfListToTemp;
                        
                        // Online forms use dfBeanListToShow and offline forms
                        // dfBeanListForListView; each definition goes to addItem with its index.
                        if (isOnline) {
                            dfListToTemp = dfBeanListToShow;
                        } else {
                            dfListToTemp = dfBeanListForListView;
                        }

                        for (int j = 0; j < dfListToTemp.size(); j++) {
                            addItem(item, dfListToTemp.get(j), j);
                        }

                        MyApp.nowBottomPosition = 0;

                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The record is looked up by view when the item is clicked, so the
                                // entry stored in layoutValueMap below must exist by then.
                                SaveDatafieldsValue sdv = layoutValueMap.get(item);
                                clickItem(sdv, formName);
                            }
                        });

                        // Binds the cell to its record so the click listener can recover it; the
                        // map is keyed by the view instance.
                        layoutValueMap.put(item, loadingData.getTempFieldsValue().get(i));
                        
                        rowLayout.addView(item);
                        
                    }// for
                    Log.i("threadTimeCollection", "-end-" + System.currentTimeMillis());
                    Log.d("myThread", "执行完毕，检查列队");
                    // The slot is released and the queue checked only after all cells are added.
                    // The catch block does the same, so a failure still lets parked beans run,
                    // although it drops the remaining cells of that bean.
                    runningThreads--;
                    handler.sendEmptyMessage(1);
                    
                } catch (Exception e) {
                    Log.d("myThread", "异常：" + e.getMessage());
                    runningThreads--;
                    handler.sendEmptyMessage(1);
                }

            }

        }// thread class
        
        /**
         * Created without a Looper argument, so it posts to the thread that constructed the
         * loader; only message 1 is handled, and it calls loadNext.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    loadNext();
                    break;
                }
            }
            
            
            
        };
        
    }
    
    
}

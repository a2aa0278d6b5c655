/*
 * Base Activity whose onCreate removes the title bar and then calls four abstract hooks in a fixed
 * order: loadView, findClass, findView, initView. Subclasses put the layout in place in loadView,
 * usually through loadRes, so the later hooks can look up views. findTopView wires a shared header
 * whose left and right containers route clicks through onClick to onLeft and onRight, and both
 * close the Activity by default. The list item click and long-press handlers are no-op defaults
 * that subclasses may override.
 */
package com.pellaDex.control.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.yd.R;

/**
 * 基类
 */
public abstract class BActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener{
    protected RelativeLayout leftRL,rightRL;
    protected TextView topTV,leftTV,rightTV;//右边TextView
    protected ImageView rightIV;//右边图标

    /**
     * 查找类
     */
    protected abstract void findClass();
    /**
     * 找到窗口
     */
    protected abstract void findView();
    /**
     *初始化窗口
     */
    protected abstract void initView();
    /**
     * 加载视图
     */
    protected abstract void loadView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before any content view is set, so this must stay
        // ahead of loadView, which is where the layout gets loaded.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不要标题栏
        // The layout is loaded first so that findView and initView can resolve views by id.
        loadView();
        findClass();
        findView();
        initView();
    }

    /**
     * 加载资源
     */
    protected void loadRes(int resId){
        setContentView(resId);
    }

    /**
     * 实例化头部布局
     */
    protected void findTopView(){
        // This needs the loaded layout to contain all six header ids; findViewById returns null
        // for a missing id, and the setOnClickListener calls below would then throw a
        // NullPointerException.
        leftRL = (RelativeLayout)findViewById(R.id.leftRL);
        rightRL = (RelativeLayout)findViewById(R.id.rightRL);
        topTV = (TextView)findViewById(R.id.topTV);
        leftTV = (TextView)findViewById(R.id.leftTV);
        rightTV = (TextView)findViewById(R.id.rightTV);
        rightIV = (ImageView)findViewById(R.id.rightIV);
        leftRL.setOnClickListener(this);
        rightRL.setOnClickListener(this);
    }

    /**
     * 初始化头部布局
     */
    protected void initTopView(){

    }

    /**
     * 左边按钮实现方法
     */
    protected void onLeft(){
        finish();
    }

    /**
     * 右边按钮实现方法
     */
    protected void onRight(){
        finish();
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        // Only the two header containers are handled; clicks from any other view with this
        // listener do nothing.
        switch(v.getId()){
            case R.id.leftRL:onLeft();break;
            case R.id.rightRL:onRight();break;
        }
    }

    /**
     * 子项单击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 子项长按
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed, so normal click handling can still
        // follow.
        return false;
    }
}

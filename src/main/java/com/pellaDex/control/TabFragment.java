/*
 * Builds its view once from the map passed to setData. ControlDataUtils turns that map into
 * modelList, and CommandCenter composes the view from the list. The view is cached in rootView and
 * reused when the fragment's view is recreated, so setData must be called before the first
 * onCreateView.
 */
package com.pellaDex.control;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.utils.ControlDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabFragment extends Fragment {

    public void setData(Map<String, Object> data){
        this.data = data;
    }

    private Map<String, Object> data;
    private ArrayList<HashMap<String, Object>> modelList;

    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Data set after the first build does not reach the cached view.
        if (rootView == null) {

            // 编译数据集合
            modelList = new ControlDataUtils().getCopModelMap(data,getActivity(), this);

            rootView = CommandCenter.compositeTemplate(getActivity(),modelList);
        }

        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，否则会发生rootView已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }
}

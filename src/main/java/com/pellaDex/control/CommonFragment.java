/*
 * Fragment that builds its view from a map passed in its arguments, using ControlDataUtils and
 * CommandCenter. It rebuilds that view when onFragmentRefresh is called. On detach it clears the
 * support Fragment's private child fragment manager by reflection, and on resume and pause it
 * caches the current PositionText and Battery instances.
 */
package com.pellaDex.control;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.interfaces.OnCommonFragmentListener;
import com.pellaDex.utils.ControlDataUtils;
import com.pellaDex.utils.SerializableHashMap;
import com.pellaDex.viewtype.Battery;
import com.pellaDex.viewtype.PositionText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonFragment extends Fragment implements OnCommonFragmentListener {

    protected View rootView;

    private ArrayList<HashMap<String, Object>> copModelList;
    private Map<String, Object> data;
    private PositionText positionText;
    private Battery battery;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must carry a SerializableHashMap under the key "data"; otherwise this line
        // throws.
        data = ((SerializableHashMap) getArguments().get("data")).getMap();
        ControlDataUtils dataUtils = new ControlDataUtils();
        // The fragment itself is passed along with the data, and the resulting list is kept for
        // rebuilding on refresh.
        copModelList = dataUtils.getCopModelMap(data, getActivity(), this);
        rootView = CommandCenter.compositeTemplate(getActivity(), copModelList);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Sets the private field mChildFragmentManager to null after detach. If the support
            // library lacks that field, the exception is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the static instances current at this point in the lifecycle.
        positionText = PositionText.instance;
        battery = Battery.instance;
    }

    @Override
    public void onPause() {
        super.onPause();
        positionText = PositionText.instance;
        battery = Battery.instance;
    }

    @Override
    public void onFragmentRefresh() {
        // Assumes the root returned by CommandCenter is a LinearLayout. Its children are replaced
        // by a single new tree built from the same copModelList.
        LinearLayout linearLayout = (LinearLayout) rootView;
        linearLayout.removeAllViews();
        linearLayout.addView(CommandCenter.compositeTemplate(getActivity(), copModelList));
    }
}

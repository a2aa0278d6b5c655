// Stand-in for the yyydjk DropDownMenu library's com.yyydjk.library.DropDownMenu (tab bar with drop-down panels).
package com.yyydjk.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs above a content view. Tapping a tab drops its panel down over the content, with a
 * dimmed mask behind it; tapping the same tab or the mask closes it again. setTabText renames the
 * tab whose panel is open.
 */
public class DropDownMenu extends LinearLayout {

    private static final int TAB_COLOR = 0xFF333333;
    private static final int OPEN_TAB_COLOR = 0xFF1E88E5;

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View mask;
    private final FrameLayout panels;
    private int openTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mask = new View(context);
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        panels = new FrameLayout(context);
        panels.setVisibility(GONE);
    }

    /** One tab per title, opening the panel view at the same index; contentView fills the rest. */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        tabBar.removeAllViews();
        panels.removeAllViews();
        container.removeAllViews();
        openTab = -1;
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextColor(TAB_COLOR);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openTab == index) {
                        closeMenu();
                    } else {
                        openMenu(index);
                    }
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        for (int i = 0; i < popupViews.size(); i++) {
            View panel = popupViews.get(i);
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            panel.setVisibility(GONE);
            panels.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        container.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(panels, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void openMenu(int index) {
        for (int i = 0; i < panels.getChildCount(); i++) {
            panels.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == index ? OPEN_TAB_COLOR : TAB_COLOR);
        }
        panels.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        openTab = index;
    }

    /** Renames the tab whose panel is open; does nothing when none is open. */
    public void setTabText(String text) {
        if (openTab >= 0 && openTab < tabBar.getChildCount()) {
            ((TextView) tabBar.getChildAt(openTab)).setText(text);
        }
    }

    public void closeMenu() {
        if (openTab >= 0 && openTab < tabBar.getChildCount()) {
            ((TextView) tabBar.getChildAt(openTab)).setTextColor(TAB_COLOR);
        }
        panels.setVisibility(GONE);
        mask.setVisibility(GONE);
        openTab = -1;
    }

    public boolean isShowing() {
        return openTab >= 0;
    }
}

// Stand-in for the XhsEmoticonsKeyboard library's sj.keyboard.widget.FuncLayout (panel area under the chat input).
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the keyboard's function panels (emoticons, menu...) under one key each and shows at most
 * one of them. Showing one tells the OnFuncKeyBoardListeners its height; hiding tells them it closed.
 */
public class FuncLayout extends LinearLayout {

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<>();
    private int shownKey = Integer.MIN_VALUE;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addFuncView(int key, View view) {
        funcViews.put(key, view);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        listeners.add(listener);
    }

    /** Shows the panel under key, or hides it if it is already shown. */
    public void toggleFuncView(int key) {
        if (shownKey == key) {
            hideAllFuncView();
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        View shown = funcViews.get(key);
        shownKey = shown != null ? key : Integer.MIN_VALUE;
        if (shown != null) {
            shown.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            for (OnFuncKeyBoardListener l : listeners) {
                l.OnFuncPop(shown.getMeasuredHeight());
            }
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        if (shownKey != Integer.MIN_VALUE) {
            shownKey = Integer.MIN_VALUE;
            for (OnFuncKeyBoardListener l : listeners) {
                l.OnFuncClose();
            }
        }
    }

    public boolean isFuncShown() {
        return shownKey != Integer.MIN_VALUE;
    }
}

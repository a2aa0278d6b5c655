// Stand-in for BasePopup 1.x's razerdp.basepopup.BasePopupWindow (popup base class), built on android.widget.PopupWindow.
package razerdp.basepopup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * A full-window popup whose content comes from onCreatePopupView, made in the constructor so that
 * subclasses can look up its views right after super(). A tap on getClickToDismissView(), on the
 * back key or outside closes it. On show, initShowAnimation() runs on initAnimaView(), or on the
 * whole content when that is null.
 */
public abstract class BasePopupWindow {

    private final Activity context;
    private final View popupView;
    private final PopupWindow popupWindow;
    private boolean showAtDown;

    public BasePopupWindow(Activity context) {
        this.context = context;
        popupView = onCreatePopupView();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /** The content view; usually createPopupById(layout). */
    public abstract View onCreatePopupView();

    /** The view the show animation runs on; null means the whole content. */
    public abstract View initAnimaView();

    /** A view that closes the popup when tapped, or null. */
    public abstract View getClickToDismissView();

    /** The animation run when the popup shows, or null for none. */
    protected abstract Animation initShowAnimation();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    /** Vertical slide from fromY to toY pixels, lasting duration milliseconds. */
    protected Animation getTranslateAnimation(int fromY, int toY, int duration) {
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(duration);
        return animation;
    }

    /** true puts the content at the bottom of the window, false centres it. */
    public void setShowAtDown(boolean showAtDown) {
        this.showAtDown = showAtDown;
    }

    public void showPopupWindow() {
        popupWindow.showAtLocation(context.getWindow().getDecorView(),
                showAtDown ? Gravity.BOTTOM : Gravity.CENTER, 0, 0);
        Animation animation = initShowAnimation();
        if (animation != null) {
            View animaView = initAnimaView();
            (animaView != null ? animaView : popupView).startAnimation(animation);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public Activity getContext() {
        return context;
    }
}

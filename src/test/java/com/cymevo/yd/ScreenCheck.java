package com.cymevo.yd;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user sees of a laid-out window: each control that is 0 px or clipped away, reaches past
 * the screen's sides, lies under another view, has the colour of its background, or is a key with
 * neither word nor image; and a tap by touch at a control's middle, as a finger gives it.
 */
public class ScreenCheck {
    private static long lastTap;

    /** The faults of the shown controls (texts, images, keys, inputs) under root, one line each. */
    public static List<String> faults(View root) {
        List<View> order = drawOrderOf(root);
        List<String> out = new ArrayList<>();
        for (View v : order) {
            if (!isControl(v)) continue;
            String fault = fault(root, v, order);
            if (fault != null) out.add(fault + ": " + describe(v));
        }
        return out;
    }

    private static String fault(View root, View v, List<View> order) {
        if (v.getWidth() == 0 || v.getHeight() == 0) return "0 px";
        Rect shown = new Rect();
        if (!v.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            return scroller(v) != null ? null : "clipped away";
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        if ((at[0] < 0 || at[0] + v.getWidth() > root.getWidth()) && !inside(v, HorizontalScrollView.class)) {
            return "past the screen's side";
        }
        View over = cover(v, shown, order);
        if (over != null) return "under " + describe(over);
        Integer behind = background(v);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && behind != null
                && contrast(((TextView) v).getCurrentTextColor(), behind) < 1.5) {
            return "text in its background's colour";
        }
        if (v.isClickable() && !(v instanceof TextView) && !(v instanceof ViewGroup)
                && v.getBackground() == null && !(v instanceof ImageView && ((ImageView) v).getDrawable() != null)) {
            return "key without word or image";
        }
        return null;
    }

    /** A text with words, an image, an input or a key, shown (it and every parent VISIBLE). */
    private static boolean isControl(View v) {
        if (!v.isShown()) return false;
        if (v instanceof TextView) return ((TextView) v).getText().length() > 0 || v.isClickable() || ((TextView) v).isTextSelectable()
                || v instanceof android.widget.EditText;
        if (v instanceof ImageView) return ((ImageView) v).getDrawable() != null || v.isClickable();
        return !(v instanceof ViewGroup) && v.isClickable();
    }

    /** The view drawn later than v (not v's parent or child) that hides v's middle, if any. */
    private static View cover(View v, Rect shown, List<View> order) {
        int x = shown.centerX(), y = shown.centerY();
        for (int i = order.indexOf(v) + 1; i < order.size(); i++) {
            View o = order.get(i);
            if (isAncestor(v, o) || isAncestor(o, v) || !shownAt(o, x, y)) continue;
            Drawable bg = o.getBackground();
            boolean opaque = bg != null && !(bg instanceof ColorDrawable && Color.alpha(((ColorDrawable) bg).getColor()) == 0);
            if (opaque || o.isClickable() || isControl(o)) return o;
        }
        return null;
    }

    private static boolean shownAt(View o, int x, int y) {
        if (!o.isShown()) return false;
        Rect r = new Rect();
        return o.getGlobalVisibleRect(r) && r.contains(x, y);
    }

    /** The colour behind v: the nearest background of it or its parents, if a plain colour. */
    private static Integer background(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            Drawable bg = p.getBackground();
            if (bg instanceof ColorDrawable && Color.alpha(((ColorDrawable) bg).getColor()) < 200) continue;
            if (bg != null) return bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : null;
        }
        return Color.WHITE;
    }

    private static double contrast(int a, int b) {
        double la = luminance(a) + 0.05, lb = luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    private static double luminance(int c) {
        double[] rgb = {Color.red(c) / 255.0, Color.green(c) / 255.0, Color.blue(c) / 255.0};
        for (int i = 0; i < 3; i++) {
            rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
    }

    private static View scroller(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p instanceof android.support.v4.widget.NestedScrollView
                    || p instanceof android.support.v7.widget.RecyclerView
                    || p instanceof android.support.v4.view.ViewPager) {
                return (View) p;
            }
        }
        return null;
    }

    private static boolean inside(View v, Class<?> cls) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (cls.isInstance(p)) return true;
        }
        return false;
    }

    private static boolean isAncestor(View a, View b) {
        for (Object p = b.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == a) return true;
        }
        return false;
    }

    private static void drawOrder(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) drawOrder(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static String describe(View v) {
        String id = "";
        if (v.getId() > 0) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "#" + v.getId();
            }
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + text
                + " [" + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + "]";
    }

    /**
     * Taps v by touch at its middle, as a finger does: scrolled into view first, it must show there
     * with size and lie on the screen; the touch goes to the window, which hands it to whatever is
     * on top at that point. It comes a second after the tap before (the app drops a tap within a
     * second, by the wall clock, of the one it last let through).
     */
    public static void tap(View v) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1000 - System.currentTimeMillis()));
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View root = v.getRootView();
        String fault = fault(root, v, drawOrderOf(root));
        if (fault != null) throw new AssertionError(fault + ": " + describe(v));
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        float x = shown.centerX() - rootAt[0], y = shown.centerY() - rootAt[1];
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        root.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
        down.recycle();
        up.recycle();
        lastTap = System.currentTimeMillis();
    }

    private static List<View> drawOrderOf(View root) {
        List<View> order = new ArrayList<>();
        drawOrder(root, order);
        return order;
    }
}

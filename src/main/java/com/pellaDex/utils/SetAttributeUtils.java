/*
 * Applies layout attributes from an AttributeBean to a View placed in a RelativeLayout: size,
 * background, parent alignment, margins and relations to a reference sibling. getInstance returns
 * one shared instance and records the screen size used for fractional values such as "1/3". While
 * setAttribute computes margins, parseHorizontal and parseVertical queue relation codes in list;
 * setAttribute then turns them into rules against the child chosen through
 * MyApplication.idAndView. For a MultiPwd view, setView must be called before setAttribute so the
 * next parsed top margin gets extra space. lastLeftMargin carries the left margin into a top value
 * of "-1".
 */
package com.pellaDex.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.AttributeBean;
import com.pellaDex.viewtype.MultiPwd;
import com.pellaDex.viewtype.ParentView;
import com.cymevo.yd.MyApplication;

import java.util.ArrayList;

public class SetAttributeUtils {


    /**
     * Queued relation codes: 1 = ALIGN_LEFT (left starts with "="), 2 = ALIGN_TOP (top starts with
     * "="), 3 = RIGHT_OF (left starts with "+"), 4 = BELOW (top starts with "+"). The list is
     * shared across calls and is cleared on the null-layout path and after rules are applied.
     */
    private ArrayList<Integer> list = new ArrayList<>();
    private int requestCode = 0;

    private SetAttributeUtils() {
    }

    private static SetAttributeUtils instance;
    /**
     * Set only on the first getInstance call. Contexts passed in later do not update the width or
     * height.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Replaced by 6% of screenHeight before it is used in parseVertical.
     */
    private static int topBarHeight = 100;

    /**
     * One-shot flag. setView sets it, and the next parseVertical call with a non-empty top
     * consumes and clears it.
     */
    private static boolean isMultiPwd;


    /**
     * Uses double-checked locking. The width and height come from two separate getApplicationSize
     * calls on the application context, which must be a MyApplication or the cast fails.
     */
    public static SetAttributeUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SetAttributeUtils.class) {
                if (instance == null) {

                    instance = new SetAttributeUtils();
                    //获取屏幕分辨率
                    screenWidth = ((MyApplication) context.getApplicationContext()).getApplicationSize(context)[0];
                    screenHeight = ((MyApplication) context.getApplicationContext()).getApplicationSize(context)[1];
                }
            }
        }

        return instance;
    }

    /**
     * The left margin most recently parsed by setAttribute. A top value of "-1" reads it and then
     * resets it to 0.
     */
    private static int lastLeftMargin;


    /**
     * 设置控件属性
     *
     * @param view
     * @param parentView
     * @param attributeBean
     */
    public void setAttribute(View view, ParentView parentView, AttributeBean attributeBean) {
        // With a null layout, the view only receives layout params and is not added to any parent.
        setAttribute(null, view, parentView, attributeBean);
    }

    public void setAttribute(RelativeLayout relativeLayout, View view, ParentView parentView, AttributeBean attributeBean) {
        Log.i("setAttribute", "-start-" + System.currentTimeMillis());
        try {
            //设置宽高，需要动态之后换算
            int[] wh = getWH(attributeBean);
            int width = wh[0];
            int height = wh[1];


            // A plain color is used when neither a radius nor a border is given; otherwise a
            // GradientDrawable is built. Missing parts are passed as 0, which setRadioBack skips.
            // For example, radius "8" with background "#FFFFFF" gives radius 8, a white fill and
            // no stroke.
            if (TextUtils.isEmpty(attributeBean.getCornerradius()) && TextUtils.isEmpty(attributeBean.getBordercolor())) {
                if (!TextUtils.isEmpty(attributeBean.getBackGround())) {
                    view.setBackgroundColor(Color.parseColor(attributeBean.getBackGround()));//背景色
                }
            } else {
                setRadioBack(view, !TextUtils.isEmpty(attributeBean.getCornerradius()) ? Integer.parseInt(attributeBean.getCornerradius()) : 0, !TextUtils.isEmpty(attributeBean.getBordercolor()) ? Color.parseColor(attributeBean.getBordercolor()) : 0, !TextUtils.isEmpty(attributeBean.getBackGround()) ? Color.parseColor(attributeBean.getBackGround()) : 0);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            // Parent alignment rules are added before the margins and sibling relations.
            getParent(attributeBean, layoutParams);


            if (relativeLayout == null) {
                // The left value is parsed twice, once for lastLeftMargin and once for setMargins,
                // so a "+" or "=" prefix queues its code twice. Adding the same rule twice has the
                // same effect as adding it once. The setMargins arguments are evaluated left to
                // right, so a top of "-1" sees this left margin.
                lastLeftMargin = parseHorizontal(relativeLayout, attributeBean.getLeft());
                layoutParams.setMargins(parseHorizontal(relativeLayout, attributeBean.getLeft()),
                        parseVertical(relativeLayout, attributeBean.getTop()),
                        parseHorizontal(relativeLayout, attributeBean.getRight()),
                        parseVertical(relativeLayout, attributeBean.getBottom()));//距离的属性

                view.setLayoutParams(layoutParams);
                // There is no reference view on this path, so queued codes are dropped here and
                // cannot attach to the next view.
                list.clear();
                return;
            } else {

                lastLeftMargin = parseHorizontal(relativeLayout, attributeBean.getLeft());
                layoutParams.setMargins(parseHorizontal(relativeLayout, attributeBean.getLeft()),
                        parseVertical(relativeLayout, attributeBean.getTop()),
                        parseHorizontal(relativeLayout, attributeBean.getRight()),
                        parseVertical(relativeLayout, attributeBean.getBottom()));//距离的属性
                //设置关联属性
                //先判断标识位和内部是否多于1，如果等于表示是头部必须在父控件处理
                if (!MyApplication.isHasAttribute && relativeLayout.getChildCount() >= 1) {
                    // The reference child's index comes from idAndView under "viewKey". If the key
                    // is missing, unboxing throws NullPointerException, which the
                    // NumberFormatException catch below does not handle.
                    View referView = relativeLayout.getChildAt(MyApplication.idAndView.get("viewKey"));
                    if (referView != null) {
                        // With no queued codes, the view goes below the reference by default.
                        // Returning early skips the end log, but the finally block still runs.
                        if (list.size() == 0) {
                            layoutParams.addRule(RelativeLayout.BELOW, referView.getId());//默认放在参照控件下方
                            view.setLayoutParams(layoutParams);
                            relativeLayout.addView(view);
                            return;
                        } else {
                            for (Integer i : list) {
                                if (i == 1) {
                                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, referView.getId());
                                } else if (i == 2) {
                                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, referView.getId());
                                } else if (i == 3) {
                                    layoutParams.addRule(RelativeLayout.RIGHT_OF, referView.getId());
                                } else if (i == 4) {
                                    layoutParams.addRule(RelativeLayout.BELOW, referView.getId());
                                }
                            }
                            list.clear();
                        }
                    }

                }
                // When the reference child is null or relations are skipped, the queued codes
                // remain in list and apply to the next view that reaches the relation step.
                view.setLayoutParams(layoutParams);
                relativeLayout.addView(view);
            }

        } catch (NumberFormatException e) {
            // Only number-parse failures from sizes or margins are caught. In that case the view
            // gets no new layout params and is not added.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns, so a true isHasAttribute affects
            // only one call.
            MyApplication.isHasAttribute = false;
        }
        Log.i("setAttribute", "-end-" + System.currentTimeMillis());
    }


    /**
     * A value of 0 means "not set" for each argument, so a fully transparent color (0) is also
     * skipped. The stroke is 1 pixel wide.
     */
    public void setRadioBack(View view, int radius, int strokeColor, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();//创建drawable  
        if (solidColor != 0) {
            drawable.setColor(solidColor);//设置圆角内容颜色
        }
        if (radius != 0) {
            drawable.setCornerRadius(radius);//设置圆角半径
        }
        if (strokeColor != 0) {
            drawable.setStroke(1, strokeColor);//设置描边的粗细和颜色
        }
        view.setBackground(drawable);
    }

    /**
     * Both width and height must be non-empty; otherwise both are WRAP_CONTENT. The code "0" means
     * wrap, "1" means match parent, "a/b" means a fraction of the screen, and any other value is a
     * pixel count. A height of "-1" copies the computed width, giving a square, or WRAP_CONTENT
     * when width is "0".
     */
    public int[] getWH(AttributeBean attributeBean) {
        int width, height;
        String rawHeight = attributeBean.getHeight();
        String rawWidth = attributeBean.getWidth();

        //设置宽度（仅在设置了高度时解析宽度）
        if (!TextUtils.isEmpty(rawHeight) && !TextUtils.isEmpty(rawWidth)) {
            switch (rawWidth) {
                case "0":
                    width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    break;
                case "1":
                    width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    if (rawWidth.contains("/")) {
                        String[] block = rawWidth.split("/");
                        //所占的份数
                        int w1 = Integer.parseInt(block[0]);
                        int w2 = Integer.parseInt(block[1]);
                        // Multiplying before dividing keeps integer precision. For example, "2/3"
                        // at screenWidth 1080 gives 2160 / 3 = 720.
                        width = screenWidth * w1 / w2;
                    } else {
                        width = Integer.parseInt(rawWidth);
                    }
                    break;
            }
        } else {
            width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        //设置高度（仅在设置了宽度时解析高度）
        if (!TextUtils.isEmpty(rawWidth) && !TextUtils.isEmpty(rawHeight)) {
            switch (rawHeight) {
                case "0":
                    height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    break;
                case "1":
                    height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    break;
                case "-1":
                    height = width;
                    break;
                default:
                    if (rawHeight.contains("/")) {
                        String[] block = rawHeight.split("/");
                        //所占的份数
                        int h1 = Integer.parseInt(block[0]);
                        int h2 = Integer.parseInt(block[1]);
                        height = screenHeight * h1 / h2;
                    } else {
                        height = Integer.parseInt(rawHeight);
                    }
                    break;
            }
        } else {
            height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        return new int[]{width, height};
    }

    /**
     * Codes 1–9 follow a 3×3 grid read row by row: 1 is top-left, 5 is centered and 9 is
     * bottom-right. Empty or other values add no rule.
     */
    public void getParent(AttributeBean attributeBean, RelativeLayout.LayoutParams layoutParams) {
        //设置父控件
        if (!TextUtils.isEmpty(attributeBean.getInParent())) {
            switch (attributeBean.getInParent()) {
                case "1":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case "2":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case "3":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case "4":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case "5":
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case "6":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case "7":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case "8":
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case "9":
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
            }
        }
    }

    /**
     * Uses the same grid numbering but handles only the edge-middle and center cells (2, 4, 5, 6,
     * 8). Any other code returns 0, meaning no gravity, and a null code throws
     * NullPointerException at the switch.
     */
    public int analyseGravity(String gravityNO) {
        int attribute = 0;
        switch (gravityNO) {
            case "2":
                attribute = Gravity.TOP;
                break;
            case "4":
                attribute = Gravity.LEFT;
                break;
            case "5":
                attribute = Gravity.CENTER;
                break;
            case "6":
                attribute = Gravity.RIGHT;
                break;
            case "8":
                attribute = Gravity.BOTTOM;
                break;
            default:
        }
        return attribute;
    }


    /**
     * 自动匹配左控间关系
     *
     * @param relativeLayout
     * @param analyseLeft
     * @return
     */
    private int parseHorizontal(RelativeLayout relativeLayout, String analyseLeft) {
        //如果为空，默认0
        int leftMargin = 0;
        // A "+" prefix queues RIGHT_OF (3) and an "=" prefix queues ALIGN_LEFT (1); replace
        // removes every such character, not just the first. Any other value only sets the margin,
        // and "0" or empty gives 0 with nothing queued. For example, "+1/10" at width 1080 gives a
        // margin of 108 and queues code 3.
        if (!TextUtils.isEmpty(analyseLeft) && !analyseLeft.equals("0") && !TextUtils.isEmpty(analyseLeft)) {
            if (analyseLeft.startsWith("+")) {
                analyseLeft = analyseLeft.replace("+", "");
                leftMargin = parseWidthValue(analyseLeft);
                list.add(3);
            } else if (analyseLeft.startsWith("=")) {
                analyseLeft = analyseLeft.replace("=", "");
                leftMargin = parseWidthValue(analyseLeft);
                list.add(1);
            } else {
                leftMargin = parseWidthValue(analyseLeft);
            }
        }

        return leftMargin;
    }

    /**
     * "0" gives 0, and "-1" takes lastLeftMargin. An "=" prefix queues ALIGN_TOP (2) and a "+"
     * prefix queues BELOW (4). For "+", the margin is parsed from the value with the sign still
     * on, which Integer.parseInt accepts; for example, "+20" gives 20 and queues 4.
     */
    private int parseVertical(RelativeLayout relativeLayout, String analyseTop) {
        int topMargin = 0;
        if (!TextUtils.isEmpty(analyseTop)) {
            if (analyseTop.equals("0") || TextUtils.isEmpty(analyseTop)) {
                topMargin = 0;
            } else if (analyseTop.equals("-1")) {
                topMargin = lastLeftMargin;
                lastLeftMargin=0;
            } else {

                //如果包含+需要作特殊处理
                if (analyseTop.startsWith("+")) {
                    // The value returned here is discarded; the margin comes from the else branch
                    // below.
                    parseHeightValue(analyseTop.replace("+", ""));
                    list.add(4);
                }
                if (analyseTop.startsWith("=")) {
                    analyseTop = analyseTop.replace("=", "");
                    topMargin = parseHeightValue(analyseTop);
                    list.add(2);
                } else {
                    topMargin = parseHeightValue(analyseTop);
                }
            }

            //MultiPwd 控件需额外预留顶部间距
            if (isMultiPwd) {
                // For example, screenHeight 1920 adds 1920 × 6 / 100 = 115 pixels. An empty top
                // leaves the flag set for a later call.
                topBarHeight = screenHeight * 6 / 100;
                topMargin += topBarHeight;
                isMultiPwd = false;
            }

        }
        return topMargin;
    }

    /**
     * 解析宽度占比
     *
     * @param analyseLeft
     * @return
     */
    private int parseWidthValue(String analyseLeft) {
        // "a/b" gives screenWidth × a / b, and any other value is read as whole pixels. A "b" of
        // "0" throws ArithmeticException, which setAttribute does not catch.
        int widthValue;
        if (analyseLeft.contains("/")) {
            String[] block = analyseLeft.split("/");
            //所占的份数
            int w1 = Integer.parseInt(block[0]);
            int w2 = Integer.parseInt(block[1]);
            widthValue = screenWidth * w1 / w2;
        } else {
            widthValue = Integer.parseInt(analyseLeft);
        }
        return widthValue;
    }

    /**
     * 解析高度占比
     *
     * @param analyseLeft
     * @return
     */
    private int parseHeightValue(String analyseLeft) {
        // Same rules as parseWidthValue, but uses screenHeight for fractions.
        int heightValue;
        if (analyseLeft.contains("/")) {
            String[] block = analyseLeft.split("/");
            //所占的份数
            int w1 = Integer.parseInt(block[0]);
            int w2 = Integer.parseInt(block[1]);
            heightValue = screenHeight * w1 / w2;
        } else {
            heightValue = Integer.parseInt(analyseLeft);
        }
        return heightValue;
    }


    public void setView(ParentView parentView) {
        // Only sets the flag. Calling this with a non-MultiPwd view does not clear a flag set
        // earlier.
        if (parentView instanceof MultiPwd) {
            isMultiPwd = true;
        }
    }


    /**
     * 尺寸缩放
     */
    public static int sizeTransform(int dpi, int textDPI, float disDPI, int typeDPI) {
        // dpi is capped at textDPI, then scaled. For example, dpi 40, textDPI 30, disDPI 4.5 and
        // typeDPI 3 give 4.5 / 2.25 × 30 / 3 = 20.
        if (dpi >= textDPI) {
            dpi = textDPI;
        }

        return (int) (disDPI / 2.25 * (float) dpi / typeDPI);
    }


}

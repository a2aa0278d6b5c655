/*
 * Turns one form description map into the ordered list of maps that describe what to render.
 * loadParams copies the map's keys into fields. A "copForm" then produces one entry for each
 * CopModelBean read from SQLite under formName, while any other type produces a single entry built
 * from those fields. Top-bar and bottom-bar entries named in the system settings may be inserted
 * at the start and end, unless an entry already claims that position or the form is the forced
 * login page. The helper methods share state through fields (list, data, sqlite, copTitle,
 * fragment), so loadParams must run before them, and the object keeps the results of its last
 * call.
 */
package com.pellaDex.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.rennonia.base.bean.CopModelBean;
import com.rennonia.base.bean.DisPlayContent;
import com.rennonia.base.service.SQLite;
import com.cymevo.yd.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlDataUtils {
    private String showType;                // 窗体显示类型
    private String formName;                // 布局名称
    private String showPage;
    private String attributeId, attribute;
    private String id;
    private String compoundName;
    private String align;
    private String title;
    /**
     * Its default of "" is replaced by whatever loadParams reads, which may be null.
     */
    private String transferParams = "";
    private Fragment fragment;
    private String isForceLoginPage;        //判定是否是强制登录的登录页面“1”
    private String columnCount;             //列表专属，Form的数据列单元格个数
    private String rowCount;                //行数
    private String listDataCount;             //显示个数
    private String isScroll;                //是否滚动
    private String isShowAll;               //是否显示全部
    private String isHasTopOrBottomEvent;   //是否有上下事件
    private DisPlayContent displayContent;
    private String parentForm;
    /**
     * Title of the last CopModelBean added; addTopBar uses it as the bar title for copForm.
     */
    private String copTitle;

    /**
     * Result list, created fresh on each getCopModelMap call and filled in order by the add
     * methods.
     */
    private ArrayList<HashMap<String, Object>> list;
    /**
     * Scratch reference to the entry being built; every add method points it at a new map.
     */
    private HashMap<String, Object> data;

    /**
     * Opened again on each getCopModelMap call; addTopBar also reads form titles from it.
     */
    private SQLite sqlite;

    /**
     * Entries built through this overload carry a null fragment.
     */
    public ArrayList<HashMap<String, Object>> getCopModelMap(Map<String, Object> formMap, Context context){
        return getCopModelMap(formMap, context, null);
    }

    /**
     * 经过此方法得出显示的最终formMap
     * @param formMap
     * @param context
     * @param fragment
     * @return
     */
    public ArrayList<HashMap<String, Object>> getCopModelMap(Map<String, Object> formMap, Context context, Fragment fragment){
        // Must run first because every branch below reads the fields it sets. formMap must contain
        // showType, or the equalsIgnoreCase call below throws NullPointerException.
        loadParams(formMap);
        this.fragment = fragment;

        sqlite = new SQLite(context);

        //整合数据
        list = new ArrayList<HashMap<String, Object>>();


        if(showType.equalsIgnoreCase("copForm")){
            //根据表单套件名从数据库中读取其表单模型数据列表
            List<CopModelBean> modelList = sqlite.getCopModelData(formName);

            //transferParams：父窗体向其子窗体传值，包含只包含父窗体以及其同窗体的信息
            /**
             * 例如：一个父窗体A有字窗体B和切换的窗体C。
             * 业务：父窗体A跳转到窗体B传递了两个参数的情况下从B窗体切换到C窗体，那么就出现了窗体间互传参数
             * 分析：由于窗体B和窗体C存在于一个父窗体A中，因此互传参数不存在与另外的父窗体套件C和父窗体套件D
             * 中，互传参数只会出现在父窗体A的子窗体中
             *解决方案：创建一个全局变量，在父窗体套件进入结束和切换的地方保存传递的数值。
             */

            String[] transferParamsArr = new String[]{};
            if(!TextUtils.isEmpty(transferParams)){
                // Splits on the literal separator [^], with the regex metacharacters escaped.
                // Example: "B:x=1[^]C:y=2" gives ["B:x=1","C:y=2"].
                transferParamsArr = transferParams.split("\\[\\^\\]");
            }

            // Entries keep the order that getCopModelData returns.
            for(int i = 0; i < modelList.size(); i++){
                addCopModel(modelList.get(i), transferParamsArr);
            }
        }else{
            addFormItem();
        }


        //判断是否要加入首栏和底栏
        String topBar = MyApplication.mOaSystemSettingBean.getTopBarForm();
        String bottomBar = MyApplication.mOaSystemSettingBean.getBottomBarForm();

        // The top bar is skipped for the forced login page ("1"), when any entry already aligns
        // "top" or "topBar", and when the parent form is TabMenuForm.
        if(!TextUtils.isEmpty(topBar) && !TextUtils.equals(isForceLoginPage, "1")){

            boolean isAdd = true;

            for(int i = 0; i < list.size(); i++){
                String align = (String)list.get(i).get("align");
                if(TextUtils.equals(align,"top") || TextUtils.equals(align,"topBar")){
                    isAdd = false;
                    break;
                }
            }

            if(isAdd && !TextUtils.equals("TabMenuForm", parentForm)){
                addTopBar(topBar);
            }
        }

        if(!TextUtils.isEmpty(bottomBar) && !TextUtils.equals(isForceLoginPage, "1")){
            boolean isAdd = true;

            for(int i = 0; i < list.size(); i++){
                // An entry counts as a bottom bar when its align is "bottom" or "bottomBar", or
                // equals "putbottom" ignoring case. Reaching toLowerCase requires align to be
                // non-null for every entry that fails the first test.
                if(TextUtils.equals((String)list.get(i).get("align"), "bottom")
                        || TextUtils.equals(((String)list.get(i).get("align")).toLowerCase(), "putbottom")
                        || TextUtils.equals((String)list.get(i).get("align"), "bottomBar")){
                    isAdd = false;
                    break;
                }
            }

            if(isAdd){
                addBottomBar(bottomBar);
            }
        }

        return list;
    }

    /**
     * Each value is cast to String, so a non-String value throws ClassCastException and a missing
     * key becomes null. The key spellings differ in case ("attributeid", "ParentForm",
     * "DisPlayContent").
     */
    private void loadParams(Map<String, Object> formMap) {
        showType = (String)formMap.get("showType");
        formName = (String)formMap.get("formName");
        showPage = (String)formMap.get("showPage");
        attributeId = (String)formMap.get("attributeid");
        attribute = (String)formMap.get("attribute");
        id = (String)formMap.get("id");
        parentForm = (String)formMap.get("ParentForm");//父窗体
        compoundName = (String)formMap.get("compoundName");
        align = (String)formMap.get("align");
        title = (String)formMap.get("title");
        transferParams = (String)formMap.get("transferParams");//跨越窗体套件传递的参数
        isForceLoginPage = (String)formMap.get("isForceLoginPage");
        columnCount = (String)formMap.get("columnCount");
        rowCount = (String)formMap.get("rowCount");
        listDataCount =(String)formMap.get("listDataCount");
        isScroll = (String)formMap.get("isScroll");
        isShowAll = (String)formMap.get("isShowAll");
        isHasTopOrBottomEvent = (String)formMap.get("isHasTopOrBottomEvent");
        displayContent = (DisPlayContent)formMap.get("DisPlayContent");
    }

    /**
     * 将CopModelBean内的参数读取到formMap中
     * @param data
     */
    private void addCopModel(CopModelBean data, String[] transferParamsArr) {
        // Entries for models always have an empty attribute and inherit ParentForm from the outer
        // form; rowCount and DisPlayContent are not set.
        this.data = new HashMap<String, Object>();
        String mCopFormName = data.getCopFormName();
        this.data.put("formName", mCopFormName);
        this.data.put("showType", data.getShowType());
        this.data.put("attributeid", data.getAttributeId());
        this.data.put("showPage",data.getShowPage());
        this.data.put("attribute", "");
        this.data.put("id", data.getId());
        this.data.put("compoundName", data.getCompoundName());
        this.data.put("align", data.getAlign());
        this.data.put("title", data.getTitle());
        this.data.put("columnCount", data.getColumnCount());
        this.data.put("listDataCount", data.getListDataCount());
        this.data.put("isScroll", data.getIsScroll());
        this.data.put("isShowAll", data.getIsShowAll());

        this.data.put("ParentForm", parentForm);

        this.data.put("isHasTopOrBottomEvent", data.getIsHasTopOrBottomEvent());

        copTitle = data.getTitle();

        // Picks the first transfer entry whose text before the first ":" equals this model's form
        // name; for example "B:x=1" goes to model B. Models without a match get no transferParams
        // key.
        for(int i = 0; i < transferParamsArr.length; i++){
            String[] splitArr = transferParamsArr[i].split(":");
            if(mCopFormName.equals(splitArr[0])){
                this.data.put("transferParams", transferParamsArr[i]);
                break;
            }
        }

        this.data.put("fragment", fragment);

        list.add(this.data);
    }

    private void addFormItem(){
        this.data = new HashMap<String, Object>();
        this.data.put("formName", formName);
        this.data.put("showType", showType);
        this.data.put("showPage",showPage);
        this.data.put("attributeid", attributeId);
        this.data.put("attribute", attribute);
        this.data.put("id", id);
        this.data.put("compoundName", compoundName);


        boolean isForm = (showType.toLowerCase().equals("loginform") && MyApplication.mOaSystemSettingBean != null &&
                "1".equals(MyApplication.mOaSystemSettingBean.getIsForceLogin()));



        if(isForm){
            this.data.put("align", "top");
        }
        // showType is compared in lower case against a fixed list of form types that are pinned to
        // the top position.
        if(showType.toLowerCase().equals("searchform") || showType.toLowerCase().equals("shoppingcatform")|| showType.toLowerCase().equals("groupchatform")
                || showType.toLowerCase().equals("groupcricleform") || showType.toLowerCase().equals("groupmemberform") || showType.toLowerCase().equals("mainclassifyform")
                || showType.toLowerCase().equals("cus_selectform") || showType.toLowerCase().equals("cus_servicedetailsform") || showType.toLowerCase().equals("cus_jalrolia_shoppingcarform")
                || showType.toLowerCase().equals("cus_mycouponform") || showType.toLowerCase().equals("cus_bzservicemywallet") || showType.toLowerCase().equals("addressform")
                || showType.toLowerCase().equals("cus_bzserviceytxdetails") || showType.toLowerCase().equals("cus_parkingspaceform") || showType.toLowerCase().equals("cus_bzservicejournal")
                || showType.toLowerCase().equals("cus_bzserviceshop") || showType.toLowerCase().equals("cus_bzserviceissue") || showType.toLowerCase().equals("cus_bzservicechatform")){//搜索窗体只能在首栏显示
            this.data.put("align", "top");

        }else{
            this.data.put("align", "");
        }

        this.data.put("title", title);
        this.data.put("transferParams", transferParams);
        this.data.put("fragment", fragment);
        this.data.put("columnCount", columnCount);
        this.data.put("listDataCount", listDataCount);
        this.data.put("rowCount", rowCount);
        this.data.put("isScroll", isScroll);
        this.data.put("isShowAll", isShowAll);
        this.data.put("isHasTopOrBottomEvent", isHasTopOrBottomEvent);
        this.data.put("DisPlayContent", displayContent);
        this.data.put("ParentForm", parentForm);

        list.add(this.data);
    }

    //只显示一次首栏
    private void addTopBar(String topBar){
        this.data = new HashMap<String, Object>();
        // topBar must have at least three comma-separated parts (formName, showType, attributeid),
        // or indexing throws ArrayIndexOutOfBoundsException. Example: "TopForm,barForm,7".
        this.data.put("formName", topBar.split(",")[0]);
        this.data.put("showType", topBar.split(",")[1]);
        this.data.put("attributeid", topBar.split(",")[2]);
        this.data.put("attribute", "");
        this.data.put("id", "");
        this.data.put("compoundName", "");
        this.data.put("align", "top");

        this.data.put("ParentForm", parentForm);

        // The bar title comes from copTitle for copForm, from this form's own title for manuForm,
        // and otherwise from the stored DefineForm named by the part of formName before the first
        // "|" ("Main|x" looks up "Main"). These comparisons are case-sensitive.
        if(showType.equals("copForm")){
            this.data.put("title", copTitle);
        }else if(showType.equals("manuForm")){
            this.data.put("title", title);
        }else{
            String topTitle = sqlite.getDefineFormData(formName.split("\\|")[0]).getTitle();
            this.data.put("title", topTitle);
        }

        this.data.put("transferParams", "");
        this.data.put("fragment", fragment);
        this.data.put("columnCount", columnCount);
        this.data.put("listDataCount", listDataCount);
        this.data.put("isScroll", isScroll);
        this.data.put("isShowAll", isShowAll);
        this.data.put("isHasTopOrBottomEvent", isHasTopOrBottomEvent);
        this.data.put("DisPlayContent", displayContent);
        // Inserted at index 0 so the bar comes before every other entry.
        list.add(0, this.data);
    }

    //只显示一次底栏
    private void addBottomBar(String bottomBar){
        this.data = new HashMap<String, Object>();
        String[] array = bottomBar.split(",");
        // A two-part setting such as "Tabs,tabForm" has no attributeid part, so "" is stored
        // instead.
        if(array.length == 2){

            //配置只有两段时没有attributeid
            this.data.put("attributeid", "");
        }else{
            this.data.put("attributeid", bottomBar.split(",")[2]);
        }
        this.data.put("formName", array[0]);
        this.data.put("showType", array[1]);
        this.data.put("attribute", "");
        this.data.put("id", "");
        this.data.put("compoundName", "");
        this.data.put("align", "bottom");
        this.data.put("title", "");
        this.data.put("transferParams", "");
        this.data.put("fragment", fragment);
        this.data.put("columnCount", columnCount);
        this.data.put("listDataCount", listDataCount);
        this.data.put("isScroll", isScroll);
        this.data.put("isShowAll", isShowAll);
        this.data.put("isHasTopOrBottomEvent", isHasTopOrBottomEvent);
        this.data.put("DisPlayContent", displayContent);
        this.data.put("ParentForm", parentForm);
        // Appended as the last entry, after the form entries.
        list.add(list.size(), this.data);

    }


}

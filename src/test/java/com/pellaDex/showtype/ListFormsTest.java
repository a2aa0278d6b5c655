package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.rennonia.view.InnerScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** List pages: ListForm and the names it serves, StateListForm, SearchForm. */
@RunWith(RobolectricTestRunner.class)
public class ListFormsTest extends FormTestBase {
    private static final String NOTHING_FOUND = "暂时未查到相关信息哦~";

    /** Form "task": rows show title and note (no labels). */
    private void taskForm(String... columnValues) {
        table("task", "title", "note", "state");
        String[] cv = Arrays.copyOf(new String[]{"title", "Tasks", "listFields", "title,note"}, 4 + columnValues.length);
        System.arraycopy(columnValues, 0, cv, 4, columnValues.length);
        form("task", cv);
        field("task", "title", "text", "Title", "", "size:1,0[^]title:", "", "1");
        field("task", "note", "text", "Note", "", "size:1,0[^]title:", "", "2");
    }

    private void localTasks() {
        host.sql("insert into task (id, title, note, state) values ('1', 'Buy milk', 'two litres', '1'),"
                + " ('2', 'Call Ann', 'about Friday', '2'), ('3', 'Fix bike', 'front tyre', '1')");
    }

    @Test
    public void listFormShowsItsLocalRowsAndOpensTheClickedOneInAContextForm() throws Exception {
        taskForm("loadWay", "offLine");
        localTasks();
        start();

        Activity list = open("task", "listForm", null, "Buy milk");
        assertTrue(StartHost.texts(list).toString(), StartHost.texts(list).containsAll(Arrays.asList(
                "Buy milk", "two litres", "Call Ann", "Fix bike")));

        clickRow(list, "Call Ann");
        Activity record = until("task,contextForm");
        assertTrue(StartHost.texts(record).toString(), StartHost.texts(record).containsAll(Arrays.asList("Call Ann", "about Friday")));
        assertFalse(StartHost.texts(record).contains("Buy milk"));
    }

    @Test
    public void aRowCountShowsThatManyRows() throws Exception {
        taskForm("loadWay", "offLine", "rowCount", "2");
        localTasks();
        start();

        Activity list = open("task", "listForm", null, "Buy milk");
        List<String> shown = new java.util.ArrayList<>(StartHost.texts(list));
        shown.retainAll(Arrays.asList("Buy milk", "Call Ann", "Fix bike"));
        assertEquals(shown.toString(), 2, shown.size());
    }

    @Test
    public void aListWithNoRowsSaysNothingWasFound() throws Exception {
        taskForm("loadWay", "offLine");
        start();

        open("task", "listForm", null, NOTHING_FOUND);
    }

    @Test
    public void anOnLineListShowsAPageLoadsTheNextAtTheBottomAndRefreshesAtTheTop() throws Exception {
        taskForm("loadWay", "onLine", "dataCounts", "2", "isHasTopOrBottomEvent", "all");
        host.serverRow("task", "title", "Buy milk", "note", "two litres");
        host.serverRow("task", "title", "Call Ann", "note", "about Friday");
        host.serverRow("task", "title", "Fix bike", "note", "front tyre");
        start();

        Activity list = open("task", "listForm", null, "Call Ann");
        assertFalse(StartHost.texts(list).contains("Fix bike"));

        drag(list, -200);
        showing("Fix bike");

        host.serverRow("task", "id", "1", "title", "Buy oat milk");
        drag(list, 200);
        showing("Buy oat milk");
        assertFalse(StartHost.texts(list).contains("Fix bike"));
    }

    @Test
    public void anOffLineListAddsItsNextPageAtTheBottom() throws Exception {
        taskForm("loadWay", "offLine", "dataCounts", "2", "isHasTopOrBottomEvent", "bottom");
        localTasks();
        start();

        Activity list = open("task", "listForm", null, "Call Ann");
        assertFalse(StartHost.texts(list).contains("Fix bike"));

        drag(list, -200);
        showing("Fix bike");
        assertEquals(1, java.util.Collections.frequency(StartHost.texts(list), "Buy milk"));
    }

    @Test
    public void aCheckUpdateListFetchesTheServerRowsIntoItsLocalTable() throws Exception {
        taskForm("loadWay", "checkUpdate");
        host.serverRow("task", "title", "Buy milk", "note", "two litres");
        host.serverRow("task", "title", "Call Ann", "note", "about Friday");
        start();

        Activity list = open("task", "listForm", null, "Call Ann");
        assertTrue(StartHost.texts(list).contains("Buy milk"));
    }

    @Test
    public void aKeywordSearchShowsTheMatchingRowsOnlyAndARowOpensItsOwnTarget() throws Exception {
        taskForm("loadWay", "onLine", "searchFields", "keyword");
        host.serverRow("task", "title", "Buy milk", "note", "two litres");
        host.serverRow("task", "title", "Call Ann", "note", "about Friday", "target", "goto:about,freeForm");
        start();

        Activity list = open("task", "listForm", null, "Buy milk");
        ((android.widget.TextView) list.findViewById(R.id.searchAotuTextView)).setText("Ann");
        host.click(list, "Search");
        host.runUntil(a -> !StartHost.texts(a).contains("Buy milk"), 20000);
        clickRow(list, "Call Ann");
        until("about,freeForm");
    }

    @Test
    public void aListModifyFormOpensTheRowForEditingAndSubmitsTheChange() throws Exception {
        taskForm("loadWay", "offLine", "modifyFields", "note");
        localTasks();
        cloneMainAsDb4();
        start();

        Activity list = open("task", "listModifyForm", null, "Buy milk");
        clickRow(list, "Call Ann");
        Activity record = showing("提交");
        type(record, "请填写Note", "on Monday");
        host.click(record, "提交");

        host.runUntil(a -> rows("task") > 0, 20000);
        Store.Table t = host.server.store.select("task", "");
        assertEquals("2", t.get(0, "id"));
        assertEquals("on Monday", t.get(0, "note"));
    }

    @Test
    public void aTappedRowOfARecordsDetailListOpensThatRowsFields() throws Exception {
        table("step", "taskId", "what");
        form("step", "title", "Steps", "listFields", "what", "loadWay", "offLine");
        field("step", "what", "text", "What", "", "size:1,0[^]title:", "", "1");
        host.sql("insert into step (id, taskId, what) values ('7', '2', 'dial'), ('8', '2', 'talk'), ('9', '3', 'pump')");
        start();

        // the steps of task 2, as a record's detail tab lists them
        Activity steps = open("step", "contextDetailListForm", "step:taskId = 2$detailFieldName=taskId,masterId=2", "talk");
        assertFalse(StartHost.texts(steps).contains("pump"));
        clickRow(steps, "talk");

        Activity step = until("step,detailContextForm");
        assertTrue(StartHost.texts(step).toString(), StartHost.texts(step).contains("talk"));
        assertFalse(StartHost.texts(step).contains("dial"));
    }

    @Test
    public void aRowKeptOfflineWithItsDetailRowsOpensFromTheKeptCopyAndQueuesItsDetailRows() throws Exception {
        taskForm("loadWay", "offLine");
        localTasks();
        // the page of tasks with their steps (detail form "step", rows of a task by taskId)
        form("task|step|taskId", "title", "Tasks", "listFields", "title,note", "loadWay", "offLine");
        cloneMainAsDb4();
        MyApplication app = (MyApplication) host.app;
        // the manual offline store (DB3) keeps a copy of task 2 saved on the device, with its steps
        String columns = " (formName TEXT, id TEXT, modifyFields TEXT, listType TEXT, formStatic TEXT, submitParams TEXT,"
                + " currentTimeMill TEXT, %s, DownloadUrl TEXT)";
        for (String db : new String[]{app.Get_DbName3(), app.Get_DbName4()}) {
            host.sqlIn(db, "create table step" + String.format(columns, "taskId TEXT, what TEXT"));
        }
        host.sqlIn(app.Get_DbName3(), "create table task" + String.format(columns, "title TEXT, note TEXT, state TEXT"));
        host.sqlIn(app.Get_DbName3(), "insert into task (id, title, note) values ('2', 'Call Ann', 'about Friday, kept')");
        host.sqlIn(app.Get_DbName3(), "insert into step (id, taskId, what) values ('-1', '2', 'dial'), ('-2', '2', 'talk'),"
                + " ('-3', '3', 'pump')");
        start();

        Activity list = open("task|step|taskId", "listForm", null, "Call Ann");
        clickRow(list, "Call Ann");
        host.runUntil(a -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // "是": read the kept copy

        showing("about Friday, kept");
        assertEquals(Arrays.asList("dial", "talk"), host.column(app.Get_DbName4(), "select what from step order by id"));
    }

    @Test
    public void aSearchFieldFiltersTheLocalRowsByItsValue() throws Exception {
        taskForm("loadWay", "offLine", "searchFields", "note");
        localTasks();
        start();

        Activity list = open("task", "listForm", null, "Buy milk");
        ((android.widget.TextView) list.findViewById(R.id.search_content_et)).setText("Friday");
        list.findViewById(R.id.search_tv).performClick();
        host.runUntil(a -> !StartHost.texts(a).contains("Buy milk"), 20000);
        assertTrue(StartHost.texts(list).contains("Call Ann"));
        assertFalse(StartHost.texts(list).contains("Fix bike"));
    }

    @Test
    public void twoSearchChoicesKeepTheRowsMatchingBoth() throws Exception {
        taskForm("loadWay", "offLine", "searchFields", "state,owner");
        host.sql("alter table task add column owner TEXT");
        host.fullRow("OaDefineFields", "formName", "task", "name", "state", "type", "select", "title", "State",
                "dataReplacer", "taskState", "Index_number", "3");
        host.fullRow("OaDefineFields", "formName", "task", "name", "owner", "type", "select", "title", "Owner",
                "dataReplacer", "people", "Index_number", "4");
        host.sql("insert into OaReplacer (name, BeforeVolue, AfterVolue) values ('taskState', '1', 'Open'),"
                + " ('taskState', '2', 'Done'), ('people', 'a', 'Ann Lee'), ('people', 'b', 'Bob Ray')");
        host.sql("insert into task (id, title, note, state, owner) values ('1', 'Buy milk', 'two litres', '1', 'a'),"
                + " ('2', 'Call Ann', 'about Friday', '1', 'b'), ('3', 'Fix bike', 'front tyre', '2', 'a')");
        start();

        Activity list = open("task", "listForm", null, "Buy milk");
        choose(list, "State", "Open");
        host.runUntil(a -> !StartHost.texts(a).contains("Fix bike"), 20000);
        choose(list, "Owner", "Ann Lee");
        host.runUntil(a -> !StartHost.texts(a).contains("Call Ann"), 20000);
        assertTrue(StartHost.texts(list).toString(), StartHost.texts(list).contains("Buy milk"));
    }

    /** Picks an item of the search choice (a spinner) whose first item is this title. */
    private void choose(Activity a, String title, String item) {
        List<android.widget.Spinner> spinners = new ArrayList<>();
        spinners(a.findViewById(android.R.id.content), spinners);
        for (android.widget.Spinner s : spinners) {
            if (title.equals(s.getAdapter().getItem(0))) {
                for (int i = 0; i < s.getAdapter().getCount(); i++) {
                    if (item.equals(s.getAdapter().getItem(i))) s.setSelection(i);
                }
                return;
            }
        }
        throw new AssertionError("no choice " + title);
    }

    private static void spinners(View v, List<android.widget.Spinner> out) {
        if (v instanceof android.widget.Spinner) out.add((android.widget.Spinner) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) spinners(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void theCategoryBarSortsTheRowsByTheTappedField() throws Exception {
        taskForm("loadWay", "offLine", "sortFields", "note,title");
        localTasks();
        start();

        Activity list = open("task", "listForm", null, "Buy milk");
        assertEquals(Arrays.asList("Call Ann", "Fix bike", "Buy milk"), titles(list));
        Pages.clickRow(list, "Title");
        host.runUntil(a -> titles(a).equals(Arrays.asList("Fix bike", "Call Ann", "Buy milk")), 20000);
    }

    /** The task titles the list shows, top to bottom. */
    private static List<String> titles(Activity a) {
        List<String> titles = new ArrayList<>(StartHost.texts(a));
        titles.retainAll(Arrays.asList("Buy milk", "Call Ann", "Fix bike"));
        return titles;
    }

    private void taskStates() {
        host.fullRow("OaReplacer", "name", "task_state", "BeforeVolue", "1", "AfterVolue", "Open");
        host.fullRow("OaReplacer", "name", "task_state", "BeforeVolue", "2", "AfterVolue", "Done");
        host.fullRow("OaReplacer", "name", "task_state", "BeforeVolue", "3", "AfterVolue", "Archived");
    }

    @Test
    public void aStateListShowsTheRowsOfTheTappedState() throws Exception {
        taskForm("loadWay", "offLine");
        localTasks();
        taskStates();
        start();

        Activity list = open("task", "stateListForm", null, "Buy milk");
        assertTrue(StartHost.texts(list).toString(), StartHost.texts(list).containsAll(Arrays.asList("Open", "Done", "Fix bike")));
        assertFalse(StartHost.texts(list).contains("Call Ann"));

        host.click(list, "Done");
        showing("Call Ann");
        assertFalse(StartHost.texts(list).contains("Buy milk"));
    }

    @Test
    public void aStateWithNoRowsSaysNothingWasFound() throws Exception {
        taskForm("loadWay", "offLine");
        localTasks();
        taskStates();
        start();

        host.click(open("task", "stateListForm", null, "Buy milk"), "Archived");
        showing(NOTHING_FOUND);
    }

    @Test
    public void aSearchFormAsksTheServerOnlyWhenSearchedAndShowsTheMatches() throws Exception {
        taskForm("loadWay", "onLine");
        host.serverRow("task", "title", "Buy milk", "note", "two litres");
        host.serverRow("task", "title", "Call Ann", "note", "about Friday");
        start();

        Activity search = open("task", "searchForm", null, "Search");
        assertFalse(StartHost.texts(search).contains("Buy milk"));
        ((android.widget.TextView) search.findViewById(R.id.searchAotuTextView)).setText("milk");
        host.click(search, "Search");
        showing("Buy milk");
        assertFalse(StartHost.texts(search).contains("Call Ann"));
    }

    @Test
    public void aSearchWithNoMatchSaysNothingWasFoundAndBackClosesThePage() throws Exception {
        taskForm("loadWay", "onLine");
        host.serverRow("task", "title", "Buy milk", "note", "two litres");
        start();

        Activity search = open("task", "searchForm", null, "Search");
        ((android.widget.TextView) search.findViewById(R.id.searchAotuTextView)).setText("bread");
        host.click(search, "Search");
        showing(NOTHING_FOUND);
        search.findViewById(R.id.backLL).performClick();
        until("home,freeForm");
    }

    private int rows(String form) {
        try {
            Store.Table t = host.server.store.select(form, "");
            return t == null ? 0 : t.rows.size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A finger drag on the list (negative: upwards). */
    private void drag(Activity a, int dy) {
        View list = find(a, InnerScrollView.class);
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }
}

/*
 * Shows a system message screen, with a title from the "Titel" extra and body text from the
 * application's "Detailcontent" string, that closes when its button or any key is pressed. On
 * creation it also reads MyApplication.message as a command list and acts on it: "refreshData"
 * fetches and saves a form definition, "refreshReplacer" clears the OaReplacer table and saves
 * fresh replacer data, and "deleteFormData" deletes rows from a named table.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennonia.base.service.SQLite;
import com.rennonia.base.service.UpdateOneFormDefine;
import com.rennonia.base.service.UpdateReplacer;
import com.rennonia.base.viewitems.TopToolBar;

public class DispalydetailFrom extends Activity {
	private TopToolBar detailToolBar;
	private String titleText, contentText;
	private TextView systemInfoView;

	private MyApplication appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispaly_detail_from);
		detailToolBar = (TopToolBar) findViewById(R.id.detail_toptoolbar);
		systemInfoView = (TextView) findViewById(R.id.systeminfo);
		TextView contentView = (TextView) findViewById(R.id.content1);
		Button button = (Button) findViewById(R.id.detailbutton);

		Bundle extras = this.getIntent().getExtras();
		titleText = extras.getString("Titel");
		contentText = extras.getString("content");
		detailToolBar.setText(titleText);
		systemInfoView.setTextColor(Color.RED);
		systemInfoView.setText("系统消息:");
		appContext = (MyApplication) getApplicationContext();
		contentView.setText("          "
				+ appContext.getString("Detailcontent"));
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramAnonymousView) {
				DispalydetailFrom.this.finish();
			}
		});
		processMessage();
	}

	void processMessage() {
		String str = MyApplication.message;
		// Only the text between the first and second '[' is parsed; with no '[', nothing happens.
		// For example, "note[refreshData@FormA@refreshReplacer@R1" yields the tokens refreshData,
		// FormA, refreshReplacer and R1.
		String[] m = str.split("\\[");
		Log.e("tag", "MyApplication.message===" + MyApplication.message);
		if (m.length > 1) {
			str = m[1];
			Log.e("tag", "str==" + str);
			String[] str1 = str.split("@");
			StringBuilder sb = new StringBuilder();
			// Each command keyword is followed by its target name. A third token that is not
			// itself a command keyword is treated as an extra argument.
			for (int i = 0; i < str1.length; i++) {
				if ("refreshData".equals(str1[i])) {
					String formName = str1[i + 1];
					Log.e("tag", "str1[" + (i + 1) + "]=" + str1[i + 1]);
					if (i + 2 < str1.length && !"refreshReplacer".equals(str1[i + 2]) && !"refreshData".equals(str1[i + 2]) && !"deleteFormData".equals(str1[i + 2])) {
						System.out.println("str0[" + (i + 2) + "]:" + str1[i + 2]);
						sb.append("&");
						sb.append(str1[i + 2]);
					}
					final UpdateOneFormDefine ds = new UpdateOneFormDefine(DispalydetailFrom.this, new String[] { formName }, "Update");
					// The fetch runs through a callback; the fetched text is saved into the local
					// database through a new SQLite helper.
					ds.GetDataStart(false, new UpdateOneFormDefine.UpdateDataCallback() {
						@Override
						public void OnRefresh(String thestring) {
							SQLite myDB = new SQLite(DispalydetailFrom.this);
							ds.SaveThisData(thestring, myDB);
						}
					});
				}
				if ("refreshReplacer".equals(str1[i])) {
					String replacerName = str1[i + 1];
					Log.e("tag", "str1[" + (i + 1) + "]=" + str1[i + 1]);
					if (i + 2 < str1.length && !"refreshReplacer".equals(str1[i + 2]) && !"refreshData".equals(str1[i + 2]) && !"deleteFormData".equals(str1[i + 2])) {
						System.out.println("str0[" + (i + 2) + "]:" + str1[i + 2]);
						sb.append("&");
						sb.append(str1[i + 2]);
					}
					final UpdateReplacer udr = new UpdateReplacer(DispalydetailFrom.this, new String[] { replacerName }, "ALL");
					udr.GetDataStart(false, new UpdateReplacer.UpdateDataRcallback() {
						@Override
						public void OnRefresh(String thestring) {
							Log.e("tag", "content==" + contentText);
							SQLite myDB = new SQLite(DispalydetailFrom.this);
							// The existing replacer table is emptied before the fresh data is
							// saved, so the saved rows replace the old ones rather than adding to
							// them.
							myDB.Delete("delete from OaReplacer;");
							udr.SaveThisData(thestring, myDB);
							udr.Savereplacer(thestring, myDB);
						}

					});
				}
				if ("deleteFormData".equals(str1[i])) {
					String tableName = str1[i + 1];
					Log.e("tag", "str1[" + (i + 1) + "]=" + str1[i + 1]);
					SQLite myDB2 = new SQLite(this);
					// Rows are deleted only when an extra argument follows the table name; that
					// argument becomes the where clause. For example, "deleteFormData@T@id=5"
					// deletes rows of T where id=5.
					if (i + 2 < str1.length && !"refreshReplacer".equals(str1[i + 2]) && !"refreshData".equals(str1[i + 2]) && !"deleteFormData".equals(str1[i + 2])) {
						System.out.println("str0[" + (i + 2) + "]:" + str1[i + 2]);
						sb.append("&");
						sb.append(str1[i + 2]);
						myDB2.Delete("delete from " + tableName + " where " + str1[i + 2]);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Any key closes the screen, and the event is consumed by returning true.
		finish();
		return true;
	}
}

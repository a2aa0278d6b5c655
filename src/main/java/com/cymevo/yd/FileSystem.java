package com.cymevo.yd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Attachment screen of the form pages. The extra "Type" says what it does:
 * <ul>
 * <li>0: a file browser over the device storage. Folders open, "上一级" goes up, and tapping a
 * file puts its path on the form's attachment button registered under the extra "subnum"
 * (MyApplication.SetButton), then closes with RESULT_OK and the path in the extra "FilePath".</li>
 * <li>1: opens the attachment at the extra "DownloadPath" (a server document path, or a full URL)
 * in a viewer app, then closes.</li>
 * </ul>
 */
public class FileSystem extends Activity {

	private static final String PARENT_ENTRY = "上一级";

	private File root;
	private List<File> entries = new ArrayList<File>();
	private TextView pathText;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		int type = extras == null ? 0 : extras.getInt("Type", 0);
		if (type == 1) {
			openDocument(extras.getString("DownloadPath"));
			finish();
			return;
		}
		final String subnum = extras == null ? null : extras.getString("subnum");
		setContentView(buildContentView());
		root = Environment.getExternalStorageDirectory();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = entries.get(position);
				if (file.isDirectory()) {
					showDir(file);
				} else {
					pickFile(subnum, file);
				}
			}
		});
		showDir(root);
	}

	/** Server paths are under the document address, as for images. */
	private void openDocument(String path) {
		if (path == null || path.isEmpty()) {
			return;
		}
		String url = path;
		if (!path.startsWith("http")) {
			MyApplication app = (MyApplication) getApplicationContext();
			url = app.getString("DocumentAddress") + "document/" + path;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以打开此附件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	private void pickFile(String subnum, File file) {
		String path = file.getAbsolutePath();
		MyApplication app = (MyApplication) getApplicationContext();
		Button attachButton = subnum == null ? null : app.GetButton(subnum);
		if (attachButton != null) {
			attachButton.setText(path);
		}
		setResult(RESULT_OK, new Intent().putExtra("FilePath", path));
		finish();
	}

	private View buildContentView() {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(padding, padding, padding, padding);
		Button backButton = new Button(this);
		backButton.setText("返回");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		header.addView(backButton);
		pathText = new TextView(this);
		pathText.setTextColor(Color.BLACK);
		pathText.setPadding(padding, 0, 0, 0);
		header.addView(pathText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(header);

		listView = new ListView(this);
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return layout;
	}

	/** Lists the folder: "上一级" first (except at the storage root), then folders, then files, by name. */
	private void showDir(File dir) {
		pathText.setText(dir.getAbsolutePath());
		entries = new ArrayList<File>();
		List<String> names = new ArrayList<String>();
		if (!dir.equals(root) && dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			names.add(PARENT_ENTRY);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File file : files) {
				entries.add(file);
				names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}

/*
 * Form screen that creates or edits one address record and hands it back to the caller as JSON.
 * The intent extra "type" picks the mode: "2" prefills the fields from the "list" extra and saves
 * through submitUpdate, while "1" builds a new record from the fields. Both modes send through
 * UploadToServer, and uploadResponse handles replies tagged "addAddress" or "updateAddress". On
 * success, the result intent carries the record's JSON in "list", plus the echoed "position" for
 * edits, and the screen closes. The save handler reads type, which is set later in onCreate, but
 * clicks can only arrive after onCreate has returned.
 */
package com.jalroLia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class addAddressActivity extends Activity implements UploadDataIf
{
	public MyApplication myapp;

	/**
	 * Passed in for edits and returned unchanged, so the caller can find the row that changed.
	 */
	private String	position="";
	private String type = "";
	private ImageView backImg;
	private EditText addressEdit, doorEdit, contactsEdit, mobileEdit;
	private TextView saveView;
	private UploadToServer uploader;
	/**
	 * In edit mode this is parsed from the intent; after a successful add it is a new bean
	 * carrying the id from the server.
	 */
	private AddressBean address;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jalrolia_add_address);

		myapp = (MyApplication) getApplicationContext();

		uploader = new UploadToServer(this, this);

		backImg = (ImageView) findViewById(R.id.backImg);
		backImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		addressEdit = (EditText) findViewById(R.id.tv_address);
		doorEdit = (EditText) findViewById(R.id.tv_door);
		contactsEdit = (EditText) findViewById(R.id.tv_contacts);
		mobileEdit = (EditText) findViewById(R.id.tv_mobile);

		saveView = (TextView) findViewById(R.id.tv_save);
		saveView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Fields are checked in this order, and only the first empty one is reported. A
				// field holding only spaces has a length above zero and counts as filled.
				if (TextUtils.isEmpty(addressEdit.getText().toString()))
				{
					Toast.makeText(addAddressActivity.this, "请填写地址", Toast.LENGTH_LONG).show();
				}
				else if (TextUtils.isEmpty(doorEdit.getText().toString()))
				{
					Toast.makeText(addAddressActivity.this, "请填写门牌号", Toast.LENGTH_LONG).show();
				}
				else if (TextUtils.isEmpty(contactsEdit.getText().toString()))
				{
					Toast.makeText(addAddressActivity.this, "请填写联系人", Toast.LENGTH_LONG).show();
				}
				else if (TextUtils.isEmpty(mobileEdit.getText().toString()))
				{
					Toast.makeText(addAddressActivity.this, "请填写联系电话", Toast.LENGTH_LONG).show();
				}
				else
				{
					// A type other than "1" or "2" makes a valid click do nothing.
					switch (type)
					{
						case "1":

							// keys and values are parallel arrays, so entry i of values is stored
							// under entry i of keys and both must keep the same order. The user id
							// ties the new record to the current user.
							String[] keys = { "consigee", "ServerAddress",
									"Mobile", "uId", "adoorplate" };

							String[] values = { contactsEdit.getText()
									.toString(), addressEdit.getText()
									.toString(), mobileEdit.getText()
									.toString(), myapp.getUserID(), doorEdit
									.getText().toString() };

							List<String> keySet = Arrays.asList(keys);
							List<String> valueSet = Arrays.asList(values);

							// The "addAddress" tag is what lets uploadResponse tell this reply
							// apart from an edit.
							uploader.uploadStart("UsualAddress", "Id", "",
									"newForm", keySet, valueSet, "addAddress",
									"提交中..", 0);

							break;
						case "2":

							submitUpdate();

							break;
					}
				}
			}
		});

		// Edit mode needs the "list" extra to be the JSON of one AddressBean.
		type = getIntent().getStringExtra("type");
		if(type.equals("2"))
		{
			position = getIntent().getStringExtra("position");

			Type typeA = new TypeToken<AddressBean>()
			{
			}.getType();
			address = new Gson().fromJson(getIntent().getStringExtra("list"), typeA);

			addressEdit.setText(address.getServerAddress());
			doorEdit.setText(address.getAdoorplate());
			contactsEdit.setText(address.getConsigee());
			mobileEdit.setText(address.getMobile());
		}

	}

	private void submitUpdate()
	{
		// These are the same parallel arrays without the user id; the record is identified by
		// address.getId(), so address must have been parsed in onCreate.
		String[] keys = { "consigee", "ServerAddress", "Mobile", "adoorplate" };

		String[] values = { contactsEdit.getText().toString(), addressEdit.getText().toString(), mobileEdit.getText().toString(), doorEdit.getText().toString() };

		List<String> keySet = Arrays.asList(keys);
		List<String> valueSet = Arrays.asList(values);

		uploader.uploadStart("UsualAddress", "Id", address.getId(), "listModifyForm", keySet, valueSet, "updateAddress", "...", 0);
	}

	@Override
	public void uploadResponse(String result, String form)
	{
		// Only a reply that starts with "success" counts as success; anything else shows the
		// failure toast for its form.
		if (result.startsWith("success"))
		{
			if ("addAddress".equals(form))
			{
				// Built from the current field text plus an id taken from the reply by getACID,
				// e.g. "success[42]" gives id "42".
				address = new AddressBean();
				address.setId(getACID(result));
				address.setAdoorplate(doorEdit.getText().toString());
				address.setMobile(mobileEdit.getText().toString());
				address.setServerAddress(addressEdit.getText().toString());
				address.setConsigee(contactsEdit.getText().toString());

				Type typeA = new TypeToken<AddressBean>()
				{
				}.getType();

				String str = new Gson().toJson(address, typeA);

				setResult(RESULT_OK, new Intent().putExtra("list", str));
				finish();
			}
			if ("updateAddress".equals(form))
			{
				// The parsed bean is changed in place, so it keeps its id and any fields that the
				// form does not edit.
				address.setAdoorplate(doorEdit.getText().toString());
				address.setMobile(mobileEdit.getText().toString());
				address.setServerAddress(addressEdit.getText().toString());
				address.setConsigee(contactsEdit.getText().toString());

				Type typeA = new TypeToken<AddressBean>()
				{
				}.getType();

				String str = new Gson().toJson(address, typeA);

				setResult(RESULT_OK, new Intent().putExtra("list", str).putExtra("position", position));
				finish();
			}

		}
		else
		{
			if ("addAddress".equals(form))
			{
				Toast.makeText(this, "添加失败", Toast.LENGTH_LONG).show();
			}
			if ("updateAddress".equals(form))
			{
				Toast.makeText(this, "修改失败", Toast.LENGTH_LONG).show();
			}
		}

	}

	// Returns the content of the last [...] group in the response, or the whole response if there is none
	public String getACID(String str)
	{
		String rs = str;
		Pattern pattern = Pattern.compile("(\\[[^\\]]*\\])");
		Matcher matcher = pattern.matcher(str);
		// Each match overwrites rs, so the last group wins: "success[7][42]" gives "42", and "[]"
		// gives "". The substring call strips the two brackets.
		while (matcher.find())
		{
			rs = matcher.group(1).substring(1, matcher.group(1).length() - 1);
		}
		return rs;
	}
}

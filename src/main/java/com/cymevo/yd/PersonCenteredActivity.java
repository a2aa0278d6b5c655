package com.cymevo.yd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rennonia.base.bean.User;
import com.rennonia.base.service.SQLite;

import java.util.List;

public class PersonCenteredActivity extends Activity implements View.OnClickListener {

	private EditText userEdit, passwordEdit;
	private EditText stateEdit;
	private Button backButton;
	private MyApplication app;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.personcentered);
	    initViews();
	    app = (MyApplication) getApplicationContext();
	    app.DeleteActivity.add(this);
    }

	private void initViews() {
		SQLite sqlite = new SQLite(this);
		List<User> data = sqlite.getUserData("select * from OaUser", null);
		userEdit = (EditText) findViewById(R.id.user);
		passwordEdit = (EditText) findViewById(R.id.password);
		stateEdit = (EditText) findViewById(R.id.state);

		if (data.size() > 0) {
			userEdit.setText(data.get(0).getUser().toString());
			passwordEdit.setText(data.get(0).getPassword().toString());
			if (data.get(0).getState().toString().equals("1")) {
				stateEdit.setText("登录");
			} else {
				stateEdit.setText("离线");
			}

		}
		backButton = (Button) findViewById(R.id.personcenteredback);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personcenteredback:
				finish();
				break;
			default:
				break;
		}

	}
}

package com.rennonia.base.bean;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * A tag of an interrogation form or one of its options: id, name, the tag and option names of
 * a server row, the option beans of a tag, and the row view of an option. A new bean starts with
 * an empty option list.
 */
public class InterrogationBean {
	private String id;
	private String name;
	private String tname;
	private String sname;
	private List<InterrogationBean> been = new ArrayList<InterrogationBean>();
	private View view;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public List<InterrogationBean> getBeen() {
		return been;
	}

	public void setBeen(List<InterrogationBean> been) {
		this.been = been;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}

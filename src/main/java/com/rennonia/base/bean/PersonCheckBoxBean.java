package com.rennonia.base.bean;

/**
 * A department, role or user offered in the person picker (Department, Role and User
 * tables).
 */
public class PersonCheckBoxBean {
	private String masterid;
	private String department_Name;
	private String depid;
	private String rolename;
	private String roleid;
	private String username;
	private String userid;

	public void setMasterid(String masterid) {
		this.masterid = masterid;
	}

	public String getDepartment_Name() {
		return department_Name;
	}

	public void setDepartment_Name(String department_Name) {
		this.department_Name = department_Name;
	}

	public String getDepid() {
		return depid;
	}

	public void setDepid(String depid) {
		this.depid = depid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}

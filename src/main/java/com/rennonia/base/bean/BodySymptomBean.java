package com.rennonia.base.bean;

/**
 * A body part or a symptom in the symptom picker: ids, names, the images for the chosen and the
 * plain state, and whether it is chosen.
 */
public class BodySymptomBean {
	private String bodyID;
	private String bodyName;
	private String bodyImg_on;
	private String bodyImg_un;
	private String symptomID;
	private String symptomName;
	private boolean choose;

	public String getBodyID() {
		return bodyID;
	}

	public void setBodyID(String bodyID) {
		this.bodyID = bodyID;
	}

	public String getBodyName() {
		return bodyName;
	}

	public void setBodyName(String bodyName) {
		this.bodyName = bodyName;
	}

	public String getBodyImg_on() {
		return bodyImg_on;
	}

	public void setBodyImg_on(String bodyImg_on) {
		this.bodyImg_on = bodyImg_on;
	}

	public String getBodyImg_un() {
		return bodyImg_un;
	}

	public void setBodyImg_un(String bodyImg_un) {
		this.bodyImg_un = bodyImg_un;
	}

	public String getSymptomID() {
		return symptomID;
	}

	public void setSymptomID(String symptomID) {
		this.symptomID = symptomID;
	}

	public String getSymptomName() {
		return symptomName;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}

package com.rennonia.base.bean;

/**
 * A doctor in a list of doctors: id, head image, name, office, professional title, hospital,
 * introduction, price and whether recommended.
 */
public class DoctorBean {
	private String id;
	private String headImg;
	private String name;
	private String officeName;
	private String professionalNsme;
	private String hospitalName;
	private String intro;
	private String price;
	private String is_recommend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public String getProfessionalNsme() {
		return professionalNsme;
	}

	public void setProfessionalNsme(String professionalNsme) {
		this.professionalNsme = professionalNsme;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}
}

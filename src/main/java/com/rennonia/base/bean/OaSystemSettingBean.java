package com.rennonia.base.bean;

/**
 * The system settings of the app, read from the key/value rows of the OaSystemSetting table:
 * server address and ports, login and start-up options, top and bottom bars, theme, and the keys
 * of the WeChat, QQ, Weibo, Alipay, Baidu, OCR and SMS services. Each field is named after its
 * key and stays null when the key is missing.
 */
public class OaSystemSettingBean {
	private String roleId;
	private String preferredLocationCondition;
	private String loginType;
	private String allowOffLineLogin;
	private String autoSubmitOffLineData;
	private String homePage;
	private String areaSensivity;
	private String topBarForm;
	private String bottomBarForm;
	private String isKeepAlive;
	private String id;
	private String companyId;
	private String isForceLogin;
	private String formStatic;
	private String theme;
	private String serverAddress;
	private String dataPort;
	private String documentPort;
	private String updateApkPort;
	private String openfireServerAddress;
	private String openfireServerName;
	private String openfirePort;
	private String WX_APP_SECRET;
	private String WX_APP_ID;
	private String WX_MCH_ID;
	private String WX_API_KEY;
	private String WX_NOTIFY_URL;
	private String QQ_APP_ID;
	private String WB_APP_KEY;
	private String WB_REDIRECT_URL;
	private String ALI_PARTNER;
	private String ALI_SELLER;
	private String ALI_RSA_PRIVATE;
	private String ALI_RSA_PUBLIC;
	private String ALI_NOTIFY_URL;
	private String crSMSname;
	private String crSMSpwd;
	private String crSMSsign;
	private String crSMStype;
	private String crSMScontent;
	private String crSMSaspx;
	private String BAIDU_APP_ID_ANDROID;
	private String BAIDU_API_KEY_ANDROID;
	private String BAIDU_SECRET_KEY_ANDROID;
	private String ztSMSusername;
	private String ztSMSpassword;
	private String ztSMSproductid;
	private String ztSMSxh;
	private String ztSMSaspx;
	private String ztSMScontent;
	private String COPY_RIGHT_INFO_YEAR;
	private String COPY_RIGHT_INFO_INC;
	private String COPY_RIGHT_INFO_PHONE;
	private String BAIDU_AD_ID;
	private String BAIDU_BCE_OCR_API_KEY;
	private String BAIDU_BCE_OCR_SECRET_KEY;
	private String hasIntroducePage;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setPreferredLocationCondition(String preferredLocationCondition) {
		this.preferredLocationCondition = preferredLocationCondition;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getAllowOffLineLogin() {
		return allowOffLineLogin;
	}

	public void setAllowOffLineLogin(String allowOffLineLogin) {
		this.allowOffLineLogin = allowOffLineLogin;
	}

	public String getAutoSubmitOffLineData() {
		return autoSubmitOffLineData;
	}

	public void setAutoSubmitOffLineData(String autoSubmitOffLineData) {
		this.autoSubmitOffLineData = autoSubmitOffLineData;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public void setAreaSensivity(String areaSensivity) {
		this.areaSensivity = areaSensivity;
	}

	public String getTopBarForm() {
		return topBarForm;
	}

	public void setTopBarForm(String topBarForm) {
		this.topBarForm = topBarForm;
	}

	public String getBottomBarForm() {
		return bottomBarForm;
	}

	public void setBottomBarForm(String bottomBarForm) {
		this.bottomBarForm = bottomBarForm;
	}

	public String getIsKeepAlive() {
		return isKeepAlive;
	}

	public void setIsKeepAlive(String isKeepAlive) {
		this.isKeepAlive = isKeepAlive;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getIsForceLogin() {
		return isForceLogin;
	}

	public void setIsForceLogin(String isForceLogin) {
		this.isForceLogin = isForceLogin;
	}

	public void setFormStatic(String formStatic) {
		this.formStatic = formStatic;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getDataPort() {
		return dataPort;
	}

	public void setDataPort(String dataPort) {
		this.dataPort = dataPort;
	}

	public String getDocumentPort() {
		return documentPort;
	}

	public void setDocumentPort(String documentPort) {
		this.documentPort = documentPort;
	}

	public String getUpdateApkPort() {
		return updateApkPort;
	}

	public void setUpdateApkPort(String updateApkPort) {
		this.updateApkPort = updateApkPort;
	}

	public String getOpenfireServerAddress() {
		return openfireServerAddress;
	}

	public void setOpenfireServerAddress(String openfireServerAddress) {
		this.openfireServerAddress = openfireServerAddress;
	}

	public String getOpenfireServerName() {
		return openfireServerName;
	}

	public void setOpenfireServerName(String openfireServerName) {
		this.openfireServerName = openfireServerName;
	}

	public String getOpenfirePort() {
		return openfirePort;
	}

	public void setOpenfirePort(String openfirePort) {
		this.openfirePort = openfirePort;
	}

	public String getWX_APP_SECRET() {
		return WX_APP_SECRET;
	}

	public void setWX_APP_SECRET(String WX_APP_SECRET) {
		this.WX_APP_SECRET = WX_APP_SECRET;
	}

	public String getWX_APP_ID() {
		return WX_APP_ID;
	}

	public void setWX_APP_ID(String WX_APP_ID) {
		this.WX_APP_ID = WX_APP_ID;
	}

	public void setWX_MCH_ID(String WX_MCH_ID) {
		this.WX_MCH_ID = WX_MCH_ID;
	}

	public void setWX_API_KEY(String WX_API_KEY) {
		this.WX_API_KEY = WX_API_KEY;
	}

	public void setWX_NOTIFY_URL(String WX_NOTIFY_URL) {
		this.WX_NOTIFY_URL = WX_NOTIFY_URL;
	}

	public String getQQ_APP_ID() {
		return QQ_APP_ID;
	}

	public void setQQ_APP_ID(String QQ_APP_ID) {
		this.QQ_APP_ID = QQ_APP_ID;
	}

	public String getWB_APP_KEY() {
		return WB_APP_KEY;
	}

	public void setWB_APP_KEY(String WB_APP_KEY) {
		this.WB_APP_KEY = WB_APP_KEY;
	}

	public String getWB_REDIRECT_URL() {
		return WB_REDIRECT_URL;
	}

	public void setWB_REDIRECT_URL(String WB_REDIRECT_URL) {
		this.WB_REDIRECT_URL = WB_REDIRECT_URL;
	}

	public void setALI_PARTNER(String ALI_PARTNER) {
		this.ALI_PARTNER = ALI_PARTNER;
	}

	public void setALI_SELLER(String ALI_SELLER) {
		this.ALI_SELLER = ALI_SELLER;
	}

	public void setALI_RSA_PRIVATE(String ALI_RSA_PRIVATE) {
		this.ALI_RSA_PRIVATE = ALI_RSA_PRIVATE;
	}

	public void setALI_RSA_PUBLIC(String ALI_RSA_PUBLIC) {
		this.ALI_RSA_PUBLIC = ALI_RSA_PUBLIC;
	}

	public void setALI_NOTIFY_URL(String ALI_NOTIFY_URL) {
		this.ALI_NOTIFY_URL = ALI_NOTIFY_URL;
	}

	public String getCrSMSname() {
		return crSMSname;
	}

	public void setCrSMSname(String crSMSname) {
		this.crSMSname = crSMSname;
	}

	public String getCrSMSpwd() {
		return crSMSpwd;
	}

	public void setCrSMSpwd(String crSMSpwd) {
		this.crSMSpwd = crSMSpwd;
	}

	public String getCrSMSsign() {
		return crSMSsign;
	}

	public void setCrSMSsign(String crSMSsign) {
		this.crSMSsign = crSMSsign;
	}

	public String getCrSMStype() {
		return crSMStype;
	}

	public void setCrSMStype(String crSMStype) {
		this.crSMStype = crSMStype;
	}

	public String getCrSMScontent() {
		return crSMScontent;
	}

	public void setCrSMScontent(String crSMScontent) {
		this.crSMScontent = crSMScontent;
	}

	public String getCrSMSaspx() {
		return crSMSaspx;
	}

	public void setCrSMSaspx(String crSMSaspx) {
		this.crSMSaspx = crSMSaspx;
	}

	public String getBAIDU_APP_ID_ANDROID() {
		return BAIDU_APP_ID_ANDROID;
	}

	public void setBAIDU_APP_ID_ANDROID(String BAIDU_APP_ID_ANDROID) {
		this.BAIDU_APP_ID_ANDROID = BAIDU_APP_ID_ANDROID;
	}

	public void setBAIDU_API_KEY_ANDROID(String BAIDU_API_KEY_ANDROID) {
		this.BAIDU_API_KEY_ANDROID = BAIDU_API_KEY_ANDROID;
	}

	public void setBAIDU_SECRET_KEY_ANDROID(String BAIDU_SECRET_KEY_ANDROID) {
		this.BAIDU_SECRET_KEY_ANDROID = BAIDU_SECRET_KEY_ANDROID;
	}

	public String getZtSMSusername() {
		return ztSMSusername;
	}

	public void setZtSMSusername(String ztSMSusername) {
		this.ztSMSusername = ztSMSusername;
	}

	public String getZtSMSpassword() {
		return ztSMSpassword;
	}

	public void setZtSMSpassword(String ztSMSpassword) {
		this.ztSMSpassword = ztSMSpassword;
	}

	public String getZtSMSproductid() {
		return ztSMSproductid;
	}

	public void setZtSMSproductid(String ztSMSproductid) {
		this.ztSMSproductid = ztSMSproductid;
	}

	public String getZtSMSxh() {
		return ztSMSxh;
	}

	public void setZtSMSxh(String ztSMSxh) {
		this.ztSMSxh = ztSMSxh;
	}

	public String getZtSMSaspx() {
		return ztSMSaspx;
	}

	public void setZtSMSaspx(String ztSMSaspx) {
		this.ztSMSaspx = ztSMSaspx;
	}

	public String getZtSMScontent() {
		return ztSMScontent;
	}

	public void setZtSMScontent(String ztSMScontent) {
		this.ztSMScontent = ztSMScontent;
	}

	public String getCOPY_RIGHT_INFO_YEAR() {
		return COPY_RIGHT_INFO_YEAR;
	}

	public void setCOPY_RIGHT_INFO_YEAR(String COPY_RIGHT_INFO_YEAR) {
		this.COPY_RIGHT_INFO_YEAR = COPY_RIGHT_INFO_YEAR;
	}

	public String getCOPY_RIGHT_INFO_INC() {
		return COPY_RIGHT_INFO_INC;
	}

	public void setCOPY_RIGHT_INFO_INC(String COPY_RIGHT_INFO_INC) {
		this.COPY_RIGHT_INFO_INC = COPY_RIGHT_INFO_INC;
	}

	public String getCOPY_RIGHT_INFO_PHONE() {
		return COPY_RIGHT_INFO_PHONE;
	}

	public void setCOPY_RIGHT_INFO_PHONE(String COPY_RIGHT_INFO_PHONE) {
		this.COPY_RIGHT_INFO_PHONE = COPY_RIGHT_INFO_PHONE;
	}

	public String getBAIDU_AD_ID() {
		return BAIDU_AD_ID;
	}

	public void setBAIDU_AD_ID(String BAIDU_AD_ID) {
		this.BAIDU_AD_ID = BAIDU_AD_ID;
	}

	public String getBAIDU_BCE_OCR_API_KEY() {
		return BAIDU_BCE_OCR_API_KEY;
	}

	public void setBAIDU_BCE_OCR_API_KEY(String BAIDU_BCE_OCR_API_KEY) {
		this.BAIDU_BCE_OCR_API_KEY = BAIDU_BCE_OCR_API_KEY;
	}

	public String getBAIDU_BCE_OCR_SECRET_KEY() {
		return BAIDU_BCE_OCR_SECRET_KEY;
	}

	public void setBAIDU_BCE_OCR_SECRET_KEY(String BAIDU_BCE_OCR_SECRET_KEY) {
		this.BAIDU_BCE_OCR_SECRET_KEY = BAIDU_BCE_OCR_SECRET_KEY;
	}

	public String getHasIntroducePage() {
		return hasIntroducePage;
	}

	public void setHasIntroducePage(String hasIntroducePage) {
		this.hasIntroducePage = hasIntroducePage;
	}
}

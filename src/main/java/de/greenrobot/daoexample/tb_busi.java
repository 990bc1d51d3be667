/*
 * Holds one merchant row, with field names matching the column names. Apart from the int BUSI_ID
 * every value is a String. Many columns have a setter but no getter, so through methods only the
 * name, icon, intro, address, contact numbers, province, city and VIP grade can be read back.
 */
package de.greenrobot.daoexample;

/**
 * 商户资料，列同 tb_busi_<后缀> 表：商户主页从分表或网络取来后存在这里
 */
public class tb_busi {

	/**
	 * The only numeric column; getters return null for any String column that was never set.
	 */
	private int BUSI_ID;
	private String BT_ID;
	private String BUSI_NAME;
	private String BUSI_ICON;
	private String BUSI_INTRO;
	private String BUSI_ADDR;
	private String BUSI_USER_NAME;
	private String BUSI_USER_PASS;
	private String CONTACT_MAN;
	private String RELATE_BUSI_MAN;
	/**
	 * Phone and messaging fields are Strings, so leading zeros and symbols are kept exactly as
	 * stored.
	 */
	private String TELEPHONE;
	private String MOBILE;
	private String QQ;
	private String WECHAT;
	private String PROVINCE;
	private String CITY;
	/**
	 * Kept as a String, while tb_site holds SITE_ID as an int, so comparing the two needs a
	 * conversion.
	 */
	private String SITE_ID;
	/**
	 * A String grade; callers compare or parse it themselves.
	 */
	private String VIP_GRADE;
	private String IS_VALIDATE;
	private String CREATOR;
	private String CREATED;
	private String UPDATED;

	public void setBUSI_ID(int BUSI_ID) {
		this.BUSI_ID = BUSI_ID;
	}

	public void setBT_ID(String BT_ID) {
		this.BT_ID = BT_ID;
	}

	public String getBUSI_NAME() {
		return BUSI_NAME;
	}

	public void setBUSI_NAME(String BUSI_NAME) {
		this.BUSI_NAME = BUSI_NAME;
	}

	public String getBUSI_ICON() {
		return BUSI_ICON;
	}

	public void setBUSI_ICON(String BUSI_ICON) {
		this.BUSI_ICON = BUSI_ICON;
	}

	public String getBUSI_INTRO() {
		return BUSI_INTRO;
	}

	public void setBUSI_INTRO(String BUSI_INTRO) {
		this.BUSI_INTRO = BUSI_INTRO;
	}

	public String getBUSI_ADDR() {
		return BUSI_ADDR;
	}

	public void setBUSI_ADDR(String BUSI_ADDR) {
		this.BUSI_ADDR = BUSI_ADDR;
	}

	public void setBUSI_USER_NAME(String BUSI_USER_NAME) {
		this.BUSI_USER_NAME = BUSI_USER_NAME;
	}

	public void setBUSI_USER_PASS(String BUSI_USER_PASS) {
		this.BUSI_USER_PASS = BUSI_USER_PASS;
	}

	public void setCONTACT_MAN(String CONTACT_MAN) {
		this.CONTACT_MAN = CONTACT_MAN;
	}

	public void setRELATE_BUSI_MAN(String RELATE_BUSI_MAN) {
		this.RELATE_BUSI_MAN = RELATE_BUSI_MAN;
	}

	public String getTELEPHONE() {
		return TELEPHONE;
	}

	public void setTELEPHONE(String TELEPHONE) {
		this.TELEPHONE = TELEPHONE;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String MOBILE) {
		this.MOBILE = MOBILE;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}

	public String getWECHAT() {
		return WECHAT;
	}

	public void setWECHAT(String WECHAT) {
		this.WECHAT = WECHAT;
	}

	public String getPROVINCE() {
		return PROVINCE;
	}

	public void setPROVINCE(String PROVINCE) {
		this.PROVINCE = PROVINCE;
	}

	public String getCITY() {
		return CITY;
	}

	public void setCITY(String CITY) {
		this.CITY = CITY;
	}

	public void setSITE_ID(String SITE_ID) {
		this.SITE_ID = SITE_ID;
	}

	public String getVIP_GRADE() {
		return VIP_GRADE;
	}

	public void setVIP_GRADE(String VIP_GRADE) {
		this.VIP_GRADE = VIP_GRADE;
	}

	public void setIS_VALIDATE(String IS_VALIDATE) {
		this.IS_VALIDATE = IS_VALIDATE;
	}

	public void setCREATOR(String CREATOR) {
		this.CREATOR = CREATOR;
	}

	public void setCREATED(String CREATED) {
		this.CREATED = CREATED;
	}

	public void setUPDATED(String UPDATED) {
		this.UPDATED = UPDATED;
	}
}

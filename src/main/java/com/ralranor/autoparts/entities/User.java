/*
 * Models a signed-in account: a public UserInfo payload plus an isBusi flag that selects between a
 * personal and a merchant login name. UserInfo keeps contact, address, location, merchant and
 * validation details. Most of its String getters return "" in place of null and store that ""
 * back. getUserName on the outer class reads UserInfo fields directly, so it skips that fallback
 * and can return null.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;

public class User implements Serializable{
   
	/**
	 * Public and set from outside; getUserName dereferences it, so it must be non-null before that
	 * call.
	 */
	public UserInfo	data;
	//是否为商家
	public String  isBusi;
	/**
	 * Non-static inner class, so each UserInfo is tied to an enclosing User instance.
	 */
	public class UserInfo implements Serializable {

		public UserInfo() {
			super();
		}

		private String city;
		private String contactPerson;
		private String customerName;
		private String mobile;
		private String province;
		private String qq;
		private String town;
		private String telephone;
		private String userName;
		private String userPwd;
		private int customerId;
		private int customerType;
		private int isBlackList;
		private int userIcon;
		/**
		 * Longitude and latitude are floats that stay 0.0 when never set.
		 */
		private float longitude;
		private float latitude;
		private String busiAddr;
		private String busiIntro;
		private String busiName;
		private String busiUserName;
		private String contactMan;
		private String mobiles;
		private String telephones;
		private String wechat;
		private String vipGrade;
		
		/**
		 * Stored as a String, not a boolean; getIsValidate yields "" when nothing was set.
		 */
		private String isValidate; //是否验证成功
		
		
		/**
		 * The county field is declared just below this accessor. Like the other String getters, it
		 * caches "" on the first read of a null value.
		 */
		public String getCounty() {
			if(county==null)
				county="";
			return county;
		}
		public void setCounty(String county) {
			this.county = county;
		}
		private String county;
		/**
		 * Unlike most String getters, busiIcon and vipGrade have no fallback and return null when
		 * unset.
		 */
		public String getBusiIcon() {
			return busiIcon;
		}
		/**
		 * Int fields such as busiId, customerId, customerType and isBlackList read 0 when never
		 * set.
		 */
		public int getBusiId() {
			return busiId;
		}
		private String busiIcon;
		private int busiId;
		public void setCity(String city) {
			this.city = city;
		}
		public void setContactPerson(String contactPerson) {
			this.contactPerson = contactPerson;
		}
		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public void setQq(String qq) {
			this.qq = qq;
		}
		public void setTown(String town) {
			this.town = town;
		}
		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}
		
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public void setUserPwd(String userPwd) {
			this.userPwd = userPwd;
		}
		public void setCustomerId(int customerId) {
			this.customerId = customerId;
		}
		public void setIsBlackList(int isBlackList) {
			this.isBlackList = isBlackList;
		}
		public void setUserIcon(int userIcon) {
			this.userIcon = userIcon;
		}
		public void setVipGrade(String vipGrade) {
			this.vipGrade = vipGrade;
		}
		public void setLongitude(float longitude) {
			this.longitude = longitude;
		}
		public void setLatitude(float latitude) {
			this.latitude = latitude;
		}
		public void setBusiAddr(String busiAddr) {
			this.busiAddr = busiAddr;
		}
		public void setBusiIntro(String busiIntro) {
			this.busiIntro = busiIntro;
		}
		public void setBusiName(String busiName) {
			this.busiName = busiName;
		}
		public void setBusiUserName(String busiUserName) {
			this.busiUserName = busiUserName;
		}
		public void setContactMan(String contactMan) {
			this.contactMan = contactMan;
		}
		public void setMobiles(String mobiles) {
			this.mobiles = mobiles;
		}
		public void setTelephones(String telephones) {
			this.telephones = telephones;
		}
		public void setWechat(String wechat) {
			this.wechat = wechat;
		}
		public void setBusiIcon(String busiIcon) {
			this.busiIcon = busiIcon;
		}
		public void setBusiId(int busiId) {
			this.busiId = busiId;
		}
		public String getCity() {
			if(city==null)
				city="";
			return city;
		}
		public String getContactPerson() {
			if(contactPerson==null)
				contactPerson="";
			return contactPerson;
		}
		public String getCustomerName() {
			if(customerName==null)
				customerName="";
			return customerName;
		}
		public String getMobile() {
			if(mobile==null)
				mobile="";
			return mobile;
		}
		public String getProvince() {
			if(province==null)
				province="";
			return province;
		}
		public String getQq() {
			if(qq==null)
				qq="";
			return qq;
		}
		public String getTown() {
			if(town==null)
				town="";
			return town;
		}
		public String getTelephone() {
			if(telephone==null)
				telephone="";
			return telephone;
		}
		
		public String getUserName() {
			if(userName==null)
				userName="";
			return userName;
		}
		/**
		 * Returns the stored password text as is; only toString hides it.
		 */
		public String getUserPwd() {
			if(userPwd==null)
				userPwd="";
			return userPwd;
		}
		public int getCustomerId() {
			return customerId;
		}
		public int getIsBlackList() {
			return isBlackList;
		}
		public int getUserIcon() {
			return userIcon;
		}
		public String getVipGrade() {
			return vipGrade;
		}
		public float getLongitude() {
			return longitude;
		}
		public float getLatitude() {
			return latitude;
		}
		public String getBusiAddr() {
			if(busiAddr==null)
				busiAddr="";
			return busiAddr;
		}
		public String getBusiIntro() {
			if(busiIntro==null)
				busiIntro="";
			return busiIntro;
		}
		public String getBusiName() {
			if(busiName==null)
				busiName="";
			return busiName;
		}
		public String getBusiUserName() {
			if(busiUserName==null)
				busiUserName="";
			return busiUserName;
		}
		public String getContactMan() {
			if(contactMan==null)
				contactMan="";
			return contactMan;
		}
		public String getMobiles() {
			if(mobiles==null)
				mobiles="";
			return mobiles;
		}
		public String getTelephones() {
			if(telephones==null)
				telephones="";
			return telephones;
		}
		public String getWechat() {
			if(wechat==null)
				wechat="";
			return wechat;
		}
		public int getCustomerType() {
			return customerType;
		}
		public void setCustomerType(int customerType) {
			this.customerType = customerType;
		}
		
		public String getIsValidate() {
			if(isValidate==null)
				isValidate="";
			return isValidate;
		}
		public void setIsValidate(String isValidate) {
			this.isValidate = isValidate;
		}
		/**
		 * Prints asterisks in place of userPwd, so the password does not appear in the returned
		 * string. The other fields are read raw, so unset ones show as "null" rather than "".
		 */
		@Override
		public String toString() {
			return "UserInfo [city=" + city + ", contactPerson="
					+ contactPerson + ", customerName=" + customerName
					+ ", mobile=" + mobile + ", province=" + province + ", qq="
					+ qq + ", town=" + town + ", telephone=" + telephone
					+ ", userName=" + userName
					+ ", userPwd=******, customerId="
					+ customerId + ", customerType=" + customerType
					+ ", isBlackList=" + isBlackList + ", userIcon=" + userIcon
					+ ", longitude=" + longitude + ", latitude=" + latitude
					+ ", busiAddr=" + busiAddr + ", busiIntro=" + busiIntro
					+ ", busiName=" + busiName + ", busiUserName="
					+ busiUserName + ", contactMan=" + contactMan
					+ ", mobiles=" + mobiles + ", telephones=" + telephones
					+ ", wechat=" + wechat + ", busiIcon=" + busiIcon
					+ ", busiId=" + busiId + "]";
		}
	}
    /**
     * Returns busiUserName when isBusi equals "1" and userName for any other value; for example,
     * isBusi "0" gives userName. Both isBusi and data must be non-null or the call throws
     * NullPointerException. The fields are read directly, so an unset name comes back null, not
     * "".
     */
    public String getUserName(){
    	return isBusi.equals("1")?data.busiUserName:data.userName;
    }
	
}

/*
 * Holds a merchant home-page response whose reData is a single SellerHome record of profile,
 * contact, address and rating strings. Every SellerHome getter turns a null field into an empty
 * string and stores it, so its getters never hand out null, and once read the fields hold ""
 * instead of null. The envelope exposes only getters, so message, result and reData can only be
 * written from inside the class or by reflection; reData starts as a fresh SellerHome rather than
 * null.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;

public class EntitySellerHome implements Serializable {
	private String message;
	private String result;
	/**
	 * Non-static inner class: each instance holds a reference to the EntitySellerHome that created
	 * it, and serializing it serializes that outer object too.
	 */
	public class SellerHome implements Serializable {

		private String btId;
		/**
		 * Kept as a string here, unlike the int busiId in EntityBusiExtend, so it comes back
		 * through its getter as "" rather than 0 when unset.
		 */
		private String busiId;
		private String siteId;
		private String credit;
		private String contactMan;
		private String visit;
		private String trample;
		private String busiUserName;
		private String busiAddr;
		private String busiName;
		private String busiIcon;
		private String TELEPHONE;
		private String MOBILE;
		private String calls;
		private String deal;
		private String negative;
		private String praise;
		private String busiIntro;
		private String moduleIds;
		private String updated; // 数据更新时间
		private String QQ;
		private String WECHAT;
		private String CITY;
		private String PROVICE;
		public void setCITY(String cITY) {
			CITY = cITY;
		}

		public void setMOBILE(String mOBILE) {
			MOBILE = mOBILE;
		}

		public void setPROVICE(String pROVICE) {
			PROVICE = pROVICE;
		}

		public void setQQ(String qQ) {
			QQ = qQ;
		}

		public void setTELEPHONE(String tELEPHONE) {
			TELEPHONE = tELEPHONE;
		}

		public void setWECHAT(String wECHAT) {
			WECHAT = wECHAT;
		}

		public void setBtId(String btId) {
			this.btId = btId;
		}

		public void setBusiAddr(String busiAddr) {
			this.busiAddr = busiAddr;
		}

		public void setBusiIcon(String busiIcon) {
			this.busiIcon = busiIcon;
		}

		public void setBusiId(String busiId) {
			this.busiId = busiId;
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

		public void setCalls(String calls) {
			this.calls = calls;
		}

		public void setContactMan(String contactMan) {
			this.contactMan = contactMan;
		}

		public void setCredit(String credit) {
			this.credit = credit;
		}

		public void setDeal(String deal) {
			this.deal = deal;
		}

		public void setModuleIds(String moduleIds) {
			this.moduleIds = moduleIds;
		}

		public void setNegative(String negative) {
			this.negative = negative;
		}

		public void setPraise(String praise) {
			this.praise = praise;
		}

		public void setSiteId(String siteId) {
			this.siteId = siteId;
		}

		public void setTrample(String trample) {
			this.trample = trample;
		}

		public void setUpdated(String updated) {
			this.updated = updated;
		}

		public void setVisit(String visit) {
			this.visit = visit;
		}
		
		/**
		 * Lazy default shared by every getter below: a null field is replaced with "" and kept, so
		 * a second call finds "" and skips the assignment.
		 */
		public String getCITY() {
			if(CITY == null){
				CITY = "";
			}
			return CITY;
		}

		
		public String getMOBILE() {
			if(MOBILE == null){
				MOBILE = "";
			}
			return MOBILE;
		}

		
		public String getPROVICE() {
			if(PROVICE == null){
				PROVICE = "";
			}
			return PROVICE;
		}

		
		public String getQQ() {
			if(QQ == null){
				QQ = "";
			}
			return QQ;
		}

		
		public String getTELEPHONE() {
			if(TELEPHONE == null){
				TELEPHONE = "";
			}
			return TELEPHONE;
		}

		
		public String getWECHAT() {
			if(WECHAT == null){
				WECHAT = "";
			}
			return WECHAT;
		}

		public String getBtId() {
			if(btId == null){
				btId = "";
			}
			return btId;
		}

		public String getBusiAddr() {
			if(busiAddr == null){
				busiAddr = "";
			}
			return busiAddr;
		}

		public String getBusiIcon() {
			if(busiIcon == null){
				busiIcon = "";
			}
			return busiIcon;
		}

		public String getBusiId() {
			if(busiId == null){
				busiId = "";
			}
			return busiId;
		}

		public String getBusiIntro() {
			if(busiIntro == null){
				busiIntro = "";
			}
			return busiIntro;
		}

		public String getBusiName() {
			if(busiName == null){
				busiName = "";
			}
			return busiName;
		}

		public String getBusiUserName() {
			if(busiUserName == null){
				busiUserName = "";
			}
			return busiUserName;
		}

		public String getCalls() {
			if(calls == null){
				calls = "";
			}
			return calls;
		}

		public String getContactMan() {
			if(contactMan == null){
				contactMan = "";
			}
			return contactMan;
		}

		public String getCredit() {
			if(credit == null){
				credit = "";
			}
			return credit;
		}

		public String getDeal() {
			if(deal == null){
				deal = "";
			}
			return deal;
		}

		public String getModuleIds() {
			if(moduleIds == null){
				moduleIds = "";
			}
			return moduleIds;
		}

		public String getNegative() {
			if(negative == null){
				negative = "";
			}
			return negative;
		}

		public String getPraise() {
			if(praise == null){
				praise = "";
			}
			return praise;
		}

		public String getSiteId() {
			if(siteId == null){
				siteId = "";
			}
			return siteId;
		}

		public String getTrample() {
			if(trample == null){
				trample = "";
			}
			return trample;
		}

		public String getUpdated() {
			if(updated == null){
				updated = "";
			}
			return updated;
		}

		public String getVisit() {
			if(visit == null){
				visit = "";
			}
			return visit;
		}
		
	}
	/**
	 * Declared after the inner class but initialised at construction, so on a freshly constructed
	 * instance getReData returns an empty SellerHome whose getters all yield "" before any data
	 * arrives.
	 */
	private SellerHome reData = new SellerHome();

	/**
	 * Returns the raw field, so message and result read as null when never written, unlike the
	 * SellerHome values.
	 */
	public String getMessage() {
		return message;
	}


	public SellerHome getReData() {
		return reData;
	}


	public String getResult() {
		return result;
	}
	
}

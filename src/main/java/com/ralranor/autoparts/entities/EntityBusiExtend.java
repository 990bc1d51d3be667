/*
 * Carries a response whose reData is a single BusiExtend record of merchant profile, contact and
 * rating fields, wrapped with a message and a result string. The outer getters and setters pass
 * values through unchanged, so message, result and reData read as null until set. BusiExtend is a
 * non-static inner class, so each instance is tied to an enclosing EntityBusiExtend and must be
 * created through one. Both classes are Serializable, which serializing an inner instance needs
 * because its hidden outer reference is written too.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;

/**
 * 商户资料续扩
 * 
 */
public class EntityBusiExtend implements Serializable {

	private String message;

	/**
	 * Public as well as exposed by a getter and setter, so code can assign it directly without
	 * going through setReData; either way the value is stored as given.
	 */
	public BusiExtend reData;

	private String result;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public BusiExtend getReData() {
		return reData;
	}

	public void setReData(BusiExtend reData) {
		this.reData = reData;
	}

	/**
	 * The profile and contact getters return whatever was set, null included, while the eight
	 * rating and timestamp getters further down replace a null with an empty string.
	 */
	public class BusiExtend implements Serializable {

		private String busiUserName;
		private String busiName;
		private String busiIntro;
		private String busiAddr;
		private String busiIcon;
		private String contactMan;
		private String siteId;
		private String PROVINCE;
		private String CITY;
		private String TELEPHONE;
		private String MOBILE;
		private String QQ;
		private String WECHAT;
		private String credit;// 信用
		private String calls;// 出警率
		private String deal;// 成交率
		private String visit;// 回访率
		private String praise;// 好评率
		private String trample;// 差评率
		private String moduleIds;// 模块ID字符串
		private String updated;// 更新时间
		private String negative;// 负面率
		/**
		 * Primitive, so it reads 0 rather than null when never set.
		 */
		private int busiId;
		
		
		public String getCITY() {
			return CITY;
		}

		/**
		 * Assigns the field by its bare name; the parameter's different casing is what keeps the
		 * two apart.
		 */
		public void setCITY(String cITY) {
			CITY = cITY;
		}

		public String getMOBILE() {
			return MOBILE;
		}

		public void setMOBILE(String mOBILE) {
			MOBILE = mOBILE;
		}

		public String getPROVINCE() {
			return PROVINCE;
		}

		public void setPROVINCE(String pROVINCE) {
			PROVINCE = pROVINCE;
		}

		public String getQQ() {
			return QQ;
		}

		public void setQQ(String qQ) {
			QQ = qQ;
		}

		public String getTELEPHONE() {
			return TELEPHONE;
		}

		public void setTELEPHONE(String tELEPHONE) {
			TELEPHONE = tELEPHONE;
		}

		public String getWECHAT() {
			return WECHAT;
		}

		public void setWECHAT(String wECHAT) {
			WECHAT = wECHAT;
		}

		public String getBusiAddr() {
			return busiAddr;
		}

		public void setBusiAddr(String busiAddr) {
			this.busiAddr = busiAddr;
		}

		public String getBusiIcon() {
			return busiIcon;
		}

		public void setBusiIcon(String busiIcon) {
			this.busiIcon = busiIcon;
		}

		public String getBusiIntro() {
			return busiIntro;
		}

		public void setBusiIntro(String busiIntro) {
			this.busiIntro = busiIntro;
		}

		public String getBusiName() {
			return busiName;
		}

		public void setBusiName(String busiName) {
			this.busiName = busiName;
		}

		public String getBusiUserName() {
			return busiUserName;
		}

		public void setBusiUserName(String busiUserName) {
			this.busiUserName = busiUserName;
		}

		public String getContactMan() {
			return contactMan;
		}

		public void setContactMan(String contactMan) {
			this.contactMan = contactMan;
		}

		public String getModuleIds() {
			return moduleIds;
		}

		public void setModuleIds(String moduleIds) {
			this.moduleIds = moduleIds;
		}

		public String getSiteId() {
			return siteId;
		}

		public void setSiteId(String siteId) {
			this.siteId = siteId;
		}
		
		public void setCalls(String calls) {
			this.calls = calls;
		}

		public void setCredit(String credit) {
			this.credit = credit;
		}

		public void setDeal(String deal) {
			this.deal = deal;
		}

		public void setNegative(String negative) {
			this.negative = negative;
		}

		public void setPraise(String praise) {
			this.praise = praise;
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
		
		public void setBusiId(int busiId) {
			this.busiId = busiId;
		}
		
		public int getBusiId() {
			return busiId;
		}
		
		
		/**
		 * Lazy default: the first call on a null field stores "" in it, so later reads, including
		 * of the field itself, see "" rather than null; the same pattern holds for the getters
		 * below.
		 */
		public String getCalls() {
			if(calls==null){
				calls = "";
			}
			return calls;
		}

		public String getCredit() {
			if(credit==null){
				credit = "";
			}
			return credit;
		}

		public String getDeal() {
			if(deal==null){
				deal = "";
			}
			return deal;
		}

		public String getNegative() {
			if(negative==null){
				negative = "";
			}
			return negative;
		}

		public String getPraise() {
			if(praise==null){
				praise = "";
			}
			return praise;
		}

		public String getTrample() {
			if(trample==null){
				trample = "";
			}
			return trample;
		}
		
		public String getUpdated() {
			if(updated==null){
				updated = "";
			}
			return updated;
		}

		public String getVisit() {
			if(visit==null){
				visit = "";
			}
			return visit;
		}
		
	}

}

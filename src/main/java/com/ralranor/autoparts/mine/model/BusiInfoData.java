/*
 * Holds a response whose payload is a single BusiInfo record, not a list. The record describes one
 * business: ids, counts of visits, calls, deals and ratings, a credit value, and text fields for
 * contact details, address, location, permissions and intro. Counts and ids are plain ints that
 * read as 0 when not set. Every String getter swaps a null field for "" and keeps that value, so
 * after the first read the field is no longer null.
 */
package com.ralranor.autoparts.mine.model;

public class BusiInfoData {
	public int result;
	public String message;
	public BusiInfo reData;

	/**
	 * This is a non-static inner class, so an instance needs an enclosing BusiInfoData and is
	 * created as outer.new BusiInfo().
	 */
	public class BusiInfo {
		// 商家Id
		private int busiId;
		// 商家类型Id
		private int btId;
		// 商家头像
		private int busiIcon;
		// 点击次数
		private int visit;
		// 拨打次数
		private int calls;
		// 成交数
		private int deal;
		// 差评数
		private int trample;
		// 所在信息站
		private int siteId;
		// 负面评价数
		private int negative;
		// 好评数
		private int praise;
		// 商家信誉值
		private int credit;
		// 商家固定电话
		private String TELEPHONE;
		// 商家名称
		private String busiName;
		// 联系人
		private String contactMan;
		// 商家地址
		private String busiAddr;
		// 注册时间
		private String updated;
		// 所在省
		private String PROVINCE;
		// 商家移动电话
		private String MOBILE;
		// 商家qq
		private String QQ;
		// 商家权限
		private String moduleIds;
		// 商家用户名
		private String busiUserName;
		// 所在市
		private String CITY;
		// 商家微信
		private String WECHAT;
		// 商家简介
		private String busiIntro;

		public void setBusiId(int busiId) {
			this.busiId = busiId;
		}

		public void setBtId(int btId) {
			this.btId = btId;
		}

		public void setBusiIcon(int busiIcon) {
			this.busiIcon = busiIcon;
		}

		public void setVisit(int visit) {
			this.visit = visit;
		}

		public void setCalls(int calls) {
			this.calls = calls;
		}

		public void setDeal(int deal) {
			this.deal = deal;
		}

		public void setTrample(int trample) {
			this.trample = trample;
		}

		public void setSiteId(int siteId) {
			this.siteId = siteId;
		}

		public void setNegative(int negative) {
			this.negative = negative;
		}

		public void setPraise(int praise) {
			this.praise = praise;
		}

		public void setCredit(int credit) {
			this.credit = credit;
		}

		/**
		 * The upper-case fields TELEPHONE, PROVINCE, MOBILE, QQ, CITY and WECHAT have accessors
		 * whose suffix repeats the field name exactly, so the methods are setTELEPHONE and
		 * getTELEPHONE rather than setTelephone.
		 */
		public void setTELEPHONE(String tELEPHONE) {
			TELEPHONE = tELEPHONE;
		}

		public void setBusiName(String busiName) {
			this.busiName = busiName;
		}

		public void setContactMan(String contactMan) {
			this.contactMan = contactMan;
		}

		public void setBusiAddr(String busiAddr) {
			this.busiAddr = busiAddr;
		}

		public void setUpdated(String updated) {
			this.updated = updated;
		}

		public void setPROVINCE(String pROVINCE) {
			PROVINCE = pROVINCE;
		}

		public void setMOBILE(String mOBILE) {
			MOBILE = mOBILE;
		}

		public void setQQ(String qQ) {
			QQ = qQ;
		}

		public void setModuleIds(String moduleIds) {
			this.moduleIds = moduleIds;
		}

		public void setBusiUserName(String busiUserName) {
			this.busiUserName = busiUserName;
		}

		public void setCITY(String cITY) {
			CITY = cITY;
		}

		public void setWECHAT(String wECHAT) {
			WECHAT = wECHAT;
		}

		public void setBusiIntro(String busiIntro) {
			this.busiIntro = busiIntro;
		}

		/**
		 * Ints such as praise, negative, trample and credit are stored exactly as set; nothing
		 * here relates them to each other or checks their range.
		 */
		public int getBusiId() {
			return busiId;
		}

		public int getBtId() {
			return btId;
		}

		public int getBusiIcon() {
			return busiIcon;
		}

		public int getVisit() {
			return visit;
		}

		public int getCalls() {
			return calls;
		}

		public int getDeal() {
			return deal;
		}

		public int getTrample() {
			return trample;
		}

		public int getSiteId() {
			return siteId;
		}

		public int getNegative() {
			return negative;
		}

		public int getPraise() {
			return praise;
		}

		public int getCredit() {
			return credit;
		}

		/**
		 * A null TELEPHONE becomes "" here and stays so, and the same happens in each String
		 * getter below, so reading the fields changes the object.
		 */
		public String getTELEPHONE() {
			if (TELEPHONE == null) {
				TELEPHONE = "";
			}
			return TELEPHONE;
		}

		public String getBusiName() {
			if (busiName == null) {
				busiName = "";
			}
			return busiName;
		}

		public String getContactMan() {
			if (contactMan == null) {
				contactMan = "";
			}
			return contactMan;
		}

		public String getBusiAddr() {
			if (busiAddr == null) {
				busiAddr = "";
			}
			return busiAddr;
		}

		/**
		 * updated is returned as the raw String; no date parsing happens here, so its format is
		 * whatever the setter was given.
		 */
		public String getUpdated() {
			if (updated == null) {
				updated = "";
			}
			return updated;
		}

		public String getPROVINCE() {
			if (PROVINCE == null) {
				PROVINCE = "";
			}
			return PROVINCE;
		}

		public String getMOBILE() {
			if (MOBILE == null) {
				MOBILE = "";
			}
			return MOBILE;
		}

		public String getQQ() {
			if (QQ == null) {
				QQ = "";
			}
			return QQ;
		}

		/**
		 * moduleIds is kept as one String that this class never splits or parses; it reads as ""
		 * when unset.
		 */
		public String getModuleIds() {
			if (moduleIds == null) {
				moduleIds = "";
			}
			return moduleIds;
		}

		public String getBusiUserName() {
			if (busiUserName == null) {
				busiUserName = "";
			}
			return busiUserName;
		}

		public String getCITY() {
			if (CITY == null) {
				CITY = "";
			}
			return CITY;
		}

		public String getWECHAT() {
			if (WECHAT == null) {
				WECHAT = "";
			}
			return WECHAT;
		}

		public String getBusiIntro() {
			if (busiIntro == null) {
				busiIntro = "";
			}
			return busiIntro;
		}

	}
}

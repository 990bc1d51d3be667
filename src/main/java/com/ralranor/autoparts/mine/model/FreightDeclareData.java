/*
 * Holds a Serializable response with a list of FreightDeclare rows. Each row describes a shipment
 * declaration by a business: amount, ticket number, business id, name and icon, contact person and
 * phones, and declare and deliver times. It also holds a business type, a site id and a VIP grade.
 * Fields are filled through setters and read through getters, and there is no other logic.
 */
package com.ralranor.autoparts.mine.model;

import java.io.Serializable;
import java.util.List;

public class FreightDeclareData implements Serializable {
	public int result;
	public String message;
	public List<FreightDeclare> reData;

	/**
	 * This class is non-static and Serializable, so serializing a row also writes its enclosing
	 * FreightDeclareData, which is Serializable as well.
	 */
	public class FreightDeclare implements Serializable {

		private String busiType;// 业务类型
		private String siteId;// 信息站ID
		private String vipGrade;// 会员等级
		private String id;

		/**
		 * getId, getBusiType, getSiteId and getVipGrade return the field as it is and may give
		 * null. The getters from getTicketNo onward instead store and return "".
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		// 发货金额
		private int amount;
		// 商家头像
		private int busiIcon;
		// 订单Id
		private int orderId;
		// 商家Id
		private int busiId;
		// 发货单号
		private String ticketNo;
		// 商家名称
		private String busiName;
		// 联系人
		private String contactPerson;
		// 申报日期
		private String declareTime;
		// 发货时间
		private String deliverTime;
		// 移动电话
		private String mobile;
		// 固定电话
		private String telephone;

		public String getBusiType() {
			return busiType;
		}

		public void setBusiType(String busiType) {
			this.busiType = busiType;
		}

		/**
		 * siteId is held as a String, so callers comparing it with int site ids such as BusiInfo's
		 * must convert it first.
		 */
		public String getSiteId() {
			return siteId;
		}

		public void setSiteId(String siteId) {
			this.siteId = siteId;
		}

		public String getVipGrade() {
			return vipGrade;
		}

		public void setVipGrade(String vipGrade) {
			this.vipGrade = vipGrade;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public void setBusiIcon(int busiIcon) {
			this.busiIcon = busiIcon;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public void setBusiId(int busiId) {
			this.busiId = busiId;
		}

		public void setTicketNo(String ticketNo) {
			this.ticketNo = ticketNo;
		}

		public void setBusiName(String busiName) {
			this.busiName = busiName;
		}

		public void setContactPerson(String contactPerson) {
			this.contactPerson = contactPerson;
		}

		public void setDeclareTime(String declareTime) {
			this.declareTime = declareTime;
		}

		public void setDeliverTime(String deliverTime) {
			this.deliverTime = deliverTime;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public int getAmount() {
			return amount;
		}

		public int getBusiIcon() {
			return busiIcon;
		}

		public int getOrderId() {
			return orderId;
		}

		public int getBusiId() {
			return busiId;
		}

		/**
		 * A null ticketNo is replaced by "" and kept, so after this call the field is not null
		 * unless setTicketNo(null) is called again.
		 */
		public String getTicketNo() {
			if (ticketNo == null) {
				ticketNo = "";
			}
			return ticketNo;
		}

		public String getBusiName() {
			if (busiName == null) {
				busiName = "";
			}
			return busiName;
		}

		public String getContactPerson() {
			if (contactPerson == null) {
				contactPerson = "";
			}
			return contactPerson;
		}

		public String getDeclareTime() {
			if (declareTime == null) {
				declareTime = "";
			}
			return declareTime;
		}

		public String getDeliverTime() {
			if (deliverTime == null) {
				deliverTime = "";
			}
			return deliverTime;
		}

		public String getMobile() {
			if (mobile == null) {
				mobile = "";
			}
			return mobile;
		}

		public String getTelephone() {
			if (telephone == null) {
				telephone = "";
			}
			return telephone;
		}

	}

}

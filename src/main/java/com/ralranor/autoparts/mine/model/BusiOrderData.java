/*
 * Holds a response with a list of BusiOrder rows. Each row pairs a customer (id, name, icon,
 * contact person, phones, province, city and town) with an order id, a ticket number, an int
 * amount, and declare and deliver times. The times are kept as Strings with no parsing. String
 * getters turn a null field into "" and store it, while int getters give 0 when nothing was set.
 */
package com.ralranor.autoparts.mine.model;

import java.util.List;

public class BusiOrderData {
	public int result;
	public String message;
	public List<BusiOrder> reData;

	/**
	 * This is an inner, non-static class, so each instance keeps a reference to the BusiOrderData
	 * that created it and is made via outer.new BusiOrder().
	 */
	public class BusiOrder {
		// 商家Id
		private String id;
		// 发货金额
		private int amount;
		// 客户Id
		private int customerId;
		// 订单Id
		private int orderId;
		// 用户头像
		private int userIcon;
		// 发货单号
		private String ticketNo;
		// 所属市
		private String city;
		// 联系人
		private String contactPerson;
		// 客户名称
		private String customerName;
		// 申报日期
		private String declareTime;
		// 移动电话
		private String mobile;
		// 所属省
		private String province;
		// 固定电话
		private String telephone;
		// 所属县
		private String town;
		// 发货时间
		private String deliverTime;

		/**
		 * amount is an int, so no fractional part can be held; the getter returns exactly what was
		 * set, 0 by default.
		 */
		public int getAmount() {
			return amount;
		}

		public int getCustomerId() {
			return customerId;
		}

		public int getOrderId() {
			return orderId;
		}

		public int getUserIcon() {
			return userIcon;
		}

		public String getTicketNo() {
			if (ticketNo == null) {
				ticketNo = "";
			}
			return ticketNo;
		}

		public String getCity() {
			if (city == null) {
				city = "";
			}
			return city;
		}

		public String getContactPerson() {
			if (contactPerson == null) {
				contactPerson = "";
			}
			return contactPerson;
		}

		public String getCustomerName() {
			if (customerName == null) {
				customerName = "";
			}
			return customerName;
		}

		public String getDeclareTime() {
			if (declareTime == null) {
				declareTime = "";
			}
			return declareTime;
		}

		public String getMobile() {
			if (mobile == null) {
				mobile = "";
			}
			return mobile;
		}

		public String getProvince() {
			if (province == null) {
				province = "";
			}
			return province;
		}

		public String getTelephone() {
			if (telephone == null) {
				telephone = "";
			}
			return telephone;
		}

		public String getTown() {
			if (town == null) {
				town = "";
			}
			return town;
		}

		/**
		 * An empty deliverTime may mean the value was never set, since the getter converts null to
		 * "" and gives no other signal.
		 */
		public String getDeliverTime() {
			if (deliverTime == null) {
				deliverTime = "";
			}
			return deliverTime;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public void setCustomerId(int customerId) {
			this.customerId = customerId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public void setUserIcon(int userIcon) {
			this.userIcon = userIcon;
		}

		public void setTicketNo(String ticketNo) {
			this.ticketNo = ticketNo;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setContactPerson(String contactPerson) {
			this.contactPerson = contactPerson;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public void setDeclareTime(String declareTime) {
			this.declareTime = declareTime;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public void setTown(String town) {
			this.town = town;
		}

		public void setDeliverTime(String deliverTime) {
			this.deliverTime = deliverTime;
		}

		/**
		 * As in the other String getters, the null check writes "" back into id; after a later
		 * setId(null) the field is null again until the next read.
		 */
		public String getId() {
			if (id == null) {
				id = "";
			}
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}

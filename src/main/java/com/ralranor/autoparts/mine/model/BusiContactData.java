/*
 * Holds a response made of a result code, a message and a list of BusiContact rows. Each row is a
 * contact record with ids, an icon number, a level, a name, a location, a telephone, a contact
 * person and a follow time. The String getters never return null: a missing value is turned into
 * an empty string and stored back, so the field stays "" from then on. Int fields that are never
 * set read as 0.
 */
package com.ralranor.autoparts.mine.model;

import java.util.List;

public class BusiContactData {
	public int result;
	public String message;
	public List<BusiContact> reData;

	/**
	 * This is a non-static inner class, so each instance is tied to a BusiContactData, and outside
	 * code creates one with outer.new BusiContact().
	 */
	public class BusiContact {
		// 商家Id
		private String id;

		public void setId(String id) {
			this.id = id;
		}

		// 客户Id
		private int customerId;
		// 用户头像
		private int userIcon;
		// 信誉等级
		private int empirical;
		// 客户名称
		private String customerName;
		// 所属省
		private String province;
		// 所属市
		private String city;
		// 所属县
		private String town;
		// 固定电话
		private String telephone;
		// 联系人
		private String contactPerson;

		// 关注时间
		private String attentionTime;

		public void setCustomerId(int customerId) {
			this.customerId = customerId;
		}

		public void setUserIcon(int userIcon) {
			this.userIcon = userIcon;
		}

		public void setEmpirical(int empirical) {
			this.empirical = empirical;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public void setTown(String town) {
			this.town = town;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public void setContactPerson(String contactPerson) {
			this.contactPerson = contactPerson;
		}

		public void setAttentionTime(String attentionTime) {
			this.attentionTime = attentionTime;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public int getCustomerId() {
			return customerId;
		}

		public int getUserIcon() {
			return userIcon;
		}

		public int getEmpirical() {
			return empirical;
		}

		/**
		 * Replacing null with "" writes to the field, so a later read cannot tell an absent name
		 * from an empty one; every String getter below follows the same pattern.
		 */
		public String getCustomerName() {
			if (customerName == null) {
				customerName = "";
			}
			return customerName;
		}

		public String getProvince() {
			if (province == null) {
				province = "";
			}
			return province;
		}

		public String getTown() {
			if (town == null) {
				town = "";
			}
			return town;
		}

		public String getTelephone() {
			if (telephone == null) {
				telephone = "";
			}
			return telephone;
		}

		public String getContactPerson() {
			if (contactPerson == null) {
				contactPerson = "";
			}
			return contactPerson;
		}

		public String getAttentionTime() {
			if (attentionTime == null) {
				attentionTime = "";
			}
			return attentionTime;
		}

		public String getCity() {
			if (city == null) {
				city = "";
			}
			return city;
		}

		public String getId() {
			if (id == null) {
				id = "";
			}
			return id;
		}

	}

}

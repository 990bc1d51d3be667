/*
 * Holds a Serializable response whose payload is a User object. It also declares User1, a wrapper
 * whose UserInfo carries both customer fields and business fields. User1.getUserName chooses
 * between the customer and the business user name based on isBusi. The toString methods chain:
 * User1 prints its UserInfo, which masks the password.
 */
package com.ralranor.autoparts.mine.model;

import com.ralranor.autoparts.entities.User;

import java.io.Serializable;

public class UserData implements Serializable {

	public int result;
	public String message;
	public User reData;

	@Override
	public String toString() {
		// String concatenation calls reData.toString(), or prints "null" when reData is unset.
		return "UserData [result=" + result + ", message=" + message
				+ ", reData=" + reData + "]";
	}


	public class User1 implements Serializable {
		public UserInfo data;

		public int isBusi;

		@Override
		public String toString() {
			return "User [isBusi=" + isBusi + ", data=" + data + "]";
		}

		/**
		 * isBusi 0 gives data.userName, and any other value, such as 1 or -1, gives
		 * data.busiUserName. data has to be set first, or the field access throws
		 * NullPointerException.
		 */
		public String getUserName() {
			if (isBusi == 0) {
				return data.userName;
			} else {
				return data.busiUserName;
			}
		}

		/**
		 * UserInfo is inner to User1, so each UserInfo needs a User1 instance, which is itself
		 * tied to a UserData.
		 */
		public class UserInfo implements Serializable {
			public String userName;// 用户名
			public String city;// 所属地区市
			public String contactPerson;// 联系人
			public String customerName;// 客户名称
			public String mobile;// 移动电话
			public String province;// 所属地区省
			public String qq;// qq
			public String town;// 所属地区县
			public String telephone;// 固定电话
			public String userPwd;// 用户密码
			public int customerId;// 客户Id
			public int customerType;// 客户类型
			public int isBlackList;// 是否是黑名单客户
			public int longitude;// 经度
			public int latitude;// 纬度
			public int userIcon;// 用户头像

			public String busiAddr;
			public int busiIcon;
			public int busiId;
			public String contactMan;
			public String busiUserName;
			public String telephones;
			public String mobiles;

			public String wechat;
			public String busiIntro;
			public String busiName;

			/**
			 * toString hides userPwd; the busi* fields are not included.
			 */
			@Override
			public String toString() {
				return "UserInfo [city=" + city + ", contactPerson="
						+ contactPerson + ", customerName=" + customerName
						+ ", mobile=" + mobile + ", province=" + province
						+ ", qq=" + qq + ", town=" + town + ", telephone="
						+ telephone + ", userName=" + userName + ", userPwd=******"
						+ ", customerId=" + customerId
						+ ", customerType=" + customerType + ", isBlackList="
						+ isBlackList + ", longitude=" + longitude
						+ ", latitude=" + latitude + ", userIcon=" + userIcon
						+ "]";
			}

		}
	}
}

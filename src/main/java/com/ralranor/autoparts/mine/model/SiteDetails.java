/*
 * Holds a response whose payload is a list of Detail entries. Each Detail bundles a list of
 * BusInfo business records and a list of BusiCate categories that can nest, and BusiCateRel pairs
 * a business id with a category id. Unlike the other model classes, the envelope fields are
 * private and are reached through getters and setters. BusInfo String getters turn null into ""
 * and keep it, while BusiCate getters return fields unchanged, so cateName and children may be
 * null.
 */
package com.ralranor.autoparts.mine.model;

import java.util.List;

public class SiteDetails {
	// 结果代码
	private int result;
	// 返回信息描述。
	private String message;
	// 返回数据。
	private List<Detail> reData;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object; it
	 * is null until set.
	 */
	public List<Detail> getReData() {
		return reData;
	}
	public void setReData(List<Detail> reData) {
		this.reData = reData;
	}

	/**
	 * Detail, BusInfo, BusiCate and BusiCateRel are package-private, non-static inner classes.
	 * Each instance needs an enclosing SiteDetails, and code outside this package cannot name
	 * these types.
	 */
	class Detail{
		//商家信息列表
		List<BusInfo> busiInfoList;
		//商家分类列表
		List<BusiCate> busiCateList;
		public List<BusInfo> getBusiInfoList() {
			return busiInfoList;
		}
		public void setBusiInfoList(List<BusInfo> busiInfoList) {
			this.busiInfoList = busiInfoList;
		}
		public List<BusiCate> getBusiCateList() {
			return busiCateList;
		}
		public void setBusiCateList(List<BusiCate> busiCateList) {
			this.busiCateList = busiCateList;
		}

	}
	class BusInfo{
		// 商家Id
		int busiId;
		// 商家类型Id
		int btid;
		// 商家头像
		int busiIcon;
		// 商家名称
		String busiName;
		// 联系人
		String contactMan;
		// 商家固定电话
		String telephones;
		// 商家移动电话
		String mobiles;
		// qq
		String qq;
		// 微信
		String wechat;
		// 商家用户名
		String busiUserName;
		// 商家所在省
		String province;
		// 商家市
		String city;
		// 商家地址
		String busiAddr;
		// 商家简介
		String busiIntro;
		public int getBtid() {
			return btid;
		}
		public void setBtid(int btid) {
			this.btid = btid;
		}
		public int getBusiIcon() {
			return busiIcon;
		}
		public void setBusiIcon(int busiIcon) {
			this.busiIcon = busiIcon;
		}
		public int getBusiId() {
			return busiId;
		}
		public void setBusiId(int busiId) {
			this.busiId = busiId;
		}
		/**
		 * A null busiAddr becomes "" and is kept, and every String getter in BusInfo works the
		 * same way.
		 */
		public String getBusiAddr() {
			if(busiAddr == null){
				busiAddr = "";
			}
			return busiAddr;
		}
		public void setBusiAddr(String busiAddr) {
			this.busiAddr = busiAddr;
		}
		public String getBusiIntro() {
			if(busiIntro == null){
				busiIntro = "";
			}
			return busiIntro;
		}
		public void setBusiIntro(String busiIntro) {
			this.busiIntro = busiIntro;
		}
		public String getBusiName() {
			if(busiName == null){
				busiName = "";
			}
			return busiName;
		}
		public void setBusiName(String busiName) {
			this.busiName = busiName;
		}
		public String getBusiUserName() {
			if(busiUserName == null){
				busiUserName = "";
			}
			return busiUserName;
		}
		public void setBusiUserName(String busiUserName) {
			this.busiUserName = busiUserName;
		}
		public String getCity() {
			if(city == null){
				city = "";
			}
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getContactMan() {
			if(contactMan == null){
				contactMan = "";
			}
			return contactMan;
		}
		public void setContactMan(String contactMan) {
			this.contactMan = contactMan;
		}
		public String getMobiles() {
			if(mobiles == null){
				mobiles = "";
			}
			return mobiles;
		}
		public void setMobiles(String mobiles) {
			this.mobiles = mobiles;
		}
		public String getProvince() {
			if(province == null){
				province = "";
			}
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public String getQq() {
			if(qq == null){
				qq = "";
			}
			return qq;
		}
		public void setQq(String qq) {
			this.qq = qq;
		}
		public String getTelephones() {
			if(telephones == null){
				telephones = "";
			}
			return telephones;
		}
		public void setTelephones(String telephones) {
			this.telephones = telephones;
		}
		public String getWechat() {
			if(wechat == null){
				wechat = "";
			}
			return wechat;
		}
		public void setWechat(String wechat) {
			this.wechat = wechat;
		}

	}
	/**
	 * Categories nest through children, and parentCateId links each node to its parent; nothing
	 * here checks that the two links agree.
	 */
	class BusiCate{
		// 分类Id
		int cateId;
		// 父分类Id(顶级父分类是 0)
		int parentCateId;
		// 分类图标
		int cateIcon;
		// 分类名称
		String cateName;
		// 最后修改时间
		String updated;
		// 子分类信息列表
		List<BusiCate> children;
		public int getCateIcon() {
			return cateIcon;
		}
		public void setCateIcon(int cateIcon) {
			this.cateIcon = cateIcon;
		}
		public int getCateId() {
			return cateId;
		}
		public void setCateId(int cateId) {
			this.cateId = cateId;
		}
		public int getParentCateId() {
			return parentCateId;
		}
		public void setParentCateId(int parentCateId) {
			this.parentCateId = parentCateId;
		}
		public String getCateName() {
			return cateName;
		}
		public void setCateName(String cateName) {
			this.cateName = cateName;
		}
		public String getUpdated() {
			return updated;
		}
		public void setUpdated(String updated) {
			this.updated = updated;
		}
		/**
		 * Returns null rather than an empty list when no children were set, so a walk of the tree
		 * needs a null check at each node.
		 */
		public List<BusiCate> getChildren() {
			return children;
		}
		public void setChildren(List<BusiCate> children) {
			this.children = children;
		}

	}

	/**
	 * Holds one business-to-category link as two ids, so a business in several categories needs
	 * one instance per category.
	 */
	class BusiCateRel{

		// 商家Id
		int busiId;
		// 商家分类Id
		int cateId;
		public int getBusiId() {
			return busiId;
		}
		public void setBusiId(int busiId) {
			this.busiId = busiId;
		}
		public int getCateId() {
			return cateId;
		}
		public void setCateId(int cateId) {
			this.cateId = cateId;
		}

	}

}

/*
 * Models a home-screen response as a three-level tree: the envelope holds a Redata, Redata holds a
 * list of TitleCate entries plus a list of site strings, and each TitleCate holds a list of
 * CarCate children whose own children are plain strings. Every nested class is a non-static inner
 * class, so an instance can only be built through an instance of the class enclosing it. List
 * getters return the stored list as is, so a missing list reads as null.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;
import java.util.List;

public class EntityHomeFragment implements Serializable {
	private String message;
	private Redata reData;
	private String result;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Redata getReData() {
		return reData;
	}

	public void setReData(Redata reData) {
		this.reData = reData;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public class Redata implements Serializable {
		private List<TitleCate> busiCateList;
		private List<String> siteList;
		

		public List<TitleCate> getBusiCateList() {
			return busiCateList;
		}
		public void setBusiCateList(List<TitleCate> busiCateList) {
			this.busiCateList = busiCateList;
		}
		public List<String> getSiteList() {
			return siteList;
		}
		public void setSiteList(List<String> siteList) {
			this.siteList = siteList;
		}
		/**
		 * Its five string getters, for cateIcon, cateId, cateName, iconName and parentCateId, swap
		 * a null for "" and store it; children is left alone and may be null.
		 */
		public class TitleCate implements Serializable  {
			private String cateIcon;
			private String cateId;
			private String cateName;
			/**
			 * Each TitleCate owns its own CarCate list, and a CarCate can only be created from a
			 * TitleCate instance.
			 */
			private List<CarCate> children;//子分类
			private String iconName;
			private String parentCateId;

			public String getCateIcon() {
				if(cateIcon==null){
					
					cateIcon = "";
				}
				return cateIcon;
			}
			public void setCateIcon(String cateIcon) {
				this.cateIcon = cateIcon;
			}
			public String getCateId() {
				if(cateId==null){
					cateId = "";
				}
				return cateId;
			}
			public void setCateId(String cateId) {
				this.cateId = cateId;
			}
			public String getCateName() {
				if(cateName==null){
					cateName = "";
				}
				return cateName;
			}
			public void setCateName(String cateName) {
				this.cateName = cateName;
			}
			public List<CarCate> getChildren() {
				return children;
			}
			public void setChildren(List<CarCate> children) {
				this.children = children;
			}
			public String getIconName() {
				if(iconName==null){
					iconName = "";
				}
				return iconName;
			}
			public void setIconName(String iconName) {
				this.iconName = iconName;
			}
			public String getParentCateId() {
				if(parentCateId==null){
					parentCateId = "";
				}
				return parentCateId;
			}
			public void setParentCateId(String parentCateId) {
				this.parentCateId = parentCateId;
			}

			/**
			 * Unlike TitleCate, getCateIcon here returns the raw field, so a missing icon reads as
			 * null while cateId, cateName, iconName and parentCateId read as "".
			 */
			public class CarCate implements Serializable {
				private String cateIcon;
				private String cateId;
				private String cateName;
				/**
				 * Public, so it can be set directly as well as through setChildren.
				 */
				public List<String> children;//子分类
				private String iconName;
				private String parentCateId;

				public String getCateIcon() {
					return cateIcon;
				}
				public void setCateIcon(String cateIcon) {
					this.cateIcon = cateIcon;
				}
				public String getCateId() {
					if(cateId==null){

						cateId = "";
					}
					return cateId;
				}
				public void setCateId(String cateId) {
					this.cateId = cateId;
				}
				public String getCateName() {
					if(cateName==null){
						cateName = "";
					}
					return cateName;
				}
				public void setCateName(String cateName) {
					this.cateName = cateName;
				}
				public List<String> getChildren() {
					return children;
				}
				public void setChildren(List<String> children) {
					this.children = children;
				}
				public String getIconName() {
					if(iconName==null){
						iconName = "";
					}
					return iconName;
				}
				public void setIconName(String iconName) {
					this.iconName = iconName;
				}
				public String getParentCateId() {
					if(parentCateId==null){
						parentCateId = "";
					}
					return parentCateId;
				}
				public void setParentCateId(String parentCateId) {
					this.parentCateId = parentCateId;
				}
			}
		}
	}
}

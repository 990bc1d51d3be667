/*
 * Describes a region-picker response as a nested tree: a list of PlaceArea entries, each with
 * PlaceProvince children, each of those with PlaceCity children whose own children are untyped
 * objects. All three levels share the same shape of parentId, siteId, siteName and a children
 * list. The siteName getters turn null into "" and store it, while the int ids default to 0. The
 * toString methods read fields directly and rely on the lists' own toString, so printing the
 * envelope prints the whole tree.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;
import java.util.List;

public class EntitySelectSpace implements Serializable {

	private String message;
	private List<PlaceArea> reData;
	/**
	 * An int, unlike the string result in the other envelopes here, so it reads 0 when never set.
	 */
	private int result;
	public void setMessage(String message) {
		this.message = message;
	}
	public void setReData(List<PlaceArea> reData) {
		this.reData = reData;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public List<PlaceArea> getReData() {
		return reData;
	}
	public int getResult() {
		return result;
	}

	/**
	 * Uses the raw fields, not the getters, so an unset siteName anywhere in the tree prints as
	 * null unless its getter already ran. For example, a PlaceArea with siteId 3 and no name
	 * prints siteName=null before getSiteName is called and siteName= after.
	 */
	@Override
	public String toString() {
		return "EntitySelectSpace [message=" + message + ", reData=" + reData
		+ ", result=" + result + "]";
	}

	public class PlaceArea implements Serializable {

		private List<PlaceProvince> children;
		private int parentId;
		private int siteId;
		private String siteName;
		public void setChildren(List<PlaceProvince> children) {
			this.children = children;
		}

		public void setParentId(int parentId) {
			this.parentId = parentId;
		}

		public void setSiteId(int siteId) {
			this.siteId = siteId;
		}

		public void setSiteName(String siteName) {
			this.siteName = siteName;
		}

		public List<PlaceProvince> getChildren() {
			return children;
		}

		public int getParentId() {
			return parentId;
		}

		public int getSiteId() {
			return siteId;
		}

		public String getSiteName() {
			if (siteName == null) {
				siteName = "";
			}
			return siteName;
		}

		@Override
		public String toString() {
			return "PlaceArea [children=" + children + ", parentId=" + parentId
			+ ", siteId=" + siteId + ", siteName=" + siteName + "]";
		}

		/**
		 * 省级
		 */
		public class PlaceProvince implements Serializable {

			private List<PlaceCity> children; // 城市
			private int parentId;
			private int siteId;// 当前ID
			private String siteName;

			public void setChildren(List<PlaceCity> children) {
				this.children = children;
			}

			public void setParentId(int parentId) {
				this.parentId = parentId;
			}

			public void setSiteId(int siteId) {
				this.siteId = siteId;
			}

			public void setSiteName(String siteName) {
				this.siteName = siteName;
			}

			public List<PlaceCity> getChildren() {
				return children;
			}

			public int getParentId() {
				return parentId;
			}

			public int getSiteId() {
				return siteId;
			}

			public String getSiteName() {
				if (siteName == null) {
					siteName = "";
				}
				return siteName;
			}

			@Override
			public String toString() {
				return "PlaceProvince [children=" + children + ", parentId="
				+ parentId + ", siteId=" + siteId + ", siteName=" + siteName
				+ "]";
			}

			/**
			 * 市级
			 */
			public class PlaceCity implements Serializable {

				/**
				 * Typed as Object, so elements come back uncast and the caller must know their
				 * type.
				 */
				private List<Object> children; // 四级地区
				private int parentId;
				private int siteId;
				private String siteName;

				public void setChildren(List<Object> children) {
					this.children = children;
				}

				public void setParentId(int parentId) {
					this.parentId = parentId;
				}

				public void setSiteId(int siteId) {
					this.siteId = siteId;
				}

				public void setSiteName(String siteName) {
					this.siteName = siteName;
				}

				public List<Object> getChildren() {
					return children;
				}

				public int getParentId() {
					return parentId;
				}

				public int getSiteId() {
					return siteId;
				}

				public String getSiteName() {
					if (siteName == null) {
						siteName = "";
					}
					return siteName;
				}

				@Override
				public String toString() {
					return "PlaceCity [children=" + children + ", parentId="
					+ parentId + ", siteId=" + siteId + ", siteName="
					+ siteName + "]";
				}
			}

		}
	}
}

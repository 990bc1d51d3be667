/*
 * Holds an update-check response: a message, an integer result and one Update record with package,
 * size, version and time details. String getters of Update turn a missing value into an empty
 * string, while its int fields read 0 until set.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;

public class EntityUpdate {

	private String message;
	private int result;
	private Update reData;
	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(int result) {
		this.result = result;
	}


	public void setReData(Update reData) {
		this.reData = reData;
	}

	public String getMessage() {
		return message;
	}

	public int getResult() {
		return result;
	}


	public Update getReData() {
		return reData;
	}

	/**
	 * Non-static inner class, so each instance belongs to an enclosing EntityUpdate. A getter that
	 * finds null stores "" in the field, so after the first read the field itself is no longer
	 * null.
	 */
	public class Update implements Serializable{

		private String appPack;
		private int appSize;
		private String appDesc;
		private int appVersionId;
		private String created;
		private String appVersionName;
		private String releaseTime;
		public String getAppDesc() {
			if(appDesc==null)
				appDesc="";
			return appDesc;
		}

		public void setAppDesc(String appDesc) {
			this.appDesc = appDesc;
		}

		public void setReleaseTime(String releaseTime) {
			this.releaseTime = releaseTime;
		}

		public String getReleaseTime() {
			if(releaseTime==null)
				releaseTime="";
			return releaseTime;
		}

		public void setAppPack(String appPack) {
			this.appPack = appPack;
		}

		public void setAppSize(int appSize) {
			this.appSize = appSize;
		}

		public void setAppVersionId(int appVersionId) {
			this.appVersionId = appVersionId;
		}

		public void setAppVersionName(String appVersionName) {
			this.appVersionName = appVersionName;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getAppPack() {
			return appPack;
		}

		/**
		 * Returns 0 when no size was set, because int fields get no null fallback.
		 */
		public int getAppSize() {
			return appSize;
		}

		public int getAppVersionId() {
			return appVersionId;
		}

		public String getAppVersionName() {
			if(appVersionName==null)
				appVersionName="";
			return appVersionName;
		}

		public String getCreated() {
			if(created==null)
				created="";
			return created;
		}

	}
}

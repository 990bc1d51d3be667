/*
 * Holds a response whose payload is a list of UpdateData records. Each record carries a file name
 * and path, two password strings, start and end times, size, status, type, site and version ids.
 * The outer object only stores the message, the integer result and the list. All normalising
 * happens in the record's getters.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;
import java.util.List;

public class EntityUpdateData implements Serializable{
	private String message;
	private int result;
	private List<UpdateData> reData;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	/**
	 * Returns the list as stored, so it is null when never set; callers must check before
	 * iterating.
	 */
	public List<UpdateData> getReData() {
		return reData;
	}
	public void setReData(List<UpdateData> reData) {
		this.reData = reData;
	}
		
	/**
	 * Every String getter below replaces null with "" and writes it back, so reading a field
	 * changes it from null to empty. The int fields have no such step and read 0 when unset.
	 */
	public class UpdateData implements Serializable{
		private String dbPwd;
		private String endTime;
		private String exfileName;
		private String exfilePath;
		private String expressPwd;
		private int    fileSize;
		private int    sdVersionId;
		private int    siteId;
		private String startTime;
		private String updatePeople;
		private int    versionStatus;
		private int    versionType;
		public void setDbPwd(String dbPwd) {
			this.dbPwd = dbPwd;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public void setExfileName(String exfileName) {
			this.exfileName = exfileName;
		}
		public void setExfilePath(String exfilePath) {
			this.exfilePath = exfilePath;
		}
		public void setExpressPwd(String expressPwd) {
			this.expressPwd = expressPwd;
		}
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
		public void setUpdatePeople(String updatePeople) {
			this.updatePeople = updatePeople;
		}
		public void setFileSize(int fileSize) {
			this.fileSize = fileSize;
		}
		public void setVersionStatus(int versionStatus) {
			this.versionStatus = versionStatus;
		}
		public void setVersionType(int versionType) {
			this.versionType = versionType;
		}
		public void setSdVersionId(int sdVersionId) {
			this.sdVersionId = sdVersionId;
		}
		public void setSiteId(int siteId) {
			this.siteId = siteId;
		}
		public String getDbPwd() {
			if(dbPwd==null)
				dbPwd="";
			return dbPwd;
		}
		public String getEndTime() {
			if(endTime==null)
				endTime="";
			return endTime;
		}
		public String getExfileName() {
			if(exfileName==null)
				exfileName="";
			return exfileName;
		}
		public String getExfilePath() {
			if(exfilePath==null)
				exfilePath="";
			return exfilePath;
		}
		public String getExpressPwd() {
			if(expressPwd==null)
				expressPwd="";
			return expressPwd;
		}
		
		public String getStartTime() {
			if(startTime==null)
				startTime="";
			return startTime;
		}
		public String getUpdatePeople() {
			if(updatePeople==null)
				updatePeople="";
			return updatePeople;
		}
		/**
		 * Size, status, type and both ids fall back to the int default 0, so a 0 here cannot be
		 * told apart from a value that was never sent.
		 */
		public int getFileSize() {
			return fileSize;
		}
		public int getVersionStatus() {
			return versionStatus;
		}
		public int getVersionType() {
			return versionType;
		}
		public int getSdVersionId() {
			return sdVersionId;
		}
		public int getSiteId() {
			return siteId;
		}
		
	}
	
}

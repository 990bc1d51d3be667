/*
 * Represents a response listing followed merchants: reData is a list of TrackInfo entries carrying
 * the follow id and time, merchant identity, credit, negative rate, area id, and vipGrade, isAuth
 * and busiType strings. The getters for id, attentionTime, busiIcon, busiId, busiIntro, busiName,
 * credit and negative replace null with "" and keep it. getSiteId, getVipGrade, getIsAuth and
 * getBusiType return the raw field and may yield null.
 */
package com.ralranor.autoparts.entities;

import java.io.Serializable;
import java.util.List;

public class EntityTrack implements Serializable
{
	private String message;
	private List<TrackInfo> reData;
	private String result;
	public void setMessage(String message) {
		this.message = message;
	}
	public void setReData(List<TrackInfo> reData) {
		this.reData = reData;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	/**
	 * Envelope-level null guard: message comes back as "" when unset, while reData and result stay
	 * null.
	 */
	public String getMessage() {
		if(message == null){
			message = "";
		}
		return message;
	}
	public List<TrackInfo> getReData() {
		return reData;
	}
	public String getResult() {
		return result;
	}
	
	/**
	 * Non-static inner class tied to an EntityTrack instance; serializing an entry also serializes
	 * that enclosing envelope.
	 */
	public class TrackInfo implements Serializable {
		
		private String id;// 关注ID
		
		private String attentionTime;// 关注时间
		
		private String busiIcon;
		
		private String busiId;
		
		private String busiIntro;
		
		private String busiName;
		
		private String credit;// 信用(万元)
		
		private String negative;// 负面率
		
		private String siteId;// 商圈ID
		
		private String vipGrade;
		
		private String isAuth;
		
		private String busiType;
		
		
		
		public String getIsAuth() {
			return isAuth;
		}
		/**
		 * Package-private, unlike the other setters, so only classes in this package can call it
		 * directly; the same holds for setBusiType.
		 */
		void setIsAuth(String isAuth) {
			this.isAuth = isAuth;
		}
		public String getBusiType() {
			return busiType;
		}
		void setBusiType(String busiType) {
			this.busiType = busiType;
		}
		public String getVipGrade() {
			return vipGrade;
		}
		public void setVipGrade(String vipGrade) {
			this.vipGrade = vipGrade;
		}
		public String getId() {
			if (id == null) {
				id = "";
			}
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setAttentionTime(String attentionTime) {
			this.attentionTime = attentionTime;
		}
		public void setBusiIcon(String busiIcon) {
			this.busiIcon = busiIcon;
		}
		public void setBusiId(String busiId) {
			this.busiId = busiId;
		}
		public void setBusiIntro(String busiIntro) {
			this.busiIntro = busiIntro;
		}
		public void setBusiName(String busiName) {
			this.busiName = busiName;
		}
		public void setCredit(String credit) {
			this.credit = credit;
		}
		public void setNegative(String negative) {
			this.negative = negative;
		}
		public String getAttentionTime() {
			if (attentionTime == null) {
				attentionTime = "";
			}
			return attentionTime;
		}
		public String getBusiIcon() {
			if (busiIcon == null) {
				busiIcon = "";
			}
			return busiIcon;
		}
		/**
		 * No null guard here, so an entry without an area id yields null.
		 */
		public String getSiteId() {
			return siteId;
		}
		public void setSiteId(String siteId) {
			this.siteId = siteId;
		}
		
		public String getBusiId() {
			if (busiId == null) {
				busiId = "";
			}
			return busiId;
		}
		public String getBusiIntro() {
			if (busiIntro == null) {
				busiIntro = "";
			}
			return busiIntro;
		}
		public String getBusiName() {
			if (busiName == null) {
				busiName = "";
			}
			return busiName;
		}
		public String getCredit() {
			if (credit == null) {
				credit = "";
			}
			return credit;
		}
		public String getNegative() {
			if (negative == null) {
				negative = "";
			}
			return negative;
		}
	}
}

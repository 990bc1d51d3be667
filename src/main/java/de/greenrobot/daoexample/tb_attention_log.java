/*
 * Plain record with public fields, so code can read every column directly; the setters are
 * conveniences, and attenion_time is the only field with a getter.
 */
package de.greenrobot.daoexample;

/**
 * 离线时产生的关注记录（浏览、来电、收藏等），联网后上传，upload_flag 由 0 改为 1
 */
public class tb_attention_log {

	public int id;
	public String user_name;
	public int busi_id;
	/**
	 * An int code; this class does not define its values.
	 */
	public int attention_type;
	public String attenion_time;
	public int upload_flag;
	public String create_time;

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setBusi_id(int busi_id) {
		this.busi_id = busi_id;
	}

	public void setAttention_type(int attention_type) {
		this.attention_type = attention_type;
	}

	public String getAttenion_time() {
		return attenion_time;
	}

	public void setAttenion_time(String attenion_time) {
		this.attenion_time = attenion_time;
	}

	public void setUpload_flag(int upload_flag) {
		this.upload_flag = upload_flag;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}

/*
 * Site row with getters only; the children list is filled by other code, so one province object
 * can carry its cities.
 */
package de.greenrobot.daoexample;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 站点表 tb_site：省（PARENT_SITE_ID 为 0）和市。所选城市以序列化对象存进偏好设置
 */
public class tb_site implements Serializable {

	private int SITE_ID;
	private int PARENT_SITE_ID;
	private String SITE_NAME;
	/** 该省数据包最近一次合并的时间，空表示还没下载 */
	private String UPDATED;
	/** 下级站点，不是表的列：SelectPaceActivity 组装省市树时填入 */
	private List<tb_site> children = new ArrayList<tb_site>();

	public int getSITE_ID() {
		return SITE_ID;
	}

	public int getPARENT_SITE_ID() {
		return PARENT_SITE_ID;
	}

	public String getSITE_NAME() {
		return SITE_NAME;
	}

	public String getUPDATED() {
		return UPDATED;
	}

	/**
	 * Returns the live list, never null; serializing a site also serializes every child in it.
	 */
	public List<tb_site> getChildren() {
		return children;
	}
}

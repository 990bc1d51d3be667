package de.greenrobot.daoexample;

/**
 * 站点使用的商户分表：tb_busi_ + SUFFIX、tb_busi_cate_rel_ + SUFFIX。
 * 省的那一行的 UPDATED 在合并数据包时和 tb_site.UPDATED 一起写入
 */
public class tb_sitedata_tables {

	private int SITE_ID;
	private String SUFFIX;
	private String UPDATED;

	public String getSUFFIX() {
		return SUFFIX;
	}

	/** 没合并过时为空串 */
	public String getUPDATED() {
		// Stores the empty string back, so this getter never returns null.
		if (UPDATED == null) {
			UPDATED = "";
		}
		return UPDATED;
	}
}

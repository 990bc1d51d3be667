/*
 * Three private ints with no accessors, so nothing here exposes them.
 */
package de.greenrobot.daoexample;

/**
 * 城市显示哪些分类，按 SORT_NO 从大到小排列
 */
public class tb_site_busicate_rel {

	private int SITE_ID;
	private int BUSI_CATE_ID;
	private int SORT_NO;
}

/*
 * Record pairing a site and category with a yyyy-MM-dd show date and a day count.
 */
package de.greenrobot.daoexample;

/**
 * 某城市某分类的商户列表最后一次显示的日期，以及累计的天数（用来轮换 vip 商户的顺序）
 */
public class tb_visit {

	public int id;
	public int SITE_ID;
	public int CATE_ID;
	/** yyyy-MM-dd */
	public String SHOW_TIME;
	public int days;
}

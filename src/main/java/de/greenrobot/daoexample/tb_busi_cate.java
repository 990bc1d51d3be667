/*
 * Category node that carries its own children list, so a whole two-level tree can travel as one
 * Serializable extra.
 */
package de.greenrobot.daoexample;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户分类表 tb_busi_cate，两级（根分类 PARENT_CATE_ID 为 0）。作为 intent 参数传给商户列表
 */
public class tb_busi_cate implements Serializable {

	private int CATE_ID;
	private int PARENT_CATE_ID;
	private String CATE_NAME;
	/** 子分类，不是表的列：HomeFragmentNew 组装分类树时填入 */
	private List<tb_busi_cate> childrens = new ArrayList<tb_busi_cate>();

	public int getCATE_ID() {
		return CATE_ID;
	}

	public void setCATE_ID(int CATE_ID) {
		this.CATE_ID = CATE_ID;
	}

	public int getPARENT_CATE_ID() {
		return PARENT_CATE_ID;
	}

	public void setPARENT_CATE_ID(int PARENT_CATE_ID) {
		this.PARENT_CATE_ID = PARENT_CATE_ID;
	}

	public String getCATE_NAME() {
		return CATE_NAME;
	}

	public void setCATE_NAME(String CATE_NAME) {
		this.CATE_NAME = CATE_NAME;
	}

	/**
	 * Returns the live list, never null; callers add children to it directly, and each child is
	 * serialized along with its parent.
	 */
	public List<tb_busi_cate> getChildrens() {
		return childrens;
	}
}

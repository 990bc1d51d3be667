package de.greenrobot.daoexample;

/**
 * 数据包版本记录：querySiteDataVersionList.do 列出的每个版本一行，合并后 downloaded 为 1
 */
public class tb_downLoadData_log {

	/** 版本号 sdVersionId */
	private int id;
	/** 省的站点 ID */
	private int site_id;
	/** 0 整包，1 更新包 */
	private int versionType;
	/** 字节数 */
	private int fileSize;
	/** 数据包生成时间（版本的 endTime） */
	private String createTime;
	/**
	 * This field has no accessor here.
	 */
	private int downloaded;

	/**
	 * Returns the id field under the name sdVersionId.
	 */
	public int getSdVersionId() {
		return id;
	}

	public int getSite_id() {
		return site_id;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getCreateTime() {
		return createTime;
	}
}

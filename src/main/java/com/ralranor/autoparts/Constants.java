/*
 * Holds app-wide static state and the server address with its endpoint paths. The user data,
 * authorization header and page size are static and mutable, so every screen sees the same values
 * for the life of the process. Each endpoint is a relative name such as "login.do" with no leading
 * slash, while rootHostUrl ends with a slash, so appending one to the other gives a full address.
 */
package com.ralranor.autoparts;

import com.ralranor.autoparts.mine.model.UserData;

/**
 * 常量类
 */
public class Constants {
	/**
	 * Page size is kept as the string "10", not a number, and is not final, so code can change it
	 * at runtime.
	 */
	public static String queryItemNum = "10";
	
	/**
	 * Null until code assigns it; being static, it is lost when the process is killed.
	 */
	public static UserData userData;
	
	/**
	 * Null until set, so readers must handle the case where no header has been stored yet.
	 */
	public static String[] authorizationHeader;
	
	/**
	 * 接口主机地址
	 */
	public static final String rootHostUrl = "http://www.parts-host.example:8000/";

	/**
	 * 登录接口
	 */
	public static final String loginUrl = "login.do";
	
	/**
	 * 获取经营主体列表
	 */
	public static final String queryBusiInfoUrl = "queryBusiInfo.do";
	
	/**
	 * 查询配货网文件服务器上的信息数据文件清单
	 */
	public static final String querySiteDataVersionListUrl = "querySiteDataVersionList.do";
	
	/**
	 * 下载配货网信息数据
	 */
	public static final String siteDataVersionDownloadUrl = "siteDataVersionDownload.do";
	
	/**
	 * 获取个人账户列表
	 */
	public static final String queryCustomerBalanceListUrl = "queryCustomerBalanceList.do";
	
	/**
	 * 查询客户经营主题账户金额
	 */
	public static final String queryCustomerBalanceUrl = "queryCustomerBalance.do";
	
	/**
	 * 用户头像展示
	 */
	public static final String userIconUrl = "affixDownload.do";
	
	/**
	 * 用户头像上传接口
	 */
	public static final String userIconUploadUrl = "userIconUpload.do";
	
	/**
	 * 用户信息修改接口
	 */
	public static final String updateUserInfoUrl = "updateUserInfo.do";
	
	/**
	 * 提交反馈意见
	 */
	public static final String commitProposalUrl = "commitProposal.do";
	
	/**
	 * 字典表数据版本上传反馈
	 */
	public static final String uploadFailSiteDataVersionUrl = "uploadFailSiteDataVersion.do";
	
	/**
	 * 查询经营主体评价
	 */
	public static final String getBusiCommentListUrl = "getBusiCommentList.do";
	
	/**
	 * 查询散户用户评价
	 */
	public static final String getCustomerCommentListUrl = "getCustomerCommentList.do";
	
	/**
	 * 更新经营主体评价
	 */
	public static final String updateCommentUrl = "updateComment.do";
	
	/**
	 * 删除经营主体评价
	 */
	public static final String deleteCommentUrl = "deleteComment.do";
	
	/**
	 * 经营主体评价回复 
	 */
	public static final String busiCommentReplyUrl = "busiCommentReply.do";
	
	/**
	 * 经营主体回复编辑
	 */
	public static final String updateBusiCommentReplyUrl = "updateBusiCommentReply.do";
	
	/**
	 * 删除经营主体回复
	 */
	public static final String deleteBusiCommentReplyUrl = "deleteBusiCommentReply.do";
	
	/**
	 * 经营主体信息修改接口
	 */
	public static final String updateBusiInfoUrl = "updateBusiInfo.do";
	
	/**
	 * 查询车种级别
	 */
	public static final String queryFreightDeclareListUrl = "queryFreightDeclareList.do";
	
	/**
	 * 查询经营主体活动
	 */
	public static final String queryBusiActivityUrl = "queryBusiActivity.do";
	
	/**
	 * 获取经营主体资质
	 */
	public static final String queryBusiAuthUrl = "queryBusiAuth.do";
	
	/**
	 * 订单确认
	 */
	public static final String confirmBusiOrderUrl = "confirmBusiOrder.do";
	
	/**
	 * 经营主体联络人列表查询
	 */
	public static final String getBusiContactListUrl = "getBusiContactList.do";
	
	/**
	 * 交易订单查询
	 */
	public static final String getBusiOrderListUrl = "getBusiOrderList.do";
}

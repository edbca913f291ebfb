package com.callerix.cloudclassroom_guangxi;

/**
 * 消息和调用方法类
 * 
 */
public class MsgPool { 

	/**
	 * 更新播放记录
	 */
	public static final int PROGRESS_CHANGED = 0;

	/**
	 * 热点广告轮播
	 */
	public static final int HOT_INFO_ROLL = 1;

	/**
	 * 隐藏所有的控制器和定时器    播放暂停的消息
	 */
	public static final int HIDE_CONTROLLERVIEW = 2;

	/**
	 * 定时
	 */
	public static final int TIMING = 3;

	/**
	 * 单位时间
	 */
	public static final int SINGLETIME = 4;

	/**
	 * 隐藏字幕
	 */
	public static final int HIDE_SINGLETIME = 5;

	/**
	 * 显示大小
	 */
	public static final int SHOW_SIZE = 6;

	/**
	 * 用户行为记录
	 */
	public static final int ISFROMUSER = 7;

	/**
	 * 隐藏PDF页面
	 */
	public static final int HIDEN_PDF_PAGE = 10;

	/**
	 * 学习进度
	 */
	public static final int STUDY_PROGRESS = 11;

	/**
	 * 下载状态更新成功 消息放到View中处理 Handler
	 */
	public static final int UPDATE_XML_COMPLETE = 12;

	/**
	 * 下载状态更新失败 消息放到View中处理 Handler
	 */
	public static final int UPDATE_XML_ERR = 13;

}

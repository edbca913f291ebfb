package com.callerix.cloudclassroom_guangxi;

/**
 * 下载状态
 *
 */
public class DownloadStatus {

	/** 无下载 */
	public static final int NO_DOWNLOAD = 0;
	
	/** 等待 */
	public static final int WAIT = 1;
	
	/** 初始化  */
	public static final int INIT = 2;
	
	/** 下载中  */
	public static final int DOWNLOADING = 3;
	
	/** 暂停 */
	public static final int PAUSE = 4;
	
	/**下载完成  */
	public static final int DOWNLOAD_COMPLETE = 5;
	
	/**暂停等待   */
	public static final int WAIT_PAUSE = 6;
	
	/**下载等待   */
	public static final int PAUSE_WAIT = 7;
	
	
}

/*
 * Holds the server endpoint addresses as string constants. Most are built by appending a path to
 * HTTP, so the whole device API moves when that one base changes; the portal pages use HTTP_GW
 * instead, and a few pages give a separate host in full. Every value is a compile-time constant
 * expression, so Java inlines it into each class that reads it, and changing one means recompiling
 * those classes, not just this file. Constants ending in '=' (STUDY_BING_TU, URL_PDF, URL_SYWEB,
 * MOBILEDETAIL_INFO_URL) expect the caller to append the parameter value, for example URL_PDF +
 * name.
 */
package com.callerix.cloudclassroom_guangxi;

/**
 * http地址类
 * 
 */
public class HttpUrls {
	/**
	 * Base for every endpoint written as HTTP + path below; it has no trailing slash, so each
	 * appended path must begin with '/', as in HTTP + "/device/login.do". Any change to scheme,
	 * host or the /tm segment reaches all of those endpoints at once.
	 */
	public static final String HTTP = "https://www.classroom-portal.example/tm";

	/**
	 * Same host as HTTP but without the /tm segment; only the three portal page constants at the
	 * end are built from it, and their paths begin with /portal and use .action rather than .do.
	 */
	public static final String HTTP_GW = "https://www.classroom-portal.example";// 领导干部必看、单独接口

	/**
	 * Ends with a slash, unlike HTTP, so a path appended to it must not start with one, or the
	 * address would contain a double slash.
	 */
	public static final String HTTPCOURSE = "https://www.classroom-portal.example/tm/course/";

	// 1、设备检测更新

	public static final String VERSION_CHECK_URL = HTTP
			+ "/device/version_check.do";

	/** 服务器版本文件地址 */
	public static final String UPDATE_URL = HTTP + "/app/CloudClassRoom.apk";

	/** 异常信息收集 */
	public static final String CATCH_EXCEPTION_URL = HTTP + "/device/exception!push.do";
	// 2、登陆
	public static final String LOGIN_URL = HTTP + "/device/login.do";

	/** 注册 */
	public static final String NOTICE_REGISTER_URL = HTTP + "/device/notice!register.do";

	/** 公告显示 */
	public static final String INFO_URL = HTTP + "/device/info!pop.do";

	// 3、查看数据统计
	public static final String STAT_URL = HTTP + "/device/stat.do";

	// 4、查看首页推荐课程接口
	public static final String RECOMMEND_URL = HTTP + "/device/recommend.do";

	/**
	 * 5、查看所有课程列表接口
	 */
	public static final String COURSE_URL = HTTP + "/device/course.do";

	/**
	 * 6、查看我的在线课程接口
	 */
	public static final String USER_COURSE_URL = HTTP
			+ "/device/user_course.do";

	/**
	 * 19、搜索接口
	 */
	public static final String SEARCH_URL = HTTP + "/device/search.do";

	/**
	 * subject 专题列表
	 */
	public static final String SUBJECT_URL = HTTP + "/device/subject.do";

	/**
	 * 20、查看单个专题下的课程接口
	 */
	public static final String RECOMMEND_SUBJECT_URL = HTTP
			+ "/device/recommend!subject.do";

	/** 专题之微课 */
	public static final String MICRO_URL = HTTP + "/device/subject!microcourse.do";

	/** 班级列表 */
	public static final String CLASS = HTTP + "/device/clazz.do";

	// 24、查看会话列表
	public static final String GROUP_URL = HTTP + "/device/group!list.do";

	// 25、查看讨论帖列表接口
	public static final String DISCUSSION_LIST_URL = HTTP
			+ "/device/discuss!list.do";

	// 27、所有练习
	public static final String ALL_USER_COURSE_URL = HTTP
			+ "/device/user_course!all.do";

	// 39、发表讨论
	public static final String Post_URL = HTTP + "/device/discuss!post.do";

	// 40、回复帖子
	public static final String Reply_URL = HTTP + "/device/discuss!reply.do";

	// 41、修改密码
	public static final String CHANGE_PASSWORD_URL = HTTP
			+ "/device/change_password.do";

	// 42、重置密码
	public static final String RESET_PASSWORD_URL = HTTP
			+ "/device/reset_password.do";

	// 43、查看用户的推送消息接口
	public static final String NOTICE_URL = HTTP + "/device/notice.do";

	// 44、发送消息
	public static final String SEND_NOTICE_URL = HTTP + "/device/notice!send.do";

	// 45、查看用户班级列表
	public static final String USER_CLASS = HTTP + "/device/user_class.do";

	// 46、查看教师班级列表
	public static final String MANAGER_CLASS = HTTP
			+ "/device/teacher_class.do";

	// 47、查看班级学员接口
	public static final String CLASS_USER_URL = HTTP + "/device/clazz!user.do";

	// 48、查看贴吧信息接口
	public static final String Thread_URL = HTTP + "/device/discuss!thread.do";

	// 49、加入、退出贴吧接口
	public static final String JOIN_URL = HTTP + "/device/group!join.do";

	/**
	 * Same endpoint family as JOIN_URL: the text between '!' and '.do' picks the operation on one
	 * resource, so joining and leaving a group differ only in !join versus !quit. Many constants
	 * here follow that pattern, such as discuss!list, discuss!post and discuss!reply.
	 */
	public static final String QUIT_URL = HTTP + "/device/group!quit.do";

	// 50、查看所有分类接口
	public static final String CATEGORY_URL = HTTP + "/device/category.do";

	// 51、查看所有权威人士
	public static final String TEACHER_URL = HTTP + "/device/teacher!course.do";

	/**
	 * 52、查看所有权威课程接口
	 */
	public static final String TEACHER_MORE_URL = HTTP + "/device/teacher.do";

	/**
	 * 53、查看教师负责的所有课程列表接口
	 */
	public static final String COURSE_LIST_URL = HTTP + "/device/course!list.do";

	// 54、将课程添加到班级
	public static final String COURSE_ASSIGN_URL = HTTP
			+ "/device/course!assign.do";

	// 55、查看课程下的所有的评论
	public static final String COMMENT_LIST_URL = HTTP
			+ "/device/comment!list.do";

	// 56、添加评论接口
	public static final String COMMENT_SEND_URL = HTTP
			+ "/device/comment!send.do";

	// 57、查看院校列表
	public static final String CHANNEL_URL = HTTP + "/device/channel.do";

	// 58、查看院校课程列表
	public static final String COURSE_CHANNEL_URL = HTTP
			+ "/device/channel!course.do";

	// 59、我的课程
	public static final String USER_STATUS_URL = HTTP
			+ "/device/user_status.do";

	// 60、在线考试接口
	public static final String COURSE_EXAM_URL = HTTP
			+ "/device/course_exam!start.do";

	// 61、评价课程
	public static final String EVALUATION_URL = HTTP
			+ "/device/evaluation.do";

	// 62、筛选课程接口
	public static final String COURSE_TYPE_URL = HTTP
			+ "/device/course!type.do";

	// 63、聊天接口
	public static final String CHAT_URL = HTTP + "/device/chat.do";

	// 64、发送聊天记录
	public static final String CHAT_SUBMIT_URL = HTTP
			+ "/device/chat!submit.do";

	// 65、考试记录上传
	public static final String USER_RECORD_URL = HTTP
			+ "/device/user_record.do";

	// 66、添加笔记
	public static final String COURSE_NOTE_SAVE_URL = HTTP
			+ "/device/course_note!save.do";

	// 67、查看笔记记录
	public static final String COURSE_NOTE_URL = HTTP
			+ "/device/course_note.do";

	// 68、查看热门课程接口
	public static final String channel_hot_url = HTTP
			+ "/device/channel!hot.do";

	// 69、查看新课列表[排除hot]
	public static final String channel_newCourse_url = HTTP
			+ "/device/channel!newCourse.do";
	
	//70、查看年课程
	public static final String COURSE_YEAR_URL = HTTP
			+"/device/course!year.do";

	//71、课程选修操作
	public static final String COURSE_ELECTIVE_URL = HTTP
			+"/device/course!elective.do";
	//71、课程取消选修操作
	public static final String COURSE_UNELECTIVE_URL = HTTP
			+"/device/course!unelective.do";
	
	// 72、上传头像文件
	public static final String UPLOAD_AVATAR_URL = HTTP
			+ "/device/upload_avatar.do";

	// 74、删除用户发表的图片接口
	public static final String PHOTO_DELETE_URL = HTTP
			+ "/device/photo!delete.do";

	// 75、用户上传的图片
	public static final String PHOTO_UPLOAD_URL = HTTP
			+ "/device/photo!upload.do";

	// 76、查看所有用户的图片列表
	public static final String PHOTO_URL = HTTP + "/device/photo.do";

	// 77、点赞接口
	public static final String ZAN_URL = HTTP + "/device/photo!zan.do";

	// 78、获取图片集的点赞信息
	public static final String PHOTO_ZANCOUNT_URL = HTTP
			+ "/device/photo!zancount.do";

	/**
	 * 教学接口 18、查看教学课程接口
	 */
	public static final String TEACHING_COURSE_URL = HTTP
			+ "/device/clazz!schedule.do";

	/**
	 * 检验个人考勤接口 19、检验个人考勤接口
	 */
	public static final String STUDY_CLASS_APPLY = HTTP
			+ "/device/clazz!sign.do";

	/**
	 * 个人考勤统计 20、个人考勤统计
	 */
	public static final String STUDY_BING_TU = HTTP
			+ "/device/course!stat.do?user_id=";

	/**
	 * 离线课程数据同步接口 22、离线课程数据同步接口
	 */
	public static final String STUDY_SYNC_URL = HTTP
			+ "/device/study_sync.do";

	/**
	 * pdf预览接口
	 */
	public static final String URL_PDF = HTTP + "/device/pdf.do?name=";

	/**
	 * 考试记录
	 */
	public static final String EXAM_URL = HTTP
			+ "/device/exam_user!classExam.do";
	/**
	 * 考试记录--专题班
	 */
	public static final String TEST_URL = HTTP
			+ "/device/exam_user!getExamList.do";

	/**
	 * 获取当前服务器时间
	 */
	public static final String DATETIME_URL = HTTP + "/device/datetime.do";

	/**
	 * 获取班级异常
	 */
	public static final String GET_EXCEPTION_URL = HTTP + "/device/exception!list.do";

	/**
	 * 资源文件
	 */
	public static final String RESOURCE_URL = HTTP + "/device/resource.do";

	/**
	 * 必看
	 */
	public static final String URL_BZZX = "https://www.training-vendor.example/ipad_install/jiangxi/index.html";

	/**
	 * 关于我们
	 */
	public static final String URL_GYWM = "https://www.training-vendor.example/ipad_install/jiangxi/aboutus.html";

	/**
	 * 导航页面URL
	 */
	public static final String MOBILEORDERURL= HTTP_GW + "/portal/index!mobileOrder.action";
	/**
	 * 订阅类列表页面
	 */
	public static final String URL_SYWEB = HTTP_GW + "/portal/info!mobileInfoList.action?info.category_id=";

	/**
	 * 必看、单条信息详情
	 */
	public static final String MOBILEDETAIL_INFO_URL = HTTP_GW + "/portal/info!mobileDetail.action?info.id=";
}

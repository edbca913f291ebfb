package com.callerix.cloudclassroom_guangxi.bean;

/**
 * 课件清单标题，MyApplication 保存其分组与子项
 */
public class Title_Manifest {
}

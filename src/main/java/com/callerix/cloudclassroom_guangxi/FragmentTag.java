/*
 * Two string constants used as fragment tags, each equal to its own name.
 */
package com.callerix.cloudclassroom_guangxi;

/**
 * 自定义Fragment标签类
 * 
 */
public class FragmentTag {

	public static final String LOADINGTAG = "LOADINGTAG";
	public static final String ERRTAG="ERRTAG";
}

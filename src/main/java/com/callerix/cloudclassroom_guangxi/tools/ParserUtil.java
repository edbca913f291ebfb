/*
 * Turns server JSON and courseware XML into beans. Course JSON goes to DBHelper as two parallel
 * lists of courses and their scos, and a notice file is saved one entry at a time. The XML methods
 * read data.xml and course.xml through root and children. They return an empty list when the file
 * cannot be parsed or the wanted element is absent, because root then yields null and children
 * treats null as having no children.
 */
package com.callerix.cloudclassroom_guangxi.tools;

import com.callerix.cloudclassroom_guangxi.bean.Course;
import com.callerix.cloudclassroom_guangxi.bean.CourseMenu;
import com.callerix.cloudclassroom_guangxi.bean.CourseMenuChild;
import com.callerix.cloudclassroom_guangxi.bean.CourseNav;
import com.callerix.cloudclassroom_guangxi.bean.CourseNavchild;
import com.callerix.cloudclassroom_guangxi.bean.Scorm;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 接口JSON与课件XML的解析
 */
public class ParserUtil {

	private final Gson gson = new Gson();

	/** 用户的所有课程及其课件写入数据库 */
	public void saveAllUserCourse(String json, DBHelper dbHelper) {
		// Parallel lists: scos.get(i) holds the scos array of the i-th course object, and
		// saveAllCourse receives both together.
		List<Course> courses = new ArrayList<Course>();
		List<List<Scorm>> scos = new ArrayList<List<Scorm>>();
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
			courses.add(gson.fromJson(e, Course.class));
			// Every course object must carry a scos array; Arrays.asList returns a fixed-size
			// list.
			scos.add(Arrays.asList(gson.fromJson(e.getAsJsonObject().get("scos"), Scorm[].class)));
		}
		dbHelper.saveAllCourse(courses, scos);
	}

	/** 用户课程的 uuid 列表 */
	public List<String> getNoticeRegister(String path) {
		// The file must hold a JSON array of strings; the result is a fixed-size list, so add and
		// remove are not supported.
		return Arrays.asList(gson.fromJson(FileUtil.ReadTxtFile(path), String[].class));
	}

	/** 通知写入数据库 */
	public void parseNotice(String path, DBHelper dbHelper) {
		for (JsonElement e : JsonParser.parseString(FileUtil.ReadTxtFile(path)).getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			// Each object needs id, title, content and time; when a key is absent, get returns
			// null and the call throws.
			dbHelper.saveNotice(o.get("id").getAsString(), o.get("title").getAsString(),
					o.get("content").getAsString(), o.get("time").getAsString());
		}
	}

	/** data.xml 的大纲：outline 下的 item，各有 pos、title 及子 item */
	public List<CourseMenu> parserOutline(String path) {
		List<CourseMenu> list = new ArrayList<CourseMenu>();
		for (Element group : children(root(path, "outline"), "item")) {
			List<CourseMenuChild> menu = new ArrayList<CourseMenuChild>();
			// Only two levels are read, a group and its direct item children; items nested any
			// deeper are ignored.
			for (Element child : children(group, "item")) {
				menu.add(new CourseMenuChild(child.getAttribute("pos"), child.getAttribute("title")));
			}
			list.add(new CourseMenu(group.getAttribute("pos"), group.getAttribute("title"), menu));
		}
		return list;
	}

	/** data.xml 中视频PDF各页的开始时间 */
	public List<String> parserTime(String path) {
		List<String> list = new ArrayList<String>();
		for (Element page : children(root(path, "times"), "page")) {
			list.add(page.getAttribute("time"));
		}
		return list;
	}

	/** course.xml 的菜单：menu 的 title、action、src 及其下的 pdf */
	public List<CourseNav> parsertitle(String path) {
		List<CourseNav> list = new ArrayList<CourseNav>();
		// course.xml is read from its document root, so menu elements must sit directly under that
		// root.
		for (Element menu : children(root(path, null), "menu")) {
			List<CourseNavchild> pdfs = new ArrayList<CourseNavchild>();
			for (Element pdf : children(menu, "pdf")) {
				pdfs.add(new CourseNavchild(pdf.getAttribute("title"), pdf.getAttribute("src")));
			}
			list.add(new CourseNav(menu.getAttribute("title"), menu.getAttribute("action"),
					menu.getAttribute("src"), pdfs));
		}
		return list;
	}

	/** 文件的根元素，或其下名为 name 的第一个元素；读不出时为 null */
	private static Element root(String path, String name) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(path)).getDocumentElement();
			// When no child has that name, get(0) throws and the catch turns it into null, just as
			// for a read or parse failure.
			return name == null ? root : children(root, name).get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent == null ? null : parent.getChildNodes();
		// Keeps only direct child elements whose tag matches exactly, in document order; text
		// nodes such as whitespace are skipped, and a null parent gives an empty list.
		for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && node.getNodeName().equals(name)) {
				list.add((Element) node);
			}
		}
		return list;
	}
}

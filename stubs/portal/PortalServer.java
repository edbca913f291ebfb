/*
 * Stand-in for the course portal server that the app's fixed URLs name: a small working
 * replacement on the JDK's HTTPS server, answering each endpoint that the app calls from the data
 * files in stubs/portal/data (users with passwords, status, courses, classes and exams; the
 * courses with their scos; one course package). The app reaches it through the JVM's proxy
 * settings (https.proxyHost=127.0.0.1, https.proxyPort=its port): the port takes the proxy's
 * CONNECT and tunnels it to the HTTPS server, so only the path counts. The server's key and
 * certificate, for the portal's host names, are in stubs/portal/portal.p12, which the test JVM
 * trusts (javax.net.ssl.trustStore in pom.xml).
 */
package portal;

import com.callerix.cloudclassroom_guangxi.tools.DesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {

	private static final File DATA = new File("stubs/portal/data");
	private static final char[] KEY_PASSWORD = "portal-stand-in".toCharArray();
	private final Gson gson = new Gson();
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final HttpsServer server;
	private final ServerSocket proxy;

	private PortalServer(int port) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/portal/portal.p12")) {
			keys.load(in, KEY_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, KEY_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this::handle);
		server.setExecutor(threads);
		server.start();
		proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		threads.execute(this::acceptTunnels);
	}

	/** Starts the server on the port (0: any free one) and points this JVM's proxy at it. */
	public static PortalServer start(int port) throws Exception {
		PortalServer portal = new PortalServer(port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(portal.getPort()));
		return portal;
	}

	public int getPort() {
		return proxy.getLocalPort();
	}

	public void stop() throws IOException {
		proxy.close();
		server.stop(0);
	}

	/** Each CONNECT, whatever host it names, is answered and tunnelled to the HTTPS server. */
	private void acceptTunnels() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				threads.execute(() -> tunnel(client));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void tunnel(Socket client) {
		try (Socket c = client; Socket https = new Socket("127.0.0.1",
				server.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.append((char) b);
			}
			if (!head.toString().startsWith("CONNECT ")) {
				c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes());
				return;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
			threads.execute(() -> pipe(https, c));
			pipe(c, https);
		} catch (IOException e) {
			// the app or the server closed the connection
		}
	}

	/** Copies from one socket to the other until the first ends, then ends the other's input. */
	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = params(ex);
			byte[] body = path.startsWith("/tm/course/") ? coursePackage(path)
					: answer(path.substring(path.lastIndexOf('/') + 1), params);
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** The query string and a form-encoded body together. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String form : new String[] { query, body }) {
			for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"),
						kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return params;
	}

	private byte[] answer(String endpoint, Map<String, String> params) throws Exception {
		JsonObject users = read("users.json").getAsJsonObject();
		JsonObject user = find(users.getAsJsonArray("users"), "id", params.get("user_id"));
		Object answer;
		switch (endpoint) {
		case "login.do":
			answer = login(users, params);
			break;
		case "reset_password.do":
			String name = params.get("username");
			answer = find(users.getAsJsonArray("users"), "username", name) == null
					? "用户 " + name + " 不存在" : "用户 " + name + " 的密码已重置，新密码已发送到注册邮箱";
			break;
		case "user_status.do":
			answer = user == null ? 0 : user.get("status").getAsInt();
			break;
		case "user_course!all.do":
			answer = userCourses(user, true);
			break;
		case "notice!register.do":
			List<String> uuids = new ArrayList<String>();
			for (JsonElement c : userCourses(user, false)) {
				uuids.add(c.getAsJsonObject().get("uuid").getAsString());
			}
			answer = uuids;
			break;
		case "recommend.do":
			JsonArray recommended = new JsonArray();
			for (JsonElement c : read("courses.json").getAsJsonArray()) {
				if (c.getAsJsonObject().get("recommend").getAsBoolean()) {
					recommended.add(c);
				}
			}
			answer = recommended;
			break;
		case "category.do":
			Set<String> categories = new LinkedHashSet<String>();
			for (JsonElement c : read("courses.json").getAsJsonArray()) {
				categories.add(c.getAsJsonObject().get("category").getAsString());
			}
			answer = categories;
			break;
		case "user_class.do":
			answer = user == null ? new JsonArray() : user.get("classes");
			break;
		case "exam_user!classExam.do":
			answer = user == null ? new JsonArray() : user.get("exams");
			break;
		default:
			return null;
		}
		String text = answer instanceof String ? (String) answer : gson.toJson(answer);
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private JsonObject login(JsonObject users, Map<String, String> params) throws Exception {
		JsonObject login = new JsonObject();
		JsonObject user = find(users.getAsJsonArray("users"), "username", params.get("username"));
		String password = params.get("password");
		if (user == null || password == null
				|| !DesUtil.decrypt(password).equals(user.get("password").getAsString())) {
			login.addProperty("status", 0);
			return login;
		}
		login.addProperty("status", 1);
		login.add("system_uuid", users.get("system_uuid"));
		login.add("is_class_teacher", user.get("is_class_teacher"));
		JsonObject info = new JsonObject();
		for (String key : new String[] { "id", "uuid", "status", "realname", "avatar" }) {
			info.add(key, user.get(key));
		}
		login.add("user", info);
		return login;
	}

	/** The user's courses, each with its user_course_id, and with its scos when asked. */
	private JsonArray userCourses(JsonObject user, boolean withScos) throws IOException {
		JsonArray list = new JsonArray();
		JsonArray courses = read("courses.json").getAsJsonArray();
		for (JsonElement e : user == null ? new JsonArray() : user.getAsJsonArray("courses")) {
			JsonObject uc = e.getAsJsonObject();
			JsonObject course = find(courses, "course_no", uc.get("course_no").getAsString())
					.deepCopy();
			course.add("user_course_id", uc.get("user_course_id"));
			if (!withScos) {
				course.remove("scos");
			}
			list.add(course);
		}
		return list;
	}

	/**
	 * /tm/course/{course_no}/{sco folder}/{file}: data.zip is the course package zipped, the
	 * videos are its video file. Only a course and sco folder that the data holds are served.
	 */
	private byte[] coursePackage(String path) throws IOException {
		String[] parts = path.substring("/tm/course/".length()).split("/");
		JsonObject course = parts.length == 3
				? find(read("courses.json").getAsJsonArray(), "course_no", parts[0]) : null;
		boolean scoFound = false;
		for (JsonElement s : course == null ? new JsonArray() : course.getAsJsonArray("scos")) {
			scoFound |= s.getAsJsonObject().get("sco_url").getAsString()
					.startsWith(parts[1] + "/");
		}
		File dir = new File(DATA, "course");
		if (!scoFound) {
			return null;
		} else if (parts[2].equals("data.zip")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			for (File f : dir.listFiles()) {
				if (!f.getName().endsWith(".mp4")) {
					zip.putNextEntry(new ZipEntry(f.getName()));
					zip.write(Files.readAllBytes(f.toPath()));
					zip.closeEntry();
				}
			}
			zip.close();
			return bytes.toByteArray();
		} else if (parts[2].matches("1(_L|_H)?\\.mp4")) {
			return Files.readAllBytes(new File(dir, "1.mp4").toPath());
		}
		return null;
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement e : array) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (value != null && v != null && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonElement read(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, name)
				.toPath()), StandardCharsets.UTF_8));
	}
}

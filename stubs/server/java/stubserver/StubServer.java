/*
 * Stand-in for the app's own HTTP server (which is not available), written for this project from
 * the app's callers: it answers every path the app calls, by path whatever the host, from state
 * that starts from seed.json beside it and that the requests change.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stubserver.State.digits;
import static stubserver.State.first;
import static stubserver.State.n;
import static stubserver.State.nextId;
import static stubserver.State.nums;
import static stubserver.State.now;
import static stubserver.State.num;
import static stubserver.State.page;
import static stubserver.State.s;
import static stubserver.State.strs;

/**
 * The server: binds 127.0.0.1, routes on the request path only (requests come in proxy form,
 * "POST http://host:8000/login.do"; "//x.do" is "/x.do"), and answers with the JSON envelope the
 * app's entity classes parse: result 0 for success, message, reData.
 *
 * <p>The seed is read from the system property stubserver.seed, by default
 * stubs/server/seed.json (relative to the working directory); schema.sql is read beside it.
 */
public class StubServer {

	/** one request: path without leading slashes, parameters (query and body), uploaded files */
	static class Req {
		String path;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileTypes = new HashMap<>();
		String token;
		String range;
		/** set by login: sent back as "Authorization: <token>" */
		String answerToken;

		String get(String key) {
			return p.getOrDefault(key, "");
		}
	}

	/** a file answer */
	static class Bytes {
		final byte[] data;
		final String type;
		final String fileName;

		Bytes(byte[] data, String type, String fileName) {
			this.data = data;
			this.type = type;
			this.fileName = fileName;
		}
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final State st;
	private final Map<String, Handler> routes = new HashMap<>();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
		System.out.println("stub server on 127.0.0.1:" + s.getPort());
	}

	/** starts a server with a fresh state from the seed; port 0 picks a free port */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private StubServer(int port) throws IOException {
		Path seed = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
		st = new State(seed);
		// accounts
		routes.put("login.do", this::login);
		routes.put("register.do", this::register);
		routes.put("forgetPwd.do", this::forgetPwd);
		routes.put("updateUserInfo.do", this::updateUserInfo);
		routes.put("userIconUpload.do", this::userIconUpload);
		routes.put("affixDownload.do", this::affixDownload);
		routes.put("queryAppVersion.do", this::queryAppVersion);
		// sellers
		routes.put("queryBusiInfo.do", this::queryBusiInfo);
		routes.put("queryBusiAuth.do", this::queryBusiAuth);
		routes.put("queryBusiList.do", this::queryBusiList);
		routes.put("busiAttention.do", this::busiAttention);
		routes.put("busiCollect.do", this::busiCollect);
		routes.put("syncAttentionLog.do", this::syncAttentionLog);
		routes.put("getBusiCommentList.do", this::getBusiCommentList);
		routes.put("busiComment.do", this::busiComment);
		routes.put("queryBusiActivity.do", this::queryBusiActivity);
		routes.put("freightDeclare.do", this::freightDeclare);
		routes.put("freightBack.do", this::freightBack);
		routes.put("queryCustomerBalance.do", this::queryCustomerBalance);
		routes.put("queryCustomerBalanceList.do", this::queryCustomerBalanceList);
		// the user's records
		routes.put("queryAccessLogList.do", this::queryAccessLogList);
		routes.put("getCustomerCommentList.do", this::getCustomerCommentList);
		routes.put("updateComment.do", this::updateComment);
		routes.put("deleteComment.do", this::deleteComment);
		routes.put("queryFreightDeclareList.do", this::queryFreightDeclareList);
		routes.put("busiCommentReply.do", this::busiCommentReply);
		routes.put("updateBusiCommentReply.do", this::busiCommentReply);
		routes.put("deleteBusiCommentReply.do", this::deleteBusiCommentReply);
		routes.put("getBusiContactList.do", this::getBusiContactList);
		routes.put("getBusiOrderList.do", this::getBusiOrderList);
		routes.put("confirmBusiOrder.do", this::confirmBusiOrder);
		// data packages
		routes.put("querySiteDataVersionList.do", this::querySiteDataVersionList);
		routes.put("siteDataVersionDownload.do", this::siteDataVersionDownload);
		routes.put("uploadFailSiteDataVersion.do", this::uploadFailSiteDataVersion);
		// TestActivity's resumable download
		routes.put("resources/videos/minion_02.mp4",
				r -> new Bytes(st.video, "video/mp4", "minion_02.mp4"));

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(executor);
		server.start();
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = parse(ex);
			Handler h = routes.get(r.path);
			Object answer;
			if (h == null) {
				answer = null;
			} else {
				synchronized (st) {
					answer = h.handle(r);
				}
			}
			if (answer == null) {
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + r.path)
						.getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof Bytes) {
				sendBytes(ex, (Bytes) answer, r.range);
			} else {
				if (r.answerToken != null) {
					ex.getResponseHeaders().set("Authorization", r.answerToken);
				}
				send(ex, 200, "application/json; charset=UTF-8",
						GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		r.token = auth == null ? null : auth.trim();
		r.range = ex.getRequestHeaders().getFirst("Range");
		form(r.p, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) {
				multipart(r, body, m.group(1));
			}
		} else if (body.length > 0) {
			form(r.p, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static void form(Map<String, String> p, String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

	private static void multipart(Req r, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher name = NAME.matcher(head);
			if (name.find()) {
				Matcher file = FILE_NAME.matcher(head);
				if (file.find()) {
					Matcher t = PART_TYPE.matcher(head);
					r.files.put(name.group(1), content);
					r.fileTypes.put(name.group(1), t.find() ? t.group(1).trim() : "application/octet-stream");
				} else {
					r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** a file, or the part of it that "Range: bytes=a-b" asks for (206 + Content-Range) */
	private static void sendBytes(HttpExchange ex, Bytes b, String range) throws IOException {
		int len = b.data.length;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (b.fileName != null) {
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + b.fileName + "\"");
		}
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
			send(ex, 200, b.type, b.data);
			return;
		}
		long from, to;
		if (m.group(1).isEmpty()) { // bytes=-N: the last N bytes
			from = Math.max(0, len - Long.parseLong(m.group(2)));
			to = len - 1;
		} else {
			from = Long.parseLong(m.group(1));
			to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
		}
		if (from >= len || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		send(ex, 206, b.type, Arrays.copyOfRange(b.data, (int) from, (int) to + 1));
	}

	// ---- answers ----

	private static JsonObject ok(String message, JsonElement reData) {
		JsonObject o = new JsonObject();
		o.addProperty("result", 0);
		o.addProperty("message", message);
		o.add("reData", reData);
		return o;
	}

	private static JsonObject ok(String message, String reData) {
		JsonObject o = ok(message);
		o.addProperty("reData", reData);
		return o;
	}

	private static JsonObject ok(String message) {
		return ok(message, (JsonElement) null);
	}

	private static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("result", 1);
		o.addProperty("message", message);
		return o;
	}

	private static JsonArray list(List<JsonObject> items) {
		return State.array(items);
	}

	/** the user a request is for: the one its Authorization token belongs to, else userName */
	private JsonObject who(Req r) {
		String name = r.token == null ? null : st.tokens.get(r.token);
		JsonObject u = st.user(name);
		return u != null ? u : st.user(r.p.get("userName"));
	}

	private static String md5Param(Req r, String key) {
		String pwd = r.get(key);
		return "1".equals(r.p.get("isEncypt")) ? pwd.toLowerCase() : md5(pwd);
	}

	static String md5(String s) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- accounts ----

	/** the User that EntityLogin reads: isBusi "1"/"0" and data (UserInfo) */
	private JsonObject userJson(JsonObject u) {
		JsonObject d = strs(new JsonObject(), u, "userName", "mobile", "customerName", "contactPerson",
				"telephone", "qq", "province", "city", "county", "town", "isValidate");
		nums(d, u, "customerId", "customerType", "userIcon", "longitude", "latitude", "isBlackList");
		JsonObject b = st.seller(n(u, "busiId"));
		if (b != null) {
			d.addProperty("busiUserName", s(u, "userName"));
			nums(d, b, "busiId=BUSI_ID", "userIcon=BUSI_ICON");
			strs(d, b, "busiName=BUSI_NAME", "busiIntro=BUSI_INTRO", "busiAddr=BUSI_ADDR", "busiIcon=BUSI_ICON",
					"contactMan=CONTACT_MAN", "mobiles=MOBILE", "telephones=TELEPHONE", "wechat=WECHAT", "qq=QQ",
					"province=PROVINCE", "city=CITY", "vipGrade=VIP_GRADE");
		}
		JsonObject o = new JsonObject();
		o.addProperty("isBusi", b != null ? "1" : "0");
		o.add("data", d);
		return o;
	}

	private final SecureRandom random = new SecureRandom();

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private Object login(Req r) {
		JsonObject u = st.user(r.p.get("userName"));
		if (u == null || !s(u, "userPwd").equals(md5Param(r, "userPwd"))) {
			return fail("用户名或密码错误");
		}
		String token = hex(16);
		st.tokens.put(token, s(u, "userName"));
		r.answerToken = token;
		return ok("登录成功", userJson(u));
	}

	private Object register(Req r) {
		String name = r.get("userName").trim();
		if (name.isEmpty()) {
			return fail("用户名不能为空");
		}
		if (st.user(name) != null) {
			return fail("用户名已存在");
		}
		JsonObject u = new JsonObject();
		u.addProperty("userName", name);
		u.addProperty("userPwd", md5Param(r, "userPwd"));
		u.addProperty("mobile", r.get("mobile"));
		u.addProperty("customerId", nextId(st.users, "customerId"));
		u.addProperty("customerType", num(r.get("userType")));
		u.addProperty("balance", 0);
		st.users.add(u);
		return ok("注册成功");
	}

	private Object forgetPwd(Req r) {
		String mobile = r.get("mobile");
		JsonObject u = first(st.users, x -> !mobile.isEmpty() && s(x, "mobile").equals(mobile));
		if (u == null) {
			return fail("该手机号未注册");
		}
		u.addProperty("userPwd", md5Param(r, "userPass"));
		return ok("密码修改成功，请重新登录");
	}

	private Object updateUserInfo(Req r) {
		JsonObject u = who(r);
		if (u == null) {
			return fail("用户不存在");
		}
		// 商家改的是商家信息，散户改的是用户信息
		JsonObject b = st.seller(n(u, "busiId"));
		String[][] fields = b != null
				? new String[][] { { "corpName", "BUSI_NAME" }, { "contactPeople", "CONTACT_MAN" },
						{ "telephone", "TELEPHONE" }, { "qq", "QQ" }, { "province", "PROVINCE" },
						{ "city", "CITY" }, { "town", "BUSI_ADDR" } }
				: new String[][] { { "corpName", "customerName" }, { "contactPeople", "contactPerson" },
						{ "telephone", "telephone" }, { "qq", "qq" }, { "province", "province" }, { "city", "city" },
						{ "town", "town" } };
		for (String[] f : fields) {
			if (r.p.containsKey(f[0])) {
				(b != null ? b : u).addProperty(f[1], r.get(f[0]));
			}
		}
		if (b != null) {
			if (r.files.containsKey("busiIconFile")) {
				b.addProperty("BUSI_ICON", st.addAffix(r.files.get("busiIconFile"), r.fileTypes.get("busiIconFile")));
			}
			st.touch(b);
		}
		if (r.p.containsKey("county")) {
			u.addProperty("county", r.get("county"));
		}
		return ok("修改成功");
	}

	private Object userIconUpload(Req r) {
		JsonObject u = who(r);
		String part = r.files.containsKey("userIconFile") ? "userIconFile" : "busiIconFile";
		if (u == null || !r.files.containsKey(part)) {
			return fail(u == null ? "用户不存在" : "没有上传图片");
		}
		long id = st.addAffix(r.files.get(part), r.fileTypes.get(part));
		u.addProperty("userIcon", id);
		JsonObject b = st.seller(n(u, "busiId"));
		if (b != null) {
			b.addProperty("BUSI_ICON", id);
			st.touch(b);
		}
		return ok("上传成功", String.valueOf(id));
	}

	private Object affixDownload(Req r) {
		long id = num(r.get("affixId"));
		byte[] data = st.affix(id, "1".equals(r.p.get("isBigIcon")));
		return data == null ? null : new Bytes(data, st.affixTypes.get(id), null);
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
			if (d != 0) {
				return d > 0 ? 1 : -1;
			}
		}
		return 0;
	}

	private Object queryAppVersion(Req r) {
		JsonObject v = st.appVersion.deepCopy();
		String mine = r.get("appVersion");
		if (!mine.isEmpty() && compareVersions(s(v, "appVersionName"), mine) <= 0) {
			return ok("已是最新版本");
		}
		v.addProperty("appSize", st.affix(num(s(v, "appPack")), false).length);
		return ok("有新版本", v);
	}

	// ---- sellers ----

	/** a seller as queryBusiInfo answers it (EntityBusiExtend / BusiInfoData) */
	private static JsonObject busiInfo(JsonObject b) {
		JsonObject o = nums(new JsonObject(), b, "busiId=BUSI_ID", "btId=BT_ID", "busiIcon=BUSI_ICON",
				"visit=VISIT", "calls=CALLS", "deal=DEAL", "trample=TRAMPLE", "siteId=SITE_ID",
				"negative=NEGATIVE", "praise=PRAISE", "credit=CREDIT");
		return strs(o, b, "TELEPHONE", "busiName=BUSI_NAME", "contactMan=CONTACT_MAN", "busiAddr=BUSI_ADDR",
				"updated=UPDATED", "PROVINCE", "MOBILE", "QQ", "moduleIds=MODULE_IDS",
				"busiUserName=BUSI_USER_NAME", "CITY", "WECHAT", "busiIntro=BUSI_INTRO");
	}

	private Object queryBusiInfo(Req r) {
		JsonObject b = st.seller(num(r.get("busiId")));
		return b == null ? fail("商家不存在") : ok("查询成功", busiInfo(b));
	}

	private Object queryBusiAuth(Req r) {
		JsonArray a = new JsonArray();
		for (String id : r.get("busiIds").split(",")) {
			JsonObject b = st.seller(num(id));
			if (b != null) {
				a.add(n(b, "BUSI_ID") + "," + n(b, "BUSI_TYPE") + "," + n(b, "cloud"));
			}
		}
		return ok("查询成功", a);
	}

	private Object queryBusiList(Req r) {
		long siteId = num(r.get("siteId"));
		long cateId = num(r.get("cateId"));
		String key = r.get("busiName");
		JsonArray a = new JsonArray();
		st.sellers.stream()
				.filter(b -> siteId == 0 || n(b, "SITE_ID") == siteId || st.provinceOf(b) == siteId)
				.filter(b -> cateId == 0 || inCate(b, cateId))
				.filter(b -> s(b, "BUSI_NAME").contains(key) || s(b, "BUSI_INTRO").contains(key))
				.sorted((x, y) -> Long.compare(n(y, "BUSI_TYPE"), n(x, "BUSI_TYPE")))
				.forEach(b -> a.add(strs(new JsonObject(), b, "busiId=BUSI_ID", "busiName=BUSI_NAME",
						"busiIntro=BUSI_INTRO", "busiIcon=BUSI_ICON", "praise=PRAISE", "trample=TRAMPLE",
						"vip=BUSI_TYPE")));
		return ok("查询成功", a);
	}

	/** the seller is linked to the category or to one of its children */
	private boolean inCate(JsonObject b, long cateId) {
		for (JsonElement c : b.getAsJsonArray("cates")) {
			JsonObject cate = first(st.categories, x -> n(x, "CATE_ID") == c.getAsLong());
			if (c.getAsLong() == cateId || n(cate, "PARENT_CATE_ID") == cateId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One attention from the app: 1 browse, 4 call, 6 QQ (5 and other contact ways the same),
	 * 7 collect, 8 collect cancelled. Browse and contact count on the seller's VISIT and CALLS;
	 * each kind is kept once per user and seller (accessType 1 browse / 2 contact / 3 collect).
	 */
	private void attention(String userName, long busiId, int type, String time) {
		JsonObject b = st.seller(busiId);
		if (b == null) {
			return;
		}
		JsonObject u = st.user(userName);
		int access = type == 1 ? 1 : type >= 4 && type <= 6 ? 2 : type == 7 || type == 8 ? 3 : 0;
		if (type == 1) {
			st.bump(b, "VISIT", 1);
		} else if (access == 2) {
			st.bump(b, "CALLS", 1);
		}
		if (u == null || access == 0) {
			return;
		}
		st.logs.removeIf(l -> s(l, "userName").equals(userName) && n(l, "busiId") == busiId
				&& n(l, "accessType") == access);
		if (type != 8) {
			JsonObject l = new JsonObject();
			l.addProperty("id", nextId(st.logs, "id"));
			l.addProperty("userName", userName);
			l.addProperty("busiId", busiId);
			l.addProperty("accessType", access);
			l.addProperty("attentionTime", time.isEmpty() ? now() : time);
			st.logs.add(l);
		}
	}

	private Object busiAttention(Req r) {
		JsonObject u = who(r);
		attention(u == null ? r.get("userName") : s(u, "userName"),
				num(r.get("busiId")), (int) num(r.get("attentionType")),
				r.get("attentionTime"));
		return ok("操作成功");
	}

	private Object busiCollect(Req r) {
		JsonObject u = who(r);
		long busiId = num(r.get("busiId"));
		boolean collected = u != null && first(st.logs, l -> s(l, "userName").equals(s(u, "userName"))
				&& n(l, "busiId") == busiId && n(l, "accessType") == 3) != null;
		return ok("查询成功", collected ? "1" : "0");
	}

	/** attentionLogList: ["userName|busiId|attentionType|attentionTime", ...] */
	private Object syncAttentionLog(Req r) {
		JsonArray a = JsonParser.parseString(r.p.getOrDefault("attentionLogList", "[]")).getAsJsonArray();
		for (JsonElement e : a) {
			String[] f = e.getAsString().split("\\|", -1);
			if (f.length == 4) {
				attention(f[0], num(f[1]), (int) num(f[2]), f[3]);
			}
		}
		return ok("同步成功");
	}

	private String commentPerson(JsonObject c) {
		JsonObject u = st.user(s(c, "userName"));
		if (n(c, "anonymous") == 1 || u == null) {
			return "";
		}
		return s(u, "customerName").isEmpty() ? s(u, "userName") : s(u, "customerName");
	}

	/** comments on one seller (tb_busi_commentList); message holds their total */
	private Object getBusiCommentList(Req r) {
		long busiId = num(r.get("busiId"));
		List<JsonObject> all = st.comments.stream().filter(c -> n(c, "busiId") == busiId)
				.collect(Collectors.toList());
		JsonArray a = new JsonArray();
		for (JsonObject c : page(all, "commentId", r.p)) {
			JsonObject o = strs(new JsonObject(), c, "id=commentId", "commentId", "busiId", "orderId",
					"commentType", "commentContent", "commentTime", "replyContent", "replyTime");
			o.addProperty("commentPerson", commentPerson(c));
			a.add(o);
		}
		return ok(String.valueOf(all.size()), a);
	}

	private Object busiComment(Req r) {
		JsonObject u = who(r);
		JsonObject b = st.seller(num(r.get("busiId")));
		if (u == null || b == null) {
			return fail(u == null ? "用户不存在" : "商家不存在");
		}
		JsonObject c = new JsonObject();
		c.addProperty("commentId", nextId(st.comments, "commentId"));
		c.addProperty("busiId", n(b, "BUSI_ID"));
		c.addProperty("userName", s(u, "userName"));
		c.addProperty("orderId", num(r.get("orderId")));
		c.addProperty("commentType", num(r.get("commentType")));
		c.addProperty("anonymous", num(r.get("anonymous")));
		c.addProperty("commentContent", r.get("commentContent"));
		c.addProperty("commentTime", r.p.getOrDefault("commentTime", now()));
		st.comments.add(c);
		st.bump(b, n(c, "commentType") == 0 ? "PRAISE" : "TRAMPLE", 1);
		return ok("点评成功");
	}

	private JsonObject comment(Req r) {
		long id = num(r.get("commentId"));
		return first(st.comments, c -> n(c, "commentId") == id);
	}

	/** good comments on a seller whose time lies between daysFrom and daysTo days ago */
	private long goodComments(long busiId, int daysFrom, int daysTo) {
		long day = 24L * 3600 * 1000;
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		String lo = f.format(new Date(System.currentTimeMillis() - daysTo * day));
		String hi = f.format(new Date(System.currentTimeMillis() - daysFrom * day));
		return st.comments.stream().filter(c -> n(c, "busiId") == busiId && n(c, "commentType") == 0)
				.map(c -> digits(s(c, "commentTime")))
				.filter(t -> t.compareTo(lo) >= 0 && t.compareTo(hi) < 0).count();
	}

	/** the user's own comments (CustomerCommentData) */
	private Object getCustomerCommentList(Req r) {
		JsonObject u = who(r);
		if (u == null) {
			return fail("用户不存在");
		}
		List<JsonObject> mine = st.comments.stream().filter(c -> s(c, "userName").equals(s(u, "userName")))
				.collect(Collectors.toList());
		JsonArray a = new JsonArray();
		for (JsonObject c : page(mine, "commentId", r.p)) {
			long busiId = n(c, "busiId");
			JsonObject o = strs(new JsonObject(), c, "id=commentId", "commentContent", "commentTime", "userName",
					"replyContent", "replyTime");
			nums(o, c, "orderId", "busiId", "commentId", "commentType");
			o.addProperty("busiName", s(st.seller(busiId), "BUSI_NAME"));
			o.addProperty("now", goodComments(busiId, 0, 30));
			o.addProperty("yesterday", goodComments(busiId, 30, 60));
			a.add(o);
		}
		return ok("查询成功", a);
	}

	/** isCredit 0 good / 1 bad */
	private Object updateComment(Req r) {
		JsonObject c = comment(r);
		if (c == null) {
			return fail("点评不存在");
		}
		long type = num(r.p.getOrDefault("isCredit", s(c, "commentType")));
		JsonObject b = st.seller(n(c, "busiId"));
		if (type != n(c, "commentType") && b != null) {
			st.bump(b, type == 0 ? "TRAMPLE" : "PRAISE", -1);
			st.bump(b, type == 0 ? "PRAISE" : "TRAMPLE", 1);
		}
		c.addProperty("commentType", type);
		c.addProperty("commentContent", r.p.getOrDefault("commentContent", s(c, "commentContent")));
		return ok("修改成功");
	}

	private Object deleteComment(Req r) {
		JsonObject c = comment(r);
		if (c == null) {
			return fail("点评不存在");
		}
		st.comments.remove(c);
		JsonObject b = st.seller(n(c, "busiId"));
		if (b != null) {
			st.bump(b, n(c, "commentType") == 0 ? "PRAISE" : "TRAMPLE", -1);
		}
		return ok("删除成功");
	}

	/** busiCommentReply.do and updateBusiCommentReply.do: the seller's reply to a comment */
	private Object busiCommentReply(Req r) {
		JsonObject c = comment(r);
		if (c == null) {
			return fail("点评不存在");
		}
		boolean had = !s(c, "replyContent").isEmpty();
		c.addProperty("replyContent", r.get("commentContent"));
		c.addProperty("replyTime", r.p.getOrDefault("commentTime", now()));
		return ok(had ? "修改成功" : "回复成功", (JsonElement) null);
	}

	private Object deleteBusiCommentReply(Req r) {
		JsonObject c = comment(r);
		if (c == null) {
			return fail("点评不存在");
		}
		c.remove("replyContent");
		c.remove("replyTime");
		return ok("删除成功");
	}

	private Object queryBusiActivity(Req r) {
		long busiId = num(r.get("busiId"));
		List<JsonObject> l = st.activities.stream().filter(a -> n(a, "busiId") == busiId)
				.collect(Collectors.toList());
		return ok(l.isEmpty() ? "该商家暂无运费活动" : "查询成功", list(l));
	}

	/** a freight declaration is an order of the seller: status 1 pending, 2 valid, 3 invalid */
	private Object freightDeclare(Req r) {
		JsonObject u = who(r);
		JsonObject b = st.seller(num(r.get("busiId")));
		if (u == null || b == null) {
			return fail(u == null ? "用户不存在" : "商家不存在");
		}
		String d = digits(r.get("deliveryDate"));
		JsonObject o = new JsonObject();
		o.addProperty("orderId", nextId(st.orders, "orderId"));
		o.addProperty("busiId", n(b, "BUSI_ID"));
		o.addProperty("userName", s(u, "userName"));
		o.addProperty("amount", num(r.get("amount")));
		o.addProperty("ticketNo", r.get("orderNo"));
		o.addProperty("declareTime", r.p.getOrDefault("declareTime", now()));
		o.addProperty("deliverTime", d.length() >= 8
				? d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) : "");
		o.addProperty("status", 1);
		st.orders.add(o);
		return ok("申报成功，等待商家确认");
	}

	private JsonObject record(JsonObject u, String hisName, long amount, int isRecharge) {
		JsonObject h = new JsonObject();
		h.addProperty("id", nextId(st.records, "id"));
		h.addProperty("userName", s(u, "userName"));
		h.addProperty("created", now());
		h.addProperty("hisName", hisName);
		h.addProperty("amount", amount);
		h.addProperty("isRecharge", isRecharge);
		st.records.add(h);
		return h;
	}

	/** 话费充值 (rechargeAmount) or 转账 to a bank account (cash), paid from the balance */
	private Object freightBack(Req r) {
		JsonObject u = who(r);
		if (u == null) {
			return fail("用户不存在");
		}
		String recharge = r.get("rechargeAmount");
		long amount = num(recharge.isEmpty() ? r.get("cash") : recharge);
		if (amount <= 0 || amount > n(u, "balance")) {
			return fail("余额不足");
		}
		u.addProperty("balance", n(u, "balance") - amount);
		if (!recharge.isEmpty()) {
			record(u, "话费充值 " + r.get("rechargeMobile"), amount, 0);
		} else {
			record(u, r.get("bankName") + " " + r.get("bankUser"), amount, 1);
		}
		return ok("申请已提交");
	}

	private Object queryCustomerBalance(Req r) {
		JsonObject u = who(r);
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject o = new JsonObject();
		o.addProperty("userName", s(u, "userName"));
		o.addProperty("balance", n(u, "balance"));
		return ok("查询成功", o);
	}

	/** balance records: isRecharge 0 充值, 1 转账, 2 申报成功 */
	private Object queryCustomerBalanceList(Req r) {
		JsonObject u = who(r);
		if (u == null) {
			return fail("用户不存在");
		}
		List<JsonObject> mine = st.records.stream().filter(h -> s(h, "userName").equals(s(u, "userName")))
				.collect(Collectors.toList());
		JsonArray a = new JsonArray();
		for (JsonObject h : page(mine, "id", r.p)) {
			JsonObject o = h.deepCopy();
			o.addProperty("id", s(h, "id"));
			a.add(o);
		}
		return ok("查询成功", a);
	}

	// ---- the user's records ----

	/** accessType 1 browse, 2 contact, 3 collect (EntityTrack) */
	private Object queryAccessLogList(Req r) {
		JsonObject u = who(r);
		if (u == null) {
			return fail("用户不存在");
		}
		long type = num(r.get("accessType"));
		List<JsonObject> mine = st.logs.stream()
				.filter(l -> s(l, "userName").equals(s(u, "userName")) && n(l, "accessType") == type)
				.collect(Collectors.toList());
		JsonArray a = new JsonArray();
		for (JsonObject l : page(mine, "id", r.p)) {
			JsonObject o = strs(new JsonObject(), l, "id", "attentionTime", "busiId");
			a.add(strs(o, st.seller(n(l, "busiId")), "busiIcon=BUSI_ICON", "busiIntro=BUSI_INTRO",
					"busiName=BUSI_NAME", "credit=CREDIT", "negative=NEGATIVE", "siteId=SITE_ID",
					"vipGrade=VIP_GRADE", "isAuth=cloud", "busiType=BUSI_TYPE"));
		}
		return ok("查询成功", a);
	}

	/** the customers who browsed (1), contacted (2) or collected (3) a seller (BusiContactData) */
	private Object getBusiContactList(Req r) {
		long busiId = num(r.get("busiId"));
		long type = num(r.get("attentionType"));
		List<JsonObject> l = st.logs.stream().filter(x -> n(x, "busiId") == busiId && n(x, "accessType") == type)
				.collect(Collectors.toList());
		JsonArray a = new JsonArray();
		for (JsonObject x : page(l, "id", r.p)) {
			a.add(strs(customer(st.user(s(x, "userName"))), x, "id", "attentionTime"));
		}
		return ok("查询成功", a);
	}

	/** a customer's fields as the seller's lists show them */
	private static JsonObject customer(JsonObject u) {
		JsonObject o = nums(new JsonObject(), u, "customerId", "userIcon", "empirical");
		return strs(o, u, "customerName", "province", "city", "town", "telephone", "contactPerson", "mobile");
	}

	/** the user's declarations by status: 3 success, 1 pending, 4 failed (FreightDeclareData) */
	private Object queryFreightDeclareList(Req r) {
		JsonObject u = who(r);
		if (u == null) {
			return fail("用户不存在");
		}
		long asked = num(r.get("status"));
		long status = asked == 3 ? 2 : asked == 4 ? 3 : 1;
		List<JsonObject> mine = st.orders.stream()
				.filter(o -> s(o, "userName").equals(s(u, "userName")) && n(o, "status") == status)
				.collect(Collectors.toList());
		JsonArray a = new JsonArray();
		for (JsonObject d : page(mine, "orderId", r.p)) {
			JsonObject b = st.seller(n(d, "busiId"));
			JsonObject o = strs(new JsonObject(), d, "id=orderId", "ticketNo", "declareTime", "deliverTime");
			nums(o, d, "amount", "orderId", "busiId");
			nums(o, b, "busiIcon=BUSI_ICON");
			a.add(strs(o, b, "busiType=BUSI_TYPE", "siteId=SITE_ID", "vipGrade=VIP_GRADE", "busiName=BUSI_NAME",
					"contactPerson=CONTACT_MAN", "mobile=MOBILE", "telephone=TELEPHONE"));
		}
		return ok("查询成功", a);
	}

	/** a seller's orders by orderStatus 1 pending, 2 valid, 3 invalid (BusiOrderData) */
	private Object getBusiOrderList(Req r) {
		long busiId = num(r.get("busiId"));
		long status = num(r.get("orderStatus"));
		List<JsonObject> l = st.orders.stream().filter(o -> n(o, "busiId") == busiId && n(o, "status") == status)
				.collect(Collectors.toList());
		JsonArray a = new JsonArray();
		for (JsonObject d : page(l, "orderId", r.p)) {
			JsonObject o = strs(customer(st.user(s(d, "userName"))), d, "id=orderId", "ticketNo", "declareTime",
					"deliverTime");
			a.add(nums(o, d, "orderId", "amount"));
		}
		return ok("查询成功", a);
	}

	/** isValid 1: the order is valid, its amount goes to the customer's balance; 0: invalid */
	private Object confirmBusiOrder(Req r) {
		long busiId = num(r.get("busiId"));
		long orderId = num(r.get("orderId"));
		JsonObject d = first(st.orders, o -> n(o, "orderId") == orderId && n(o, "busiId") == busiId);
		if (d == null || n(d, "status") != 1) {
			return fail(d == null ? "订单不存在" : "订单已确认过");
		}
		boolean valid = "1".equals(r.p.get("isValid"));
		d.addProperty("status", valid ? 2 : 3);
		JsonObject u = st.user(s(d, "userName"));
		JsonObject b = st.seller(busiId);
		if (valid && u != null) {
			u.addProperty("balance", n(u, "balance") + n(d, "amount"));
			record(u, "运费申报 " + s(b, "BUSI_NAME"), n(d, "amount"), 2);
			st.bump(b, "DEAL", 1);
		}
		return ok(valid ? "已确认为有效订单" : "已设为无效订单", (JsonElement) null);
	}

	// ---- data packages ----

	/**
	 * The packages of one province: versionType 0 the full package (one, built from the current
	 * data); versionType 1 a package of the rows changed since startTime, or none when nothing
	 * changed. A package built at the same data revision is handed out again under its id.
	 */
	private Object querySiteDataVersionList(Req r) throws Exception {
		long siteId = num(r.get("siteId"));
		int type = (int) num(r.get("versionType"));
		String since = type == 1 ? digits(r.get("startTime")) : "";
		JsonObject site = st.site(siteId);
		JsonArray a = new JsonArray();
		if (site == null || n(site, "PARENT_SITE_ID") != 0
				|| Packages.rows(st, siteId, since).isEmpty()) {
			return ok("没有可下载的数据", a);
		}
		String key = siteId + "|" + type + "|" + since + "|" + st.revision;
		JsonObject v = first(st.versions, x -> s(x, "key").equals(key));
		if (v == null) {
			long id = st.versions.size() + 1;
			String name = "site_" + siteId + "_v" + id + (type == 1 ? ".zip" : ".db");
			String pwd = hex(6);
			byte[] data = Packages.build(st, siteId, since, name, type == 1 ? pwd : null);
			String sinceText = since.length() == 14 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new SimpleDateFormat("yyyyMMddHHmmss").parse(since)) : "";
			v = new JsonObject();
			v.addProperty("key", key);
			v.addProperty("sdVersionId", id);
			v.addProperty("siteId", siteId);
			v.addProperty("versionType", type);
			v.addProperty("versionStatus", 1);
			v.addProperty("dbPwd", pwd);
			v.addProperty("expressPwd", pwd);
			v.addProperty("exfileName", name);
			v.addProperty("exfilePath", "/sitedata/" + name);
			v.addProperty("fileSize", data.length);
			v.addProperty("startTime", sinceText);
			v.addProperty("endTime", now());
			v.addProperty("updatePeople", "admin");
			st.versions.add(v);
			st.versionBytes.put(id, data);
		}
		JsonObject out = v.deepCopy();
		out.remove("key");
		a.add(out);
		return ok("查询成功", a);
	}

	private Object siteDataVersionDownload(Req r) {
		long id = num(r.get("versionId"));
		JsonObject v = first(st.versions, x -> n(x, "sdVersionId") == id);
		return v == null ? null
				: new Bytes(st.versionBytes.get(id), "application/octet-stream", s(v, "exfileName"));
	}

	private Object uploadFailSiteDataVersion(Req r) {
		JsonObject f = new JsonObject();
		f.addProperty("userName", r.get("userName"));
		f.addProperty("versionIds", r.get("versionIds"));
		f.addProperty("errorInfo", r.get("errorInfo"));
		f.addProperty("time", now());
		st.failures.add(f);
		return ok("已记录");
	}
}

/*
 * Stand-in for the app's own HTTP server (which is not available), written for this project from
 * the app's callers: the data it keeps for one run, loaded from seed.json beside it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The server's data: lists of JSON objects as the seed holds them. Sellers keep the column names
 * of the app's seller tables (BUSI_ID, BUSI_NAME, ...), so the data packages are filled from them
 * column by column.
 */
class State {

	final Path schema;
	final List<JsonObject> sites, categories, users, sellers, activities, comments, orders, logs,
			records, affixes;
	final JsonObject appVersion;
	/** token -> userName */
	final Map<String, String> tokens = new HashMap<>();
	/** affix id -> stored bytes and content type (uploads, and generated seed files) */
	final Map<Long, byte[]> affixBytes = new HashMap<>();
	final Map<Long, String> affixTypes = new HashMap<>();
	/** data package versions handed out in this run */
	final List<JsonObject> versions = new ArrayList<>();
	final Map<Long, byte[]> versionBytes = new HashMap<>();
	/** uploadFailSiteDataVersion reports */
	final List<JsonObject> failures = new ArrayList<>();
	/** counts changes to the sellers' data; a package built at the same revision is reused */
	int revision;
	/** bytes of /resources/videos/minion_02.mp4 */
	final byte[] video = noise(3 * 1024 * 1024, 0x2545F491);

	State(Path seedFile) throws IOException {
		schema = seedFile.resolveSibling("schema.sql");
		JsonObject seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8))
				.getAsJsonObject();
		sites = list(seed, "sites");
		categories = list(seed, "categories");
		users = list(seed, "users");
		sellers = list(seed, "sellers");
		activities = list(seed, "activities");
		comments = list(seed, "comments");
		orders = list(seed, "orders");
		logs = list(seed, "accessLogs");
		records = list(seed, "balanceRecords");
		affixes = list(seed, "affixes");
		appVersion = seed.getAsJsonObject("appVersion");
		for (JsonObject a : affixes) {
			long id = n(a, "id");
			if (a.has("color")) {
				// 种子图片：白底上一个实心圆，颜色按 color，大图用 bigSize
				affixTypes.put(id, "image/png");
			} else {
				affixBytes.put(id, noise((int) n(a, "size"), (int) id));
				affixTypes.put(id, s(a, "type"));
			}
		}
	}

	private static List<JsonObject> list(JsonObject seed, String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	// ---- field access ----

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static long n(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
	}

	/** puts fields of from into to as strings: "name=KEY" takes from's KEY, "name" the same name */
	static JsonObject strs(JsonObject to, JsonObject from, String... names) {
		for (String x : names) {
			String[] k = x.split("=");
			to.addProperty(k[0], s(from, k[k.length - 1]));
		}
		return to;
	}

	/** the same as numbers */
	static JsonObject nums(JsonObject to, JsonObject from, String... names) {
		for (String x : names) {
			String[] k = x.split("=");
			to.addProperty(k[0], n(from, k[k.length - 1]));
		}
		return to;
	}

	static long num(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static JsonObject first(List<JsonObject> l, Predicate<JsonObject> p) {
		return l.stream().filter(p).findFirst().orElse(null);
	}

	static long nextId(List<JsonObject> l, String key) {
		return l.stream().mapToLong(o -> n(o, key)).max().orElse(0) + 1;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "2015-06-01 08:30:00" -> "20150601083000", for comparing times */
	static String digits(String time) {
		return time.replaceAll("\\D", "");
	}

	// ---- lookups ----

	JsonObject user(String userName) {
		return userName == null || userName.isEmpty() ? null
				: first(users, u -> s(u, "userName").equals(userName));
	}

	JsonObject seller(long busiId) {
		return first(sellers, b -> n(b, "BUSI_ID") == busiId);
	}

	JsonObject site(long siteId) {
		return first(sites, x -> n(x, "SITE_ID") == siteId);
	}

	/** the province (site with parent 0) a seller's site belongs to */
	long provinceOf(JsonObject seller) {
		JsonObject site = site(n(seller, "SITE_ID"));
		return site == null ? 0 : n(site, "PARENT_SITE_ID") == 0 ? n(site, "SITE_ID")
				: n(site, "PARENT_SITE_ID");
	}

	/** a change to a seller's row: stamps UPDATED so that the next update package carries it */
	void touch(JsonObject seller) {
		seller.addProperty("UPDATED", now());
		revision++;
	}

	void bump(JsonObject seller, String column, long delta) {
		seller.addProperty(column, n(seller, column) + delta);
		touch(seller);
	}

	/**
	 * Paging as the app's lists do it: items newest first by id; index "0" = from the newest;
	 * isRefresh "1" = the items newer than index (the first id the list holds), otherwise the
	 * items older than index (the last id the list holds); at most rows of them.
	 */
	static List<JsonObject> page(List<JsonObject> items, String idKey, Map<String, String> p) {
		long index = num(p.getOrDefault("index", "0"));
		long rows = num(p.getOrDefault("rows", "10"));
		boolean refresh = "1".equals(p.get("isRefresh"));
		return items.stream()
				.filter(o -> index == 0 || (refresh ? n(o, idKey) > index : n(o, idKey) < index))
				.sorted(Comparator.comparingLong((JsonObject o) -> n(o, idKey)).reversed())
				.limit(rows).collect(Collectors.toList());
	}

	// ---- files ----

	/** the bytes stored under an affix id, or null */
	byte[] affix(long id, boolean big) {
		if (affixBytes.containsKey(id)) {
			return affixBytes.get(id);
		}
		JsonObject a = first(affixes, x -> n(x, "id") == id);
		if (a == null) {
			return null;
		}
		return png(big ? 480 : 120, Integer.parseInt(s(a, "color"), 16));
	}

	long addAffix(byte[] bytes, String type) {
		long id = nextId(affixes, "id");
		JsonObject a = new JsonObject();
		a.addProperty("id", id);
		affixes.add(a);
		affixBytes.put(id, bytes);
		affixTypes.put(id, type);
		return id;
	}

	/** a size x size PNG: white, with a solid circle of colour rgb in the middle */
	static byte[] png(int size, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			double r = size * 0.4, c = (size - 1) / 2.0;
			for (int y = 0; y < size; y++) {
				raw.write(0);
				for (int x = 0; x < size; x++) {
					boolean in = (x - c) * (x - c) + (y - c) * (y - c) <= r * r;
					int p = in ? rgb : 0xFFFFFF;
					raw.write(p >> 16 & 0xFF);
					raw.write(p >> 8 & 0xFF);
					raw.write(p & 0xFF);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				raw.writeTo(d);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size)
					.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** length bytes from a fixed xorshift sequence: the same file in every run */
	static byte[] noise(int length, int seed) {
		byte[] b = new byte[length];
		int x = seed == 0 ? 1 : seed;
		for (int i = 0; i < length; i++) {
			x ^= x << 13;
			x ^= x >>> 17;
			x ^= x << 5;
			b[i] = (byte) x;
		}
		return b;
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}
}

/*
 * Stand-in for the app's own HTTP server (which is not available), written for this project from
 * the app's callers: builds the data packages (SQLite databases) that the app merges.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stubserver.State.digits;
import static stubserver.State.n;
import static stubserver.State.s;

/**
 * A package holds, for one province S: tb_busi_S (its sellers), tb_busi_cate_rel_S (their
 * category links) and tb_busi_extend (their counts), created with the DDL of schema.sql and
 * filled column by column from the seller objects (whose keys are the column names).
 */
class Packages {

	private static final Pattern CREATE = Pattern.compile(
			"(?is)^\\s*CREATE\\s+TABLE\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?[\"`\\[]?(\\w+)");

	/** the province's sellers whose UPDATED is not before since (all of them for "") */
	static List<JsonObject> rows(State st, long province, String since) {
		return st.sellers.stream()
				.filter(b -> st.provinceOf(b) == province && digits(s(b, "UPDATED")).compareTo(since) >= 0)
				.collect(Collectors.toList());
	}

	/**
	 * The package as bytes: the database itself (zipPwd null), or a zip holding it, encrypted with
	 * zipPwd (zip4j standard encryption). fileName is the name of what is served.
	 */
	static byte[] build(State st, long province, String since, String fileName, String zipPwd)
			throws Exception {
		String suffix = String.valueOf(province);
		List<JsonObject> sellers = rows(st, province, since);
		List<JsonObject> rels = new ArrayList<>();
		for (JsonObject b : sellers) {
			for (JsonElement c : b.getAsJsonArray("cates")) {
				JsonObject rel = new JsonObject();
				rel.addProperty("BUSI_ID", n(b, "BUSI_ID"));
				rel.addProperty("CATE_ID", c.getAsLong());
				rel.addProperty("SORT_NO", n(b, "SORT_NO"));
				rels.add(rel);
			}
		}
		Path dir = Files.createTempDirectory("sitedata");
		File db = dir.resolve(fileName.replace(".zip", ".db")).toFile();
		try {
			try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + db.getAbsolutePath(), new Properties())) {
				c.setAutoCommit(false);
				String ddl = new String(Files.readAllBytes(st.schema), StandardCharsets.UTF_8).replace("{S}", suffix);
				for (String sql : ddl.replaceAll("(?m)--.*$", "").split(";")) {
					Matcher m = CREATE.matcher(sql);
					if (!m.find()) {
						continue;
					}
					String table = m.group(1);
					List<JsonObject> data = table.equalsIgnoreCase("tb_busi_" + suffix)
							|| table.equalsIgnoreCase("tb_busi_extend") ? sellers
							: table.equalsIgnoreCase("tb_busi_cate_rel_" + suffix) ? rels : null;
					if (data != null) {
						try (Statement s = c.createStatement()) {
							s.execute(sql);
						}
						fill(c, table, data);
					}
				}
				c.commit();
			}
			if (zipPwd == null) {
				return Files.readAllBytes(db.toPath());
			}
			ZipParameters p = new ZipParameters();
			p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			p.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			p.setEncryptFiles(true);
			p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			p.setPassword(zipPwd);
			File zip = dir.resolve(fileName).toFile();
			new ZipFile(zip).addFile(db, p);
			return Files.readAllBytes(zip.toPath());
		} finally {
			for (File f : dir.toFile().listFiles()) {
				f.delete();
			}
			dir.toFile().delete();
		}
	}

	/** inserts the rows, each column taking the row's value of the same (upper-case) name */
	private static void fill(Connection c, String table, List<JsonObject> rows) throws Exception {
		List<String> cols = new ArrayList<>();
		try (Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("PRAGMA table_info(\"" + table + "\")")) {
			while (rs.next()) {
				cols.add(rs.getString("name"));
			}
		}
		String sql = "INSERT OR REPLACE INTO \"" + table + "\" (\"" + String.join("\",\"", cols) + "\") VALUES ("
				+ cols.stream().map(x -> "?").collect(Collectors.joining(",")) + ")";
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (JsonObject row : rows) {
				for (int i = 0; i < cols.size(); i++) {
					JsonElement v = row.get(cols.get(i).toUpperCase(Locale.ROOT));
					if (v == null || v.isJsonNull()) {
						ps.setObject(i + 1, null);
					} else if (v.getAsJsonPrimitive().isNumber()) {
						ps.setObject(i + 1, v.getAsNumber().toString().contains(".") ? (Object) v.getAsDouble()
								: (Object) v.getAsLong());
					} else {
						ps.setString(i + 1, v.getAsString());
					}
				}
				ps.executeUpdate();
			}
		}
	}
}

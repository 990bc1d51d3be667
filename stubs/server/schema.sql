-- Schema of the app's local database hunanbusi.db (src/main/assets/hunanbusi.db), written from the
-- columns the app's code reads and writes (SQL strings, DbModel getters, de.greenrobot.daoexample.tb_*).
-- The per-province seller tables are written with the suffix {S} (the province's SUFFIX in
-- tb_sitedata_tables, e.g. 18 -> tb_busi_18); a data package holds tb_busi_{S}, tb_busi_cate_rel_{S}
-- and tb_busi_extend with exactly this DDL. Column names are matched case-insensitively by SQLite,
-- so the app's "busi_id", "site_id", "cate_id" find BUSI_ID, SITE_ID, CATE_ID.

-- Sites: provinces (PARENT_SITE_ID 0) and their cities. UPDATED: when the province's data package
-- was last merged (yyyy-MM-dd HH:mm:ss); empty until then.
CREATE TABLE tb_site (
	SITE_ID INTEGER PRIMARY KEY,
	PARENT_SITE_ID INTEGER,
	SITE_NAME TEXT,
	UPDATED TEXT
);

-- Which seller tables a site uses: tb_busi_<SUFFIX>, tb_busi_cate_rel_<SUFFIX>. UPDATED is set
-- together with tb_site.UPDATED on the province's row.
CREATE TABLE tb_sitedata_tables (
	SITE_ID INTEGER PRIMARY KEY,
	SUFFIX TEXT,
	UPDATED TEXT
);

-- Seller categories, two levels (roots have PARENT_CATE_ID 0).
CREATE TABLE tb_busi_cate (
	CATE_ID INTEGER PRIMARY KEY,
	PARENT_CATE_ID INTEGER,
	CATE_NAME TEXT
);

-- Categories shown in a city, in SORT_NO descending order.
CREATE TABLE tb_site_busicate_rel (
	SITE_ID INTEGER,
	BUSI_CATE_ID INTEGER,
	SORT_NO INTEGER,
	PRIMARY KEY (SITE_ID, BUSI_CATE_ID)
);

-- Sellers' ratings and counts (also in every data package).
CREATE TABLE tb_busi_extend (
	BUSI_ID INTEGER PRIMARY KEY,
	PRAISE TEXT,
	TRAMPLE TEXT,
	CREDIT TEXT,
	NEGATIVE TEXT,
	VISIT TEXT,
	CALLS TEXT,
	DEAL TEXT,
	UPDATED TEXT
);

-- Last day a category's seller list was shown in a site, and the days counted so far (rotates
-- the order of the vip sellers).
CREATE TABLE tb_visit (
	id INTEGER PRIMARY KEY,
	SITE_ID INTEGER,
	CATE_ID INTEGER,
	SHOW_TIME TEXT,
	days INTEGER
);

-- Attentions (visits, calls, collects) made offline, uploaded later (upload_flag 0 -> 1).
CREATE TABLE tb_attention_log (
	id INTEGER PRIMARY KEY,
	user_name TEXT,
	busi_id INTEGER,
	attention_type INTEGER,
	attenion_time TEXT,
	upload_flag INTEGER,
	create_time TEXT
);

-- One row per data package version listed by querySiteDataVersionList.do (id = sdVersionId).
-- versionType 0 = full package, 1 = update package; downloaded 1 once merged.
CREATE TABLE tb_downLoadData_log (
	id INTEGER PRIMARY KEY,
	site_id INTEGER,
	versionType INTEGER,
	fileSize INTEGER,
	createTime TEXT,
	downloaded INTEGER
);

-- A province's sellers. BUSI_TYPE: the vip level shown in the lists (0, 1 = not vip, 2..4 vip).
CREATE TABLE tb_busi_{S} (
	BUSI_ID INTEGER PRIMARY KEY,
	BT_ID TEXT,
	BUSI_NAME TEXT,
	BUSI_ICON TEXT,
	BUSI_INTRO TEXT,
	BUSI_TYPE INTEGER,
	BUSI_ADDR TEXT,
	BUSI_USER_NAME TEXT,
	BUSI_USER_PASS TEXT,
	CONTACT_MAN TEXT,
	RELATE_BUSI_MAN TEXT,
	TELEPHONE TEXT,
	MOBILE TEXT,
	QQ TEXT,
	WECHAT TEXT,
	PROVINCE TEXT,
	CITY TEXT,
	SITE_ID INTEGER,
	VIP_GRADE TEXT,
	IS_VALIDATE TEXT,
	CREATOR TEXT,
	CREATED TEXT,
	UPDATED TEXT
);

-- A province's seller -> category links, SORT_NO descending in the seller lists.
CREATE TABLE tb_busi_cate_rel_{S} (
	BUSI_ID INTEGER,
	CATE_ID INTEGER,
	SORT_NO INTEGER,
	PRIMARY KEY (BUSI_ID, CATE_ID)
);

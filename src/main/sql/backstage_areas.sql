-- backstage_areas: the region tree of the area pickers (AreaSelect, AddressSelect, AreaFragment*Select,
-- AreaMultilistSelect*, Cus_Select_Medical ...): a few rows at the end (a picker offers only the
-- "-1" row that SQLite.getOaAreas adds itself where a level has none).
-- The build makes res/raw/backstage_areas from this file; startActivity copies it to
-- databases/backstage_areas.db.
-- All columns are TEXT (every read is Cursor.getString); column names are spelt exactly as the code
-- reads them (getColumnIndex is case-sensitive), typos included.
-- SQLite (com.rennonia.base.service.SQLite) opens every file with version 1, so user_version is 1:
-- onCreate does not run and the tables below are all the file has.
PRAGMA user_version = 1;

-- Android's own locale table (it would add it itself).
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- One region: level 0 is the top; fatherId is the parent's areaId.  hotRatio is never read.
CREATE TABLE IF NOT EXISTS OaAreas (id TEXT, areaId TEXT, areaName TEXT, shortName TEXT, lat TEXT, lng TEXT, level TEXT, fatherId TEXT, position TEXT, sort TEXT, hotRatio TEXT);

-- A few regions, enough for the pickers to cascade: the country (level 0, fatherId 0), two
-- provinces (level 1), their cities (level 2), districts (level 3), and in one district streets
-- (level 4) and communities (level 5), the levels below a district that some pickers show.
INSERT INTO OaAreas (id, areaId, areaName, shortName, lat, lng, level, fatherId, position, sort, hotRatio) VALUES
 ('1',  '1',      '中国',     '中国', '',      '',       '0', '0',    '', '1', ''),
 ('2',  '62',     '甘肃省',   '甘肃', '',      '',       '1', '1',    '', '1', ''),
 ('3',  '11',     '北京',     '北京', '',      '',       '1', '1',    '', '2', ''),
 ('4',  '6201',   '兰州市',   '兰州', '36.06', '103.83', '2', '62',   '', '1', ''),
 ('5',  '6205',   '天水市',   '天水', '34.58', '105.72', '2', '62',   '', '2', ''),
 ('6',  '1101',   '北京市',   '北京', '39.90', '116.40', '2', '11',   '', '1', ''),
 ('7',  '620102', '城关区',   '城关', '36.05', '103.84', '3', '6201', '', '1', ''),
 ('8',  '620103', '七里河区', '七里河', '36.07', '103.79', '3', '6201', '', '2', ''),
 ('9',  '620502', '秦州区',   '秦州', '34.58', '105.72', '3', '6205', '', '1', ''),
 ('10', '110101', '东城区',   '东城', '39.93', '116.42', '3', '1101', '', '1', ''),
 ('11', '110102', '西城区',   '西城', '39.91', '116.37', '3', '1101', '', '2', ''),
 ('12', '62010201',   '皋兰路街道',   '皋兰路', '', '', '4', '620102',   '', '1', ''),
 ('13', '62010202',   '酒泉路街道',   '酒泉路', '', '', '4', '620102',   '', '2', ''),
 ('14', '6201020101', '东湖社区',     '东湖',   '', '', '5', '62010201', '', '1', ''),
 ('15', '6201020201', '民主东路社区', '民主东路', '', '', '5', '62010202', '', '1', ''),
 ('16', '6201020202', '铁路局社区',   '铁路局', '', '', '5', '62010202', '', '2', '');

-- backstage_areas: the region tree of the area pickers (AreaSelect, AddressSelect, AreaFragment*Select,
-- AreaMultilistSelect*, Cus_Select_Medical ...).  Shipped empty: the pickers then offer only the
-- "-1" row that SQLite.getOaAreas adds itself.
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

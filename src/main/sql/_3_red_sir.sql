-- _3_red_sir: the queue of automatic offline submissions (OfflineDataManager).
-- The build makes res/raw/_3_red_sir from this file; startActivity copies it to databases/_3_red_sir.db.
-- All columns are TEXT (every read is Cursor.getString); column names are spelt exactly as the code
-- reads them (getColumnIndex is case-sensitive), typos included.
-- SQLite (com.rennonia.base.service.SQLite) opens every file with version 1, so user_version is 1:
-- onCreate does not run and the tables below are all the file has.
PRAGMA user_version = 1;

-- Android's own locale table (it would add it itself).
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- One queued request: server address, page (aspx), query parameters, and the time it was saved
-- (System.currentTimeMillis(), which also identifies the row when it is deleted after sending).
CREATE TABLE IF NOT EXISTS offlineSaveData (address TEXT, aspx TEXT, params TEXT, saveTime TEXT);

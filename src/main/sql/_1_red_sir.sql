-- _1_red_sir: the main configuration database (settings, attributes, menus, form definitions, form data).
-- The build makes res/raw/_1_red_sir from this file (sqlite3 _1_red_sir < _1_red_sir.sql); startActivity
-- copies it to databases/_1_red_sir.db on the first start, and `new SQLite(context)` opens it.
-- All columns are TEXT (every read is Cursor.getString); column names are spelt exactly as the code
-- reads them (getColumnIndex is case-sensitive), typos included.
-- SQLite (com.rennonia.base.service.SQLite) opens every file with version 1, so user_version is 1:
-- onCreate does not run and the tables below are all the file has.
PRAGMA user_version = 1;

-- Android's own locale table (it would add it itself).
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- ---------------------------------------------------------------------------------------------
-- A. The 11 tables that SQLite.onCreate() makes in a new file (same DDL as its Table_* strings).
--    They are shipped because user_version = 1 keeps onCreate from running.
-- ---------------------------------------------------------------------------------------------

-- Menu items; MenuName groups the items of one menu or tab bar (= that page's formName).
CREATE TABLE IF NOT EXISTS OaMenu (MenuName TEXT,formName TEXT,showType TEXT,MenuConds TEXT,icon TEXT,GoName TEXT,MenuType TEXT,GoType TEXT,title TEXT,loadWay TEXT,transferParams TEXT,Index_number TEXT,showPage TEXT,target TEXT);

-- One row per form (formName = name of the form's data table).
CREATE TABLE IF NOT EXISTS OaDefineForm (formName TEXT,title TEXT,listFields TEXT,sortFields TEXT,modifyFields TEXT,searchFields TEXT,submitUrl TEXT,dataRefreshInterval TEXT,id TEXT,TLB TEXT,BLB TEXT,transferParams TEXT,loadWay TEXT,target TEXT,Table_name TEXT,xcolumn TEXT,ycolumn TEXT,dataCounts TEXT,columnCount TEXT,rowCount TEXT,isScroll TEXT,isShowAll TEXT,isHasTopOrBottomEvent TEXT);

-- One row per control of a form (ValidateExpreesion is the column the reader uses).
CREATE TABLE IF NOT EXISTS OaDefineFields (formName TEXT,name TEXT,type TEXT,title TEXT,showType TEXT,showState TEXT,dataReplacer TEXT,dataSource TEXT,fieldTransform TEXT,DownloadUrl TEXT,_IsNull TEXT,attributeId TEXT,androidAttribute TEXT,iosAttribute TEXT,windowsAttribute TEXT,wapAttribute TEXT,listAttributeId TEXT,target TEXT,isDataItem TEXT,transferParams TEXT,ValidateExpreesion TEXT,ValidateErrorMessage TEXT,ValificationExpression TEXT,Index_number TEXT,showPage TEXT);

CREATE TABLE IF NOT EXISTS OaImage (Picname TEXT,PicURL TEXT,ImageType TEXT);

-- Value replacers (BeforeVolue/AfterVolue spelt as the code reads them).
CREATE TABLE IF NOT EXISTS OaReplacer (name TEXT,ClassName TEXT,BeforeVolue TEXT,AfterVolue TEXT,Id TEXT,FormName TEXT, ClassNum TEXT);

CREATE TABLE IF NOT EXISTS OaButton (mCode TEXT,mGoName TEXT,mGoType TEXT,mConditions TEXT,mButton TEXT);

CREATE TABLE IF NOT EXISTS OaService (name TEXT,submitUrl TEXT,dataRefreshInterval TEXT,submitData TEXT,lastExecuteTime TEXT);

-- Saved login; the row with state '1' is the current user. Empty: the launcher then logs in as guest.
CREATE TABLE IF NOT EXISTS OaUser (CompanyId TEXT,user TEXT,password TEXT,state TEXT,userid TEXT);

CREATE TABLE IF NOT EXISTS OaUlist (formName TEXT, id TEXT, pushData  TEXT);

CREATE TABLE IF NOT EXISTS OaBleDevice (uId TEXT,deviceModel TEXT,deviceName TEXT,deviceMac TEXT,deviceUUID TEXT,deviceBattery TEXT,deviceConnectStatus TEXT,isPriority TEXT);

-- System actions read by the launcher; empty (a row needs a non-NULL actionName).
CREATE TABLE IF NOT EXISTS SystemAction (actionName TEXT,title TEXT,target TEXT,transferParams TEXT);

-- ---------------------------------------------------------------------------------------------
-- B. Tables the code reads but never creates.
-- ---------------------------------------------------------------------------------------------

-- Settings as key/value rows (SQLite.getOaSystemSettingBeanData reads keyStr, valueStr, roleId).
CREATE TABLE IF NOT EXISTS OaSystemSetting (keyStr TEXT, valueStr TEXT, roleId TEXT);

-- Attribute strings: id -> AttributeMap; a non-empty description -> descriptionMap (theme globals).
CREATE TABLE IF NOT EXISTS OaAttribute (id TEXT, androidAttribute TEXT, description TEXT);

-- Compound pages (showType copForm): one row per form placed on the page.
CREATE TABLE IF NOT EXISTS OaCopModel (id TEXT, compoundName TEXT, copFormName TEXT, showType TEXT, attributeId TEXT, align TEXT, title TEXT, Index_number TEXT, showPage TEXT);

-- Banner items of ADForm.
CREATE TABLE IF NOT EXISTS adImg (ADFormName TEXT, title TEXT, imgName TEXT, target TEXT, targetURL TEXT, transferParams TEXT, state TEXT, Index_number TEXT);

-- Shopping cart actions (looked up with formName = 'shoppingCartAction').
CREATE TABLE IF NOT EXISTS shoppingCartAction (formName TEXT, target TEXT, transferParams TEXT, type TEXT);

-- Category rows of MainMenuAct (underscore column names).
CREATE TABLE IF NOT EXISTS bma_categories (_formName TEXT,_id TEXT,_modifyFields TEXT,_listType TEXT,_formStatic TEXT,_name TEXT,_pricerange TEXT,_parentid TEXT,_layer TEXT,_haschild TEXT,_DownloadUrl TEXT,_path TEXT);

-- Person picker (MultichoicePop).
CREATE TABLE IF NOT EXISTS Department (id TEXT, DepName TEXT, MasterID TEXT);
CREATE TABLE IF NOT EXISTS Role (id TEXT, RoleName TEXT);
CREATE TABLE IF NOT EXISTS "User" (id TEXT, UserName TEXT, DeptId TEXT, RoleId TEXT);

-- Task lists of SQLite.selectFor_MyTask.
CREATE TABLE IF NOT EXISTS For_MyTask_n (id TEXT, Task_Content TEXT, _Task_Content TEXT);
CREATE TABLE IF NOT EXISTS For_MyTask_m (id TEXT, Task_Content TEXT, _Task_Content TEXT);

-- Region tree; some templates query it on this database through their inherited helper.
CREATE TABLE IF NOT EXISTS OaAreas (id TEXT, areaId TEXT, areaName TEXT, shortName TEXT, lat TEXT, lng TEXT, level TEXT, fatherId TEXT, position TEXT, sort TEXT, hotRatio TEXT);

-- ---------------------------------------------------------------------------------------------
-- C. One data table per seeded form, laid out as BasicDataServices.SaveXml_Define makes them:
--    the fixed columns, then one column per field, with DownloadUrl before the last field.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS "home" ("formName" TEXT,"id" TEXT,"modifyFields" TEXT,"listType" TEXT,"formStatic" TEXT,"submitParams" TEXT,"currentTimeMill" TEXT,"welcome" TEXT,"note" TEXT,"remark" TEXT,DownloadUrl TEXT,"aboutBtn" TEXT);
CREATE TABLE IF NOT EXISTS "about" ("formName" TEXT,"id" TEXT,"modifyFields" TEXT,"listType" TEXT,"formStatic" TEXT,"submitParams" TEXT,"currentTimeMill" TEXT,"aboutText" TEXT,DownloadUrl TEXT,"helloBtn" TEXT);
CREATE TABLE IF NOT EXISTS "topbar" ("formName" TEXT,"id" TEXT,"modifyFields" TEXT,"listType" TEXT,"formStatic" TEXT,"submitParams" TEXT,"currentTimeMill" TEXT,DownloadUrl TEXT,"pageTitle" TEXT);
CREATE TABLE IF NOT EXISTS "login" ("formName" TEXT,"id" TEXT,"modifyFields" TEXT,"listType" TEXT,"formStatic" TEXT,"submitParams" TEXT,"currentTimeMill" TEXT,"UserName" TEXT,"password" TEXT,"Company_Id" TEXT,DownloadUrl TEXT,"loginBtn" TEXT);

-- ---------------------------------------------------------------------------------------------
-- Form definitions.  Pages (formName / showType):
--   home   / freeForm        the home page: two texts, an input and a button that opens "about"
--   about  / freeForm        second page (also the second tab of "mainTabs")
--   topbar / navigationForm  the top bar put on every page (setting topBarForm)
--   login  / loginForm       the login page (setting loginType): user, password, company, login button
-- A text control needs a non-empty title: its label view is made from it, and the attribute
-- "title:" (empty) then hides that label and leaves only the content.
-- Controls are listed in Index_number order; with no "position" each one goes below the one before.
-- ---------------------------------------------------------------------------------------------
INSERT INTO OaDefineForm (formName, title,   id,  loadWay,  Table_name) VALUES
 ('home',   'Home',  '1', 'offLine', 'home'),
 ('about',  'About', '2', 'offLine', 'about'),
 ('topbar', '',      '3', 'offLine', 'topbar'),
 ('login',  'Login', '4', 'offLine', 'login');

INSERT INTO OaDefineFields (formName, name, type, title, showType, _IsNull, attributeId, androidAttribute, target, isDataItem, Index_number) VALUES
 ('home',   'welcome',    'text',   'Welcome',  'freeForm',       '',     '3', '', '', '0', '1'),
 ('home',   'note',       'text',   'Note',     'freeForm',       '',     '',  'size:1,0[^]content:This page is built from OaDefineFields[^]textColor:#424242', '', '0', '2'),
 ('home',   'remark',     'text',   'Remark',   'freeForm',       '',     '',  'size:1,0[^]isEdit:1[^]hintContent:Type a remark', '', '1', '3'),
 ('home',   'aboutBtn',   'button', 'About',    'freeForm',       '',     '',  'size:1,0[^]content:Open About[^]background:#3F51B5[^]textColor:#FFFFFF', 'goto:about,freeForm', '0', '4'),
 ('about',  'aboutText',  'text',   'About',    'freeForm',       '',     '',  'size:1,0[^]title:[^]content:About yd - a page from the bundled database[^]textSize:18[^]textColor:#212121', '', '0', '1'),
 ('about',  'helloBtn',   'button', 'Hello',    'freeForm',       '',     '',  'size:1,0[^]content:Say hello[^]background:#3F51B5[^]textColor:#FFFFFF', 'toast:Hello', '0', '2'),
 ('topbar', 'pageTitle',  'text',   'Title',    'navigationForm', '',     '2', '', '', '0', '1'),
 ('login',  'UserName',   'text',   'User',     'loginForm',      'true', '',  'size:1,0[^]isEdit:1[^]hintContent:User name', '', '1', '1'),
 ('login',  'password',   'copPwd', 'Password', 'loginForm',      'true', '',  'size:1,0[^]hintContent:Password', '', '1', '2'),
 ('login',  'Company_Id', 'text',   'Company',  'loginForm',      '',     '',  'size:1,0[^]isEdit:1[^]hintContent:Company id', '', '1', '3'),
 ('login',  'loginBtn',   'button', 'Login',    'loginForm',      '',     '',  'size:1,0[^]content:Login[^]background:#3F51B5[^]textColor:#FFFFFF', 'login:[^]homepage:home,freeForm,0', '0', '4');

-- The readers take every column with getString; columns the rows above leave out are '' not NULL.
UPDATE OaDefineForm SET listFields = coalesce(listFields, ''), sortFields = coalesce(sortFields, ''),
  modifyFields = coalesce(modifyFields, ''), searchFields = coalesce(searchFields, ''), submitUrl = coalesce(submitUrl, ''),
  dataRefreshInterval = coalesce(dataRefreshInterval, ''), TLB = coalesce(TLB, ''), BLB = coalesce(BLB, ''),
  transferParams = coalesce(transferParams, ''), target = coalesce(target, ''), xcolumn = coalesce(xcolumn, ''),
  ycolumn = coalesce(ycolumn, ''), dataCounts = coalesce(dataCounts, ''), columnCount = coalesce(columnCount, ''),
  rowCount = coalesce(rowCount, ''), isScroll = coalesce(isScroll, ''), isShowAll = coalesce(isShowAll, ''),
  isHasTopOrBottomEvent = coalesce(isHasTopOrBottomEvent, '');
UPDATE OaDefineFields SET showState = coalesce(showState, ''), dataReplacer = coalesce(dataReplacer, ''),
  dataSource = coalesce(dataSource, ''), fieldTransform = coalesce(fieldTransform, ''), DownloadUrl = coalesce(DownloadUrl, ''),
  iosAttribute = coalesce(iosAttribute, ''), windowsAttribute = coalesce(windowsAttribute, ''),
  wapAttribute = coalesce(wapAttribute, ''), listAttributeId = coalesce(listAttributeId, ''),
  transferParams = coalesce(transferParams, ''), ValidateExpreesion = coalesce(ValidateExpreesion, ''),
  ValidateErrorMessage = coalesce(ValidateErrorMessage, ''), ValificationExpression = coalesce(ValificationExpression, ''),
  showPage = coalesce(showPage, '');

-- ---------------------------------------------------------------------------------------------
-- Settings.  loginType, homePage, topBarForm (three parts) and theme must be present, or the
-- launcher stops.  Runs and tests point serverAddress and the ports at their own server; the
-- openfire* rows at the XMPP server (BackendServer's run starts one on 5222).
--   homePage 'home,freeForm'        the plain home page (BaseActivity)
--            'mainTabs,tabBarForm'  the tab bar with tabs Home and About (AllTabActivity, OaMenu)
--            'homeSuite,copForm'    home and about on one page (OaCopModel)
-- ---------------------------------------------------------------------------------------------
INSERT INTO OaSystemSetting (keyStr, valueStr) VALUES
 ('id',                    '1'),
 ('companyId',             '1'),
 ('serverAddress',         '127.0.0.1'),
 ('dataPort',              '8028'),
 ('documentPort',          '8029'),
 ('updateApkPort',         '8090'),
 ('loginType',             'login,loginForm'),
 ('homePage',              'home,freeForm'),
 ('topBarForm',            'topbar,navigationForm,1'),
 ('bottomBarForm',         ''),
 ('theme',                 'blue'),
 ('isForceLogin',          '0'),
 ('allowOffLineLogin',     '0'),
 ('hasIntroducePage',      '0'),
 ('autoSubmitOffLineData', '0'),
 ('isKeepAlive',           '0'),
 ('openfireServerAddress', '127.0.0.1'),
 ('openfirePort',          '5222'),
 ('openfireServerName',    '127.0.0.1');

-- Attributes: entries "name:value" joined by [^].  A size needs both parts (width,height).
--   1  the top bar (its height sets MyApplication.topBarHeight)
--   2  the top bar's text
--   3  the home page's welcome text
--   theme globals, found by description = <theme>_<formType>_<tabType>: tab bar text colours
INSERT INTO OaAttribute (id, androidAttribute, description) VALUES
 ('1',  'size:1,1/12[^]background:#3F51B5', ''),
 ('2',  'size:1,1[^]title:[^]content:yd[^]textSize:18[^]textColor:#FFFFFF', ''),
 ('3',  'size:1,0[^]title:[^]content:Welcome to yd[^]textSize:20[^]textColor:#212121', ''),
 ('g1', 'textColor:#757575', 'blue_tabbarform_tab'),
 ('g2', 'textColor:#3F51B5', 'blue_tabbarform_tabon');

-- The tab bar page "mainTabs" (homePage 'mainTabs,tabBarForm'): one row per tab, no icons.
INSERT INTO OaMenu (MenuName, formName, showType, MenuConds, icon, GoName, MenuType, GoType, title, loadWay, transferParams, Index_number, showPage, target) VALUES
 ('mainTabs', 'home',  'freeForm', '', '', '', '', '', 'Home',  '', '', '1', '', ''),
 ('mainTabs', 'about', 'freeForm', '', '', '', '', '', 'About', '', '', '2', '', '');

-- The compound page "homeSuite" (homePage 'homeSuite,copForm'): home above about.
INSERT INTO OaCopModel (id, compoundName, copFormName, showType, attributeId, align, title, Index_number, showPage) VALUES
 ('1', 'homeSuite', 'home',  'freeForm', '', '', 'Home', '1', ''),
 ('2', 'homeSuite', 'about', 'freeForm', '', '', 'Home', '2', '');

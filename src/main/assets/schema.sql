-- PelvaTro.db as the app expects it on first launch (built by DataBaseHelper.createDataBase).
-- Column names keep the case the Java reads them with: cursors look names up case-sensitively.
-- Each statement ends with ";" and no value holds one; lines starting with "--" are skipped.
CREATE TABLE Update_Control (module TEXT, last_update TEXT);
-- One row per module that UpdateDB.startUpdating stamps (one INSERT each: old SQLite has no multi-row VALUES).
INSERT INTO Update_Control VALUES ('exhibitors','');
INSERT INTO Update_Control VALUES ('sub_cats','');
INSERT INTO Update_Control VALUES ('super_cats','');
INSERT INTO Update_Control VALUES ('contacts','');
INSERT INTO Update_Control VALUES ('floorplan','');
INSERT INTO Update_Control VALUES ('sessions','');
INSERT INTO Update_Control VALUES ('information','');
CREATE TABLE Exhibitors (_id INTEGER PRIMARY KEY AUTOINCREMENT, Exhib_ID TEXT, Exhibitor TEXT, Address TEXT, City TEXT, State TEXT, Zip TEXT, Country TEXT, Phone TEXT, Fax TEXT, Web_Email TEXT, Web_Url TEXT, Description TEXT, Booth_Num TEXT, SortBy TEXT, Sponsor_Type TEXT, Image TEXT);
CREATE TABLE Exhib_Booths (Booth_ID INTEGER, Booth_Num TEXT, Exhib_ID INTEGER, Top_X INTEGER, Top_Y INTEGER, Calc_W INTEGER, Calc_H INTEGER, Bottom_Y INTEGER, Bottom_X INTEGER, Plan_ID INTEGER);
CREATE TABLE XR_Briefcase (Exhib_ID TEXT, Session_ID TEXT, Booth_Num TEXT, isDeleted TEXT);
CREATE TABLE Sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, Session_ID TEXT, Title TEXT, Track TEXT, Room TEXT, Start_Date TEXT, Start_Time TEXT, startTimeUni INTEGER, End_Time TEXT, start_date_format TEXT, Description TEXT, Topic TEXT, Doctor_Program TEXT, Assistant_Program TEXT, sponsor TEXT, floorplanLink TEXT, is_Closed TEXT, is_Ticketed TEXT, Rating TEXT);
CREATE TABLE Speakers (_id INTEGER PRIMARY KEY AUTOINCREMENT, Speaker_ID TEXT, Salutation TEXT, Last_Name TEXT, First_Name TEXT, Suffix TEXT, Degrees TEXT, Title TEXT, Company TEXT, City TEXT, State TEXT, Country TEXT, Bio TEXT, Photo TEXT);
CREATE TABLE XR_Speakers (Speaker_ID TEXT, Session_ID TEXT, XR_ID TEXT, Event_ID TEXT, Speaker_Type TEXT, Sort_Order TEXT);
CREATE TABLE Sponsors (_id INTEGER PRIMARY KEY AUTOINCREMENT, Sponsor_ID TEXT, Sponsor TEXT);
CREATE TABLE XR_Sponsor (Sponsor_ID TEXT, Session_ID TEXT, XR_ID TEXT, Event_ID TEXT);
CREATE TABLE Sub_Cats (_id INTEGER PRIMARY KEY AUTOINCREMENT, Cat_ID TEXT, Cat_Name TEXT, Cat_Group TEXT);
CREATE TABLE Super_Cats (Super_Cats_ID TEXT, Cat_Name TEXT, Cat_Group TEXT);
CREATE TABLE XR_Exhib_Cats (XR_Exhib_Cat_ID TEXT, Exhib_ID TEXT, Cat_ID TEXT);
CREATE TABLE Contacts (Contact_ID TEXT, Contact_Type TEXT, Exhib_ID TEXT, First_Name TEXT, Last_Name TEXT, Title TEXT, Phone TEXT, Fax TEXT, Email TEXT);
-- Sort_Key is INTEGER so that numeric page keys sort as numbers (2 before 10).
CREATE TABLE Content (_id INTEGER PRIMARY KEY AUTOINCREMENT, Page_Group TEXT, Page_Name TEXT, Title TEXT, Sort_Key INTEGER, Body TEXT, Image TEXT, Last_Update TEXT);
CREATE TABLE Banners (Exhib_ID TEXT, fileName TEXT);
CREATE TABLE Special_Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Description TEXT, Start_Date TEXT, Start_Time TEXT, End_Time TEXT, isDeleted TEXT);
CREATE TABLE Attendee (E_Mail TEXT, Password TEXT);
CREATE TABLE NotificationTracker (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, Title VARCHAR(250), Body VARCHAR(250), DateRecieved VARCHAR(250), SessionID VARCHAR(250), ExhibID VARCHAR(250), NotifRead VARCHAR(10), InfoID VARCHAR(10), NotifUrl VARCHAR(100));
-- The same two tables UpdateDBAdapter.trackTables()/trackTablesXR() create when they are missing.
CREATE TABLE SessionTracks (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TRACK VARCHAR(250), TRACK_ID VARCHAR(250));
CREATE TABLE XRSessionTracks (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TRACK_ID VARCHAR(250), SESSION_ID VARCHAR(250));

/*
 * Synchronises the app's local conference tables with a remote JSON service. getControlTable
 * downloads a list of module names with server timestamps and compares each pair with the
 * Update_Control table through UpdateDBAdapter. It calls startUpdating for any module whose stored
 * time differs. startUpdating picks an endpoint from the module name, reads the whole response
 * into one string, clears the matching table, stamps the new time for some modules and hands the
 * raw JSON to an adapter method. Each database step builds its own adapter from the stored
 * context, and trackTables and trackTablesXR each wrap one adapter call.
 */
package com.pelvatro.csm2013;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDB {

   int cnt = 0;

   /**
    * Base address shared by every request; each call appends
    * "/data.cfc?method=<name>&returnformat=json", so changing it redirects all downloads at once.
    */
   private String _url = "http://conference-data.example";
   /**
    * Context kept only for building adapters; every method creates its own UpdateDBAdapter from it
    * instead of holding one open between calls.
    */
   private final Context updateDBCtx;

   public UpdateDB(Context ctx) {
      this.updateDBCtx = ctx;
   }

   // Doubles single quotes so a value can sit inside a quoted SQL literal
   private static String escapeSql(String value) {
      // A null value stays null, and once concatenated it appears in the SQL as the bare word
      // null; a value such as O'Neil becomes O''Neil, so the quote no longer ends the literal.
      return value == null ? null : value.replace("'", "''");
   }

   public void trackTables() {
      // The adapter is opened for this one call and closed right after, so no connection outlives
      // the method; trackTablesXR follows the same pattern.
      UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
      chkDB.open();
      chkDB.trackTables();
      chkDB.close();
   }

   public void trackTablesXR() {
      UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
      chkDB.open();
      chkDB.trackTablesXR();
      chkDB.close();
   }

   /**
    * Download failures are only logged, so parsing still runs on whatever text was read; an empty
    * string makes the JSONObject constructor throw, which is caught below and ends the method with
    * no updates.
    */
   public void getControlTable() {

      // GET JSON FROM WEB
      StringBuilder responseBuilder = new StringBuilder();
      try {
         URL url = new URL(_url + "/data.cfc" + "?method=getControl&returnformat=json");
         BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
         String inputLine;
         // readLine drops line ends, so the response is rebuilt as a single line, which JSON
         // tolerates since line breaks between tokens are only whitespace.
         while ((inputLine = in.readLine()) != null) {
            responseBuilder.append(inputLine);
         }
         in.close();
      } catch (MalformedURLException me) {
         me.printStackTrace();

      } catch (UnsupportedEncodingException ue) {
         ue.printStackTrace();

      } catch (IOException ie) {
         ie.printStackTrace();
      }
      //Parse the received JSON object
      JSONObject json = null;

      try {
         json = new JSONObject(responseBuilder.toString());
         // The service answers with an object whose DATA key holds an array of rows, each row
         // itself an array with the module name at index 0 and its server timestamp at index 1.
         JSONArray resultsArray = json.getJSONArray("DATA"); //Get all the results, all data is inside DATA key in Array

         //Access each element in the array
         for (int i = 0; i < resultsArray.length(); i++) {
            //Get element (JSON String) and load into object
            UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
            // A new adapter is opened for every row and closed at the end of the same iteration,
            // whether or not an update was needed.
            chkDB.open();
            String chkMod;
            String chkModTime;

            Log.i("Json", resultsArray.getJSONArray(i).getString(0));
            Log.i("Json", resultsArray.getJSONArray(i).getString(1));
            chkMod = resultsArray.getJSONArray(i).getString(0);
            chkModTime = resultsArray.getJSONArray(i).getString(1);
            Cursor c;
            // The query matches only when both the module and its time equal a stored row, so a
            // changed time or a module missing from Update_Control gives zero rows and triggers a
            // download; for a row ["floorplan","T2"] with stored time T1 the count is 0 and
            // startUpdating("floorplan","T2") runs.
            c = chkDB.checkForUpdate("Select * From Update_Control Where module = '" + escapeSql(chkMod) + "' and last_update = '" + escapeSql(chkModTime) + "'");
            if (c.getCount() == 0) {
               // Matching uses contains, not equals, so any module name containing "exhibitors"
               // refreshes five tables, each stamped with this row's timestamp under its own
               // module name.
               if (chkMod.contains("exhibitors")) {
                  startUpdating("exhibitors", chkModTime);
                  startUpdating("sub_cats", chkModTime);
                  startUpdating("super_cats", chkModTime);
                  startUpdating("xr_cats", chkModTime);
                  startUpdating("contacts", chkModTime);
               }
               if (chkMod.contains("floorplan")) {
                  startUpdating("floorplan", chkModTime);
               }
               if (chkMod.contains("sessions")) {
                  startUpdating("sessions", chkModTime);
               }
               if (chkMod.contains("information")) {
                  startUpdating("information", chkModTime);
               }
            }
            chkDB.close();
            c.close();
         }//End for
      } catch (JSONException e) {
         // A JSONException in any row ends the loop, so the rows after it in DATA are not checked
         // on this pass.
         e.printStackTrace();
      }
   }//endGetControlTable

   /**
    * mod chooses both the endpoint and the tables to refresh; time is written into Update_Control
    * only by the branches that stamp it.
    */
   public void startUpdating(String mod, String time) {

      //CHECK FOR EACH MODULE AND GET JSON
      StringBuilder responseBuilder = new StringBuilder();
      URL url = null;

      try {
         // The URL comes from an else-if chain, so only the first key found in mod picks the
         // endpoint, while the storage steps below are separate ifs that run for every key mod
         // contains.
         if (mod.contains("exhibitors")) {
            url = new URL(_url + "/data.cfc" + "?method=getExhibitors&returnformat=json");
            Log.i("Json", "URL Exhibitor");
         } else if (mod.contains("super_cats")) {
            url = new URL(_url + "/data.cfc" + "?method=getSuperCategories&returnformat=json");
            Log.i("Json", "URL Super Cats");
         } else if (mod.contains("sub_cats")) {
            url = new URL(_url + "/data.cfc" + "?method=getSubCategories&returnformat=json");
            Log.i("Json", "URL Sub Cats");
         } else if (mod.contains("xr_cats")) {
            url = new URL(_url + "/data.cfc" + "?method=getXRCats&returnformat=json");
            Log.i("Json", "URL XR_Cats");
         } else if (mod.contains("contacts")) {
            url = new URL(_url + "/data.cfc" + "?method=getContacts&returnformat=json");
            Log.i("Json", "URL getContacts");
         } else if (mod.contains("floorplan")) {
            url = new URL(_url + "/data.cfc" + "?method=getFullMapAndroid&returnformat=json");
            Log.i("Json", "URL floorplan");
         } else if (mod.contains("sessions")) {
            url = new URL(_url + "/data.cfc" + "?method=getSessions&returnformat=json");
            Log.i("Json", "URL Sessions");
         } else if (mod.contains("information")) {
            url = new URL(_url + "/data.cfc" + "?method=getContent&returnformat=json");
            Log.i("Json", "URL content");
         } else if (mod.contains("sponsors")) {
            url = new URL(_url + "/data.cfc" + "?method=getSponsors&returnformat=json");
            Log.i("Json", "URL sponsors");
         } else if (mod.contains("xrsponsrs")) {
            url = new URL(_url + "/data.cfc" + "?method=getXRSponsors&returnformat=json");
            Log.i("Json", "URL xrsponsrs");
         } else if (mod.contains("speakers")) {
            url = new URL(_url + "/data.cfc" + "?method=getSpeakers&returnformat=json");
            Log.i("Json", "URL speakers");
         } else if (mod.contains("xrspekers2")) {
            url = new URL(_url + "/data.cfc" + "?method=getXRSpeakers&returnformat=json");
            Log.i("Json", "URL xrspeakers");
         } else if (mod.contains("banners")) {
            // The banners request carries a fixed Event_ID query parameter, unlike every other
            // endpoint here.
            url = new URL(_url + "/data.cfc" + "?method=updateBanners&Event_ID=3&returnformat=json");
         } else if (mod.contains("sesstracks")) {
            url = new URL(_url + "/data.cfc" + "?method=sesstracks&returnformat=json");
         } else if (mod.contains("sessiontrkxr")) {
            url = new URL(_url + "/data.cfc" + "?method=sessiontrkxr&returnformat=json");
         }

         BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
         String inputLine;
         while ((inputLine = in.readLine()) != null) {
            responseBuilder.append(inputLine);
         }
         in.close();

      } catch (MalformedURLException e) {

         e.printStackTrace();
      } catch (UnsupportedEncodingException e) {

         e.printStackTrace();
      } catch (IOException e) {

         e.printStackTrace();
         return;
      }
      // A network error returns above, so the branches below only run on a complete download.
      Log.i("Json", responseBuilder.toString());
      //Parse JSON and sort into various belts
      //Start with exhibitor belt
      if (mod.contains("exhibitors")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         // The old rows are deleted and the control time is stamped before the new data is
         // inserted, so an empty or malformed download still marks the module current and leaves
         // the table empty until the server time changes again.
         chkDB.deleteFunctions("Delete From Exhibitors");
         // The update matches the exact module name, so if Update_Control has no row for mod
         // nothing is stamped and the next control check finds zero rows and downloads the module
         // again.
         chkDB.updateControlFunctions("Update Update_Control set last_update = '" + escapeSql(time) + "' Where module ='" + escapeSql(mod) + "'");
         chkDB.close();
         chkDB.insertExhibitor(responseBuilder.toString());
      }
      if (mod.contains("super_cats")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From Super_Cats");
         chkDB.updateControlFunctions(" Update Update_Control set last_update = '" + escapeSql(time) + "' Where module ='" + escapeSql(mod) + "'");
         chkDB.close();
         chkDB.insertSuperCats(responseBuilder.toString());
      }
      if (mod.contains("sub_cats")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From Sub_Cats");
         chkDB.updateControlFunctions(" Update Update_Control set last_update = '" + escapeSql(time) + "' Where module ='" + escapeSql(mod) + "'");
         chkDB.close();
         chkDB.insertSubCats(responseBuilder.toString());
      }
      if (mod.contains("xr_cats")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         // This branch, like those for sesstracks, sessiontrkxr, sponsors, xrsponsrs, speakers,
         // xrspekers2 and banners, clears its table without writing Update_Control, so their
         // stored times are left unchanged by this method.
         chkDB.deleteFunctions("Delete From XR_Exhib_Cats");
         chkDB.close();
         chkDB.insertXRCats(responseBuilder.toString());
      }
      if (mod.contains("contacts")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From Contacts");
         chkDB.updateControlFunctions(" Update Update_Control set last_update = '" + escapeSql(time) + "' Where module ='" + escapeSql(mod) + "'");
         chkDB.close();
         chkDB.insertContacts(responseBuilder.toString());
      }
      if (mod.contains("floorplan")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From Exhib_Booths");
         chkDB.updateControlFunctions(" Update Update_Control set last_update = '" + escapeSql(time) + "' Where module ='" + escapeSql(mod) + "'");
         chkDB.close();
         chkDB.insertExhibBooths(responseBuilder.toString());
      }
      if (mod.contains("sessions")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From Sessions");
         chkDB.updateControlFunctions(" Update Update_Control set last_update = '" + escapeSql(time) + "' Where module ='" + escapeSql(mod) + "'");
         chkDB.close();
         chkDB.insertSessions(responseBuilder.toString());
      }
      if (mod.contains("sesstracks")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From SessionTracks");
         chkDB.close();
         chkDB.insertSessionsTracks(responseBuilder.toString());
      }
      // "sessiontrkxr" contains neither "sessions" nor "sesstracks", and "xrsponsrs" and
      // "xrspekers2" do not contain "sponsors" or "speakers", so each of these names reaches only
      // its own branch.
      if (mod.contains("sessiontrkxr")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From XRSessionTracks");
         chkDB.close();
         chkDB.insertSessionsXRTracks(responseBuilder.toString());
      }
      if (mod.contains("sponsors")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From Sponsors");
         chkDB.close();
         chkDB.insertSponsors(responseBuilder.toString());
      }
      if (mod.contains("xrsponsrs")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From XR_Sponsor");
         chkDB.close();
         chkDB.insertXRSponsors(responseBuilder.toString());
      }
      if (mod.contains("speakers")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From Speakers");
         chkDB.close();
         chkDB.insertSpeakers(responseBuilder.toString());
      }
      if (mod.contains("xrspekers2")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From XR_Speakers");
         chkDB.close();
         chkDB.insertXRSpeakers(responseBuilder.toString());
      }
      if (mod.contains("information")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From Content");
         chkDB.updateControlFunctions(" Update Update_Control set last_update = '" + escapeSql(time) + "' Where module ='" + escapeSql(mod) + "'");
         chkDB.close();
         chkDB.insertContent(responseBuilder.toString());
      }
      if (mod.contains("banners")) {
         UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
         chkDB.open();
         chkDB.deleteFunctions("Delete From Banners");
         chkDB.close();
         // Banners are stored through updateBanners rather than an insert method, still after the
         // Banners table has been emptied.
         chkDB.updateBanners(responseBuilder.toString());
      }

   }//End startUpdating

}//End Class

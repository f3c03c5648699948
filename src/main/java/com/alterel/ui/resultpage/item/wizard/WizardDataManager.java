/*
 * Keeps wizard and survey items parsed from a JSON file in a singleton and returns the wizard
 * items for a group. getItems reloads the file when at least three hours have passed since the
 * last load attempt. It returns items only while the file's language equals the device language.
 * loadFromFile reads the whole file and records its lang field. It deletes the data when the
 * language differs, and otherwise replaces each list with the newly parsed items. Each list is
 * locked on itself, and language and lastLoadTime are volatile.
 */
package com.alterel.ui.resultpage.item.wizard;

import com.alterel.common.NetworkUtil;
import com.ixvatra.security.ExceptionReporter;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.data.WizardDataFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WizardDataManager {
    private static WizardDataManager instance = null;
    /**
     * Set from the file's lang field on each load and compared, ignoring case, with the device
     * language.
     */
    private volatile String language = "";
    /**
     * Time of the last load attempt in milliseconds; starting at 0 makes the first getItems call
     * load the file.
     */
    private volatile long lastLoadTime = 0;
    private ArrayList<WizardItem> wizardItems = new ArrayList<WizardItem>();
    private ArrayList<WizardItem> surveyItems = new ArrayList<WizardItem>();
    
    public static synchronized WizardDataManager getInstance(){ 
        if(instance == null){
            instance = new WizardDataManager();
        }
        return instance;
    }

    /**
     * Returns a new list on every call, so callers can change it without touching the cache. The
     * list is empty when the language differs or no item matches groupType.
     */
    public final ArrayList<WizardItem> getItems(int groupType){
        refreshIfStale();
        ArrayList<WizardItem> items = new ArrayList<WizardItem>();
        if(isLanguageMatched()){
            //match language
            synchronized(wizardItems){
                // Iterating while holding the list's lock keeps loadFromFile from clearing or
                // refilling it mid-loop.
                for(WizardItem i : wizardItems){
                    if(i.matchesSource(groupType)){
                        items.add(i);
                    }
                }
            }
        }
        return items;
    }
    
    private void refreshIfStale() {
        // 10800000 ms is three hours: a load at time t serves the cached lists until t + 10800000.
        if(System.currentTimeMillis() - lastLoadTime >= 10800000L){
            loadFromFile();
        }
    }
    
    private boolean isLanguageMatched(){
        boolean result = false;
        // A null device language never matches; otherwise the check ignores case.
        String lang = NetworkUtil.getLanguage(MoSecurityApplication.getInstance().getApplicationContext());
        if(lang != null && lang.equalsIgnoreCase(language)){
            result = true;
        }
        return result;
    }
    
    private void loadFromFile() {
        // Stamped before reading, so a missing, unreadable or invalid file also waits three hours
        // before the next attempt.
        lastLoadTime = System.currentTimeMillis();
        File configFile = new File(WizardDataFile.getFilePath());
        if(configFile.exists()) {
            FileReader fr = null;
            BufferedReader br = null;
            StringBuffer strBuff = null;
            try {
                String line = null;
                fr = new FileReader(configFile);
                br = new BufferedReader(fr);
                strBuff = new StringBuffer();
                while((line = br.readLine()) != null) {
                    // Lines are appended without their line breaks, which JSON parsing does not
                    // need.
                    strBuff.append(line);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
               if (fr != null) {
                   try {
                        fr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
               }
               if (br != null) {
                   try {
                       br.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }
            }
            
            // An empty file, or a read failure before the buffer was created, skips parsing and
            // leaves the current lists as they are.
            if (strBuff != null && strBuff.length() > 0) {
                try {
                    JSONObject object = new JSONObject(strBuff.toString());
                    // Stored before the check below so that isLanguageMatched compares against
                    // this file's language; a missing lang becomes "".
                    language = object.optString("lang");
                    
                    // A file for another language is deleted through WizardDataFile.clearData. The
                    // cached lists stay as they are, but getItems returns nothing because language
                    // no longer matches.
                    if(!isLanguageMatched()){
                        //clear local data
                        WizardDataFile.clearData();
                    }else{
                        //parseWizardItems
                        JSONArray array = object.getJSONArray("wizarddata");
                        ArrayList<WizardItem> wItems = parseItems(array);
                        // A null result from a parse error, or an empty array, keeps the previous
                        // items instead of clearing them.
                        if(wItems != null && !wItems.isEmpty()){
                            synchronized(wizardItems){
                                wizardItems.clear();
                                wizardItems.addAll(wItems);
                            }
                        }
                        
                        //parse surveyItems
                        array = object.getJSONArray("surveydata");
                        // getJSONArray throws when surveydata is absent. The catch below then
                        // keeps the wizard items already swapped in.
                        wItems = parseItems(array);
                        if(wItems != null && !wItems.isEmpty()){
                            synchronized(surveyItems){
                                surveyItems.clear();
                                surveyItems.addAll(wItems);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                    ExceptionReporter.getInstance().report(e, false);
                }
            }
        }
    }
    
    private ArrayList<WizardItem> parseItems(JSONArray array){
        ArrayList<WizardItem> items = null;
        try{
            // An exception in any element returns null for the whole array, so one bad item
            // discards them all.
            int len = array.length();
            items = new ArrayList<WizardItem>();
               for(int i = 0 ; i < len ; i ++){
                   WizardItem item = new WizardItem();

                   JSONObject eachObj = array.getJSONObject(i);
                   // source, showParam, imgArray, actionType and actionParam are required, because
                   // the get methods throw when they are missing. The opt fields default to 0 or
                   // "".
                   JSONArray sourceArray = eachObj.getJSONArray("source");
                   int len2 = sourceArray.length();
                   int source = 0;
                   for(int j = 0; j < len2; j++){
                       // Source codes are ORed into a bit mask, with 3 stored as 4 so it stays
                       // distinct from 1|2. For example, [1, 3] gives 1|4 = 5, while [1, 2] gives
                       // 3.
                       if(sourceArray.getInt(j) == 3){
                          source |= 4;
                       }else{
                          source |=  sourceArray.getInt(j);
                       }
                   }
                   item.setSource(source);
                   item.setContentId(eachObj.optInt("contentID"));
                   item.setShowType(eachObj.optInt("showType"));
                   item.setTitle(eachObj.optString("title"));
                   item.setDetail(eachObj.optString("detail"));
                   
                   // The sourceArray variable is reused here for the showParam and imgArray
                   // arrays.
                   sourceArray = eachObj.getJSONArray("showParam");
                   len2 = sourceArray.length();
                   ArrayList<String> showParams = new ArrayList<String>();
                   for(int j = 0; j < len2; j++){
                       showParams.add(sourceArray.getString(j));
                   }
                   item.setShowParams(showParams);
                   
                   sourceArray = eachObj.getJSONArray("imgArray");
                   len2 = sourceArray.length();
                   ArrayList<String> images = new ArrayList<String>();
                   for(int j = 0; j < len2; j++){
                       images.add(sourceArray.getString(j));
                   }
                   item.setImages(images);
                   
                   item.setActionType(eachObj.getInt("actionType"));
                   JSONObject actionParamObj = eachObj.getJSONObject("actionParam");
                   Map<String, String> paramValues = parseActionParams(actionParamObj);
                   item.setActionParams(paramValues);
                   item.setSection(eachObj.optString("section"));
                   item.setButtonText(eachObj.optString("btnText"));
                   items.add(item);
               }
        }catch(JSONException e){
            e.printStackTrace();
            items = null;
        }catch (Exception e) {
            e.printStackTrace();
            items = null;
            ExceptionReporter.getInstance().report(e, false);
        }
        return items;
    }
    
    /**
     * Copies only the eight listed keys and skips any that are missing or empty, since optString
     * gives "" for a missing key. WizardActionHandler.getParam then treats an absent key as "".
     */
    public static Map<String,String> parseActionParams(JSONObject obj){
        Map<String,String> paramValues = new HashMap<String,String>();
        String value = obj.optString("functionID");
        if(!isNullOrEmpty(value)){
        paramValues.put("functionID", value);
        }
        value = obj.optString("sortTypeID");
        if(!isNullOrEmpty(value)){
        paramValues.put("sortTypeID", value);
        }
        value = obj.optString("url");
        if(!isNullOrEmpty(value)){
        paramValues.put("url", value);
        }
        value = obj.optString("shareText");
        if(!isNullOrEmpty(value)){
        paramValues.put("shareText", value);
        }
        value = obj.optString("sharePicUrl");
        if(!isNullOrEmpty(value)){
        paramValues.put("sharePicUrl", value);
        }
        
        value = obj.optString("pkgName");
        if(!isNullOrEmpty(value)){
        paramValues.put("pkgName", value);
        }
        value = obj.optString("activityName");
        if(!isNullOrEmpty(value)){
        paramValues.put("activityName", value);
        }
        value = obj.optString("param");
        if(!isNullOrEmpty(value)){
        paramValues.put("param", value);
        }
        return paramValues;
    }
    
    public static boolean isNullOrEmpty(String value){
        if(value == null || value.length() <= 0){
            return true;
        }
        return false;
    }
}

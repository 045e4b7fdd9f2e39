/*
 * Holds a mutable map of named query parameters that starts with the two app credential entries
 * and is filled in later by callers. Entries must first be created with the package-private
 * addParameter, because the public setParameter and setParameters only update keys that already
 * exist. Blank values are stored as null, so the key stays known but toString leaves it out. clone
 * copies the map, so a copy can be edited without touching the source's map.
 */
package com.uservoice.uservoicesdk.ekm;

import com.uservoice.uservoicesdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates and stores parameters for use with queries.  Getters and setters for parameters are provided.
 */
public class QueryParameters {

    public static final String MEMBER_ID = "Member_Id";
    public static final String LANGUAGE = "Language";
    public static final String SERIAL_NUMBER = "SN";
    public static final String KB_NO = "KB_NO";
    public static final String PAGE = "Page";
    public static final String PER_PAGE = "Per_Page";
    public static final String STATUS = "Status";
    public static final String SORT = "Sort";
    public static final String COUNTRY = "Country";
    public static final String QUERY = "Query";
    public static final String DEVICE_BRAND = "Device_Brand";
    public static final String DEVICE_MODEL = "Device_Model";
    public static final String FIELD = "Field";
    public static final String APP_ID = "AppID";
    public static final String APP_PASSWORD = "AppPassword";
    public static final String APP_CATALOG = "App_Catalog";
    public static final String SCORE = "Score";
    public static final String DISPLAY = "Display";
    public static final String START_DATE = "StartDate";
    public static final String END_DATE = "EndDate";

    public static final String ARTICLE_FIELDS_BASIC = "2,3,9,10";
    public static final String ARTICLE_FIELDS_STANDARD = "2,3,4,5,7,9,10,17";
    public static final String ARTICLE_FIELDS_ADVANCED = "2,3,4,5,7,9,10,14,15,16,17";
    public static final String ARTICLE_FIELDS_KB_NO = "2";
    public static final String ARTICLE_STATUS_QUERY_UNPUBLISHED = "unpublished";
    public static final String ARTICLE_STATUS_QUERY_PUBLISHED = "published";
    public static final String ARTICLE_STATUS_QUERY_ALL = "all";

    public static final String ARTICLES_SORT_OLDEST = "oldest";
    public static final String ARTICLES_SORT_NEWEST = "newest";
    public static final String ARTICLES_SORT_PRIORITY = "priority";

    public static final String ARTICLE_CATALOGS_ALL = "";
    public static final String ARTICLE_CATALOG_ZENUI_PREFIX = "ZenUI-";
    public static final String ARTICLE_CATALOG_CSC_PREFIX = "CSC-";
    public static final String DISPLAY_ALL = "All";
    public static final String DISPLAY_TOPFAQ = "TopFAQ";
    public static final String DISPLAY_NEWS = "News";
    private static final String TAG = "QueryParameters";

    /**
     * Keys map to values or to null; a null value marks a known but currently unset parameter.
     */
    Map<String, Object> mParameters;

    /**
     * Package-private, and clone instantiates through getClass, so any subclass that is cloned
     * needs a no-argument constructor it can reach.
     */
    QueryParameters() {
        mParameters = new HashMap<String, Object>();
        addParameter(APP_ID, "YOUR_APP_ID");
        addParameter(APP_PASSWORD, "YOUR_APP_PASSWORD");
    }

    private void setParametersMap(Map parametersMap){
        mParameters = parametersMap;
    }

    /**
     * Creates or overwrites a key whether or not it existed; null, or a value whose toString is
     * empty, is stored as null, e.g. addParameter(PAGE, "") leaves PAGE present but unset.
     */
    void addParameter(String key, Object value) {
        if (value == null || value.toString().isEmpty()) {
            mParameters.put(key, null);
        } else {
            mParameters.put(key, value);
        }
    }

    @Override
    public Object clone() {
        Class c = getClass();
        QueryParameters clone = null;
        try {
            // newInstance runs the constructor again, so the credential entries are re-added and
            // then discarded when the map is replaced below.
            clone = (QueryParameters) c.newInstance();
            // HashMap.clone is shallow: the map is new but the value objects are shared with the
            // source.
            clone.setParametersMap((Map) ((HashMap) mParameters).clone());
        }
        catch (Exception e) {
            // Any failure, such as no accessible no-argument constructor, makes clone return null,
            // so callers must check the result.
            clone = null;
        }
        return clone;
    }

    /**
     * Returns the live map, so changes made through it affect this object directly.
     */
    public Map<String,Object> getCurrentParameters() {
        return mParameters;
    }
    public Object getParameter(String key) {
        return mParameters.get(key);
    }

    public void setParameter(String key, Object value) {
        // Unknown keys are logged and ignored rather than added.
        if(!mParameters.containsKey(key)){
            LogUtils.w(TAG, "Unable to set key", key);
            return;
        }
        if (value == null || value.toString().isEmpty()) {
            mParameters.put(key, null);
        } else {
            mParameters.put(key, value);
        }
    }

    public void setParameters(Map<String, Object> repl) {
        if(repl == null)
            return;
        // Null values are skipped, so a replacement map cannot clear a parameter with null; an
        // empty string still clears it through setParameter.
        for(Map.Entry<String, Object> entry : repl.entrySet()){
            if(entry.getValue() != null)
                setParameter(entry.getKey().toString(), entry.getValue());
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        // Builds key=value pairs joined by '&' and skips null values; with PAGE=1, PER_PAGE=20 and
        // QUERY null the result is "Page=1&Per_Page=20" or the reverse, since HashMap order is not
        // fixed.
        for (Map.Entry entry : mParameters.entrySet()) {
           if (entry.getValue() != null) {
               if (stringBuilder.toString().length() > 0) {
                   stringBuilder.append("&");
               }
               stringBuilder.append(entry.getKey().toString())
               .append("=")
               .append(entry.getValue().toString());
           }
        }
        return stringBuilder.toString();
    }

}

/*
 * Builds and sends knowledge-base requests for article details, article lists, searches, keywords,
 * languages and ratings, and also fetches single articles through Retrofit services. Most public
 * methods first resolve the requested language with assertLanguage, fill a query-parameter object,
 * and pass an EKM request task to AsyncTaskUtil.executeInParallel with the caller's callback. When
 * the resolved language is not en-US, detail and list requests wrap the callback in an
 * interceptor. On an empty result, that interceptor repeats the same request once in en-US and
 * sends the answer to the original callback. List and search requests first go through
 * checkArticleStatusQueryParameter, so their query map carries a Status key.
 */
package com.uservoice.uservoicesdk.service;

import android.content.Context;
import android.os.Build;

import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.api.ArticleApi;
import com.uservoice.uservoicesdk.api.EKMApiConfig;
import com.uservoice.uservoicesdk.api.ServiceGenerator;
import com.uservoice.uservoicesdk.api.UserVoiceZenCareApiConfig;
import com.uservoice.uservoicesdk.api.UserVoiceZenUIApiConfig;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.ListArticles;
import com.uservoice.uservoicesdk.credentials.Credentials;
import com.uservoice.uservoicesdk.ekm.AppCatalog;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback;
import com.uservoice.uservoicesdk.ekm.EKMApiCallbackInterceptor;
import com.uservoice.uservoicesdk.ekm.EKMApiGetKBDetail;
import com.uservoice.uservoicesdk.ekm.EKMApiGetKBList;
import com.uservoice.uservoicesdk.ekm.EKMApiGetKeywords;
import com.uservoice.uservoicesdk.ekm.EKMApiGetLanguages;
import com.uservoice.uservoicesdk.ekm.EKMApiRateKB;
import com.uservoice.uservoicesdk.ekm.GetKeywordsQueryParameters;
import com.uservoice.uservoicesdk.ekm.GetLanguagesQueryParameters;
import com.uservoice.uservoicesdk.ekm.KBDetailQueryParameters;
import com.uservoice.uservoicesdk.ekm.KBListQueryParameters;
import com.uservoice.uservoicesdk.ekm.RateKBQueryParameters;
import com.uservoice.uservoicesdk.ekm.SupportedLanguages;
import com.uservoice.uservoicesdk.util.AsyncTaskUtil;
import com.uservoice.uservoicesdk.util.LogUtils;
import com.uservoice.uservoicesdk.util.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;

public class ArticleService extends BaseService {
    private static final String TAG = "ArticleService";

    /**
     * Fallback language. Requests already in this language skip the empty-result retry, and the
     * retry interceptors switch to it.
     */
    private static final String DEFAULT_LANGUAGE = "en-US";

    public ArticleService(Context context) {
        super(context);
    }

    /**
     * Maps a requested tag to one the knowledge base lists as supported, in this order: exact
     * match ignoring case, the Indonesian and Chinese aliases, the device locale's language code,
     * and finally en-US. An exact match returns the spelling used in the supported list, not the
     * caller's spelling.
     */
    public static String assertLanguage(Context context, String language) {
        LogUtils.d(TAG, "assertLanguage", language);

        // A null argument means the app-wide preferred article language, which may itself be null.
        if (language == null) {
            language = UserVoice.getPreferredArticleLanguage(context);
        }

        // Tags with no region part, such as "en", are replaced by the current device language tag
        // before any matching.
        if (language == null || !language.contains("-")) {
            LogUtils.w(TAG, "Invalid language argument!", language);
            language = Utils.getCurrentLanguageTag(context);
            LogUtils.d(TAG, "Try language", language);
        }

        //Look for whether the support language includes the specific or not.
        String[] supportedLangauges = SupportedLanguages.getInstance(context).getSupportedLanguages();
        // First choice is an exact match ignoring case, so "EN-us" returns the list's own entry
        // for that tag.
        for (String sl : supportedLangauges) {
            if (sl.equalsIgnoreCase(language)) {
                return sl;
            }
        }

        //Kb use id-id, android use in-id.
        if(Arrays.asList(supportedLangauges).contains("id-id") && "in-id".equalsIgnoreCase(language)) {
            return "id-id";
        }

        // Chinese tags with a script are reduced by script: "zh-Hant-TW" returns "zh-tw" and
        // "zh-Hans-CN" returns "zh-cn", without checking the supported list. The prefix test is
        // case-sensitive, so "ZH-Hant" skips this step.
        if (language.startsWith("zh-")) {
            String tmpLang = language.toLowerCase();
            if (tmpLang.contains("hant")) {
                return "zh-tw";
            } else if (tmpLang.contains("hans")) {
                return "zh-cn";
            }
        }

        //Mapping zh-hk to zh-tw.
        if (language.equalsIgnoreCase("zh-hk")){
            language = "zh-tw";
            LogUtils.d(TAG, "Choose a close language", language);
            return language;
        }

        //Try best match language-code and country-code combination.
        String languageCode = context.getResources().getConfiguration().locale.getLanguage();
        String countryCode = context.getResources().getConfiguration().locale.getCountry();
        LogUtils.d(TAG, "Try LanguageCode", languageCode, "CountryCode", countryCode);

        String closestLanguage = null;
        // The first entry with a matching language code is kept. An entry that also matches the
        // country replaces it, and a later such entry wins. Example: locale fr_CA and list [fr-FR,
        // fr-CA] keeps fr-FR first, then switches to fr-CA.
        for (String sl : supportedLangauges) {
            try {
                // Entries shorter than five characters make subSequence throw, and the catch below
                // skips them.
                CharSequence languageCodeSupported = sl.subSequence(0, 2);
                CharSequence countryCodeSupported = sl.subSequence(3, 5);
                if (languageCodeSupported.toString().equalsIgnoreCase(languageCode)) {
                    language = sl;
                    LogUtils.d(TAG, "Choose a close language", language);
                    if (closestLanguage == null) {
                        closestLanguage = language;
                    }
                    if (countryCodeSupported.toString().equalsIgnoreCase(countryCode)) {
                        closestLanguage = language;
                    }
                }
            } catch (Exception ex) {
                //Do nothing
            }
        }

        if (closestLanguage != null) {
            language = closestLanguage;
            LogUtils.d(TAG, "Reset language to", language);
            return language;
        }

        // No supported entry shares the device's language code, so the default is returned.
        language = DEFAULT_LANGUAGE;
        LogUtils.d(TAG, "Reset language to", language);
        return language;
    }

    /**
     * Makes sure the query map carries a Status key, creating a new map when given null. A Status
     * the caller supplied is kept. Otherwise the value is "all" when the SDK setting shows draft
     * articles, and "published" when it does not. A non-null map is changed in place and returned,
     * so the caller's own map gains the key.
     */
    private Map<String, Object> checkArticleStatusQueryParameter(Map<String, Object> queryParameters) {
        if (queryParameters == null) {
            queryParameters = new HashMap<String, Object>();
        }

        if (!queryParameters.containsKey("Status")) {
            if (UserVoice.areDraftKbShowed()) {
                queryParameters.put("Status", "all");
            } else {
                queryParameters.put("Status", "published");
            }
        }

        return queryParameters;
    }

    /**
     * Try finest best language order: language, en-US.
     */
    public EKMApiCallbackInterceptor<Article> generateEmptyKBDetailChecker(EKMApiCallback<Article> originalHandler, KBDetailQueryParameters parameters) {

        // Forwards a usable article, one with a non-null id and title, unchanged. Anything else
        // starts one repeat request from a clone of the parameters with Language set to en-US. The
        // repeat reports to originalHandler, not to this interceptor, so its result goes straight
        // to the caller whether empty or not.
        return new EKMApiCallbackInterceptor<Article>(originalHandler) {
            @Override
            public void interceptOnSuccess(Article response) {

                if (response != null && response.getId() != null && response.getTitle() != null) {
                    //Callback directly.
                    LogUtils.v(TAG, "Article is ready, callback directly.");
                    super.interceptOnSuccess(response);
                } else {
                    //Create a new one with en-US language.
                    LogUtils.v(TAG, "Article is null, start a new request...");
                    KBDetailQueryParameters newParameters = (KBDetailQueryParameters)parameters.clone();
                    newParameters.setParameter("Language", DEFAULT_LANGUAGE);
                    // The repeat always passes true as the second executeInParallel argument,
                    // whatever flag the first request used.
                    AsyncTaskUtil.executeInParallel(new EKMApiGetKBDetail(getContext(), EKMApiConfig.GET_KB_DETAIL_API_URL, newParameters, originalHandler), true);
                }
            }
        };
    }

    /**
     * Try finest best language order: language, en-US
     */
    public EKMApiCallbackInterceptor<ListArticles> generateEmptyKBListChecker(final EKMApiCallback<ListArticles> originalHandler, final KBListQueryParameters parameters) {

        // Same retry-once rule as the detail checker, but the trigger is an empty article list.
        // The response and its article list must be non-null, because getArticles().size() is
        // called on them directly.
        return new EKMApiCallbackInterceptor<ListArticles>(originalHandler) {
            @Override
            public void interceptOnSuccess(ListArticles response) {
                if (response.getArticles().size() > 0) {
                    //Callback directly.
                    LogUtils.v(TAG, "Articles count > 0, callback directly.");
                    super.interceptOnSuccess(response);
                } else {
                    //Create a new one with default language.
                    LogUtils.v(TAG, "Articles count = 0, start a new request...");
                    KBListQueryParameters newParameters = (KBListQueryParameters)parameters.clone();
                    newParameters.setParameter("Language", DEFAULT_LANGUAGE);
                    AsyncTaskUtil.executeInParallel(new EKMApiGetKBList(getContext(), EKMApiConfig.GET_KB_LIST_API_URL, newParameters, originalHandler), true);
                }
            }
        };
    }

    /**
     * Try finest best language order: language, en-US
     */
    public EKMApiCallbackInterceptor<String[]> generateEmptyKeywordsChecker(EKMApiCallback<String[]> originalHandler, GetKeywordsQueryParameters parameters) {

        // Keywords version: a null or zero-length array starts one en-US repeat that reports
        // directly to originalHandler.
        return new EKMApiCallbackInterceptor<String[]>(originalHandler) {
            @Override
            public void interceptOnSuccess(String[] response) {
                if (response != null && response.length > 0) {
                    //Callback directly.
                    LogUtils.v(TAG, "Keywords count > 0, callback directly.");
                    super.interceptOnSuccess(response);
                } else {
                    //Create a new one with default language.
                    LogUtils.v(TAG, "Empty keyword, start a new request...");
                    GetKeywordsQueryParameters newParameters = (GetKeywordsQueryParameters)parameters.clone();
                    newParameters.setParameter("Language", DEFAULT_LANGUAGE);
                    AsyncTaskUtil.executeInParallel(new EKMApiGetKeywords(getContext(), EKMApiConfig.GET_KEYWORDS_API_URL, newParameters, originalHandler), true);
                }
            }
        };
    }

    //By default, isReadActionRequired is true.
    public void getArticleAndReportRead(Object id, String field, String language, EKMApiCallback<Article> handler) {
        getArticleAndReportRead(id, field, language, handler, true);
    }

    /**
     * Fetches one article by its knowledge-base number and attaches device details: brand, model,
     * the default locale's country and the serial. The read flag goes only to the first request's
     * executeInParallel call.
     */
    public void getArticleAndReportRead(Object id, String field, String language, EKMApiCallback<Article> handler, boolean isReadActionRequired) {
        language = assertLanguage(getContext(), language);

        // Any id type is accepted. String.valueOf gives the KB_NO text, e.g. 42 becomes "42" and a
        // null id becomes "null".
        String articleId = String.valueOf(id);
        KBDetailQueryParameters parameters = new KBDetailQueryParameters();
        parameters.setParameter("KB_NO", articleId);
        parameters.setParameter("Field", field);
        parameters.setParameter("Language", language);

        parameters.setParameter("Device_Brand", Build.BRAND);
        parameters.setParameter("Device_Model", android.os.Build.MODEL);
        parameters.setParameter("Country", Locale.getDefault().getCountry());

        parameters.setParameter("SN", android.os.Build.SERIAL);

        // A request already in en-US has nothing to fall back to, so it uses the caller's handler
        // directly. Any other language goes through the empty-detail checker.
        if (DEFAULT_LANGUAGE.equalsIgnoreCase(language)) {
            AsyncTaskUtil.executeInParallel(new EKMApiGetKBDetail(getContext(), EKMApiConfig.GET_KB_DETAIL_API_URL, parameters, handler), isReadActionRequired);
        } else {
            EKMApiCallbackInterceptor<Article> interceptor = generateEmptyKBDetailChecker(handler, parameters);
            AsyncTaskUtil.executeInParallel(new EKMApiGetKBDetail(getContext(), EKMApiConfig.GET_KB_DETAIL_API_URL, parameters, interceptor), isReadActionRequired);
        }
    }

    /**
     * Report the article detail is read with field 2.
     */
    public void reportArticleRead(Object id, String language, EKMApiCallback<Article> handler) {
        // Uses the overload that passes true as the read flag.
        getArticleAndReportRead(id, "2", language, handler);
    }

    /**
     * get any specific articles from ZenCare.
     */
    public void getUVZenCareArticle(Object id, Callback<Article> callback) {
        // Integer ids are used as they are. Other objects are parsed from toString, and text that
        // is not a plain int, such as "abc" or "12.5", leaves requestId at 0, which is still
        // requested.
        int requestId = 0;
        if (id instanceof Integer) {
            requestId = (int) id;
        } else {
            try {
                requestId = Integer.parseInt(id.toString());
            } catch (NumberFormatException e) {
                //Do nothing
            }
        }

        // Credentials are initialised on first use, before the service is built.
        if (!Credentials.isInitialized()) {
            Credentials.init(getContext());
        }
        // A new ArticleApi is built on every call, so it picks up whatever error handler is set at
        // that moment.
        ArticleApi articleApi = ServiceGenerator.createService(getContext(), false, ArticleApi.class,
                                                               UserVoiceZenCareApiConfig.API_URL,
                                                               UserVoiceZenCareApiConfig.TOKEN, null, getErrorHandler());
        articleApi.getArticle(requestId, callback);
    }

    /**
     * get any specific articles from ZenUI
     */
    public void getUVZenUIArticle(Object id, Callback<Article> callback) {
        // Same id parsing and credential setup as getUVZenCareArticle; only the API URL and token
        // differ.
        int requestId = 0;
        if (id instanceof Integer) {
            requestId = (int) id;
        } else {
            try {
                requestId = Integer.parseInt(id.toString());
            } catch (NumberFormatException e) {
                //Do nothing
            }
        }

        if (!Credentials.isInitialized()) {
            Credentials.init(getContext());
        }
        ArticleApi articleApi = ServiceGenerator.createService(getContext(), false, ArticleApi.class,
                                                               UserVoiceZenUIApiConfig.API_URL, UserVoiceZenUIApiConfig.TOKEN,
                                                               null, getErrorHandler());
        articleApi.getArticle(requestId, callback);

    }

    /**
     * get the top FAQ articles of the "ZenUI-" app catalog.
     */
    public void getZenUITopFAQArticleList(String field, String language, Map<String, Object> queryParameters, EKMApiCallback<ListArticles> callback) {
        getTopFAQArticlesList("ZenUI-", field, language, queryParameters, callback);
    }

    /**
     * get the top FAQ articles of the "CSC-" app catalog.
     */
    public void getCSCTopFAQArticleList(String field, String language, Map<String, Object> queryParameters, EKMApiCallback<ListArticles> callback) {
        getTopFAQArticlesList("CSC-", field, language, queryParameters, callback);
    }


    /**
     * Writes Display=TopFAQ and Sort=priority into the query map, replacing any values the caller
     * had under those keys. The request then follows the same en-US empty-result retry as the
     * other list requests.
     */
    public void getTopFAQArticlesList(String appCatalog, String field, String language, Map<String, Object> queryParameters, EKMApiCallback<ListArticles> callback) {
        language = assertLanguage(getContext(), language);

        queryParameters = checkArticleStatusQueryParameter(queryParameters);
        queryParameters.put("Display", "TopFAQ");
        queryParameters.put("Sort", "priority");

        KBListQueryParameters parameters = new KBListQueryParameters();
        parameters.setParameter("App_Catalog", appCatalog);
        parameters.setParameter("Field", field);
        parameters.setParameter("Language", language);
        parameters.setParameters(queryParameters);

        if (DEFAULT_LANGUAGE.equalsIgnoreCase(language)) {
            AsyncTaskUtil.executeInParallel(new EKMApiGetKBList(getContext(), EKMApiConfig.GET_KB_LIST_API_URL, parameters, callback), true);
        } else {
            EKMApiCallbackInterceptor<ListArticles> interceptor = generateEmptyKBListChecker(callback, parameters);
            AsyncTaskUtil.executeInParallel(new EKMApiGetKBList(getContext(), EKMApiConfig.GET_KB_LIST_API_URL, parameters, interceptor), true);
        }
    }

    /**
     * The News catalog, matched ignoring case, is sent to getNewsArticlesList, which sets its own
     * Display and Sort and runs assertLanguage again on the tag already resolved here.
     */
    public void getArticlesList(String appCatalog, String field, String language, Map<String, Object> queryParameters, EKMApiCallback<ListArticles> callback) {
        language = assertLanguage(getContext(), language);
        queryParameters = checkArticleStatusQueryParameter(queryParameters);

        if (AppCatalog.getAppCatalogName(AppCatalog.ZenUI.News).equalsIgnoreCase(appCatalog)) {
            getNewsArticlesList(field, language, queryParameters, callback);
        } else {
            KBListQueryParameters parameters = new KBListQueryParameters();
            parameters.setParameter("App_Catalog", appCatalog);
            parameters.setParameter("Field", field);
            parameters.setParameter("Language", language);
            parameters.setParameter("Sort", "priority");
            parameters.setParameters(queryParameters);

            if (DEFAULT_LANGUAGE.equalsIgnoreCase(language)) {
                AsyncTaskUtil.executeInParallel(new EKMApiGetKBList(getContext(), EKMApiConfig.GET_KB_LIST_API_URL, parameters, callback), true);
            } else {
                EKMApiCallbackInterceptor<ListArticles> interceptor = generateEmptyKBListChecker(callback, parameters);
                AsyncTaskUtil.executeInParallel(new EKMApiGetKBList(getContext(), EKMApiConfig.GET_KB_LIST_API_URL, parameters, interceptor), true);
            }
        }
    }

    public void getNewsArticlesList(String field, String language, Map<String, Object> queryParameters, EKMApiCallback<ListArticles> callback) {
        language = assertLanguage(getContext(), language);

        queryParameters = checkArticleStatusQueryParameter(queryParameters);
        queryParameters.put("Display", "News");
        queryParameters.put("Sort", "priority");

        KBListQueryParameters parameters = new KBListQueryParameters();
        parameters.setParameter("App_Catalog", "");
        parameters.setParameter("Field", field);
        parameters.setParameter("Language", language);
        parameters.setParameters(queryParameters);

        if (DEFAULT_LANGUAGE.equalsIgnoreCase(language)) {
            AsyncTaskUtil.executeInParallel(new EKMApiGetKBList(getContext(), EKMApiConfig.GET_KB_LIST_API_URL, parameters, callback), true);
        } else {
            EKMApiCallbackInterceptor<ListArticles> interceptor = generateEmptyKBListChecker(callback, parameters);
            AsyncTaskUtil.executeInParallel(new EKMApiGetKBList(getContext(), EKMApiConfig.GET_KB_LIST_API_URL, parameters, interceptor), true);
        }
    }

    /**
     * Adds the search text to the status-checked map as Query. News searches go through
     * getNewsArticlesList, which receives Query in that map. Other catalogs send one list request
     * with no empty-result retry and false as the executeInParallel flag.
     */
    public void searchArticles(String appCatalog, String field, String language, String query, Map<String, Object> queryParameters, EKMApiCallback<ListArticles> callback) {

        language = assertLanguage(getContext(), language);
        queryParameters = checkArticleStatusQueryParameter(queryParameters);
        queryParameters.put("Query", query);

        if (AppCatalog.getAppCatalogName(AppCatalog.ZenUI.News).equalsIgnoreCase(appCatalog)) {
            getNewsArticlesList(field, language, queryParameters, callback);
        } else {
            KBListQueryParameters parameters = new KBListQueryParameters();
            parameters.setParameter("App_Catalog", appCatalog);
            parameters.setParameter("Field", field);
            parameters.setParameter("Language", language);
            parameters.setParameters(queryParameters);

            AsyncTaskUtil.executeInParallel(new EKMApiGetKBList(getContext(), EKMApiConfig.GET_KB_LIST_API_URL, parameters, callback), false);
        }
    }

    /**
     * App_Catalog is added only when it is non-null. The caller's map is merged as given, with no
     * Status default and no en-US retry.
     */
    public void getKeywords(String appCatalog, String language, Map<String, Object> queryParameters, EKMApiCallback<String[]> callback) {
        GetKeywordsQueryParameters parameters = new GetKeywordsQueryParameters();
        if (appCatalog != null) {
            parameters.setParameter("App_Catalog", appCatalog);
        }
        parameters.setParameter("Language", assertLanguage(getContext(), language));
        parameters.setParameters(queryParameters);

        AsyncTaskUtil.executeInParallel(new EKMApiGetKeywords(getContext(), EKMApiConfig.GET_KEYWORDS_API_URL, parameters, callback), false);
    }

    /**
     * Sends a languages request using default parameters; the result reaches the callback as a
     * String.
     */
    public void getSupportedLanguages(EKMApiCallback<String> callback) {
        GetLanguagesQueryParameters parameters = new GetLanguagesQueryParameters();

        AsyncTaskUtil.executeInParallel(new EKMApiGetLanguages(getContext(), EKMApiConfig.GET_LANGUAGES_API_URL, parameters, callback), true);
    }

    /**
     * Carries the same device fields as article detail requests, plus the resolved language and
     * the caller's score, which is passed on unchecked.
     */
    public void rateArticle(String articleId, String language, int score, EKMApiCallback<Boolean> callback) {
        language = assertLanguage(getContext(), language);

        RateKBQueryParameters parameters = new RateKBQueryParameters();
        parameters.setParameter("KB_NO", articleId);
        parameters.setParameter("Score", score);
        parameters.setParameter("Language", language);

        parameters.setParameter("Device_Brand", Build.BRAND);
        parameters.setParameter("Device_Model", android.os.Build.MODEL);
        parameters.setParameter("Country", Locale.getDefault().getCountry());

        parameters.setParameter("SN", android.os.Build.SERIAL);

        AsyncTaskUtil.executeInParallel(new EKMApiRateKB(getContext(), EKMApiConfig.RATE_KB_API_URL, parameters, callback), true);
    }

}

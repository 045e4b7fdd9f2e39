/*
 * Callback contract for these requests: a result goes to onSuccess, and a failure goes to onFail
 * with a Response holding a code and a message. The two-argument onSuccess forwards to the
 * one-argument form and drops isCache, so a subclass that treats cached results differently must
 * override it.
 */
package com.uservoice.uservoicesdk.ekm;

public abstract class EKMApiCallback<T> {

    /**
     * A non-static inner class, so each instance needs an enclosing callback and is created as
     * callback.new Response(). Code 0 means nothing has been set, codes 1 to 4 mark local
     * failures, and any other code is the server's HTTP status.
     */
    public class Response {
        public static final String NA_RESPONSE_MESSAGE = "";
        public static final int NA_RESPONSE_CODE = 0;

        public static final int HTTP_CONNECTION_ERROR_RESPONSE_CODE = 1;
        public static final String HTTP_CONNECTION_ERROR_RESPONSE_MESSAGE = "HTTP connection failed!";

        public static final int MALFORMED_URL_RESPONSE_CODE = 2;
        public static final String MALFORMED_URL_RESPONSE_MESSAGE = "Malformed URL!";

        public static final int PARSE_JSON_ERROR_RESPONSE_CODE = 3;
        public static final String PARSE_JSON_ERROR_RESPONSE_MESSAGE = "Parse JSON error!";

        public static final int INVALID_JSON_DATA_RESPONSE_CODE = 4;
        public static final String INVALID_JSON_DATA_RESPONSE_MESSAGE = "Invalid JSON data!";

        private int mResponseCode;
        private String mResponseMessage;

        public Response() {
            mResponseCode = NA_RESPONSE_CODE;
            mResponseMessage = NA_RESPONSE_MESSAGE;
        }

        public Response(int responseCode, String responseMessage) {
            mResponseCode = responseCode;
            mResponseMessage = responseMessage;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public String getResponseMessage() {
            return mResponseMessage;
        }

        public void setResponseCode(int responseCode) {
            this.mResponseCode = responseCode;
        }

        public void setResponseMessage(String responseMessage) {
            this.mResponseMessage = responseMessage;
        }
    }

    public abstract void onSuccess(T output);

    public void onSuccess(T output, boolean isCache) {
        onSuccess(output);
    }

    public abstract void onFail(Response response);
}

/*
 * Holds a billing response code and a readable message, where a null or blank message falls back
 * to IabHelper's description of the code.
 */
package com.utils;

public class IabResult {
    int mResponse;
    String mMessage;
    
    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }
        else {
            // A non-blank message gets the description appended, so "Purchase failed" becomes
            // "Purchase failed (response: " plus the description plus ")".
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    /**
     * Only BILLING_RESPONSE_RESULT_OK counts as success.
     */
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + getMessage(); }
}

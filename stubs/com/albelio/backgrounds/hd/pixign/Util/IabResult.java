// Stand-in for Google's Play billing sample helper (IabHelper and friends), which the app keeps in its
// own Util package: the result of a billing operation.
package com.albelio.backgrounds.hd.pixign.Util;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}

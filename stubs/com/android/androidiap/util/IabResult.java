// Stand-in for the Play billing helper's result: a response code, 0 is success.
package com.android.androidiap.util;

public class IabResult {

    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}

// Stand-in for the EZVIZ EZUIKit SDK (not served here): the error EZUIPlayer reports to onPlayFail.
package com.ezvizuikit.open;

public class EZUIError {
    private final String mErrorString;
    private final int mInternalErrorCode;

    public EZUIError(String errorString, int internalErrorCode) {
        mErrorString = errorString;
        mInternalErrorCode = internalErrorCode;
    }

    public String getErrorString() {
        return mErrorString;
    }

    public int getInternalErrorCode() {
        return mInternalErrorCode;
    }
}

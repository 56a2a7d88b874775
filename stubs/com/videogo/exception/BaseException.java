// Stand-in for the EZVIZ EZOpenSDK (not served here): the checked exception of its calls.
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}

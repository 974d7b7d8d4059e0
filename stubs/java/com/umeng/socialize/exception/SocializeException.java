// Stand-in for Umeng social (com.umeng.socialize.exception.SocializeException), which is not
// served: the error handed to UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}

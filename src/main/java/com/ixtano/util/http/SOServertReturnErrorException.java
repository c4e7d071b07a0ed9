package com.ixtano.util.http;

/** The server answered with a code other than 0; the message is the server's. */
public class SOServertReturnErrorException extends Exception {
    public SOServertReturnErrorException(String msg) {
        super(msg);
    }
}

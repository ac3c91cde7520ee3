package com.beldelio.network;

/**
 * A request that could not be sent or whose reply could not be read.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }
}

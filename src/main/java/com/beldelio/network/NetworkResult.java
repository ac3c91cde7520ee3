package com.beldelio.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * One reply: its HTTP status and its whole body, read once by Transport. The body stays here, so
 * readStream and getInputStream may be called more than once.
 */
public class NetworkResult {

    private final int statusCode;
    private final byte[] body;

    public NetworkResult(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isOk() {
        return statusCode >= 200 && statusCode < 300;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(body);
    }

    /**
     * The body as UTF-8 text.
     */
    public String readStream() {
        return new String(body, StandardCharsets.UTF_8);
    }
}

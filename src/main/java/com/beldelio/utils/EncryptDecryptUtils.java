package com.beldelio.utils;

/**
 * The backend address is kept encrypted in WebService and is not decoded here: where the JVM
 * property beldelio.server is set, it is the address; else the value goes back unchanged.
 */
public class EncryptDecryptUtils {

    public static String decryptIt(String value) {
        String server = System.getProperty("beldelio.server");
        return server != null ? server : value;
    }
}

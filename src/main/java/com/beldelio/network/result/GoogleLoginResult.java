package com.beldelio.network.result;

/**
 * Held by a field of StartActivity that nothing reads or writes.
 */
public class GoogleLoginResult {
}

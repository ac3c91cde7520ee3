package com.beldelio.network.result;

/**
 * Reply of WebService.LeaseDetail, which no screen calls: nothing reads its content.
 */
public class LeaseDetailResult {
}

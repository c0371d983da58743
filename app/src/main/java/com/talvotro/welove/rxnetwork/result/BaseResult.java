package com.talvotro.welove.rxnetwork.result;

import com.talvotro.welove.network.ApiResponse;

/**
 * The base of the answers of Rx requests: result (1 = done) and error message, then each answer's
 * own fields.
 */
public class BaseResult extends ApiResponse {
}

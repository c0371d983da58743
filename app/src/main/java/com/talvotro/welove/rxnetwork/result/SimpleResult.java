package com.talvotro.welove.rxnetwork.result;

/**
 * The answer of a Rx request that returns no data: only its result and error message.
 */
public class SimpleResult extends BaseResult {
}

package com.talvotro.welove.rxnetwork.result;

/** The answer of a Rx request that only does something: its result and error message. */
public class CommonResult extends BaseResult {
}

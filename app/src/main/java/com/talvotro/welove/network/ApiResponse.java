package com.talvotro.welove.network;

/**
 * A server answer that carries nothing but its result and error message, such as the answer to a
 * request that only does something; answers with data extend it.
 */
public class ApiResponse extends BaseReceive {
}

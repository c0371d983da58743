package com.talvotro.welove.network;

/** The base type of a transfer's progress (e.g. an upload's, UploadFileProgress). */
public class BaseProgress {
}

package com.talvotro.welove.mvp.maincover.surprise.model;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of saving a surprise record (result 1 = saved). */
public class SurpriseUploadResult extends BaseResult {
}

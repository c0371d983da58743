package com.talvotro.welove.model.receive.spaceinfo;

/** The detail info of one user of the love space (the user or the lover of UserDetailInfoReceive). */
public class UserDetailInfo {
}

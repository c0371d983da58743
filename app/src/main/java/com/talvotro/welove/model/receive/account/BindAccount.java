package com.talvotro.welove.model.receive.account;

/** One account bound to the user's (an entry of BindAccountListReceive's connect list). */
public class BindAccount {
}

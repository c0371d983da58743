package com.talvotro.welove.chat.adapter;

import java.util.ArrayList;

/** The chat list's rows (BaseItems), index 0 the newest. */
public class ChatItemList extends ArrayList<Object> {
}

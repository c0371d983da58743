/*
 * Adds no fields to BaseSend, so it carries only what BaseSend carries.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.api.BaseSend;

public class GameTreeMagicHouseShoppingListSend extends BaseSend {

}

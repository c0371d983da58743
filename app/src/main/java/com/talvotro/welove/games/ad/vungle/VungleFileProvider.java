/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.talvotro.welove.games.ad.vungle;

import androidx.core.content.FileProvider;

public class VungleFileProvider extends FileProvider {
}

/*
 * Declares an empty subclass of the androidx FileProvider, so all of its file-sharing behavior
 * comes from that base class.
 */
package com.talvotro.welove.games.ad.tencent;

import androidx.core.content.FileProvider;

public class GDTFileProvider extends FileProvider {
}

/*
 * Exposes app files to other apps through content URIs, with FileProvider's behaviour unchanged.
 */
package com.talvotro.welove.base;

import androidx.core.content.FileProvider;

public class VideoGameFileProvider extends FileProvider {
}

/*
 * Adds no members; it gives upload progress its own type on top of BaseProgress.
 */
package com.talvotro.welove.model.progress;

import com.talvotro.welove.network.BaseProgress;

public class UploadFileProgress extends BaseProgress {
}

/*
 * Lets a list fragment report new life and group totals to its host.
 */
package com.talvotro.welove.life.v3.profile;

public interface ListCountCallback {
    public void updateCounts(int lifeCount, int groupCount);
}

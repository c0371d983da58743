/*
 * Checks that putting a picture into a size-limited disc cache evicts by age. Three 10-byte files
 * with rising modification times are created, and a 25-byte cache then receives the oldest of
 * them.
 */
package com.talvotro.welove.tools.imageLoader;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The picture cache keeps to its size: putting a picture deletes the least recently put ones. */
public class SizeLimitedDiscCacheTest {

    @Test
    public void putDeletesTheOldestOverTheLimit() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        File[] pictures = new File[3];
        for (int i = 0; i < 3; i++) {
            pictures[i] = new File(dir, "p" + i);
            Files.write(pictures[i].toPath(), new byte[10]);
            // Times of 1,000,000, 2,000,000 and 3,000,000 ms make p0 the oldest and p2 the newest
            // before the put.
            pictures[i].setLastModified(1_000_000L * (i + 1));
        }
        // The files total 30 bytes against a limit of 25. The test expects the put to keep p0 and
        // delete p1, leaving 20 bytes.
        new SizeLimitedDiscCache(25).put(pictures[0]);
        assertEquals(false, pictures[1].exists());
        assertEquals(true, pictures[0].exists() && pictures[2].exists());
    }
}

/*
 * Checks under Robolectric that each TaggedLog level writes through Log at the matching priority,
 * with the tag prefixed by "_V_", both with and without a throwable. ShadowLog collects the
 * entries, so the test reads them back by the prefixed tag in call order.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaggedLogTest {

    @Test
    public void eachLevelWritesThroughLogWithThePrefixedTag() {
        Throwable error = new IllegalStateException("boom");
        // The Log.d call logs under another tag, so only the ten TaggedLog calls count below; the
        // comparison only checks that debug returns what Log.d gives.
        assertEquals(Log.d("_V_x", "m"), TaggedLog.debug("UAD", "d"));
        TaggedLog.info("UAD", "i");
        TaggedLog.warn("UAD", "w");
        TaggedLog.error("UAD", "e");
        TaggedLog.verbose("UAD", "v");
        TaggedLog.debug("UAD", "d2", error);
        TaggedLog.info("UAD", "i2", error);
        TaggedLog.warn("UAD", "w2", error);
        TaggedLog.error("UAD", "e2", error);
        TaggedLog.verbose("UAD", "v2", error);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("_V_UAD");
        int[] levels = {Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.VERBOSE};
        String[] messages = {"d", "i", "w", "e", "v"};
        assertEquals(10, logs.size());
        // Entry i is the plain call of level i, and entry i + 5 is the call with the throwable,
        // which must be the very same object.
        for (int i = 0; i < 5; i++) {
            assertEquals(levels[i], logs.get(i).type);
            assertEquals(messages[i], logs.get(i).msg);
            assertNull(logs.get(i).throwable);
            assertEquals(levels[i], logs.get(i + 5).type);
            assertEquals(messages[i] + "2", logs.get(i + 5).msg);
            assertSame(error, logs.get(i + 5).throwable);
        }
    }
}

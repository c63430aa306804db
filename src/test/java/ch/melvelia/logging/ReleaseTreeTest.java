/*
 * Robolectric tests of the Timber tree the application plants, checked through the
 * android.util.Log entries ShadowLog records. Untagged entries hold the ordinary log lines, and
 * entries tagged FirebaseCrash hold what the tree reports alongside them.
 */
package ch.melvelia.logging;

import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;

/** J20: the release tree keeps WARN and above, reports errors and logs long messages in parts. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTreeTest {

    /**
     * Matches a word character followed by nine or more copies of itself, so runs of ten or more.
     */
    private static final Pattern RUN = Pattern.compile("(\\w)\\1{9,}");

    /** Keeps only the tree this test's application planted; earlier applications in this JVM planted theirs too. */
    @Before
    public void setUp() {
        List<Timber.Tree> planted = Timber.forest();
        Timber.uprootAll();
        // The last tree in the forest is the one this test's application planted.
        Timber.plant(planted.get(planted.size() - 1));
        ShadowLog.clear();
    }

    @Test
    public void onlyWarningsAndErrorsAreLoggedAndErrorsReported() {
        Timber.v("verbose");
        Timber.d("debug");
        Timber.i("info %d", 1);
        Timber.w("careful %d", 2);
        Timber.e("broken");

        // Priorities 5 and 6 are Log.WARN and Log.ERROR; format arguments are already applied, and
        // the verbose, debug and info calls leave no entry.
        assertEquals(Arrays.asList("5 careful 2", "6 broken"), logs(null));
        // The untagged warning is reported with a null tag prefix, while the error is reported as
        // an Exception carrying the message.
        assertEquals(Arrays.asList("5 null: careful 2", "6 report: java.lang.Exception: broken"),
                logs("FirebaseCrash"));
    }

    @Test
    public void messagesOf4000AndMoreAreSplitByLineAndLength() {
        Timber.tag("Scan").e(repeat('a', 3999));
        // At 3999 characters the error is reported as an Exception.
        assertEquals(Arrays.asList("6 report: java.lang.Exception: a*3999"), logs("FirebaseCrash"));
        ShadowLog.clear();

        Timber.tag("Scan").e(repeat('b', 4000));
        // At 4000 characters the message is logged under its own tag and reported as a tagged line
        // instead of an Exception.
        assertEquals(Arrays.asList("6 b*4000"), logs("Scan"));
        assertEquals(Arrays.asList("6 Scan: b*4000"), logs("FirebaseCrash"));
        ShadowLog.clear();

        Timber.tag("Scan").w(repeat('c', 9000) + "\nshort\n" + repeat('d', 4001));
        // The message is split at line breaks, then into pieces of at most 4000: 9000 c's give
        // 4000, 4000 and 1000, and 4001 d's give 4000 and 1.
        assertEquals(Arrays.asList("5 c*4000", "5 c*4000", "5 c*1000", "5 short", "5 d*4000", "5 d"), logs("Scan"));
        assertEquals(Arrays.asList("5 Scan: c*4000", "5 Scan: c*4000", "5 Scan: c*1000", "5 Scan: short",
                "5 Scan: d*4000", "5 Scan: d"), logs("FirebaseCrash"));
    }

    /** Each entry as its priority and message, runs of ten or more equal letters written as letter*count. */
    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (Objects.equals(tag, item.tag)) {
                // Each entry becomes its priority and message, so 3999 a's read as "a*3999".
                lines.add(item.type + " " + RUN.matcher(item.msg).replaceAll(m -> m.group(1) + "*" + m.group().length()));
            }
        }
        return lines;
    }

    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }
}

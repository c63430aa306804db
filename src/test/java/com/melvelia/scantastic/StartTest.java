/*
 * Checks that the main activity, once set up, lists two saved documents as rows beneath a single
 * header carrying today's date.
 */
package com.melvelia.scantastic;

import com.melvelia.scantastic.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** J1: the app starts from its manifest and its overview lists the stored documents. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the same stored state.
        AppTestSupport.clearDatabase();
    }

    @Test
    public void storedDocumentsShowNewestFirstUnderTheirDate() throws Exception {
        // setup() takes the activity through create, start and resume before any document is
        // saved.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AppTestSupport.save(AppTestSupport.document(activity, "Invoice", 2));
        AppTestSupport.save(AppTestSupport.document(activity, "Receipt", 1));

        // The expected header is today's date in German medium format, so the test assumes saving
        // and this line fall on the same day.
        String today = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).format(new Date());
        // Receipt is expected before Invoice even though it was saved second.
        assertEquals(Arrays.asList(today, "1|Receipt", "2|Invoice"), AppTestSupport.rows(activity));
    }
}

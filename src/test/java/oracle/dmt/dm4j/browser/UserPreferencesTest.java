/*
 * Points user.home at a fresh temp directory, so UserPreferences.init reads and writes its data
 * there. The test sets values, calls init again as a restart and checks which values were kept.
 * Values stored through save, or through setIntegerValue, survive the restart. A
 * setMaxCategoricalBin call with no later save does not, and the value after the restart is 10.
 */
package oracle.dmt.dm4j.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UserPreferencesTest {
    /**
     * The original user.home, restored after each test.
     */
    private String m_home;

    @Before
    public void setUp() throws Exception {
        m_home = System.getProperty("user.home");
        File dir = Files.createTempDirectory("prefs").toFile();
        System.setProperty("user.home", dir.getAbsolutePath());
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("user.home", m_home);
        // Re-reads the preferences from the real home so that later tests do not keep the instance
        // read from the temp directory.
        UserPreferences.init();
    }

    /** What the preferences dialog saved, and what a wizard wrote through, is there after a restart. */
    @Test
    public void preferencesSurviveRestart() throws Exception {
        UserPreferences.init();
        UserPreferences prefs = UserPreferences.getInstance();
        prefs.setSampleSize(5000);
        prefs.setLAF(LAFType.NATIVE.toString());
        prefs.save();
        // Set after save yet expected after the restart, so this setter stores its value without a
        // further save.
        prefs.setIntegerValue("skip", 7);
        prefs.setMaxCategoricalBin(99); // set but never saved

        // Re-init replaces the instance, and getInstance then returns the freshly read one.
        UserPreferences.init();
        UserPreferences restarted = UserPreferences.getInstance();
        assertEquals(5000, restarted.getSampleSize());
        assertEquals("NATIVE", restarted.getLAF());
        assertTrue(restarted.isKeyThere("skip"));
        assertEquals(Integer.valueOf(7), restarted.getIntegerValue("skip"));
        // 99 was never saved, so after the restart the value is 10.
        assertEquals(10, restarted.getMaxCategoricalBin());
        assertFalse(restarted.isKeyThere("other"));
    }
}

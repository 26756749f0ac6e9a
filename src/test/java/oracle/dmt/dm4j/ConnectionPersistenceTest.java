/*
 * Before each test, points user.home at a temporary folder and reloads UserPreferences, and after
 * each test restores both. The test stores two connections with prod as the default. It saves a
 * password for dev and a password for prod under the new name live. It then calls
 * UserPreferences.init again to read everything back as after a restart, checking fields, order,
 * the default name and each credential. Last, it checks that removing credentials clears the
 * stored password.
 */
package oracle.dmt.dm4j;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import oracle.dmt.dm4j.browser.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectionPersistenceTest {
    private String m_home;

    @Before
    public void setUp() throws Exception {
        m_home = System.getProperty("user.home");
        File dir = Files.createTempDirectory("conns").toFile();
        System.setProperty("user.home", dir.getAbsolutePath());
        // init has to follow the property change so the preferences are read from the new home.
        UserPreferences.init();
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("user.home", m_home);
        // Reloaded after the restore so later tests see the preferences of the real home.
        UserPreferences.init();
    }

    /** Stored connections and their passwords are found again after a restart; a rename moves the password. */
    @Test
    public void connectionsAndCredentialsSurviveRestart() throws Exception {
        ConnectionPersistenceInfo a = new ConnectionPersistenceInfo();
        a.setConnectionName("dev");
        a.setUser("SCOTT");
        a.setHost("localhost");
        a.setPort("1521");
        a.setSid("ORCL");
        ConnectionPersistenceInfo b = new ConnectionPersistenceInfo();
        b.setConnectionName("prod");
        b.setUser("DM");
        b.setHost("db");
        b.setPort("1522");
        b.setServiceName("svc");
        // The second argument names the default connection.
        ConnectionPersistence.getInstance().storeConnections(new ConnectionPersistenceInfo[] {a, b}, "prod");
        ConnectionPersistence.storeCredential("dev", "tiger".toCharArray());
        // Saves the password under live, leaving none under prod, as the two asserts after the
        // reload confirm.
        ConnectionPersistence.storeRenamedCredential("prod", "live", "secret".toCharArray());

        // Re-reads the stored preferences as a restart would.
        UserPreferences.init();
        ConnectionPersistenceInfo[] stored = ConnectionPersistence.getInstance().getConnections();
        assertEquals(2, stored.length);
        assertEquals("dev", stored[0].getConnectionName());
        assertEquals("ORCL", stored[0].getSid());
        assertEquals("svc", stored[1].getServiceName());
        // prod was given a service name and no SID, so it reads back as using the service name.
        assertEquals(true, stored[1].isUsingServiceName());
        assertEquals("prod", ConnectionPersistence.getInstance().getDefaultConnectionName());
        assertArrayEquals("tiger".toCharArray(), stored[0].retrievePassword());
        assertNull(ConnectionPersistence.retrieveCredential("prod"));
        assertArrayEquals("secret".toCharArray(), ConnectionPersistence.retrieveCredential("live"));

        // removeCredentials takes the stored info objects themselves, here only dev's.
        Vector removed = new Vector();
        removed.add(stored[0]);
        ConnectionPersistence.removeCredentials(removed);
        assertNull(stored[0].retrievePassword());
    }
}

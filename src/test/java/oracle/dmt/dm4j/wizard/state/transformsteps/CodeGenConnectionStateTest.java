/*
 * Tests the code generator wizard's connection step over a table holding a single saved
 * connection. The helpers build a saved connection record and wrap it in a data source under the
 * key "c1". Each test runs the step and checks either its state and exception or the JDBC URL the
 * connection manager derives from the record.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;

import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.extension.CodeGenExtensionDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.Test;

/**
 * The connection step of the code generator wizard, whose run tests the chosen saved connection.
 */
public class CodeGenConnectionStateTest {

    @Test
    public void wrongPasswordIsReportedAndNotValidated() throws Exception {
        // Logging in once with "secret" first means the step's later attempt fails because of the
        // password rather than an unknown user.
        DM4JConnectionManager.initialize("mem", "1521", "CGCONN", false, "DMUSER", "secret".toCharArray(), Locale.US);
        try (Connection conn = DM4JConnectionManager.getDbConnection()) {
            // the user now exists with the password "secret"
        }
        // SID set, service name empty.
        CodeGenConnectionState state = connectionStep(saved("CGCONN", "", "wrong"));

        state.run();

        // Compares identity, which is enough for an enum value.
        assertNotSame(StepStateType.VALIDATED, state.getState());
        // The failure is kept on the step rather than thrown out of run.
        assertNotNull(state.getException());
    }

    @Test
    public void serviceNameConnectionIsTestedByItsServiceName() throws Exception {
        // Service name set, SID empty, so the URL has to take the service name form.
        CodeGenConnectionState state = connectionStep(saved("", "CGSERVICE", "secret"));

        state.run();

        // Host, port and service are joined in the "@//host:port/service" form: mem, 1521 and
        // CGSERVICE.
        assertEquals("jdbc:oracle:thin:@//mem:1521/CGSERVICE", DM4JConnectionManager.getUrl());
    }

    /** The step over the IDE's saved connection "c1". */
    private static CodeGenConnectionState connectionStep(ConnectionPersistenceInfo info) {
        // Raw Hashtable from connection name to saved record; the data source is told to use the
        // entry "c1".
        Hashtable connections = new Hashtable();
        connections.put("c1", info);
        return new CodeGenConnectionState(null, new CodeGenExtensionDataSource("c1", connections),
                                          "CODE_GEN_CHOOSE_CONNECTION_STEP_NAME", StepType.DATA_STEP);
    }

    /** A saved connection of the stand-in's memory host, as the add-in lists it. */
    private static ConnectionPersistenceInfo saved(String sid, String serviceName, String password) {
        ConnectionPersistenceInfo info = new ConnectionPersistenceInfo();
        info.setHost("mem");
        info.setPort("1521");
        info.setSid(sid);
        info.setServiceName(serviceName);
        info.setUser("DMUSER");
        // The password is stored through the migrated-password setter.
        info.setMigratedPassword(password);
        return info;
    }
}

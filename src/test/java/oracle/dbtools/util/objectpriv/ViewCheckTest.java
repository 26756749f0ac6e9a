/*
 * Registers a named IDE connection under a temporary settings directory and grants CREATE ANY VIEW
 * to a role held by user VC rather than to VC directly. It then asks ViewCheck whether a view
 * reached through that connection can be altered.
 */
package oracle.dbtools.util.objectpriv;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ViewCheckTest {
    /** CREATE ANY VIEW held through a role lets the user alter a view. */
    @Test
    public void roleGrantAllowsAlter() throws Exception {
        File dir = Files.createTempDirectory("ide-settings").toFile();
        dir.deleteOnExit();
        // The settings directory is set before the connection is added, so the addConnection call
        // below runs with it in place.
        System.setProperty("ide.user.dir", dir.getPath());
        // A resolver installed earlier in the same JVM is kept; one is set only when none exists
        // yet.
        if (DBUtil.getConnectionResolver() == null)
            DBUtil.setConnectionResolver(Connections.getInstance());
        Properties p = new Properties();
        p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:VIEWCHECK");
        p.setProperty("user", "VC");
        p.setProperty("password", "pw");
        DatabaseConnections.getInstance().addConnection("viewcheck", p);
        String conn = Connections.ConnectionKey.createConnectionKey("IdeConnections", "viewcheck").getQualifiedName();
        try (Statement st = Connections.getInstance().getConnection(conn).createStatement()) {
            st.execute("create role VIEW_ADMIN");
            st.execute("grant VIEW_ADMIN to VC");
            // The row names the role as grantee, not VC, so canAlter passes only if it follows the
            // role granted just above.
            st.execute("insert into SYS.STANDIN$SYS_PRIVS (GRANTEE, PRIVILEGE) values ('VIEW_ADMIN', 'CREATE ANY VIEW')");
        }
        // No view V is created; only a navigator URL naming V on this connection reaches canAlter.
        DBObject view = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", conn, null, "OTHER", "VIEW"), "V"));
        assertTrue(new ViewCheck().canAlter(view));
    }
}

/*
 * Checks that dropping two related tables of another schema generates a join select. The test
 * points the IDE settings at a new temporary directory. As HR, it creates DEPT and EMP, with EMP
 * referencing DEPT. It then registers an IDE connection to the same URL as SCOTT and drops both
 * table nodes. The generator uses the test's own SelectStatement template, and a regex checks the
 * resulting SQL.
 */
package oracle.dbtools.raptor.controls;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.AngleBracketTemplateLexer;
import org.junit.Test;

public class DnDDropGeneratorTest {
    /**
     * A join drop of another schema's tables selects their columns joined on their foreign key
     * (through a SelectStatement template of the test's own).
     */
    @Test
    public void joinDropOfAnotherSchemasTables() throws Exception {
        // The IDE reads and writes its connection and config state under this directory, so the
        // test starts from empty settings.
        File dir = Files.createTempDirectory("ide-settings").toFile();
        dir.deleteOnExit();
        System.setProperty("ide.user.dir", dir.getPath());
        // The resolver is set only if none exists, so one set by an earlier test is kept.
        if (DBUtil.getConnectionResolver() == null)
            DBUtil.setConnectionResolver(Connections.getInstance());
        try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:DNDJOIN", "HR", "pw");
             Statement st = c.createStatement()) {
            st.execute("create table DEPT (DEPTNO number primary key, DNAME varchar2(20))");
            st.execute("create table EMP (EMPNO number, DEPTNO number references DEPT(DEPTNO))");
        }
        Properties p = new Properties();
        p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:DNDJOIN");
        // SCOTT is not the owner HR, so the generator must qualify the table names with HR.
        p.setProperty("user", "SCOTT");
        p.setProperty("password", "pw");
        DatabaseConnections.getInstance().addConnection("dndjoin", p);
        String conn = Connections.ConnectionKey.createConnectionKey("IdeConnections", "dndjoin").getQualifiedName();
        ArrayList<DefaultMutableTreeNode> drop = new ArrayList<DefaultMutableTreeNode>();
        for (String table : new String[] {"EMP", "DEPT"}) {
            ObjectNode node = new ObjectNode();
            node.setURL(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", conn, null, "HR", "TABLE"), table));
            drop.add(new DefaultMutableTreeNode(node));
        }
        // Both drop settings are fixed, so the result does not depend on stored preferences.
        DBConfig.getInstance().putInt("DRAG_N_DROP_PROMPT", 1);
        DBConfig.getInstance().putInt("DRAG_N_DROP_CHOICES", 2);
        // The template joins colList and objectNames with ", " and adds a WHERE part only when
        // cond is true.
        final StringTemplateGroup group = new StringTemplateGroup(new StringReader("group dnd;\n"
            + "SelectStatement(colList, objectNames, cond, condList) ::= "
            + "\"SELECT <colList; separator=\\\", \\\"> FROM <objectNames; separator=\\\", \\\">"
            + "<if(cond)> WHERE <condList:{c | <c.col1> = <c.col2> AND }><endif>;\"\n"), AngleBracketTemplateLexer.class);
        DnDDropGenerator gen = new DnDDropGenerator() {
            protected StringTemplateGroup getTemplateGroup() {
                return group;
            }
        };
        String sql = gen.generate(drop).toString();
        // The back-references \1 and \2 require each column to use its own table's alias from the
        // FROM list, whatever alias names the generator picks. EMP's columns come first, in drop
        // order.
        assertTrue(sql, sql.matches("SELECT (\\w+)\\.EMPNO, \\1\\.DEPTNO, (\\w+)\\.DEPTNO, \\2\\.DNAME "
            + "FROM HR\\.EMP \\1, HR\\.DEPT \\2 WHERE \\2\\.DEPTNO = \\1\\.DEPTNO;"));
    }
}

/*
 * Creates table EMP on a direct connection and builds a query model that selects EMP's NAME column
 * through a synonym usage named EMPS. The model reaches a ViewBuilderScrollPane through a
 * QueryBuilderUI whose context holds it. After reconstruct the diagram must hold one table, named
 * EMP rather than EMPS.
 */
package oracle.dbtools.raptor.queryBuilder.component;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.dbUI.viewBuilder.ViewBuilder;
import oracle.dbtools.raptor.queryBuilder.QueryBuilderUI;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Relation;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SynonymUsage;

import org.junit.Test;

public class ViewBuilderScrollPaneTest {
    /** A table the SQL reads through a synonym (in the query model given under "builder") is added to the diagram. */
    @Test
    public void synonymInSqlAddsItsTable() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:QBSYN", "QB", "pw")) {
            try (Statement st = conn.createStatement()) {
                st.execute("create table EMP (ID number, NAME varchar2(20))");
            }
            Database db = DatabaseFactory.findOrCreateDatabase("qbsyn", conn);
            // EMP is looked up as a TABLE in schema QB, the connecting user.
            Relation emp = (Relation) db.getObject("TABLE", db.getSchema("QB"), "EMP");
            SQLQueryBuilder builder = new SQLQueryBuilder();
            FromObject from = new FromObject(new SynonymUsage("EMPS", emp), null);
            builder.addFromObject(from);
            // Index 1 is NAME, the second column created, qualified by the synonym alias EMPS.
            builder.addSelectObject(new SQLQueryBuilder.SelectObject(new ColumnUsage(emp.getColumns()[1], "EMPS")), from);
            final Map<String, Object> context = new HashMap<String, Object>();
            context.put("builder", builder);
            // getContext is overridden so the pane reads this map and the builder stored in it.
            QueryBuilderUI ui = new QueryBuilderUI(db, conn) {
                public Map<String, Object> getContext() {
                    return context;
                }
            };
            ViewBuilder vb = new ViewBuilder();
            new ViewBuilderScrollPane(ui, vb).reconstruct();
            assertEquals(1, vb.getTables().length);
            assertEquals("EMP", vb.getTables()[0].getName());
        }
    }
}

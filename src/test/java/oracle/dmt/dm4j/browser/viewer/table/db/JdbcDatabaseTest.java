/*
 * Creates a parent table and a child table whose two foreign keys both reference the parent. Reads
 * the child through JdbcDatabase.getTable and turns each FKConstraint into its name followed by
 * its columns.
 */
package oracle.dmt.dm4j.browser.viewer.table.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The table viewer's structure page reads a table's keys: a table with two foreign keys into the
 * same parent table.
 */
public class JdbcDatabaseTest
{
  @Test
  public void twoForeignKeysIntoOneTableStayApart() throws Exception
  {
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "JDBCDBTEST", "pw"))
    {
      try (Statement st = conn.createStatement())
      {
        st.execute("create table PARENT (ID number primary key)");
        // Both constraints point at PARENT, so the check fails if their columns end up under one
        // key.
        st.execute("create table CHILD (ID number primary key, FROM_ID number constraint FK_FROM references PARENT, "
                   + "TO_ID number constraint FK_TO references PARENT)");
      }
      List<String> fks = new ArrayList<>();
      for (Object c : new JdbcDatabase(conn).getTable("JDBCDBTEST", "CHILD").getConstraints())
        if (c instanceof FKConstraint)
          fks.add(((FKConstraint) c).getName() + ((FKConstraint) c).getColumns());
      // Sorting makes the compared string independent of the order getConstraints returns.
      Collections.sort(fks);
      // Each key keeps only its own single column, FROM_ID or TO_ID.
      assertEquals("[FK_FROM[FROM_ID], FK_TO[TO_ID]]", fks.toString());
    }
  }
}

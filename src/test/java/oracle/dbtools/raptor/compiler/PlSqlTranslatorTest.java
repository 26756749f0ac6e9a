/*
 * Checks that translating one procedure node whose connection "gone" is not registered returns 1
 * from translate instead of throwing.
 */
package oracle.dbtools.raptor.compiler;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.jdeveloper.compiler.IdeStorage;

import org.junit.Test;

/** A build of PL/SQL nodes through the translator. */
public class PlSqlTranslatorTest
{
  @Test
  public void itemWhoseDatabaseIsMissingCountsAsAnError()
  {
    PlSqlNode node = new PlSqlNode();
    // The inner getURL builds the PROCEDURE folder URL for schema U1, and the outer one adds the
    // object P.
    node.setURL(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL(DBURLFormatHelper.PROTOCOL, "gone", null, "U1", "PROCEDURE"), "P"));
    ArrayList items = new ArrayList();
    items.add(new IdeStorage(node));
    assertEquals(1, new PlSqlTranslator().translate(null, false, items, new ArrayList()));
  }
}

package oracle.dbtools.raptor.config;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ExtensionPanelTest
{
  /** An extension shown on the page is read back with its type and location as given. */
  @Test
  public void columnsAreReadBackAsGiven() throws Exception
  {
    // ExtColumn takes the type first, then the location; getName gives the location back.
    ExtensionPanel page = new ExtensionPanel(Collections.singletonList(new ExtColumn("XMLSCHEMA", "/tmp/ext.xml")));
    List<ExtColumn> cols = page.getColumns();
    assertEquals(1, cols.size());
    assertEquals("XMLSCHEMA", cols.get(0).getType());
    assertEquals("/tmp/ext.xml", cols.get(0).getName());
  }
}

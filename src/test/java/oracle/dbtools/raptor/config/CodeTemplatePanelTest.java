/*
 * Checks that a code template added on the settings page is saved to the user settings folder and
 * loaded again. The test points that folder at a temporary directory, and then makes two page
 * visits with onEntry and onExit. It reads the second visit's table and the template lookup to
 * confirm the round trip.
 */
package oracle.dbtools.raptor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import oracle.dbtools.raptor.templates.CodeTemplateUtil;

import org.junit.Test;

public class CodeTemplatePanelTest
{
  /** A template added on the preferences page is saved in the settings folder and shown again on the next visit. */
  @Test
  public void savedTemplateIsReadBack() throws Exception
  {
    File dir = Files.createTempDirectory("ide").toFile();
    // Points the user settings folder at the temporary directory, so the saved file lands there.
    System.setProperty("ide.user.dir", dir.getPath());

    CodeTemplatePanel page = new CodeTemplatePanel();
    page.onEntry(null);
    page.addRow("sf", "select * from ");
    // Leaving the page saves the templates, which creates CodeTemplate.xml.
    page.onExit(null);
    assertTrue(new File(dir, "CodeTemplate.xml").isFile());

    CodeTemplatePanel again = new CodeTemplatePanel();
    again.onEntry(null);
    // The table is reached through the scroll pane that is the page's first child.
    JTable table = (JTable) ((javax.swing.JScrollPane) again.getComponent(0)).getViewport().getView();
    assertEquals(1, table.getRowCount());
    assertEquals("select * from ", table.getValueAt(0, 1));
    again.onExit(null);
    // The template is also found by its key once the second page is left.
    assertEquals("select * from ", CodeTemplateUtil.getTemplate("sf"));
  }
}

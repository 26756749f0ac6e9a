/*
 * Exercises EditMappingPanel on an in-memory table, with no database. The test builds ORDERS with
 * AGE, a categorical NUMBER, and INCOME, a NUMBER with no mining type, and maps AGE by value. It
 * selects INCOME in the panel's first and third combo boxes and expects doValidation to refuse. A
 * background thread disposes the message dialog the refusal shows, so validation can return. Then
 * the mapping and both columns must be unchanged.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.Table;

import org.junit.Test;

/**
 * Editing a mapping of a one to many related table: a choice that fails a check, followed by a
 * cancel, leaves the mapping and the table's columns as they were. Needs a display (xvfb-run).
 */
public class EditMappingPanelTest
{
  @Test(timeout = 60000)
  public void failedCheckLeavesTheEditedMappingAlone() throws Exception
  {
    Column age = new Column("AGE");
    age.setDataType("NUMBER");
    age.setMiningType("categorical");
    Column income = new Column("INCOME");
    income.setDataType("NUMBER");
    // A LinkedHashMap keeps AGE before INCOME in the table's column order.
    LinkedHashMap columns = new LinkedHashMap();
    columns.put("AGE", age);
    columns.put("INCOME", income);
    Table table = new Table("DM", "ORDERS");
    table.setColumns(columns);
    Mapping mapping = new Mapping();
    mapping.setValueColumn(age);
    mapping.setAlias("AGE");
    mapping.setName("AGE");
    mapping.setIsSparse(false);

    EditMappingPanel panel = new EditMappingPanel(table, mapping, null);
    List<JComboBox> combos = new ArrayList<JComboBox>();
    // Combos are collected depth first; the indexes below rely on the value column combo being
    // first and the group by combo third.
    findCombos(panel, combos);
    // the value column and the group by the same column: refused with a message
    combos.get(0).setSelectedItem(income);
    combos.get(2).setSelectedItem(income);
    // The closer starts before doValidation, so the message shown during it is dismissed without a
    // user.
    closeMessageWhenShown();
    assertFalse(panel.doValidation());

    assertSame(age, mapping.getValueColumn());
    assertEquals("AGE", mapping.getAlias());
    assertNull(mapping.getNameColumn());
    // INCOME must not keep a mining type from the refused choice, and AGE must stay categorical.
    assertNull(income.getMiningType());
    assertEquals("categorical", age.getMiningType());
  }

  /**
   * Collects every JComboBox depth first in component order, without searching inside a combo
   * itself.
   */
  private static void findCombos(Container c, List<JComboBox> found)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JComboBox)
        found.add((JComboBox) child);
      else if (child instanceof Container)
        findCombos((Container) child, found);
    }
  }

  private static void closeMessageWhenShown()
  {
    // Polls all windows every 100 ms and disposes the first showing JDialog on the event thread,
    // then ends, so only one dialog is closed; an interrupt ends it quietly.
    Thread closer = new Thread()
    {
      public void run()
      {
        try
        {
          while (true)
          {
            for (final Window w : Window.getWindows())
              if (w instanceof JDialog && w.isShowing())
              {
                SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                    w.dispose();
                  }
                });
                return;
              }
            Thread.sleep(100);
          }
        }
        catch (InterruptedException e)
        {
        }
      }
    };
    // As a daemon, the thread does not keep the JVM alive if no dialog ever appears.
    closer.setDaemon(true);
    closer.start();
  }
}

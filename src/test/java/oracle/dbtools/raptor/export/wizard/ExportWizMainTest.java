/*
 * Launches the Database Export wizard in a host started with EMP holding the value 7. It sets the
 * output file and the last connection, then clicks Next to the Types page and Next again to the
 * object selection. It adds EMP on the object page and the data page and clicks Finish. It polls
 * for the dialog, then the selector page, then the file's contents, and checks that the file
 * creates EMP and inserts 7. The helpers flatten the dialog's component tree and click buttons on
 * the event thread.
 */
package oracle.dbtools.raptor.export.wizard;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.ideimpl.host.HostTestSupport;

import org.junit.Test;

/**
 * Tools > Database Export goes from the Types page on to the object selection with Next,
 * and Finish writes the chosen table's DDL and rows.
 */
public class ExportWizMainTest
{
  @Test
  public void exportsTheChosenTable() throws Exception
  {
    HostTestSupport.start("EXPWIZ", "create table EMP (ID number)", "insert into EMP values (7)");
    File file = File.createTempFile("expwiz", ".sql");
    // Deleting the temp file means the file exists later only if the wizard wrote it; the final
    // poll reads it only then.
    file.delete();
    file.deleteOnExit();
    // The launch is queued rather than awaited, so this thread goes on to poll for the dialog
    // while the wizard shows.
    SwingUtilities.invokeLater(() -> ExportWizMain.getInstance().launch());
    Dialog wiz = null;
    // Polls for up to 20 seconds in 200 ms steps, matching the dialog by the wizard's title. wiz
    // stays null on a timeout, and the first use of d then fails.
    for (long end = System.currentTimeMillis() + 20000; wiz == null && System.currentTimeMillis() < end; Thread.sleep(200))
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing() && ExportWizArb.getString(ExportWizArb.MAIN_TITLE).equals(((Dialog) w).getTitle()))
          wiz = (Dialog) w;
    Dialog d = wiz;
    SwingUtilities.invokeAndWait(() -> {
      List<Component> all = all(d);
      // The path goes into the first text field that follows the "File:" label in the flattened
      // order; the break stops after that one field.
      for (int i = 0; i < all.size(); i++)
        if (all.get(i) instanceof JLabel && "File:".equals(((JLabel) all.get(i)).getText()))
          for (int j = i + 1; j < all.size(); j++)
            if (all.get(j) instanceof JTextField)
            {
              ((JTextField) all.get(j)).setText(file.getPath());
              break;
            }
      // Takes the first combo box in the tree and selects its last entry.
      JComboBox conns = (JComboBox) first(d, JComboBox.class);
      conns.setSelectedIndex(conns.getItemCount() - 1);
    });
    next(d, "Next >");
    // the Types page, then the object selection (its type combo shows All)
    next(d, "Next >");
    boolean selector = false;
    // Waits up to 10 seconds for a showing combo box whose selection reads "All", the sign that
    // the object selection page is up.
    for (long end = System.currentTimeMillis() + 10000; !selector && System.currentTimeMillis() < end; Thread.sleep(200))
      for (Component c : all(d))
        selector |= c instanceof JComboBox && c.isShowing() && "All".equals(String.valueOf(((JComboBox) c).getSelectedItem()));
    assertTrue(selector);
    // EMP on the object page, then on the data page; Finish writes its DDL and its row, without the
    // schema (the page's Show Schema starts off)
    add(d);
    next(d, "Next >");
    add(d);
    next(d, "Next >");
    next(d, "Finish");
    String out = "";
    // Re-reads the file every 200 ms until it holds "INSERT" or 10 seconds pass. The bytes are
    // decoded with the platform charset.
    for (long end = System.currentTimeMillis() + 10000; !out.contains("INSERT") && System.currentTimeMillis() < end; Thread.sleep(200))
      out = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    // The dispose is queued, so the test does not wait on the event thread before asserting.
    SwingUtilities.invokeLater(() -> d.dispose());
    // The unquoted-schema "EMP" form follows from Show Schema starting off, and 7 is the row
    // inserted by start.
    assertTrue(out, out.contains("CREATE TABLE \"EMP\"") && out.contains("INSERT INTO \"EMP\"") && out.contains("VALUES (7);"));
  }

  /** Picks the first entry of the page's lists (EMP in the search list) and adds it with >. */
  private static void add(Dialog d) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      for (Component c : all(d))
        if (c instanceof JList && c.isShowing() && ((JList) c).getModel().getSize() > 0)
          ((JList) c).setSelectedIndex(0);
      for (Component c : all(d))
        if (c instanceof AbstractButton && c.isShowing() && ">".equals(((AbstractButton) c).getActionCommand()))
          ((AbstractButton) c).doClick();
    });
  }

  private static void next(Dialog d, String button) throws Exception
  {
    // Any button with exactly this text is clicked, showing or not; the 2-second sleep afterwards
    // lets the page change settle.
    SwingUtilities.invokeAndWait(() -> {
      for (Component c : all(d))
        if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText()))
          ((AbstractButton) c).doClick();
    });
    Thread.sleep(2000);
  }

  private static Component first(Container in, Class<?> type)
  {
    for (Component c : all(in))
      if (type.isInstance(c))
        return c;
    return null;
  }

  /**
   * Pre-order depth-first flattening: each component comes before its descendants, which is the
   * order that "after the label" above relies on.
   */
  private static List<Component> all(Container in)
  {
    List<Component> l = new ArrayList<Component>();
    for (Component c : in.getComponents())
    {
      l.add(c);
      if (c instanceof Container)
        l.addAll(all((Container) c));
    }
    return l;
  }
}

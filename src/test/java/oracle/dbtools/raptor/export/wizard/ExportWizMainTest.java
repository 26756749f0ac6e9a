package oracle.dbtools.raptor.export.wizard;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.ideimpl.host.HostTestSupport;

import org.junit.Test;

/** Job 20: Tools > Database Export goes from the Types page on to the object selection with Next. */
public class ExportWizMainTest
{
  @Test
  public void nextLeavesTheTypesPage() throws Exception
  {
    HostTestSupport.start("EXPWIZ", "create table EMP (ID number)");
    SwingUtilities.invokeLater(() -> ExportWizMain.getInstance().launch());
    Dialog wiz = null;
    for (long end = System.currentTimeMillis() + 20000; wiz == null && System.currentTimeMillis() < end; Thread.sleep(200))
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing() && ExportWizArb.getString(ExportWizArb.MAIN_TITLE).equals(((Dialog) w).getTitle()))
          wiz = (Dialog) w;
    Dialog d = wiz;
    SwingUtilities.invokeAndWait(() -> {
      List<Component> all = all(d);
      for (int i = 0; i < all.size(); i++)
        if (all.get(i) instanceof JLabel && "File:".equals(((JLabel) all.get(i)).getText()))
          for (int j = i + 1; j < all.size(); j++)
            if (all.get(j) instanceof JTextField)
            {
              ((JTextField) all.get(j)).setText(System.getProperty("java.io.tmpdir") + "/expwiz.sql");
              break;
            }
      JComboBox conns = (JComboBox) first(d, JComboBox.class);
      conns.setSelectedIndex(conns.getItemCount() - 1);
    });
    next(d);
    // the Types page, then the object selection (its type combo shows All)
    next(d);
    boolean selector = false;
    for (long end = System.currentTimeMillis() + 10000; !selector && System.currentTimeMillis() < end; Thread.sleep(200))
      for (Component c : all(d))
        selector |= c instanceof JComboBox && c.isShowing() && "All".equals(String.valueOf(((JComboBox) c).getSelectedItem()));
    SwingUtilities.invokeLater(() -> d.dispose());
    assertTrue(selector);
  }

  private static void next(Dialog d) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      for (Component c : all(d))
        if (c instanceof AbstractButton && "Next >".equals(((AbstractButton) c).getText()))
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

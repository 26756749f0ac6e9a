// Stand-in for the UI toolkit's oracle.bali.ewt.help.HelpUtils: keeps a help topic and a help
// provider on components (client properties "JEWT.HelpID" and "JEWT.HelpProvider") and shows the
// help of the nearest component, up the parents, that has a provider.
package oracle.bali.ewt.help;

import java.awt.Component;

import javax.swing.JComponent;

import oracle.help.Help;

public class HelpUtils {
  public static final String HELP_ID_PROPERTY = "JEWT.HelpID";
  public static final String HELP_PROVIDER_PROPERTY = "JEWT.HelpProvider";

  private HelpUtils() {}

  public static void setHelpID(JComponent c, String id) { c.putClientProperty(HELP_ID_PROPERTY, id); }

  public static String getHelpID(Component c) {
    for (; c != null; c = c.getParent()) {
      if (c instanceof JComponent && ((JComponent) c).getClientProperty(HELP_ID_PROPERTY) != null) {
        return (String) ((JComponent) c).getClientProperty(HELP_ID_PROPERTY);
      }
    }
    return null;
  }

  public static void setHelpProvider(JComponent c, HelpProvider p) { c.putClientProperty(HELP_PROVIDER_PROPERTY, p); }

  /** A provider that shows the component's help topic through help. */
  public static void setHelpProvider(JComponent c, final Help help) {
    setHelpProvider(c, help == null ? null : (HelpProvider) component -> {
      String id = getHelpID(component);
      if (id == null) throw new HelpUnavailableException("no help topic");
      help.showTopic(id);
    });
  }

  public static void showHelp(Component c) throws HelpUnavailableException {
    for (Component p = c; p != null; p = p.getParent()) {
      if (p instanceof JComponent) {
        Object o = ((JComponent) p).getClientProperty(HELP_PROVIDER_PROPERTY);
        if (o instanceof HelpProvider) {
          ((HelpProvider) o).showHelp(c);
          return;
        }
      }
    }
    throw new HelpUnavailableException("no help provider");
  }
}

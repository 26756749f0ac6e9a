// Stand-in for the UI toolkit's oracle.bali.ewt.help.HelpProvider: shows the help of a component.
package oracle.bali.ewt.help;

import java.awt.Component;

public interface HelpProvider {
  void showHelp(Component component) throws HelpUnavailableException;
}

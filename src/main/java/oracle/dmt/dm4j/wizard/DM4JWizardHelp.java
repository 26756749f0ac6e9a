package oracle.dmt.dm4j.wizard;

import java.awt.Component;

import javax.swing.JComponent;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;

/**
 * Declares the help location id for help links used by the Wizards.
 */
public class DM4JWizardHelp {
  
  /**
   * Assigns helpID to be used for the passed-in AWT component.
   * @param component
   * @param helpID
   */
  public static void registerTopic(Component component, String helpID) {
      // Throws ClassCastException if the component is not a JComponent.
      HelpUtils.setHelpProvider((JComponent)component, BrowserFrame.getHelpObject());
      HelpUtils.setHelpID((JComponent)component, helpID);
  }
  
}

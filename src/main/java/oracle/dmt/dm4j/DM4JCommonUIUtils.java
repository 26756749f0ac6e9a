package oracle.dmt.dm4j;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * This class contains common utility methods used for the graphical user
 * interface of the Oracle DM4J (Data Miner For Java) implementation.
 * 
 */
public class DM4JCommonUIUtils {
	
	public static void showErrorMessage(Component parentComponent, String message) { 
		JOptionPane.showMessageDialog(
				parentComponent, 
				message, 
				DM4JVersion.getFullBrowserName(), 
				JOptionPane.ERROR_MESSAGE);
	 }  
	
	/**
	 * Plain concatenation, so ("c", "s") gives "c.s" and a null argument appears as the text
	 * "null".
	 */
	public static String getDisplayableDataSourceName(String connectionName, String schemaName) {
		return connectionName + "." + schemaName;
	}
	
  /**
   * Walks up the parent chain and returns the first Window found, starting with the component
   * itself; returns null for a null component or when no ancestor is a Window.
   */
  public static Window getParentWindow(java.awt.Component component)
  {
    java.awt.Component c = component;
    while ((c != null) && (!(c instanceof java.awt.Window)))
    {
      c = c.getParent();
    }

    return ((c == null) || (!(c instanceof java.awt.Window))) ? null : (java.awt.Window)c;
  }
}

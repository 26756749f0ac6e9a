/*
 * Callback that a CustomTable calls with itself after each selection change.
 */
package oracle.dmt.dm4j.wizard.uicontrols;

import javax.swing.JTable;

public interface SelectionChangeListener {

  public void selectionChanged(JTable table);

}

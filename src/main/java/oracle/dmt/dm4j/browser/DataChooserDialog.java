package oracle.dmt.dm4j.browser;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;

/**
 * <p>Title: DataChooserDialog</p>
 *  The DataChooserDialog class is the JDialog wrapper built to house two
 * combo-boxes to select a schema and a table.  In the JDialog will be
 * only standard buttons for OK and Cancel.  Validation will be run against
 * the selected table to ensure that one has been selected.
 *
 */
public class DataChooserDialog extends DM4JSimpleDialog {
  public DataChooserDialog(Frame parent, JPanel contents, String title, String helpTopic) {
    super(parent, contents, title, helpTopic);
    setSize(new Dimension(350,220));
  }

  protected void okActionPerformed(ActionEvent evt) {
    // The cast assumes the contents panel is a DataChooserDialogPanel.
    String tableName = ((DataChooserDialogPanel)this.getDialogPanel()).getTableName();
    boolean isUnique=false;
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    isUnique = validateTableName(tableName);
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    // An invalid selection leaves the dialog open.
    if(!isUnique)
      return;
    //if everything is valid, call parent okActionPerformed()
    super.okActionPerformed(evt);
  }

  private boolean validateTableName(String tableName) {
    // Only null is rejected, which happens when the selected schema has no tables or views; the
    // panel never stores an empty string.
    if(tableName == null) {
      showError(DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_EMPTY"));
      return false;
    }
    return true;
  }
}

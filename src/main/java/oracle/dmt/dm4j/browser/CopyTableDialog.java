package oracle.dmt.dm4j.browser;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Connection;

import javax.swing.JPanel;

import oracle.dmt.dm4j.DM4JCommonConstants;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * <p>Title: CopyTableDialog</p>
 * The CopyTableDialog class is the JDialog wrapper for the CopyTableDialogPanel
 * panel.
 * <p>
 * The dialog uses a technique of a Cursor change while performing the validation
 * of the table name when the user presses the OK button, to make the user aware
 * of the potential delay in validation.
 * <p>
 * The dialog does not disappear until the table name passes validation, after
 * which point the overridden method of the parent DM4JSimpleDialog will be
 * called.
 */
public class CopyTableDialog extends DM4JSimpleDialog {

/**
 * The constructor just instantiates the parent DM4JSimpleDialog, passing in the
 * parent frame, existing contents panel, dialog title, and help topic.
 *
 * @param parent The parent frame.
 * @param contents The CopyTableDialogPanel that contains the output table name field.
 * @param title The title of the dialog.
 * @param helpTopic The help topic of the dialog.
 */
public CopyTableDialog(Frame parent, JPanel contents, String title, String helpTopic) {
  super(parent, contents, title, helpTopic);
  setSize(new Dimension(350,220));
}

/**
 * The overridden okActionPerformed() method uses a technique of changing the
 * Cursor to a WAIT cursor as a way to indicate to the user that a potential
 * delay in processing this task exists.
 * <p>
 * This method calls a helper method to perform a database blocking call, to
 * determine if the table name contained in the name field is unique.
 *
 * @param evt
 */
protected void okActionPerformed(ActionEvent evt) {

  // The cast assumes the contents panel passed to the constructor is a CopyTableDialogPanel; any
  // other panel throws ClassCastException here.
  String tableName = ( (CopyTableDialogPanel) this.getDialogPanel()).
      getOutputTableName();
  boolean isUnique=false;
  // Validation runs on the event thread and may query the database, so the wait cursor is shown
  // for the length of that call.
  setCursor(new Cursor(Cursor.WAIT_CURSOR));
  isUnique = validateTableName(tableName);

  setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

  // Returning without calling the parent keeps the dialog open so the user can correct the name
  // after the error message.
  if(!isUnique)
    return;


  super.okActionPerformed(evt);
}

/**
 * This method is called to ensure that the table name entered into the name
 * field is valid by the following qualifications:
 * <ul>
 * <li>table name is not blank</li>
 * <li> table name passes the 30 character length check</li>
 * <li> table name does not contain a double quote</li>
 * <li> table name does not equal ROWID</li>
 * <li> table name does not exceed 32 bytes in the database</li>
 * <li> table name is unique in the database.</li>
 *  </ul>
 *
 * @param tableName The table name entered into the name field.
 * @return A value of false if a check failed, and true otherwise.
 */
private boolean validateTableName(String tableName) {

  Connection conn = null;

  // The cheap local checks run before any connection is opened, so an empty, long, quoted or
  // reserved name never reaches the database.
  if(tableName.length() == 0) {
    showError(DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_EMPTY"));
    return false;
  }

  // A name of exactly 30 characters passes this check; the byte check below still applies
  // separately.
  if(!ValidationUtil.checkStringLength(tableName, DM4JCommonConstants.TABLE_NAME_LENGTH_MAX)) {
    showError(DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_TOOLONG"));
    return false;
  }

  if(ValidationUtil.containsDoubleQuote(tableName)) {
    showError(DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_HASDBLQUOTE"));
    return false;
  }

  if(ValidationUtil.isEqualToROWID(tableName)) {
    showError(DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_NAME_RESERVED"));
    return false;
  }

  // An exception while getting the connection or running either database check is only printed,
  // and the method then returns true, so the dialog closes without those checks.
  try {
    conn = DM4JConnectionManager.getDbConnection();

    if (ValidationUtil.isGreater32BytesInDB(tableName, conn)) {
      showError(DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_32"));
      return false;
    }
    if (!ValidationUtil.isTableNameUnique(tableName, conn)) {
      showError(DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_EXISTS_IN_SOURCE"));
      return false;
    }
  }
  catch (Exception ex) {
    ex.printStackTrace();
  }
  finally {
    // The connection is closed on every path, including the early returns inside the try block.
    if(null != conn) {
       try { conn.close();  } catch(Exception ex) { ex.printStackTrace(); }
    }

  }

  return true;
}
}

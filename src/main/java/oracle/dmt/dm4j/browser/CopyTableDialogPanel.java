package oracle.dmt.dm4j.browser;

import java.awt.GridBagConstraints;
import java.sql.Connection;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * <p>Title: CopyTableDialogPanel</p>
 * The CopyTableDialogPanel class displays a simple prompt, a text field with a
 * unique default table name and a label of the current user name,
 * as defined by the DM4J Data Source connection.
 * <P>
 * The default name is created from the input table name so that it is unique
 * in the database. This is the desired output name for the copy table process.
 */
public class CopyTableDialogPanel extends GriddedPanel {


  /**
   * These fields keep package access rather than private.
   */
  JLabel m_description      = new JLabel();
  JLabel m_lblTableName     = new JLabel();
  JLabel m_lblSchemaNameValue   = new JLabel();

  JTextField  m_editName    = new JTextField();

  /**
   * Both input names are stored, but only the table name is used to build the default output name.
   */
  String m_inputSchema;
  String m_inputTable;

/**
 * The constructor accepts the current schema and table names of the input
 * source table. The jbInit() method is called to perform all layout functions.
 *
 * @param schema
 * @param table
 * @throws Exception
 */
  public CopyTableDialogPanel(String schema,
                              String table

  ) throws Exception {
    // The catch only rethrows, so any exception from jbInit reaches the caller unchanged.
    try {
      this.m_inputSchema   = schema;
      this.m_inputTable    = table;

      jbInit();

    } catch(Exception ex) {
      throw ex;
    }
  }

/**
 *  The jbInit() method is called to perform all layout functions including
 * creation of all GUI components, labels and text fields. The field
 * layout is performed with helper methods in the parent GriddedPanel
 * class.
 *
 * @throws Exception
 */
  private void jbInit() throws Exception {
     int row = 0; //keeps track of the rows

    JLabel lblSchemaName = null;
    JLabel lblSchmeaNameValue = null;

    m_description.setText(DM4JResourceUtilities.getUIString("COPYTABLE_ENTER_NAME"));

    //build GUI Dialog Panel
    m_lblTableName.setText(DM4JResourceUtilities.getUIString("COPYTABLE_TABLE_NAME"));
    m_lblTableName.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COPYTABLE_TABLE_NAME"));
    m_lblTableName.setLabelFor(m_editName);

    // The connection is opened only to compute a default name and is closed before the layout is
    // built.
    Connection conn = null;
    String uniqueTableName = null;

    try {
      conn = DM4JConnectionManager.getDbConnection();

      // The input table name seeds the default; the empty string is passed through as the third
      // argument unchanged.
      uniqueTableName = ValidationUtil.createUniqueTableName(m_inputTable,
          conn,
          "");

      m_editName.setText(uniqueTableName);
    }
    catch (Exception ex) {
      // If the database call fails, the text field stays empty and the dialog's empty-name check
      // will reject OK until the user types a name.
      ex.printStackTrace();
    }
    finally {
      if (null != conn) {
        try {
          conn.close();
        }
        catch (Exception ex1) {
          //ignored
        }
      }
    }

    lblSchemaName = new JLabel(DM4JResourceUtilities.getUIString("COPYTABLE_SCHEMA_NAME"));
    // The schema label shows the connection user, not the schema passed to the constructor.
    lblSchmeaNameValue = new JLabel(DM4JConnectionManager.getUser());

    addFilledComponent(m_description, TOPLABELITEMINSETS, row, 0, 2, 2, GridBagConstraints.BOTH);
    // The description spans two rows, so the next row starts at 2.
    row += 2;
    addFilledComponent(m_lblTableName, MIDEDITLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.NONE);
    addFilledComponent(m_editName, MIDEDITVALUEITEMINSETS, row++, 1, 1, 1, GridBagConstraints.HORIZONTAL);
    addFilledComponent(lblSchemaName, MIDLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.NONE);
    addFilledComponent(lblSchmeaNameValue, MIDLABELITEMINSETS, row++, 1, 1, 1, GridBagConstraints.HORIZONTAL);
    // The filler takes the last row and absorbs spare space so the fields stay at the top.
    addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, GridBagConstraints.BOTH);
  }

  //JLabels
  JLabel lblFiller = new JLabel();

/**
 * Return the input schema name passed to the constructor.
 *
 * @return String containing the input schema name.
 */
  private String getInputSchemaName() {
    return m_inputSchema;
  }

/**
 * Return the input table name passed to the constructor.
 *
 * @return String containing the input table name.
 */
  private String getInputTableName() {
    return m_inputTable;
  }

/**
 * Return the table name entry from the text field, and
 * is provided here to pass the name to the copy process.
 *
 * @return a String entered into the text field by the user.
 */
  public String getOutputTableName() {
    return m_editName.getText();
  }


}

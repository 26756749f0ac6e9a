package oracle.dmt.dm4j.browser;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/**
 * <p>Title: DataChooserDialogPanel</p>
 * The DataChooserDialogPanel class displays a simple prompt and two combo-boxes
 * with the accessible schema names and table or view names, as defined by the
 * DM4J Data Source connection.
 * <P>
 * The panel will receive a pre-selected schema name and a pre-selected default
 * table name.
 */
public class DataChooserDialogPanel extends GriddedPanel {
  private MultiLineLabel  mlblStepDescription   = new MultiLineLabel();
  private JLabel          lblSchemaName         = new JLabel();
  private JComboBox       comboSchema           = new JComboBox();
  private DefaultComboBoxModel schemaModel;
  private JLabel          lblTableName          = new JLabel();
  private JComboBox       comboTable            = new JComboBox();
  private DefaultComboBoxModel tableModel;

  /**
   * These flags are set while a combo model is replaced programmatically so its action events do
   * not overwrite the selection or trigger a reload.
   */
  private boolean m_ignoreSchemaComboEvent      = false;
  private boolean m_ignoreTableComboEvent       = false;

  /**
   * Holds one of VIEWS_ONLY, TABLES_ONLY or TABLES_AND_VIEWS; the default of 0 means views only.
   */
  private int m_sourceType                      = 0;

  private String m_preselectSchema              = null;
  private String m_preselectTable               = null;

  private String m_schemaName                   = null;
  private String m_tableName                    = null;


  private JLabel lblFiller = new JLabel();

  public static final int VIEWS_ONLY       = 0;
  public static final int TABLES_ONLY      = 1;
  public static final int TABLES_AND_VIEWS = 2;

/**
 * The constructor accepts the schema and table names to preselect and the
 * kind of objects to list.
 * The jbInit() method is called to perform all layout functions, and init()
 * is called to perform methods which require database access.
 *
 * @param schema
 * @param table
 * @param sourceType
 * @throws Exception
 */
  public DataChooserDialogPanel(String schema, String table, int sourceType) throws Exception {
    try {
      this.m_preselectSchema   = schema;
      this.m_preselectTable    = table;
      this.m_sourceType    = sourceType;

      jbInit();

    } catch(Exception ex) {
      throw ex;
    }
  }

/**
 *  The jbInit() method is called to perform all layout functions including
 * creation of all GUI components, labels and combo-boxes. The GUI
 * component selection event handlers are registered here. The field layout
 * is performed with helper methods in the parent GriddedPanel class.
 *
 * @throws Exception
 */
  private void jbInit() throws Exception {
    String stepDescription = null;
    int                         row = 0; //keep track of rows in GriddedPanel

    // Any value other than the two named constants falls back to the views prompt.
    if(DataChooserDialogPanel.TABLES_ONLY == m_sourceType)
      stepDescription = DM4JResourceUtilities.getUIString("COPY_SOURCE_TABLE_NAME");
    else if(DataChooserDialogPanel.TABLES_AND_VIEWS == m_sourceType)
      stepDescription = DM4JResourceUtilities.getUIString("COPY_SOURCE_VIEW_OR_TABLE_NAME");
    else
      stepDescription = DM4JResourceUtilities.getUIString("COPY_SOURCE_VIEW_NAME");

    mlblStepDescription.setText(stepDescription);
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

    lblSchemaName.setText(DM4JResourceUtilities.getUIString("COMMON_SCHEMA"));
    lblSchemaName.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_SCHEMA"));
    lblSchemaName.setLabelFor(comboSchema);
    comboSchema.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ex) {
        comboSchema_actionPerformed(ex);
      }
    });

    // An unrecognised source type leaves the label text empty here.
    if(DataChooserDialogPanel.VIEWS_ONLY == m_sourceType) {
      lblTableName.setText(DM4JResourceUtilities.getUIString("COMMON_VIEW_NAME"));
      lblTableName.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_VIEW_NAME"));
    }
    else if(DataChooserDialogPanel.TABLES_ONLY == m_sourceType) {
      lblTableName.setText(DM4JResourceUtilities.getUIString("COMMON_TABLE_NAME"));
      lblTableName.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_TABLE_NAME"));
    }
    else if(DataChooserDialogPanel.TABLES_AND_VIEWS == m_sourceType) {
      lblTableName.setText(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW"));
      lblTableName.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_TABLE_OR_VIEW"));
    }

    lblTableName.setLabelFor(comboTable);
    comboTable.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ex) {
        comboTable_actionPerformed(ex);
      }
    });

    addFilledComponent(mlblStepDescription, TOPLABELITEMINSETS, row++, 0, 2, 1, GridBagConstraints.BOTH);
    addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, row++, 0, 2, 1, GridBagConstraints.BOTH);
    addComponent(lblSchemaName, MIDEDITLABELITEMINSETS, row, 0);
    addFilledComponent(comboSchema, MIDEDITVALUEITEMINSETS, row++, 1);
    addComponent(lblTableName, MIDEDITLABELITEMINSETS, row, 0);
    addFilledComponent(comboTable, MIDEDITVALUEITEMINSETS, row++, 1);
    addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, GridBagConstraints.BOTH);
    // Both combos get a fixed preferred size of 260 by 20 so long names do not widen the dialog.
    setPreferredSize(new JComponent[] {comboSchema, comboTable}, 260, 20);

    //initialize the dialog
    init();
  }

/**
 * This method is called from jbInit() to open the database connection and
 * initialize the contents of the combo-boxes.
 *
 * @throws Exception
 */
  private void init() throws Exception {
    Connection conn = null;

    // The schema combo must be loaded first, because loadTableCombo reads the schema name it
    // stores.
    try {
      conn = DM4JConnectionManager.getDbConnection();

      //load the schema combobox with information about the possible schema names
      //that we can use and assign m_schemaName
      loadSchemaCombo(conn, getPreselectSchemaName());
      //using the schemaName variable, load the valid tables or views for that
      //schema, and assign m_tableName
      loadTableCombo(conn, getPreselectTableName());

    }
    catch (Exception ex) {
      // A failure here leaves the combos empty or partly filled and is only printed.
      ex.printStackTrace();
    }
    finally {
      if (null != conn) {
        try {
          conn.close();
        }
        catch (Exception ex1) {
          ex1.printStackTrace();
        }
      }
    }
  }

/**
 * Load the combo-box containing a list of available schemas for this connection.
 * Make all state changes related to combos in conjunction with these methods
 * while ignoring UI generated events to prevent  unintended widget state
 * recursion.
 *
 * @param conn The live database connection use to obtain the schemas
 * @param schemaName The schema used to select the initial list of tables and views
 */
  private void loadSchemaCombo(Connection conn, String schemaName) {
    //load the schema combo box
    this.m_ignoreSchemaComboEvent = true;
    try {

      // If no schemas are returned, setSelectedIndex(0) below throws and the exception is only
      // printed, so the name stays null.
      schemaModel = new DefaultComboBoxModel(DatabaseMetadata.getAccessibleSchemas(conn));
      comboSchema.setModel(schemaModel);

      if(null != schemaName) {
        // The preselected schema is stored even if it is not in the list, in which case the combo
        // shows a different selection.
        comboSchema.setSelectedItem(schemaName);
        m_schemaName = schemaName;
      }
      else {
        comboSchema.setSelectedIndex(0);
        m_schemaName = (String)comboSchema.getSelectedItem();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // Reset outside the try so a failed load does not leave schema events suppressed.
    this.m_ignoreSchemaComboEvent = false;
  }

/**
 * Load the combo-box containing a list of available tables and views for the selected
 * schema.
 * Make all state changes related to combos in conjunction with these methods
 * while ignoring UI generated events to prevent  unintended widget state
 * recursion.
 *
 * @param conn The live database connection use to obtain the schemas
 * @param tableName The selected table from the list of tables and views which will be used as a
 * starting value for the combo.
 */
  private void loadTableCombo(Connection conn, String tableName) {
    Vector vTables = null;

    this.m_ignoreTableComboEvent = true;
    try {
      //load the table combo box
      if(DataChooserDialogPanel.VIEWS_ONLY == this.m_sourceType)
        vTables = DatabaseMetadata.getAccessableViews(conn, getSchemaName());
      else if(DataChooserDialogPanel.TABLES_ONLY == this.m_sourceType)
        vTables = DatabaseMetadata.getAccessableTables(conn, getSchemaName());
      else if(DataChooserDialogPanel.TABLES_AND_VIEWS == this.m_sourceType)
        vTables = DatabaseMetadata.getAccessableTablesAndViews(conn, getSchemaName());

      // If the source type is none of the three constants, vTables stays null and the size check
      // below throws; the exception is only printed.
      tableModel = new DefaultComboBoxModel(vTables);
      comboTable.setModel(tableModel);

      //check to see if we have anything in the existing table list
      if(vTables.size() != 0)  {
        //we have a list, so we should make a selection based on tableName if it
        //matches a value in the list. If not, make a default selection.
        if(null != tableName) {
          comboTable.setSelectedItem(tableName);
          m_tableName = tableName;
          // setSelectedItem leaves the selection unchanged when the name is not in the list, so
          // this comparison decides whether the preselection took effect.
          if(tableName.equals( (String)comboTable.getSelectedItem())) {
            m_tableName = tableName;
          }
          else {
            // A preselected name that is not in the list falls back to the first entry.
            comboTable.setSelectedIndex(0);
            m_tableName = (String)comboTable.getSelectedItem();
          }
        }
        else {
          comboTable.setSelectedIndex(0);
          m_tableName = (String)comboTable.getSelectedItem();
        }
      }
      else {
        // A null table name signals an empty list and makes the dialog's validation fail.
        m_tableName = null;
      }
    }
    catch (Exception ex) { ex.printStackTrace(); }
    m_ignoreTableComboEvent = false;
  }

/**
 * Handles a schema selection by reloading the table combo-box for the
 * newly selected schema.
 *
 * @param e
 */
  private void comboSchema_actionPerformed(ActionEvent e) {
    Connection conn = null;

    try {
      // Events raised while a model is being loaded are ignored here, which prevents a nested
      // reload.
      if(!m_ignoreSchemaComboEvent) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        conn = DM4JConnectionManager.getDbConnection();
        m_schemaName = (String)((JComboBox)e.getSource()).getSelectedItem();
        //Populate the table combo box with the available tables and views
        //for the selected schema.
        loadTableCombo(conn, null);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      if (null != conn) {
        try {
          conn.close();
        }
        catch (Exception ex3) {
          ex3.printStackTrace();
        }
      }
      // Reset in finally so the cursor is restored even if the reload fails.
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

/**
 * Handles a table selection by saving the selected table name.
 *
 * @param e
 */
  private void comboTable_actionPerformed(ActionEvent e) {
    try {
      if(!m_ignoreTableComboEvent) {
      //save the table name
        m_tableName = (String)((JComboBox)e.getSource()).getSelectedItem();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Return the schema name to preselect, as passed to the constructor.
   *
   * @return String containing the preselected schema name.
   */
    private String getPreselectSchemaName() {
      return m_preselectSchema;
    }

  /**
   * Return the table name to preselect, as passed to the constructor.
   *
   * @return String containing the preselected table name.
   */
  private String getPreselectTableName() {
    return m_preselectTable;
  }

  /**
   * Return the currently selected schema name.
   *
   * @return String containing the selected schema name.
   */
    public String getSchemaName() {
      return m_schemaName;
    }

    /**
     * Return the table name entry from the combo box, and
     * is provided here to pass the name to the copy process.
     *
     * @return a String selected in the combo box by the user, or null if none.
     */
    public String getTableName() {
      return m_tableName;
    }
}

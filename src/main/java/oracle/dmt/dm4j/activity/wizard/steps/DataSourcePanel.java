/*
 * Builds and runs a wizard step where the user picks a schema and a table as the data source. When
 * the parent wizard state is a BuildActivityWizardState, the user also picks a case id column, the
 * input columns, a related-tables option and sampling settings. Most control handlers write
 * straight into the shared DataSourceState and mark it DIRTY. init must run before use: it fills
 * the schema combo, then the table combo, which loads the table's columns into the state, rebuilds
 * the column spread and refills the case id combo. Two ignore flags are raised while combo models
 * are replaced, so the combo listeners do not treat those programmatic selections as user changes.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.model.TwoDModel;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.resource.ActivityBundle;
import oracle.dmt.dm4j.activity.wizard.BuildActivityWizard;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.HyperlinkButton;
import oracle.dmt.dm4j.datasources.TableColumnsDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * Wizard step panel whose layout is built once in the constructor, while its data is filled in by
 * init or reinit.
 */
public class DataSourcePanel extends DM4JStep {
  DataSourceState               m_state;
  MultiRecordCaseData           m_mrcState;

  String                        m_panelDescriptionResourceKey;

  MultiLineLabel                mlblStepDescription = new MultiLineLabel();

  JLabel                        lblSchemaName = new JLabel();
  JLabel                        lblSchemaNameValue = new JLabel();

  JLabel                        lblTableName = new JLabel();
  JLabel                        lblCaseId = new JLabel();
  JLabel                        lblTableNameValue = new JLabel();

  JComboBox <String>                  _comboSchema = new JComboBox<String>();
  /**
   * Replaced on every loadSchemaCombo call, built from the state's schema names with the state's
   * selected schema preselected.
   */
  DefaultComboBoxModel _schemaModel;
  JComboBox <String>                  _comboTable = new JComboBox<String>();
  JComboBox              _comboCaseId = new JComboBox();

  JRadioButton                  _btnCaseId = new JRadioButton();
  JRadioButton                  _btnAutoCaseId = new JRadioButton();

  JCheckBox                  _relatedTables = new JCheckBox();

  /**
   * Replaced on every loadTableCombo call in the same way, from the state's table names.
   */
  DefaultComboBoxModel _tableModel;
  JLabel                        lblTableTitle = new JLabel();
  JScrollPane                   spreadScroll = new JScrollPane();
  ComponentSpreadTable          spreadTable = new ComponentSpreadTable(null);
  MultiLineLabel                mlblFormatDescription = new MultiLineLabel();
  JRadioButton                  optMRCFormatYes = new JRadioButton();
  JRadioButton                  optMRCFormatNo = new JRadioButton();
  ButtonGroup                   groupMRCFormat = new ButtonGroup();
  JButton                       butFormatDetails = new JButton();

  private JButton               butSelectAll = new JButton();
  private JButton               butExcludeAll = new JButton();

  /**
   * Raised by loadSchemaCombo and loadTableCombo while they swap models and selections, so that
   * comboSchema_actionPerformed and comboTable_actionPerformed skip those events instead of
   * reloading data or marking the state dirty.
   */
  boolean m_ignoreSchemaComboEvent = false;
  boolean m_ignoreTableComboEvent = false;

  /**
   * The state and the description key are stored before jbInit runs, because jbInit reads both
   * while laying out the panel.
   */
  public DataSourcePanel(DataSourceState state, String stepDescriptionResourceKey)  throws Exception {
    super(state);
    try {
      m_state = state;
      m_panelDescriptionResourceKey = stepDescriptionResourceKey;
      jbInit();
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Lays out the controls top to bottom in a grid, with row counting the grid rows already used.
   * The case controls, spread table and button bar are added only when the parent wizard state is
   * a BuildActivityWizardState; other wizards show only schema and table.
   */
  private void jbInit()  throws Exception {
    // set up layout
    int row = 0;

    // Add the step description
    if (m_panelDescriptionResourceKey != null) {
      // The description is shown only when a key was given, in a word-wrapped label fixed at three
      // rows that spans all four columns.
      mlblStepDescription.setText(ResourceUtilities.getUILabel(m_panelDescriptionResourceKey));
      mlblStepDescription.setPreferredRows(3);
      mlblStepDescription.setMinimumRows(3);
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 4, 1, GridBagConstraints.BOTH);
    }

    // REQUIRED SETTINGS
    lblSchemaName.setText(ResourceUtilities.getUILabel("SCHEMA_NAME"));
    lblSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SCHEMA_NAME"));
    lblSchemaName.setLabelFor(_comboSchema);
    addComponent(lblSchemaName, COL1_LABEL, row, 0, 1, 1);

    _comboSchema.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          comboSchema_actionPerformed(e);
        }
      }
    );

    addFilledComponent(_comboSchema, COL_VALUE, row++, 1, 3, 1, GridBagConstraints.HORIZONTAL);

    lblTableName.setText(ResourceUtilities.getUILabel("TABLE_NAME"));
    lblTableName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("TABLE_NAME"));
    lblTableName.setLabelFor(_comboTable);
    addComponent(lblTableName, COL1_LABEL, row, 0, 1, 1);

    _comboTable.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          comboTable_actionPerformed(e);
        }
      }
    );

    addFilledComponent(_comboTable, COL_VALUE, row++, 1, 3, 1, GridBagConstraints.HORIZONTAL);

    ActivityBundle bundle = (ActivityBundle) BrowserUtils
        .getActivityBundleInstance();
    if (m_state.getparentWizardState() instanceof BuildActivityWizardState) {
      // CASE DATA IS A COMBINATION OF MULTIPLE TABLES
      _relatedTables.setText(DM4JResourceUtilities
          .getActivityUIString("CASE_TABLE_JOIN"));
      _relatedTables.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,
          "CASE_TABLE_JOIN"));
      _relatedTables.setSelected(false);

      // Toggling the checkbox shows and enables, or hides and disables, the wizard's related data
      // source page, so that page follows this checkbox; the cast expects the wizard behind a
      // BuildActivityWizardState to be a BuildActivityWizard.
      _relatedTables.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JCheckBox src = (JCheckBox) e.getSource();
          BuildActivityWizard wz = (BuildActivityWizard) m_state
              .getparentWizardState().getWizard();
          RelatedDataSourcePage page = wz.getRelatedDataSourcePage();
          page.setVisible(src.isSelected());
          page.setEnabled(src.isSelected());
          m_state.setState(StepStateType.DIRTY);
        }
      });

      addFilledComponent(_relatedTables, COL_VALUE, row++, 1, 3, 1, GridBagConstraints.HORIZONTAL);

    }

    if (m_state.getparentWizardState() instanceof BuildActivityWizardState) {
      // CASE ID
      DM4JResourceUtilities.configureUILabel(lblCaseId,
          "CASE_TABLE_UID", _btnCaseId, bundle);
      _btnCaseId.setText(DM4JResourceUtilities
          .getActivityUIString("CASE_TABLE_SINGLE_KEY"));
      _btnCaseId.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,
          "CASE_TABLE_SINGLE_KEY"));

      _btnAutoCaseId.setText(DM4JResourceUtilities
          .getActivityUIString("CASE_TABLE_NO_KEY"));
      _btnAutoCaseId.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle,
          "CASE_TABLE_NO_KEY"));

      // Both radio buttons share one group, so only one can be on; single key starts selected, and
      // loadCaseIdCombo selects it again on every reload.
      ButtonGroup group = new ButtonGroup();
      group.add(_btnCaseId);
      group.add(_btnAutoCaseId);
      _btnCaseId.setSelected(true);

      _btnCaseId.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _comboCaseId.setEnabled(true);
          // Only a Column selection is copied into the state; if the combo shows the placeholder
          // string, the state keeps whatever case id it already had.
          Object obj = _comboCaseId.getSelectedItem();
          if (obj instanceof Column) {
            m_state.setUniqueIdentifier((Column) obj);
          }
          m_state.setUsingUniqueIdentifier(true);
          m_state.setState(StepStateType.DIRTY);
        }
      });

      _btnAutoCaseId.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Automatic ids disable the combo and clear the case id, so neither setInputAll nor the
          // include-column handler protects any column from exclusion afterwards.
          _comboCaseId.setEnabled(false);
          m_state.setUniqueIdentifier(null);
          m_state.setUsingUniqueIdentifier(false);
          m_state.setState(StepStateType.DIRTY);
        }
      });

      _comboCaseId.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            comboCaseId_actionPerformed(e);
            m_state.setState(StepStateType.DIRTY);
          }
        }
      );

      addComponent(lblCaseId, COL1_LABEL, row, 0, 1, 1);
      addComponent(_btnCaseId, COL_VALUE, row, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

      addWeightedComponent(_comboCaseId, COL_VALUE, row++, 2, 2, 1, 17, 2, 100,
          .1);

      addFilledComponent(_btnAutoCaseId, new Insets(1, 12, 0, 0), row++, 1);

      JLabel comment = new JLabel();
      comment.setText(DM4JResourceUtilities
          .wrapInHTML(DM4JResourceUtilities.getActivityUIString("CASE_TABLE_NO_KEY_COMMENT")));

      addFilledComponent(comment, new Insets(0, 30, 10, 0), row++, 1, 3, 1,
          GridBagConstraints.HORIZONTAL);
      // END CASE ID

      // CASE ELEMENTS
      DM4JResourceUtilities.configureUILabel(lblTableTitle,
          "CASE_TABLE_SELECT_COLUMNS", spreadTable, bundle);
      addFilledComponent(lblTableTitle, COL1_LABEL, row, 0);

      // The spread table is the scroll pane's view and takes five grid rows, so row jumps by five
      // to place the button bar below it.
      spreadScroll.getViewport().add(spreadTable, null);
      addFilledComponent(spreadScroll, COL_VALUE, row, 1, 3, 5, GridBagConstraints.BOTH);
      row += 5;

      // END CASE ELEMENTS

      JPanel down_left_panel = new JPanel();
      // The bar holds the sampling link and the select and unselect buttons, right-aligned with a
      // 5 pixel gap.
      down_left_panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));

      addComponent(down_left_panel, BOTTOM_RELATED_CONTROL, row++, 1, 3, 1,
          java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE);

      HyperlinkButton sampleSettings = new HyperlinkButton();
      sampleSettings.setText(DM4JResourceUtilities
          .getActivityUIString("CASE_TABLE_SAMPLE_SETTINGS"));
      down_left_panel.add(sampleSettings);
      sampleSettings.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sampleSettings_actionPeformed();
        }
      });

      butSelectAll.setText(bundle.getStringNoMnemonic("DATA_USAGE_SELECT_ALL"));
      butSelectAll.setMnemonic(bundle.getMnemonic("DATA_USAGE_SELECT_ALL"));
      butSelectAll.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          butSelectAll_actionPerformed(event);
        }
      });
      down_left_panel.add(butSelectAll);

      butExcludeAll.setText(bundle.getStringNoMnemonic("DATA_USAGE_UNSELECT_ALL"));
      butExcludeAll.setMnemonic(bundle.getMnemonic("DATA_USAGE_UNSELECT_ALL"));
      butExcludeAll.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          butExcludeAll_actionPerformed(event);
        }
      });
      down_left_panel.add(butExcludeAll);
    }

    // Other wizards get an empty label spanning three rows and three columns in the middle area of
    // the grid.
    if (!(this.getparentWizardState() instanceof BuildActivityWizardState)) {
      addFilledComponent(new JLabel(""), MIDLABELITEMINSETS, row, 0, 3, 3, GridBagConstraints.BOTH);
    }
  }

  private void setInputAllOLD(boolean isSelected) {
    TableColumnsDataSource dataSource = m_state.getTableColumnsDataSource();
    int rows = dataSource.getRowCount();
    for (int index = 0; index < rows; ++index) {
      // nested columns are left unchanged
      if (!ActivityUtils.isNestedDataType(dataSource.getColumnAt(index)
          .getDataType())) {
        dataSource.setColumnVisible(index, isSelected);
      }
    }

    m_state.setState(StepStateType.DIRTY);
    // Refresh table;
    spreadTable.repaint();
  }

  /**
   * Sets the include flag of each grid row through the grid model: every row is set to true when
   * selecting, and every row except the one whose column name matches the case id is set to false
   * when excluding. Rows whose column has a nested data type are skipped either way. Example: with
   * columns A, B and ID and case id ID, excluding all leaves only ID included.
   */
  private void setInputAll(boolean isSelected) {
    TwoDModel selModel = spreadTable.getGrid()
        .getModel();
    TableColumnsDataSource dataSource = m_state.getTableColumnsDataSource();

    int rows = selModel.getRowCount();
    Column idcol = m_state.getUniqueIdentifier();

    for (int index = 0; index < rows; ++index) {
      // nested columns are left unchanged
      if (!ActivityUtils.isNestedDataType(dataSource.getColumnAt(index).getDataType())) {
        if (isSelected) {
          selModel.setData(TableColumnsDataSource.INCLUDE, index, isSelected ? Boolean.TRUE
              : Boolean.FALSE);
        } else {
          // the case id column always stays selected
          if (idcol != null) {
            // Comparing names rather than objects makes the match hold even when the state's case
            // id Column is a different instance from the one in the grid.
            Column col = (Column) selModel.getData(TableColumnsDataSource.NAME, index);
            if (!idcol.getName().equals(col.getName())) {
              selModel.setData(TableColumnsDataSource.INCLUDE, index, isSelected ? Boolean.TRUE
                  : Boolean.FALSE);
            }
          } else {
            selModel.setData(TableColumnsDataSource.INCLUDE, index, isSelected ? Boolean.TRUE
                : Boolean.FALSE);
          }
        }
      }
    }

    // The state is marked DIRTY and the table repainted even when no row changed, for example when
    // the table has no columns.
    m_state.setState(StepStateType.DIRTY);
    // Refresh table;
    spreadTable.repaint();
  }

  /** Assigns the columns of the selected table to the spread and sets up
   *  its painters, input handlers, sorting and column widths.
   * @throws Exception
   */
  @SuppressWarnings("unchecked")
  protected void setSpread() throws Exception {
    // Rebinds the spread to the state's current column data source; callers run this after
    // loadColumnsDataSource so the grid shows the newly loaded table.
    spreadTable.setModels2(m_state.getTableColumnsDataSource(),
        m_state.getTableColumnsDataSource().getColumnDataSource(), null);
    Grid grid = spreadTable.getGrid();
    // Column 0 is the include column: it is drawn as checkboxes and edited through
    // SelectColumnInputHandler, which can veto a change.
    grid.setColumnPainter(0, CheckPainter.getPainter());

    // Register the input handler for the check box column.
    grid.setColumnCellInputHandler(0, new SelectColumnInputHandler());

    // If we don't lock down the item manager, the header will permit
    // all kinds of things like dragging of items.
    Header columnHeader = spreadTable.getColumnHeader();
    columnHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager
        .getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);

    TableColumnsDataSource tbldata = m_state.getTableColumnsDataSource();

    // KeyHandler casts the header's item input handler to SortInputHandler, so this handler must
    // be in place before header key events arrive.
    columnHeader.setItemInputHandler(new MySortInputHandler(tbldata));

    // lets set up the comparators for this type of column.
    tbldata.setColumnComparator(0, new StringComparator(Collator
        .getInstance()));
    tbldata.setColumnComparator(1, new StringComparator(Collator
        .getInstance()));

    columnHeader.setHeaderKeyHandler(new KeyHandler());

    // Similar to a multi-spread table, we have to
    // tell the grid what to select.
    GeneralGridSelectionManager gridSelMgr = new GeneralGridSelectionManager(
        0, 2, 0);
    spreadTable.getGrid().setGridSelectionManager(gridSelMgr);

    // Set column widths.
    int[] colWidths = new int[m_state.getTableColumnsDataSource()
        .getColumnCount()];
    colWidths[0] = 10;
    colWidths[1] = 65;
    colWidths[2] = 25;
    spreadTable.setColumnWidths(colWidths, true);
  }

  protected void butSelectAll_actionPerformed(ActionEvent e) {
    setInputAll(true);
  }

  protected void butExcludeAll_actionPerformed(ActionEvent e) {
    setInputAll(false);
  }

  /**
   * Adds keyboard sorting: releasing space on a header sorts by the focused item, and standard
   * header key handling still runs for every event afterwards.
   */
  private class KeyHandler extends StandardHeaderKeyHandler {
    public void handleKeyEvent(Header header, KeyEvent event) {
      // space on a header item sorts by that column
      if (event.getID() == KeyEvent.KEY_RELEASED) {
        if (event.getKeyCode() == KeyEvent.VK_SPACE) {
          ((SortInputHandler) header.getItemInputHandler()).sort(header
              .getFocusItem());
        }
      }
      super.handleKeyEvent(header, event);
    }
  }

  /**
   * Editor for the include column that checks a toggle before it is stored; returning initialValue
   * keeps the cell as it was.
   */
  private class SelectColumnInputHandler extends BooleanInputHandler {
    public SelectColumnInputHandler() {
      super();
    }

    protected Object getNewValue(
      Grid grid,
      int row,
      int column,
      Object initialValue
    ) {
      // The base handler computes the toggled value, which is then cast to Boolean, as this is a
      // check box column.
      Object value = super.getNewValue(grid, row, column, initialValue);

      Boolean isSelected = (Boolean) value;

      // now see if we are going to exclude the unique identifier
      TableColumnsDataSource dataSource = m_state.getTableColumnsDataSource();
      Column selCol = dataSource.getColumnAt(column);
      // Columns with a nested type can't be toggled here; a warning is shown and the old value is
      // kept, matching setInputAll, which skips them.
      if (ActivityUtils.isNestedDataType(selCol.getDataType())) {
        JOptionPane.showOptionDialog(DataSourcePanel.this.getParent(),
            "Nested Columns are not supported as input data.",
            DM4JVersion.getFullBrowserName(), JOptionPane.DEFAULT_OPTION,
            JOptionPane.WARNING_MESSAGE, null, null, null);
        return initialValue;
      }

      // Unchecking the column whose name matches the case id is refused with an error dialog;
      // checking it, or toggling any other column, is allowed.
      Column uniqueIdentifier = m_state.getUniqueIdentifier();
      if (!isSelected.booleanValue() && uniqueIdentifier != null
          && selCol.getName().equals(uniqueIdentifier.getName())) {
        JOptionPane
            .showOptionDialog(
                DataSourcePanel.this.getParent(),
                "Case Id Column can not be unselected as input. ",
                DM4JVersion.getFullBrowserName(),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,
                null,
                null);

        return initialValue;
      }
      // An accepted change updates the column's visibility in the data source and marks the step
      // dirty.
      dataSource.setColumnVisible(column, isSelected.booleanValue());
      m_state.setState(StepStateType.DIRTY);

      return value;
    }
  }

  /**
   * Sort handler for the column header; its mouse-release override only forwards to the base
   * class.
   */
  private class MySortInputHandler extends SortInputHandler {
    public MySortInputHandler(SortableTwoDModel sortableTwoDModel) {
      super(sortableTwoDModel);
    }

    @Override
    public void mouseReleased(MouseEvent event,Header header,int item) {
      super.mouseReleased(event, header, item);
    }
  }


  /**
   * Reacts to schema picks made by the user. It stores the schema, then reloads the table list,
   * columns, spread and case id choices through loadTableCombo, and marks the state dirty. Picking
   * the current schema again does nothing, and any exception aborts the wizard through
   * doAbortCancel.
   */
  private void comboSchema_actionPerformed(ActionEvent e) {
    try {
      if( !m_ignoreSchemaComboEvent ) {
        JComboBox<?> cb = (JComboBox<?>) e.getSource();
        String schema = (String) cb.getSelectedItem();

        // only react when the selection actually changed
        if( !m_state.getSelectedSchemaName().equals(schema) ) {
          m_state.setSelectedSchemaName(schema);
          loadTableCombo(this);
          m_state.setState(StepStateType.DIRTY);
        }
      }
    } catch (Exception w) {
      getparentWizardState().doAbortCancel(w);
    }
  }

  /**
   * Stores the selected Column as the case id; a non-Column entry, such as the placeholder string,
   * clears it to null. This runs for every combo action, including those fired while
   * loadCaseIdCombo refills the list.
   */
  private void comboCaseId_actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof JComboBox) {
      if (_comboCaseId.getSelectedItem() instanceof Column) {
        Column col = (Column) _comboCaseId.getSelectedItem();
        m_state.setUniqueIdentifier(col);
      } else {
        m_state.setUniqueIdentifier(null);
      }
      m_state.setState(StepStateType.DIRTY);
    }
  }

  /**
   * Reacts to table picks made by the user. The case id is cleared because it names a column of
   * the previous table; then the columns are loaded, the case id combo is refilled and, for build
   * wizards, the spread is rebuilt. Picking the same table again does nothing, and exceptions
   * abort the wizard.
   */
  private void comboTable_actionPerformed(ActionEvent e) {
    try {
      if( !m_ignoreTableComboEvent ) {
        JComboBox<?> cb = (JComboBox<?>) e.getSource();
        String aTargetTable = (String) cb.getSelectedItem();
        // only react when the selection actually changed
        if( !m_state.getSelectedTableName().equals(aTargetTable) ) {
          m_state.setSelectedTableName(aTargetTable);
          m_state.setUniqueIdentifier(null);
          m_state.setState(StepStateType.DIRTY);

          // load the columns of the selected table
          m_state.loadColumnsDataSource(this);

          // load up the available columns as options for the primary key
          loadCaseIdCombo();

          if (m_state.getparentWizardState() instanceof BuildActivityWizardState) {
            setSpread();
          }
        }
      }
    } catch (Exception w) {
      getparentWizardState().doAbortCancel(w);
    }
  }

  /**
   * Schemas are loaded first because the table combo and its columns follow the state's current
   * schema and table; null is passed as the component where a schema change passes this panel.
   */
  public void init() throws Exception {
    loadSchemaCombo();
    loadTableCombo(null);

    loadDefaultValues();
  }

  /**
   * Reinitialising rebuilds every combo model and the spread from the state, so the panel shows
   * only what the state holds.
   */
  public void reinit() throws Exception {
    init();
  }

  /**
   * The selection is set on the model before it is installed and again on the combo, all under the
   * ignore flag, so the state's schema is shown without triggering a reload.
   */
  private void loadSchemaCombo() {
    m_ignoreSchemaComboEvent = true;
    _schemaModel = new DefaultComboBoxModel( m_state.getSchemaNames() );
    _schemaModel.setSelectedItem(m_state.getSelectedSchemaName());
    _comboSchema.setModel(_schemaModel);
    _comboSchema.setSelectedItem(m_state.getSelectedSchemaName());

    m_ignoreSchemaComboEvent = false;
  }

  /**
   * Shared by init and schema changes. It refills the tables, loads the selected table's columns
   * into the state, rebuilds the spread for build wizards and refills the case id combo, all while
   * table events are ignored.
   */
  private void loadTableCombo(final Component component) throws Exception {
    m_ignoreTableComboEvent = true;
    _tableModel = new DefaultComboBoxModel( m_state.getTableNames() );
    _tableModel.setSelectedItem(m_state.getSelectedTableName());
    _comboTable.setModel(_tableModel);
    _comboTable.setSelectedItem(m_state.getSelectedTableName());

    m_state.loadColumnsDataSource(component);
    if( m_state.getparentWizardState() instanceof BuildActivityWizardState ) {
      setSpread();
    }

    loadCaseIdCombo();

    m_ignoreTableComboEvent = false;
  }

  /**
   * Refills the case id choices with every column of the state's table. Without a primary key, a
   * placeholder text goes first; adding to an empty combo selects that first entry, so the combo
   * shows the placeholder and comboCaseId_actionPerformed stores null. When there is a key, the
   * key is selected instead.
   */
  private void loadCaseIdCombo() {
    // reset the choices for the unique identifier
    _comboCaseId.removeAllItems();
    TableColumnsDataSource tableData = m_state.getTableColumnsDataSource();
    Column key = tableData.getPrimaryKey();
    if (key == null) {
      _comboCaseId.addItem(DM4JResourceUtilities
          .getActivityUIString("COMMON_COMBOSELECT"));
    }

    Iterator<?> itr = tableData.getTable().getColumns().entrySet().iterator();
    while (itr.hasNext()) {
      Map.Entry<?,?> key_ = (Map.Entry<?,?>) itr.next();
      Column col = (Column) key_.getValue();
      _comboCaseId.addItem(col);
    }
    if (key != null) {
      _comboCaseId.setSelectedItem(key);
    }

    // Each reload returns to the single-key choice with the combo enabled, whatever radio button
    // was on before.
    _btnCaseId.setSelected(true);
    _comboCaseId.setEnabled(true);

  }

  private void loadDefaultValues() {
  }

  /**
   * Opens the sampling dialog seeded with the state's sampling type and size. On OK, the step is
   * marked dirty only if either value differs, and both values are then copied into the state; on
   * cancel, the state is left unchanged.
   */
  private void sampleSettings_actionPeformed() {

    DataSourceSamplingPanel stepPanel = new DataSourceSamplingPanel(m_state
        .getSamplingType(), m_state.getSamplingSize());

    DM4JSimpleDialog simpDialog = new DM4JSimpleDialog(BrowserFrame
        .getMainFrame(), stepPanel, DM4JResourceUtilities
        .getActivityUIString("CASE_TABLE_SAMPLE_SETTINGS_TITLE"),
        "dm4j_mining_activity_case_sample_settings_html");

    simpDialog.setVisible(true);

    if (simpDialog.isOk()) {
      if (m_state.getSamplingSize() != stepPanel
          .getSamplingSize()
          || m_state.getSamplingType() != stepPanel
              .getSamplingType()) {
        m_state.setState(StepStateType.DIRTY);
      }

      m_state.setSamplingSize(stepPanel.getSamplingSize());
      m_state.setSamplingType(stepPanel.getSamplingType());
    }

  }

}

/*
 * Builds a wizard step that shows a schema, a table and the table's read-only comment. When the
 * state is a MultiRecordCaseData, it also shows single or multiple record case format radio
 * buttons and a format details button. The constructor copies the selection flags from the state
 * before building the layout, because the layout depends on them. init then fills either the
 * editable combos or the fixed labels, and applies the format defaults. The combo and radio
 * handlers write each choice back into the shared state, refresh the dependent controls and, for
 * MultiRecordCaseData, clear its mapping columns.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class DataPanel extends DM4JStep
{
  DataState m_state;
  MultiRecordCaseData m_mrcState;
  String m_panelDescriptionResourceKey;
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblSchemaName = new JLabel();
  JLabel lblSchemaNameValue = new JLabel();
  JComboBox comboSchema = new JComboBox();
  DefaultComboBoxModel schemaModel;
  JLabel lblTableName = new JLabel();
  JLabel lblTableNameValue = new JLabel();
  JComboBox comboTable = new JComboBox();
  DefaultComboBoxModel tableModel;
  JLabel lblComment = new JLabel();
  JTextArea txtComment = new JTextArea();
  JScrollPane scrollComment = new JScrollPane();
  MultiLineLabel mlblFormatDescription = new MultiLineLabel();
  JRadioButton optMRCFormatYes = new JRadioButton();
  JRadioButton optMRCFormatNo = new JRadioButton();
  ButtonGroup groupMRCFormat = new ButtonGroup();
  JButton butFormatDetails = new JButton();
  JLabel lblFiller = new JLabel();
  /**
   * Read only while the layout is built, so it decides once whether combos or fixed value labels
   * are added. Changing it after construction does not rebuild the panel.
   */
  boolean m_allowDataSelection = true;
  boolean m_allowDataFormatSelection = true;
  /**
   * Set true while a combo's model is replaced in code, so the action events fired by setModel and
   * setSelectedItem are not taken as user choices. Otherwise they would write back to the state
   * and clear mapping columns.
   */
  boolean m_ignoreSchemaComboEvent = false;
  boolean m_ignoreTableComboEvent = false;

  public DataPanel(DataState state, String panelDescriptionResourceKey)
    throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      // Must run before jbInit, which reads m_allowDataSelection and m_mrcState to decide which
      // controls to add.
      setState();
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * For a MultiRecordCaseData both flags come from the state. For a plain DataState, format
   * selection defaults to true, but no format controls are built for that case anyway.
   */
  private void setState()
    throws Exception
  {
    if (m_state instanceof MultiRecordCaseData)
    {
      m_mrcState = (MultiRecordCaseData) m_state;
      m_allowDataSelection = m_mrcState.allowDataSelection();
      m_allowDataFormatSelection = m_mrcState.allowDataFormatSelection();
    }
    else
    {
      m_mrcState = null;
      m_allowDataSelection = m_state.allowDataSelection();
      m_allowDataFormatSelection = true;
    }
  }

  private void jbInit()
    throws Exception
  {
    int row = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel(m_panelDescriptionResourceKey));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // Each label is added at the current row without incrementing, and its value component uses
    // row++, so the pair shares one grid row. For example: description row 0, schema row 1, table
    // row 2, comment row 3, format controls from row 4.
    addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1, 1);
    lblSchemaName.setText(ResourceUtilities.getUILabel("SCHEMA_NAME"));
    lblSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SCHEMA_NAME"));
    lblSchemaName.setLabelFor(comboSchema);
    addComponent(lblSchemaName, COL1_LABEL, row, 0);
    if (m_allowDataSelection)
    {
      comboSchema.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            comboSchema_actionPerformed(e);
          }
        });
      addFilledComponent(comboSchema, COL_VALUE, row++, 1);
    }
    else
    {
      addFilledComponent(lblSchemaNameValue, COL_VALUE, row++, 1);
    }
    lblTableName.setText(ResourceUtilities.getUILabel("TABLE_NAME"));
    lblTableName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("TABLE_NAME"));
    lblTableName.setLabelFor(comboTable);
    addComponent(lblTableName, COL1_LABEL, row, 0);
    if (m_allowDataSelection)
    {
      comboTable.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            comboTable_actionPerformed(e);
          }
        });
      addFilledComponent(comboTable, COL_VALUE, row++, 1);
    }
    else
    {
      addFilledComponent(lblTableNameValue, COL_VALUE, row++, 1);
    }
    lblComment.setText(ResourceUtilities.getUILabel("COMMENT"));
    lblComment.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("COMMENT"));
    lblComment.setLabelFor(txtComment);
    addComponent(lblComment, COL1_LABEL, row, 0);
    txtComment.setLineWrap(true);
    txtComment.setWrapStyleWord(true);
    txtComment.setEditable(false);
    // Read-only, wrapped at word boundaries and painted with the panel background, so the comment
    // reads as text rather than an input field.
    txtComment.setBackground(getBackground());
    scrollComment.getViewport().add(txtComment, null);
    scrollComment.setPreferredSize(new Dimension(250, 60));
    addFilledComponent(scrollComment, COL_VALUE, row++, 1);
    if (m_state instanceof MultiRecordCaseData)
    {
      // Returns the next free row, so the filler below lands after the last format control.
      row = addMRCFormatControls(row);
    }
    addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, 1);
  }

  /**
   * The description and radio buttons are skipped when the state is only transactional, but the
   * details button is always added. On this call path m_state is a MultiRecordCaseData, so
   * m_mrcState has been set by setState.
   */
  private int addMRCFormatControls(int row)
  {
    if (m_mrcState == null || !m_mrcState.isOnlyTransactional())
    {
      mlblFormatDescription.setText(ResourceUtilities.getUILabel("DATA_FORMAT_DESCRIPTION"));
      mlblFormatDescription.setPreferredRows(1);
      mlblFormatDescription.setMinimumRows(1);
      addFilledComponent(mlblFormatDescription, COL1_SUBHEAD, row++, 0, 2, 1, 1);
      optMRCFormatNo.setText(ResourceUtilities.getUILabel("SINGLE_RECORD_CASE_OPTION"));
      // Both radio buttons join one ButtonGroup so only one can be selected, and both share
      // optMRCFormat_actionPerformed.
      groupMRCFormat.add(optMRCFormatNo);
      optMRCFormatNo.setMnemonic(ResourceUtilities.getUIMnemonic("SINGLE_RECORD_CASE_OPTION"));
      optMRCFormatNo.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            optMRCFormat_actionPerformed(e);
          }
        });
      addComponent(optMRCFormatNo, COL1_INDENTED1_CONTROL, row++, 0, 2, 1);
      optMRCFormatYes.setText(ResourceUtilities.getUILabel("MULTIPLE_RECORD_CASE_OPTION"));
      groupMRCFormat.add(optMRCFormatYes);
      optMRCFormatYes.setMnemonic(ResourceUtilities.getUIMnemonic("MULTIPLE_RECORD_CASE_OPTION"));
      optMRCFormatYes.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            optMRCFormat_actionPerformed(e);
          }
        });
      addComponent(optMRCFormatYes, COL1_INDENTED1_CONTROL, row++, 0, 2, 1);
    }
    butFormatDetails.setText(ResourceUtilities.getUILabel("DATA_FORMAT_DETAILS_BUTTON"));
    butFormatDetails.setMnemonic(ResourceUtilities.getUIMnemonic("DATA_FORMAT_DETAILS_BUTTON"));
    butFormatDetails.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butFormatDetails_actionPerformed(e);
        }
      });
    addComponent(butFormatDetails, COL1_INDENTED2_CONTROL, row++, 0, 2, 1);
    return row;
  }

  /**
   * Stores the chosen schema in the state, then rebuilds the table combo (which also reloads the
   * comment) and clears mapping columns. Any exception aborts the wizard through doAbortCancel.
   */
  private void comboSchema_actionPerformed(ActionEvent e)
  {
    try
    {
      if (!m_ignoreSchemaComboEvent)
      {
        JComboBox combo = (JComboBox) e.getSource();
        String selectedItem =
            (String) ((DefaultComboBoxModel) combo.getModel()).getSelectedItem();
        selectedItem = (String) combo.getSelectedItem();
        m_state.setSelectedSchemaName(selectedItem);
        loadTableCombo();
        clearMappingColumns();
      }
    }
    catch (Exception error)
    {
      getparentWizardState().doAbortCancel(error);
    }
  }

  /**
   * Only a MultiRecordCaseData keeps mapping columns, so a plain DataState is left untouched.
   */
  private void clearMappingColumns()
  {
    if (m_state instanceof MultiRecordCaseData)
    {
      m_mrcState.clearMappingColumns();
    }
  }

  /**
   * Stores the chosen table, refreshes the comment area from the state, then clears mapping
   * columns. It ignores events raised while loadTableCombo is swapping models.
   */
  private void comboTable_actionPerformed(ActionEvent e)
  {
    try
    {
      if (!m_ignoreTableComboEvent)
      {
        JComboBox combo = (JComboBox) e.getSource();
        String selectedItem =
            (String) ((DefaultComboBoxModel) combo.getModel()).getSelectedItem();
        selectedItem = (String) combo.getSelectedItem();
        m_state.setSelectedTableName(selectedItem);
        loadTableComment();
        clearMappingColumns();
      }
    }
    catch (Exception error)
    {
      getparentWizardState().doAbortCancel(error);
    }
  }

  @Override
  public void init()
    throws Exception
  {
    // Schema combo first, then table combo. loadTableCombo reloads the comment itself, so only the
    // fixed-label branch calls loadTableComment directly.
    if (m_allowDataSelection)
    {
      loadSchemaCombo();
      loadTableCombo();
    }
    else
    {
      lblTableNameValue.setText(m_state.getSelectedTableName());
      lblSchemaNameValue.setText(m_state.getSelectedSchemaName());
      loadTableComment();
    }
    loadDefaultValues();
  }

  /**
   * Reruns init in full, so the combo models and format defaults are rebuilt from the current
   * state.
   */
  @Override
  public void reinit()
    throws Exception
  {
    init();
  }

  private void loadSchemaCombo()
  {
    m_ignoreSchemaComboEvent = true;
    schemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
    // The selection is set on the new model and again on the combo after it is installed.
    // JComboBox.setSelectedItem leaves a non-editable combo unchanged when the name is not in the
    // list.
    schemaModel.setSelectedItem(m_state.getSelectedSchemaName());
    comboSchema.setModel(schemaModel);
    comboSchema.setSelectedItem(m_state.getSelectedSchemaName());
    m_ignoreSchemaComboEvent = false;
  }

  private void loadTableCombo()
  {
    m_ignoreTableComboEvent = true;
    tableModel = new DefaultComboBoxModel(m_state.getTableNames());
    tableModel.setSelectedItem(m_state.getSelectedTableName());
    comboTable.setModel(tableModel);
    comboTable.setSelectedItem(m_state.getSelectedTableName());
    // Runs inside the guarded section, so the comment follows the state's selected table even
    // though the combo's own event is ignored.
    loadTableComment();
    m_ignoreTableComboEvent = false;
  }

  private void loadTableComment()
  {
    txtComment.setText(m_state.getSelectedTableComment());
  }

  /**
   * The radio selection and the details button state come from the state. If format selection is
   * not allowed, every format control is then disabled, overriding the enable set just above.
   */
  private void loadDefaultValues()
  {
    if (m_mrcState != null)
    {
      if (m_mrcState.isMultipleRecordCaseFormat())
      {
        optMRCFormatYes.setSelected(true);
        butFormatDetails.setEnabled(true);
      }
      else
      {
        optMRCFormatNo.setSelected(true);
        butFormatDetails.setEnabled(false);
      }
      if (!m_allowDataFormatSelection)
      {
        mlblFormatDescription.setEnabled(false);
        optMRCFormatNo.setEnabled(false);
        optMRCFormatYes.setEnabled(false);
        butFormatDetails.setEnabled(false);
      }
    }
  }

  /**
   * Reads which button is now selected rather than the event source. The details button is enabled
   * only for the multiple record case format.
   */
  private void optMRCFormat_actionPerformed(ActionEvent e)
  {
    if (optMRCFormatYes.isSelected())
    {
      m_mrcState.setMultipleRecordCaseFormat(true);
      butFormatDetails.setEnabled(true);
    }
    else
    {
      m_mrcState.setMultipleRecordCaseFormat(false);
      butFormatDetails.setEnabled(false);
    }
  }

  /**
   * Opens MRCFormatDialog over the parent wizard's dialog, editing the same m_mrcState. Failures
   * abort the wizard.
   */
  private void butFormatDetails_actionPerformed(ActionEvent e)
  {
    try
    {
      new MRCFormatDialog(getparentWizardState().getDialog(), m_mrcState);
    }
    catch (Exception error)
    {
      m_state.getparentWizardState().doAbortCancel(error);
    }
  }
}

/*
 * Lets the user choose which columns act as the sequence ID, attribute name and value of
 * multiple-record case data, plus a single-metric flag, all held in a shared MultiRecordCaseData.
 * Construction lays out the grid, registers on the parent dialog, snapshots the current mapping
 * and then fills the combos from the state's column lists. Each combo change writes straight into
 * the state. The dialog's "ok" copies every selection again and shows validation results, while
 * "cancel" writes the snapshot back. Ignore flags keep the combo listeners quiet while their
 * models are being replaced.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Panel that maps columns to the fields of Multiple-Record Case data.
 *
 */

@SuppressWarnings("serial")
public class MRCFormatPanel extends GriddedPanel
{
  /**
   * Shared mapping state: combo handlers write to it as soon as a selection changes, so it differs
   * from the entry values before the user presses ok.
   */
  MultiRecordCaseData m_state;
  DM4JDialog m_parentDialog;

  /**
   * Entry snapshot filled by savePriorState and written back into m_state by restorePriorState on
   * cancel.
   */
  String m_sequenceIDMapping;
  String m_attributeNameMapping;
  String m_valueMapping;
  boolean m_bSingleMetric;

  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  MultiLineLabel mlblFormatHint = new MultiLineLabel();

  JLabel lblSequenceID = new JLabel();
  JComboBox comboSequenceID = new JComboBox();
  DefaultComboBoxModel sequenceIDModel;
  JLabel lblSequenceIDHint = new JLabel();

  JLabel lblAttribute = new JLabel();
  JComboBox comboAttribute = new JComboBox();
  DefaultComboBoxModel attributeModel;
  JLabel lblAttributeHint = new JLabel();

  JLabel lblValue = new JLabel();
  JComboBox comboValue = new JComboBox();
  DefaultComboBoxModel valueModel;
  JLabel lblValueHint = new JLabel();

  JCheckBox chkBoxSingleMetric = new JCheckBox();
  JLabel lblSingleMetric = new JLabel();

  /**
   * Each flag is true only while the matching load method swaps models, so selection events fired
   * by setModel or setSelectedItem do not overwrite the mapping being loaded.
   */
  boolean m_ignoreSequenceIDComboEvent = false;
  boolean m_ignoreAttributeComboEvent = false;
  boolean m_ignoreValueComboEvent = false;
  /**
   * When true, the sequence ID and value combos list only number columns and the attribute combo
   * only string columns. When false, all three list string and number columns.
   */
  boolean m_restrictTxnDataTypes = false;

  /**
   * Unrestricted variant: every combo offers both string and number columns.
   */
  public MRCFormatPanel(DM4JDialog parentDialog,
                        MultiRecordCaseData state) throws Exception {
    try
    {
      m_restrictTxnDataTypes = false;
      createDialog(parentDialog, state);
    }
    catch(Exception e)
    {
      throw e;
    }
  }

  public MRCFormatPanel(DM4JDialog parentDialog,
                        MultiRecordCaseData state,
                        boolean bRestrictTxnDataTypes) throws Exception {
    try
    {
      m_restrictTxnDataTypes = bRestrictTxnDataTypes;
      createDialog(parentDialog, state);
    }
    catch(Exception e)
    {
      throw e;
    }
  }

  /**
   * Both fields must be set before jbInit, because jbInit registers a listener on m_parentDialog
   * and reads m_state while loading the combos.
   */
  protected void createDialog(DM4JDialog parentDialog,
                        MultiRecordCaseData state) throws Exception {
    try
    {
      m_parentDialog = parentDialog;
      m_state = state;
      jbInit();
    }
    catch(Exception e)
    {
      throw e;
    }

  }

  //Component initialization
  private void jbInit() throws Exception  {

    // Each label and its combo share one row, and its hint goes on the next row, so row advances
    // only after the combo and after the hint.
    int row = 0;

    //set step description
    mlblStepDescription.setText( ResourceUtilities.getUILabel( "MRC_FORMAT_DESCRIPTION" ));
    mlblStepDescription.setTextWrapper( WordWrapper.getTextWrapper() );
    mlblStepDescription.setPreferredRows(9);
    mlblStepDescription.setMinimumRows(9);
    addFilledComponent(mlblStepDescription,
                    TOP_DESC,row++,0,2,1,1);


    lblSequenceID.setText(ResourceUtilities.getUILabel( "MRC_FORMAT_SEQUENCE_ID" ) );
    lblSequenceID.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic( "MRC_FORMAT_SEQUENCE_ID" ) );
    lblSequenceID.setLabelFor(comboSequenceID);
    addComponent(lblSequenceID, COL1_LABEL, row,0);

    comboSequenceID.addActionListener( new ActionListener() {
                   public void actionPerformed( ActionEvent e ) {
                     comboSequenceID_actionPerformed(e);
                   }
                 });
    addFilledComponent(comboSequenceID, COL_VALUE, row++,1);

    lblSequenceIDHint.setText(ResourceUtilities.getUILabel( "MRC_FORMAT_HINT_SEQUENCE_ID" ) );
    addComponent(lblSequenceIDHint, COL_VALUE_BOTTOM_HINT, row++,1);

    lblAttribute.setText(ResourceUtilities.getUILabel( "MRC_FORMAT_ATTRIBUTE_NAME" ) );
    lblAttribute.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic( "MRC_FORMAT_ATTRIBUTE_NAME" ) );
    lblAttribute.setLabelFor(comboAttribute);
    addComponent(lblAttribute, COL1_LABEL, row,0);

    comboAttribute.addActionListener( new ActionListener() {
                   public void actionPerformed( ActionEvent e ) {
                     comboAttribute_actionPerformed(e);
                   }
                 });
    addFilledComponent(comboAttribute, COL_VALUE, row++,1);

    lblAttributeHint.setText(ResourceUtilities.getUILabel( "MRC_FORMAT_HINT_ATTRIBUTE_NAME" ) );
    addComponent(lblAttributeHint, COL_VALUE_BOTTOM_HINT, row++,1);


    lblValue.setText(ResourceUtilities.getUILabel( "MRC_FORMAT_VALUE" ) );
    lblValue.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic( "MRC_FORMAT_VALUE" ) );
    lblValue.setLabelFor(comboValue);
    addComponent(lblValue, COL1_LABEL, row,0);

    comboValue.addActionListener( new ActionListener() {
                   public void actionPerformed( ActionEvent e ) {
                     comboValue_actionPerformed(e);
                   }
                 });
    addFilledComponent(comboValue, COL_VALUE, row++,1);

    lblValueHint.setText(ResourceUtilities.getUILabel( "MRC_FORMAT_HINT_VALUE" ) );
    addComponent(lblValueHint, COL_VALUE_BOTTOM_HINT, row++,1);

    lblSingleMetric.setText(ResourceUtilities.getUILabel( "MRC_FORMAT_SINGLE_METRIC" ) );
    lblSingleMetric.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic( "MRC_FORMAT_SINGLE_METRIC" ) );
    lblSingleMetric.setLabelFor(chkBoxSingleMetric);

    chkBoxSingleMetric.addActionListener( new ActionListener() {
                   public void actionPerformed( ActionEvent e ) {
                     chkBoxSingleMetric_actionPerformed(e);
                   }
                 });


    JPanel chkPanel = new JPanel();
    chkPanel.setLayout(new FlowLayout());
    chkPanel.add(chkBoxSingleMetric);
    chkPanel.add(lblSingleMetric);
    addComponent(chkPanel, COL1_LABEL,row++,1);

    setPreferredSize( new JComponent[]
                      {
                          comboAttribute, comboAttribute, comboValue,
                      }, 260, 20 );

    //add listeners for ok, help and cancel and
    //initialize the step
    addOKHelpCancelListeners();
    // The first snapshot is taken before the combos are loaded. loadState takes it again
    // afterwards, and since the ignore flags block writes during loading, both snapshots hold the
    // same values.
    savePriorState();
    loadState();
  }

  //load the combos
  protected void loadState() {

    loadSequenceIDCombo();
    loadAttributeCombo();
    loadValueCombo();
    loadCheckBox();
    savePriorState();
  }

  //save state on entry
  protected void savePriorState() {
    m_sequenceIDMapping = m_state.getSequenceIDMapping();
    m_attributeNameMapping = m_state.getAttributeNameMapping();
    m_valueMapping = m_state.getValueMapping();
    m_bSingleMetric = m_state.isSingleMetric();
  }

  //restore state after cancel
  protected void restorePriorState() {
    m_state.setSequenceIDMapping(m_sequenceIDMapping);
    m_state.setAttributeNameMapping(m_attributeNameMapping);
    m_state.setValueMapping(m_valueMapping);
    m_state.setSingleMetric(m_bSingleMetric);
  }

  //save user input to m_state
  protected void processUserInput() {
    m_state.setSequenceIDMapping(
      (String)comboSequenceID.getItemAt(comboSequenceID.getSelectedIndex()));
    m_state.setAttributeNameMapping(
      (String)comboAttribute.getItemAt(comboAttribute.getSelectedIndex()));
    m_state.setValueMapping(
      (String)comboValue.getItemAt(comboValue.getSelectedIndex()));
    m_state.setSingleMetric(chkBoxSingleMetric.isSelected());
  }

  //add action listeners
  protected void addOKHelpCancelListeners() {
    m_parentDialog.addActionListener( new ActionListener() {
             public void actionPerformed( ActionEvent e ) {
               m_parentDialog_actionPerformed(e);
             }
           });
  }

  //handle ok-cancel: validate input on ok, restore prior state on cancel
  protected void m_parentDialog_actionPerformed( ActionEvent event ) {
    String cmd = event.getActionCommand();
    if ("ok" == cmd) {
      Object result = null;
      try {
        processUserInput();
        // The dialog's event is cast to DM4JEvent. A plain ActionEvent would throw
        // ClassCastException, which the catch below passes to doAbortCancel.
        DialogUtilities.displayValidations( m_state.validateMultipleRecordCaseMapping(),
                                           (DM4JEvent)event,
                                            m_parentDialog);
      }
      catch(Exception e) {
        m_state.getparentWizardState().doAbortCancel(e);
      }
    }
    else if ("cancel" == cmd) {
      restorePriorState();
    }
  }

  //action handler for sequence_id select button
  protected void butSelectSequenceID_actionPerformed(ActionEvent e) {
    try {
      StringBuffer sb = new StringBuffer();
      if (sb.length()!=0) {
        m_state.setSequenceIDMapping(sb.toString());
      }
    }
    catch(Exception exc) {
      m_state.getparentWizardState().doAbortCancel(exc);
    }

  }

  //mark the data usage step, or else the settings step, as unloaded when single metric changes
  protected void chkBoxSingleMetric_actionPerformed(ActionEvent e) {
    WizardStepState wizardState = m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP);
    if (wizardState != null)
      wizardState.setState(StepStateType.UNLOADED);
    else
    {
      wizardState = m_state.getparentWizardState().getStep(StepType.SETTING_STEP);
      if (wizardState != null)
        wizardState.setState(StepStateType.UNLOADED);
    }
  }

  //action handler for combo-value =>change value mapping
  protected void comboValue_actionPerformed(ActionEvent e) {
      try
      {
        if (!m_ignoreValueComboEvent) {
          JComboBox cb = (JComboBox)e.getSource();
          String selValue = (String)((DefaultComboBoxModel)cb.getModel()).getSelectedItem();

          String newValueMapping = (String)cb.getSelectedItem();
          m_state.setValueMapping(newValueMapping);
        }
      }
      catch(Exception ex)
      {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
  }
  //action handler for combo-attribute =>change attribute mapping
  protected void comboAttribute_actionPerformed(ActionEvent e) {
    try
    {
      if (!m_ignoreAttributeComboEvent) {
        JComboBox cb = (JComboBox)e.getSource();
        String selValue = (String)((DefaultComboBoxModel)cb.getModel()).getSelectedItem();

        String newAttributeMapping =
          (String)cb.getSelectedItem();
        m_state.setAttributeNameMapping(newAttributeMapping);
      }
    }
    catch(Exception ex)
    {
      m_state.getparentWizardState().doAbortCancel(ex);
    }

  }

  //action handler for combo-sequence_id =>change sequence_id mapping
  protected void comboSequenceID_actionPerformed(ActionEvent e) {
    try
    {
      if (!m_ignoreSequenceIDComboEvent) {
        JComboBox cb = (JComboBox)e.getSource();
        String selValue = (String)((DefaultComboBoxModel)cb.getModel()).getSelectedItem();

        String newSequenceIDMapping =
          (String)cb.getSelectedItem();
        m_state.setSequenceIDMapping(newSequenceIDMapping);
      }
    }
    catch(Exception ex)
    {
      m_state.getparentWizardState().doAbortCancel(ex);
    }

  }

  //load sequence_id combo
  protected void loadSequenceIDCombo() {
    m_ignoreSequenceIDComboEvent = true;
    if (m_restrictTxnDataTypes)
      sequenceIDModel = new DefaultComboBoxModel(m_state.getColumnNamesContainingNumbers());
    else
      sequenceIDModel = new DefaultComboBoxModel(m_state.getColumnNamesContainingStringsAndNumbers());

    // Selection is applied to the model before setModel and again afterwards, so the combo shows
    // the right item whether or not setModel keeps the model's selection.
    if (m_state.getSequenceIDMapping().length()!=0)
      sequenceIDModel.setSelectedItem(m_state.getSequenceIDMapping());
    else if (sequenceIDModel.getSize()>0) {
        sequenceIDModel.setSelectedItem(sequenceIDModel.getElementAt(0));
        comboSequenceID.setEditable(false);
    }

    comboSequenceID.setModel(sequenceIDModel);

    if (m_state.getSequenceIDMapping().length()!=0)
      comboSequenceID.setSelectedItem(m_state.getSequenceIDMapping());
    else if (sequenceIDModel.getSize()>0) {
        sequenceIDModel.setSelectedItem(sequenceIDModel.getElementAt(0));
        comboSequenceID.setEditable(false);
    }
    m_ignoreSequenceIDComboEvent = false;
  }

  //load attribute combo
  protected void loadAttributeCombo() {
    m_ignoreAttributeComboEvent = true;
    if (m_restrictTxnDataTypes)
      attributeModel = new DefaultComboBoxModel(m_state.getColumnNamesContainingStrings());
    else
      attributeModel = new DefaultComboBoxModel(m_state.getColumnNamesContainingStringsAndNumbers());    if (m_state.getAttributeNameMapping().length()!=0)
      attributeModel.setSelectedItem(m_state.getAttributeNameMapping());
    else  if (attributeModel.getSize()>0) {
        attributeModel.setSelectedItem(attributeModel.getElementAt(0));
        comboAttribute.setEditable(false);
    }

    comboAttribute.setModel(attributeModel);

    if (m_state.getAttributeNameMapping().length()!=0)
      comboAttribute.setSelectedItem(m_state.getAttributeNameMapping());
    else  if (attributeModel.getSize()>0) {
        attributeModel.setSelectedItem(attributeModel.getElementAt(0));
        comboAttribute.setEditable(false);
    }

    m_ignoreAttributeComboEvent = false;
  }

  //load single metric checkbox
  protected void loadCheckBox() {
    chkBoxSingleMetric.setSelected(m_state.isSingleMetric());
  }

  //load value combo
  protected void loadValueCombo() {
    m_ignoreValueComboEvent = true;
    if (m_restrictTxnDataTypes)
      valueModel = new DefaultComboBoxModel(m_state.getColumnNamesContainingNumbers());
    else
      valueModel = new DefaultComboBoxModel(m_state.getColumnNamesContainingStringsAndNumbers());
    if (m_state.getValueMapping().length()!=0)
      valueModel.setSelectedItem(m_state.getValueMapping());
    else if (valueModel.getSize()>0) {
        if (valueModel.getSize() > 1)
          valueModel.setSelectedItem(valueModel.getElementAt(1)); //select second
        else
          valueModel.setSelectedItem(valueModel.getElementAt(0));

        comboValue.setEditable(false);
    }

    comboValue.setModel(valueModel);

    if (m_state.getValueMapping().length()!=0)
      comboValue.setSelectedItem(m_state.getValueMapping());
    else if (valueModel.getSize()>0) {
        if (valueModel.getSize() > 1)
          valueModel.setSelectedItem(valueModel.getElementAt(1)); //select second
        else
          valueModel.setSelectedItem(valueModel.getElementAt(0));

        comboValue.setEditable(false);
    }
    m_ignoreValueComboEvent = false;
  }

}

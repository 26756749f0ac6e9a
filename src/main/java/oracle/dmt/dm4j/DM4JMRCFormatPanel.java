/*
 * Edits which table column serves as the sequence ID, attribute name and value of a
 * multiple-record layout held in a DM4JMRCState. jbInit lays out three labelled combo boxes, hooks
 * the parent dialog's buttons and fills the combos from the state's column list. Each combo
 * selection is written into the state at once, so a snapshot of the mappings taken after loading
 * lets Cancel, or a failure, put the state back. OK copies all three selections into the state and
 * hands the validation errors to DialogUtilities with the event and dialog.
 */
package oracle.dmt.dm4j;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class DM4JMRCFormatPanel extends GriddedPanel
{
     DM4JDialog    m_parentDialog;
     DM4JMRCState  m_state;
     /**
      * Snapshot of the state's three mappings, filled by savePriorState and written back by
      * restorePriorState.
      */
     String     m_sequenceIDMapping;
     String     m_attributeNameMapping;
     String     m_valueMapping;
  
     GridBagLayout gridBagLayout = new GridBagLayout();
     MultiLineLabel mlblStepDescription = new MultiLineLabel();
     
     MultiLineLabel mlblFormatHint = new MultiLineLabel();

     JLabel lblSequenceID = new JLabel();
     JTextField  txtSequenceID = new JTextField();
     JComboBox comboSequenceID = new JComboBox();
     DefaultComboBoxModel sequenceIDModel;
     JLabel lblSequenceIDHint = new JLabel();

     JLabel lblAttribute = new JLabel();
     JTextField  txtAttribute = new JTextField();
     JComboBox comboAttribute = new JComboBox();
     DefaultComboBoxModel attributeModel;
     JLabel lblAttributeHint = new JLabel();

     JLabel lblValue = new JLabel();
     JTextField  txtValue = new JTextField();
     JComboBox comboValue = new JComboBox();
     DefaultComboBoxModel valueModel;
     JLabel lblValueHint = new JLabel();
     
     JLabel lblFiller = new JLabel();
     
     /**
      * While one of these flags is true, the matching combo listener does not write to the state,
      * so refilling a combo cannot overwrite a mapping.
      */
     boolean  m_ignoreSequenceIDComboEvent = false;
     boolean  m_ignoreAttributeComboEvent = false;
     boolean  m_ignoreValueComboEvent = false;

  public DM4JMRCFormatPanel(DM4JDialog parentDialog,
                         DM4JMRCState state) throws Exception
  {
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
  private void jbInit() throws Exception
  {
      int row = 0;
      
      // ............ Construct and add components ............
      mlblStepDescription.setText(ResourceUtilities.getUILabel("MRC_FORMAT_DESCRIPTION"));
      mlblStepDescription.setTextWrapper (WordWrapper.getTextWrapper ());

      mlblStepDescription.setPreferredRows (9);
      mlblStepDescription.setMinimumRows (9);
      addFilledComponent(mlblStepDescription, TOP_DESC, row++,0,2,1,GridBagConstraints.BOTH);
      
      lblSequenceID.setText(ResourceUtilities.getUILabel("MRC_FORMAT_SEQUENCE_ID"));
      lblSequenceID.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("MRC_FORMAT_SEQUENCE_ID"));
      lblSequenceID.setLabelFor(txtSequenceID);
      // Each label shares a grid row with its combo, and only the combo's row++ advances the row,
      // so the hint then gets the next row to itself.
      addComponent(lblSequenceID, COL1_LABEL, row,0);
      
      comboSequenceID.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          comboSequenceID_actionPerformed(e);
        }
      });
      addFilledComponent(comboSequenceID, COL_VALUE, row++,1);
      
      lblSequenceIDHint.setText(ResourceUtilities.getUILabel("MRC_FORMAT_HINT_SEQUENCE_ID"));
      addComponent(lblSequenceIDHint, COL_VALUE_BOTTOM_HINT, row++, 1);
      
      lblAttribute.setText(ResourceUtilities.getUILabel("MRC_FORMAT_ATTRIBUTE_NAME"));
      lblAttribute.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("MRC_FORMAT_ATTRIBUTE_NAME"));
      lblAttribute.setLabelFor(txtAttribute);
      addComponent(lblAttribute, COL1_LABEL, row,0);
      
      comboAttribute.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          comboAttribute_actionPerformed(e);
        }
      });
      addFilledComponent(comboAttribute, COL_VALUE, row++,1);
      
      lblAttributeHint.setText(ResourceUtilities.getUILabel("MRC_FORMAT_HINT_ATTRIBUTE_NAME"));
      addComponent(lblAttributeHint, COL_VALUE_BOTTOM_HINT, row++, 1);
      
      lblValue.setText(ResourceUtilities.getUILabel("MRC_FORMAT_VALUE"));
      lblValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("MRC_FORMAT_VALUE"));
      lblValue.setLabelFor(txtValue);
      addComponent(lblValue, COL1_LABEL, row,0);
      
      comboValue.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          comboValue_actionPerformed(e);
        }
      });
      addFilledComponent(comboValue, COL_VALUE, row++,1);
      
      lblValueHint.setText(ResourceUtilities.getUILabel("MRC_FORMAT_HINT_VALUE"));
      addComponent(lblValueHint, COL_VALUE_BOTTOM_HINT, row++, 1);
      
      setPreferredSize(new JComponent[] {comboAttribute,comboAttribute,comboValue}, 260, 20);
      addOKHelpCancelListeners();
      
      // A snapshot is taken before the combos are filled, and loadState takes it again once they
      // are filled.
      savePriorState();
      loadState();
  }
  
  protected void loadState()
  {
      // The combos are refilled with their listeners muted, so the state does not change here, and
      // the closing snapshot matches the state's current mappings.
      loadSequenceIDCombo();
      loadAttributeCombo();
      loadValueCombo();
      savePriorState();
  }
  
  protected void savePriorState()
  {
      m_sequenceIDMapping = m_state.getSequenceIDMapping();
      m_attributeNameMapping = m_state.getAttributeNameMapping();
      m_valueMapping = m_state.getValueMapping();
  }
  
  protected void restorePriorState()
  {
      // The state's setters ignore null and unchanged values, so only mappings that changed since
      // the snapshot are replaced; an empty snapshot value clears a mapping by swapping in an
      // empty buffer.
      m_state.setSequenceIDMapping(m_sequenceIDMapping);
      m_state.setAttributeNameMapping(m_attributeNameMapping);
      m_state.setValueMapping(m_valueMapping);
  }
  
  protected void processUserInput()
  {
      // With no selection the index is -1, DefaultComboBoxModel returns null for it, and the
      // setter keeps the old mapping; a default picked during loading reaches the state only
      // through this method.
      m_state.setSequenceIDMapping((String)comboSequenceID.getItemAt(comboSequenceID.getSelectedIndex()));
      m_state.setAttributeNameMapping((String)comboAttribute.getItemAt(comboAttribute.getSelectedIndex()));
      m_state.setValueMapping((String)comboValue.getItemAt(comboValue.getSelectedIndex()));
      
  }
  
  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        m_parentDialog_actionPerformed(evt);
      }
    });
  }
  
  protected void m_parentDialog_actionPerformed(ActionEvent evt)
  {
    String command = evt.getActionCommand();

    // Commands are compared by reference, so they match only when the dialog sends the same
    // interned strings "ok" and "cancel".
    if ("ok" == command)
    {
      Vector errors = null;
      try
      {
        processUserInput();
        // Validation reads the mappings just written; an empty Vector means no errors were found
        // or the state is not in multiple-record format.
        errors = m_state.validateMultipleRecordCaseMapping();

        // The event is cast to DM4JEvent, so the dialog must deliver events of that type.
        DialogUtilities.displayValidations(errors,
                       (DM4JEvent)evt,
                       m_parentDialog);
      }
      catch (Exception e)
      {
          // Any failure while applying or validating puts the whole snapshot back, so the state is
          // not left with only some mappings applied.
          restorePriorState();
      }
    }
    else if ("cancel" == command)
    {
        // Cancel undoes the selections that the combo listeners already wrote into the state.
        restorePriorState();
    }
  }
  
  /**
  * Value combo box event listener
  * @param evt
  */
  protected void comboValue_actionPerformed(ActionEvent evt)
  {
    try 
    {
      // This is skipped while loadValueCombo refills the combo, so only the user's choices reach
      // the state.
      if (!m_ignoreValueComboEvent) 
      {
        JComboBox source = (JComboBox)evt.getSource();
        DefaultComboBoxModel sourceModel = (DefaultComboBoxModel)source.getModel();
        String selectedObject = (String)sourceModel.getSelectedItem();
                
        selectedObject = (String)source.getSelectedItem();
        
        m_state.setValueMapping(selectedObject);
      }
    } 
    catch(Exception ex) 
    {
        // A non-String item, or a model other than DefaultComboBoxModel, makes a cast fail, and
        // then all three mappings are restored from the snapshot.
        restorePriorState();
    }
  }
  
  /**
  * attribute combo box event listener
  * @param evt
  */
  protected void comboAttribute_actionPerformed(ActionEvent evt)
  {
    try 
    {
      if (!m_ignoreAttributeComboEvent) 
      {
        JComboBox source = (JComboBox)evt.getSource();
        DefaultComboBoxModel sourceModel = (DefaultComboBoxModel)source.getModel();
        String selectedObject = (String)sourceModel.getSelectedItem();
                
        selectedObject = (String)source.getSelectedItem();
        
        m_state.setAttributeNameMapping(selectedObject);
      }
    } 
    catch(Exception ex) 
    {
        restorePriorState();
    }
  }

  /**
  * Sequence ID combo box event listener
  * @param evt
  */
  protected void comboSequenceID_actionPerformed(ActionEvent evt)
  {
    try 
    {
      if (!m_ignoreSequenceIDComboEvent) 
      {
        JComboBox source = (JComboBox)evt.getSource();
        DefaultComboBoxModel sourceModel = (DefaultComboBoxModel)source.getModel();
        String selectedObject = (String)sourceModel.getSelectedItem();
                
        selectedObject = (String)source.getSelectedItem();
        
        // A null selection leaves the mapping unchanged because the state's setter ignores null.
        m_state.setSequenceIDMapping(selectedObject);
      }
    } 
    catch(Exception ex) 
    {
        restorePriorState();
    }
  }

  protected void loadSequenceIDCombo() 
  {
    m_ignoreSequenceIDComboEvent = true;
    // A new model is built from the state's current column list on each load, so a change of table
    // shows up the next time the combo is loaded.
    sequenceIDModel = new DefaultComboBoxModel(m_state.getColumnNamesContainingNumbersAndStrings());

    // A saved mapping is selected again. An empty mapping defaults to the first column and the
    // combo is made non-editable. With columns [ID, NAME, VAL] and no mapping, ID is shown, but
    // the state stays empty until OK. With no columns nothing is selected, and validation later
    // reports the mapping as empty.
    if (m_state.getSequenceIDMapping().length() != 0)
      sequenceIDModel.setSelectedItem(m_state.getSequenceIDMapping());
    else if (sequenceIDModel.getSize() > 0) 
    {
      sequenceIDModel.setSelectedItem(sequenceIDModel.getElementAt(0));
      comboSequenceID.setEditable(false);
    }
    
    comboSequenceID.setModel(sequenceIDModel);

    // The selection is applied again after setModel, this time through the combo, with events
    // still muted.
    if (m_state.getSequenceIDMapping().length() != 0)
      comboSequenceID.setSelectedItem(m_state.getSequenceIDMapping());
    else if (sequenceIDModel.getSize() > 0) 
    {
      sequenceIDModel.setSelectedItem(sequenceIDModel.getElementAt(0));
      comboSequenceID.setEditable(false);
    }
    
    // Events are unmuted only after both passes, so only later user picks go to the state.
    m_ignoreSequenceIDComboEvent = false;
  }

  protected void loadAttributeCombo() 
  {
    m_ignoreAttributeComboEvent = true;
    attributeModel = new DefaultComboBoxModel(m_state.getColumnNamesContainingNumbersAndStrings());

    // Same rule as the sequence ID combo: the saved mapping, otherwise the first column, so with
    // no saved mappings both combos start on the same column.
    if (m_state.getAttributeNameMapping().length() != 0) 
      attributeModel.setSelectedItem(m_state.getAttributeNameMapping());
    else if (attributeModel.getSize() > 0) 
    {
      attributeModel.setSelectedItem(attributeModel.getElementAt(0));
      comboAttribute.setEditable(false);
    }
    
    comboAttribute.setModel(attributeModel);

    if (m_state.getAttributeNameMapping().length() != 0) 
      comboAttribute.setSelectedItem(m_state.getAttributeNameMapping());
    else if (attributeModel.getSize() > 0) 
    {
      attributeModel.setSelectedItem(attributeModel.getElementAt(0));
      comboAttribute.setEditable(false);
    }
    
    m_ignoreAttributeComboEvent = false;
  }

  protected void loadValueCombo() 
  {
    m_ignoreValueComboEvent = true;
    valueModel = new DefaultComboBoxModel(m_state.getColumnNamesContainingNumbersAndStrings());

    if (m_state.getValueMapping().length() != 0) 
      valueModel.setSelectedItem(m_state.getValueMapping());
    else if (valueModel.getSize() > 0) 
    {
      // The value combo prefers the second column when there are at least two, so its default
      // differs from the first column that the other combos start on; with [ID, NAME, VAL] it
      // shows NAME.
      if (valueModel.getSize() > 1)
        valueModel.setSelectedItem(valueModel.getElementAt(1));
      else
        valueModel.setSelectedItem(valueModel.getElementAt(0));
        
      comboValue.setEditable(false);
    }
    
    comboValue.setModel(valueModel);

    if (m_state.getValueMapping().length() != 0) 
      comboValue.setSelectedItem(m_state.getValueMapping());
    else if (valueModel.getSize() > 0) 
    {
      if (valueModel.getSize() > 1)
        valueModel.setSelectedItem(valueModel.getElementAt(1));
      else
        valueModel.setSelectedItem(valueModel.getElementAt(0));
        
      comboValue.setEditable(false);
    }
        
    m_ignoreValueComboEvent = false;
  }
}

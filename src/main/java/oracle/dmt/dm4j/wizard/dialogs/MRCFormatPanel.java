package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;

/*
   DESCRIPTION
   This class lets the user to select how column names are mapped
   to sequenceId, attributeName and attributeValue
*/

/**
 * Intro text
 * mlblStepDescription
 *
 * Explanation of different formats
 * mlblFormatHint
 *
 * Sequence ID section
 *   lblSequenceID, comboSequenceID, lblSequenceIDHint
 *
 * Attribute Name section
 * lblAttribute, comboAttribute, lblAttributeHint
 *
 * Attribute Value section
 * lblValue, comboValue, lblValueHint
 *
 * lblFiller
 *
 */
public class MRCFormatPanel extends JPanel
{
   private static int WIDTH  = 450;
   private static int HEIGHT = 400;

   DataState       m_dataState;
   DM4JDialog      m_parentDialog;
   /**
    * Snapshot of the three mappings taken by savePriorState; restorePriorState writes it back when
    * the user cancels.
    */
   String          m_sequenceIDMapping;
   String          m_attributeNameMapping;
   String          m_valueMapping;

   GridBagLayout   gridBagLayout   = new GridBagLayout();

   MultiLineLabel  mlblStepDescription = new MultiLineLabel();
   MultiLineLabel  mlblFormatHint = new MultiLineLabel();

   //sequence ID object
   JLabel          lblSequenceID = new JLabel();
   JTextField      txtSequenceID = new JTextField();
   JComboBox       comboSequenceID = new JComboBox();
   DefaultComboBoxModel sequenceIDModel;
   JButton         butSelectSequenceID = new JButton();
   JLabel          lblSequenceIDHint = new JLabel();

   //attribute name object
   JLabel          lblAttribute = new JLabel();
   JTextField      txtAttribute = new JTextField();
   JComboBox       comboAttribute = new JComboBox();
   DefaultComboBoxModel attributeModel;
   JButton         butSelectAttribute = new JButton();
   JLabel          lblAttributeHint = new JLabel();

   //attribute value object
   JLabel          lblValue = new JLabel();
   JTextField      txtValue = new JTextField();
   JComboBox       comboValue = new JComboBox();
   DefaultComboBoxModel valueModel;
   JButton         butSelectValue = new JButton();
   JLabel          lblValueHint = new JLabel();
   //
   JLabel          lblFiller = new JLabel();

   //work data
   //some of the combo box action events are to be ignored
   boolean         m_ignoreSequenceIDComboEvent = false;
   /**
    * While a load*Combo method repopulates its combo, the matching flag is true so the combo's own
    * action events are not written back into m_dataState.
    */
   boolean         m_ignoreAttributeComboEvent = false;
   boolean         m_ignoreValueComboEvent = false;

   //-----------------------------------------------------------------------
   ///////////////////////////////////////////////////////////////////////////
   //method MRCFormatPanel(DM4JDialog parentDialog, DataState dataState)
   ///////////////////////////////////////////////////////////////////////////
   //preconditions:
   //1.  parentDialog should not be null
   //2.  dataState should not be null
   ///////////////////////////////////////////////////////////////////////////
   //purpose:
   //initializes:
   //1.  class member variables
   //
   //postcondition:
   //1.  responds to user action on the "OK" and "Cancel" buttons
   //
   ///////////////////////////////////////////////////////////////////////////
   public MRCFormatPanel(DM4JDialog parentDialog, DataState dataState)
      throws Exception
   {
      // Fields must be set before jbInit. jbInit registers a listener on m_parentDialog and
      // loadState reads m_dataState, so a null argument throws there.
      try
      {
         m_parentDialog = parentDialog;
         m_dataState = dataState;
         jbInit();
      }
      catch(Exception e)
      {
         throw e;
      }
   }

   //-----------------------------------------------------------------------
   ///////////////////////////////////////////////////////////////////////////
   //Builds the layout and loads the current mappings
   ///////////////////////////////////////////////////////////////////////////
   private void jbInit()  throws Exception
   {
      int row;
      int column;

      //set to grid bag for layout
      this.setLayout(gridBagLayout);

      //Step Description
      int         padLeft = 0;
      int         padRight = 0;
      int topPadding = 0;
      int bottomPadding = 0;
      row = 0;
      column = 0;
      topPadding = 5;
      padLeft = 10;
      bottomPadding = 0;
      padRight = 10;
      int padTop = 0;
      int horizontalSpace = 0;

      //
      mlblStepDescription.setText(ResourceUtilities.getUILabel("MRC_FORMAT_DESCRIPTION"));
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      mlblStepDescription.setPreferredRows(4);
      mlblStepDescription.setMinimumRows(4);
      //
      mlblStepDescription.setPreferredColumns(60);
      //
      this.add(mlblStepDescription, new GridBagConstraints(column, row, 4, 1, 1.0, 0.4, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      row++;

      //Format Hint
      column = 0;
      mlblFormatHint.setText(ResourceUtilities.getUILabel("MRC_FORMAT_HINT"));
      //
      mlblFormatHint.setPreferredRows(3);
      mlblFormatHint.setMinimumRows(3);
      //
      mlblFormatHint.setPreferredColumns(60);
      //
      mlblFormatHint.setTextWrapper(WordWrapper.getTextWrapper());
      //
      this.add(mlblFormatHint, new GridBagConstraints(column, row, 3, 1, 1.0, 0.4, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      row++;

      //Sequence ID
      column = 0;
      lblSequenceID.setText(ResourceUtilities.getUILabel("MRC_FORMAT_SEQUENCE_ID"));
      lblSequenceID.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic("MRC_FORMAT_SEQUENCE_ID") );
      // setLabelFor makes the label's mnemonic move focus to the combo.
      lblSequenceID.setLabelFor(comboSequenceID);
      this.add(lblSequenceID, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      column++;
      //
      comboSequenceID.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            comboSequenceID_actionPerformed(e);
         }
      });
      // The accessible name is copied from the label, so the label text must be set before this
      // line.
      comboSequenceID.getAccessibleContext().setAccessibleName(lblSequenceID.getText());
      comboSequenceID.setToolTipText(ResourceUtilities.getUILabel("MRC_FORMAT_HINT_SEQUENCE_ID"));
      this.add(comboSequenceID, new GridBagConstraints(column, row, 1, 1, 0.50, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      row++;

      //Sequence ID Hint
      column = 1;
      lblSequenceIDHint.setText(ResourceUtilities.getUILabel("MRC_FORMAT_HINT_SEQUENCE_ID"));
      // The hint sits in column 1 under the combo with a top inset of 0, so it reads as that
      // field's caption.
      this.add(lblSequenceIDHint, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      row++;

      //Attribute Name
      column = 0;
      lblAttribute.setText(ResourceUtilities.getUILabel("MRC_FORMAT_ATTRIBUTE_NAME"));
      lblAttribute.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic("MRC_FORMAT_ATTRIBUTE_NAME") );
      lblAttribute.setLabelFor(comboAttribute);
      this.add(lblAttribute, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      column++;
      //
      comboAttribute.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            comboAttribute_actionPerformed(e);
         }
      });
      comboAttribute.getAccessibleContext().setAccessibleName(lblAttribute.getText());
      comboAttribute.setToolTipText(ResourceUtilities.getUILabel("MRC_FORMAT_HINT_ATTRIBUTE_NAME"));
      this.add(comboAttribute, new GridBagConstraints(column, row, 1, 1, 0.50, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      row++;

      //Attribute Name Hint
      column = 1;
      lblAttributeHint.setText(ResourceUtilities.getUILabel("MRC_FORMAT_HINT_ATTRIBUTE_NAME"));
      this.add(lblAttributeHint, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      row++;

      //Attribute Value
      column = 0;
      lblValue.setText(ResourceUtilities.getUILabel("MRC_FORMAT_VALUE"));
      lblValue.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic("MRC_FORMAT_VALUE") );
      lblValue.setLabelFor(comboValue);
      this.add(lblValue, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      column++;
      //
      comboValue.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            comboValue_actionPerformed(e);
         }
      });
      comboValue.getAccessibleContext().setAccessibleName(lblValue.getText());
      comboValue.setToolTipText(ResourceUtilities.getUILabel("MRC_FORMAT_HINT_VALUE"));
      this.add(comboValue, new GridBagConstraints(column, row, 1, 1, 0.50, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      row ++;

      //Attribute Value Hint
      column = 1;
      lblValueHint.setText(ResourceUtilities.getUILabel("MRC_FORMAT_HINT_VALUE"));
      this.add(lblValueHint, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      //
      column = 0;
      row ++;
      // The filler takes the remaining vertical space in the last row.
      this.add(lblFiller, new GridBagConstraints(column, row, 3, 1, 1.0, 0.8, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));

      //Fix the size of the column selection buttons
      JButton[] arrComp = new JButton[]
      {
         butSelectSequenceID, butSelectAttribute, butSelectValue
      };
      int defaultButtonWidth = 75;
      int defaultButtonHeight = 25;
      ResourceUtilities.setPreferredSize(arrComp, defaultButtonWidth, defaultButtonHeight);

      //Add listeners for ok and cancel buttons
      addOKHelpCancelListeners();

      //keep a copy of current state
      savePriorState();

      //set current state to GUI
      loadState();
   }
   //--------------------------------------------------------------------
   protected void loadState()
   {
      loadSequenceIDCombo();
      loadAttributeCombo();
      loadValueCombo();
      //
      savePriorState();
   }
   //--------------------------------------------------------------------
   protected void savePriorState()
   {
      m_sequenceIDMapping = m_dataState.getSequenceIDMapping();
      m_attributeNameMapping = m_dataState.getAttributeNameMapping();
      m_valueMapping = m_dataState.getValueMapping();
   }
   //--------------------------------------------------------------------
   protected void restorePriorState()
   {
      m_dataState.setSequenceIDMapping(m_sequenceIDMapping);
      m_dataState.setAttributeNameMapping(m_attributeNameMapping);
      m_dataState.setValueMapping(m_valueMapping);
   }
   //--------------------------------------------------------------------
   protected void processUserInput()
   {
      m_dataState.setSequenceIDMapping((String) comboSequenceID.getSelectedItem()); 
      m_dataState.setAttributeNameMapping((String) comboAttribute.getSelectedItem()); 
      m_dataState.setValueMapping((String) comboValue.getSelectedItem()); 
   }
   //--------------------------------------------------------------------
   protected void addOKHelpCancelListeners()
   {
      m_parentDialog.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            m_parentDialog_actionPerformed(e);
         }
      });
   }

   //--------------------------------------------------------------------
   protected void m_parentDialog_actionPerformed(ActionEvent e)
   {
      // On "ok" the combo selections are written and the whole multi-record mapping is validated.
      // Any exception aborts the wizard through doAbortCancel. On "cancel" the snapshot is written
      // back, undoing edits the combo listeners already made.
      String                  command = e.getActionCommand();

      if("ok" == command)
      {
         try
         {
            processUserInput();

            //Validate Multiple record case mapping
            DialogUtilities.displayValidations(m_dataState.validateMultipleRecordCaseMapping(), (DM4JEvent) e, m_parentDialog);
         }
         catch(Exception ex)
         {
            this.m_dataState.getparentWizardState().doAbortCancel(ex);
         }
      }
      else if("cancel" == command)
      {
         restorePriorState();
      }
   }

   //--------------------------------------------------------------------
   protected void butSelectSequenceID_actionPerformed(ActionEvent e)
   {
      //Launch dialog to select column name
      StringBuffer    selectedSequenceIDColumn = null;

      try
      {
         selectedSequenceIDColumn = new StringBuffer();
         // The dialog constructor shows the dialog, and the chosen column comes back in the
         // buffer. An empty buffer means nothing was chosen, so the mapping is left as it was.
         new MRCSelectColumnDialog(m_parentDialog, m_dataState, selectedSequenceIDColumn);

         //---
         if (0 != selectedSequenceIDColumn.length())
            m_dataState.setSequenceIDMapping(selectedSequenceIDColumn.toString());
      }
      catch (Exception ex)
      {
         this.m_dataState.getparentWizardState().doAbortCancel(ex);
      }
   }

   //--------------------------------------------------------------------
   protected void butSelectAttribute_actionPerformed(ActionEvent e)
   {
   }
   //--------------------------------------------------------------------
   protected void butSelectValue_actionPerformed(ActionEvent e)
   {
   }
   //--------------------------------------------------------------------
   protected void comboValue_actionPerformed(ActionEvent  e)
   {
      DefaultComboBoxModel cbm;
      String               selectedColumn;

      //ignore events generated while the combo is being loaded
      try
      {
         // Each user selection goes into m_dataState at once, before OK. Cancel relies on
         // restorePriorState to undo it.
         if (false == m_ignoreValueComboEvent)
         {
            // Get currently selected column name
            JComboBox comboSelected = (JComboBox) e.getSource();
            cbm = (DefaultComboBoxModel) comboSelected.getModel();
            // Get selected column name
            selectedColumn = (String) cbm.getSelectedItem();
            selectedColumn = (String) comboSelected.getSelectedItem();
            //---
            this.m_dataState.setValueMapping(selectedColumn);
         }
      }
      catch(Exception ex)
      {
         this.m_dataState.getparentWizardState().doAbortCancel(ex);
      }
   }

   //--------------------------------------------------------------------
   protected void comboAttribute_actionPerformed(ActionEvent  e)
   {
      DefaultComboBoxModel cbm;
      String               selectedColumn;

      //ignore events generated while the combo is being loaded
      try
      {
         if (false == m_ignoreAttributeComboEvent)
         {
            // Get currently selected column name
            JComboBox comboSelected = (JComboBox) e.getSource();
            cbm = (DefaultComboBoxModel) comboSelected.getModel();
            // Get selected column name
            selectedColumn = (String) cbm.getSelectedItem();
            selectedColumn = (String) comboSelected.getSelectedItem();
            //---
            this.m_dataState.setAttributeNameMapping(selectedColumn);
         }
      }
      catch(Exception ex)
      {
         this.m_dataState.getparentWizardState().doAbortCancel(ex);
      }
   }
   //--------------------------------------------------------------------
   protected void comboSequenceID_actionPerformed(ActionEvent  e)
   {
      DefaultComboBoxModel cbm;
      String               selectedColumn;

      //ignore events generated while the combo is being loaded
      try
      {
         if (false == m_ignoreSequenceIDComboEvent)
         {
            // Get currently selected column name
            JComboBox comboSelected = (JComboBox) e.getSource();
            cbm = (DefaultComboBoxModel) comboSelected.getModel();
            // Get selected column name
            selectedColumn = (String) cbm.getSelectedItem();
            selectedColumn = (String) comboSelected.getSelectedItem();
            //---
            this.m_dataState.setSequenceIDMapping(selectedColumn);
         }
      }
      catch(Exception ex)
      {
         this.m_dataState.getparentWizardState().doAbortCancel(ex);
      }
   }

   //--------------------------------------------------------------------
   protected void loadSequenceIDCombo()
   {
      // Set first so that replacing the model and selection below fires no mapping update; it is
      // cleared at the end.
      m_ignoreSequenceIDComboEvent = true;

      //For an old wizard state mapped to a non-numeric column,
      //keep the combo editable so the existing mapping is preserved.
      if(((WizardState) m_dataState.getparentWizardState()).isOld() == true && m_dataState.isColumnANumber(m_dataState.getSequenceIDMapping()) == false)
      {
         comboSequenceID.setEditable(true);
      }

      // Create combo box model with the candidate column names for sequence ID
      sequenceIDModel = new DefaultComboBoxModel(m_dataState.getColumnNamesContainingNumbers());

      // Set current selection.
      // Try using current column names, if one is mapped.
      if (m_dataState.getSequenceIDMapping().length() != 0)
         sequenceIDModel.setSelectedItem(m_dataState.getSequenceIDMapping());
      else
         // Else, select first item in the combo box.
      {
         // With no candidates, nothing is selected and editability is left as set above.
         if (sequenceIDModel.getSize() > 0)
         {
            sequenceIDModel.setSelectedItem(sequenceIDModel.getElementAt(0));
            comboSequenceID.setEditable(false);
         }
      }

      // Attach the model and set the selection on the combo itself.
      comboSequenceID.setModel(sequenceIDModel);
      // Set current selection.
      // Try using current column names, if one is mapped.
      if (m_dataState.getSequenceIDMapping().length() != 0)
         comboSequenceID.setSelectedItem(m_dataState.getSequenceIDMapping());
      else
         // Else, select first item in the combo box.
      {
         if (sequenceIDModel.getSize() > 0)
         {
            sequenceIDModel.setSelectedItem(sequenceIDModel.getElementAt(0));
            comboSequenceID.setEditable(false);
         }
      }

      m_ignoreSequenceIDComboEvent = false;
   }


   //--------------------------------------------------------------------
   protected void loadAttributeCombo()
   {
      m_ignoreAttributeComboEvent = true;

      //For an old wizard state mapped to a non-string column,
      //keep the combo editable so the existing mapping is preserved.
      if(((WizardState) m_dataState.getparentWizardState()).isOld() == true && m_dataState.isColumnAString(m_dataState.getAttributeNameMapping()) == false)
      {
         comboAttribute.setEditable(true);
      }
 
      // Create combo box model with the candidate column names for attribute name
      attributeModel = new DefaultComboBoxModel(m_dataState.getColumnNamesContainingStrings());

      // Set current selection.
      // Try using current column names, if one is mapped.
      if (m_dataState.getAttributeNameMapping().length() != 0)
         attributeModel.setSelectedItem(m_dataState.getAttributeNameMapping());
      else
         // Else, select first item in the combo box.
      {
         if (attributeModel.getSize() > 0)
         {
            attributeModel.setSelectedItem(attributeModel.getElementAt(0));
            comboAttribute.setEditable(false);
         }
      }

      // Attach the model and set the selection on the combo itself.
      comboAttribute.setModel(attributeModel);
      // Set current selection.
      // Try using current column names, if one is mapped.
      if (m_dataState.getAttributeNameMapping().length() != 0)
         comboAttribute.setSelectedItem(m_dataState.getAttributeNameMapping());
      else
         // Else, select first item in the combo box.
      {
         if (attributeModel.getSize() > 0)
         {
            attributeModel.setSelectedItem(attributeModel.getElementAt(0));
            comboAttribute.setEditable(false);
         }
      }

      m_ignoreAttributeComboEvent = false;
   }

   //--------------------------------------------------------------------
   protected void loadValueCombo()
   {
      // Suppresses mapping updates while the value combo is rebuilt.
      m_ignoreValueComboEvent = true;

      //For an old wizard state mapped to a non-numeric column,
      //keep the combo editable so the existing mapping is preserved.
      if(((WizardState) m_dataState.getparentWizardState()).isOld() == true && m_dataState.isColumnANumber(m_dataState.getValueMapping()) == false)
      {
         comboValue.setEditable(true);
      }
 
      // Create combo box model with the candidate column names for attribute value
      valueModel = new DefaultComboBoxModel(m_dataState.getColumnNamesContainingNumbers());

      // Set current selection.
      // Try using current column names, if one is mapped.
      if (m_dataState.getValueMapping().length() != 0)
         valueModel.setSelectedItem(m_dataState.getValueMapping());
      else
         // Else, select the second item (or the only one) in the combo box.
      {
         // With no stored mapping, the second candidate is used so the value differs from the
         // sequence ID default, which is the first. Columns [A,B,C] give sequence ID A and value
         // B; a single column [A] gives A for both.
         if (valueModel.getSize() > 0)
         {
            if (valueModel.getSize() > 1)
               valueModel.setSelectedItem(valueModel.getElementAt(1));
            else
               valueModel.setSelectedItem(valueModel.getElementAt(0));
            comboValue.setEditable(false);
         }
      }

      // Attach the model and set the selection on the combo itself.
      comboValue.setModel(valueModel);
      // Set current selection.
      // Try using current column names, if one is mapped.
      if (m_dataState.getValueMapping().length() != 0)
         comboValue.setSelectedItem(m_dataState.getValueMapping());
      else
         // Else, select the second item (or the only one) in the combo box.
      {
         if (valueModel.getSize() > 0)
         {
            if (valueModel.getSize() > 1)
               valueModel.setSelectedItem(valueModel.getElementAt(1));
            else
               valueModel.setSelectedItem(valueModel.getElementAt(0));
            comboValue.setEditable(false);
         }
      }

      m_ignoreValueComboEvent = false;
   }
}

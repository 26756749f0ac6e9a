/*
 * Shows a word-wrapped description above a single-selection column list and ties itself to the
 * hosting dialog's OK and Cancel actions. The caller's StringBuffer is kept as the result holder:
 * MRCSelectColumnDialog creates this panel, and MRCFormatPanel's sequence ID button reads that
 * buffer afterwards, applying it as the mapping only when it is non-empty. On OK the panel runs
 * the data state's multiple-record case mapping validation through DialogUtilities, and on Cancel
 * it puts back its saved buffer reference. jbInit must run during construction, since it registers
 * the dialog listener and takes the first snapshot.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;

/*
   DESCRIPTION
   This class shows a single-selection list of columns
*/

public class MRCSelectColumnPanel extends JPanel
{
   private static int WIDTH  = 450;
   private static int HEIGHT = 400;

   DataState       m_dataState;
   DM4JDialog      m_parentDialog;
   /**
    * Result holder owned by the caller, which checks its length after the dialog returns; an empty
    * buffer leaves the caller's mapping unchanged.
    */
   StringBuffer    m_selectedColumn;

   //prior state
   StringBuffer m_priorSelectedColumn;

   GridBagLayout   gridBagLayout = new GridBagLayout();

   MultiLineLabel  mlblStepDescription = new MultiLineLabel();

   //Column list
   JScrollPane     columnPane1 = new JScrollPane();
   JList columnList = new JList();
   DefaultListModel  columnModel = new DefaultListModel();

   JLabel          lblFiller = new JLabel();

   //-----------------------------------------------------------------------
   ///////////////////////////////////////////////////////////////////////////
   //method MRCSelectColumnPanel(DM4JDialog parentDialog, DataState dataState, StringBuffer selectedColumn)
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
   public MRCSelectColumnPanel(DM4JDialog parentDialog, DataState dataState, StringBuffer selectedColumn)
      throws Exception
   {

      // Any failure from jbInit reaches the dialog constructor unchanged, since both constructors
      // declare throws Exception.
      try
      {
         m_parentDialog = parentDialog;
         m_dataState = dataState;
         // Stored before jbInit because jbInit's savePriorState snapshots this reference.
         m_selectedColumn = selectedColumn;
         //
         jbInit();
      }
      catch(Exception e)
      {
         throw e;
      }

   }

   //-----------------------------------------------------------------------
   ///////////////////////////////////////////////////////////////////////////
   //Builds the layout and loads the current state
   ///////////////////////////////////////////////////////////////////////////
   private void jbInit()  throws Exception
   {
      int         row;
      int         column;

      //set to grid bag for layout
      this.setLayout(gridBagLayout);

      int padLeft = 0;
      int padRight = 0;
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
      mlblStepDescription.setText(ResourceUtilities.getUILabel("MRC_FORMAT_SELECT_COLUMN_DESCRIPTION"));
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

      //
      this.add(mlblStepDescription, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      // The description row has zero weights, so all extra width and height goes to the list row
      // below, whose weights are 1.0.
      row++;

      //Column names
      column = 0;
      //
      columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Placing the list in the viewport lets a long column list scroll instead of enlarging the
      // panel.
      columnPane1.getViewport().add(columnList, null);
      //
      this.add(columnPane1, new GridBagConstraints(column, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topPadding, padLeft, bottomPadding, padRight), horizontalSpace, padTop));
      //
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
      // Repeats the snapshot taken in jbInit; because it runs after loading, the saved reference
      // is the one in effect when the panel is shown.
      savePriorState();
   }
   //--------------------------------------------------------------------
   protected void savePriorState()
   {
      // Copies the reference, not the text: both fields then name the same StringBuffer, so Cancel
      // restores which object is held, and any text already in it stays.
      m_priorSelectedColumn = m_selectedColumn;
   }
   //--------------------------------------------------------------------
   protected void restorePriorState()
   {
      m_selectedColumn = m_priorSelectedColumn;
   }
   //--------------------------------------------------------------------
   protected void processUserInput()
   {
   }
   //--------------------------------------------------------------------
   protected void addOKHelpCancelListeners()
   {
      // Registered on the hosting dialog, so each button action the dialog fires reaches
      // m_parentDialog_actionPerformed.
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
      String                  command = e.getActionCommand();

      // Any command other than ok or cancel, such as help, matches neither branch and does nothing
      // here.
      if("ok" == command)
      {
         try
         {
            // Validation runs after processUserInput so it sees the updated data state; the event
            // is cast to DM4JEvent, and a failed cast or a validation exception goes to the
            // wizard's abort handling.
            processUserInput();

            //Validate Multiple record case mapping
            DialogUtilities.displayValidations(m_dataState.validateMultipleRecordCaseMapping(), (DM4JEvent) e, m_parentDialog);
         }
         catch(Exception ex)
         {
            // The exception is handed to doAbortCancel instead of escaping the Swing listener.
            this.m_dataState.getparentWizardState().doAbortCancel(ex);
         }
      }
      else if("cancel" == command)
      {
         restorePriorState();
      }
   }

}

/*
 * Shows the code-generation results as a warnings table plus a read-only text area with details
 * for the selected activity. The constructor fetches the data source from the parent wizard state
 * and lays out the table, label and text area in jbInit. The table is given a reference to this
 * panel. valueChanged reads the selected activity's name, updates the label, and fills the text
 * area with the descriptions of that activity's StateValidation entries from the results state's
 * exception map. When there are none it shows a success message instead. load and init only resize
 * the table columns.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Insets;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenResultsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenWarningsTableModel;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;
import oracle.dmt.dm4j.wizard.validation.StateValidation;

/**
 * CodeGenResultsDetailsPanel
 */
public class CodeGenResultsDetailsPanel extends DM4JStep
{
   private MultiLineLabel           mlblStepDescription = new MultiLineLabel();
   private CodeGenDataSource        m_dataSource;
   private CodeGenWarningsTable     m_table             =  null;
   private JScrollPane              m_tableScroller     =  new JScrollPane();
   private JLabel                   m_lblDetails;
   private JTextArea                m_edDetails;
   
  /**
   * CodeGenResultsDetailsPanel
   * 
   * @param state  results code generation step UI
   * @throws Exception
   */
   public CodeGenResultsDetailsPanel(CodeGenResultsState state) throws Exception
   {
      super(state);
      m_lblDetails   =  new JLabel();
      // Three rows by forty columns of read-only detail text.
      m_edDetails    =  new JTextArea(3, 40);
      // A failure while fetching the data source or building the layout is printed rather than
      // thrown, so the step object is still created.
      try
      {
        m_dataSource    =  ((CodeGenState)getparentWizardState()).getDataSource();
        jbInit();
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
   }

  /**
   * jbInit
   * 
   * @throws Exception
   */
   private void jbInit() throws Exception
   {
      int      index =  0;
      mlblStepDescription.setText(ResourceUtilities.getUILabel("CODE_GEN_RESULTS_WARNINGS_GENERATED"));
      // Grid rows: the description takes row 0 and the table rows 1 to 5 (height 5, hence index +=
      // 5). The details label takes row 6 and the text area row 7, each spanning 3 columns.
      addFilledComponent(mlblStepDescription, new Insets(1, 1, 19, 1), index++, 0, 3, 1, 1);
      TableSorter tableModel  =  ((CodeGenResultsState)m_state).getTableModel();
      m_table                 =  new CodeGenWarningsTable(tableModel, this);
      tableModel.setTableHeader(m_table.getTableHeader());
      m_tableScroller.getViewport().add(m_table);
      addFilledComponent(m_tableScroller, new Insets(1, 1, 1, 1), index, 0, 3, 5, 1);
      index+=5;
      m_lblDetails.setText(ResourceUtilities.getUILabel("CODE_GEN_ACTIVITY_DETAILS"));
      m_lblDetails.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CODE_GEN_ACTIVITY_DETAILS"));
      m_lblDetails.setLabelFor(m_edDetails);
      JScrollPane  scroller =  new JScrollPane();
      scroller.getViewport().add(m_edDetails);
      m_edDetails.setWrapStyleWord(true);
      m_edDetails.setEditable(false);
      addComponent(m_lblDetails, new Insets(5, 1, 1, 1), index++, 0, 1, 1, 12, 2);
      addComponent(scroller, new Insets(1, 1, 1, 1), index++, 0, 3, 3, 12, 1);
   }

  /**
   * load
   * 
   * @throws Exception
   */
   public void load() throws Exception
   {
      init();
   }
   
  /**
   * init
   * 
   */
   public void init() 
   {
      try
      {
         m_table.resizeColumns();
      }
      catch(Exception ex1)
      {
         ex1.printStackTrace();
      }
   }
   
  /**
   * valueChanged
   * @param e   list selection event
   */
   public void valueChanged(ListSelectionEvent e)
   {
      // Reads the activity name through the sorter at the view row index.
      int   row      =  m_table.getSelectedRow();
      // -1 means nothing is selected, and the label and text are then left as they were.
      if(row < 0)
         return;
      String type    =   (String)((CodeGenResultsState)m_state).
                         getTableModel().getValueAt(row,CodeGenWarningsTableModel.CG_ACTIVITY_NAME_COLUMN);
      String label   =  ResourceUtilities.getUILabel("CODE_GEN_ACTIVITY_DETAILS") +  " " + type;
      m_lblDetails.setText(label);
      HashMap map =  ((CodeGenResultsState)m_state).getExceptions();
      // Cleared first so details of a previously selected activity never remain.
      m_edDetails.setText("");
      // With no exception map, or an empty one, no activity has warnings, so the success message
      // is shown.
      if(map== null || map.isEmpty() )
      {
         m_edDetails.setText(ResourceUtilities.getUILabel("CODE_GEN_RESULTS_SUCCESFULLY_GENERATED_CODE_FOR_ACTIVITY"));
         return;
      }
      // The map is keyed by activity name; an activity with no entry or an empty list also gets
      // the success message.
      Vector v  =  (Vector)map.get(type);
      if(v== null || v.isEmpty() )
      {
         m_edDetails.setText(ResourceUtilities.getUILabel("CODE_GEN_RESULTS_SUCCESFULLY_GENERATED_CODE_FOR_ACTIVITY"));
         return;
      }
      StringBuffer s =  new StringBuffer();
      // Each StateValidation description goes on its own line: two warnings A and B give A,
      // newline, B, newline.
      for(int i=0; i < v.size(); i++)
      {
          s.append(((StateValidation)v.elementAt(i)).getDescription());
          s.append("\n");
      }
      m_edDetails.setText(s.toString());
   }
}

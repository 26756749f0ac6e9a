/*
 * Builds the scrollable body of the output data picker popup: a grid of labels paired with
 * hyperlink buttons, one per table or view. When a step is given, the buttons are the step's
 * output tables; otherwise they are the activity's input tables. After each case table come the
 * transaction tables of its columns. The outer constructors must store the step, activity and
 * frame before calling jbinit, because the inner panel reads those outer fields while it builds.
 * Clicking a button checks on a background thread whether the name is a table or a view, opens an
 * OutputDataViewerFrame on it, and disposes the popup frame.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.AbstractMiningStep;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.steps.SplitStep;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TXColumn;

/**
 * Wraps the inner grid panel in a viewport so that long transaction lists can scroll.
 */
public class OutputDataPickerPanel extends JScrollPane {
  /**
   * When null, the inner panel builds the activity layout from the activity's input data instead
   * of a step's output.
   */
  private AbstractStep m_step         = null;
  private AbstractActivity  m_activity = null;
  /**
   * Popup that owns this panel; it is disposed as soon as a table button is clicked.
   */
  private OutputDataPickerFrame m_frame;

  public OutputDataPickerPanel(AbstractActivity activity, AbstractStep step, OutputDataPickerFrame frame) {
    m_step = step;
    m_activity = activity;
    m_frame = frame;
    // jbinit runs last because the inner panel reads m_step and m_activity during construction.
    jbinit();
  }

  public OutputDataPickerPanel(AbstractStep step, OutputDataPickerFrame frame) {
    m_step = step;
    m_frame = frame;
    jbinit();
  }

  public OutputDataPickerPanel(AbstractActivity activity, OutputDataPickerFrame frame) {
    m_frame = frame;
    m_activity = activity;
    jbinit();
  }

  private void jbinit() {
    // The inner class is non-static, so it reads this panel's m_step and m_activity directly
    // rather than through copies.
    OutputDataPickerPanelInternal internal = new OutputDataPickerPanelInternal(m_frame);
    getViewport().add(internal);
  }



  /**
   * Grid of label and button rows; rows are numbered from 1 downward and each add advances the row
   * counter.
   */
  class OutputDataPickerPanelInternal extends GriddedPanel {
    /**
     * Labels go in column 1 and their hyperlink buttons in column 2 (IDX_COLUMN + 1).
     */
    private final static int IDX_COLUMN = 1;

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Field Members
    ////////////////////////////////////////////////////////////////////////////////////////////

    // Labels
    JLabel m_instructionslbl        = new JLabel();
    JLabel m_stepNamelbl            = new JLabel();
    JLabel m_stepValuelbl           = new JLabel();
    JLabel m_activityNamelbl        = new JLabel();
    JLabel m_activityValuelbl       = new JLabel();
    JLabel m_caseTableNamelbl       = new JLabel();
    JLabel m_caseTestTableNamelbl   = new JLabel();
    JLabel m_caseExplainTableNamelbl   = new JLabel();
    JLabel m_caseMappingTableNamelbl   = new JLabel();
    JLabel m_filler                 = new JLabel();

    OutputDataPickerFrame              m_frame;
    /**
     * Used to quote the schema and table names in the button text.
     */
    static final String DOUBLE_QUOTE = "\"";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public OutputDataPickerPanelInternal(OutputDataPickerFrame frame){

      // Any exception while building is printed and swallowed, so the panel can appear with only
      // the rows added before the failure.
      try {
        m_frame = frame;
        // A non-null step selects the step layout; otherwise the layout comes from the activity's
        // input data.
        if (m_step != null) {
            jbInit();
        }
        else {
            jbInitActivity();
        }

        // load the component runtime data
        runTimePanelLoad();

      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    private void jbInit() throws Exception {

        int row = 1;
        ComplexDataStructure structure = null;
        Table view = null;
        ComplexDataStructure testStructure = null;
        ComplexDataStructure mappingStructure = null;
        HyperlinkButtonDataSource caseTableButton;

        // Mining steps prefer their output usage view when one exists. In that case structure
        // stays null, so addTransactionComponents adds no transaction rows below the case row.
        if (m_step instanceof AbstractMiningStep ) {
            view = ((AbstractMiningStep)m_step).getOutputDataUsageView();
            if ( view != null )
                caseTableButton = createHyperlinkButtonDataSource(view.getSchema(), view.getName());
            else {
                structure = m_step.getOutputDataDescriptor();
                caseTableButton = createHyperlinkButtonDataSource(structure.getCaseSchema(), structure.getCaseTable());
            }
        }
        else {
            structure = m_step.getOutputDataDescriptor();
            caseTableButton = createHyperlinkButtonDataSource(structure.getCaseSchema(), structure.getCaseTable());
        }

        // Split steps show two case tables, build then test. Each is followed by its own
        // transaction rows, so the test row lands after all of the build transactions. Example:
        // build at row 1 with two transaction columns gives a header at 2, columns at 3 and 4, and
        // the test row at 5.
        if (m_step instanceof SplitStep) {

            m_caseTableNamelbl.setText(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_PICKER_BUILD_CASE"));
            addAnchoredComponent(m_caseTableNamelbl, TOPLABELITEMINSETS, row, IDX_COLUMN, GridBagConstraints.SOUTHWEST);
            addAnchoredComponent(caseTableButton, TOPVALUEITEMINSETS, row++, IDX_COLUMN + 1, GridBagConstraints.SOUTHWEST);
            m_caseTableNamelbl.setLabelFor(caseTableButton);
            row = addTransactionComponents(structure, row);

            testStructure = ((SplitStep)m_step).getTestOutputDataDescriptor();
            HyperlinkButtonDataSource caseTestTableButton = createHyperlinkButtonDataSource(testStructure.getCaseSchema(), testStructure.getCaseTable());
            m_caseTestTableNamelbl.setText(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_PICKER_TEST_CASE"));
            addAnchoredComponent(m_caseTestTableNamelbl, TOPLABELITEMINSETS, row, IDX_COLUMN, GridBagConstraints.SOUTHWEST);
            addAnchoredComponent(caseTestTableButton, TOPVALUEITEMINSETS, row++, IDX_COLUMN + 1, GridBagConstraints.SOUTHWEST);
            m_caseTestTableNamelbl.setLabelFor(caseTestTableButton);
            row = addTransactionComponents(testStructure, row);
        }
        else if (m_step instanceof ODMrTextStep) {
            m_caseTableNamelbl.setText(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_PICKER_CASE"));
            addAnchoredComponent(m_caseTableNamelbl, TOPLABELITEMINSETS, row, IDX_COLUMN, GridBagConstraints.SOUTHWEST);
            addAnchoredComponent(caseTableButton, TOPVALUEITEMINSETS, row++, IDX_COLUMN + 1, GridBagConstraints.SOUTHWEST);
            m_caseTableNamelbl.setLabelFor(caseTableButton);
            row = addTransactionComponents(structure, row);

            mappingStructure = ((ODMrTextStep)m_step).getMappingOutputDataDescriptor();
            HyperlinkButtonDataSource caseMappingTableButton = createHyperlinkButtonDataSource(mappingStructure.getCaseSchema(), mappingStructure.getCaseTable());
            m_caseMappingTableNamelbl.setText(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_PICKER_MAPPING"));
            addAnchoredComponent(m_caseMappingTableNamelbl, TOPLABELITEMINSETS, row, IDX_COLUMN, GridBagConstraints.SOUTHWEST);
            addAnchoredComponent(caseMappingTableButton, TOPVALUEITEMINSETS, row++, IDX_COLUMN + 1, GridBagConstraints.SOUTHWEST);
            m_caseMappingTableNamelbl.setLabelFor(caseMappingTableButton);
            row = addTransactionComponents(mappingStructure, row);

        }
        else {
            m_caseTableNamelbl.setText(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_PICKER_CASE"));
            addAnchoredComponent(m_caseTableNamelbl, TOPLABELITEMINSETS, row, IDX_COLUMN, GridBagConstraints.SOUTHWEST);
            addAnchoredComponent(caseTableButton, TOPVALUEITEMINSETS, row++, IDX_COLUMN + 1, GridBagConstraints.SOUTHWEST);
            m_caseTableNamelbl.setLabelFor(caseTableButton);
            row = addTransactionComponents(structure, row);
        }



        // filler label to stretch to panel bottom
        addFilledComponent(m_filler, TOPLABELITEMINSETS, row, IDX_COLUMN, 2, 2, 1);
    }

    /**
     * Activity layout: a single case row built from the activity's input data descriptor, followed
     * by that descriptor's transaction columns.
     */
    private void jbInitActivity() throws Exception {

        int row = 1;

        ComplexDataStructure structure = m_activity.getInputDataDescriptor();
        HyperlinkButtonDataSource caseTableButton = createHyperlinkButtonDataSource(structure.getCaseSchema(), structure.getCaseTable());
        m_caseTableNamelbl.setText(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_PICKER_CASE"));
        addAnchoredComponent(m_caseTableNamelbl, TOPLABELITEMINSETS, row, IDX_COLUMN, GridBagConstraints.SOUTHWEST);
        addAnchoredComponent(caseTableButton, TOPVALUEITEMINSETS, row++, IDX_COLUMN + 1, GridBagConstraints.SOUTHWEST);
        m_caseTableNamelbl.setLabelFor(caseTableButton);
        row = addTransactionComponents(structure, row);

        // filler label to stretch to panel bottom
        addFilledComponent(m_filler, TOPLABELITEMINSETS, row, IDX_COLUMN, 2, 2, 1);
    }

    /**
     * Appends a header row and then one label/button row per column in the structure's column map.
     * It returns the next free row. A null structure or an empty map adds nothing and returns row
     * unchanged; three columns starting at row 2 return 6. Every value in the map is cast to
     * TXColumn.
     */
    private int addTransactionComponents(ComplexDataStructure structure, int row) {
        if (structure != null) {
            Collection col = structure.getColumnMap().values();
            if (col.size() > 0) {
                JLabel transLbl = new JLabel();
                transLbl.setText(DM4JResourceUtilities.getActivityUIString("ACTIVITY_OUTPUT_DATA_PICKER_TRANS"));
                // The header spans both grid columns so that it sits above the indented
                // label/button pairs.
                addComponent(transLbl, TOPLABELITEMINSETS, row++, IDX_COLUMN, 2, 1);
                Iterator it = col.iterator();
                while (it.hasNext()) {
                    JLabel lbl = new JLabel();
                    TXColumn  txCol = (TXColumn)it.next();
                    lbl.setText(txCol.getUniqueName()+":");
                    addAnchoredComponent(lbl, MIDINDENTEDLABELITEMINSETS, row, IDX_COLUMN, GridBagConstraints.SOUTHWEST);

                    HyperlinkButtonDataSource txButton = createHyperlinkButtonDataSource(txCol.getTxSchemaName(), txCol.getTxTableName());

                    addAnchoredComponent(txButton, MIDVALUEITEMINSETS, row++, IDX_COLUMN + 1, GridBagConstraints.SOUTHWEST);
                    lbl.setLabelFor(txButton);
                }
            }
        }
        return row;
    }

    /**
     * Builds a button whose text is the quoted, qualified name. For schema S and table T the text
     * is "S"."T". Every button routes its clicks to selectOutputData_actionPerformed.
     */
    private  HyperlinkButtonDataSource createHyperlinkButtonDataSource(String schema, String tableName) {
        HyperlinkButtonDataSource caseTableButton = new HyperlinkButtonDataSource(schema, tableName);
        caseTableButton.setText(DOUBLE_QUOTE + schema + "\"." + DOUBLE_QUOTE + tableName + DOUBLE_QUOTE);
        caseTableButton.setActive(true);
        caseTableButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                      selectOutputData_actionPerformed(evt);
                    }
                  });
        return caseTableButton;
    }

    /**
     * Method used to load the component at runtime
     */
    private void runTimePanelLoad() throws Exception {

    }


    ////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////

    private void selectOutputData_actionPerformed(ActionEvent e) {
      // Handles a click on any table button; the clicked button itself carries the schema and
      // table to open.
      try {

        final HyperlinkButtonDataSource hyperLink = (HyperlinkButtonDataSource)e.getSource();

        // The database lookup and viewer creation run off the event thread, so the click returns
        // without waiting on the database.
        Runnable r =
            new Runnable()
            {
              public void run()
              {
                Connection conn = null;
                try
                {
                  // get a session so we can make some DB calls
                  conn = DM4JConnectionManager.getDbConnection();
                  boolean fTable = true;
                  // isTable answers whether the name is a table; negating it gives the view flag,
                  // so the button is marked as a view whenever the name is not a table.
                  fTable = DatabaseMetadata.isTable(conn,hyperLink.getSchemaName(),hyperLink.getTableName());
                  fTable = !fTable;
                  hyperLink.setIsView(fTable);
                  // The viewer receives both the activity and the step; in the activity layout the
                  // step is null, and in the step-only constructor path the activity is null.
                  OutputDataViewerFrame outFrame = new OutputDataViewerFrame(hyperLink, m_activity, m_step);
                }
                catch (Exception ex)
                {
                  ex.printStackTrace();
                }
                finally
                {
                  // The connection is closed in finally, so it is released whether the lookup
                  // succeeded or threw.
                  try
                  {

                      conn.close();
      
                  }
                  catch (Exception ex)
                  {
                    ex.printStackTrace();
                  }
                }
              }
            };

        final Runnable rr = r;
        Thread t = new Thread(rr);
        // The worker runs at normal priority regardless of the priority of the thread handling the
        // click.
        t.setPriority(Thread.NORM_PRIORITY);
        t.start();

        // The popup is closed right after the worker starts, without waiting for the viewer.
        // OutputDataPickerFrame.focusLost does not dispose when focus moves to a
        // HyperlinkButtonDataSource, which lets the click reach here; this call is what closes the
        // popup.
        m_frame.dispose();

      } catch (Exception ex) {
    	ex.printStackTrace();
      }
    }


  }





}

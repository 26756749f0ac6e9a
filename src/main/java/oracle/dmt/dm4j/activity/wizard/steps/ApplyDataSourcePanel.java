package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.state.ApplyDataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.ChooseBuildActivityState;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

/**
 * Panel for picking apply data: one row for each table of the chosen build activity, each paired
 * with an empty logical table.
 */
public class ApplyDataSourcePanel extends DM4JStep
{

    //vars
    private ApplyDataSourceState m_state;

    private String   m_panelDescriptionResourceKey;
    
    //UI components
    private JLabel lblStepDescription = new JLabel();
    private ApplySourceTable _table;
    private ApplySourceTableModel                 _model;
    private JScrollPane                                   _tableScroller     = new JScrollPane();
       
    /**
     * Constructor
     * @param stepState ApplyDataSourceState
     * @param panelDescriptionResourceKey resource key of the panel description
     */
    public ApplyDataSourcePanel(ApplyDataSourceState stepState, 
                                String panelDescriptionResourceKey)
    throws Exception
    {
        // The super call must come first, so the rethrow below can only cover field setup and
        // jbInit.
        super(stepState);
        try
        {
            //set vars
            m_state = stepState;
            // The key must be set before jbInit(), which resolves it into the description label.
            m_panelDescriptionResourceKey = panelDescriptionResourceKey;
            //build panel
            jbInit();
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    //==================================
    // UI - Creation and Initialization
    //==================================
    
    /**
     * Create and initialize components
     * @throws Exception
     */
    private void jbInit()
    throws Exception
    {
        int row = 0;
        // This model is only a placeholder until loadDefaultValues swaps in a fresh model and
        // sorter. The state must point at whichever model is current.
        this._model = new ApplySourceTableModel();
        TableSorter _sorter = new TableSorter(this._model);
         this._table = new ApplySourceTable(_sorter, this);
                 // Lets header clicks sort the rows through the sorter, which wraps the model.
                 _sorter.setTableHeader(this._table.getTableHeader());
        //initialize the table data source

        m_state.setDataSource(this._model);
        
        //build a panel description
        String description = 
            DM4JResourceUtilities.getActivityUIString(this.m_panelDescriptionResourceKey);
        //wrapt the description in HTML       
        String wrappedDesc = DM4JResourceUtilities.wrapInHTML(description);
        this.lblStepDescription.setText(wrappedDesc);
        
        
        // The description takes row 0, and the table scroller takes row 1 below it.
        addFilledComponent(this.lblStepDescription, TOP_DESC, row++, 0, 2, 1, GridBagConstraints.BOTH);

        this._tableScroller.getViewport().add(this._table);
         
        addFilledComponent(this._tableScroller, new Insets(1, 1, 1, 1), row++, 1, 2, 20, GridBagConstraints.BOTH);
        
        
    }
    /**
     * Load panel data from wizard state.
     * @throws Exception
     */
    public void init()
    throws Exception
    {
        this.loadDefaultValues();     
    }
    
    /**
     * Clear panel data and load default values.
     * @throws Exception
     */
    public void reinit()
    throws Exception
    {
        this.init(); 
    }

    /**
     * Rebuilds the model on every init or reinit, so a changed build activity never leaves rows
     * behind from earlier tables.
     */
    private void loadDefaultValues()
    {
        WizardState _wizardState = this.getparentWizardState();
        //reset the model to clear any exiting tables
        _model = new ApplySourceTableModel();
        TableSorter _sorter2 = new TableSorter(this._model);
        // The table must get a new sorter built around the new model. Keeping the old sorter would
        // leave the table showing the discarded model.
        _table.setModel(_sorter2);
        _sorter2.setTableHeader(_table.getTableHeader());
        m_state.setDataSource(_model);
        // Assumes the activity step was registered with a ChooseBuildActivityState that already
        // holds a build activity. Otherwise the cast or getBuildActivity() call fails.
        ChooseBuildActivityState _chooseBuildActivityState = (ChooseBuildActivityState) _wizardState.getStep(ActivityStepType.ACTIVITY_STEP);
        //get the build activity from state
        AbstractActivity _buildActivity = _chooseBuildActivityState.getBuildActivity();
        // If the build activity has no tables, the model stays empty.
        Vector _tableDescriptors = new Vector();

        for (Iterator i = _buildActivity.getTables().iterator(); i.hasNext(); ) {
            Table _physicalTable = (Table)i.next();
            //now lets try to put an empty Logical Table in to start with
            Table _logicaltable = new Table(_physicalTable, false);
            _tableDescriptors.add(new RelatedApplyTableDescriptor(_physicalTable, _logicaltable));
            
        }
        // The data source is set again after the rows are added, so the state holds the model as
        // filled.
        this._model.addTables(_tableDescriptors);
        m_state.setDataSource(_model);

    }
    /**
     * Returns the state of this page.
     *
     * @return ApplyDataSourceState
     */
    public ApplyDataSourceState getPageState()
    {
        return this.m_state;
    }   

}

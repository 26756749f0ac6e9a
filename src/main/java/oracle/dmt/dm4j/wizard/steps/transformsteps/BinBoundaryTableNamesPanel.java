/*
 * Lets the user name the two tables that will hold numeric and categoric bin boundaries, and
 * stores those names on the discretization data sources. initModel creates the two text fields and
 * labels and fetches both data sources from the data usage step's state. jbInit then lays out the
 * panel, wires the OK/Help/Cancel listeners and calls loadState, which fills each field with the
 * stored name or a generated one. jbInit and loadState dereference the fields and models that
 * initModel sets, so initModel has to run first. On OK both names are validated together, and they
 * are written back only if the validation dialog lets the user continue.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class BinBoundaryTableNamesPanel extends TransformsTableNamesPanel {

    /**
     * Numeric bin boundary table name: it is loaded into txtNumericBins and later replaced by the
     * field text once OK passes validation.
     */
    private String m_numBBTable;

    /**
     * Categoric counterpart of m_numBBTable, tied to txtCatgoricBins.
     */
    private String m_catBBTable;

    /**
     * Data source that loadState reads the numeric name from and that OK writes it back to.
     */
    private DiscretizeDataSource m_NumModel;
    
    private CategoricDiscretizeDataSource m_CatModel;

    private JTextField txtNumericBins;

    private JLabel lblNumericBins;

    private JTextField txtCatgoricBins;

    private JLabel lblCatgoricBins;
    
    public BinBoundaryTableNamesPanel(DM4JDialog parentDialog, FinishState state)
        throws Exception {
        super(parentDialog, state);
    }

    public void initModel() {
        txtNumericBins = new UpperCaseField(30); 
        lblNumericBins = new JLabel();   
        txtCatgoricBins = new UpperCaseField(30);
        lblCatgoricBins = new JLabel();
        // The cast assumes the data usage step of the parent wizard is a
        // DiscretizationDataUsageState; any other state type throws ClassCastException here.
        DiscretizationDataUsageState DU_state = (DiscretizationDataUsageState)m_state.getparentWizardState().getStep(StepType.DATA_USAGE_STEP);
        m_NumModel=DU_state.getNumericModel();
        m_CatModel=DU_state.getCategoricModel();
    }
    
    protected void jbInit() throws Exception {
        this.setLayout(gridBagLayout);
        int row = 0;
        int col = 0;
        int rowSpan = 1;
        int colSpan = 1;
        int w_compWeight = 0;
        int h_compWeight = 0;
        int topInset = 5;
        int leftInset = 10;
        int btmInset = 0;
        int rightInset = 10;
        int padx = 0;
        int pady = 0;
        int sink = 10;
        // Preferred width in columns for the wrapped description label.
        int columnSize= 60;
        int startCol=0;

        mlblStepDescription.setText(ResourceUtilities.getUILabel("OBJECT_NAME_SETTINGS_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(columnSize);
        
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());       

        // The description spans grid columns 0 and 1 with weightx 1.0, so it takes extra
        // horizontal space and wraps within it.
        add(mlblStepDescription, 
            new GridBagConstraints(startCol, row, 2, colSpan, 1.0, w_compWeight, 
                                   GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                   new Insets(topInset, leftInset, btmInset, rightInset),
                                   padx, pady));
        row++;
        col = 0;
        
        
        //numeric bb name
        lblNumericBins.setText(ResourceUtilities.getUILabel("TRANSFORM_TABLES_NUMERIC_BIN_BOUND")); // NOTRANS
        lblNumericBins.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("TRANSFORM_TABLES_NUMERIC_BIN_BOUND")); // NOTRANS
        lblNumericBins.setLabelFor(txtNumericBins);
        // The label sits in column 0. Its top inset is topInset + sink = 5 + 10 = 15 pixels, which
        // puts a larger gap above each name row than above the description.
        add(lblNumericBins,new GridBagConstraints(col, row, colSpan, rowSpan, w_compWeight,h_compWeight,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(topInset+sink, leftInset, btmInset, rightInset),padx, pady));
        
        col++;
        // The field starts at column 1 and spans colSpan * 2 = 2 columns.
        add(txtNumericBins,new GridBagConstraints(col, row, colSpan * 2, rowSpan, 0.0,h_compWeight,GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,new Insets(topInset+sink, leftInset, btmInset, rightInset),padx, pady));
        row++;
        col = 0;
        
        
        //categoric bb name
        lblCatgoricBins.setText(ResourceUtilities.getUILabel("TRANSFORM_TABLES_CATEGORIC_BIN_BOUND")); // NOTRANS
        lblCatgoricBins.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("TRANSFORM_TABLES_CATEGORIC_BIN_BOUND")); // NOTRANS
        lblCatgoricBins.setLabelFor(txtCatgoricBins);
        add(lblCatgoricBins,new GridBagConstraints(col, row, colSpan, rowSpan, w_compWeight,h_compWeight,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(topInset+sink, leftInset, btmInset, rightInset),padx, pady));
        
        col++;
        add(txtCatgoricBins,new GridBagConstraints(col, row, colSpan * 2, rowSpan, 0.0,h_compWeight,GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,new Insets(topInset+sink, leftInset, btmInset, rightInset),padx, pady));
        
        col=0;
        row++;
        // The filler on row 3 has weightx and weighty of 1.0, so it absorbs leftover space and
        // keeps the rows above it packed at the top.
        add(lblFiller,new GridBagConstraints(col, row, colSpan*2, rowSpan, 1.0, 1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(topInset, leftInset, btmInset,rightInset),padx, pady));        
                
        //add button listeners
        addOKHelpCancelListeners();

        //load state parameters
        loadState();
    }

    /**
     * Only a null stored name triggers generation. An empty string is shown as it is. Generated
     * names use the prefix DM4J$N for numeric and DM4J$C for categoric, and the parent wizard's
     * connection is passed to createUniqueTableName.
     */
    protected void loadState() throws Exception {
        Connection conn = m_state.getparentWizardState().getConnection();         
            m_numBBTable = m_NumModel.getNumericBinBoundatyTableName();
            if(m_numBBTable==null)
              m_numBBTable = ValidationUtil.createUniqueTableName("DM4J$N", conn, "");
            txtNumericBins.setText(m_numBBTable);
            m_catBBTable=m_CatModel.getCategoricBinBoundatyTableName();
            if(m_catBBTable==null)
              m_catBBTable=ValidationUtil.createUniqueTableName("DM4J$C", conn, "");
            txtCatgoricBins.setText(m_catBBTable);
    }

    protected void m_parentDialog_actionPerformed(ActionEvent e) {

        // Only the "ok" command is handled here. Any other action leaves the fields and data
        // sources untouched.
        if ("ok" == e.getActionCommand()) {

            Vector dm4jEvents = new Vector();
            try {

                // Process user input and gather all validation messages

                processUserInput(dm4jEvents);


                // Display any error or information messages
                // If the user clicks "ok" we can continue with storing the user input
                if (true == DialogUtilities.displayValidations(dm4jEvents, (DM4JEvent)e, m_parentDialog)) {                
                    // The names are re-read from the fields only when displayValidations returns
                    // true. Otherwise the data sources keep their previous names.
                    m_numBBTable=txtNumericBins.getText();
                    m_catBBTable=txtCatgoricBins.getText();
                    
                    m_NumModel.setNumericBinBoundatyTableName(m_numBBTable);
                    m_CatModel.setCategoricBinBoundatyTableName(m_catBBTable);
                }
            } catch (Exception ee) {
                // An exception from validation or from storing the names goes to the wizard's
                // doAbortCancel instead of propagating.
                m_state.getparentWizardState().doAbortCancel(ee);
            }
        }        
    }

    /**
     * Both fields add to the same vector, so problems with either name are reported in one
     * display.
     */
    protected void processUserInput(Vector dm4jEvents) throws Exception {
        validateTableName(txtNumericBins.getText(),dm4jEvents);
        validateTableName(txtCatgoricBins.getText(),dm4jEvents);
    }   
   
}

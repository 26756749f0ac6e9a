/*
 * Lets the user view and edit the name of the normalization table. initModel creates the text
 * field and its label and takes the NormalizeDataSource from the wizard's settings step. jbInit
 * lays out a description, a label and field row, and a filler, then calls loadState, which fills
 * the field from the data source using the wizard's database connection. jbInit and loadState use
 * the objects initModel creates, so initModel has to run first. When OK is pressed, the typed name
 * is validated, and it is written back to the data source only if validation passes.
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
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class NormalizeTableNamesPanel
    extends TransformsTableNamesPanel 
{
    /**
     * Created in initModel, not where the field is declared, so jbInit and loadState fail if
     * initModel has not run first.
     */
    private JTextField m_txtNormalization;
    private JLabel     m_lblNormalization;

    /**
     * Holds the last table name read from or committed to the data source. On OK it is overwritten
     * with the field text only when validation passes.
     */
    protected String               m_normTable;
    /**
     * Shared with the settings step, so a name committed here is also seen by that step's state.
     */
    protected NormalizeDataSource  m_model;

    /**
     * Creates a new NormalizeTableNamesPanel object
     * 
     * @param dialog dialog
     * @param state state
     * @throws Exception exception
     */
    public NormalizeTableNamesPanel(final DM4JDialog dialog, 
                                 final FinishState state) 
        throws Exception
    {
        super(dialog, 
              state);
    }

    /**
     * Init 
     */
    public void initModel()
    {
        m_txtNormalization = new UpperCaseField(30);
        m_lblNormalization = new JLabel();
        // Casts the SETTING_STEP state to NormalizeSettingsState, so the parent wizard must have
        // registered a step of that type under that key.
        m_model = ((NormalizeSettingsState)m_state.getparentWizardState().getStep(StepType.SETTING_STEP)).getModel();        
    }
    /**
     * Creates and initializes GUI components for this panel.
     * @throws Exception
     */
    protected void jbInit() throws Exception
    {
        // gridBagLayout is inherited and used for every add call below.
        this.setLayout(gridBagLayout);

        // sRow is the current grid row and gRow is the row given to each constraint. The
        // description uses row 0, the name row uses row 1 and the filler uses row 2.
        int     sRow = 0;
        int     gRow = sRow;
        int     gCol = 0;
        // Starts at 0, which is GridBagConstraints.NONE, and is set to HORIZONTAL before the name
        // row.
        int     gFill = 0;
      
        int     top = 5;
        int     left = 10;
        int     bottom = 0;
        int     right = 10;
        int     padX = 0;
        int     padY = 0;

        // Added to the top inset of the name row, giving it a 15 pixel top gap (5 + 10) against 5
        // for the other rows.
        int     labelInset = 10; 
      
        int     cols = 60;
        int     rows;
        // Holds WEST, so the label and the field stay on the left edge of their cells.
        int     gAnchorRight = GridBagConstraints.WEST;

        // Description label
        mlblStepDescription.setText(ResourceUtilities.getUILabel("OBJECT_NAME_SETTINGS_DESCRIPTION"));
        // Two wrapped rows, together with the 60 preferred columns set below, set the preferred
        // size of the description.
        rows = 2;
 
        mlblStepDescription.setPreferredRows(rows);
        mlblStepDescription.setMinimumRows(rows);
        mlblStepDescription.setPreferredColumns(cols);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      
        gRow = sRow;
        gCol = 0;
        // The description spans two columns and has horizontal weight 1.0, so it takes all the
        // spare width.
        this.add(mlblStepDescription, 
                 new GridBagConstraints(gCol, 
                                        gRow, 
                                        2, 
                                        1, 
                                        1.0, 
                                        0.0,
                                        GridBagConstraints.WEST, 
                                        GridBagConstraints.BOTH, 
                                        new Insets(top, 
                                                   left, 
                                                   bottom, 
                                                   right), 
                                        padX, 
                                        padY));

        sRow++;
        gRow = sRow;

        // Normalization table name
        gCol = 0;
        gFill = GridBagConstraints.HORIZONTAL;
        
        m_lblNormalization.setText(ResourceUtilities.getUILabel("TRANSFORM_TABLES_NORMALIZATION"));
        m_lblNormalization.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("TRANSFORM_TABLES_NORMALIZATION"));
        // Links the label's mnemonic to the text field, so pressing the mnemonic moves focus to
        // the field.
        m_lblNormalization.setLabelFor(m_txtNormalization);

        this.add(m_lblNormalization, 
                 new GridBagConstraints(gCol, 
                                        gRow, 
                                        1, 
                                        1, 
                                        0.0, 
                                        0.0,
                                        gAnchorRight, 
                                        gFill, 
                                        new Insets(top + labelInset, 
                                                   left, 
                                                   bottom, 
                                                   right), 
                                        padX, 
                                        padY));
      
        gCol++;
        gFill = GridBagConstraints.HORIZONTAL;
      
        // The field starts at column 1 and spans two columns, with horizontal fill but no weight.
        this.add(m_txtNormalization, 
                 new GridBagConstraints(gCol, 
                                        gRow, 
                                        2, 
                                        1, 
                                        0.0, 
                                        0.0,
                                        gAnchorRight, 
                                        gFill, 
                                        new Insets(top + labelInset, 
                                                   left, 
                                                   bottom, 
                                                   right), 
                                        padX, 
                                        padY));
      
        gCol = 0;
        sRow++;
        gRow = sRow;
      
        // The filler has weights of 1.0 in both directions, so it takes the leftover space and
        // keeps the rows above pinned to the top of the panel.
        this.add(this.lblFiller, 
                 new GridBagConstraints(gCol, 
                                        gRow, 
                                        2,
                                        1, 
                                        1.0, 
                                        1.0, 
                                        GridBagConstraints.WEST, 
                                        GridBagConstraints.BOTH, 
                                        new Insets(top, 
                                                   left, 
                                                   bottom, 
                                                   right), 
                                        padX, 
                                        padY));
        
        addOKHelpCancelListeners();

        // Runs only after the field has been added, and any exception from the data source
        // propagates out of jbInit.
        loadState();
    }
    
    /**
     * Load state from data source
     * 
     * @throws Exception exception
     */
    protected void loadState() 
        throws Exception
    {
        Connection conn = m_state.getparentWizardState().getConnection();
        
        // The name comes from the data source through the connection, so it reflects what the data
        // source reports and not an earlier value of m_normTable.
        m_normTable = m_model.getNormalizationTableName(conn);
      
        m_txtNormalization.setText(m_normTable);
    }

    /**
     * Generic ActionListener processing
     *
     * param e ActionEvent
     */
    protected void m_parentDialog_actionPerformed(final ActionEvent e)
    {
        // Only the "ok" command is handled, and every other action from the parent dialog is
        // ignored here.
        if("ok" == e.getActionCommand())
        {
            // Collects validation messages, and an empty vector means the input passed.
            Vector msgs = new Vector(); 

            try
            {
                processUserInput(msgs);
                
                // The name is committed only when displayValidations returns true. Otherwise the
                // data source keeps its previous name.
                if(true == DialogUtilities.displayValidations(msgs, 
                                                              (DM4JEvent)e, 
                                                              m_parentDialog))
                {
                    m_normTable = m_txtNormalization.getText();
                    m_model.setNormalizationTableName(m_normTable);
                }        
            }
            catch(Exception ex)
            {
                // An exception from validation or from the commit aborts the whole wizard and is
                // not shown as a validation message.
                m_state.getparentWizardState().doAbortCancel(ex);
            }
        
        }
    }

    /**
     * Update model from panel input
     *
     * @param msgs validation messages
     * @throws Exception exceptions
     */
    protected void processUserInput(final Vector msgs) 
        throws Exception
    {
        // The inherited check adds any problems with the entered name to msgs and leaves the data
        // source unchanged.
        validateTableName(m_txtNormalization.getText(), msgs);
    }
}

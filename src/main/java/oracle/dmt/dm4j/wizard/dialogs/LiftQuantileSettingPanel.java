/*
 * A Swing panel that lets the user view and edit the number of lift quantiles held in a
 * ClassificationTestMetricsOptionsState, hosted inside a DM4JDialog. Construction lays out the
 * controls, registers a listener on the parent dialog, snapshots the state's current quantile
 * count and copies that count into the number field. When the dialog fires "ok", the field value
 * is written into the state, validated, and any messages are shown. When it fires "cancel", the
 * snapshot is written back, undoing any change made through the Restore button.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestMetricsOptionsState;

public class LiftQuantileSettingPanel extends JPanel {
    ClassificationTestMetricsOptionsState m_state;
    DM4JDialog m_parentDialog;
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    JButton butRestore = new JButton();
    JLabel lblNumberOfQuantilesHint1 = new JLabel();
    DM4JNumberTextField txtNumberOfQuantiles = new DM4JNumberTextField();
    JLabel lblNumberOfQuantiles = new JLabel();
    JLabel lblFiller = new JLabel();
    /**
     * Snapshot of the state's quantile count, taken when the panel loads. Cancel writes it back,
     * so it must be taken before any Restore click can alter the state.
     */
    Integer priorNumberOfQuantiles;
    
    public LiftQuantileSettingPanel(DM4JDialog parentDialog, ClassificationTestMetricsOptionsState state) throws Exception {
        super();
        try
        {
            m_parentDialog = parentDialog;
            m_state = state;
            jbInit();
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }
    
    /**
     * Lays out the panel with GridBagLayout, one row per group. The rows are a two-column
     * description, the Restore button, a label beside the number field, a hint under the field,
     * and a filler. The filler takes all extra space (weights 1.0 and 1.0), so the other rows stay
     * packed at the top.
     */
    private void jbInit() throws Exception {
        setLayout(gridBagLayout);
        int gridBagRow = 0;
        int gridBagCol = 0;
        int insetTop = 5;
        int insetLeft = 10;
        int insetBot = 0;
        int insetRight = 10;
        int ipadX = 0;
        int ipadY = 0;
        int wInset = 10;
        // This padding is added to the top inset of the data rows. They get 15 pixels above them
        // (5 + 10), while the description gets 5.
        int dataRowsPadding = wInset;

        // Step Description Text
        int DESC_WIDTH = 60;
        int width = DESC_WIDTH;
        gridBagCol = 0;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(width);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        this.add(mlblStepDescription,new GridBagConstraints(gridBagCol, gridBagRow, 2, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                               new Insets(insetTop, insetLeft, insetBot, insetRight), ipadX, ipadY));
        gridBagRow++;
        // Restore
        butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
        butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
        butRestore.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e)
            {butRestore_actionPerformed(e);}});
        this.add(butRestore,new GridBagConstraints(gridBagCol, gridBagRow, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                                               new Insets(insetTop + dataRowsPadding, insetLeft, insetBot, insetRight), ipadX, ipadY));
        gridBagRow++;
        // Number of Quantiles
        gridBagCol = 0;
        lblNumberOfQuantiles.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE"));
        lblNumberOfQuantiles.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE"));
        lblNumberOfQuantiles.setLabelFor(txtNumberOfQuantiles);
        this.add(lblNumberOfQuantiles,new GridBagConstraints(gridBagCol, gridBagRow, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                     new Insets(insetTop + dataRowsPadding, insetLeft, insetBot, insetRight), ipadX, ipadY));
        gridBagCol++;
        txtNumberOfQuantiles.setLocale(Locale.getDefault());
        // The field is set for unsigned whole numbers typed as Integer. processUserInput relies on
        // this when it casts getNumber() to Integer.
        txtNumberOfQuantiles.setDecimal(false);
        txtNumberOfQuantiles.setDataType(Integer.class);
        txtNumberOfQuantiles.setSigned(false);
        this.add(txtNumberOfQuantiles,new GridBagConstraints(gridBagCol, gridBagRow, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                     new Insets(insetTop + dataRowsPadding, insetLeft, insetBot, insetRight), ipadX, ipadY));
        gridBagRow++;
        // Column 1 puts the hint directly under the number field, and its top inset of 0 keeps it
        // close to the field.
        gridBagCol = 1;

        lblNumberOfQuantilesHint1.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_LIFT_NUM_QUANTILE_HINT1"));
        lblNumberOfQuantilesHint1.setLabelFor(txtNumberOfQuantiles);
        this.add(lblNumberOfQuantilesHint1,new GridBagConstraints(gridBagCol, gridBagRow, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                     new Insets(0, insetLeft, insetBot, insetRight), ipadX, ipadY));
        gridBagCol = 0;
        gridBagRow++;
        // Filler
        this.add(lblFiller,new GridBagConstraints(gridBagCol, gridBagRow, 2, 1, 1.0, 1.0,
                                                     GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                     new Insets(insetTop, insetLeft, insetBot, insetRight), ipadX, ipadY));
        // size controls
        ResourceUtilities.setPreferredSize(new JButton[]
            {butRestore}
                                           , 100, 25);
        ResourceUtilities.setTextBoxSize(new JComponent[]
            {txtNumberOfQuantiles}
                                         , 60, 20);
        // Because the listener is registered during construction, the dialog's ok and cancel
        // commands reach this panel for as long as the dialog holds the listener.
        addOKHelpCancelListeners();
        //save the state just in case user presses cancel
        savePriorState();
        //Load the current state
        loadState();
    }

    protected void loadState()
    {
        setLiftSettings();
        // Taking the snapshot again after filling the field keeps the prior value equal to what
        // the field shows.
        savePriorState();
    }
    
    protected void setLiftSettings() 
    {
        // This only pushes the state's value into the field and never writes to the state. Restore
        // and load both use it to refresh the display.
        txtNumberOfQuantiles.setNumber(m_state.getNumLiftQuantile());
    }
    
    protected void savePriorState()
    {
        priorNumberOfQuantiles = m_state.getNumLiftQuantile();
    }

    protected void restorePriorState()
    {
        // Only the quantile count is written back from the snapshot.
        m_state.setNumLiftQuantile(priorNumberOfQuantiles);
    }

    protected void processUserInput()
    {
        // The typed value is committed to the state before validation, so validate checks what the
        // user entered rather than the loaded value.
        Integer nq = (Integer)txtNumberOfQuantiles.getNumber();
        m_state.setNumLiftQuantile(nq);
    }

    protected void addOKHelpCancelListeners()
    {
        m_parentDialog.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {m_parentDialog_actionPerformed(e);}});
    }

    protected void m_parentDialog_actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        if("ok" == cmd)
        {
            Vector validations = new Vector();
            try
            {
                processUserInput();
                // validate collects errors and warnings into the vector. displayValidations then
                // gets the event cast to DM4JEvent, so the dialog's ok event must be a DM4JEvent
                // or the cast throws and the catch below handles it.
                m_state.validate(validations);
                // If there were errors or warnings, handle them so the user
                // can attempt to do something about them.
                DialogUtilities.displayValidations(validations,(DM4JEvent)e,m_parentDialog);
            }
            catch(Exception x)
            {
                // Any exception from committing, validating or displaying goes to the wizard-level
                // abort handler instead of escaping the listener.
                m_state.getparentWizardState().doAbortCancel(x);
            }
        }
        else if("cancel" == cmd)
        {
            //restore the old state just in case the user made some 
            //intermediate buttons clicks like "Restore" etc
            restorePriorState();
        }
    }

    protected void butRestore_actionPerformed(ActionEvent e)
    {
        //set the values to built-in defaults
        m_state.restoreSettingsToDefault();
        // Restore resets the state itself to its defaults at once, not just the field, and then
        // refreshes the field from the state. Only a later cancel undoes this, through the
        // snapshot.
        setLiftSettings();
    }
}

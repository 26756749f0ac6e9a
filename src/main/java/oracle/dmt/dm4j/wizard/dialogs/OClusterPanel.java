/*
 * Lets the user edit the OCluster sensitivity and maximum buffer size inside a DM4JDialog. The
 * constructor takes the OCluster settings from a ClusteringAlgorithmState, lays out two
 * description labels, a restore-defaults button and, for each parameter, a label, a number field
 * and a hint, then registers a listener on the parent dialog and shows the current values. On the
 * dialog's "ok" command the fields are stored into the OCluster settings and validated, with
 * failures sent to the parent wizard state's doAbortCancel; on "cancel" the settings are told to
 * restoreSettings. The restore button resets the settings to their defaults and reloads the
 * fields.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.OClusterAlgorithmState;

public class OClusterPanel extends JPanel
{
    /**
     * Kept only to reach the parent wizard state when storing or validating the settings fails.
     */
    ClusteringAlgorithmState m_parentState;
    /**
     * The OCluster settings taken once from the parent state in the constructor; every read,
     * write, validation, cancel and reset in this panel goes through this object.
     */
    OClusterAlgorithmState m_state;
    DM4JDialog         m_parentDialog;

    GridBagLayout      gridBagLayout            = new GridBagLayout();
    MultiLineLabel     mlblStepDescription_1     = new MultiLineLabel();
    MultiLineLabel     mlblStepDescription_2     = new MultiLineLabel();
    JButton            butRestore               = new JButton();
    JLabel             lblSensitivityHint1       = new JLabel();
    DM4JNumberTextField   txtSensitivity             = new DM4JNumberTextField();
    JLabel             lblSensitivity            = new JLabel();
    JLabel             lblMaximumBufferSizeHint1 = new JLabel();
    DM4JNumberTextField   txtMaximumBufferSize       = new DM4JNumberTextField();
    JLabel             lblMaximumBufferSize      = new JLabel();
    JLabel             lblFiller                 = new JLabel();

    
    /**
     * m_state must be set before jbInit, whose last step reads it to fill the fields; a null
     * parentState makes the getOCluster call throw a NullPointerException before any layout, and
     * any exception reaches the caller unchanged.
     */
    public OClusterPanel(DM4JDialog parentDialog, ClusteringAlgorithmState parentState) throws Exception
    {
        try
        {
            m_parentDialog = parentDialog;
            m_state = parentState.getOCluster();
            m_parentState = parentState;
            jbInit();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Builds a two-column grid with rows numbered from 0: the two description labels at rows 0 and
     * 1, the restore button at 2, the sensitivity label and field at 3 with its hint at 4, the
     * buffer size label and field at 5 with its hint at 6, and the filler at 7. Labels go in
     * column 0, fields and hints in column 1; the listener is attached and the values loaded only
     * after every component is added.
     */
    private void jbInit() throws Exception
    {
        // main panel
        this.setLayout(gridBagLayout);

        int rows = 0;
        final int spare = 0;
        final int topMargin = 5;
        final int leftMargin = 10;
        final int bottomMargin = 0;
        final int rightMargin = 10;
        final int noIpadX = 0;
        final int noIpadY = 0;
        final int labelPadding = 24;
        final int spaceWidth = 10;
        final int spaceHeight = 10;
        final int textSize = 60;
        int column;

        //
        // Add description
        //
        column = 0;
        mlblStepDescription_1.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_DESCRIPTION_1"));
        mlblStepDescription_1.setPreferredRows(2);
        mlblStepDescription_1.setMinimumRows(2);
        mlblStepDescription_1.setPreferredColumns(textSize);
        mlblStepDescription_1.setTextWrapper(WordWrapper.getTextWrapper());
        // Each description spans both columns with horizontal weight 1.0 and keeps at least two
        // wrapped rows of text.
        this.add(mlblStepDescription_1, new GridBagConstraints(column, rows,
                                                             2, 1, 1.0, 0.0,
                                                             GridBagConstraints.WEST,
                                                             GridBagConstraints.BOTH,
                                                             new Insets(topMargin,
                                                                        leftMargin,
                                                                        bottomMargin,
                                                                        rightMargin),
                                                             noIpadX, noIpadY));
        rows++;
        
        column = 0;
        mlblStepDescription_2.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_DESCRIPTION_2"));
        mlblStepDescription_2.setPreferredRows(2);
        mlblStepDescription_2.setMinimumRows(2);
        mlblStepDescription_2.setPreferredColumns(textSize);
        mlblStepDescription_2.setTextWrapper(WordWrapper.getTextWrapper());
        this.add(mlblStepDescription_2, new GridBagConstraints(column, rows,
                                                             2, 1, 1.0, 0.0,
                                                             GridBagConstraints.WEST,
                                                             GridBagConstraints.BOTH,
                                                             new Insets(topMargin,
                                                                        leftMargin,
                                                                        bottomMargin,
                                                                        rightMargin),
                                                             noIpadX, noIpadY));
        rows++;                
        
        // Add button to restore the default settings
        column = 0;
        butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
        butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
        butRestore.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Resets the OCluster settings with restoreSettingsToDefault and then calls
                // setSettings; the reload is needed because OK reads the fields, so values left on
                // screen would be written back over the defaults.
                butRestore_actionPerformed(e);
            }
        });
        // A top inset of topMargin plus spaceHeight, 5 + 10 = 15 pixels, separates the button and
        // each label-field row from what is above; the hint rows use 0 so they hang directly below
        // their field.
        this.add(butRestore, new GridBagConstraints(column, rows,
                                                    1, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(topMargin +
                                                                  spaceHeight,
                                                               leftMargin,
                                                               bottomMargin,
                                                               rightMargin),
                                                    noIpadX, noIpadY));
        rows++;

        //
        // Sensitivity
        //
        column = 0;
        lblSensitivity.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_SENSITIVITY"));
        lblSensitivity.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_OCLUSTER_SENSITIVITY"));
        lblSensitivity.setLabelFor(txtSensitivity);
        this.add(lblSensitivity, new GridBagConstraints(column, rows,
                                                               1, 1, 0.0, 0.0,
                                                               GridBagConstraints.WEST,
                                                               GridBagConstraints.HORIZONTAL,
                                                               new Insets(topMargin +
                                                                             spaceHeight,
                                                                          leftMargin,
                                                                          bottomMargin,
                                                                          rightMargin),
                                                               noIpadX,
                                                               noIpadY));
        column++;
        
        txtSensitivity.setLocale(Locale.getDefault());
        // Sensitivity accepts decimal input with Double as its data type and no sign, matching the
        // Double cast in processUserInput.
        txtSensitivity.setDecimal(true, 3 * 3);
        txtSensitivity.setDataType(Double.class);
        txtSensitivity.setSigned(false);
        this.add(txtSensitivity,
                 new GridBagConstraints(column, rows, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(topMargin + spaceHeight,
                                                   leftMargin, bottomMargin,
                                                   rightMargin), noIpadX,
                                        noIpadY));
        rows++;
        
        // hint for Sensitivity threshold
        column = 1;
        lblSensitivityHint1.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_SENSITIVITY_HINT1"));
        // The hint text is also set as the field's accessible description, so assistive tools read
        // it together with the field.
        txtSensitivity.getAccessibleContext().setAccessibleDescription(lblSensitivityHint1.getText());
        this.add(lblSensitivityHint1,
                 new GridBagConstraints(column, rows, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, leftMargin,
                                                   bottomMargin, rightMargin),
                                        noIpadX,
                                        noIpadY));
        rows++;   
        
        //
        // Maximum Buffer Size
        //
        column = 0;
        lblMaximumBufferSize.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE"));
        lblMaximumBufferSize.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE"));
        lblMaximumBufferSize.setLabelFor(txtMaximumBufferSize);
        this.add(lblMaximumBufferSize, new GridBagConstraints(column, rows,
                                                               1, 1, 0.0, 0.0,
                                                               GridBagConstraints.WEST,
                                                               GridBagConstraints.HORIZONTAL,
                                                               new Insets(topMargin +
                                                                             spaceHeight,
                                                                          leftMargin,
                                                                          bottomMargin,
                                                                          rightMargin),
                                                               noIpadX,
                                                               noIpadY));
        column++;
        
        txtMaximumBufferSize.setLocale(Locale.getDefault());
        // The buffer size field has long as its data type and no decimal setting, and
        // processUserInput casts its value to Long.
        txtMaximumBufferSize.setDataType(long.class);
        txtMaximumBufferSize.setSigned(false);
        this.add(txtMaximumBufferSize,
                 new GridBagConstraints(column, rows, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(topMargin + spaceHeight,
                                                   leftMargin, bottomMargin,
                                                   rightMargin), noIpadX,
                                        noIpadY));
        rows++;
        
        // hint for Maximum Buffer Size
        column = 1;
        lblMaximumBufferSizeHint1.setText(ResourceUtilities.getUILabel("ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_HINT"));
        txtMaximumBufferSize.getAccessibleContext().setAccessibleDescription(lblMaximumBufferSizeHint1.getText());
        this.add(lblMaximumBufferSizeHint1,
                 new GridBagConstraints(column, rows, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, leftMargin,
                                                   bottomMargin, rightMargin),
                                        noIpadX,
                                        noIpadY));

        //
        // Add filler to avoid vertical spacing
        //
        column = 0;
        rows++;
        // The filler is the only component with vertical weight (1.0) and spans both columns, so
        // leftover height collects below the last hint instead of spreading the rows apart.
        this.add(lblFiller,
                 new GridBagConstraints(column, rows, 2, 1, 1.0, 1.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(topMargin, leftMargin,
                                                   bottomMargin, rightMargin),
                                        noIpadX,
                                noIpadY));

        //
        // Set Default Size for the Buttons, etc.
        //
        ResourceUtilities.setPreferredSize(new JButton[]
                                           { butRestore }, 100, 25);
        // Both fields get one shared size of 60 by 20 pixels.
        ResourceUtilities.setTextBoxSize(new JComponent[]
                                           { txtSensitivity, txtMaximumBufferSize }, 60, 20);
        
        
        //
        // hook-up Ok, Cancel, and Help to ActionListener of the DM4JDialog
        //
        addOKHelpCancelListeners();


        // Runs last, so the fields show the stored settings once everything is laid out and
        // connected.
        init();
    }
    
    protected void init()
    {
        setSettings();
    }
    
    /**
     * Display the current OCluster settings.
     */
    protected void setSettings()
    {
        // Shows the stored values; called at startup and again after a reset to defaults.
        txtSensitivity.setNumber(m_state.getSensitivity());
        txtMaximumBufferSize.setNumber(m_state.getMaximumBufferSize());
    }
    
    /**
     * Store the entered values in the OCluster state.
     */
    protected void processUserInput()
    {
        // Writes the fields back without checking them; the OK handler validates right after this
        // returns.
        m_state.setSensitivity((Double)txtSensitivity.getNumber());
        m_state.setMaximumBufferSize((Long)txtMaximumBufferSize.getNumber());
    }

    /**
     * Add action listeners to the Ok, Cancel, Help buttons of the OCluster
     * Dialog
     */
    protected void addOKHelpCancelListeners()
    {
        // One listener on the dialog forwards each action event it fires to
        // m_parentDialog_actionPerformed, which decides by the action command.
        m_parentDialog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parentDialog_actionPerformed(e);
            }
        });
    }
    
    /**
     * Called when the user presses the Ok or Cancel button on the OCluster Dialog
     * @param e
     */
    protected void m_parentDialog_actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // For the "ok" command the fields are stored before validate() runs, so validation sees
        // the entered values; for "cancel" the OCluster settings are asked to restoreSettings; any
        // other command does nothing here.
        if ("ok" == command)
        {
            Exception parentException = null;
            try
            {
                processUserInput();
                // The event is cast to DM4JEvent for displayValidations; an event of another type
                // would raise a ClassCastException, which lands in the catch below.
                DialogUtilities.displayValidations(m_state.validate(), (DM4JEvent)e, m_parentDialog);
            }
            catch (Exception ex)
            {
                // A failure in storing or validating is passed with its exception to the parent
                // wizard state's doAbortCancel.
                m_parentState.getparentWizardState().doAbortCancel(ex);
            }
            
        }
        else if ("cancel" == command)
        {
            // cancel State
            m_state.restoreSettings();
        }
    }


    /**
     * Called when user presses Restore Defaults button on the OCluster Dialog.
     */
    protected void butRestore_actionPerformed(ActionEvent e)
    {
        // restore settings to default
        m_state.restoreSettingsToDefault();
        
        //display the new settings
        setSettings();
    }


}

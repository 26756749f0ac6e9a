/*
 * Lets the user edit the two Naive Bayes threshold values held by a ClassificationAlgorithmState
 * inside a DM4JDialog. The constructor lays out a grid of a description, a restore-defaults button
 * and, for each threshold, a label, a number field and a hint. It then registers a listener on the
 * parent dialog and copies the current thresholds from the state into the fields. When the dialog
 * fires its "ok" action command, the field values are written back into the state, validated, and
 * the results shown through DialogUtilities, with any exception on that path handed to the parent
 * wizard state's doAbortCancel. The restore button resets the state to its defaults and reloads
 * the fields from it.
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
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;

/**
 * Used to set the Naive Bayes algorithm parameters.
 */

public class NaiveBayesPanel extends JPanel
{
    /**
     * Supplies the Naive Bayes settings through getNaiveBayes(), both for filling the fields and
     * for storing them on OK, and gives access to the parent wizard state used when storing or
     * validating fails.
     */
    ClassificationAlgorithmState  m_state;
    /**
     * The dialog hosting this panel; its action events drive the OK handling, and it is passed on
     * when validation messages are displayed.
     */
    DM4JDialog                    m_parentDialog;

    GridBagLayout                 gridBagLayout             = new GridBagLayout();
    MultiLineLabel                mlblStepDescription       = new MultiLineLabel();
    JButton                       butRestore                = new JButton();
    JLabel                        lblSingletonThresholdHint1 = new JLabel();
    DM4JNumberTextField           txtSingletonThreshold     = new DM4JNumberTextField();
    JLabel                        lblSingletonThreshold     = new JLabel();
    JLabel                        lblPairwiseThresholdHint1 = new JLabel();
    DM4JNumberTextField           txtPairwiseThreshold     = new DM4JNumberTextField();
    JLabel                        lblPairwiseThreshold     = new JLabel();
    JLabel              lblFiller                    = new JLabel();
    
    Double              priorSingletonThreshold;
    Double              priorPairwiseThreshold;

    /**
     * The dialog and state must be stored before jbInit runs, because jbInit registers the
     * listener on the dialog and its last step reads the thresholds from the state; any exception
     * from building the panel reaches the caller unchanged.
     */
    public NaiveBayesPanel(DM4JDialog parentDialog, ClassificationAlgorithmState state) throws Exception
    {
        try
        {
            this.m_parentDialog = parentDialog;
            this.m_state = state;

            jbInit();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Builds the two-column grid row by row, with rows counted up from 0: description at row 0,
     * restore button at 1, singleton label and field at 2 with its hint at 3, pairwise label and
     * field at 4 with its hint at 5, and the filler at 6. Labels sit in column 0, fields and hints
     * in column 1. Listener registration and loading of the state come last, after every component
     * exists.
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

        column = 0;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(textSize);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // Spans both columns with horizontal weight 1.0, so it takes the extra width and keeps at
        // least two wrapped rows of text instead of being squeezed into one column.
        this.add(mlblStepDescription, new GridBagConstraints(column, rows,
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
                // The restore handler calls restoreSettingsToDefault on the Naive Bayes settings
                // and then setNBSettings; reloading the fields matters because OK reads the
                // fields, so stale values left on screen would be written back over the defaults.
                butRestore_actionPerformed(e);
            }
        });
        // The top inset is topMargin plus spaceHeight, 5 + 10 = 15 pixels, the same gap used above
        // each label and field row; the hint rows use a top inset of 0 so they sit directly under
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
        // Singleton Threshold
        //
        column = 0;
        lblSingletonThreshold.setText(ResourceUtilities.getUILabel("ALGO_NB_SINGLETON_THRESHOLD"));
        lblSingletonThreshold.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_NB_SINGLETON_THRESHOLD"));
        // Binding the label to the field makes the label's mnemonic move focus into the text
        // field.
        lblSingletonThreshold.setLabelFor(txtSingletonThreshold);
        this.add(lblSingletonThreshold, new GridBagConstraints(column, rows,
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
        
        // field to enter in singleton threshold.  We assume no minus values.
        txtSingletonThreshold.setLocale(Locale.getDefault());
        // Both threshold fields are configured the same way, decimal input with Double as the data
        // type and setSigned(false), and processUserInput casts their values to Double on that
        // basis.
        txtSingletonThreshold.setDecimal(true, 3 * 3);
        txtSingletonThreshold.setDataType(Double.class);
        txtSingletonThreshold.setSigned(false);
        this.add(txtSingletonThreshold,
                 new GridBagConstraints(column, rows, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(topMargin + spaceHeight,
                                                   leftMargin, bottomMargin,
                                                   rightMargin), noIpadX,
                                        noIpadY));
        rows++;
        
        // hint for Singleton threshold
        column = 1;
        lblSingletonThresholdHint1.setText(ResourceUtilities.getUILabel("ALGO_NB_SINGLETON_THRESHOLD_HINT1"));
        lblSingletonThresholdHint1.setLabelFor(txtSingletonThreshold);
        this.add(lblSingletonThresholdHint1,
                 new GridBagConstraints(column, rows, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, leftMargin,
                                                   bottomMargin, rightMargin),
                                        noIpadX,
                                        noIpadY));
        rows++;
        
        //
        // Pairwise Threshold
        //
        column = 0;
        lblPairwiseThreshold.setText(ResourceUtilities.getUILabel("ALGO_NB_PAIRWISE_THRESHOLD"));
        lblPairwiseThreshold.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_NB_PAIRWISE_THRESHOLD"));
        lblPairwiseThreshold.setLabelFor(txtPairwiseThreshold);
        this.add(lblPairwiseThreshold,
                 new GridBagConstraints(column, rows, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(topMargin + spaceHeight,
                                                   leftMargin, bottomMargin,
                                                   rightMargin), noIpadX,
                                        noIpadY));
        column++;
        //
        // field to enter Pairwise threshold. We assume no minus values.
        txtPairwiseThreshold.setLocale(Locale.getDefault());
        txtPairwiseThreshold.setDecimal(true, 3 * 3);
        txtPairwiseThreshold.setDataType(Double.class);
        txtPairwiseThreshold.setSigned(false);
        this.add(txtPairwiseThreshold,
                 new GridBagConstraints(column, rows, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(topMargin + spaceHeight,
                                                   leftMargin, bottomMargin,
                                                   rightMargin), noIpadX,
                                        noIpadY));
        rows++;
        
        // hint
        column = 1;
        lblPairwiseThresholdHint1.setText(ResourceUtilities.getUILabel("ALGO_NB_PAIRWISE_THRESHOLD_HINT1"));
        lblPairwiseThresholdHint1.setLabelFor(txtPairwiseThreshold);
        this.add(lblPairwiseThresholdHint1,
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
        // all leftover height collects at the bottom and the rows above stay packed at the top of
        // the panel.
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
        // Both threshold fields get one shared size of 60 by 20 pixels, so they line up in column
        // 1.
        ResourceUtilities.setTextBoxSize(new JComponent[]
                                           { txtPairwiseThreshold, txtSingletonThreshold }, 60, 20);
        
        
        //
        // hook-up Ok, Cancel, and Help to ActionListener of the DM4JDialog
        //
        addOKHelpCancelListeners();


        // Fills the fields from the state only after every component is in place and the dialog
        // listener is attached.
        loadState();
    }
    
    
    /**
     * loadState
     */
    protected void loadState()
    {
        // Loading the state here only means showing the two thresholds; setNBSettings does the
        // work.
        setNBSettings();
    }
    
    /**
     * setNBSettings set UI elements of threshold values.
     */
    protected void setNBSettings()
    {

        // Copies each stored threshold into its field; the restore handler calls this too, so
        // right after a reset the fields show the default values.
        txtSingletonThreshold.setNumber(m_state.getNaiveBayes().getSingletonThreshold());
        txtPairwiseThreshold.setNumber(m_state.getNaiveBayes().getPairwiseThreshold());
    }
    
    

    /**
     * Process user input for NaiveBayes parameters. Set values in the
     * NaiveBayes state.
     */
    protected void processUserInput()
    {
        // Reads each field and writes it into the Naive Bayes settings, singleton first, then
        // pairwise; no check happens here, since validation runs right after this in the OK
        // handler.
        Double sThreholdValue = (Double)txtSingletonThreshold.getNumber();
        m_state.getNaiveBayes().setSingletonThreshold(sThreholdValue);

        Double pThreholdValue = (Double)txtPairwiseThreshold.getNumber();
        m_state.getNaiveBayes().setPairwiseThreshold(pThreholdValue);
    }
    
    /**
     * Add action listeners to the Ok, Cancel, Help buttons of the Naive Bayes
     * Dialog
     */
    protected void addOKHelpCancelListeners()
    {
        // Registers one listener with the dialog, so each action event the dialog fires reaches
        // m_parentDialog_actionPerformed, which then picks the command it handles.
        m_parentDialog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parentDialog_actionPerformed(e);
            }
        });
    }
    
    /**
     * Called when the user presses the Ok or Cancel button on the NB Dialog
     * @param e
     */
    protected void m_parentDialog_actionPerformed(ActionEvent e)
    {
        // Acts only on the "ok" action command; for any other command this method does nothing.
        // The input is stored before validate() runs so that the check sees the values the user
        // just entered.
        if ("ok" == e.getActionCommand())
        {
            Exception parentException = null;
            try
            {
                processUserInput();
                // The event is cast to DM4JEvent for displayValidations; an event of another type
                // would raise a ClassCastException, which falls into the catch below like any
                // other failure.
                DialogUtilities.displayValidations(m_state.getNaiveBayes().validate(), (DM4JEvent)e, m_parentDialog);
            }
            catch (Exception ex)
            {
                // A failure while storing or validating is passed, together with its exception, to
                // the parent wizard state's doAbortCancel.
                m_state.getparentWizardState().doAbortCancel(ex);
            }
            
        }
    }


    /**
     * Called when user presses Restore Defaults button on the NB Dialog.
     */
    protected void butRestore_actionPerformed(ActionEvent e)
    {
        // restore NB settings to default
        m_state.getNaiveBayes().restoreSettingsToDefault();
        
        //display the new settings
        setNBSettings();
    }


}

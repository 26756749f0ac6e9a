/*
 * Runs code generation on a background thread, shows its progress, then switches the step to a
 * result view. init resets the cancel and done flags, sizes the progress bar from the state's step
 * count, creates two Swing timers and starts a thread that executes run. run passes this panel to
 * the state's generateCode as the progress sink. updateProgress only stores values in fields and
 * starts the repeating label timer, whose ticks copy them into the widgets on the event thread.
 * setDoneStatus, reached from run's finally block or from hasUserCancelled, fires the one-shot
 * completion timer and queues changeLayout, which sets the step state and the back and advance
 * flags.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.browser.viewer.table.ModelUtil;
import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenResultsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.transforms.CodeGenWizard;

/**
 * The panel is its own timer listener, thread body and progress callback, so all three share the
 * fields below.
 */
public class CodeGenResultsPanel extends DM4JStep implements ActionListener, Runnable, UpdateProgress
{
    private MultiLineLabel  mlblStepDescription = new MultiLineLabel();
    private CodeGenDataSource m_dataSource;
    private CodeGenResultsPage m_page;

    private JButton         m_btnCancel = new JButton();
    private JPanel          _statusPanel;
    private JLabel          _progressLabel = new JLabel();
    /**
     * Latest progress heading reported by the generator; written on the generation thread and
     * copied into _progressLabel by the label timer.
     */
    private String          _progressText;
    private JLabel          _stepLabel = new JLabel();
    private String          _stepText;
    private JProgressBar    _progressBar;
    /**
     * Completion count last reported, measured against the maximum set in init; for example 3 of
     * 12 steps paints 25% on the bar.
     */
    private int             _completionStatus;
    /**
     * Repeating 1 ms timer that pushes the stored progress fields into the widgets; created in
     * init and discarded when the completion timer fires.
     */
    private Timer           _labelTimer;
    private Timer           _completionTimer;
    /**
     * Set by the cancel button on the event thread and read by the generation thread through
     * hasUserCancelled or isUserCancelled; init clears it.
     */
    private boolean         _userCancelled = false;
    /**
     * Set by setDoneStatus and cleared in init; changeLayout changes the step state only when it
     * is true.
     */
    private boolean         _done = false;

    public CodeGenResultsPanel(CodeGenResultsPage page, CodeGenResultsState state)
            throws Exception
    {
        super(state);
        try
        {
            // The parent wizard state must be a CodeGenState, otherwise the cast throws and the
            // failure is only printed below.
            m_dataSource = ((CodeGenState)getparentWizardState()).getDataSource();
            m_page = page;
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        addFilledComponent( mlblStepDescription, new Insets( 1, 1, 19, 1 ), 0, 0,
                3, 1, GridBagConstraints.BOTH );
        int row = 1;


        // Must run before the status panel is added below, because this call is what creates
        // _statusPanel; the empty texts start both labels blank.
        initializeProgressBar("", "");

        // An empty label used as a filler between the description row and the status panel.
        addFilledComponent( new JLabel(), new Insets( 1, 1, 1, 1 ), row++, 0,
                3, 10, GridBagConstraints.BOTH);


        // add the status
        addFilledComponent( _statusPanel, new Insets( 1, 1, 1, 1 ), row++, 0,
                3, 1, GridBagConstraints.BOTH);
 // add the cancel button
        m_btnCancel.setEnabled(true);
        m_btnCancel.setText(ResourceUtilities.getUILabel("CG_CANCEL_GENERATE_CODE"));
        m_btnCancel.setMnemonic(ResourceUtilities.getUIMnemonic("CG_CANCEL_GENERATE_CODE"));
        // The button only raises the cancel flag; generation stops only when the generation thread
        // checks it.
        m_btnCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butCancel_actionPerformed(e);
            }
        });
        addComponent( m_btnCancel, new Insets( 1, 20, 0, 0 ),
                row++, 3, 1, 1,
                GridBagConstraints.NORTH, GridBagConstraints.NONE );
    }
    /**
     * change layout according to transformation result (including the abort case)
     */
    private void changeLayout()
    {
        boolean canAdvance = false;
        // Progress bar, labels and cancel button are hidden whatever the outcome.
        showProgressUI(false);
        if (_done)
        {
            if (_userCancelled)
            {
                // A cancelled run leaves the step UNLOADED and canAdvance stays false.
                mlblStepDescription.setText(ResourceUtilities.getUILabel("CODE_GEN_RESULTS_STEP_ABORTED"));
                m_state.setState( StepStateType.UNLOADED);
            }
            else
            {
                if (((CodeGenResultsState)m_state).isClean())
                {
                    // With no errors the step is validated and the wizard may advance.
                    mlblStepDescription.setText(ResourceUtilities.getUILabel("CODE_GEN_RESULTS_SUCCESFULLY_GENERATED"));
                    m_state.setState( StepStateType.VALIDATED);
                    canAdvance = true;
                }
                else
                {
                    // With errors the page shows its details panel; advancing is allowed only if
                    // at least one activity validated, so when every activity failed the user can
                    // only go back.
                    showDetails();
                    canAdvance =  ((CodeGenResultsState)m_state).getValidatedActivities().isEmpty() == false;
                    m_state.setState( StepStateType.VALIDATED);
                }
            }
            ((CodeGenResultsState)m_state).setCanGoBack(_done);
        }
        ((CodeGenResultsState)m_state).setCanAdvance(canAdvance);

    }

    protected void butCancel_actionPerformed(ActionEvent e)
    {
        _userCancelled = true;
    }

    /**
     * show/hide progress UI
     * @param visible
     */
    private void showProgressUI(boolean visible)
    {
        // Cancel is offered only while the progress display is shown, since both are toggled
        // together.
        _statusPanel.setVisible(visible);
        m_btnCancel.setVisible(visible);
    }

    private void showDetails()
    {
        m_page.showDetailsPanel();
    }

    /**
     * @param topText (the really good message)
     * @param initialText (the text shown at the very beginning)
     */
    public void initializeProgressBar(String topText, String initialText)
    {
        // Texts are kept in fields as well as shown, so the label timer can repaint them later;
        // each call builds a new status panel.
        _progressText = topText;
        _stepText = initialText;
        _statusPanel    = new JPanel( new GridBagLayout() );

        // create the label
        _progressLabel.setText(_progressText);
        _progressLabel.setLabelFor(_progressBar);

        _stepLabel.setText(_stepText);

        // The maximum keeps its default until init sets it from the step count.
        _progressBar    = new JProgressBar();
        _progressBar.setValue( 0 );
        _progressBar.setStringPainted( true );

        // add the progress bar
        GridBagConstraints gridBagConstraints =
            new GridBagConstraints( 0,              // x
                                    0,              // y
                                    1,              // width
                                    1,              // height
                                    1.0,            // weightx
                                    0.0,            // weighty
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets( 5, 5, 5, 5 ),
                                    0, 0 );
        _statusPanel.add( _progressLabel, gridBagConstraints );

        // The same constraints object is reused with only gridy changed, so label, bar and step
        // text stack in one column.
        gridBagConstraints.gridy = 1;
        _statusPanel.add( _progressBar, gridBagConstraints );
        gridBagConstraints.gridy = 2;

        _statusPanel.add( _stepLabel, gridBagConstraints );

        // add a horizontal stretcher
        gridBagConstraints.gridy = 3;
        // A 300 pixel strut gives the column a minimum width so the bar does not shrink with short
        // texts.
        _statusPanel.add( Box.createHorizontalStrut( 300 ),
                            gridBagConstraints );
    }

    /**
     * detect value change, and update GUI
     * @param e
     */
    public void actionPerformed(ActionEvent e)
    {
        // update label and progress bar value
        Object eventObj = e.getSource();
        // Timer ticks arrive on the event thread, so the widgets are written only here while the
        // generator writes plain fields.
        if (eventObj == _labelTimer)
        {
            // Empty texts are skipped so the previous caption stays.
            if (ModelUtil.hasLength( _progressText ))
                _progressLabel.setText(_progressText);
            if (ModelUtil.hasLength( _stepText ))
                _stepLabel.setText(_stepText);
            if (_progressBar != null)
                _progressBar.setValue( _completionStatus );
        }
        else if (eventObj == _completionTimer)
        {
            // clean up the update and completion timer
            if (_labelTimer != null)
            {
                // The label timer is stopped and dropped first so no later tick overwrites the
                // final display.
                _labelTimer.stop();
                _labelTimer.removeActionListener( this );
                _labelTimer = null;
            }
            _completionTimer.stop();
            _completionTimer.removeActionListener( this );
            // With both timers null, later updateProgress calls no longer refresh the widgets and
            // end does nothing until init creates new timers.
            _completionTimer = null;

            // if the user has aborted, reset the progress display
            if (_userCancelled)
            {
                _progressBar.setValue( 0 );
                _progressLabel.setText(ResourceUtilities.getUILabel("CODE_GEN_RESULTS_STEP_ABORTED"));
                _stepLabel.setText(null);
            }
        }
    }


    /**
     * WizardStep abstract method overridden.
     * Called when the wizard reaches this step.
     * @throws Exception  if there is an error
     */
    public void init()
            throws Exception
    {
        mlblStepDescription.setText(ResourceUtilities.getUILabel("CODE_GEN_RESULTS_STEP_NAME_LABEL"));
        showProgressUI(true);
        // Both flags are reset here because reinit runs this method again for a fresh generation.
        _done = false;
        ((CodeGenResultsState)m_state).setCanGoBack(_done);

        _userCancelled = false;
        enableWizardNavigationButtons();

        // With the maximum equal to the total step count, completionStatus values from
        // updateProgress are counts of finished steps.
        _progressBar.setMaximum(((CodeGenResultsState)m_state).getAllStepsCount());
        // A 1 ms delay makes each start refresh the widgets almost at once; the label timer
        // repeats, the completion timer fires once.
        _labelTimer = new Timer( 1, this );
        _labelTimer.setRepeats(true);
        _completionTimer = new Timer( 1, this );
        _completionTimer.setRepeats(false);

        // start the state loading
        Thread loadThread = new Thread( this );
        loadThread.setPriority( Thread.NORM_PRIORITY );
        // Generation runs off the event thread so the panel repaints and the cancel button stays
        // responsive.
        loadThread.start();
    }

    /**
     * run this step if it has been steped back into again
     * @throws Exception  if there is an error
     */
    public void reinit()
        throws Exception
    {
        init();
    }


    /**
     * there really isn't any content to process here
     */
    protected void processUserInput()
    {
    }

    /**
     * Progress callback used through the UpdateProgress interface; it records values and starts
     * the label timer, leaving widget updates to the event thread.
     */
    public void updateProgress( int completionStatus,
                                String progressText,
                                String stepText )
    {
        // Reports after a cancel are dropped so they cannot overwrite the aborted display set by
        // the completion timer.
        if (_userCancelled)
            return;

        if (_progressBar == null)
            return;

        _completionStatus = completionStatus;

        if (ModelUtil.hasLength( progressText ))
            _progressText = progressText;

        if (ModelUtil.hasLength( stepText ))
            _stepText = stepText;

        // Null once the completion timer has fired, so late reports change only the fields.
        if (_labelTimer != null)
            _labelTimer.start();
    }


    /**
     * @return true if user clicks cancel button
     */
    public boolean hasUserCancelled()
    {
        // Checking the flag after a cancel also finishes the run, so setDoneStatus can be reached
        // twice: here and from run's finally block.
        if (_userCancelled)
            setDoneStatus();
        return _userCancelled;
    }

    /**
     * @return true if user clicks cancel button
     */
    public boolean isUserCancelled()
    {
        return _userCancelled;
    }

    /**
     * set the generation as a DONE status
     */
    public synchronized  void setDoneStatus()
    {
        _done = true;
        // Synchronized so notifyAll may be called; it wakes any thread waiting on this panel's
        // monitor.
        notifyAll();
        end();
        // Called from the generation thread, so the layout and button changes are passed to the
        // event thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Runs on the event thread after _done is already true, so changeLayout picks a
                // final outcome.
                changeLayout();//switch to the details view
                enableWizardNavigationButtons();
            }
        });
    }

    /**
     * refresh the enabled state of the wizard navigation buttons
     */
    private void enableWizardNavigationButtons()
    {
        // The parent wizard must be a CodeGenWizard; with no wizard attached the refresh is
        // skipped.
        CodeGenWizard wizard = (CodeGenWizard)getparentWizardState().getWizard();
        if (wizard != null)
            wizard.enableWizardButtons();
    }


    public boolean isDone()
    {
        return _done;
    }


    public void run()
    {
        // A cancel seen before generation starts returns at once, before the try block, so
        // setDoneStatus is not called here.
        if (_userCancelled)
            return;

        try
        {
            ((CodeGenResultsState)m_state).generateCode(this);
            // Activities are loaded only when errors remain, because changeLayout then shows them
            // and counts the validated ones.
            if (!((CodeGenResultsState)m_state).isClean())//errors were found : load activities in order to display them
                ((CodeGenResultsState)m_state).loadActivities();

        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally{
            // Reached on success, error or cancel, so the step always leaves the progress view.
            setDoneStatus();
        }
    }

    private void end()
    {
        // Null before init and after the completion timer has fired.
        if (_completionTimer != null)
            _completionTimer.start();
    }

}

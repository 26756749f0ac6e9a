/*
 * Builds a Swing panel for editing the settings of an NMF build step: convergence tolerance,
 * maximum iterations, and optional overrides for the number of features and the random seed. The
 * constructor takes the live options object from the browser context and keeps a snapshot copy,
 * then jbInit lays out a two-column grid, wires listeners and fills the controls from the options.
 * Controls and options stay in step through three paths: the Yes/No radio handlers flip override
 * flags on the options, OK from the parent dialog copies field values back and validates, and
 * Cancel restores the snapshot. A Restore button, shown unless the panel is disabled,
 * reinitializes the options and refills every control.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.steps.NMFBuildStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class NMFPanel extends JPanel {

    /**
     * Live options object taken from the browser context; the panel writes into it directly, so
     * edits become visible to the rest of the program before OK is pressed.
     */
    NMFBuildStepOptions m_state;
    DM4JDialog          m_parentDialog;

    /**
     * Two-column grid: column 0 holds labels and Yes radios, column 1 holds the number fields,
     * hints and No radios.
     */
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JButton butRestore = new JButton();

    JLabel lblNumberofFeaturesQuestion = new JLabel();
    JRadioButton optNumberofFeaturesOverrideYes = new JRadioButton();
    JRadioButton optNumberofFeaturesOverrideNo = new JRadioButton();
    /**
     * Groups the two number-of-features radios so that selecting one clears the other.
     */
    ButtonGroup groupNumberofFeaturesOverride =
        new ButtonGroup();

    JLabel lblNumberofFeatures = new JLabel();
    JLabel lblNumberofFeaturesHint1 = new JLabel();
    DM4JNumberTextField txtNumberofFeatures =
        new DM4JNumberTextField();

    JLabel lblMinConvergenceToleranceHint1 = new JLabel();
    DM4JNumberTextField txtMinConvergenceTolerance =
        new DM4JNumberTextField();
    JLabel lblMinConvergenceTolerance =
        new JLabel();

    JLabel lblmaxNumberOfIterationsHint1 = new JLabel();
    DM4JNumberTextField txtMaxNumberOfIterations =
        new DM4JNumberTextField();
    JLabel lblMaxNumberOfIterations = new JLabel();


    JLabel lblRandomSeedQuestion = new JLabel();
    JRadioButton optRandomSeedOverrideYes = new JRadioButton();
    JRadioButton optRandomSeedOverrideNo = new JRadioButton();
    /**
     * Groups the two random-seed radios in the same way.
     */
    ButtonGroup groupRandomSeedOverride =
        new ButtonGroup();
        
    JLabel lblRandomSeed = new JLabel();
    JLabel lblRandomSeedHint1 = new JLabel();
    DM4JNumberTextField txtRandomSeed = new DM4JNumberTextField();

    /**
     * Empty label placed in the last grid row with full weight so that it soaks up extra height
     * and keeps the other rows packed at the top.
     */
    JLabel lblFiller = new JLabel();

    boolean priorNumberofFeaturesSelected;
    Double priorMinConvergenceTolerance;
    Integer priorMaxNumberOfIterations;
    Integer priorNumberofFeatures;
    boolean priorRandomSeedSelected;
    Long priorRandomSeed;

    AbstractActivity m_activity = null;
    /**
     * When true the Restore button is never created or added to the dialog; it has no other effect
     * in the code shown here.
     */
    boolean  m_disable = false;
    /**
     * Snapshot of m_state taken in the constructor before any control can change it; Cancel copies
     * it back into m_state.
     */
    NMFBuildStepOptions m_copyState = null;

    public NMFPanel(DM4JDialog parent, BrowserContext bc) throws Exception {
        this(parent, bc, false);
    }

    /**
     * The snapshot must be built before jbInit, since jbInit ends in loadState and registers
     * listeners that may later alter m_state.
     */
    public NMFPanel(DM4JDialog parent, BrowserContext bc, boolean disable) throws Exception {
        try {
            m_parentDialog  = parent;
            m_activity      = bc.getActivity();
            m_state         = (NMFBuildStepOptions)bc.getOptions();
            m_disable       = disable;
            m_copyState     = new NMFBuildStepOptions(m_state);

            jbInit();
        }
        catch(Exception e) {
            throw e;
        }
    }

    /**
     * Adds every control row by row while y and x track the grid cell; the order of the add calls
     * matches row order and sets the focus order. Rows run: 0 description, 1 to 2 tolerance and
     * hint, 3 to 4 iterations and hint, 5 to 8 features question, radios, field and hint, 9 to 12
     * the same for the seed, 13 filler.
     */
    private void jbInit() throws Exception {
        setLayout(gridBagLayout);

        int y       = 0;    // Grid row position
        int x       = 0;    // Grid column position
        int topI    = 5;    // Inset on the top for the label
        int leftI   = 10;   // Inset on the left for the label
        int bottomI = 0;    // Inset on the bottom for the label
        int rightI  = 10;   // Inset on the right for the label
        int ipadx   = 0;    // Internal padding on x for the label
        int ipady   = 0;    // Internal padding on y for the label
        // Yes radios are indented by leftI plus two miniInsets, 10 + 24 + 24 = 58 pixels, so they
        // sit under their question label.
        int miniInset = 24; // Indent incrementors

        // Step Description Label
        mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(60);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // Spans both columns with horizontal weight 1.0 so the wrapped description takes the full
        // panel width.
        add(mlblStepDescription, new GridBagConstraints(x, y, 2, 1,
                                                        1.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(topI, leftI,
                                                                   bottomI, rightI), ipadx,
                                                        ipady));

                // The button goes into the parent dialog's own button row, not into this grid, so
                // it appears beside the dialog's buttons.
                if (!m_disable) {
                    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
                    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
                    butRestore.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { butRestore_actionPerformed(e); }});
                    m_parentDialog.addCustomButton(butRestore);
                }

        // Minimum convergence tolerance
        y++;
        lblMinConvergenceTolerance.setText(ResourceUtilities.getUILabel("ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE"));
        lblMinConvergenceTolerance.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE"));
        lblMinConvergenceTolerance.setLabelFor(txtMinConvergenceTolerance);
        // The extra 10 pixels of top inset on label rows separate each setting group from the one
        // above; hint rows below use a top inset of 0 so they stay close to their field.
        add(lblMinConvergenceTolerance,
            new GridBagConstraints(x, y, 1, 1, 0, 0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(topI + 10, leftI, bottomI, rightI), ipadx, ipady));

        x++;
        // Uses the default locale so decimal input follows the user's local number format.
        txtMinConvergenceTolerance.setLocale(Locale.getDefault());
        txtMinConvergenceTolerance.setDecimal(true,9);
        // Double here must match the (Double) cast in processUserInput; changing one without the
        // other would break the cast on OK.
        txtMinConvergenceTolerance.setDataType(Double.class);
        txtMinConvergenceTolerance.setSigned(false);
        add(txtMinConvergenceTolerance,
            new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(topI + 10, leftI, bottomI, rightI), ipadx, ipady));

        y++;
        // x is reset to 1 so the hint sits under the text field, not under the label.
        x = 1;
        lblMinConvergenceToleranceHint1.setText(ResourceUtilities.getUILabel("ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_HINT1"));
        // Copies the hint text into the field's accessible description so screen readers announce
        // it with the field.
        txtMinConvergenceTolerance.getAccessibleContext().setAccessibleDescription(lblMinConvergenceToleranceHint1.getText());

        add(lblMinConvergenceToleranceHint1,
            new GridBagConstraints(x, y, 1, 1, 0, 0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, leftI, bottomI, rightI), ipadx, ipady));

        // Maximum Number of Iterations
        y++;
        x = 0;
        lblMaxNumberOfIterations.setText(ResourceUtilities.getUILabel("ALGO_NMF_MAXIMUM_NUM_ITERATIONS"));
        lblMaxNumberOfIterations.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_NMF_MAXIMUM_NUM_ITERATIONS"));
        lblMaxNumberOfIterations.setLabelFor(txtMaxNumberOfIterations);
        add(lblMaxNumberOfIterations,
            new GridBagConstraints(x, y, 1, 1, 0, 0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(topI + 10, leftI, bottomI, rightI), ipadx, ipady));

        x++;
        txtMaxNumberOfIterations.setLocale(Locale.getDefault());
        // int.class pairs with the (Integer) cast in processUserInput.
        txtMaxNumberOfIterations.setDataType(int.class);
        txtMaxNumberOfIterations.setSigned(false);
        add(txtMaxNumberOfIterations,
            new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(topI + 10, leftI, bottomI, rightI), ipadx, ipady));

        y++;
        x = 1;
        lblmaxNumberOfIterationsHint1.setText(ResourceUtilities.getUILabel("ALGO_NMF_MAXIMUM_NUM_ITERATIONS_HINT1"));
        txtMaxNumberOfIterations.getAccessibleContext().setAccessibleDescription(lblmaxNumberOfIterationsHint1.getText());

        add(lblmaxNumberOfIterationsHint1,
            new GridBagConstraints(x, y, 1, 1, 0, 0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, leftI, bottomI, rightI), ipadx, ipady));

        // Number of features - override or default question
        y++;
        x = 0;
        lblNumberofFeaturesQuestion.setText(ResourceUtilities.getUILabel("ALGO_NMF_NUM_FEATURES_QUESTION"));
        // setLabelFor points at the Yes radio so the question label is tied to the radio group for
        // accessibility.
        lblNumberofFeaturesQuestion.setLabelFor(optNumberofFeaturesOverrideYes);
        add(lblNumberofFeaturesQuestion,
            new GridBagConstraints(x, y, 2, 1, 0, 0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(topI + 10, leftI, bottomI, rightI), ipadx, ipady));

        // Number of features - Yes/No
        y++;
        x = 0;
        optNumberofFeaturesOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
        groupNumberofFeaturesOverride.add(optNumberofFeaturesOverrideYes);
        optNumberofFeaturesOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
        // Yes and No share one handler, which reads the Yes state itself, so it works the same
        // whichever radio fired.
        optNumberofFeaturesOverrideYes.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { optNumberofFeaturesOverride_actionPerformed(e); }});
        add(optNumberofFeaturesOverrideYes,
            new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(topI, leftI + miniInset + miniInset, bottomI,
                                              rightI), ipadx, ipady));
        x++;
        optNumberofFeaturesOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
        groupNumberofFeaturesOverride.add(optNumberofFeaturesOverrideNo);
        optNumberofFeaturesOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
        optNumberofFeaturesOverrideNo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { optNumberofFeaturesOverride_actionPerformed(e); }});
        add(optNumberofFeaturesOverrideNo,
            new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(topI, leftI, bottomI, rightI), ipadx, ipady));

        // Number of features
        y++;
        x = 0;
        lblNumberofFeatures.setText(ResourceUtilities.getUILabel("ALGO_NMF_NUM_FEATURES"));
        lblNumberofFeatures.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_NMF_NUM_FEATURES"));
        lblNumberofFeatures.setLabelFor(txtNumberofFeatures);
        // Anchored EAST with no fill, unlike the upper labels, so it sits right-aligned next to
        // its field under the indented radios.
        add(lblNumberofFeatures,
            new GridBagConstraints(x, y, 1, 1, 0, 0,
                                   GridBagConstraints.EAST,
                                   GridBagConstraints.NONE,
                                   new Insets(topI, leftI, bottomI, rightI), ipadx, ipady));

        x++;
        txtNumberofFeatures.setLocale(Locale.getDefault());
        // Must agree with the (Integer) cast applied to this field in processUserInput.
        txtNumberofFeatures.setDataType(int.class);
        txtNumberofFeatures.setSigned(false);
        add(txtNumberofFeatures,
            new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(topI, leftI, bottomI, rightI), ipadx, ipady));

        y++;
        x = 1;
        lblNumberofFeaturesHint1.setText(ResourceUtilities.getUILabel("ALGO_NMF_NUM_FEATURES_HINT1"));
        txtNumberofFeatures.getAccessibleContext().setAccessibleDescription(lblNumberofFeaturesHint1.getText());

        add(lblNumberofFeaturesHint1,
            new GridBagConstraints(x, y, 1, 1, 0, 0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, leftI, bottomI, rightI), ipadx, ipady));


        // Random Seed - override or default question
        y++;
        x = 0;
        lblRandomSeedQuestion.setText(ResourceUtilities.getUILabel("ALGO_NMF_RANDOM_SEED_SELECTION"));
        lblRandomSeedQuestion.setLabelFor(optRandomSeedOverrideYes);
        add(lblRandomSeedQuestion,
            new GridBagConstraints(x, y, 2, 1, 0, 0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(topI + 10, leftI, bottomI, rightI), ipadx, ipady));

        // Random Seed - Yes/No
        y++;
        x = 0;
        optRandomSeedOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
        groupRandomSeedOverride.add(optRandomSeedOverrideYes);
        optRandomSeedOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
        optRandomSeedOverrideYes.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { optRandomSeedOverride_actionPerformed(e); }});
        add(optRandomSeedOverrideYes ,
            new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(topI, leftI + miniInset + miniInset, bottomI,
                                              rightI), ipadx, ipady));
        x++;
        optRandomSeedOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
        groupRandomSeedOverride.add(optRandomSeedOverrideNo);
        optRandomSeedOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
        optRandomSeedOverrideNo.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { optRandomSeedOverride_actionPerformed(e); }});
        add(optRandomSeedOverrideNo ,
            new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(topI, leftI, bottomI, rightI), ipadx, ipady));

        // Random Seed
        y++;
        x = 0;
        lblRandomSeed.setText(ResourceUtilities.getUILabel("ALGO_NMF_RANDOM_SEED"));
        lblRandomSeed.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_NMF_RANDOM_SEED"));
        lblRandomSeed.setLabelFor(txtRandomSeed);
        add(lblRandomSeed,
            new GridBagConstraints(x, y, 1, 1, 0, 0,
                                   GridBagConstraints.EAST,
                                   GridBagConstraints.NONE,
                                   new Insets(topI, leftI, bottomI, rightI), ipadx, ipady));

        x++;
        txtRandomSeed.setLocale(Locale.getDefault());
        // long.class pairs with the (Long) cast in processUserInput.
        txtRandomSeed.setDataType(long.class);
        txtRandomSeed.setSigned(false);
        add(txtRandomSeed,
            new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(topI, leftI, bottomI, rightI), ipadx, ipady));

        y++;
        x = 1;
        lblRandomSeedHint1.setText(ResourceUtilities.getUILabel("ALGO_NMF_RANDOM_SEED_HINT"));
        txtRandomSeed.getAccessibleContext().setAccessibleDescription(lblRandomSeedHint1.getText());

        add(lblRandomSeedHint1,
            new GridBagConstraints(x, y, 1, 1, 0, 0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, leftI, bottomI, rightI), ipadx, ipady));


        // Filler (takes up all extra space)
        y++;
        x = 0;
        // Weights of 1 in both directions give this row all leftover space; without it the rows
        // would drift to the vertical center.
        add(lblFiller,
            new GridBagConstraints(x, y, 2, 1, 1, 1, GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(topI, leftI, bottomI, rightI), ipadx, ipady));

        // Gives all four number fields the same size so they line up in column 1.
        ResourceUtilities.setTextBoxSize(new JComponent[] {txtNumberofFeatures, txtMaxNumberOfIterations, txtMinConvergenceTolerance, txtRandomSeed}, 60, 20);
        // Only when the parent is not an AdvancedSettingsDialog does the panel handle OK and
        // Cancel itself; otherwise it adds no such listener, and the public processUserInput is
        // left for the owner to call.
        if (!(m_parentDialog instanceof AdvancedSettingsDialog)) {
            addOKHelpCancelListeners();
        }

        // Must run last: setNMFSettings writes into controls that only exist after the add calls
        // above.
        loadState();
    }

    protected void loadState() {
        setNMFSettings();
    }

    /**
     * A null value in the options means no override: for example, getRandomSeed returning null
     * selects No, disables the seed field and shows an empty value, while a value of 12345 selects
     * Yes, enables the field and shows 12345. Tolerance and iterations have no override switch and
     * are always copied.
     */
    protected void setNMFSettings() {
        boolean value = (m_state.getNumOfFeatures() != null);
        optNumberofFeaturesOverrideYes.setSelected(value);
        optNumberofFeaturesOverrideNo.setSelected(!value);
        txtNumberofFeatures.setEnabled(value);
        txtNumberofFeatures.setNumber(m_state.getNumOfFeatures());

        txtMinConvergenceTolerance.setNumber(m_state.getMinConvergenceTolerance());
        txtMaxNumberOfIterations.setNumber(m_state.getMaxNumberOfIterations());

        value = (m_state.getRandomSeed() != null);
        optRandomSeedOverrideYes.setSelected(value);
        optRandomSeedOverrideNo.setSelected(!value);
        txtRandomSeed.setEnabled(value);
        txtRandomSeed.setNumber(m_state.getRandomSeed());
    }

    /**
     * Values are written back only for overrides whose Yes radio is selected; when No is selected
     * nothing is written here, and the cleared override relies on the radio handler having already
     * called the matching setter on m_state.
     */
    public void processUserInput() {
        if (optNumberofFeaturesOverrideYes.isSelected()) m_state.setNumOfFeatures((Integer)txtNumberofFeatures.getNumber());

        // Tolerance and iterations are written unconditionally, including a null if the field is
        // empty.
        m_state.setMinConvergenceTolerance((Double)txtMinConvergenceTolerance.getNumber());
        m_state.setMaxNumberOfIterations((Integer)txtMaxNumberOfIterations.getNumber());

        if (optRandomSeedOverrideYes.isSelected()) m_state.setRandomSeed((Long)txtRandomSeed.getNumber());
    }

    protected void addOKHelpCancelListeners() {
        m_parentDialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                m_parentDialog_actionPerformed(event);
            }
        });
    }

    /**
     * OK copies the fields into m_state, validates against the current activity, and passes any
     * collected errors to DialogUtilities with the event, so the dialog can show them; Cancel puts
     * back the snapshot from construction, undoing both field edits and radio changes already
     * pushed into m_state.
     */
    protected void m_parentDialog_actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();

        // The event is cast to DM4JEvent below, so the parent dialog has to send that event type
        // with its OK command.
        if ("ok" == command) {
            Vector errors = new Vector();

            try {
                processUserInput();

                m_state.validate(m_activity, errors);

                DialogUtilities.displayValidations(errors, (DM4JEvent)event, m_parentDialog);
            }
            catch(Exception e) {
            }

        } else if ("cancel" == command) {
            m_state.restoreSettings(m_copyState);
        }
    }

    /**
     * Sets the override flag first and only then reads getNumOfFeatures, so the field shows
     * whatever value the options object reports once the flag is updated, then enables the field
     * only for Yes.
     */
    protected void optNumberofFeaturesOverride_actionPerformed(ActionEvent e) {
        boolean value = optNumberofFeaturesOverrideYes.isSelected();
        m_state.setNumberofFeaturesSelected(value);
        txtNumberofFeatures.setNumber(m_state.getNumOfFeatures());
        txtNumberofFeatures.setEnabled(value);
    }

    /**
     * Same order as the features handler: the seed flag changes first, then the field is refilled
     * from getRandomSeed and enabled only for Yes.
     */
    protected void optRandomSeedOverride_actionPerformed(ActionEvent e) {
        boolean value = optRandomSeedOverrideYes.isSelected();
        m_state.setRandomSeedSelected(value);
        txtRandomSeed.setNumber(m_state.getRandomSeed());
        txtRandomSeed.setEnabled(value);
    }

    /**
     * Calls init with null on the live options and refills all controls from whatever values that
     * leaves; the snapshot is untouched, so a later Cancel still returns to the values from
     * construction.
     */
    protected void butRestore_actionPerformed(ActionEvent e) {
        m_state.init(null);
        setNMFSettings();
    }
}

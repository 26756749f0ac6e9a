/*
 * Builds and runs the dialog for creating a test activity; the constructor stores the state and
 * calls run(). run() creates the dialog, registers it on the state, and adds the pages in
 * sequence: welcome, choose build activity, single data source, apply data sources, target value,
 * name and finish. When the launch point is the context menu, the build activity page is hidden
 * and its panel's checks are run directly. If a check fails or the user cancels, run() returns
 * before the dialog is ever run.
 */
package oracle.dmt.dm4j.activity.wizard;

import java.awt.Dimension;
import java.util.ResourceBundle;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.DM4JUserHasCanceledException;
import oracle.dmt.dm4j.activity.wizard.state.TestActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.ApplyDataSourcePage;
import oracle.dmt.dm4j.activity.wizard.steps.ChooseBuildActivityPage;
import oracle.dmt.dm4j.activity.wizard.steps.ChooseBuildActivityPanel;
import oracle.dmt.dm4j.activity.wizard.steps.DataSourcePage;
import oracle.dmt.dm4j.activity.wizard.steps.FinishPage;
import oracle.dmt.dm4j.activity.wizard.steps.NamePage;
import oracle.dmt.dm4j.activity.wizard.steps.TargetValuePage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;

/**
 * Registers itself as its own wizard listener in run(), so listener behaviour inherited from
 * DM4JWizard applies to this instance.
 */
public class TestActivityWizard extends
        DM4JWizard {

    // the state
    private TestActivityWizardState m_state;

    // the wizard dialog
    private DM4JWizardDialog m_wDialog;

    private ImageWizardPage m_currentPage;

    // pages in the Test Activity Wizard
    private DM4JWelcomePage m_WelcomePage;

    private ImageWizardPage m_buildActivitySourcePage;

    private ImageWizardPage m_singleDataSourcePage;

    private ImageWizardPage m_applyDataSourcesPage;

    private ImageWizardPage m_targetValuePage;

    private ImageWizardPage m_costMatrixPage;

    private ImageWizardPage m_namePage;

    private ImageWizardPage m_finishPage;

    /**
     * Identifier passed to DM4JWelcomePage as the last constructor argument in createWelcomePage.
     */
    static final String g_skipNextTimeID = "NEWTESTACTIVITY";

    /**
     * Image name handed to the DM4JWizard superclass constructor.
     */
    public final static String LEFT_IMAGE_OF_WIZARD =
            "activity_wizard.gif";

    public TestActivityWizard(
            TestActivityWizardState state)
            throws Exception {
        super(state, LEFT_IMAGE_OF_WIZARD);
        try {
            // Must be assigned before run(), which reads m_state for the dialog registration, the
            // launch point and every page it creates.
            this.m_state = state;
            run();
        } catch (Exception ex) {
            throw ex;
        }
    }

    private void run()
            throws Exception {
        ResourceBundle resources =
                BrowserUtils.getActivityBundleInstance();
        // The dialog is parented to the browser's main frame and sized 600 by 500.
        m_wDialog =
                new DM4JWizardDialog(this, BrowserFrame
                        .getMainFrame(), new Dimension(600, 500));
        // The dialog is put on the state before any page is constructed, so each page built below
        // receives a state that already holds it.
        m_state.setDM4JWizardDialog(m_wDialog);

        this.setMustFinish(true);

        m_wDialog.setWizardTitle(resources
                .getString("TEST_WIZARD_TITLE"));
        m_wDialog.setFinishPageIncluded(true);
        this.addWizardListener(this);

        // create the pages in the Test Activity Wizard
        m_WelcomePage = createWelcomePage();
        // Pages are added in the order listed; the welcome page is also handed to the dialog
        // separately on the next step.
        this.addPage(m_WelcomePage);

        m_wDialog.setWelcomeWizardPage(m_WelcomePage);

        m_buildActivitySourcePage =
                new ChooseBuildActivityPage(m_state, ActivityStepType.ACTIVITY_STEP);

        // From the context menu, this page stays in the page list but is hidden, and its choice is
        // checked in code near the end of run() instead.
        if (m_state.getBrowserContext().getLaunchPoint()
                .equals(LaunchPoint.CONTEXT_MENU)) {
            m_buildActivitySourcePage.setVisible(false);
        }

        this.addPage(m_buildActivitySourcePage);

        // the single data source page starts out disabled and invisible
        m_singleDataSourcePage = new DataSourcePage(m_state, ActivityStepType.DATA_STEP);
        m_singleDataSourcePage.setEnabled(false);
        m_singleDataSourcePage.setVisible(false);
        this.addPage(m_singleDataSourcePage);

        // Unlike the single data source page, the apply, target value, name and finish pages keep
        // their default enabled and visible settings.
        m_applyDataSourcesPage = new ApplyDataSourcePage(m_state, ActivityStepType.APPLY_TABLES_STEP);
        this.addPage(m_applyDataSourcesPage);

        m_targetValuePage = new TargetValuePage(m_state, ActivityStepType.TARGET_VALUE_STEP);

        this.addPage(m_targetValuePage);

        // Must fill out name
        m_namePage = new NamePage(m_state, ActivityStepType.NAME_STEP);
        this.addPage(m_namePage);

        m_finishPage =
                new FinishPage(m_state, ActivityStepType.FINISH_STEP);

        this.addPage(m_finishPage);

        try{
            // When launched from the context menu, force validation of the activity choice.
            // forceValidation may pop up an error which we catch and quit.
            if (m_state.getBrowserContext().getLaunchPoint()
                    .equals(LaunchPoint.CONTEXT_MENU)) {
                ((ChooseBuildActivityPage) m_buildActivitySourcePage)
                        .load();
                // load() runs before the panel is fetched, so both forced checks below see the
                // page's loaded content.
                ChooseBuildActivityPanel panel =
                        (ChooseBuildActivityPanel) ((ChooseBuildActivityPage) m_buildActivitySourcePage)
                                .getInteractiveArea();
                // A false result returns from run() before runDialog, so the dialog is never
                // shown; post-validation is only attempted once validation has passed.
                if ( !panel.forceValidation())
                    return; // cancel silently

                if ( !panel.forcePostValidation())
                    return; // cancel silently
            }
        }catch(DM4JUserHasCanceledException e)
        {
            // A cancel during the forced checks also ends run() without showing the dialog, and
            // the exception does not reach the constructor's caller.
            return; // silently go away
        }
        // run the dialog
        m_wDialog.runDialog();
    }

    public ChooseBuildActivityPage getChooseBuildActivityPage() {
        // The cast holds because run() always assigns a ChooseBuildActivityPage to this field;
        // before run() the result is null.
        return (ChooseBuildActivityPage) m_buildActivitySourcePage;
    }

    /**
     * Reads the caption and description from the activity resource bundle, builds the welcome page
     * with the state's image, and registers a help topic on the page content.
     */
    private DM4JWelcomePage createWelcomePage()
            throws Exception {
        try {
            ResourceBundle resources =
                    BrowserUtils.getActivityBundleInstance();

            String caption =
                    resources.getString("TEST_WELCOME_TITLE");

            StringBuffer description = new StringBuffer();
            // The description shown is a line break followed by the bundle's
            // TEST_WELCOME_DESCRIPTION text.
            description.append("\n");
            description
                    .append(resources
                            .getString("TEST_WELCOME_DESCRIPTION"));
            DM4JWelcomePage page =
                    new DM4JWelcomePage(m_state.getImage(), caption,
                            description.toString(), g_skipNextTimeID);

            DM4JWizardHelp.registerTopic(page.getContent(),
                    "dm4j_mining_activity_test_welcome_html");

            return page;
        } catch (Exception ex) {
            throw ex;
        }
    }
}

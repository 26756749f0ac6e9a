package oracle.dmt.dm4j.wizard.minings;

import java.awt.Dimension;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelTestState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ClassificationModelPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ClassificationTestSettingsPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelTestDataPage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.ModelTestNamePage;
import oracle.dmt.dm4j.wizard.steps.miningsteps.SequenceAttributePage;

/**
 * This is the Classification Model Test wizard and is
 * based on the DM4JWizard class. This class
 * is responsible for adding all the pages/steps for the
 * task. It uses a ClassificationModelTestState instance
 * to hold all the information relevant to the overall
 * task. The run method defines each of the pages and
 * adds them as steps for the task.
 */

public class ClassificationModelTestWizard
       extends DM4JWizard {
    public static final String LEFT_IMAGE_OF_WIZARD = "classification_test.gif";

    ClassificationModelTestState m_state;
    boolean m_copy = false;
    DM4JWizardDialog m_wDialog;
    ImageWizardPage m_currentPage;

    DM4JWelcomePage m_WelcomePage;
    ImageWizardPage m_NamePage;
    ImageWizardPage m_ModelPage;
    ImageWizardPage m_TestPage;
    ImageWizardPage m_DataPage;
    ImageWizardPage m_SeqIdPage;
    ImageWizardPage m_FinishPage;

    // Indicates whether the wizard UI should be displayed
    boolean m_displayUI = true;

    /**
     * The flag used to set the "Do not show this dialog again"
     * checkbox.
     */

    static final String g_showNextTimeID = "WelcomeClassModelTest";

    /**
     * The constructor. It receives a ClassificationModelTestState
     * instance.
     *
     * @param state an instance of ClassificationModelTestState
     *
     * @exception Exception
     */
    public ClassificationModelTestWizard(ClassificationModelTestState state, boolean copy
                                         )
      throws Exception {
        // This form never sets displayUI, so it keeps the field default of true and the dialog is
        // shown.
        super(state, "classification_test.gif");

        try {
            buildWizard(state, copy);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The constructor. It receives a ClassificationModelTestState
     * instance.
     *
     * @param state an instance of ClassificationModelTestState
     * @exception Exception
     */
    public ClassificationModelTestWizard(ClassificationModelTestState state, boolean copy,
          boolean displayUI) throws Exception {

        super(state, "classification_test.gif");

        m_displayUI = displayUI;
        buildWizard(state, copy);
    }

    /**
     * The method that constructs the wizard.
     *
     * @param state an instance of ClassificationModelTestState
     *
     * @exception Exception
     */
    private void buildWizard(ClassificationModelTestState state, boolean copy)
    throws Exception {
        try {
            m_state = state;
            m_copy = copy;

            // Unlike the lift wizard, pages are built on the calling thread with no progress
            // dialog. Errors propagate to the constructor's caller.
            this.run();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The method that constructs the wizard.
     *
     * @exception Exception
     */
     private void run() throws Exception
    {
        try {

            m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(),
                                             new Dimension(650, 550));
            m_state.setDM4JWizardDialog(m_wDialog);
            setMustFinish(true);
            m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("CLASSIFICATION_TEST_WIZARD_NAME"));
            m_wDialog.setFinishPageIncluded(true);
            addWizardListener(this);

            m_WelcomePage = createWelcomePage();
            addPage(m_WelcomePage);
            m_wDialog.setWelcomeWizardPage(m_WelcomePage);

            m_NamePage = new ModelTestNamePage(m_state, StepType.NAME_STEP);
            addPage(m_NamePage);

            m_ModelPage = new ClassificationModelPage(m_state, StepType.MODEL_STEP);
            addPage(m_ModelPage);

            m_TestPage = new ClassificationTestSettingsPage(m_state, StepType.TEST_STEP);
            addPage(m_TestPage);

            m_DataPage = new ModelTestDataPage(m_state, StepType.DATA_STEP);
            addPage(m_DataPage);

            // The sequence page is always added but hidden and disabled. It still sits in the page
            // order, so the copy loop below loads it too.
            m_SeqIdPage = new SequenceAttributePage(m_state,
                                                    StepType.SEQ_ID_STEP);
            addPage(m_SeqIdPage);
            m_SeqIdPage.setEnabled(false);
            m_SeqIdPage.setVisible(false);

            m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP);
            addPage(m_FinishPage);

            m_state.construct();

            // A copy loads every page except the welcome page at index 0. A new test loads only
            // the name page, which then fills in its default.
            if (m_copy) {
                int tot = getPageCount();

                for (int i = 1; i < tot; i++) { // Don't load the welcome page
                    ((DM4JPage) getPageAt(i)).load();
                }
            } else {
                ((ModelTestNamePage) m_NamePage).load();
            }

            // The dialog is opened only after all pages are loaded. With displayUI false, the
            // wizard is built but never shown.
            if (m_displayUI) {
                m_wDialog.runDialog();
            }
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * This method creates the welcome page as the
     * first page on the wizard.
     *
     * @return DM4JWelcomePage.
     * @exception Exception
     */
    private DM4JWelcomePage createWelcomePage() throws Exception {
        try {
            String title = ResourceUtilities.getUILabel("WELCOME_CLASSIFICATION_TEST_INTRO");

            // This is the same intro layout as the lift wizard, using the test labels.
            StringBuffer intro = new StringBuffer("\n");
            intro.append("\n");
            intro.append(ResourceUtilities.getUILabel("WELCOME_CLASSIFICATION_TEST_LINE1"));
            intro.append(" ");
            intro.append(ResourceUtilities.getUILabel("WELCOME_CLASSIFICATION_TEST_LINE2"));
            intro.append("\n\n");
            intro.append(ResourceUtilities.getUILabel("WELCOME_CLOSER"));
            intro.append("\n\n");
            intro.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
            intro.append("\n");

            DM4JWelcomePage wpage = new DM4JWelcomePage(m_state.getImage(), title, intro.toString(),
                                                      g_showNextTimeID);

            DM4JWizardHelp.registerTopic(wpage.getContent(),
                                       "dm4j_class_test_welcome_html");
            return wpage;
        } catch (Exception e) {
            throw e;
        }
    }
}

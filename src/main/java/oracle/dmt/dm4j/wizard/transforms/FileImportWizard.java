/*
 * Builds and immediately runs the file import wizard. Constructing it creates the dialog and adds
 * the welcome page, then the open-file, settings, table-settings, destination and finish pages in
 * that order, and only then shows the dialog. The wizard, its dialog and every page all receive
 * the same FileImportState. The dialog is stored in that state before any page is constructed. The
 * welcome text is assembled from resource labels and tied to a help topic.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Dimension;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.FileImportState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FileImportDestinationPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FileImportFinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FileImportSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FileImportTableSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.OpenFilePage;

/**
 * The wizard registers itself as its own wizard listener in run(), so the listener methods it
 * inherits from DM4JWizard receive this dialog's events.
 */
public class FileImportWizard extends DM4JWizard {
    /**
     * Image name handed to the superclass constructor; each transform wizard in this package
     * passes its own file name.
     */
    public static final String LEFT_IMAGE_OF_WIZARD = "transform_fileimport.gif";
    /**
     * Assigned in the constructor before run() is called, so run() and every page constructor see
     * the same non-null state.
     */
    FileImportState m_state;
    DM4JWizardDialog m_wDialog;
    ImageWizardPage m_currentPage;
    DM4JWelcomePage m_WelcomePage;
    /**
     * Page references are typed as the common ImageWizardPage base, so any page-specific call
     * would need a cast back to the concrete class built in run().
     */
    ImageWizardPage m_OpenFilePage;
    ImageWizardPage m_FileImportSettingsPage;
    ImageWizardPage m_FileImportTableSettingsPage;
    ImageWizardPage m_FileImportDestinationPage;
    ImageWizardPage m_FinishPage;
    /**
     * Passed as the last argument of the welcome page constructor; each wizard here uses a
     * different string.
     */
    static final String g_skipNextTimeID = "TRANSFORMFILEIMPORT";

    /**
     * Creating the object opens the wizard: the superclass is initialised first, then the state is
     * stored, then run() builds and runs the dialog; any exception from dialog or page creation
     * reaches the caller.
     */
    public FileImportWizard(FileImportState state) throws Exception {
        super(state, LEFT_IMAGE_OF_WIZARD);
        m_state = state;
        run();
    }

    private void run() throws Exception {
        //create DM4J Wizard dialog
        m_wDialog =
                new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(725, 500));
        // Set before the pages below are constructed, so the state already holds the dialog when
        // each page receives that state.
        m_state.setDM4JWizardDialog(m_wDialog);
        setMustFinish(true);
        //set wizard Title
        m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("FILEIMPORT_TRANSFORM_WIZARD_NAME"));
        //add this class to wizard as listener
        m_wDialog.setFinishPageIncluded(true);
        // Registered before any page is added.
        this.addWizardListener(this);
        //creates the wecome page and sets it to the wizard dialog
        m_WelcomePage = createWelcomePage();
        // Added first so it leads the page sequence, and also handed to the dialog as its welcome
        // page.
        this.addPage(m_WelcomePage);
        m_wDialog.setWelcomeWizardPage(m_WelcomePage);
        //creates the follwoing pages and adds them to the wizard. 

        /**********************************************************
         * Open File
         **********************************************************/
        m_OpenFilePage = new OpenFilePage(m_state, StepType.DATA_STEP);
        // Every later page gets the same state plus a StepType; the addPage order here (open file,
        // settings, table settings, destination, finish) is the order pages are registered.
        this.addPage(m_OpenFilePage);

        /**********************************************************
         * FileImport SETTINGS
         **********************************************************/
        m_FileImportSettingsPage =
                new FileImportSettingsPage(m_state, StepType.SETTING_STEP);
        // The three settings-type pages are told apart only by SETTING_STEP, SETTING_STEP_1 and
        // SETTING_STEP_2.
        this.addPage(m_FileImportSettingsPage);

        /**********************************************************
         * FileImport  TableSettings
         **********************************************************/
        m_FileImportTableSettingsPage =
                new FileImportTableSettingsPage(m_state, StepType.SETTING_STEP_1);
        this.addPage(m_FileImportTableSettingsPage);

        /**********************************************************
         * FileImport  DESTINATION
         **********************************************************/
        m_FileImportDestinationPage =
                new FileImportDestinationPage(m_state, StepType.SETTING_STEP_2);
        this.addPage(m_FileImportDestinationPage);
        /*===============================================================
         *  FINISH
         ======================================================== */
        m_FinishPage = new FileImportFinishPage(m_state, StepType.FINISH_STEP,
                                               "FILEIMPORT_FINISH_STEP_DESCRIPTION");
        // This finish page also receives the resource key of its description text, unlike the
        // generic FinishPage used by the filter wizards.
        this.addPage(m_FinishPage);
        //run the dialog
        m_wDialog.runDialog();
    }


    /**
     * Builds the welcome page from resource labels and attaches its help topic; any exception from
     * the label lookups or the page constructor propagates unchanged.
     */
    private DM4JWelcomePage createWelcomePage() throws Exception {
        try {
            String welcomePageTitle =
                ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_FILEIMPORT_INTRO");
            // Resulting layout for labels L1, L2, C and N: "\n\nL1 L2\n\nC\n\nN\n", two leading
            // newlines, a blank line between each block and a trailing newline.
            StringBuffer begining = new StringBuffer("\n");
            begining.append("\n");
            begining.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_FILEIMPORT_LINE1"));
            begining.append(" ");
            begining.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_FILEIMPORT_LINE2"));
            begining.append("\n\n");
            begining.append(ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_FILEIMPORT_CLOSER"));
            begining.append("\n\n");
            begining.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
            begining.append("\n");
            // The page image comes from the shared state rather than directly from
            // LEFT_IMAGE_OF_WIZARD.
            DM4JWelcomePage welcomePage = new DM4JWelcomePage(m_state.getImage(),
                                                              welcomePageTitle,
                                                              begining.toString(),
                                                              g_skipNextTimeID);
            // The help topic is bound to the page's content component, not to the page object
            // itself.
            DM4JWizardHelp.registerTopic(welcomePage.getContent(),
                                         "dm4j_xform_import_welcome_html");
            return welcomePage;
        } catch (Exception ex) {
            throw ex;
        }
    }


}

/*
 * Builds and immediately runs a multi-attribute filter wizard. Its welcome, data, table or view
 * name, attribute list, settings and finish pages all share one FilterXnlState. The constructor
 * stores the state and calls run(). run() creates a 600x500 dialog, records it in that state, then
 * adds the pages one after another and shows the dialog. Unlike the single-source filter wizard,
 * it calls no load step on its data page before showing the dialog. The welcome text comes
 * entirely from labels specific to this filter.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Dimension;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.FilterXnlState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FilterXnlAttrListPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FilterXnlDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FilterXnlSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.TableViewNamePage;

/**
 *This Class is the Wrapper For all the Pages that are part of the Create FilterXnl
 */

public class FilterXnlWizard extends DM4JWizard { 
    /**
     * Image name handed to the superclass constructor.
     */
    public static final String LEFT_IMAGE_OF_WIZARD = "transform_filterXnl.gif";
    /**
     * Assigned before run() so every page built there gets the same state.
     */
    FilterXnlState m_state;
    DM4JWizardDialog m_wDialog;
    ImageWizardPage  m_currentPage;
    DM4JWelcomePage   m_WelcomePage;
    /**
     * Each page field is typed as the ImageWizardPage base even though run() creates specific
     * subclasses.
     */
    ImageWizardPage  m_DataPage;
    ImageWizardPage  m_NamePage;
    ImageWizardPage  m_AttrListPage;
    ImageWizardPage  m_SettingPage;
    ImageWizardPage  m_FinishPage;
    /**
     * Last argument to the welcome page constructor; differs from the ids used by the other
     * wizards here.
     */
    static final  String g_skipNextTimeID = "FILTERXNL";

    /**
     * Constructing the wizard runs it; exceptions from run() propagate to the caller.
     */
    public FilterXnlWizard(FilterXnlState state) throws Exception {
        super(state, LEFT_IMAGE_OF_WIZARD);
        try {
            m_state = state;
            
            run();
        }catch(Exception e) { 
            throw e;
        }
    }

    private void run() throws Exception {
        //create DM4J Wizard dialog
        m_wDialog = new DM4JWizardDialog(this,BrowserFrame.getMainFrame(),new Dimension(600,500));
        // Recorded in the state before any page is created, so the state each page receives
        // already holds the dialog.
        m_state.setDM4JWizardDialog(m_wDialog);
        setMustFinish(true);
        //set wizard Title 
        m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("FILTER_XNL_WIZARD_NAME"));
        //add this class to wizard as listener 
        m_wDialog.setFinishPageIncluded(true);
        // The wizard listens to itself, so its inherited DM4JWizard listener methods handle the
        // dialog's events.
        this.addWizardListener(this);
        //creates the wecome page and sets it to the wizard dialog
        m_WelcomePage = createWelcomePage();
        // First page added, and also handed to the dialog as the welcome page.
        this.addPage(m_WelcomePage);         
        m_wDialog.setWelcomeWizardPage(m_WelcomePage);
        //creates the follwoing pages and adds them to the wizard. 
        /**********************************************************
         * DATA
         **********************************************************/
         m_DataPage = new FilterXnlDataPage(m_state,StepType.DATA_STEP);
         // The data page here is the filter-specific FilterXnlDataPage rather than the generic
         // DataPage.
         this.addPage(m_DataPage);
        /**********************************************************
         * NAME A NEW VIEW
         **********************************************************/
        m_NamePage =  new TableViewNamePage(m_state,StepType.NAME_STEP);
        // TableViewNamePage is used for the name step.
        this.addPage(m_NamePage);
        /**********************************************************
         * ATTRIBUTE LIST
         **********************************************************/
        m_AttrListPage =new FilterXnlAttrListPage(m_state,StepType.SETTING_STEP);
        // Attribute list and settings pages are told apart by SETTING_STEP and SETTING_STEP_1;
        // their addPage order fixes their registration order.
        this.addPage(m_AttrListPage);
        /**********************************************************
         * SETTINGS
         **********************************************************/
        m_SettingPage =new FilterXnlSettingsPage(m_state,StepType.SETTING_STEP_1);
        this.addPage(m_SettingPage);
        /*===============================================================
         *  FINISH
         ======================================================== */
         m_FinishPage = new FinishPage(m_state,StepType.FINISH_STEP);
        // Generic finish page with no description key.
        this.addPage(m_FinishPage);
        //run the dialog
        m_wDialog.runDialog();
    }

    /**
     * Builds the welcome text from labels, creates the page and registers the multi-attribute
     * filter help topic; lookup or construction errors propagate.
     */
    private DM4JWelcomePage createWelcomePage() throws Exception {
        try {            
            String welcomePageTitle = ResourceUtilities.getUILabel("WELCOME_FILTER_XNL_INTRO");
            // Layout for labels L1, L2, C and N is "\n\nL1 L2\n\nC\n\nN\n".
            StringBuffer begining =new StringBuffer("\n");
            begining.append("\n");
            begining.append(ResourceUtilities.getUILabel("WELCOME_FILTER_XNL_LINE1"));
            begining.append(" ");
            begining.append(ResourceUtilities.getUILabel("WELCOME_FILTER_XNL_LINE2"));
            begining.append("\n\n");
            // The closer label here is specific to this filter, not the shared transformation
            // closer.
            begining.append(ResourceUtilities.getUILabel("WELCOME_FILTER_XNL_CLOSER"));
            begining.append("\n\n");
            begining.append(ResourceUtilities.getUILabel("CLICK_NEXT") );
            begining.append("\n");
            // The page image is taken from the shared state.
            DM4JWelcomePage welcomePage = new DM4JWelcomePage(m_state.getImage(),
                                                                       welcomePageTitle, begining.toString(),
                                                                       g_skipNextTimeID);   
            DM4JWizardHelp.registerTopic(welcomePage.getContent(),"dm4j_xform_filter_multi_welcome_html");
            return welcomePage;    
        }catch(Exception ex) {           
            throw ex;
        }
    }   
}

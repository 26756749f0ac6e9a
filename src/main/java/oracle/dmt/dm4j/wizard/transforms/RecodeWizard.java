/*
 * Builds the recode transform wizard and shows it from the constructor. Pages are added in the
 * order welcome, data, name-and-comment, recode settings and finish, all bound to the shared
 * RecodeState. The data page is loaded only after every page is added and just before the dialog
 * runs.
 */
package oracle.dmt.dm4j.wizard.transforms;

import java.awt.Dimension;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.RecodeState;
import oracle.dmt.dm4j.wizard.steps.DM4JWelcomePage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FinishPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.RecodeDataPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.RecodeSettingsPage;
import oracle.dmt.dm4j.wizard.steps.transformsteps.ViewNamePage;

public class RecodeWizard extends DM4JWizard
{
  /**
   * Image name passed to the DM4JWizard superclass as the wizard's left-hand picture.
   */
  public static final String LEFT_IMAGE_OF_WIZARD = "transform_split.gif";
  RecodeState m_state;
  DM4JWizardDialog m_wDialog;
  ImageWizardPage m_currentPage;
  DM4JWelcomePage m_WelcomePage;
  ImageWizardPage m_DataPage;
  ImageWizardPage m_NamePage;
  ImageWizardPage m_SettingsPage;
  ImageWizardPage m_FinishPage;

  /**
   * Passed to the welcome page as its skip-next-time identifier.
   */
  static final String g_skipNextTimeID  = "WelcomeRecode";
  
  public RecodeWizard(RecodeState state)
   throws Exception
  {
    super(state, LEFT_IMAGE_OF_WIZARD);
    try
    {
      m_state =  state;
      
      // The dialog is built and run as part of construction.
      run();

    }
    catch(Exception e)
    {
      throw e;
    }
  }
  
  /**
   * Creates the 650x500 dialog, registers it on the state, adds the pages in order, loads the data
   * page and then runs the dialog.
   */
  private void run()
   throws Exception
  {
    
			m_wDialog = new DM4JWizardDialog(this, BrowserFrame.getMainFrame(), new Dimension(650, 500));
			m_state.setDM4JWizardDialog(m_wDialog);
			setMustFinish(true);
			m_wDialog.setWizardTitle(ResourceUtilities.getUILabel("RECODE_TRANSFORM_WIZARD_NAME"));
			m_wDialog.setFinishPageIncluded(true);
			addWizardListener(this);

      // Add Welcome page...
			
			m_WelcomePage = createWelcomePage();
			addPage(m_WelcomePage);
			m_wDialog.setWelcomeWizardPage(m_WelcomePage);

      // Create data page
      
			m_DataPage = new RecodeDataPage(m_state, StepType.DATA_STEP);
			addPage(m_DataPage);
      
      // Add name & comment page
      
      m_NamePage = new ViewNamePage(m_state, StepType.NAME_STEP);
			addPage(m_NamePage);
      
      // Add recode settings page...

      m_SettingsPage = new RecodeSettingsPage(m_state, StepType.SETTING_STEP);
			addPage(m_SettingsPage);      

      // Add Finish page ...

      m_FinishPage = new FinishPage(m_state, StepType.FINISH_STEP, "FINISH_STEP_DESCRIPTION");
			// This finish page is given an explicit description resource key.
			addPage(m_FinishPage);
      
      ((RecodeDataPage)m_DataPage).load();
      
      // Runs after the data page has been loaded.
      m_wDialog.runDialog();
  }

	private DM4JWelcomePage createWelcomePage()
   throws Exception
  {
		try
		{
			// Construct intro string...
			String label   = ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_RECODE_INTRO");
			String intro   = "\n";
			intro += "\n";
			intro += ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_RECODE_LINE1");
			intro += " ";
			intro += ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_RECODE_LINE2");
			intro += "\n\n";
			intro += ResourceUtilities.getUILabel("WELCOME_TRANSFORMATION_CLOSER");
			intro += "\n\n";
			intro += ResourceUtilities.getUILabel("CLICK_NEXT");
			intro += "\n";

			DM4JWelcomePage page = 
        new DM4JWelcomePage(
          m_state.getImage(),
          label, 
          intro,
          g_skipNextTimeID );
     // Binds the page content to the recode help topic.
     DM4JWizardHelp.registerTopic(page.getContent(), "dm4j_xform_recode_welcome_html");
    		return page;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
  
}

package oracle.dmt.dm4j.wizard;

import java.io.File;
import java.util.HashMap;
import java.util.StringTokenizer;

import oracle.bali.ewt.graphics.ImageUtils;
import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.OpenFileState;
import oracle.dmt.dm4j.wizard.state.transforms.FileImportState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Base for wizards whose pages are keyed by StepType and whose events are forwarded to a
 * WizardState.
 */
public abstract class DM4JWizard extends Wizard
  implements WizardListener, DM4JWizardInterface {

  protected static final String WIZARD_PAGE_LABEL_COLON = ":";
  public static final int DEFAULT_WIZARD_HEIGHT = 500;
  public static final int DEFAULT_WIZARD_WIDTH = 600;
  HashMap m_steps = new HashMap();
  WizardState m_state;
  DM4JWizardListenerAdapter m_wizListener;

  /**
   * Constructs a DM4JWizard
   *
   * @param state the WizardState associated to this Wizard.
   * @param wizardPageImageName the name of the image which will appear on all wizard
   * pages.
   */
  public DM4JWizard(WizardState state, String wizardPageImageName)
    throws Exception {
    super();
    m_state = state;
    m_wizListener = new DM4JWizardListenerAdapter(state);

    // Runs after m_state is assigned because it stores the image on the state.
    createWizardPageImage(wizardPageImageName);

    m_state.setWizard(this);

  }

  public void addPage(DM4JPage page, StepType stepId) {
    // The page is added to the wizard and also mapped to its step; adding a second page for the
    // same step replaces that mapping.
    super.addPage(page);

    // remember the page that belongs to this step
    addStep(stepId, page);
  }

  public DM4JPage getStep(StepType stepId) {
    DM4JPage page = null;
    // Returns null for a step with no registered page.
    page = (DM4JPage) m_steps.get(stepId);
    return page;
  }

  public boolean addStep(StepType stepId, DM4JPage page) {
    // Always returns true; an existing entry for the step is overwritten.
    m_steps.put(stepId, page);
    return true;
  }

  /**
   * This method is called from the states when an error occurs and the wizard needs
   * to be cancelled. This method is defined in the DM4JWizardInterface.
   *
   * In the case of fileimport, we display a dialog with links to the .log and .bad files.
   * In other cases, we just display a system error dialog and cancel the wizard.
   *
   */
  public void doAbortCancel(Exception theException) {
    // if this is file import then check for log and bad files to display in dialog
    if (m_state instanceof FileImportState) {
      //create the .log file location string
      String delim = "\\";
      // Chooses the separator for the log and bad file paths from the OS name: backslash on
      // Windows, slash elsewhere.
      String os = System.getProperty("os.name");
      if (os.startsWith("Windows")) {
        delim = "\\";
      } else {
        delim = "/";
      }
      String logPath = UserPreferences.getInstance()
          .getWorkingDirectory() + delim + "fileimport.log";
      File logFile = new File(logPath);

      //extract the bad file name from the datafile. trim off the extension and add ".bad"
      OpenFileState ofState =
          (OpenFileState) m_state.getStep(StepType.DATA_STEP);
      // Assumes the data step's state is an OpenFileState with a file set; otherwise the cast or
      // getName call fails.
      String dataFile = ofState.getFile().getName();
      StringTokenizer st = new StringTokenizer(dataFile, ".");
      if (st.hasMoreTokens()) {
        // Keeps the text before the first dot, so "sales.2024.csv" gives "sales" and the bad file
        // becomes "sales.bad".
        dataFile = st.nextToken();
      }
      String badPath = UserPreferences.getInstance()
          .getWorkingDirectory() + delim + dataFile.toLowerCase() + ".bad";
      File badFile = new File(badPath);
      DialogUtilities.createFileImportErrorDialog(BrowserFrame.getMainFrame(),
                                                  theException, logFile,
                                                  badFile);
    } else {
        DialogUtilities.createSystemErrorDialog(BrowserFrame.getMainFrame(),
                  theException);
    }
    // Call the doCancel function of the wizard to handle remaining clean up, etc.
    super.doCancel();
  }

  /**
   * Called when the 'Commit!' button is clicked. We just delegate back to
   * the State.
   */
  public void wizardApplyState(WizardEvent event) {
    m_wizListener.wizardApplyState(event);
  }

  /**
   * Called when the 'Cancel' button is clicked.  We just delegate back to
   * the State.
   */
  public void wizardCanceled(WizardEvent event) {
    m_wizListener.wizardCanceled(event);
  }

  /**
   * Called when the 'Finish' button is clicked. We just delegate back to
   * the State.
   */
  public void wizardFinished(WizardEvent event) {
    m_wizListener.wizardFinished(event);
  }

  /**
   * Called when the 'Back' or 'Next' button is clicked causing a request to
   * switch between pages.  We just delegate back to
   * the State.
   */
  public void wizardSelectionChanged(WizardEvent event) {
    m_wizListener.wizardSelectionChanged(event);
  }

  /**
   * Sets the state's wizard page image from the resource with the passed-in name.
   *
   */
  public void createWizardPageImage(String wizardPageImageName) {
    // Image will not be displayed if the wizardPageImageName string is empty.
    if (wizardPageImageName.length() != 0) {
      m_state.setImage(ImageUtils.getImageResource(getClass(),
                                                   wizardPageImageName));
    }
  }
}

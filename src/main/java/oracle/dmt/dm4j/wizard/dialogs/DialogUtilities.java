/*
 * Static helpers that configure and show dialogs, and that build the error and validation panels
 * for the wizard. Every display path sets the preferred size, makes the window resizable, installs
 * the content and then calls runDialog last. The help-aware variants attach a help provider and
 * topic to the installed content between those steps. The error helpers construct a panel and keep
 * no reference to it. displayValidations turns a list of validation messages into a go or no-go
 * flag, and cancels the supplied event when the user may not proceed.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.help.Help;

public final class DialogUtilities {
  /**
   * Private constructor, so the class is used only through its static methods.
   */
  private DialogUtilities() {
  }

  public static JEWTDialog createAndDisplayDialog(JDialog parentDialog,
                                                  String windowTitle,
                                                  boolean isModal,
                                                  JPanel contents,
                                                  int buttonMask,
                                                  Dimension windowDimension) {
    // Creates the dialog over the parent dialog with the given title and button mask, then hands
    // it to displayDialog, which sizes it, sets the content and runs it before the dialog is
    // returned.
    JEWTDialog dialog =
      JEWTDialog.createDialog(parentDialog, windowTitle, buttonMask);
    displayDialog(dialog, contents, windowDimension);
    return dialog;
  }

  public static JEWTDialog createAndDisplayDialog(JFrame parentFrame,
                                                  String windowTitle,
                                                  boolean isModal,
                                                  JPanel contents,
                                                  int buttonMask,
                                                  Dimension windowDimension) {
    // Same flow as the overload above, with a frame as the owner.
    JEWTDialog dialog =
      JEWTDialog.createDialog(parentFrame, windowTitle, buttonMask);
    displayDialog(dialog, contents, windowDimension);
    return dialog;
  }

  static void displayDialog(JEWTDialog dialog,
                            JPanel contents,
                            Dimension windowDimension) {
    dialog.setPreferredSize(windowDimension);
    dialog.setResizable(true);
    dialog.setContent(contents);
    // runDialog comes after the size and content are set, so the window opens with the panel
    // already in place.
    dialog.runDialog();
  }

  public static void displayDialog(DM4JDialog dialog,
                                   JTabbedPane contents,
                                   Dimension windowDimension,
                                   String helpTopicId) {
    dialog.setPreferredSize(windowDimension);
    dialog.setResizable(true);
    dialog.setContent(contents);
    // getContent is read only after setContent, so the help provider and topic attach to the
    // installed tabbed pane; the cast needs that content to be a JComponent.
    HelpUtils.setHelpProvider((JComponent)dialog.getContent(), BrowserFrame.getHelpObject());
    HelpUtils.setHelpID((JComponent)dialog.getContent(), helpTopicId);
    dialog.runDialog();
  }

  public static void displayDialog(DM4JDialog dialog,
                                   JPanel contents,
                                   Dimension windowDimension) {
    dialog.setPreferredSize(windowDimension);
    dialog.setResizable(true);
    dialog.setContent(contents);
    dialog.runDialog();
  }

  public static void displayDialog(DM4JDialog dialog,
                                   JPanel contents,
                                   Dimension windowDimension,
                                   String helpTopicID) {
      // Delegates with modal set to true, so this overload always shows a modal dialog.
      displayDialog(dialog, contents, windowDimension, helpTopicID, true);
  }

  public static void displayDialog(DM4JDialog dialog,
                                   JPanel contents,
                                   Dimension windowDimension,
                                   String helpTopicID,
                                   boolean modal) {
    // Modality is set before runDialog, since the run call is what shows the window.
    dialog.setModal(modal);
    dialog.setPreferredSize(windowDimension);
    dialog.setResizable(true);
    dialog.setContent(contents);
    HelpUtils.setHelpProvider((JComponent)dialog.getContent(), BrowserFrame.getHelpObject());
    HelpUtils.setHelpID((JComponent)dialog.getContent(), helpTopicID);
    dialog.runDialog();
  }

  public static void displayDialog(DM4JDialog dialog,
                                   JPanel contents,
                                   Dimension windowDimension,
                                   String helpTopicId,
                                   Help helpProvider) {
    dialog.setPreferredSize(windowDimension);
    dialog.setResizable(true);
    dialog.setContent(contents);
    // Uses the caller's Help object instead of the one from BrowserFrame.getHelpObject.
    HelpUtils.setHelpProvider((JComponent)dialog.getContent(), helpProvider);
    HelpUtils.setHelpID((JComponent)dialog.getContent(), helpTopicId);
    dialog.runDialog();
  }

  public static void createSystemErrorDialog(JFrame parentFrame,
                                             Exception error) {
    // The panel instance is discarded, so any display must happen inside its constructor, as it
    // does for FileImportErrorPanel.
    new SystemErrorPanel(parentFrame, error);
  }

    public static void createFileImportErrorDialog(JFrame parentFrame,
                                                   Exception error, File aLogFile,
                                                   File badRecord) {
        // FileImportErrorPanel builds and shows its own dialog in its constructor; both files may
        // be null.
        new FileImportErrorPanel(parentFrame, error, aLogFile, badRecord);
    }

  public static void createSystemErrorDialog(JDialog parentDialog,
                                             Exception error) {
    new SystemErrorPanel(parentDialog, error);
  }

    public static void createSystemErrorDialog(JDialog parentDialog,
                                               Exception error,
                                               boolean canReturn) {
        new SystemErrorPanel(parentDialog, error, canReturn);
    }

  public static void createUIErrorDialog(JFrame parentFrame,
                                         String uiErrorMessage) {
    new UIErrorPanel(parentFrame, uiErrorMessage);
  }

  public static void createUIErrorDialog(JDialog parentDialog,
                                         String uiErrorMessage) {
    new UIErrorPanel(parentDialog, uiErrorMessage);
  }

  /**
   * Returns true when there is nothing to show, that is when messages is null or empty. Otherwise
   * a ValidationPanel is built over the dialog. If that panel reports errors or was canceled, the
   * event is canceled when it is not null, and false is returned; a panel with neither leaves the
   * result true. Example: a vector whose panel reports an error yields false and a canceled event.
   */
  public static boolean displayValidations(Vector messages, DM4JEvent event,
                                           JDialog dialog) throws Exception {
    boolean returnFlag = true;
    ValidationPanel  validationPanel;
    if (messages != null && !messages.isEmpty()) {
      try {
        validationPanel = new ValidationPanel(dialog, messages);
      } catch (Exception e) {
        throw e;
      }

      if (validationPanel.containsErrors() || validationPanel.isCanceled()) {
        // this panel was canceled or has errors.
        // the user either canceled or must fix and retry.
        if (event != null) {
          event.cancel();
        }
        returnFlag = false;
      }
    }
    return returnFlag;
  }
}

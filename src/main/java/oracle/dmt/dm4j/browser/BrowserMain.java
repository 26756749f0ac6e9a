package oracle.dmt.dm4j.browser;

import java.awt.Frame;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

import oracle.bali.ewt.olaf2.OracleLookAndFeel;
import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JResourceUtilities;

/**
 *  Browser main class. Overview of session is:
 *  <ol>
 *    <li> Construct Connection dialog allowing user to connect to database.
 *    <li> Construct Browser frame that contains tree representation of the
 *    results of the connection.
 *  </ol>
 */
public class BrowserMain {
  /**
   * Construct BrowserMain object.
   */
  public BrowserMain(String[] args) {
    String language = null;
    String country = null;
    
    JFrame mainFrame = new JFrame();

    Frame browser = null;

    // Options are matched case-sensitively by prefix, except the ignore flags, which match whole
    // words in any case. Unknown arguments are skipped one at a time.
    if (args.length != 0) {
      int i = 0;
      while (i < args.length) {
        if (args[i].equalsIgnoreCase("-ignore") ||
            args[i].equalsIgnoreCase("-ignoreversion")) {
          oracle.dmt.dm4j.browser.BrowserFrame.setIgnoreVersionCheck(true);
          i++;
          continue;
        }
        if (args[i].startsWith("-language")) {
          i++;
          // Takes the next argument as the value; a trailing -language or -country with no value
          // throws ArrayIndexOutOfBoundsException.
          language = args[i++];
          continue;
        }
        if (args[i].startsWith("-country")) {
          i++;
          country = args[i++];
          continue;
        }
        // skip unknown arguments
        i++;
      }
      // the country is only used together with a language
      if (language != null && country != null) {
        // The default locale changes only when a language is given; a country alone is ignored. It
        // must be set before any UI strings are looked up below.
        Locale.setDefault(new Locale(language, country));
      }
      else if (language != null) {
        Locale.setDefault(new Locale(language));
      }
    }
    
    // Set the frame's icon image
    ImageIcon ico = (ImageIcon) IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif");
    mainFrame.setIconImage(ico.getImage());

    // connect to the database
    ConnectionDialog login_dialog =
      new ConnectionDialog(mainFrame, DM4JResourceUtilities.getUIString("CONNECTION_DLG_TITLE"), true );

    // start up the browser dialog and allow user to change parameters if connection fails
    for (boolean failed = true; failed; ) {
      // Render the dialog at first or if error recovery
      WindowUtils.centerWindow(login_dialog);
      login_dialog.setVisible(true);

      if (login_dialog.getUserAction() == ConnectionDialog.RET_CANCEL) {
          System.exit(0);
      }

      // Now, target the Mainframe for the Browser application
      try {
        char[] password = login_dialog.getSEValue();
        // A null password skips the connection attempt, so browser stays null and the dialog is
        // shown again.
        if (password != null) {
            browser = oracle.dmt.dm4j.browser.BrowserFrame.getBrowserInstance(login_dialog.getConnectionPersistenceInfo(), password);
        }

        // Browser keeps its value from an earlier pass, so a frame from a previous successful call
        // would still be shown here.
        if (browser != null) {
          // center frame
          WindowUtils.centerWindow(browser);
          // make it visible
          browser.setVisible(true);
          failed = false;  //no reruns of the dialog
        }
      }
      catch (Exception bex) {
        failed = true;
      }
    }
  }

  public static void main(String[] args) {
    // This must be done first!
    try {
      // Preferences have to be loaded before the look and feel below, which reads the stored LAF
      // setting.
      UserPreferences.init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    
    try {
        // Any value other than NATIVE selects the Oracle look and feel. A failure here is printed
        // and the default Swing look and feel stays.
        LAFType type = LAFType.getInstance(UserPreferences.getInstance().getLAF());
        if (type == LAFType.NATIVE) {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        else {
            UIManager.setLookAndFeel(new OracleLookAndFeel());
        }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Runs on the main thread; the constructor returns only after a frame is shown or the process
    // has exited.
    BrowserMain driver = new BrowserMain(args);
  }
}

package oracle.dmt.dm4j.diag;

import java.awt.Frame;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

import oracle.bali.ewt.olaf2.OracleLookAndFeel;
import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.ConnectionDialog;
import oracle.dmt.dm4j.browser.IconManager;
import oracle.dmt.dm4j.browser.LAFType;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;

/**
 * Purpose: This class implements the main processing logic for getting the
 * the viewer frame.
 */
public class DiagMain  {
    /**
     * This constructor prepares the application environment.
     *
     * @param args Command line parameters. If given, the second one is the
     *             language and the third one the country of the application
     *             locale.
     */
    public DiagMain(String[] args) {
        String language = null;
        String country  = null;
        JFrame frame    = new JFrame();

        Frame selectedFrame = null;

        // args[0] is not read here. The language comes from index 1 and the country from index 2.
        if (args.length != 0) {
            // process language command line option
            if (1 < args.length) { language = args[1]; }

            // process country command line option
            if (2 < args.length) { country = args[2]; }

            // Set the application locale if a valid language was provided on the
            // command line.  If an invalid combination for language and/or country
            // were specified, we assume that the default system locale should
            // be employed.
            if (language != null) {
                if (country != null) {
                    // The locale is set before any dialog is created, so the UI strings below are
                    // loaded for it.
                    Locale.setDefault(new Locale(language, country));
                } else {
                    Locale.setDefault(new Locale(language));
                }
            }
        }
        // The unseen frame serves as the owner of the modal connection dialog.
        frame.setIconImage(((ImageIcon)IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/client.gif")).getImage());

        // Display the first dialog that the user sees.
        ConnectionDialog dialog = new ConnectionDialog(frame,
                                                           DM4JResourceUtilities.getUIString("CONNECTION_DLG_TITLE"),
                                                           true);

        // Keep showing the connection dialog until a frame has been opened.
        boolean      looping = true;
        // The loop repeats until a frame is shown. After a failed attempt, an error is shown and
        // then the dialog appears again.
        while (looping) {
            // Display the connection dialog.
            WindowUtils.centerWindow(dialog);
            // The dialog is modal, so this call blocks until the user closes it.
            dialog.setVisible(true);

            // Check for cancellation of this dialog.  If detected, terminate
            // this session.
            if (dialog.getUserAction() ==  ConnectionDialog.RET_CANCEL) {
                // Cancelling ends the whole process, not just this loop.
                System.exit(0);
            }


            try {
                char[] seValue = null;

                    seValue = dialog.getSEValue();
                    // A null value opens no frame, so the loop shows the dialog again.
                    if (seValue != null)
                    selectedFrame = DiagFrame.getBrowserInstance(dialog.getConnectionPersistenceInfo(),seValue);

                if (selectedFrame != null) {
                    WindowUtils.centerWindow(selectedFrame);
                    selectedFrame.setVisible(true);
                                looping         = false;
                }
            } catch (Exception ex) {
                DialogUtilities.createSystemErrorDialog(dialog, ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * The main method for the application.
     *
     * @param args The command line options
     */
    public static void main(String[] args) {

        try {
            // This must run before the look and feel lookup below, which reads the preferences. A
            // failure is printed and startup continues.
            UserPreferences.init(); // Initialize the UserPreferences file.
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        try {
            // Get the current LAF type
            LAFType lafType = LAFType.getInstance(UserPreferences.getInstance().getLAF());

            // Set the LAF specified in UserPreferences.
            if (lafType == LAFType.NATIVE) {
                // The look and feel is set before any window is built, so all components pick it
                // up.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } else {
                UIManager.setLookAndFeel(new OracleLookAndFeel());
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        // Start the application.
        new DiagMain(args);
    }
}

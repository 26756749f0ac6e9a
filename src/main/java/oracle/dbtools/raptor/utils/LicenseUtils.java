/*
 * Asks the user to confirm that a separately licensed feature (change management, tuning or
 * diagnostics) is about to be used, and reports whether they accepted. Each public method formats
 * the shared LICENSE_TEXT pattern with its feature's name. It then passes that text, a title, its
 * own persistence key and a help topic to the private requires helper.
 */
package oracle.dbtools.raptor.utils;

import java.text.MessageFormat;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class LicenseUtils {


    /**
     * Returns true only when the optional confirmation is accepted. On refusal it resets the
     * stored confirmation state for that key by passing null to setConfirmed.
     */
    @SuppressWarnings("unchecked")
    private static boolean requires(String key, String title, String msg, String helptopic) {
        boolean ok = false;
        if (MessageDialog.optionalConfirm(key, Ide.getMainWindow(), msg, title, helptopic)) {
            ok = true;
        } else {
            MessageDialog.getPersistence().setConfirmed(key, null);
        }
        return ok;
    }

    public static boolean requiresChangeManagement() {
        String title = UtilsResources.getBundle().getString("CHANGE_MGMT_TITLE");
        String name = UtilsResources.getBundle().getString("CHANGE_MGMT_NAME");

        // MessageFormat fills placeholder {0} of the shared pattern with the feature name, so one
        // pattern serves all three features.
        String msg = MessageFormat.format(UtilsResources.getBundle().getString("LICENSE_TEXT"), name);
        return requires("requiresChangeManagement",title,msg, "f1_requireschangemanagement_html");
    }

    public static boolean requiresTuning() {
        String title = UtilsResources.getBundle().getString("TUNING_TITLE");
        String name = UtilsResources.getBundle().getString("TUNING_NAME");

        String msg = MessageFormat.format(UtilsResources.getBundle().getString("LICENSE_TEXT"), name);
        return requires( "requiresTuning",title, msg, "f1_requirestuning_html");
    }

    public static boolean requiresDiag() {
        String title = UtilsResources.getBundle().getString("DIAG_TITLE");
        String name = UtilsResources.getBundle().getString("DIAG_NAME");

        String msg = MessageFormat.format(UtilsResources.getBundle().getString("LICENSE_TEXT"), name);
        return requires("requiresDiag",title, msg, "f1_requiresdiag_html");
    }
}

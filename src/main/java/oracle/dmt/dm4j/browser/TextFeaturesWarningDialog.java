/*
 * Modal-style warning dialog, titled with the browser's full name, that shows a
 * TextFeaturesWarningPanel at 450 by 250.
 */
package oracle.dmt.dm4j.browser;

import java.awt.Dimension;

import javax.swing.JFrame;

import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;

public class TextFeaturesWarningDialog extends DM4JDialog
{
    static int WIDTH = 450;
    static int HEIGHT = 250;
    TextFeaturesWarningPanel m_panel;

    public TextFeaturesWarningDialog(JFrame parentFrame, UserPreferences prefs) throws Exception
    {
        // Passes the title and the value 1 on to the DM4JDialog constructor. The panel is built
        // afterwards so it can refer to this dialog.
        this(parentFrame, DM4JVersion.getFullBrowserName(), 1);

        m_panel = new TextFeaturesWarningPanel(this, prefs);

        DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), null);
    }


    public TextFeaturesWarningDialog(JFrame parentFrame, String msg, int desc)
    {
        super(parentFrame, msg, desc);
    }
}

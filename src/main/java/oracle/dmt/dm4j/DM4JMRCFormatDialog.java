/*
 * Dialog for choosing the multiple-record column mappings. Its main constructor builds the dialog
 * with a localized title, then has DialogUtilities show it with a panel bound to the given state,
 * a 520 by 490 size and a help topic.
 */
package oracle.dmt.dm4j;

import java.awt.Dimension;
import java.awt.Frame;

import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class DM4JMRCFormatDialog extends DM4JDialog
{
    static int WIDTH = 520;
    static int HEIGHT = 490;
    
    public DM4JMRCFormatDialog(Frame frame,DM4JMRCState mrcState) throws Exception
    {
        this(frame, ResourceUtilities.getUILabel("MRC_FORMAT_DIALOG_TITLE"), 7);
        
        // The panel registers for this dialog's button events, so the dialog must exist before the
        // panel is built.
        DialogUtilities.displayDialog(this, new DM4JMRCFormatPanel(this,
                                                         mrcState),
                                       new Dimension (WIDTH,HEIGHT),
                                       "dm4j_mult_record_html");       
    }

    public DM4JMRCFormatDialog(Frame frame,
                             String title,
                             int buttonStyle) {
        super(frame, title, buttonStyle);
    }
}

/*
 * Panel that shows a localized warning as HTML in a label, with a checkbox under it. Ticking the
 * box stores the inverse of its state in the user preferences under the text mining warning key.
 */
package oracle.dmt.dm4j.browser;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.dmt.dm4j.DM4JResourceUtilities;

public class TextFeaturesWarningPanel extends GriddedPanel
{
    TextFeaturesWarningDialog _parentDialog;
    /**
     * A plain JLabel that is given HTML text, so it can show multi-line content.
     */
    private JLabel _mlblStepDescription = new JLabel();
    private UserPreferences _pref;
    private JCheckBox _chkSeeNextTime = new JCheckBox();
    JLabel lblFiller = new JLabel();


    public TextFeaturesWarningPanel(TextFeaturesWarningDialog parent,
                                    UserPreferences prefs) throws Exception
    {
        super();

        try {
            _parentDialog = parent;

            jbInit();

            // Assigned after jbInit. The checkbox listener reads it only when the user clicks,
            // which is after construction.
            _pref = prefs;

        } catch (Exception exc) {
            throw exc;
        }
    }


    private void jbInit() throws Exception
    {
        int r = 0;

        String text = DM4JResourceUtilities.getUIString("GRANTS_CONTEXT_DLL_WARNING");
        // The text is passed through wrapInHTML before it is placed in the label.
        String htmlText = DM4JResourceUtilities.wrapInHTML(text);

        _mlblStepDescription.setText(htmlText);
        addFilledComponent(_mlblStepDescription, TOP_DESC, r++, 0, 2, 1, GridBagConstraints.BOTH);


        _chkSeeNextTime.setText(DM4JResourceUtilities.getUIString("GRANTS_CONTEXT_DLL_SKIP"));
        _chkSeeNextTime.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    optSeeNextTime_actionPerformed(e);
                }
            });

        // Added on the row after the description, in column 1.
        addFilledComponent(_chkSeeNextTime, COL1_INDENTED1_CONTROL, r++, 1);

        addFilledComponent(lblFiller, COL1_LABEL, r, 0, 2, 2, GridBagConstraints.BOTH);
    }


    //---------------------------------------------------
    //                 Event Handlers
    //---------------------------------------------------
    protected void optSeeNextTime_actionPerformed(ActionEvent e)
    {
        // Example: ticking the box stores false, so the warning is not shown again; unticking it
        // stores true. Any exception from the preferences is swallowed, and the checkbox keeps its
        // new state.
        try {
            boolean val = this._chkSeeNextTime.isSelected();

            //note: the following property is set to false since the checkbox
            //has the opposite meaning. i.e. the user does not want
            //to see the dll warning again so we want to set the property to
            //'false' in that case.
            _pref.setBooleanValue("oracle.dmt.dm4j.browser.ShowTextMiningWarning", !val);
        } catch (Exception ex) {
        }
    }
}

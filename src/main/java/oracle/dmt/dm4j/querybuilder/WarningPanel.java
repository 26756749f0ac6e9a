/*
 * Body of WarningDialog: a word-wrapped warning description above a filler label in a gridded
 * layout, plus a listener on the parent dialog's actions. Each action the dialog fires is turned
 * into the save flag of the shared WarningState, so the caller learns the user's choice from the
 * state and not from the panel.
 */
package oracle.dmt.dm4j.querybuilder;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * 
 * This functions as the body of the warning dialog.
 *
 */
 
public class WarningPanel extends GriddedPanel 
{
    // instance variables
    WarningDialog              m_parentDialog;
    WarningState    m_state;
    MultiLineLabel       mlblStepDescription = new MultiLineLabel();
    JLabel       lblFiller = new JLabel();

    // constructor
    public WarningPanel(WarningDialog parent, 
        WarningState state) throws Exception 
    {
        // Any failure in building the layout is rethrown to the caller unchanged.
        try 
        {
            m_state = state;
            m_parentDialog = parent;
            jbInit();
        }
        catch (Exception f) 
        {
            throw f;
        }
    }
    
    private void jbInit() throws Exception 
    {
        
        int row = 0;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("CREATE_VIEW_WARNING_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(1);
        mlblStepDescription.setMinimumRows(1);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // row++ puts the description on row 0 and the filler on row 1, where it spans two rows to
        // take up the remaining space.
        addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1,GridBagConstraints.BOTH);
        addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2,GridBagConstraints.BOTH);
        // Registered after the layout, on the parent dialog, so the dialog's buttons drive the
        // state.
        addOKHelpCancelListeners();
    }
            
    protected void addOKHelpCancelListeners()
    {
        m_parentDialog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                m_parentDialog_actionPerformed(event);
            }
        });
    }
            
   
    protected void m_parentDialog_actionPerformed(ActionEvent event) 
    {
        String command = event.getActionCommand();
        // Each action overwrites the flag, so the last one wins; a command other than "ok", such
        // as a cancel, leaves it false.
        m_state.setSave("ok" == command);
    }
}

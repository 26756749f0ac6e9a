/*
 * Lays out the body of the winsorize warning dialog: a wrapped description above a checkbox whose
 * state is written to user preferences. The checkbox listener is the only code path that touches
 * the preferences object. It stores the inverse of the checkbox under the ShowWinsorizeWarning key
 * each time the box is toggled.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class WinsorizeWarningPanel extends GriddedPanel
{
  
  WinsorizeWarningDialog m_parentDialog;
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  UserPreferences m_pref;

  JCheckBox chkSeeNextTime = new JCheckBox();
  JLabel lblFiller = new JLabel();

  public WinsorizeWarningPanel(WinsorizeWarningDialog parentDialog, UserPreferences prefs) throws Exception
  {
    try
    {
      m_parentDialog = parentDialog;
      jbInit();
      // m_pref is assigned after jbInit. The listener added there reads it only when the checkbox
      // fires, after construction.
      m_pref = prefs;
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void jbInit() throws Exception
  {
    // y is the grid row, and each y++ moves the next component down: description in row 0,
    // checkbox in row 1, filler in row 2.
    int y = 0;

    mlblStepDescription.setText(ResourceUtilities.getUILabel("WINSORIZE_WARNING_DESCRIPTION"));
    // Reserving two rows as both preferred and minimum height keeps the wrapped description from
    // shrinking to one line.
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, y++, 0, 2, 1, 1);   

    chkSeeNextTime.setText(ResourceUtilities.getUILabel("WINSORIZE_WARNING_ANYMORE"));
    chkSeeNextTime.setMnemonic(ResourceUtilities.getUIMnemonic("WINSORIZE_WARNING_ANYMORE"));
    chkSeeNextTime.addActionListener
      (new ActionListener()
       {
         public void actionPerformed(ActionEvent event)
         {
           optSeeNextTime_actionPerformed(event);
         }
       });
    addFilledComponent(chkSeeNextTime, COL1_INDENTED1_CONTROL, y++, 1);

    // y is not incremented because the filler is the last component placed.
    addFilledComponent(lblFiller, COL1_LABEL, y, 0, 2, 2, 1);   
  }

  protected void optSeeNextTime_actionPerformed(ActionEvent e)
  {
    try
    {
      boolean skipNextTime = chkSeeNextTime.isSelected();
      // The stored value is the negation of the checkbox. Ticking "don't show anymore" stores
      // false, and unticking it stores true.
      m_pref.setBooleanValue("oracle.dmt.dm4j.wizard.steps.ShowWinsorizeWarning", !skipNextTime);
    }
    catch (Exception ex)
    {
    }
  }

}

/*
 * Shows SpecificPredictionPanel in a 620 by 210 dialog titled from the
 * SPECIFIC_PREDICTIONS_DIALOG_TITLE resource, so a specific prediction value can be added to a
 * ClassificationApplyOutputOptionState.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationApplyOutputOptionState;

public class SpecificPredictionDialog extends DM4JDialog
{
  static int WIDTH = 620;
  static int HEIGHT = 210;

  ClassificationApplyOutputOptionState m_state;
  SpecificPredictionPanel m_panel;

  JDialog m_parentDialog;


  public SpecificPredictionDialog(JDialog location,
                                  ClassificationApplyOutputOptionState state )
      throws Exception
  {
    // Chains to the three-argument constructor with button mask 3. The state and panel are set
    // only after it returns, so the panel registers on a built dialog.
    this(location,
         ResourceUtilities.getUILabel("SPECIFIC_PREDICTIONS_DIALOG_TITLE"),
         3);

    m_state = state;
    m_parentDialog = location;

    m_panel =new SpecificPredictionPanel(this,
                                         m_state);

    // No help topic is passed here, only null.
    DialogUtilities.displayDialog(this,
                                  m_panel,
                                  new Dimension(WIDTH,HEIGHT),
                                  null);
  }

  public SpecificPredictionDialog(Dialog location, String title, int buttonMask)
  {
    super(location, title, buttonMask);
  }

}

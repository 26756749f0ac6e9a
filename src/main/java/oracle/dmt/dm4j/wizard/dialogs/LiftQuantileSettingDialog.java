/*
 * Shows a dialog for the lift quantile options of classification test metrics, wrapping a
 * LiftQuantileSettingPanel bound to a ClassificationTestMetricsOptionsState at a fixed 400 by 250
 * size.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestMetricsOptionsState;

public class LiftQuantileSettingDialog extends DM4JDialog
{
    /**
     * Width and height passed to displayDialog as the dialog size.
     */
    static int WIDTH = 400;
    static int HEIGHT = 250;
    ClassificationTestMetricsOptionsState m_state;
    LiftQuantileSettingPanel m_panel;
    JDialog m_parentDialog;

    
    /**
     * Dialog constructor
     * @param owner
     * @param title
     * @param buttonMask
     */
    public LiftQuantileSettingDialog(Dialog owner, String title, int buttonMask)
    {
        // Plain constructor; it leaves m_state, m_panel and m_parentDialog null.
        super(owner, title, buttonMask);
    }
    
    
    /**
     * Dialog constructor
     * @param owner
     * @param state
     */    
    public LiftQuantileSettingDialog(JDialog owner, ClassificationTestMetricsOptionsState state) throws Exception
    {
          // The button mask 7 is passed unchanged to the DM4JDialog constructor.
          this(owner, ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_DIALOG"), BUTTON_DEFAULT);

          // The state and owner are stored before the panel is built, because the panel is
          // constructed with m_state. displayDialog runs last, once the panel exists.
          m_state = state;
          m_parentDialog = owner;
          m_panel = new LiftQuantileSettingPanel(this, m_state);

          DialogUtilities.displayDialog(this, m_panel, new Dimension(WIDTH, HEIGHT), "dm4j_tm_lift_quantile_setting_html");
      }
    
}

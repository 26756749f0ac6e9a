/*
 * Shows the generalized linear classification options in a dialog. The main constructor sets the
 * localized title and button flags through the three-argument constructor and switches to a
 * close-only form when read-only. It then creates a ClassGeneralizedLinearModelPanel and hands the
 * dialog, panel, default size and help topic to DialogUtilities.displayDialog.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class ClassGeneralizedLinearModelDialog extends DM4JDialog{

   private int WIDTH  = 500;
   private int CLASSFICATION_HEIGHT = 550;

   ClassGeneralizedLinearModelPanel m_panel;
   JDialog m_parentDialog;

    public ClassGeneralizedLinearModelDialog (JDialog owner, BrowserContext browserContext, boolean readOnly) throws Exception {

      this(owner, BrowserUtils.getActivityBundleInstance().getStringNoMnemonic("OPTION_GLMC_DLG_TITLE"),
         7);

      if (readOnly) {
         // change Cancel Button to Close and disable OK Button
         setCancelButtonText(ResourceUtilities.getUILabel("CLOSE_BUTTON"));
         setOKButtonEnabled(false);
      }


      m_parentDialog = owner;
      // The panel is built after the button changes, with this dialog as its owner.
      m_panel = new ClassGeneralizedLinearModelPanel(this, browserContext, readOnly);


      Dimension size = new Dimension(WIDTH, CLASSFICATION_HEIGHT);               //Default WINDOW size!
       final String HELP_ID =  "dm4j_activity_option_class_glm_html";
      DialogUtilities.displayDialog(this, m_panel, size, HELP_ID);

   }

   /**
    * Passes straight to DM4JDialog; the other constructor relies on it to set up the title and
    * buttons first.
    */
   public ClassGeneralizedLinearModelDialog(Dialog owner, String title, int buttons) {
      super(owner, title, buttons);
   }

}

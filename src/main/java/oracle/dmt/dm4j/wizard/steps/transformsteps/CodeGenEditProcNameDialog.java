/*
 * Builds and shows the dialog for editing one selected procedure row of the code-generation table,
 * with a CodeGenEditProcNamePanel as its content. The first constructor chains to the second to
 * set the title and default buttons. It then builds the panel for the row, picks a height and
 * passes panel, size and help id to DialogUtilities.displayDialog.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenProcNameTableSorter;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenTargetState;

public class CodeGenEditProcNameDialog extends DM4JDialog
{

   private JDialog                   m_parentDialog;
   private GriddedPanel              m_panel;
   /**
    * Every row uses width 400. HEIGHT1 (180) fits the name field alone, and HEIGHT2 (260) leaves
    * room for the real-time checkbox and the two type-name fields that the panel adds for apply
    * activities.
    */
   private static int                WIDTH        =  400;
   private static int                HEIGHT1      =  180;
   private static int                HEIGHT2      =  260;

  /**
   * CodeGenEditProcNameDialog
   *
   * @param parentDialog   parent dialog
   * @param state          code generation state
   * @param tableModel     table model
   * @param selRow         current row selected in the table
   * @throws Exception
   */
   public CodeGenEditProcNameDialog(JDialog parentDialog, CodeGenTargetState state, CodeGenProcNameTableSorter tableModel, int selRow) throws Exception
   {
      this(parentDialog, ResourceUtilities.getUILabel("CG_EDIT_PROC_NAME_DIALOG_TITLE"), 
           DM4JDialog.BUTTON_DEFAULT);
      m_parentDialog  =  parentDialog;
      String helpId   =  null;
      helpId          =  "dm4j_xform_codegen_edit_package_details_html";
      m_panel         =  new CodeGenEditProcNamePanel(this, state, tableModel, selRow);
      int height      =  HEIGHT1;
      // Example: an apply-activity row gives a 400 x 260 dialog, and any other row gives 400 x
      // 180.
      if( tableModel.isApplyActivity(selRow) )
          height = HEIGHT2;
      Dimension   dim =  new Dimension(WIDTH, height); 
      DialogUtilities.displayDialog(this, m_panel, dim, helpId);
   }

  /**
   * CodeGenEditProcNameDialog
   *
   * @param owner  owner dialog
   * @param title  dialog title
   * @param type   dialog type
   */
   public CodeGenEditProcNameDialog(Dialog owner, String title, int type) 
   {
      super(owner, title, type);
   }

}

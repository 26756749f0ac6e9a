/*
 * Shows a dialog holding the settings panel for one binning strategy. The first constructor sets
 * the title and buttons through the second one. It then chooses a panel class, a help topic and a
 * size from the BinningType, from whether the wizard's selected page is a
 * CategoricalDiscretizationSettingsPage, and from whether the parent dialog is itself a
 * BinningStrategyDialog. It finally passes all three to DialogUtilities.displayDialog. For CUSTOM,
 * a top-level dialog shows the panel for defining bins, and a dialog opened from another
 * BinningStrategyDialog shows the panel for generating bin bounds.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.odm.binning.BinningType;

public class BinningStrategyDialog extends DM4JDialog {
    GriddedPanel m_panel;
    JDialog m_parentDialog;
    
    /**
     * Size pairs: 1 (400x200) is the default, 2 (600x500) is used by the custom-definition panels,
     * and 3 (400x300) only by GenerateBinBoundsPanel.
     */
    static int WIDTH1=400;
    static int HEIGHT1=200;
    static int WIDTH2=600;
    static int HEIGHT2=500;
    static int WIDTH3=400;
    static int HEIGHT3=300;
    
   
    
  public BinningStrategyDialog(JDialog parentDialog, WizardState wizState, SpreadTable targettable, BinningType bStrategy)throws Exception {
      this(parentDialog, ResourceUtilities.getUILabel("BINNING_STRATEGY_DIALOG_TITLE"), DM4JDialog.BUTTON_DEFAULT); // NOTRANS //$NON-NLS-1$ //$NON-NLS-2$
      
      //defaults
      int w=WIDTH1;
      int h=HEIGHT1;
      m_parentDialog=parentDialog;
      // If bStrategy matches none of the four tested types, helptopic and m_panel are both still
      // null when displayDialog is called.
      String helptopic=null;
      if(bStrategy.equal(BinningType.EQ_WIDTH)){
          helptopic="dm4j_discretize_equal_html"; //$NON-NLS-1$
          m_panel=new EqualBinningSettingsPanel(this,wizState,targettable);
      }else  if(bStrategy.equal(BinningType.QTILE)){
          helptopic="dm4j_xform discretize_quantile_html"; //$NON-NLS-1$
          m_panel=new QtileBinningSettingsPanel(this,wizState,targettable);
     }else if(bStrategy.equal(BinningType.CUSTOM)){
         // Under CUSTOM, the categorical page gets the categorical panels and any other page gets
         // the numeric ones.
         if(wizState.getWizard().getSelectedPage() instanceof CategoricalDiscretizationSettingsPage){
           // When the parent is itself a BinningStrategyDialog, the bound-generation panel is
           // shown at the default 400x200 size.
           if(parentDialog instanceof BinningStrategyDialog){
               m_panel=new CategoricalGenerateBinBoundsPanel(this,wizState,targettable);
               helptopic="dm4j_discretize_topN_html"; //$NON-NLS-1$
           }
           else{ 
               m_panel=new CustomCategoricalBinningPanel(this,wizState,targettable);
               helptopic="dm4j_discretize_define_cat_html"; //$NON-NLS-1$
               w=WIDTH2;
               h=HEIGHT2;
           }
         }else{
             // For the numeric case, the nested dialog uses size 3 (400x300), and the top-level
             // custom dialog uses size 2 (600x500).
             if(parentDialog instanceof BinningStrategyDialog){
                 m_panel=new GenerateBinBoundsPanel(this,wizState,targettable);
                 helptopic="dm4j_genbins_binning_strategy_html"; //$NON-NLS-1$
                 w=WIDTH3;
                 h=HEIGHT3;
              }else{
                   m_panel=new CustomBinningSettingsPanel(this,wizState,targettable);
                   helptopic="dm4j_custombinningstragetgy_html"; //$NON-NLS-1$
                   w=WIDTH2;
                   h=HEIGHT2;
               }
         }
    }else if(bStrategy.equal(BinningType.TOPN)){
       // TOPN uses the same help topic as equal-width binning and keeps the default size.
       helptopic="dm4j_discretize_equal_html"; //$NON-NLS-1$
       m_panel=new TopNBinningSetiingsPanel(this,wizState,targettable);
    }
      DialogUtilities.displayDialog(this, m_panel, new Dimension(w, h), helptopic);  // NOTRANS
  } 
    /**
     * Only sets owner, title and button mask through DM4JDialog. It builds no panel, so the first
     * constructor chains here before choosing one.
     */
    public BinningStrategyDialog(Dialog owner, String text,int buttonMask) {
        super(owner,text,buttonMask);
       }

      
}

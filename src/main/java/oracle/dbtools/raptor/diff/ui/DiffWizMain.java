/*
 * Builds and launches the schema diff wizard from an IDE menu action. initMenu adds the action to
 * the Tools menu, and DiffController routes that command to launch on a lazily created shared
 * instance. launch builds a dialog from a three-state machine whose states are the connection
 * step, the object step and the summary step. The step panels pass data to one another through the
 * wizard context, and each panel's getExitTransition returns the transition name that picks the
 * next state.
 */
package oracle.dbtools.raptor.diff.ui;

import javax.swing.JMenuItem;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.raptor.utils.LicenseUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;

public class DiffWizMain
{
   public static final String DIFF_NAME = "raptor.diffWizard";
   /**
    * Command id looked up or created once for DIFF_NAME and compared in both controller methods.
    */
   public static final int DIFF_ACTION = Ide.findOrCreateCmdID(DIFF_NAME);
   private static DiffWizMain s_diffWizard;
   
   public static class DiffController
      implements Controller
      {
         /**
          * Launches the wizard and returns true only for DIFF_ACTION; any other command is
          * reported as not handled.
          */
         public boolean handleEvent(IdeAction action, Context context)
         {
            boolean handled = false;
            if (action.getCommandId() == DIFF_ACTION)
            {
               DiffWizMain.getInstance().launch();
               
               handled = true;
            }
            
            return handled;
         }
   
         /**
          * Keeps the diff action enabled at all times; other commands are left untouched and
          * return false.
          */
         public boolean update(IdeAction iA, Context ctx)
         {
            if (iA.getCommandId() == DIFF_ACTION)
            {
               iA.setEnabled(true);
               return true;
            }
            return false;
         }
      }
   
   /**
    * Created on the first call and reused afterwards.
    */
   public static DiffWizMain getInstance()
   {
      if (s_diffWizard == null)
      {
         s_diffWizard = new DiffWizMain();
      }
      return s_diffWizard;
   }
   
   public DiffWizMain()
   {
      super();
   }

   /**
    * The start state is the connection step, with "B" leading to StateB and "Fin" to the summary.
    * StateB is the object step, whose only transition is "Fin", and the final state "Fin" is the
    * summary step. If the builder rejects the graph, null is returned instead of a machine.
    */
   private static FSM getFSM()
   {
      FSMBuilder builder = new FSMBuilder();
      // Connection selection
      Step step = new Step(
                     DiffWizArb.getString(DiffWizArb.STEP1), 
                     DiffWizDBSelector.class, 
                     "f1_diffhelp_id_for_step1");
      builder.newStartState(step, null);
      builder.addStateTrans("B", "StateB"); 
      builder.addStateTrans("Fin", "Fin");
      // Object selection
      step = new Step(
                     DiffWizArb.getString(DiffWizArb.STEP3), 
                     DiffWizObjSelector.class, 
                     "f1_diffhelp_id_for_step3");
      builder.newState("StateB", step, null);
      builder.addStateTrans("Fin", "Fin");
      // Summary
      step = new Step(
                DiffWizArb.getString(DiffWizArb.STEP5), 
                DiffWizSummary.class, 
                "f1_diffhelp_id_for_step5");
      builder.newFinalState("Fin", step);
      
      try
      {
         return builder.getFSM();
      }
      catch (FSMInvalidException e)
      {
         return null;
      }
   }

   /**
    * Each call builds its own state machine and Namespace rather than reusing those of an earlier
    * run.
    */
   public WizardDialog getWizard()
   {
      FSM fsm = getFSM();
      Namespace ns = new Namespace();
      FSMWizard wizard = new FSMWizard(fsm, ns);
      wizard.setWizardTitle( DiffWizArb.getString(DiffWizArb.MAIN_TITLE));
      wizard.setShowStepNumber(true);
      wizard.updateImage(DiffWizArb.getImage(DiffWizArb.WIZ_IMAGE));
      wizard.setRoadmapVisible(true);
      wizard.setSize(800,800);
     
      return wizard.getDialog(Ide.getMainWindow());
   } // end getWizard()
         
   public static void initMenu()
   {
 	IdeAction diffAction = IdeAction.get(DIFF_ACTION);
        Menubar menubar = Ide.getMenubar();
    	// The icon is cleared before the item is added to the Tools menu.
    	JMenuItem diffItem = menubar.createMenuItem(diffAction, 1.0f);
    	diffItem.setIcon(null);
        menubar.add(diffItem, MenuManager.getJMenu("Tools"));
   }
   
   public void launch()
   {
      // The wizard opens only when LicenseUtils.requiresChangeManagement() returns true; otherwise
      // the command does nothing.
      if (LicenseUtils.requiresChangeManagement())
      {
        WizardDialog wd = getWizard();
        WizardLauncher.runDialog(wd);
      }
   }
} // end DiffWizMain.java

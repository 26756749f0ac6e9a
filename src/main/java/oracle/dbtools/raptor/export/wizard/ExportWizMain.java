/*
 * Wires the export wizard into the IDE: a Tools menu item bound to the raptor.exportWizard
 * command, a controller that launches the wizard, and the state machine that orders its steps.
 * getFSM chains the destination, types, objects and data panels to a final summary step, and each
 * state lists the transition names its panel may return. getWizard wraps that machine in a dialog
 * with title, images and roadmap. launch is reached through getInstance, which lazily creates one
 * shared ExportWizMain.
 */
package oracle.dbtools.raptor.export.wizard;

import javax.swing.JMenuItem;

import oracle.bali.ewt.wizard.WizardDialog;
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

public class ExportWizMain {
  public static final String EXPORT_NAME= "raptor.exportWizard";
  /**
   * The command id is resolved once, at class initialization, from EXPORT_NAME; the menu item and
   * the controller both identify the action by it.
   */
  public static final int EXPORT_ACTION = Ide.findOrCreateCmdID(EXPORT_NAME);
  private static ExportWizMain INSTANCE;
    
     /**
      * Transition names must match what each panel's getExitTransition returns: the destination
      * step returns "A" or "Fin", and the data step always returns "Fin". Each of the first three
      * states lists "Fin", so the summary can be reached from any of them.
      */
     private static FSM getFSM() {
          FSMBuilder builder = new FSMBuilder();
          
          builder.newStartState(new Step(ExportWizArb.getString(ExportWizArb.STEP1), 
                                         ExportWizDestinstaionPanel.class, 
                                         "f1_help_id_for_step1"), null);
          builder.addStateTrans("A", "StateA");
          builder.addStateTrans("Fin", "Fin");
          
          builder.newState("StateA", new Step(ExportWizArb.getString(ExportWizArb.STEP2), 
                                              ExportWizTypesPanel.class, 
                                              "f1_help_id_for_step2"),
                           null);
          builder.addStateTrans("B", "StateB");
          builder.addStateTrans("C", "StateC");
          builder.addStateTrans("Fin", "Fin");
          
          builder.newState("StateB", new Step(ExportWizArb.getString(ExportWizArb.STEP3), 
                                              ExportWizObjectSelector.class, 
                                              "f1_help_id_for_step3"),
                           null);
          builder.addStateTrans("C", "StateC");
          builder.addStateTrans("Fin", "Fin");
          
          // Unlike the other states, StateC adds no transitions and passes "Fin" to newState,
          // matching its panel's fixed "Fin" exit.
          builder.newState("StateC", new Step(ExportWizArb.getString(ExportWizArb.STEP4), 
                                              ExportWizDataSelector.class, 
                                              "f1_help_id_for_step4"),
                           "Fin");
          
          // final state
          builder.newFinalState("Fin",
                                new Step(ExportWizArb.getString(ExportWizArb.STEP5), 
                                         ExportWizSummary.class, 
                                         "f1_help_id_for_step5"));
          FSM fsm;
          // If the machine is invalid, the method returns null instead of throwing.
          try {
              // Try to build the FSM, and return it if successful
              fsm = builder.getFSM();
          } catch (FSMInvalidException e) {
              fsm = null;
          }
          return fsm;
     }
    
    /**
     * Builds a new state machine and Namespace on every call, so each launch starts with empty
     * wizard state; the dialog's parent is the IDE main window.
     */
    public WizardDialog getWizard() {
        FSM fsm = getFSM();
        Namespace ns = new Namespace();
        FSMWizard wiz = new FSMWizard(fsm, ns);
        wiz.setWizardTitle(ExportWizArb.getString(ExportWizArb.MAIN_TITLE));
        wiz.setShowStepNumber(true);
        wiz.updateImage(ExportWizArb.getImage(ExportWizArb.WIZ_IMAGE));
        wiz.setLogoImage(ExportWizArb.getImage(ExportWizArb.WIZ_LOGO));        
        wiz.setRoadmapVisible(true);
        wiz.setSize(800, 800);
        return wiz.getDialog(Ide.getMainWindow());
    }
    /**
     * Adds the export action to the Tools menu as an item without an icon.
     */
    public static void initMenu() {
        IdeAction exportAction = IdeAction.get(EXPORT_ACTION);
        Menubar menuBar = Ide.getMenubar();
        JMenuItem menuItem = menuBar.createMenuItem(exportAction, 1.0f);
        menuItem.setIcon(null);
        menuBar.add(menuItem, MenuManager.getJMenu("Tools"));
        
    }
    
    /**
     * Handles only EXPORT_ACTION; for any other command both methods return false and leave the
     * action unhandled.
     */
    public static class ExportController implements Controller {
        public boolean handleEvent(IdeAction action, Context ctx)
        {
            if (action.getCommandId() == EXPORT_ACTION)
            {
                getInstance().launch();
                return true;
            }
            return false;

        }

        /**
         * The export action is always enabled when its state is queried.
         */
        public boolean update(IdeAction action, Context ctx)
        {
            if (action.getCommandId() == EXPORT_ACTION)
            {
                action.setEnabled(true);
                return true;
            }
            else
                return false;
        }

    }
    
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    static public ExportWizMain getInstance() {
        if (INSTANCE==null) {
            INSTANCE=new ExportWizMain();
        }
        return INSTANCE;
    }
    
    /**
     * Builds a new wizard dialog on each call and hands it to WizardLauncher to run.
     */
    public void launch() {
        WizardDialog wizard = getWizard();
        WizardLauncher.runDialog(wizard);
    }
    

}

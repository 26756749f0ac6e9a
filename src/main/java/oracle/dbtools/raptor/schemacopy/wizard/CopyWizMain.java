/*
 * Adds a Tools menu command that opens a two-step copy wizard. The command ID is registered once
 * from a fixed name. initMenu places the action in the Tools menu, and CopyController reacts to
 * that command ID by launching the wizard through the lazily created singleton. Every launch calls
 * getWizard, which builds a new FSM, Namespace and dialog. In that FSM, the start step shows
 * CopyWizDBSelector, and the "Fin" transition leads to the final CopyWizSummary step.
 */
package oracle.dbtools.raptor.schemacopy.wizard;

import javax.swing.JMenu;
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

public class CopyWizMain 
{
  public static final String COPY_WIZ_NAME="raptor.copyWizard";
  
  /**
   * Resolved at class load, so the controller and the menu action both compare against the same
   * ID.
   */
  public static final int COPY_WIZ_ACTION = Ide.findOrCreateCmdID(COPY_WIZ_NAME);
  private static CopyWizMain INSTANCE = null;

  /**
   * Define the immutable FSM for this wizard instance.
   */
  private static FSM getFSM() 
  {
    FSMBuilder builder = new FSMBuilder();

    builder.newStartState(new Step(CopyWizArb.getString(CopyWizArb.STEP1), CopyWizDBSelector.class, "f1_schemacopy_html"), null);
    // The transition name is the value CopyWizDBSelector.getExitTransition returns, and the target
    // is the final state declared next.
    builder.addStateTrans("Fin", "Fin");
    builder.newFinalState("Fin", new Step(CopyWizArb.getString(CopyWizArb.SUMMARY), CopyWizSummary.class, "f1_schemacopy2_html"));

    try 
    {
      return builder.getFSM();
    } 
    catch (FSMInvalidException e) 
    {
      // An invalid state machine makes this method return null instead of throwing.
      return null;
    }
  }
  
  /**
   * Gets a new instance of the Wizard.
   *
   */
  public WizardDialog getWizard() 
  {
    FSM fsm = getFSM();

    Namespace namespace = new Namespace();
    FSMWizard wizard = new FSMWizard(fsm, namespace);

    wizard.setWizardTitle(CopyWizArb.getString(CopyWizArb.MAIN_TITLE));
    wizard.setShowStepNumber(true);
    wizard.setLogoImage(CopyWizArb.getImage(CopyWizArb.WIZ_IMAGE));
    wizard.setRoadmapVisible(true);
    wizard.setSize(800, 800);

    // The dialog is parented to the IDE main window.
    return wizard.getDialog(Ide.getMainWindow());
  }
  
  /**
   * Initializes the Tools Menu item to Launch the Copy Wizard
   */
  public static void initMenu() {
    IdeAction ideAction = IdeAction.get(CopyWizMain.COPY_WIZ_ACTION);
    Menubar menuBar = Ide.getMenubar();
    JMenuItem menuItem = menuBar.createMenuItem(ideAction, 1.0F);
    // Clears any icon the action supplies, so the menu entry shows text only.
    menuItem.setIcon(null);

    JMenu menu = MenuManager.getJMenu("Tools");
    menuBar.add(menuItem, menu);
  }
  
  /**
   * This class is used to handle the event for the Tools menu item.
   */
  public static class CopyController implements Controller 
  {
    public boolean handleEvent(IdeAction ideAction, Context context) 
    {
      // Only the copy command is handled; any other command ID returns false, leaving the event
      // unclaimed.
      if (ideAction.getCommandId() == COPY_WIZ_ACTION) 
      {
        CopyWizMain.getInstance().launch();
        return true;
      } 
      return false;
    }
    
    public boolean update(IdeAction ideAction, Context context) 
    {
      if (ideAction.getCommandId() == COPY_WIZ_ACTION) 
      {
        // The copy action is always enabled and has no context condition.
        ideAction.setEnabled(true);
        return true;
      }
      return false;
    }
  }

  /**
   * Retrieve the instance of this Singleton class.
   *
   * @return the single instance of this class
   */
  public static CopyWizMain getInstance() 
  {
    // Created on the first call; later calls return the same object.
    if (INSTANCE == null) 
    {
      INSTANCE = new CopyWizMain();
    }
    return INSTANCE;
  }
  
  /**
   * Launches the Copy Wizard
   */
  public void launch() 
  {
    WizardLauncher.runDialog(getWizard());
  }
}

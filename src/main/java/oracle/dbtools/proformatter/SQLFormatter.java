/*
 * Wires the Pro Format SQL action into the IDE: a context-menu item bound to FORMAT_ID, and a
 * controller that runs SQLFormatCommand through the command processor when that action fires.
 * handleEvent shows a wait cursor around invoke, which builds the command from the current
 * context, and update sets the action's enabled state for that id. The menu item and the singleton
 * are both created lazily on first request and kept in static fields.
 */
package oracle.dbtools.proformatter;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.WaitCursor;

public class SQLFormatter implements Controller
{
  private static JMenuItem contextMenuItem = null;

  /**
   * Command id looked up or created once by name and shared by the action, handleEvent and update.
   */
  public static final int FORMAT_ID = Ide.findOrCreateCmdID("oracle.dbtools.proformatter.SQLFormatter.FORMAT_ID");
  static final String FORMAT_STR_ID = "oracle.dbtools.proformatter";
  private Icon _icon = null;  
  
  public static final String ACCELERATOR_FILE = "oracle/dbtools/proformatter/accelerators.xml";
  
  private static SQLFormatter m_instance = null;

  public static SQLFormatter getInstance()
  {
    if (m_instance == null)
      m_instance = new SQLFormatter();
    return m_instance;
  }

  /**
   * Loads format.png from beside this class on first call and caches it; it stays null when the
   * resource is absent, so a later call tries again.
   */
  public Icon getIcon()
  {
    if (_icon == null)
    {
      URL url = getClass().getResource("format.png"); 
      if (url != null) _icon = new ImageIcon(url); 
    }
    return _icon;
  }
  
  public boolean invoke(Context context, String[] args)
  {
    executeCommand(context);
    return true;
  }
  
  /**
   * The command processor runs SQLFormatCommand.doit; exceptions are logged and not passed on.
   */
  private boolean executeCommand(Context context)
  {
    SQLFormatCommand command = new SQLFormatCommand(context);
    CommandProcessor cmdproc = CommandProcessor.getInstance();
    try 
    {
      final int retval = cmdproc.invoke(command);    
      if (retval != 1)
        return true;
      else
        return true;
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);    
      return true;
    }
  }  

  private Icon loadIcon(String resourcename)
  {
    URL url = getClass().getResource(resourcename);
    ImageIcon ic = null;
    if (url != null) ic = new ImageIcon(url);
    return ic;
  }

  private JMenuItem createMenu_FORMAT_ID(String iconname, String label, int mnemonic)
  {
    String tooltip = null;
    String shortLabel = null;
    
    boolean enabled = true;
    // Builds the action from FORMAT_ID with labels from SQLFormatterArb and registers this
    // controller to handle and update it.
    IdeAction action = IdeAction.get(FORMAT_ID, shortLabel, label, tooltip, null, SQLFormatterArb.getInstance(), iconname, null, enabled);
    action.addController(this); 
    return Ide.getMenubar().createMenuItem(action);
  }

  @Override
  public boolean handleEvent(IdeAction action, Context context)
  {
    // invoke catches the command's exceptions itself, so the cursor is hidden again once it
    // returns.
    WaitCursor wc = Ide.getWaitCursor();
    if (action.getCommandId() == FORMAT_ID)
    {    
      wc.show();
      invoke(context, null);
      wc.hide();
      return true;
    }
    return false;
  }
  
  @Override
  public boolean update(IdeAction action, Context context)
  {
    if (action.getCommandId() == FORMAT_ID)
    {
      action.setEnabled(is_FORMAT_ID_Available(context));
      return true;
    }
    return false;
  }

  private boolean is_FORMAT_ID_Available(Context context)
  {
    return true;  
  }
  
  private JMenuItem getContextMenuItem()
  {
    // Created once and reused for every context menu, since the field is static.
    if (contextMenuItem == null)
    {  
      contextMenuItem = createMenu_FORMAT_ID("format.png", "Pro Format SQL...", 73);
    }  
    return contextMenuItem;
  }
  
  public void poppingUp(ContextMenu menu) 
  {
    menu.add(getContextMenuItem());
  }
  
  public void poppingDown(ContextMenu menu) {}

  public boolean handleDefaultAction(Context context)
  {
    return false;
  }
}

/*
 * Adds the formatter to the IDE: on initialization it registers a preferences page and appends a
 * Pro Formatter item to the Tools menu. The item is backed by an IdeAction bound to one command
 * ID. A nested controller answers that ID by enabling the action and, when the item is invoked,
 * running SQLFormatCommand on the current context.
 */
package oracle.dbtools.proformatter;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.IdeSettings;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.log.LogManager;
import oracle.ide.panels.Navigable;

public final class DisplayData
        implements Addin
{
    private static final String EXTENSION_ID = "oracle.dbtools.proformatter";
    /**
     * Allocated once when the class loads; both controller methods compare against it, so the
     * controller reacts to this command alone.
     */
    public static final int FORMAT_CMD_ID = Ide.createCmdID("dbtools.ProFormatter");


    private JMenuItem createDisplayDataMenuItem()
    {
        Object l_cmdGroup = null;
        Integer l_index = new Integer(82);
        // Builds the action for FORMAT_CMD_ID under the label Pro Formatter; the controller
        // attached below is what actually runs it.
        IdeAction l_action = IdeAction.get( FORMAT_CMD_ID, null, "Pro Formatter", null, l_index, null, l_cmdGroup, true);
        l_action.putValue("State", Boolean.TRUE);
        l_action.setState(true);


        l_action.addController(new DisplayData.configMenuController());
        MenuManager l_mgr = (MenuManager)Ide.getMenubar();
        return l_mgr.createMenuItem(l_action);
    }

    public void initialize()
    {
        // Registers ConfigPanelData as a preferences page under its title before the menu item is
        // added to the Tools menu.
        IdeSettings.registerUI(new Navigable( ConfigPanelData.TITLE, ConfigPanelData.class ));
        JMenu l_jMenu = MenuManager.getJMenu("Tools");
        l_jMenu.add(createDisplayDataMenuItem());
    }


    class configMenuController
            implements Controller
    {
        public boolean handleEvent(IdeAction p_action, Context p_context)
        {
            boolean l_bReturn = false;
            // Any other command returns false, leaving it unhandled by this controller.
            if (p_action.getCommandId() == FORMAT_CMD_ID)
            {
                // Formats the active editor's text with the settings of the preferences page.
                ConfigProFormat group = (ConfigProFormat)Ide.getSettings().getData(ConfigProFormat.class.getName());
                new SQLFormatCommand(p_context).doit();
                l_bReturn = true;
            }
            return l_bReturn;
        }

        private final void logMessage(String p_message)
        {
            // Brings the log window forward before appending, and adds the newline itself so
            // callers pass bare text.
            LogManager.getLogManager().showLog();
            LogManager.getLogManager().getMsgPage().log(p_message + "\n");
        }

        public boolean update(IdeAction p_action, Context p_context)
        {
            // Enables the action whenever asked about this command, whatever the context, so this
            // controller never greys the item out.
            boolean l_bReturn = false;
            if (p_action.getCommandId() == FORMAT_CMD_ID)
            {
                p_action.setEnabled(true);
                l_bReturn = true;
            }
            return l_bReturn;
        }

    }
}

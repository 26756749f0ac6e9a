/*
 * Wizard step that lets the user pick which tables' data to export, wrapping a SelectDataPanel. On
 * entry it rebuilds the panel from the DATA_LIST map and the CONNECTION_NAME string that the
 * destination step stored in the shared TraversableContext. On exit it writes the panel's current
 * list back under DATA_LIST. It always leaves toward the summary state.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.HashMap;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class ExportWizDataSelector extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;
    private SelectDataPanel dp=null;
    private HashMap<URL,String> _dataList = null;
    private String conn=null;
    
    public ExportWizDataSelector() {
        setLayout(new GridBagLayout());
        dp = new SelectDataPanel();
        add(dp.getPanel(),new GridBagConstraints(0,0,1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    }
    
    
    public void onExit(TraversableContext traversableContext){
        traversableContext.put("DATA_LIST", dp.getDataList());
    }
    
    /**
     * The old list is cleared before the context's map is loaded, and the connection name is set
     * before updatePanel runs, so returning to this step shows the current context rather than
     * earlier entries. The cast expects the HashMap<URL,String> that the destination panel stores
     * under DATA_LIST.
     */
    public void onEntry(TraversableContext traversableContext)
    {
        _dataList = (HashMap<URL,String>)traversableContext.get("DATA_LIST");
        dp.resetDataList();
        dp.setList(_dataList);
        conn = (String)traversableContext.get("CONNECTION_NAME");
        dp.setConName(conn);
        dp.updatePanel();
        traversableContext.getWizardCallbacks().wizardEnableButtons(true,
                                                                    true,
                                                                    false);
    }
        
    /**
     * Always returns "Fin", which the state machine in ExportWizMain maps to the summary step.
     */
    public Object getExitTransition() {
        return "Fin";
    }

}

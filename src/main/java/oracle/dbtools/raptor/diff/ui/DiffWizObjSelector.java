/*
 * Second wizard step, where the user picks the objects to compare in a SelectObjectPanel. onEntry
 * gives that panel the types, the source connection name and the current object list stored by the
 * connection step, then refreshes it. onExit stores the panel's URL list back as OBJECT_LIST for
 * the summary step.
 */
package oracle.dbtools.raptor.diff.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.util.ArrayList;

import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.export.wizard.SelectObjectPanel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class DiffWizObjSelector 
   extends DefaultTraversablePanel
{
   private static final long serialVersionUID = 1L;
   private DDLTypes ddlType = null;
   private String conn = null;
   private ArrayList<URL> oList = null;
   private SelectObjectPanel oPanel = null;
   
   public DiffWizObjSelector()
   {
      super();
      oPanel = new SelectObjectPanel();
      this.setLayout(new GridBagLayout());
      this.add(oPanel.getPanel(),
               new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0 , 0));
   }

   @Override
   public void onExit(TraversableContext context)
   {
      context.put("OBJECT_LIST",oPanel.getUrlList());
   }

   @Override
   public void onEntry(TraversableContext context)
   {
      ddlType =  (DDLTypes)context.get("DDLTYPE");
      oPanel.setDDLTypes(ddlType);
      conn = (String) context.get("SOURCE_CONNECTION_NAME");
      oPanel.setConName(conn);
      oList = (ArrayList<URL>) context.get("OBJECT_LIST");
      oPanel.setList(oList);
      // The refresh runs last so the panel is built from all three values set above.
      oPanel.updatePanel();
      context.getWizardCallbacks().wizardEnableButtons(true,true,false);
   }

   /**
    * Always "Fin", the only transition registered for this state.
    */
   public Object getExitTransition()
   {
      return "Fin";
   }
}

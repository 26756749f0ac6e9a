/*
 * Wizard step for choosing object types through a TypeOptionsPanel, with a checkbox to skip to the
 * summary. onEntry loads the types from the context. onExit requires at least one selected type
 * and stores the selection back as DDLTYPE. getExitTransition then branches on the types map that
 * onExit captured.
 */
package oracle.dbtools.raptor.diff.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class DiffWizTypes 
   extends DefaultTraversablePanel
{
   private static final long serialVersionUID = 1L;
   private final JCheckBox cbBlockFinish = 
      new JCheckBox(DiffWizArb.getString(DiffWizArb.GOTO_SUMMARY));
   private TypeOptionsPanel _typeOptions = new TypeOptionsPanel();
   private DDLTypes ddlType = null;
   private LinkedHashMap<String, String> types;
   
   public DiffWizTypes()
   {
      super();
      this.setLayout(new GridBagLayout());
      this.add(_typeOptions.getPanel(),                                                               
               new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0 , 0));
      this.add(cbBlockFinish,
         new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
      
   }
      
      @Override
      public void onExit(TraversableContext context) throws TraversalException
      {
         ddlType = _typeOptions.getDDLType();
         types = ddlType.getTypes();
         // An empty selection keeps the wizard on this step with the type-required message.
         if (types.size() == 0)
         {
            throw new TraversalException(DiffWizArb.getString(DiffWizArb.TYPE_REQUIRED));
         }
         context.put("DDLTYPE",ddlType);
         
      }
   
      @Override
      public void onEntry(TraversableContext context)
      {
         ddlType = (DDLTypes)context.get("DDLTYPE");
         _typeOptions.setDDLType(ddlType);
      }
   
      public Object getExitTransition()
      {
         // Reads the types map set in onExit, so it must be called after onExit. Exactly one type
         // with the data flag set gives "C"; otherwise the checkbox chooses "Fin" or "B". For
         // example, two types with the box ticked give "Fin".
         if ((types.size() == 1) && (ddlType.getData()))
         {
            return "C";
         }
         else if (cbBlockFinish.isSelected())
         {
            return "Fin";
         }
         return "B";
      }
   }

/*
 * Builds the first diff wizard step, where the user picks a source connection, a destination
 * connection and the object types to compare, with a checkbox to skip straight to the summary.
 * Each combo box checks its connection as soon as the selection changes, and on failure clears the
 * selection and reports the root cause. onEntry seeds the shared type options from the wizard
 * context. onExit checks the two connections and the type choice, then stores them under context
 * keys that the later steps read. getExitTransition picks the next state from the checkbox.
 */
package oracle.dbtools.raptor.diff.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBException;

public class DiffWizDBSelector 
   extends DefaultTraversablePanel
{
   private static final long serialVersionUID = 1L;
   /**
    * When ticked, getExitTransition returns "Fin", which DiffWizMain's state machine maps straight
    * to the summary step, skipping object selection.
    */
   private final JCheckBox cbBlockFinish = 
      new JCheckBox(DiffWizArb.getString(DiffWizArb.GOTO_SUMMARY));
   private DDLTypes        ddlTypes;
   private DDLFormat       _ddlOptions;
   /**
    * oList and dList are stored in the context as OBJECT_LIST and DATA_LIST on every successful
    * exit, and both start empty.
    */
   private ArrayList<URL>  oList = new ArrayList<URL>();
   private HashMap<URL, String> dList = new HashMap<URL, String>();   
   private OracleConnectionComboBox
      sourceConnSelector,
      destConnSelector; 
   /**
    * Static, so every instance of this panel shares one options panel and its selections, as it
    * shares the static types map below.
    */
   private static TypeOptionsPanel _typeOptions = new TypeOptionsPanel();
   private static LinkedHashMap<String, String> types;

   public DiffWizDBSelector()
   {
      super();
      sourceConnSelector = new OracleConnectionComboBox();
      sourceConnSelector.getJComboBox().addItemListener(new ItemListener()
         {
            public void itemStateChanged(ItemEvent ie)
            {
               try
               {
                  // The call matters only for its side effect of resolving the selected
                  // connection, so a bad connection is rejected when it is picked rather than when
                  // the step is left.
                  sourceConnSelector.getCurrentDatabase();
               }
               catch (Exception e)
               {
                  // The selection is cleared first, so a connection that failed to open never
                  // stays selected. The loop then follows getCause while each link is a
                  // DBException. For example, DBException -> DBException -> SQLException reports
                  // the SQLException. A null or non-Exception cause stops the walk at the current
                  // DBException.
                  sourceConnSelector.getJComboBox().setSelectedIndex(-1);
                  // unwrap nested DBExceptions to report the root cause
                  while (e instanceof DBException)
                  {
                     Throwable anotherCause = ((DBException)e).getCause();
                     if (anotherCause instanceof Exception)
                     {
                        e = (Exception)anotherCause;
                     }
                     else
                     {
                        break;
                     }
                  }
                  ExceptionHandler.handleException(e);
               }
            }
         });

      // Starts with nothing selected so the user must choose; onExit rejects a null database.
      sourceConnSelector.getJComboBox().setSelectedIndex(-1);

      destConnSelector = new OracleConnectionComboBox();
      destConnSelector.getJComboBox().addItemListener(new ItemListener()
         {
            public void itemStateChanged(ItemEvent ie)
            {
               try
               {
                  // Same validation and cause unwrapping as the source listener, applied to the
                  // destination selector.
                  destConnSelector.getCurrentDatabase();
               }
               catch (Exception e)
               {
                  destConnSelector.getJComboBox().setSelectedIndex(-1); 
                  // unwrap nested DBExceptions to report the root cause
                  while (e instanceof DBException)
                  {
                     Throwable anotherCause = ((DBException)e).getCause();
                     if (anotherCause instanceof Exception)
                     {
                        e = (Exception)anotherCause;
                     }
                     else
                     {
                        break;
                     }
                  }
                  ExceptionHandler.handleException(e);
               }
            }
         });

      destConnSelector.getJComboBox().setSelectedIndex(-1);

      this.setLayout(new GridBagLayout());
      // Grid rows: 0 holds the source label and combo, 1 the destination label and combo, 2 the
      // type options across three columns, and 3 the skip-to-summary checkbox.
      this.add(new JLabel(DiffWizArb.getString(DiffWizArb.S_CON_LABEL)),
         new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),0,0));
      this.add(sourceConnSelector.getJComboBox(),
         new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0),0,0));
      this.add(new JLabel(DiffWizArb.getString(DiffWizArb.D_CON_LABEL)),
         new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      this.add(destConnSelector.getJComboBox(),
         new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),0,0));
      this.add(_typeOptions.getPanel(),                                                               
               new GridBagConstraints(0, 2, 3, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0 , 0));
      this.add(cbBlockFinish,
         new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE,new Insets(5, 0, 0, 0),0,0));
   }
 
   @Override
   public void onEntry(TraversableContext context)
   {
  	  // Reuses the types left in the context by an earlier pass through this step, or otherwise
  	  // starts from a new DDLTypes.
  	  ddlTypes = (DDLTypes)context.get("DDLTYPE");      
      if (ddlTypes == null)
      {
         ddlTypes = new DDLTypes();
      }
      
      _typeOptions.setDDLType(ddlTypes);
      
      context.getWizardCallbacks().wizardEnableButtons(false,true,false);
   }

   @Override
   public void onExit(TraversableContext context) throws TraversalException
   {
      // Validate that the connection selections are valid
         try
         {
            // Each check turns a DBException into a TraversalException, which keeps the wizard on
            // this step, and clears the selector that failed.
            if (sourceConnSelector.getCurrentDatabase() == null)
         {
            throw new TraversalException(DiffWizArb.getString(DiffWizArb.NO_SOURCE_CONNECTION));
         }
         }
         catch (DBException be)
         {
            sourceConnSelector.getJComboBox().setSelectedIndex(-1);
            throw new TraversalException(DiffWizArb.getString(DiffWizArb.NO_SOURCE_CONNECTION));
         }

         try
         {
            if (destConnSelector.getCurrentDatabase() == null)
            {
               throw new TraversalException(DiffWizArb.getString(DiffWizArb.NO_DEST_CONNECTION));
            }
         }
         catch (DBException be)
         {
            destConnSelector.getJComboBox().setSelectedIndex(-1); 
            throw new TraversalException(DiffWizArb.getString(DiffWizArb.NO_DEST_CONNECTION));
         }
      
         try
         {
            // This is a reference comparison: the step is refused only when both selectors return
            // the same database object. A DBException here clears the source selector and reports
            // a general connection error.
            if (sourceConnSelector.getCurrentDatabase() == 
                destConnSelector.getCurrentDatabase())
            {
               throw new TraversalException(DiffWizArb.getString(DiffWizArb.SAME_CONNECTION));
            }
         }
         catch (DBException be)
         {
            sourceConnSelector.getJComboBox().setSelectedIndex(-1);
         throw new TraversalException(DiffWizArb.getString(DiffWizArb.ERROR_CONNECTION));
         }
      // These entries are written before the type check below, so a TraversalException for missing
      // types still leaves the connection keys set in the context.
      context.put("SOURCE_CONNECTION", sourceConnSelector.getCurrentConnection());
      context.put("SOURCE_CONNECTION_NAME", sourceConnSelector.getCurrentConnectionName());
      context.put("DEST_CONNECTION", destConnSelector.getCurrentConnection());
      context.put("DEST_CONNECTION_NAME", destConnSelector.getCurrentConnectionName());
      context.put("DDLFORMAT", new DDLFormat());
      context.put("OBJECT_LIST",oList);
      context.put("DATA_LIST",dList);

      // get the selections from the options panel
   	  ddlTypes = _typeOptions.getDDLType();
      if (ddlTypes == null)
      {
         ddlTypes = new DDLTypes();
      }
      types = ddlTypes.getTypes();
      // At least one object type must be selected, or the wizard stays on this step.
      if (types.size() == 0)
      {
         throw new TraversalException(DiffWizArb.getString(DiffWizArb.TYPE_REQUIRED));
      }
      context.put("DDLTYPE", ddlTypes);
      // Replaces the plain DDLFormat stored above with one carrying the four flags set below; the
      // summary step reads this one as DDLFORMAT.
      _ddlOptions = new DDLFormat();
      _ddlOptions.setSchema(false);
      _ddlOptions.setSegments(false);
      _ddlOptions.setPretty(true);
      _ddlOptions.setTerminiator(true);
      context.put("DDLFORMAT", _ddlOptions);
   
   }
             
   /**
    * Returns a transition name registered for the start state in DiffWizMain.getFSM: "Fin" leads
    * to the summary and "B" to object selection.
    */
   public Object getExitTransition()
   {
      if (cbBlockFinish.isSelected())
      {
         return "Fin";
      }
      return "B";
   }
}

/*
 * Final wizard step, which shows a text summary of the diff and then runs it. onEntry reads both
 * connections, the DDL format, the types and the object list from the wizard context. It builds a
 * DiffApi from them and shows its summary in a read-only text pane, and onExit runs the diff
 * through that same DiffApi.
 */
package oracle.dbtools.raptor.diff.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.diff.DiffApi;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class DiffWizSummary 
extends DefaultTraversablePanel
{
   private static final long serialVersionUID = 1L;

   private Connection sConn = null;
   private Connection dConn = null;
   private DDLFormat ddlFormat = null;
   private DDLTypes ddlType = null;
   private ArrayList<URL> objectList = null;
   private JTextPane summary = new JTextPane();
   private DiffApi diffApi;
   
   public DiffWizSummary()
   {
      super();
      
      this.setLayout(new GridBagLayout());
      
      JScrollPane vScroll = new JScrollPane();
      vScroll.setViewportView(summary);
      summary.setEditable(false);
      
      this.add(vScroll,
               new GridBagConstraints(0, 0, 5, 5, 1, 1, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0 , 0));
   }
   @Override
   public void onEntry(TraversableContext context)
   {
      sConn = (Connection) context.get("SOURCE_CONNECTION");
      dConn = (Connection) context.get("DEST_CONNECTION");
      ddlFormat = (DDLFormat) context.get("DDLFORMAT");
      ddlType = (DDLTypes) context.get("DDLTYPE");
      objectList = (ArrayList<URL>) context.get("OBJECT_LIST");
      
      // A new DiffApi is built on every entry, so choices changed after going back show up both in
      // the summary and in the diff run on exit.
      diffApi = new DiffApi(sConn, dConn, ddlFormat, ddlType, objectList);
      String summaryTxt = diffApi.getSummary();
      summary.setText(summaryTxt);
   }

   @Override
   public void onExit(TraversableContext baseContext) throws TraversalException
   {
      // run the diff only when moving forward (Finish)
      if (baseContext.getDirection() == 1)
      {
         // Uses the diffApi created in onEntry.
         diffApi.doDiffWithDialog();
      }
   }
   /**
    * Filters the object list by base type and skips null entries. For example, with s = "TABLE"
    * only URLs whose DBURLFormatHelper.getBaseType is "TABLE" are returned. objectList is set in
    * onEntry, so onEntry must run first.
    */
   public ArrayList<URL> getTypeList(String s)
   {
      ArrayList<URL> rv =  new ArrayList<URL>();
      for (URL o : objectList)
      {
         if (o == null)
         {
            continue;
         }
         if (DBURLFormatHelper.getBaseType(o).equals(s))
         {
            rv.add(o);
         }
      }
      return rv;
   }
}

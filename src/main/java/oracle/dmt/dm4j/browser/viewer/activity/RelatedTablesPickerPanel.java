/*
 * Builds a scrollable list of the activity's tables, except its case table, as hyperlink buttons
 * labelled "schema"."table". The outer constructor stores the activity and frame before building
 * the inner panel, because the inner panel reads the activity through the outer instance as soon
 * as it is constructed. The inner panel lays out rows on a grid and passes a running row counter
 * between steps so the filler lands below the last link. Clicking a link starts a background
 * thread. That thread opens a database connection, marks the link as a table or a view, and opens
 * an OutputDataViewerFrame, while the picker frame is disposed at once.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/**
 * Displays the activity's additional tables as links for selection 
 */
public class RelatedTablesPickerPanel extends JScrollPane
{
    /**
     * Source of the tables to list and of the case table to leave out; read by the inner panel
     * through the outer reference.
     */
    private AbstractActivity m_activity = null;
    private RelatedTablesPickerFrame m_frame = null;

    public RelatedTablesPickerPanel(AbstractActivity activity, RelatedTablesPickerFrame frame)
    {
        super();
        // Both fields must be assigned before jbinit, since the inner panel's construction calls
        // addRelatedTables, which reads m_activity.
        m_frame = frame;
        m_activity = activity;
        jbinit();
    }
    
    private void jbinit()
    {
        // The panel becomes the viewport's view, so a long list of tables scrolls.
        RelatedTablesPickerPanelInternal panel = new RelatedTablesPickerPanelInternal(m_frame);
        this.getViewport().add(panel);
    }
    
    class RelatedTablesPickerPanelInternal extends GriddedPanel
    {
        JLabel m_instructionslbl = new JLabel();

        JLabel m_stepNamelbl = new JLabel();
        JLabel m_stepValuelbl = new JLabel();
        JLabel m_activityNamelbl = new JLabel();
        JLabel m_activityValuelbl = new JLabel();

        JLabel m_caseTableNamelbl = new JLabel();

        JLabel m_caseTestTableNamelbl = new JLabel();

        JLabel m_caseExplainTableNamelbl = new JLabel();

        JLabel m_caseMappingTableNamelbl = new JLabel();

        JLabel m_filler = new JLabel();

        /**
         * Shadows the outer m_frame; it is the frame disposed once a link has been clicked.
         */
        RelatedTablesPickerFrame m_frame = null;

        
        /**
         * Creates a new RelatedTablesPickerPanelInternal object.
         * @param frame RelatedTablesPickerFrame
         */
        public RelatedTablesPickerPanelInternal(RelatedTablesPickerFrame frame)
        {
            super();
            // Any exception while building the layout is printed and swallowed, so the panel can
            // come out partly filled.
            try
              {
                m_frame = frame;
                jbInit();
                runTimePanelLoad();
              }
            catch(Exception e)
              {
                e.printStackTrace();
              }
        }

        private void jbInit() throws Exception
        {
            int row = 1;
            int column = 1;
            // The returned value is the next free row, so the filler is placed under the last
            // link.
            row = this.addRelatedTables(row);
            // Add the filler
            this.addFilledComponent(m_filler, TOPLABELITEMINSETS, row,
                    column, 2, 2, 1);
        }
                    

        static final String DOUBLE_QUOTE = "\"";
        
        private int addRelatedTables(int row)
        {
            int column = 1;
            
            Collection tables = RelatedTablesPickerPanel.this.m_activity.getTables();
            // With no tables, neither header nor links are added and row 1 is returned unchanged.
            if(tables.size() > 0)
            {
                JLabel header = new JLabel();
                header.setText("Additional Tables:");
                addComponent(
                    header,
                    TOPLABELITEMINSETS,
                    row++,
                    column,
                    2,
                    1);
                // Used to skip the case table. For example, tables {A, B, CASE} give the header in
                // row 1 and links A and B in rows 2 and 3, which returns 4.
                Table caseTable = RelatedTablesPickerPanel.this.m_activity.getCaseTable();
                Iterator i = tables.iterator();
                while( i.hasNext() )
                {
                    Table table = (Table)i.next();
                    if(!table.equals(caseTable))
                    {
                        HyperlinkButtonDataSource datasource = createHyperlinkButtonDataSource(table.getSchema(), table.getName());
                        // Links go one column right of the header, with indented insets.
                        addComponent(
                            datasource,
                            MIDINDENTEDLABELITEMINSETS,
                            row++,
                            column + 1);
                    }
                }
            }
            
            return row;
        }
        
        private HyperlinkButtonDataSource createHyperlinkButtonDataSource(String schemaname, String tablename)
        {
            HyperlinkButtonDataSource hyperlink =
                new HyperlinkButtonDataSource(schemaname, tablename);
            // Each part is wrapped in double quotes, so schema S and table T display as "S"."T".
            hyperlink.setText(DOUBLE_QUOTE + schemaname + DOUBLE_QUOTE + "." + 
                DOUBLE_QUOTE + tablename + DOUBLE_QUOTE);
            hyperlink.setActive(true);
            hyperlink.addActionListener( 
                new ActionListener() 
                {
                  public void actionPerformed( ActionEvent e )
                    {
                      selectOutputData_actionPerformed(e);
                    }
                });
                return hyperlink;
        }

        private void runTimePanelLoad() throws Exception
        {
        }

        /**
         * Initiates the output data viewer when the link is clicked.
         */
        private void selectOutputData_actionPerformed(ActionEvent e)
        {
        try
          {
            // Only buttons built by createHyperlinkButtonDataSource register this listener, so the
            // cast matches them.
            final HyperlinkButtonDataSource hyperLink = (HyperlinkButtonDataSource) e.getSource();
            // Database lookup and viewer creation run off the Swing event thread, which stays free
            // during the query.
            Runnable run = new Runnable()
            {
              public void run()
                {
                Connection conn = null;
                try
                {
                  conn = DM4JConnectionManager.getDbConnection();
                  // Any name that isTable rejects is flagged as a view before the link is handed
                  // to the viewer frame.
                  if (DatabaseMetadata.isTable(conn, hyperLink.getSchemaName(), hyperLink.getTableName()))
                    {
                      hyperLink.setIsView(false);
                    }
                  else
                    {
                      hyperLink.setIsView(true);
                    }
                  OutputDataViewerFrame ov =
                    new OutputDataViewerFrame(hyperLink);
                }
                catch (Exception ex)
                {
                  ex.printStackTrace();
                }
                finally
                {
                  // Runs whether or not the lookup or viewer creation failed.
                  try
                  {
                    conn.close();
                  }
                  catch (Exception e2)
                  {
                    e2.printStackTrace();
                  }
                }
                
            }};
            Thread t = new Thread(run);
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
          // Disposed right after the thread starts, without waiting for the lookup or the viewer.
          m_frame.dispose();
          }
        catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }

    }
    

}

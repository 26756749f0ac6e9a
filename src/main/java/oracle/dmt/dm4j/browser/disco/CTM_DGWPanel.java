/*
 * Builds the dialog panel for publishing a classification test result as gateway objects. The
 * constructor opens a database connection and picks the test result: the given name, or else the
 * first name from a query of classification test results. It then reads which confusion matrix,
 * lift and ROC tables that result has, and shrinks the label, description and naming arrays to
 * those tables. The arrays go into the property map before init() is called. execute() later
 * passes the chosen name and the table names to a CTMReport run under a progress bar.
 */
package oracle.dmt.dm4j.browser.disco;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.integrator.disco.report.CTMReport;

/*******************************************************************************************/
/**                       Panel for creating CTM gateway object                          **/
/*******************************************************************************************/

public class CTM_DGWPanel extends DGWPanel
   {

    // number of tables
    private int   TOTAL_NUM_OF_TABLES = 3;
    /**
     * Positions of each table within the shrunk arrays, reassigned by loadCTMDetails; e.g. with
     * only lift and ROC found, LFT_IX becomes 0 and ROC_IX 1, while CFM_IX keeps its default 0.
     */
    public int    CFM_IX = 0,
                  LFT_IX = 1,
                  ROC_IX = 2;

    private String  m_dialogDescription = "DISCOGWOBJ_CTM_DIALOG_DESCRIPTION",
                    m_dmObjectLabel     = "DISCOGWOBJ_CTM";
    /**
     * Three-entry defaults, kept only when no test result is chosen; otherwise loadCTMDetails
     * replaces them with arrays sized to the tables found.
     */
    private String  m_chkBoxLabels[]    = {"DISCOGWOBJ_CTM_CFM",
                                           "DISCOGWOBJ_CTM_LFT",
                                           "DISCOGWOBJ_CTM_ROC"};
    private String  m_gwObjDescsKeys[]  = {"DISCOGWOBJ_CTM_CFM_DESC",
                                           "DISCOGWOBJ_CTM_LFT_DESC",
                                           "DISCOGWOBJ_CTM_ROC_DESC"};

    private String[] m_gwObjNamePrefixes = {"CFM",
                                            "LIFT",
                                            "ROC",     };

    private String[] m_gwObjNameSuffixes = {"CFM",
                                            "LFT",
                                            "ROC",     };
    private String  m_dmObjectList[]    = null;

    /**
     * Each name stays null when its metric row is absent, and the nulls are passed on to
     * CTMReport.
     */
    private String  m_cfmTableName = null;
    private String  m_lftTableName = null;
    private String  m_rocTableName = null;

    /**
     * The object name is placed between these two parts, so the query reads that result's own
     * metric table and keeps metric names ending in TABLE.
     */
    private static String CTM_TABLE_SELECT = "SELECT METRIC_NAME, METRIC_VARCHAR_VALUE FROM ";
    private static String CTM_TABLE_WHERE  = " WHERE METRIC_NAME LIKE '%TABLE'";
    private static String CFM_TABLE        = "CONFUSION_MATRIX_TABLE";
    private static String LFT_TABLE        = "LIFT_TABLE";
    private static String ROC_TABLE        = "ROC_TABLE";


   /***************************************************************************************************/
   /*****  constructor                                                                                **/
   /**                                                                                                **/
   /**   @param         dmObjectName     Name of the DM Object                                       **/
   /**                                                                                                **/
   /***************************************************************************************************/

   public CTM_DGWPanel(String dmObjectName) throws Exception
      {

      m_dbConn = DM4JConnectionManager.getDbConnection();

      // if objectname not given, load list and pick first from list.

      String activeObjectName = dmObjectName;

      // With no name given, the first listed test result is used; if the list is empty,
      // activeObjectName stays null and the table lookup is skipped.
      if (dmObjectName == null)
      {
          loadDMObjectList(m_dbConn);
          if ((m_dmObjectList != null) && (m_dmObjectList.length > 0))
              activeObjectName = m_dmObjectList[0];
      }

      if (activeObjectName != null)
          loadCTMDetails(m_dbConn,activeObjectName);

      // Built after loadCTMDetails so it holds the shrunk arrays; the E entry gets the name as
      // passed, which may be null even when a default result was picked above.
      m_propMap = new HashMap();
      m_propMap.put("A", m_dialogDescription);
      m_propMap.put("B", new Integer(TOTAL_NUM_OF_TABLES));
      m_propMap.put("C", m_chkBoxLabels);
      m_propMap.put("D", m_dmObjectLabel);
      m_propMap.put("E", dmObjectName);
      m_propMap.put("F", m_dmObjectList);
      m_propMap.put("G", "Todo..");     // Object description
      m_propMap.put("I", m_gwObjDescsKeys);
      m_propMap.put("J", new Boolean(true));
      m_propMap.put("K", m_gwObjNamePrefixes);
      m_propMap.put("L", m_gwObjNameSuffixes);

      init();

      }


    private void loadCTMDetails(Connection conn, String dmObjectName) throws SQLException
    {


        int numTables = 0;

        PreparedStatement prepStmt = null;
        ResultSet rs               = null;
        try
        {

            prepStmt = conn.prepareStatement(CTM_TABLE_SELECT + dmObjectName + CTM_TABLE_WHERE);
            rs = prepStmt.executeQuery();
            // Metric names are matched case-insensitively; each match adds one to numTables and
            // keeps the value column as the table name, and other rows are ignored.
            while(rs.next())
            {
                if (CFM_TABLE.equalsIgnoreCase(rs.getString(1)))// Confusion Matrix
                {
                    numTables++;
                    m_cfmTableName = rs.getString(2);
                }
                else if (LFT_TABLE.equalsIgnoreCase(rs.getString(1))) // Lift Table
                {
                    numTables++;
                    m_lftTableName = rs.getString(2);
                }
                else if (ROC_TABLE.equalsIgnoreCase(rs.getString(1))) // ROC Table
                {
                    numTables++;
                    m_rocTableName = rs.getString(2);
                }

            }

        }
        finally
        {
            // Close errors are swallowed so they cannot replace an exception from the query
            // itself.
            try
            {
                if(rs != null)
                {
                    rs.close();
                }

            }
            catch (Exception e)
            {
            }

            try
            {
                if(prepStmt != null)
                {
                    prepStmt.close();
                }
            }
            catch (Exception e)
            {
            }
        }

        // Build string arrays again
        m_chkBoxLabels      = new String[numTables];
        m_gwObjDescsKeys    = new String[numTables];
        m_gwObjNameSuffixes = new String[numTables];
        m_gwObjNamePrefixes = new String[numTables];

        int ix=0;

        // Slots are filled in the fixed order confusion matrix, lift, ROC, skipping absent tables;
        // ix++ records the slot used, then advances, so with all three present the indices are 0,
        // 1, 2.
        if (m_cfmTableName != null)
        {
            m_chkBoxLabels[ix]      = "DISCOGWOBJ_CTM_CFM";
            m_gwObjDescsKeys[ix]    = "DISCOGWOBJ_CTM_CFM_DESC";
            m_gwObjNamePrefixes[ix] = "CFM";
            m_gwObjNameSuffixes[ix] = "CFM";
            CFM_IX = ix++;
        }
        if (m_lftTableName != null)
        {
            m_chkBoxLabels[ix]      = "DISCOGWOBJ_CTM_LFT";
            m_gwObjDescsKeys[ix]    = "DISCOGWOBJ_CTM_LFT_DESC";
            m_gwObjNamePrefixes[ix] = "LFT";
            m_gwObjNameSuffixes[ix] = "LFT";
            LFT_IX = ix++;
        }
        if (m_rocTableName != null)
        {
            m_chkBoxLabels[ix]      = "DISCOGWOBJ_CTM_ROC";
            m_gwObjDescsKeys[ix]    = "DISCOGWOBJ_CTM_ROC_DESC";
            m_gwObjNamePrefixes[ix] = "ROC";
            m_gwObjNameSuffixes[ix] = "ROC";
            ROC_IX = ix++;
        }

        // The count of matching metric rows becomes the table count stored in the property map.
        TOTAL_NUM_OF_TABLES = numTables;

    }

    /**
     * Fills m_dmObjectList with the names of TEST results whose model has the CLASSIFICATION
     * function, in query order; the array is empty, not null, when none match.
     */
    private void loadDMObjectList(Connection conn) throws SQLException
    {
        DMEMetadata.getInstance();

        String query = "select r.result_name from dm4j$results r, dm_user_models m " +
                        "where r.type='TEST' and r.model_name=m.name " +
                        "and m.function_name='CLASSIFICATION'";

        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        Vector vec = new Vector();

        try
        {

            prepStmt = conn.prepareStatement(query);
            rs = prepStmt.executeQuery();
            while (rs.next())
                vec.add(rs.getString(1));

        }
        finally
        {
            // Unlike loadCTMDetails, a close error here propagates to the constructor.
            if (rs != null)
                rs.close();
            if (prepStmt != null)
                prepStmt.close();
        }

        int len = vec.size();
        m_dmObjectList = new String[len];
        if (len > 0)
            System.arraycopy(vec.toArray(), 0, m_dmObjectList, 0, len);

    }


    /***************************************************************************************************/
    /*****  public boolean execute(Connection connection)                                              **/
    /*****                                                                                             **/
    /**                                                                                                **/
    /**   @param         connection       javax.datamining.resource.connection                        **/
    /**                                                                                                **/
    /**   @returns                        True if success, False if user-cancelled                    **/
    /**                                                                                                **/
    /***************************************************************************************************/
    
    public boolean execute(javax.datamining.resource.Connection connection) throws Exception
       {

        getGWObjectName();
        getGWObjectDescription();

        String  dmObjectName = getDMObjectName();

        // Any absent table is passed as null, together with the gateway object names,
        // descriptions, types and selections read from the panel.
        CTMReport cr = new CTMReport(connection,dmObjectName,m_cfmTableName, m_lftTableName, m_rocTableName,
                                     getGWObjectNames(),getGWObjectDescs(),getGWObjectTypes(), getSelectedGWObjs());

        ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(),
								 	                "Publishing data",
												   	cr,
												   	true);
        // The bar is built around the report and then attached to it, so both exist before start
        // is called.
        cr.setProgressBar(progressBar);
		progressBar.start("", null);

		// Once start returns, an exception recorded by the report is rethrown before the cancel
		// flag is checked, so a failure takes precedence; false means only that the user
		// cancelled.
		if (cr.getException() != null) throw cr.getException();
		if (progressBar.hasUserCancelled()) return false;
		return true;

       }  // public boolean execute()
       
   }  // public class CTM_DGWPanel extends DGWPanel 

/* End of file CTM_DGWPanel */

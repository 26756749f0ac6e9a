package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CaseCountDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.SampleSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.TableViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 *  This class contains the logic
 *  to construct the statements that create the table or view
 *  corresponding to the requested sample.
 *
 *  The statements consist of a query to select a random sample
 *  of the source table (the query depends on the case format),
 *  a CREATE TABLE/VIEW statement to create the sample directly
 *  and a COMMENT statement.
 **/

public class SampleDirector extends TransformsDirector
{
    CaseCountDataState      m_dataState;  // get the number of cases, whether 2D, XNL, etc
    TableViewNameState      m_nameState;  // get the name of the view to create
    SampleSettingsState     m_settingsState; // the chosen sample criteria
    FinishState             m_finishState;

    /**
     * Default case identifier when no sequence column or activity-guide case ID replaces it. It is
     * bound into the SELECT list unquoted, so ROWNUM stays a pseudocolumn; replacements are
     * double-quoted.
     */
    String                  m_caseID = "ROWNUM";
    private StringBuffer    m_results = new StringBuffer();
    private StringBuffer    m_queryResults = new StringBuffer();
    private TransformPLSQLPackage m_componentResults = null;

    /*
     *  These SQL templates will be used to generate the
     *  SQL corresponding to the sample request.  Each parameterizable
     *  string is replaced with the respective value in the Sample
     *  Settings step, the Data Step, etc.
     */

    interface SQL_TEMPLATES
    {


        /**
         * Bind order: {0} projection list, {1} source table, {2} total case count, {3} random
         * seed, {4} target case count, {5} row identifier. ORA_HASH spreads RNUM over buckets
         * 0..{2}-1, and keeping buckets below {4} keeps about {4} of {2} rows. For example, 1000
         * cases and 100 wanted keep buckets 0..99, about 10 percent.
         */
        String QUERY_SAMPLE_2D_DATA =
                "SELECT {0} \n"
              + "FROM (SELECT t.*, {5} RNUM FROM {1} t) WHERE ORA_HASH(RNUM,({2}-1),{3}) < {4}";

        /**
         * Bind order differs from the 2D template: {0} table, {1} case count, {2} quoted sequence
         * column, {3} seed, {4} target count. Hashing the sequence ID keeps or drops all rows of
         * one case together, so multi-record cases are never split.
         */
        String QUERY_SAMPLE_XNL_DATA =
                "SELECT * FROM {0} WHERE ORA_HASH({2},({1}-1),{3}) < {4}";

        /**
         * {0} is TABLE or VIEW and {1} the quoted owner-qualified name; the sample query is
         * appended directly after AS.
         */
        String CREATE_TABLE_PREFIX =
                "CREATE {0} {1} AS ";
    }

     /**
      * Maps a transform name to its Vector of codegen SQL; it stays null until the first setTxSQL
      * call.
      */
     protected Hashtable m_TxData;   // per-transform SQL for codegen

    /*
     * @param   wizardState the wizard state giving access to the steps
     */

    public SampleDirector(TransformWizardState wizardState)
    {
        super(wizardState);
    }

    /*
     * Constructs the SQL and other statements that will create the sampled
     * table or view, and stores them as the statement component array.
     */

    public void construct()  throws Exception
    {
        // Setup the needed State objects
        //

        m_dataState       = (CaseCountDataState)getWizardState().getStep(StepType.DATA_STEP);
        // These casts assume the wizard registered steps of exactly these types under each
        // StepType; a different step type throws ClassCastException here.
        m_nameState       = (TableViewNameState)getWizardState().getStep(StepType.NAME_STEP);
        m_settingsState   = (SampleSettingsState)getWizardState().getStep(StepType.SETTING_STEP);
        m_finishState     = (FinishState)getWizardState().getStep(StepType.FINISH_STEP);


        //
        // Get all the state information for constructing the SQL statements
        //

        boolean is2D            = m_dataState.isMultipleRecordCaseFormat();
        boolean singleOrder     = m_dataState.isSingleMetric();
        boolean table           = m_nameState.getCreateTable();
        String objType          = "TABLE";
        if ( !table )
        {
             objType = "VIEW";
        }
        boolean bySize          = m_settingsState.isSampleByNumOfCases();
        // Schema and table are each double-quoted, so the names are used with their exact case and
        // no folding happens.
        String fromClause       = "\""+m_dataState.getSelectedSchemaName()+"\"" + "." + "\""+m_dataState.getSelectedTableName()+"\"";
        String outputName       = DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName());
        // The output object always goes into the connected user's schema, whatever schema the
        // source came from.
        String viewName         = "\"" + DM4JConnectionManager.getUser() + "\"." + "\""+DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName())+"\"";
        // The quotes added here become part of the comment text, because only single quotes are
        // escaped below.
        String viewComment      = "\""+DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewComment())+"\"";
        long   numRows          = m_dataState.getCaseCount();
        long   newRows          = 0;

        if ( bySize )
        {
             newRows = m_settingsState.getSampleNumberOfCases();
        }
        else
        {
            // by percent: truncate to a whole number of cases
            newRows = (long)(m_settingsState.getSamplePercentageOfCases()/100.0*numRows);
        }

        StringBuffer querySQL = null, commentSQL = null;

        String xnlIDAttribute   = null;
        m_caseID = "ROWNUM";

        //
        // Construct the SQL for multiple record case format
        //
        if ( is2D && !singleOrder )
        {
            xnlIDAttribute  = m_dataState.getSequenceIDMapping();

            // numRows is bound as the ORA_HASH bucket count. Zero cases give a maximum bucket of
            // -1.
            Object[] queryBinds = new Object [] {
                                   fromClause,
                                   numRows+"",
                                   "\"" + xnlIDAttribute + "\"",
                                   m_settingsState.getRandomSeed()+"",
                                   newRows + ""};

            // MessageFormat treats single quotes in the template as escapes. The templates contain
            // none, so the bound values go in verbatim.
            querySQL = new StringBuffer( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_XNL_DATA,queryBinds));
        }
        //
        // Construct the SQL for SORF case format
        //
        else if ( singleOrder )
        {
            // In this branch the attribute name mapping fills {0}, the projection list. The
            // unquoted row identifier fills {5}.
            xnlIDAttribute  = m_dataState.getAttributeNameMapping();

            Object[] queryBinds = new Object [] {
                                   xnlIDAttribute,
                                   fromClause,
                                   numRows+"",
                                   m_settingsState.getRandomSeed()+"",
                                   newRows + "",
                                   m_caseID
                                   };

            querySQL = new StringBuffer( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_2D_DATA,queryBinds));

        }
        //
        // Construct the SQL for 2D case format
        //
        else
        {
            Connection conn = getWizardState().getConnection();
            Vector colVec = DatabaseMetadata.getColumnNames(conn,
                                                            m_dataState.getSelectedSchemaName(),
                                                            m_dataState.getSelectedTableName()
                                                            );

            StringBuffer projectionList = new StringBuffer();
            int size = colVec.size();

            //
            // Get the columns from the source table for the projection column list
            //

            for (int i = 0; i < size; i ++) {
                // Each column name is quoted, so mixed-case or reserved names still resolve. A
                // table with no columns gives an empty projection list.
                String colName = (String)colVec.get(i);
                projectionList.append("\"" + colName + "\"");

                if (i < size-1) {
                    projectionList.append(", ");
                }
            }

            //
            // Use the DataDescriptor for the CaseID if present.
            //
            BrowserContext bcontext = getWizardState().getBrowserContext();
            String caseColNameStr = m_caseID;
            // From the activity guide, the input descriptor's case ID overrides ROWNUM and the
            // sequence lookup.
            if (bcontext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
                m_caseID = bcontext.getInputDataDescriptor().getCaseId();
                caseColNameStr = "\"" +m_caseID + "\"";
            }
            else
            {
                // A failed sequence lookup is not fatal: it is printed and the ROWNUM default is
                // kept.
                try
                {
                    //
                    // Trap exception if sequence not present in the src table
                    //
                    Vector caseIDSequence = DatabaseMetadata.getSequenceColumn(
                                            conn,
                                            m_dataState.getSelectedSchemaName(),
                                            m_dataState.getSelectedTableName());

                    //
                    // If caseID is a sequence, then use this instead of ROWNUM
                    // as the identifier
                    //
                    if (caseIDSequence!= null && caseIDSequence.size() > 0) {
                         // Only the first sequence column found is used as the row identifier.
                         m_caseID = caseIDSequence.get(0).toString();
                         caseColNameStr = "\"" + m_caseID + "\"";
                    }
                }
                catch (Exception e )
                {
                    e.printStackTrace();
                    // drop through ...
                }
            }

            Object[] queryBinds = new Object [] {
                                   projectionList.toString(),
                                   fromClause,
                                   numRows+"",
                                   m_settingsState.getRandomSeed()+"",
                                   newRows + "",
                                   caseColNameStr};

             querySQL = new StringBuffer( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_2D_DATA,queryBinds));

           }

        Object[] textCreateBinds = new Object []{ objType, viewName };
        StringBuffer createSQL   = new StringBuffer(
                                        MessageFormat.format(
                                            SQL_TEMPLATES.CREATE_TABLE_PREFIX
                                            ,textCreateBinds));

        createSQL.append( querySQL.toString());
        // Uses the bare, unqualified name, so the comment lands on the object in the session's
        // current schema. Doubling single quotes keeps the comment a valid SQL literal.
        commentSQL = new StringBuffer("COMMENT ON TABLE \"" +
                                      DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()) + "\"" +
                                      " IS '" +
                                      getReplacedString(viewComment, "'",
                       "''") +
                                      "'");
        // Kept so getConstructResultsQueryOnly can return the SELECT without the CREATE prefix.
        m_queryResults = querySQL; // query str w/o the create stmt

        m_results.setLength(0);
        BrowserContext bcontext = getWizardState().getBrowserContext();

        // Slot 0 holds the CREATE and slot 1 the COMMENT. The activity guide adds two more slots
        // per mapped column, which createCDSDataStructureAndSQL fills starting at index 2.
        int cdsSize = 2;

        ComplexDataStructure inputDS = null;
        ComplexDataStructure cds = null;
        if (bcontext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
            inputDS    = bcontext.getInputDataDescriptor();
            cdsSize = cdsSize + 2*inputDS.getColumnMap().size();
        }


        StringBuffer cds_1 [] = new StringBuffer[cdsSize];

        // Construct the create view statement out of the two pieces

        cds_1[0] = new StringBuffer(createSQL.toString());
        cds_1[1] = new StringBuffer(commentSQL.toString());

        if (bcontext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
            // cds stays null outside the activity guide, so the output descriptor is set to null
            // there.
            cds = TransformsDirector.createCDSDataStructureAndSQL (inputDS, "Random Sample Output",
                                            inputDS.getCaseSchema(),
                                            inputDS.getCaseTable(),
                                            outputName, objType, cds_1, 2);
        }

        //results are complete
        this.m_stmtComponentArray = cds_1;
        // The last argument is true when a view, not a table, was created.
        getWizardState().setNewTranformName(DM4JConnectionManager.getUser(), outputName, !table);
        getWizardState().setOutputDataDescriptor(cds);


    }

    public String getConstructResults() throws Exception
    {

        // Always null; only the statement component array carries results.
        return null;
    }


    public String getConstructResultsQueryOnly() throws Exception
    {
        // Before construct runs this returns an empty string, not null.
        return m_queryResults.toString();
    }

    public PLSQLPackage getConstructComponent() throws Exception
    {
        // Always null; no PL/SQL package is produced by this director.
        return null;
    }


    public Vector getTxSQL(String txName)
    {
        if (this.m_TxData != null)
        {
             // Returns null for an unknown name and also before any setTxSQL call.
             return (Vector)this.m_TxData.get(txName);
        }

        return null;
    }


    public void setTxSQL(String txName, Vector vec)
    {
        if (this.m_TxData == null)
        {
             this.m_TxData = new Hashtable();
        }

        // A later call with the same name replaces the earlier Vector.
        this.m_TxData.put(txName, vec);
    }

        /*
    * Codegen variant of construct: builds the CREATE statement only.
    * In the 2D case format the case count is left as a {0} placeholder,
    * and for the activity guide the per-transform SQL is stored via setTxSQL.
    */

    public void constructCodeGen()  throws Exception
    {
        // Setup the needed State objects
        //

        m_dataState       = (CaseCountDataState)getWizardState().getStep(StepType.DATA_STEP);
        m_nameState       = (TableViewNameState)getWizardState().getStep(StepType.NAME_STEP);
        m_settingsState   = (SampleSettingsState)getWizardState().getStep(StepType.SETTING_STEP);
        m_finishState     = (FinishState)getWizardState().getStep(StepType.FINISH_STEP);


        //
        // Get all the state information for constructing the SQL statements
        //

        boolean is2D            = m_dataState.isMultipleRecordCaseFormat();
        boolean singleOrder     = m_dataState.isSingleMetric();
        boolean table           = m_nameState.getCreateTable();
        String objType          = "TABLE";
        if ( !table )
        {
             objType = "VIEW";
        }
        boolean bySize          = m_settingsState.isSampleByNumOfCases();
        String fromClause       = "\""+m_dataState.getSelectedSchemaName()+"\"" + "." + "\""+m_dataState.getSelectedTableName()+"\"";
        String outputName       = DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName());
        String viewName         = "\"" + DM4JConnectionManager.getUser() + "\"." + "\""+DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName())+"\"";

        long   numRows          = m_dataState.getCaseCount();
        long   newRows          = 0;

        if ( bySize )
        {
             newRows = m_settingsState.getSampleNumberOfCases();
        }
        else
        {
            // by percent: truncate to a whole number of cases
            newRows = (long)(m_settingsState.getSamplePercentageOfCases()/100.0*numRows);
        }

        StringBuffer querySQL = null;


        String xnlIDAttribute   = null;
        m_caseID = "ROWNUM";

        //
        // Construct the SQL for multiple record case format
        //
        if ( is2D && !singleOrder )
        {
            xnlIDAttribute  = m_dataState.getSequenceIDMapping();

            Object[] queryBinds = new Object [] {
                                   fromClause,
                                   numRows+"",
                                   "\"" + xnlIDAttribute + "\"",
                                   m_settingsState.getRandomSeed()+"",
                                   newRows + ""};

            querySQL = new StringBuffer( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_XNL_DATA,queryBinds));
        }
        //
        // Construct the SQL for SORF case format
        //
        else if ( singleOrder )
        {
            xnlIDAttribute  = m_dataState.getAttributeNameMapping();

            Object[] queryBinds = new Object [] {
                                   xnlIDAttribute,
                                   fromClause,
                                   numRows+"",
                                   m_settingsState.getRandomSeed()+"",
                                   newRows + "",
                                   m_caseID
                                   };

            querySQL = new StringBuffer( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_2D_DATA,queryBinds));

        }
        //
        // Construct the SQL for 2D case format
        //
        else
        {
            Connection conn = getWizardState().getConnection();
            Vector colVec = DatabaseMetadata.getColumnNames(conn,
                                                            m_dataState.getSelectedSchemaName(),
                                                            m_dataState.getSelectedTableName()
                                                            );

            StringBuffer projectionList = new StringBuffer();
            int size = colVec.size();

            //
            // Get the columns from the source table for the projection column list
            //

            for (int i = 0; i < size; i ++) {
                String colName = (String)colVec.get(i);
                projectionList.append("\"" + colName + "\"");

                if (i < size-1) {
                    projectionList.append(", ");
                }
            }

            //
            // Use the DataDescriptor for the CaseID if present.
            //
            BrowserContext bcontext = getWizardState().getBrowserContext();
            String caseColNameStr = m_caseID;
            if (bcontext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
                // As in construct, a replacement case ID is quoted; the ROWNUM default is not.
                m_caseID = bcontext.getInputDataDescriptor().getCaseId();
                caseColNameStr = "\"" + m_caseID + "\"";
            }
            else
            {
                try
                {
                    //
                    // Trap exception if sequence not present in the src table
                    //
                    Vector caseIDSequence = DatabaseMetadata.getSequenceColumn(
                                            conn,
                                            m_dataState.getSelectedSchemaName(),
                                            m_dataState.getSelectedTableName());

                    //
                    // If caseID is a sequence, then use this instead of ROWNUM
                    // as the identifier
                    //
                    if (caseIDSequence!= null && caseIDSequence.size() > 0) {
                         m_caseID = caseIDSequence.get(0).toString();
                         caseColNameStr = "\"" + m_caseID + "\"";
                    }
                }
                catch (Exception e )
                {
                    e.printStackTrace();
                    // drop through ...
                }
            }

            Object[] queryBinds = new Object [] {
                                   projectionList.toString(),
                                   fromClause,
                                   "{0}",
                                   m_settingsState.getRandomSeed()+"",
                                   newRows + "",
                                   caseColNameStr};

             querySQL = new StringBuffer( MessageFormat.format(SQL_TEMPLATES.QUERY_SAMPLE_2D_DATA,queryBinds));

           }

        Object[] textCreateBinds = new Object []{ objType, viewName };
        StringBuffer createSQL   = new StringBuffer(
                                        MessageFormat.format(
                                            SQL_TEMPLATES.CREATE_TABLE_PREFIX
                                            ,textCreateBinds));

        createSQL.append( querySQL.toString());


        BrowserContext bcontext = getWizardState().getBrowserContext();

        // Codegen emits only the CREATE statement, with no COMMENT.
        Vector cds_1  =       new Vector(1);
        ComplexDataStructure inputDS = null;

        // Construct the create view statement

        cds_1.add(createSQL);

        if (bcontext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
            inputDS    = bcontext.getInputDataDescriptor();
            Vector cds_11 =       new Vector(1);
            TransformsDirector.createCDSDataStructureAndSQLCodeGen (inputDS,
                                                                    "Random Sample Output",
                                                                    outputName,
                                                                    objType,
                                                                    cds_11);
            // The activity-guide SQL is stored per transform name and not appended to the
            // component array.
            setTxSQL("Random Sample Output",cds_11);
        }

        //results are complete
        this.m_stmtComponentArray = (StringBuffer[])cds_1.toArray(new StringBuffer[cds_1.size()]);
    }
}

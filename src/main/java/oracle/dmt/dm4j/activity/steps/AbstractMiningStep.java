package oracle.dmt.dm4j.activity.steps;

import java.io.Serializable;
import java.util.Iterator;

import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Holds state specific to a DataMiner mining or apply step.
 */
public abstract class AbstractMiningStep extends AbstractStep implements Serializable
{

    /**
     * Constructor
     */
    public AbstractMiningStep()
    {
    }

    /**
     * The output mining object name
     */
    private String _outputMiningName = null;

    /**
     * Gets the name of the DataMiner output mining object.
     * @return mining object name
     */
    public String getOutputMiningName()
    {
        return _outputMiningName;
    }

    /**
     * Sets the name of the DataMiner output mining object.
     * @param name DataMiner output mining object name
     */
    public void setOutputMiningName(String name)
    {
        _outputMiningName = name;
    }

    /**
     * The output mining type
     */
    private String _outputMiningType;

    /**
     * Gets the type name of the DataMiner output mining object.
     * @return mining type
     */
    public String getOutputMiningType()
    {
        return _outputMiningType;
    }

    /**
     * Sets the type name of the DataMiner output mining object.
     * @param name the mining type
     */
    public void setOutputMiningType(String name)
    {
        _outputMiningType = name;
    }


    /**
     * Reset the state of the step.  If this step has completed, reset it so that 
     * the wizard can be re-launched.
     */
    public void reset()
    {
        Connection conn = null;

        try
        {
            conn = DM4JConnectionManager.getConnection();
            // The connection is cast to OraConnection because the data usage view is dropped
            // through plain JDBC while the cost matrix and settings are removed through the data
            // mining connection.
            java.sql.Connection dbConn = ((OraConnection)conn).getDatabaseConnection();
            
            // remove any DataMiner objects produced by this activity

            try
            {
                // Each output object is dropped in its own try block, so a failure on one still
                // lets the others be removed; a field is cleared only after its drop succeeds, so
                // a failed drop keeps the reference.
                if (getOutputDataUsageView() != null)
                {
                    DatabaseMetadata.dropView(dbConn, getOutputDataUsageView().getSchema(), getOutputDataUsageView().getName());
                    setOutputDataUsageView(null);
                }
            }
            catch (Exception e) { }
            
            try
            {
                if (getOutputCostMatrix() != null)
                {
                    conn.removeObject(getOutputCostMatrix().getName(), NamedObject.costMatrix);
                    setOutputCostMatrix(null);
                }
            }
            catch (Exception e) { }
            
            try
            {
                if (getOutputMiningSettings() != null)
                {
                    conn.removeObject(getOutputMiningSettings().getName(), NamedObject.buildSettings);
                    setOutputMiningSettings(null);
                }
            }
            catch (Exception e) { }
            

        }
        catch(Exception e)
        {
        }
        finally
        {
            try
            {
                if (null != conn)
                    conn.close();
            }
            catch (Exception ignore)
            {
            }
        }
        
        // The base reset runs after the connection is closed and even when getting the connection
        // failed, so the step is always marked incomplete and its output descriptors are reset.
        super.reset();
    }
    
    /**
     * data usage view output by this activity 
     */
    private Table _outputDataUsageView = null;
     
    /**
     * Set the data usage view output by this activity.
     * @param view the data usage view
     */
    public void setOutputDataUsageView(Table view)
    {
        _outputDataUsageView = view;
    }

    /**
     * Returns the data usage view output by this activity
     * @return the data usage view
     */
    public Table getOutputDataUsageView()
    {
        return _outputDataUsageView;
    }

    /**
     * mining settings output by this activity 
     */
    private Table _outputMiningSettings = null;
     
    /**
     * Sets the mining settings output by this activity
     * @param view the mining settings
     */
    public void setOutputMiningSettings(Table view)
    {
        _outputMiningSettings = view;
    }

    /**
     * Returns the mining settings output by this activity
     * @return the mining settings
     */
    public Table getOutputMiningSettings()
    {
        return _outputMiningSettings;
    }

    /**
     * cost matrix output by this activity 
     */
    private Table _outputCostMatrix = null;
     
    /**
     * Sets the cost matrix output by this activity
     * @param view the cost matrix
     */
    public void setOutputCostMatrix(Table view)
    {
        _outputCostMatrix = view;
    }

    /**
     * Returns the cost matrix output by this activity
     * @return the cost matrix
     */
    public Table getOutputCostMatrix()
    {
        return _outputCostMatrix;
    }

    /**
     * Breaks long single-quoted literal runs in the escaped text into separate ls_append calls.
     * @param src escaped text that is placed inside a single-quoted literal
     * @return the text with literal runs of at most about 32700 characters
     */
    private static String splitLiteral(String src)
    {
        StringBuffer out = new StringBuffer();
        boolean inLiteral = true;
        int run = 0;
        for (int i = 0; i < src.length(); i++)
        {
            char c = src.charAt(i);
            if (inLiteral && c != '\'' && run >= 32700)
            {
                out.append("'); ls_append(v_tmp_lstmt, '");
                run = 0;
            }
            if (c == '\'' && inLiteral && i + 1 < src.length() && src.charAt(i + 1) == '\'')
            {
                out.append("''");
                i++;
                run += 2;
            }
            else if (c == '\'')
            {
                out.append(c);
                inLiteral = !inLiteral;
                run = 0;
            }
            else
            {
                out.append(c);
                if (inLiteral)
                    run++;
            }
        }
        return out.toString();
    }

    /**
     * Generates the SQL code required to execute the step options in the generated model, apply, or test scripts.
     * @param ctx The code generation context for this generation session.
     * @throws Exception if there is an error generating the script code.
     */
    public void generateCode(CodeGenContext ctx) throws Exception
    {

        // The output descriptor must be set before code generation; its case schema and table name
        // the view whose text becomes the generated prepare code.
        ComplexDataStructure cds = getOutputDataDescriptor();
        
        String caseSchema = cds.getCaseSchema();
        String caseTable = cds.getCaseTable();
        String viewSource = null;
        java.sql.Connection conn = null;
        StringBuffer body = new StringBuffer();
        String masterView = "v_2d_view";
        String transView = "v_txn_views";
        boolean isBuild = ActivityType.isBuildActivity(ctx.getActivity().getType());
        boolean isApplyMultiRow = ActivityType.isAssociationRulesActivity(ctx.getActivity().getType());
        boolean bIsApply = ActivityType.isApplyActivity(ctx.getActivity().getType());
        boolean bIsTest = ActivityType.isTestActivity(ctx.getActivity().getType());
        // With a split step that is not skipped, the prepare code is emitted twice: once under
        // build names and once under test names.
        boolean bIsSplit = null != ctx.getActivity().findSplitStep();
        // a split step that is not skipped produces separate build and test views
        boolean bIsSmoke = bIsSplit && !ctx.getActivity().findSplitStep().isSkipped(ctx.getActivity());
        
        // The build names are chosen first so that the later copy can rename them to their test
        // forms by plain text replacement.
        if (bIsSplit && bIsSmoke)
        {
            masterView = "v_2d_view_build";
            transView = "v_txn_views_build";
        }
        
        try
        {

            conn = DM4JConnectionManager.getDbConnection();

            // add the input table view lines

            viewSource = DatabaseMetadata.getViewText(conn, caseSchema, caseTable);
            // Quotes are escaped because the view text is placed inside a single-quoted PL/SQL
            // literal below.
            viewSource = DM4JStringUtils.escapeSingleQuotesForSQL(viewSource);

            // The reference to the previous transform step's output is replaced with a break in
            // the literal that appends the runtime master view variable, so the view is built on
            // that step's result.
            ComplexDataStructure inputCDS = ctx.getActivity().findPreviousTransformStepOutput(this);
            // insert the case input table/view name into the generated view code
            
            String exact_objstr = DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(inputCDS.getCaseSchema()))
                                  + "." + DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(inputCDS.getCaseTable()));
            exact_objstr = DM4JStringUtils.escapeSingleQuotesForSQL(exact_objstr);
            viewSource = DM4JStringUtils.getReplacedString(
                                           viewSource,
                                           exact_objstr,
                                           "('); ls_append(v_tmp_lstmt, " + masterView + "); ls_append(v_tmp_lstmt, ')");

            // The count starts at 1 and stays in step with the index order used by the
            // transformation step, which numbers its transaction views over the column map from 1
            // in the same way.
            int viewCount = 1; // also used as the transaction view nest table index

            Iterator cols = inputCDS.getColumnMap().values().iterator();

            // add the txn transformation view lines

            while (cols.hasNext())
            {
                TXColumn txCol = (TXColumn)cols.next();

                String txSchemaName = txCol.getTxSchemaName();
                String txTableName = txCol.getTxTableName();
                String realTxName = null;

                Column col = ctx.getActivity().getTextColumn();

                // the text column maps to the term table unless this is association rules mining
                if ((null != col) && col.getAlias().equals(txCol.getUniqueName()) && (!isApplyMultiRow))
                {
                    realTxName = "v_term_final_table";
                }
                else
                {
                    realTxName = transView + "(" + viewCount + ")";
                    viewCount++;
                } 
                exact_objstr = DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(txSchemaName))
                               + "." + DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(txTableName));
                exact_objstr = DM4JStringUtils.escapeSingleQuotesForSQL(exact_objstr);
                viewSource = DM4JStringUtils.getReplacedString(
                                               viewSource,
                                               exact_objstr, 
                                               "('); ls_append(v_tmp_lstmt, " + realTxName + "); ls_append(v_tmp_lstmt, ')");
            } // end while more txn views exist



            // add the datausageView lines

            Table view = getOutputDataUsageView();

            String usageSource = null;
            boolean addV2DAsMasterView = false;
            // Apply scripts skip the data usage view; otherwise its text is nested over the master
            // view just created.
            if (!bIsApply && (view != null))
            {
                usageSource = DatabaseMetadata.getViewText(conn, view.getSchema(), view.getName());
                usageSource = DM4JStringUtils.escapeSingleQuotesForSQL(usageSource);

                exact_objstr = DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(caseSchema))
                               + "." + DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(caseTable));
                exact_objstr = DM4JStringUtils.escapeSingleQuotesForSQL(exact_objstr);
                
                // nest the v_2d_view
                // there is only one table in the data usage view that needs to be
                // remapped, the v_2d_view view.
                usageSource = DM4JStringUtils.getReplacedString( 
                                               usageSource,
                                               exact_objstr,
                                               "('); ls_append(v_tmp_lstmt, " + masterView + "); ls_append(v_tmp_lstmt, ')");
                
                addV2DAsMasterView = true;
            }

            body.append("  v_tmp_lstmt.ub := 0; -- initialize \n");

            // Outside apply the query is made into a temporary view and the master variable holds
            // its name; in apply the master variable holds the query text itself.
            if (!bIsApply)                 
            {
                body.append("  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" + 
                            "  ls_append(v_tmp_lstmt, 'CREATE VIEW ');\n" + 
                            "  ls_append(v_tmp_lstmt, v_2d_temp_view);\n" +
                            "  ls_append(v_tmp_lstmt, ' AS ');\n");
            }
            
            // The escaped view text is split into literals of about 32700 characters, as in the
            // transformation step.
            body.append("  ls_append(v_tmp_lstmt, ' ( ');\n" + 
                        "  ls_append(v_tmp_lstmt, \n" +
                        "  '" + splitLiteral(viewSource) + "'\n" + 
                        "  ); \n" +
                        "  ls_append(v_tmp_lstmt, ' ) ');\n");

            if (!bIsApply)
            {
                body.append("  create_table_from_query(v_tmp_lstmt);\n" +
                            "  " + masterView + " := v_2d_temp_view;\n");
            }
            else
            {
                body.append("  " + masterView + " := v_tmp_lstmt;\n");
            }


            body.append("\n");

            if (addV2DAsMasterView)
            {
                body.append("  v_tmp_lstmt.ub := 0; -- initialize \n");

                body.append( "  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" + 
                             "  ls_append(v_tmp_lstmt, 'CREATE VIEW ');\n" + 
                             "  ls_append(v_tmp_lstmt, v_2d_temp_view);\n" +
                             "  ls_append(v_tmp_lstmt, ' AS ');\n");
                
                body.append("  ls_append(v_tmp_lstmt, ' ( ');\n" + 
                            "  ls_append(v_tmp_lstmt, \n" +
                            "  '" + splitLiteral(usageSource) + "'\n" + 
                            "  ); \n" +
                            "  ls_append(v_tmp_lstmt, ' ) ');\n");
                
                body.append( "  create_table_from_query(v_tmp_lstmt);\n" +
                             "  " + masterView + " := v_2d_temp_view;\n");
                                
                body.append("\n");
            }

            // The test copy is made from the body as it stands, so it covers the master and usage
            // views; replacing masterView also renames the build-suffixed text, for example
            // v_2d_view_build becomes v_2d_view_test.
            if (bIsSplit && bIsSmoke)
            {
                String tmpView = body.toString();
                tmpView = DM4JStringUtils.getReplacedString(tmpView, masterView, "v_2d_view_test");
                tmpView = DM4JStringUtils.getReplacedString(tmpView, transView, "v_txn_views_test");
                tmpView = DM4JStringUtils.getReplacedString(tmpView, "v_term_final_table", "v_term_final_table_test");

                body.append(tmpView);
                body.append("  v_build_data := v_2d_view_build;\n");
                body.append("  v_test_data := v_2d_view_test;\n");
            }
            else if (bIsSplit)
            {
                body.append("  v_build_data := v_2d_view;\n");
                body.append("  v_test_data := v_2d_view;\n");            
            }
            else if (isBuild)
            {
                body.append("  v_build_data := v_2d_view;\n");
            }
            else if (bIsTest)
            {
                body.append("  v_test_data := v_2d_view;\n");
            }

            body.append("\n");
            body.insert(0, "  ----- Start: Mining Data Preparation -----\n");
            body.append(  "  ----- End: Mining Data Preparation -----\n\n");

            // This replaces the placeholder once; unlike the transformation step, no placeholder
            // is appended again for later steps.
            CodeTemplate.updateBodyTemplate(ctx.getTemplates(), "<MINING DATA PREPARATION>", body.toString());

        }
        catch (Exception rai)
        {
            // The trace is printed and the exception is thrown again, and the finally block still
            // closes the connection.
            rai.printStackTrace();
            throw(rai);
        }
        finally
        {
            try
            {
                if (null != conn)
                    conn.close();
            }
            catch (Exception ignore)
            { }
        }
    }
}

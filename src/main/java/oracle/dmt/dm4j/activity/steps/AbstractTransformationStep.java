/*
 * Generates the PL/SQL script block for a transformation step. The view text of the step's case
 * table, and then of each transaction table in its column map, is escaped, cut into pieces and
 * emitted as ls_append calls that build a statement in v_tmp_lstmt. In build or test scripts each
 * statement becomes a CREATE VIEW under a new temporary name, and v_2d_view or v_txn_views(n) is
 * then pointed at that name; in apply scripts the variable holds the query text itself. The old
 * value of that variable is appended inside the new text, so each block layers on the block before
 * it in the script.
 */
package oracle.dmt.dm4j.activity.steps;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TXColumn;

/**
 * Holds state specific to an ODM transformation step.
 */
public abstract class AbstractTransformationStep  extends AbstractStep 
{

    /**
     * Constructor
     */
    public AbstractTransformationStep()
    {
    }
    
    /**
     * Reset the state of the step.  If this step has completed, reset it so that 
     * the wizard can be re-launched.
     */
    public void reset()
    {
        // Adds nothing to the base reset, which drops the output and sampled output tables, marks
        // the step incomplete and clears validations.
        super.reset();
    }

    /**
     * Writes the code required to execute the transformation step.
     * @param ctx The code generation context.  This contains all of the information
     * required to generate the script.
     * @throws Exception if there is an error while generating the script code.
     */
    public void generateCode(CodeGenContext ctx) throws Exception
    {
            // The step must have an output descriptor; reset sets it to null, and this line would
            // then throw.
            ComplexDataStructure cds = getOutputDataDescriptor();     
            String caseSchema = cds.getCaseSchema();
            String caseTable = cds.getCaseTable();
            Connection conn = null;
            String viewSource = null;
            StringBuffer body = new StringBuffer("  ----- Start: " + getTitle() + " Transformation -----\n");
          
            // Apply scripts create no views; the parenthesized query text itself is carried
            // forward in the variables.
            boolean bIsApply = ActivityType.isApplyActivity(ctx.getActivity().getType());

            try
            {
                
                conn = DM4JConnectionManager.getDbConnection();
                                     
                viewSource = DatabaseMetadata.getViewText(conn, caseSchema, caseTable);
                // Quotes are escaped so the view text can sit inside the single-quoted literals
                // written below.
                viewSource = DM4JStringUtils.escapeSingleQuotesForSQL(viewSource);
    
                viewSource = DM4JStringUtils.stripDataSource(viewSource);
    
                // The trailing space keeps the last word of the view text apart from the v_2d_view
                // value appended straight after it.
                ArrayList pieces = DM4JStringUtils.chopString(viewSource + " ", 32700);
                
                body.append("  v_tmp_lstmt.ub := 0; -- initialize \n");
                
                if (!bIsApply)
                {
                    body.append("  v_2d_temp_view := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" + 
                                "  ls_append(v_tmp_lstmt, 'CREATE VIEW ');\n" + 
                                "  ls_append(v_tmp_lstmt, v_2d_temp_view);\n" +
                                "  ls_append(v_tmp_lstmt, ' AS ');\n");
                }
                
                body.append("  ls_append(v_tmp_lstmt, ' ( ');\n");
                
                // Each piece goes into its own ls_append literal, so no single literal is longer
                // than the chop size.
                for(int i = 0;i<pieces.size();i++)
                {
                    body.append("  ls_append(v_tmp_lstmt, '" + pieces.get(i) + "');\n");
                }
                
                // At script run time v_2d_view still holds the previous stage's view name or query
                // text, so that value is appended after this view's text, inside the parentheses.
                body.append("  ls_append(v_tmp_lstmt, v_2d_view);\n" + 
                            "  ls_append(v_tmp_lstmt, ' ) ');\n");
                
                // After a build or test CREATE VIEW runs, v_2d_view is repointed to the new
                // temporary view, and later steps then read from it.
                if (!bIsApply)
                {
                    body.append("  create_table_from_query(v_tmp_lstmt);\n" +
                                "  v_2d_view := v_2d_temp_view;\n");
                }
                else
                {
                    body.append("  v_2d_view := v_tmp_lstmt;\n");
                }
                
                body.append("\n");
                
                // generate a view for every transaction table
                TreeMap txColMap = cds.getColumnMap();

                // A null column map means the case table has no transaction tables, so only the
                // case view block is emitted.
                if (txColMap != null)
                {
                    Iterator txColPairs = txColMap.values().iterator();
                    // Indexes start at 1 and advance once per transaction table in map order,
                    // matching the v_txn_views slots the mining step substitutes; for example, the
                    // second TXColumn writes v_txn_views(2).
                    int viewCount = 1;
                    while (txColPairs.hasNext())
                    {
                        TXColumn txCol = (TXColumn)txColPairs.next();
                        String txSchemaName = txCol.getTxSchemaName();
                        String txTableName = txCol.getTxTableName();
                    
                        viewSource = DatabaseMetadata.getViewText(conn, txSchemaName, txTableName);
                        viewSource = DM4JStringUtils.escapeSingleQuotesForSQL(viewSource);
                    
                        viewSource = DM4JStringUtils.stripDataSource(viewSource);
                    
                        // As with the case view, the space separates the text from the v_txn_views
                        // value appended after it.
                        viewSource = viewSource + " ";
                        
                        body.append("  v_tmp_lstmt.ub := 0; -- initialize \n");
    
                        if (!bIsApply)
                        {
                            body.append( "  v_txn_temp_views(" + viewCount + ") := ADD_TEMP_TABLE(v_tempTables, create_new_temp_table_name('DM$T'));\n" + 
                                         "  ls_append(v_tmp_lstmt, 'CREATE VIEW ');\n" + 
                                         "  ls_append(v_tmp_lstmt, v_txn_temp_views(" + viewCount + "));\n" +
                                         "  ls_append(v_tmp_lstmt, ' AS ');\n");
                        }
                        
                        body.append("  ls_append(v_tmp_lstmt, ' ( ');\n");
                        ArrayList txPieces = DM4JStringUtils.chopString(viewSource, 32700);
                        for (int i = 0; i < txPieces.size(); i++)
                        {
                            body.append("  ls_append(v_tmp_lstmt, '" + txPieces.get(i) + "');\n");
                        }
                        body.append("  ls_append(v_tmp_lstmt, v_txn_views(" + viewCount + "));\n" +
                                    "  ls_append(v_tmp_lstmt, ' ) ');\n");
    
                        if (!bIsApply)
                        {
                            body.append("  create_table_from_query(v_tmp_lstmt);\n" +
                                        "  v_txn_views(" + viewCount + ") := v_txn_temp_views(" + viewCount + ");\n");
                        }
                        else
                        {
                            body.append("  v_txn_views(" + viewCount + ") := v_tmp_lstmt;\n");
                        }
                        body.append("\n");
                        viewCount++;
                    } // end while cols exist
                } // end if cols exist

                body.append("  ----- End: " + getTitle() + " Transformation -----\n\n");
                // The marker is written back at the end of the block so the template keeps a <DATA
                // TRANSFORMATIONS> token after this code, where a later transformation step can
                // add its block.
                body.append("<DATA TRANSFORMATIONS>");
                
               CodeTemplate.updateBodyTemplate(ctx.getTemplates(), "<DATA TRANSFORMATIONS>", body.toString());
            }
            catch (Exception rai)
            {
                // The trace is printed and the exception rethrown so the caller still sees the
                // failure; the finally block closes the connection either way and ignores any
                // error from close.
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
                {
                }
            }      
    }
    

}

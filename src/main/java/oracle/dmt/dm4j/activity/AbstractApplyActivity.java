/*
 * Holds the settings of an activity that applies a built model (model name and signature,
 * supplemental tables, predictions, apply option, top-N count, cost matrix source, source
 * activity) and keeps its transformation steps in step with a build activity. refactorSteps walks
 * the build steps and, for each enabled and complete transformation, calls refactorTransformStep,
 * which uses refactorView to recreate the build step's views over the apply-side input tables and
 * stores a new descriptor on the matching apply step. reset drops the case table and supplemental
 * view this activity created. generateAPISignature fills code-generation templates with the model
 * name, the result name and one additional_sql parameter per extra table.
 */
package oracle.dmt.dm4j.activity;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.RelationshipType;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.AbstractStep;
import oracle.dmt.dm4j.activity.steps.AbstractTransformationStep;
import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.ApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.ODMrTextStep;
import oracle.dmt.dm4j.activity.wizard.state.TransactionalTable;
import oracle.dmt.dm4j.codegen.CodeGenContext;
import oracle.dmt.dm4j.codegen.CodeTemplate;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public abstract class AbstractApplyActivity extends AbstractActivity
{

  protected String _modelName = null;
  protected String _modelSignature = null;

  protected Vector _supplementalTables;           
  
  protected HashMap _predictionColumns;
  
  protected Vector _predictions;

  protected String _applyOption;
  protected Integer _numberOfTopNPredictions;

  /**
   * A Boolean rather than a boolean, so null stands for "not chosen yet", which is how the
   * constructor leaves it.
   */
  protected Boolean _useBuildActivityCostMatrix;
  protected String _costMatrixActivity;

  protected boolean _sourceIsActivity;

  protected String _sourceActivityName = null;
  /**
   * Dropped from the database and cleared by reset.
   */
  private Table _supplementalView;


  /**
   * Dropped from the database and cleared by reset, like the supplemental view.
   */
  private Table _persistedCaseTable;


  public AbstractApplyActivity() 
  {
    _supplementalTables = null;
    _predictions = null;
    // Defaults to the top-N targets option; the top-N count and both cost matrix settings stay
    // null until a caller sets them.
    _applyOption = ApplyStepOptions.TOPN_TARGETS;
    _numberOfTopNPredictions = null;
    _useBuildActivityCostMatrix = null;
    _costMatrixActivity = null;

  }

  /**
   * Opens one connection for the whole pass and closes it in the finally block, so every
   * refactorTransformStep and refactorView call below shares it. An exception from any step is
   * printed and rethrown, and steps already refactored before the failure keep their new
   * descriptors.
   */
  public void refactorSteps(AbstractActivity build) throws Exception
  {
    Connection conn = null;

    try
    {
      // A failure to connect is rethrown before any step is touched.
      conn = DM4JConnectionManager.getDbConnection();
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
      throw exc;
    }

    // Iterate over the steps and refractor
    Iterator stepIter = build.getSteps().iterator();
    try
    {
      // make sure both input descriptors are available before refactoring
      build.getInputDataDescriptor();
      getInputDataDescriptor();

      ComplexDataStructure previousInput;
      ComplexDataStructure currentInput;
      
      AbstractStep copyTransStep;
      while (stepIter.hasNext())
      {
        AbstractStep buildStep = (AbstractStep)stepIter.next();
        // Null means this activity has no step matching the build step, so nothing can be synced
        // and the build step is skipped.
        copyTransStep = findTransformStepOfType(buildStep);

        //we no longer care about text tranformations
        if (copyTransStep == null || copyTransStep instanceof ODMrTextStep)
          continue;

        // A disabled build step disables its counterpart only when it is a transformation step;
        // other counterparts keep their state, and neither kind is refactored.
        if (!buildStep.getIsEnabled())
        {
          if (buildStep instanceof AbstractTransformationStep)
            copyTransStep.setIsEnabled(false);

          continue;
        }

        // Get the input
        previousInput=build.findPreviousTransformStepOutput(buildStep);
        currentInput=findPreviousTransformStepOutput(copyTransStep);

        // Incomplete build steps and steps that are not transformations are left untouched.
        if ((copyTransStep != null) && buildStep.getIsComplete())
        {
          if(buildStep instanceof AbstractTransformationStep)
            refactorTransformStep(conn, previousInput, currentInput, buildStep, copyTransStep);  // rename variables
        }
      }
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
      throw exc;
    }
    finally
    {
      // Errors while closing are swallowed so they cannot hide the result of the loop.
      if(conn!=null)
        try
        {
          conn.close();
        }
        catch (Exception exc)
        {
          // ignore
        }
    }
  }


  /*
    * Refactor a step by renaming the internal objects and input and output cached objects
    */
  public void refactorTransformStep(Connection conn,
                                    ComplexDataStructure prevBuild,
                                    ComplexDataStructure prevApply,
                                    AbstractStep buildStep,
                                    AbstractStep applyStep) throws Exception
  {
    // The build step's output view text is the source of the new views, so an incomplete step is
    // rejected at once.
    if (!buildStep.getIsComplete())
      throw new Exception("Step must be completed in order to be refactored");

    Table viewTable = null;
    ArrayList tables = new ArrayList();
    // The case id is taken from the apply-side input and is kept on the new descriptor.
    String caseIdName = prevApply.getCaseId();
    
    
    // Create copy of view (can't rename view; need to recreate it)
    viewTable = refactorView(conn, prevBuild.getCaseSchema(), prevBuild.getCaseTable(),
                buildStep.getOutputDataDescriptor().getCaseSchema(), buildStep.getOutputDataDescriptor().getCaseTable(),
                prevApply.getCaseSchema(), prevApply.getCaseTable());
    // A null view means refactorView failed and already printed the cause; it becomes an exception
    // asking the user to recreate the apply activity.
    if (viewTable == null)
      throw new Exception("Failure in synching the build tranformations with the apply transformations. Please delete the apply activity and create a new one.");

    // Copy Column metadata information
    TreeMap src = buildStep.getOutputDataDescriptor().getColumnMap();
    TreeMap srcBuild = prevBuild.getColumnMap();
    TreeMap srcApply = prevApply.getColumnMap();

    Set keys = src.keySet();
    Iterator iter = keys.iterator();

    TXColumn tmpBuild, outBuild, tmpApply;
    Object key;  
    while (iter.hasNext())
    {
      try
      {
        key = iter.next();
        
        tmpBuild = (TXColumn)srcBuild.get(key);
        outBuild = (TXColumn) src.get(key);
        tmpApply = (TXColumn)srcApply.get(key);

        // Each transactional column has its own view, recreated the same way: the build input's
        // table reference in the build output view is swapped for the apply input's table.
        Table forTables = refactorView(conn, tmpBuild.getTxSchemaName(), tmpBuild.getTxTableName(),
                outBuild.getTxSchemaName(), outBuild.getTxTableName(),
                tmpApply.getTxSchemaName(), tmpApply.getTxTableName());

        Column desC = forTables.getColumnByName(tmpApply.getNameColumn());
        Column valC = forTables.getColumnByName(tmpApply.getValueColumn());
        Column caseIDC = forTables.getColumnByName(tmpApply.getTxColumnCaseId());

        // The new TransactionalTable wraps the recreated view and takes its name, value and case
        // id columns, and its unique name, from the apply-side column.
        TransactionalTable table = new TransactionalTable(
                forTables, desC, valC,
                caseIDC, tmpApply.getUniqueName());

        tables.add(table);

      }
      catch (Exception exc)
      {
        exc.printStackTrace();
        throw new Exception("Failure in synching the build tranformations with the apply transformations. Please delete the apply activity and create a new one.");
      }
    }

    // Reached only when every column succeeded; on any failure the apply step keeps its old
    // descriptor and completion flag.
    applyStep.setOutputDataDescriptor(
            ActivityUtils.createComplexDataStructure(viewTable, tables, caseIdName));

    applyStep.setIsComplete(true);
  }

  /**
   * Reads the text of the view buildSchema.buildName, swaps the first quoted reference to
   * srcSchema.src for txSchema.txName, and creates the result as a new view in txSchema under a
   * name from ValidationUtil.createUniqueTableNameUsingRandom. Any failure is printed and null is
   * returned, and callers treat null as a sync failure.
   */
  private Table refactorView(Connection conn, String srcSchema, String src,
                             String buildSchema, String buildName, String txSchema, String txName)
  {
    String fndString = "\"" + srcSchema + "\".\"" + src + "\"" ;
    String replacement;

    Table viewTable = null;
    try
    {
      // GET THE TABLE FROM THE "ORIGINAL BUILD"
      String sql = DatabaseMetadata.getViewText(conn, buildSchema, buildName);
      StringBuffer buff = new StringBuffer(sql);
        
      // Create Table to Put Tranformation View In and do replacement
      String newName =  ValidationUtil.createUniqueTableNameUsingRandom(txName, conn, "");
      replacement = "\"" + txSchema + "\".\"" + txName + "\"";

      // Example: with srcSchema S, src T, txSchema A and txName U, text such as SELECT * FROM
      // "S"."T" becomes SELECT * FROM "A"."U". Only the first match is replaced; if the quoted
      // name is absent, indexOf gives -1, replace throws, and null is returned.
      int idx = buff.indexOf(fndString);  // Find index of first occurrence
      buff.replace(idx, idx + fndString.length(), replacement);  // Do string replace

      DatabaseMetadata.createViewAs(conn, buff.toString(), txSchema, newName);

      // The descriptor is read back from the database, so the caller sees the new view's actual
      // columns.
      viewTable = ActivityUtils.getTableDescriptor(conn,txSchema, newName);

    }
    catch (Exception ex)
    {
      ex.printStackTrace();

    }

    return viewTable;

  }

  public void setModelName(String name)
  {
    this._modelName = name;
  }

  public String getModelName()
  {
    return this._modelName;
  }

  public void setSupplementalTables(Vector tables)
  {
    this._supplementalTables = tables;
  }

  public Vector getSupplementalTables()
  {
    return this._supplementalTables;
  }

  public void setPredictions(Vector predictions)
  {
    this._predictions = predictions;
  }

  public Vector getPredictions()
  {
    return this._predictions;
  }

  public void setApplyOption(String option)
  {
    this._applyOption = option;
  }

  public String getApplyOption()
  {
    return this._applyOption;
  }

  public void setNumberOfTopNPredictions(Integer n)
  {
    this._numberOfTopNPredictions = n;
  }

  public Integer getNumberOfTopNPredictions()
  {
    return this._numberOfTopNPredictions;
  }

  public void setCostMatrixActivity(String activity)
  {
    this._costMatrixActivity = activity;
  }

  public String getCostMatrixActivity()
  {
    return this._costMatrixActivity;
  }

  public void setSourceIsActivity(boolean sourceIsActivity)
  {
    this._sourceIsActivity = sourceIsActivity;
  }

  public boolean getSourceIsActivity()
  {
    return this._sourceIsActivity;
  }

  public void setSourceActivityName(String name)
  {
    this._sourceActivityName = name;
  }

  public String getSourceActivityName()
  {
    return this._sourceActivityName;
  }

  public void setUseBuildActivityCostMatrix(Boolean isActivity)
  {
    this._useBuildActivityCostMatrix = isActivity;
  }

  public Boolean getUseBuildActivityCostMatrix()
  {
    return this._useBuildActivityCostMatrix;
  }

  public void setSupplementalView(Table view)
  {
    this._supplementalView = view;
  }

  public Table getSupplementalView()
  {
    return this._supplementalView;
  }

  @Override
   public void setPersistedCaseTable(Table name)
  {
    this._persistedCaseTable = name;
  }

  @Override
  public Table getPersistedCaseTable()
  {
    return this._persistedCaseTable;
  }

  /**
   * Each drop has its own try, so a failed table drop still lets the view be dropped. A field is
   * cleared only after its drop succeeds or when it was already null. Both drops use the connected
   * user's schema.
   */
  @Override
   public void reset(Connection conn, AbstractActivity originalBuildActivity)
  {
    super.reset(conn, originalBuildActivity);
    
    // if persisted case table exists, delete and clear
    try
    {
      if (_persistedCaseTable != null)
        DatabaseMetadata.dropTable(conn, DM4JConnectionManager.getUser(), _persistedCaseTable.getName());
      _persistedCaseTable = null;
    }
    catch (Exception exc)
    {
      // ignore
    }

    // if supplemental view exists, drop and clear
    try
    {
      if (_supplementalView != null)
        DatabaseMetadata.dropView(conn, DM4JConnectionManager.getUser(), _supplementalView.getName());
      _supplementalView = null;
    }
    catch (Exception exc)
    {
      // ignore
    }

  }
  //--------------------------------------------------------------------------
  public void setPredictionColumns(HashMap predictionColumns)
  {
    _predictionColumns = predictionColumns;
  }
  
  public HashMap getPredictionColumns()
  {
    return _predictionColumns;
  }
  
  //--------------------------------------------------------------------------
  public void setModelSignature(String signature)
  {
    _modelSignature = signature;
  }
  
  public String getModelSignature()
  {
    return _modelSignature;
  }

    //--------------------------------------------------------------------------
  @Override
  protected void generateAPISignature(CodeGenContext cgc) throws Exception
  {
    super.generateAPISignature(cgc);

    
    
    //put item specific to the header.  Notice args do not have @
    CodeTemplate.updateHdrTemplate(cgc.getTemplates(), "<model_name default>", 
                                   DM4JStringUtils.addSingleQuotes(getModelName()));
    CodeTemplate.updateBodyTemplate(cgc.getTemplates(), "<model_name default>", 
                                   DM4JStringUtils.addSingleQuotes(getModelName()));

    ApplyStep step = findApplyStep();
    if(step == null)
      return;
    
    StringBuffer code = new StringBuffer();
    StringBuffer code2 = new StringBuffer();
    
    cgc.getActivity().getInputDataDescriptor();

    LinkedHashSet tables = cgc.getActivity().getTables();
    // With no tables set, the activity is seeded with just its case table, so the loop below still
    // has one table to look at.
    if( tables == null )
    {
      Table case_table = cgc.getActivity().getCaseTable();
      Vector v = new Vector();
      v.add(case_table);
      
      cgc.getActivity().setTables(new LinkedHashSet(v));
      tables = cgc.getActivity().getTables();
    }

    List tabList = Arrays.asList(tables.toArray());
                                       
    Table supTable = null;
    int j = 1;
    // Tables whose relationship equals RelationshipType.getRelationship(0) are skipped, and j
    // numbers only the counted tables from 1. Example: relationships [0, 1, 2] give a 2D position
    // of 1 and a transactional position of 2, with code "additional_sql_1 IN VARCHAR2,
    // additional_sql_2 IN VARCHAR2" and code2 "additional_sql_1, additional_sql_2".
    for(int i=0; i< tabList.size(); i++)
    {
      supTable = (Table) tabList.get(i);
      if(! supTable.getRelationship().equals(RelationshipType.getRelationship(0)))
      {
        //store the index of the table
        if(supTable.getRelationship().equals(RelationshipType.getRelationship(2)))
          cgc.setTxnDataPos(supTable.getFullName(), j);
        else if(supTable.getRelationship().equals(RelationshipType.getRelationship(1)))
          cgc.set2dDataPos(supTable.getFullName(), j);
        
        if(code.length() > 0)
          code.append(", ");

        code.append("additional_sql_" + (j) + " IN VARCHAR2");
  
        if(code2.length() > 0)
          code2.append(", ");

        code2.append("additional_sql_" + j);
        
        j++;
      }
    }

    // With no counted table, one parameter with a NULL default keeps the declaration list and the
    // argument array non-empty.
    if(code.length() == 0 )
    {
      //no additioanl sql, just put in a dummy one
      code.append("additional_sql_1 IN VARCHAR2 DEFAULT NULL");
      code2.append("additional_sql_1");
    }
    
    //set the name fo the result table.  Note this must be escaped
    CodeTemplate.updateHdrTemplate(cgc.getTemplates(), "<apply_result_name default>", 
                                   DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(
                                                             step.getOutputMiningName(), "'", "''")));

    // The table-output flag is written as the literal TRUE or FALSE.
    CodeTemplate.updateHdrTemplate(cgc.getTemplates(), "<table_output default>", cgc.isTableOutput() ? "TRUE" : "FALSE");
    //now set the additional sqls 
    CodeTemplate.updateHdrTemplate(cgc.getTemplates(), "<additional_sql_params>", code.toString());

    //body items
    CodeTemplate.updateBodyTemplate(cgc.getTemplates(), "<apply_result_name default>", 
                                   DM4JStringUtils.addSingleQuotes(DM4JStringUtils.getReplacedString(
                                                             step.getOutputMiningName(), "'", "''")));
    CodeTemplate.updateBodyTemplate(cgc.getTemplates(), "<table_output default>", cgc.isTableOutput() ? "TRUE" : "FALSE");
    //now set the additional sqls 
    CodeTemplate.updateBodyTemplate(cgc.getTemplates(), "<additional_sql_params>", code.toString());
    // Only the body gets the argument list; the header gets just the parameter declarations.
    CodeTemplate.updateBodyTemplate(cgc.getTemplates(), "<additional_sql_array>", code2.toString());
  }


  
}

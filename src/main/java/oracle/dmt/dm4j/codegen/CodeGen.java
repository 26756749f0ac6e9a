/*
 * Builds one PL/SQL package from a list of activities. generateCode walks CodeGenInput's
 * ActivityDetail list in order and gets or restores each activity. It fills one shared
 * CodeGenContext with that activity's template and settings, then lets the activity generate its
 * code into the context. Template text from each error-free activity is appended to m_result.
 * Validations of failing activities are stored in m_exceptions under the activity name. addPackage
 * then wraps the collected header and body in CREATE PACKAGE statements. An optional
 * ProgressDispatcher is polled for cancellation between steps, receives per-activity errors, and
 * is passed to each activity's generateCode.
 */
package oracle.dmt.dm4j.codegen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
  * Data mining transparent hook for PL/SQL code generation 
*/
public class CodeGen
{
  private CodeGenInput m_input;
  /**
   * Collects the header, body and type objects of each activity that passed validation, in input
   * order; addPackage reads it last.
   */
  private CodeGenResult m_result = new CodeGenResult();
  /**
   * Maps an activity name to a Vector copy of that activity's validations; only activities whose
   * validations contain errors are entered.
   */
  private HashMap m_exceptions = new HashMap();
  /**
   * May be null, as with the one-argument constructor; every use is guarded by a null check.
   */
  private ProgressDispatcher m_listener;

  public CodeGen(CodeGenInput input)
  {
    m_input = input;
  }

  public CodeGen(CodeGenInput input, ProgressDispatcher listener)
  {
    m_input = input;
    m_listener = listener;
  }

  /**
   * Wraps m_result in package DDL and returns a new CodeGenResult that shares m_exceptions. If no
   * activity added header text, the header and body stay empty and only the validations are set.
   */
  private CodeGenResult addPackage(CodeGenContext ctx)
  {
    Templates t = null;
    try
    {
      t = CodeTemplate.getInstance().getCommonTemplate();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    CodeGenResult result = new CodeGenResult();

    result.setValidations(m_exceptions);
    
    if (m_result.getPackageHdr().length() > 0)
    {
      String pkgName = DM4JStringUtils.trimDoubleQuotes(m_input.getPackageName());
      pkgName = DM4JStringUtils.addDoubleQuotes(pkgName);
      String comment = null;
      comment = m_input.getPackageComment();
      if (comment != null)
      {
        if (comment.length() > 0)
        {
          // A non-empty comment becomes a block comment that is put before both CREATE statements;
          // an empty string adds nothing.
          comment = "/*\n" + comment + "\n*/\n";
        }
      }

      // Picks the AUTHID clause: for package apply_package with definer rights the header starts
      // "CREATE PACKAGE <quoted name> AUTHID DEFINER AS".
      String ownerRightStr = m_input.isUseDefinerRight() ? "DEFINER" : "CURRENT_USER";

      result.setPackageHdr((comment!=null?comment:"") + "CREATE PACKAGE " + pkgName + 
        " AUTHID " + ownerRightStr + " AS\n " + m_result.getPackageHdr() + "\nEND;\n\n");

      // The common template's body goes first, ahead of the activity bodies, so its shared code
      // precedes the code of every procedure.
      result.setPackageBody((comment!=null?comment:"") + "CREATE PACKAGE BODY " + pkgName + 
        " AS\n " + t.getPackageBody() + m_result.getPackageBody() + "\nEND;\n\n");

      result.setTypeObjects(m_result.getTypeObjects());
    }

    return result;
  }

  /**
   * Returns null if the user cancels at any checkpoint; results gathered up to that point are then
   * discarded. An exception in one activity is reported and skipped, and the loop goes on with the
   * next one.
   */
  public CodeGenResult generateCode()
  {
    boolean userCanceled = false;
    CodeGenContext ctx = new CodeGenContext();
    AbstractActivity ma = null;

    ctx.setPackageName(m_input.getPackageName());
    ctx.setTableOutput(m_input.isTableOutput());
    ctx.setUseDefinerRight(m_input.isUseDefinerRight());
    ctx.setDropResult(m_input.isDropResult());
    ctx.setGenWorkflowAPI(m_input.isGenWorkflowAPI());

    // Steps are counted across all activities so that the
    // progress percentage stays coherent
    int globalStepCount = 0;
    for (int i = 0; i < m_input.getActivityDetails().size() ; i++)
    {
      ActivityDetail ad = (ActivityDetail) m_input.getActivityDetails().get(i);

      try
      {
        if ((   m_listener != null )
             && (m_listener.hasUserCanceled()) )
        {
          userCanceled = true;
          break;
        }

        // Restored details carry their activity object; the others are loaded by name here.
        ma = ad.isRestored() ? ad.getMiningActivity():
                               AbstractActivity.restore(ad.getActivityName());

        if ((   m_listener != null )
             && (m_listener.hasUserCanceled()) )
        {
          userCanceled = true;
          break;
        }

        // The template is chosen from the activity type plus this activity's realtime flag and the
        // package-wide workflow flag.
        Templates t = CodeTemplate.getInstance().getTemplate(ma.getType(),
                                                ad.isGenRealtimeAPI(), ctx.isGenWorkflowAPI());

        // Procedure ids are 1-based: the first detail gets 1, the second 2.
        ctx.setProcedureId(i+1);
        ctx.setProcedureName(ad.getProcedureName());
        ctx.setGenRealtimeAPI(ad.isGenRealtimeAPI());
        ctx.setRecordTypeName(ad.getRecordTypeName());
        ctx.setTableTypeName(ad.getTableTypeName());
        ctx.setTemplates(t);
        ctx.setActivity(ma);

        if ((   m_listener != null )
             && (m_listener.hasUserCanceled()) )
        {
          userCanceled = true;
          break;
        }

        Vector exceptions;
        // globalStepCount offsets this activity's progress steps: if the first activity has 3
        // steps, the second starts counting at 3.
        ma.generateCode(ctx, m_listener, globalStepCount, ma.getName());

        // There is a step count for each data mining activity.
        // We count the number of steps in order to pass it to the next
        // data mining activity generateCode method.
        globalStepCount += ma.getSteps().size();

        if ((   m_listener != null )
             && (m_listener.hasUserCanceled()) )
        {
          userCanceled = true;
          break;
        }

        // The context's validation Vector is shared by all activities. It is cleared only when
        // errors were found, so non-error validations stay in it for the next activity.
        exceptions = ctx.getValidations();
        if (!ValidationUtil.validationsContainsErrors(exceptions))
        {
          m_result.add(ctx.getTemplates());
        }
        else
        {
          // It is copied before clear, because storing the shared Vector itself would leave an
          // empty list in the map.
          m_exceptions.put(ma.getName(), new Vector(exceptions));
          exceptions.clear();
        }
      }
      catch(Exception ex)
      {
        if(m_listener != null)
        {
          // Reports the 0-based index i, unlike the 1-based procedure id. It names the activity by
          // its own name if it was loaded, or by the detail's name if restore failed.
          m_listener.errorProcessActivity(i, ma != null ? ma.getName() : ad.getActivityName());
        }
        ex.printStackTrace();
      }
    }

    if (userCanceled)
    {
      return null;
    }

    return addPackage(ctx);
  }

  /**
   * Returns the live map; the CodeGenResult from addPackage holds the same map.
   */
  public HashMap getExceptions()
  {
    return m_exceptions;
  }

  /**
   * Stand-alone run: opens a connection, generates one package for a single activity given by
   * name, and prints validations, type objects, header and body. The connection is closed in
   * finally, even on failure.
   */
  public static void main(String args[])
  {
    CodeGenResult result = null;

    try
    {
      DM4JConnectionManager.initialize("db-host.example", "1521", "dmdb", false, "dmuser", "PASSWORD_PLACEHOLDER".toCharArray(), Locale.US);
    
      ArrayList activityDetails = new ArrayList();
      String activityType, model, function, algorithm;
      boolean genRealtimeAPI = true;

      activityType = "SVMC_BUILD";
      model = function = algorithm = "";
      // Built from a name only, so generateCode restores it from the database connection set up
      // above.
      ActivityDetail ad = new ActivityDetail("svmc_COUNTRIES_BA_76", activityType, model,
                                             function, algorithm, "build", genRealtimeAPI, null, null);

      activityDetails.add(ad);

      CodeGenInput input = new CodeGenInput("apply_package", "This package is generated by ODMr", 
        activityDetails, true, true, true, true);

      // No listener is given, so generateCode cannot be cancelled and does not return null here.
      CodeGen cg = new CodeGen(input);
      result = cg.generateCode();
      Collection validations = result.getValidations().values();
      for(Iterator iter = validations.iterator(); iter.hasNext();)
      {
        Vector svs = (Vector) iter.next();
        for(Iterator svIter = svs.iterator(); svIter.hasNext();)
        {
          StateValidation sv = (StateValidation) svIter.next();
          System.out.println(sv.getDescription() + "\n");
        }
      }

      ArrayList rdbTypes = result.getTypeObjects();
      if(rdbTypes != null)
      {
        if(rdbTypes.size() > 0)
        {
          // Entry 0 is the record type and entry 1 the table type, since CodeGenResult.add adds
          // the record type before the table type.
          ResultDBTypes recordType = (ResultDBTypes)rdbTypes.get(0);
          System.out.println("Generated Object Record Type: \n\n" +
                recordType.toString() + "\n\n");

          ResultDBTypes tableType = (ResultDBTypes)rdbTypes.get(1);
          System.out.println("Generated Object Table Type: \n\n" +
                tableType.toString() + "\n\n");
        }
      }

      String packageHdr = result.getPackageHdr();
      System.out.println("Generated Package Header: \n\n" +
                         packageHdr  + "\n\n");

      String packageBody = result.getPackageBody();
      System.out.println("Generated Package Body: \n\n" +
                         packageBody+ "\n\n");

      System.out.println("Code Generation Done!");
    }
    catch(Exception ex)
    {
    }
    finally
    {
      DM4JConnectionManager.close();
    }
  }
}

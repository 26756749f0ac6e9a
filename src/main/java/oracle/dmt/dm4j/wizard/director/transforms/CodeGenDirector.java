/*
 * Produces the output of the code generation wizard in one of three ways. construct reads the
 * generated header, body and type definitions from the wizard state. It then writes them to a
 * file, collects them as statements, or stores them back on the wizard state. run calls construct
 * and executes each collected statement in m_stmtComponentArray on the connection given to
 * setConnection. It records any exception for getException and always marks the progress bar done,
 * so setConnection and setProgressBar must be called before run.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.codegen.CodeGenResult;
import oracle.dmt.dm4j.codegen.ResultDBTypes;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenResultsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenTargetFileState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.jdbc.OracleCallableStatement;

public class CodeGenDirector extends TransformsDirector implements Runnable
{
  /**
   * This constructor instantiates a new <code>CodeGenDirector</code>.
   * @param state The wizard state to be used with this new director instance.
   */
  public CodeGenDirector(TransformWizardState state)
  {
    super(state);    
  }

  private Exception m_Exception;
  private ProgressBar m_bar;
  private Connection  m_dbConn;
  private OracleCallableStatement m_statement;

  public void setConnection(Connection conn) {
    m_dbConn = conn;
  }
  
  public void run() {
    try
    {
      construct();

      // When construct left no statements, for example because the header or body was empty,
      // nothing is executed.
      if (m_stmtComponentArray != null)
      {
        String sql ;
        for (int i=0; i<m_stmtComponentArray.length; i++)
        {
          sql = m_stmtComponentArray[i].toString();
          // Statements run in array order; constructJDevOnline puts type definitions first, then
          // the package header, then the body.
          m_statement = (OracleCallableStatement)m_dbConn.prepareCall(sql);
          m_statement.execute();
        }
      }
      
    }
    catch( Exception e )
    {
      e.printStackTrace();
      // run cannot throw checked exceptions, so the failure is kept here for the caller to read
      // through getException.
      m_Exception = e;
    }
    finally
    {
      if (m_statement != null)
      {
        try{m_statement.close();}catch(Exception ignore){}
      }
      // This is done in finally so the progress bar finishes on failure as well as on success.
      m_bar.setDoneStatus();      
    }
  }
  
  public Exception getException()
  {
    return m_Exception;
  }
      
  public void setProgressBar(ProgressBar bar)
  {
    m_bar = bar;
  }

    
  /**
   * This method constructs the results of the code generation transformation.
   */
    public void construct() throws Exception
    {
        // The data miner flag wins; only when it is false does the offline flag choose between the
        // two JDeveloper paths.
        if (((CodeGenState)getWizardState()).isDataMiner())
          constructDataMiner();
        else if (!((CodeGenState)getWizardState()).isJDevOffline())
          constructJDevOnline();
        else
          constructJDevOffline();
    }
    
    private void constructJDevOnline() throws Exception    
    {
        CodeGenResult result = getGeneratedCode();
        String packageHdr = result.getPackageHdr();
        String packageBody = result.getPackageBody();

	// A missing or empty header or body makes the method return without producing anything.
	if(packageHdr == null || packageBody == null || 0 == packageHdr.length() || 0 == packageBody.length())
	  return;

        ArrayList typeObjects = result.getTypeObjects();

	// Null entries are skipped, so types [A, null, B] yield the statements A, B, header, body in
	// that order.
	if(typeObjects != null)
	{
	  Vector stmts = new Vector();
	  for(int i = 0; i < typeObjects.size(); i++)
	  {
	    ResultDBTypes curType = (ResultDBTypes) typeObjects.get(i);
	    if(curType != null)
	    {
	      stmts.add(new StringBuffer(curType.getDefinition()));
	    }
	  }

	  stmts.add(new StringBuffer(packageHdr));
	  stmts.add(new StringBuffer(packageBody));
	  m_stmtComponentArray = (StringBuffer[]) stmts.toArray(new StringBuffer[stmts.size()]);
	}
	else
	{
	  m_stmtComponentArray = new StringBuffer[] {new StringBuffer(packageHdr), new StringBuffer(packageBody)};
        }
    }
    
    private CodeGenResult getGeneratedCode() throws Exception
    {
        // The generated results are held by the SETTING_STEP page of the wizard.
        CodeGenResultsState state = (CodeGenResultsState)getWizardState().getStep(StepType.SETTING_STEP);
          
        return state.getResults();
    }

    private void constructDataMiner() throws Exception
    {
        CodeGenResult result = getGeneratedCode();
        String packageHdr = result.getPackageHdr();
        String packageBody = result.getPackageBody();

	if(packageHdr == null || packageBody == null || 0 == packageHdr.length() || 0 == packageBody.length())
	  return;

        ArrayList typeObjects = result.getTypeObjects();

	PrintWriter w = null;
	String fileName = null;
	try
	{
	  CodeGenTargetFileState state = (CodeGenTargetFileState)getWizardState().getStep(StepType.SETTING_STEP_3);
	  fileName = state.getFullFileName();
	  File f = new File(fileName);

	  // createNewFile returns false when the file already exists, so an existing file is left
	  // untouched and no error is raised.
	  if(f.createNewFile())
	  {
	    w = new PrintWriter(new BufferedWriter(new FileWriter(f)));
	    if(typeObjects != null)
	    {
	      for(int i = 0; i < typeObjects.size(); i++)
	      {
		ResultDBTypes curType = (ResultDBTypes) typeObjects.get(i);
		if(curType != null)
		{
		  // write it out to the specified file
		  w.write(curType.getDefinition());
		  // A line holding only a slash follows each definition to end that PL/SQL block in the
		  // script.
		  w.write("\n" + "/" + "\n");
		}	
	      }
	    }
	    
	    w.write(packageHdr);
	    w.write("\n" + "/" + "\n");
	    w.write(packageBody);
	    w.write("\n" + "/" + "\n");

	    w.flush();
	  }
	}
	catch(Exception ex)
	{
	  // The file name is printed for diagnosis, then the exception is rethrown so construct's
	  // caller sees the failure.
	  System.out.println(ex + " Filename:" + fileName);
	  
	  throw ex;
	}
	finally
	{
	  if(w != null)
	    w.close();
	}
    }
    
    private void constructJDevOffline() throws Exception
    {
        CodeGenResult result = getGeneratedCode();
        String packageHdr = result.getPackageHdr();
        String packageBody = result.getPackageBody();

	if(packageHdr == null || packageBody == null || 0 == packageHdr.length() || 0 == packageBody.length())
	  return;

        ArrayList typeObjects = result.getTypeObjects();
        
        CodeGenState state = (CodeGenState)getWizardState();
        
        // Types are stored on the state only when there is at least one.
        if(typeObjects != null && !typeObjects.isEmpty())
          state.setPackageTypes(typeObjects);

        state.setPackageSpec(packageHdr);
        state.setPackageBody(packageBody);
    }
}

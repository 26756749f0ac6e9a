/*
 * Runs a transformation's SQL as a long-running process. run executes the wizard state's
 * statements one by one in array order on the given connection, then calls the wizard state's
 * executeHiddenSQLStatements and marks the progress bar done. cancel can be called while run is
 * working and cancels whichever statement m_statement currently holds.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.sql.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.jdbc.OracleCallableStatement;

public class ExecuteTransformationProcess extends LongRunningProcess implements Cancelable
{
   private boolean m_canceled = false;
   
   private TransformWizardState m_wizardState;
   
   /**
    * Closed in run's finally block whatever the outcome, so a second run would find this
    * connection closed.
    */
   private Connection m_dbConn;
   
   private OracleCallableStatement m_statement;
   
   public ExecuteTransformationProcess(Connection dbConn, TransformWizardState state)
   {
      super();
      m_dbConn = dbConn;
      m_wizardState = state;
   }
   
   public void run()
   {
      try
      {
         getProgressBar().updateProgress(
            ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_UPPER_DESC"),
            ResourceUtilities.getUILabel("TRANSFORMATION_FINISH_LOWER_STEP_1"));
           
         StringBuffer[] stmts = m_wizardState.getSQLStatements();
         
         // A null array skips straight to the hidden statements.
         if(stmts != null)
         {
            for(int i = 0; i < stmts.length;  i++)
            {
                String stmt_str = stmts[i].toString();
               m_statement = (OracleCallableStatement)
               m_dbConn.prepareCall(stmt_str);
               
               m_statement.execute();
               m_statement.close();
            }
         }
         m_wizardState.executeHiddenSQLStatements();
         getProgressBar().setDoneStatus();
      }
      catch (Exception e)
      {
         // The first failing statement stops the loop, and statements already executed are not
         // undone here; the exception is kept for the caller, and the progress bar is still marked
         // done.
         setException(e);                    
         getProgressBar().setDoneStatus();
      }
      finally
      {
         try
         {
            if (m_statement != null)
               m_statement.close();
            
            if (m_dbConn != null)
               m_dbConn.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   }
   
   private boolean createStoredProcedure()
   {
      return ((FinishState)m_wizardState.getStep(StepType.FINISH_STEP)).isGenerateStoredProcedure();
   }
   
   public boolean isCancelled()
   {
      return m_canceled;
   }
   
   public void cancel()
   {
      if (m_statement != null)
      {
         try
         {
            // Cancelling the JDBC statement interrupts an execute in progress on another thread;
            // any failure is ignored, and the flag is set either way.
            m_statement.cancel();
         }
         catch (Exception e)
         {
            // Ok to ignore.
         }
      }
      m_canceled = true;
   }
}

/*
 * Manages the wizard step in which the user picks a saved database connection for code generation.
 * setConnectionName records a changed choice in the shared data source and marks the step DIRTY.
 * validate only checks that some name is chosen. run(), written as a worker thread body, builds a
 * connection from the saved details, opens a test connection, and sets VALIDATED on success or
 * stores the exception for getException. The user, driver and URL lookups read the connection's
 * detail table and return an empty string for a null name or a missing entry.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

public class CodeGenConnectionState extends WizardStepState implements Runnable
{

  public CodeGenConnectionState(WizardState parentState, CodeGenDataSource ds,
                                String name, StepType theType)
  {
    super(parentState, name, theType);
    m_cgDataSource = ds;
  }

  /**
   * load and refresh are empty because this step's values are held in the data source, not in the
   * step itself.
   */
  public void load()
  {
  }
  public void registerConnectionHelpTopic(Component comp)
  {
    m_cgDataSource.registerConnectionHelpTopic(comp);
  }

  public void refresh() throws Exception
  {
  }

  /**
   * Validate step state.
   * 
   * @param validations vector used to store validations for further processing.
   * @throws Exception if validations are not successfully processed.
   */
  public void validate(Vector validations) throws Exception
  {
    // The state becomes VALIDATED only when the vector has no errors, including errors added
    // before this call.
    if (m_cgDataSource.isEmptySelectedConnectionName())
    {
      validations.add(new StateValidation(DataStateError.CG_CONNECTION_NOT_SELECTED));
    }
    
    if (ValidationUtil.validationsContainsErrors(validations) == false)
    {
      setState(StepStateType.VALIDATED);
    }
  }

  public String getContextConnName()
  {
    return (m_cgDataSource == null) ? null : m_cgDataSource.getContextConnName();
  }
  
  public Vector getConnectionNames()
  {
    return (m_cgDataSource == null) ? null : m_cgDataSource.getConnectionNames();
  }
  
  public void setConnectionName(String connName)
  {
    // A null name marks the step DIRTY but leaves the stored selection unchanged.
    if (connName == null)
    {
      setState(StepStateType.DIRTY);
      return;
    }
    String currentName = m_cgDataSource.getSelectedConnectionName();
    // When compareTo returns 0 the name is unchanged, so re-selecting the same connection keeps
    // the current state.
    if ((currentName == null) || (0 != currentName.compareTo(connName)))
    {
      m_cgDataSource.setSelectedConnectionName(connName);
      setState(StepStateType.DIRTY);
    }
  }
  
  public String getUserName(String connName)
  {
    if (connName == null)
    {
      return("");
    }
    // The details table is keyed by strings; this lookup uses "USER_NAME", while the two methods
    // below use "DRIVER" and "CONN_STRING".
    Hashtable connDetails = m_cgDataSource.getConnectionDetails(connName);
    String userName = (String)connDetails.get("USER_NAME");
    if (userName != null)
    {
      return(userName);
    }
    return("");    
  }

  public String getDriver(String connName)
  {
    if (connName == null)
    {
      return("");
    }
    Hashtable connDetails = m_cgDataSource.getConnectionDetails(connName);
    String driver = (String)connDetails.get("DRIVER");
    if (driver != null)
    {
      return(driver);
    }
    return("");    
  }
  public String getURL(String connName)
  {
    if (connName == null)
    {
      return("");
    }
    Hashtable connDetails = m_cgDataSource.getConnectionDetails(connName);
    String url = (String)connDetails.get("CONN_STRING");
    if (url != null)
    {
      return(url);
    }
    return("");    
  }
  
  /**
   * This step adds no checks after validation and always reports success.
   */
  public boolean postValidate(Vector v)
  {
    return(true);
  }

  /**
   * The exception of the last run's connection test, or null when the test connection was opened.
   */
  public Exception getException()
  {
    return m_exception;
  }

  public void run()
  {
    ConnectionPersistenceInfo connInfo;
    
    // The reset keeps getException from returning a failure left over from an earlier test run.
    m_exception = null; // always reset
    try
    {
      connInfo = m_cgDataSource.getConnectionInfo(m_cgDataSource.getSelectedConnectionName());
      String sid = connInfo.getSid();
      // When the SID is null or empty, the service name is passed in its place. The
      // isUsingServiceName flag is passed on so the manager can tell which one it received.
      if ((sid == null) || (0 == sid.length()))
      {
        sid = connInfo.getServiceName();
      }

      DM4JConnectionManager.initialize(connInfo.getHost(),
                                       connInfo.getPort(),
                                       sid,
                                       connInfo.isUsingServiceName(),
                                       connInfo.getUser(),
                                       connInfo.getMigratedPassword().toCharArray(),
                                       Locale.getDefault());
  
      // Test connection to determine if it is valid
      DM4JConnectionManager.getDbConnection();

      // The state is set to VALIDATED only after the test connection is opened; if
      // getDbConnection throws, the exception is recorded and the state is left as it was.
      setState(StepStateType.VALIDATED);
    }
    catch (Exception e)
    {
      m_exception = e;
    }
    finally
    {
      try
      {
        // Closing runs in finally, so the test connection is released after both success and
        // failure, and close errors do not hide the recorded exception.
        DM4JConnectionManager.close();
      }
      catch (Exception e)
      {
        // Ignore exceptions relating to closing connection
      }
      
      if (m_connectionBar != null)
      {
        // This signals the bar that the connection test has ended, whatever its result.
        m_connectionBar.setDoneStatus();
      }
    }
  }
  
  private CodeGenDataSource m_cgDataSource;
  private Exception m_exception;
  private ProgressBar m_connectionBar;
  private Hashtable m_htConnDetails;
}

package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.NormalizeDirector;

/**
 * Class to hold the state of the Normalize wizard.
 */
public class NormalizeState extends TransformWizardState
{
  /** is this transformation normalzing or denormalizing? */
  private boolean m_normalized = false;
  
  /**
   * Construct a transform state.
   * 
   * @param launchPoint the point at which the wizard was launched.
   * @param connection the database connection for the wizard to use.
   */
  public NormalizeState (BrowserContext launchPoint,
                        Connection connection)
  {
    // The two-argument form means denormalize, since normalized defaults to false.
    this( launchPoint, connection, false );
  }


  /**
   * Construct a transform state.
   * 
   * @param launchPoint the point at which the wizard was launched.
   * @param connection the database connection for the wizard to use.
   * @param normalized whether this is a normalize operation.
   */
  public NormalizeState (BrowserContext launchPoint,
                        Connection connection,
                        boolean normalized )
  {
    super (launchPoint, connection);
    // The flag is set before the director is created, so the director can read isNormalized while
    // it is being built.
    m_normalized = normalized;
    m_director = new NormalizeDirector( this );
  }


  /**
   * Are we performing a normalize operation?
   * 
   * @return true if we are performing a normalize operation, 
   * false if we are denormalizing.
   */
  public boolean isNormalized()
  {
    return m_normalized;
  }  
  

}

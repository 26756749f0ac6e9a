package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.ComputeFieldDirector;

/**
 * Wizard state for the Compute Field transform; it only attaches a ComputeFieldDirector to the
 * base transform state.
 */
public class ComputeFieldState extends TransformWizardState{

  /**
   * Construct a transform state.
   * 
   * @param launchPoint the point at which the wizard was launched.
   * @param connection the database connection for the wizard to use.
   */
  public ComputeFieldState (BrowserContext launchPoint,
                        Connection connection)
  {
    super (launchPoint, connection);
    m_director = new ComputeFieldDirector (this);
  }

}

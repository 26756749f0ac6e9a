package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.Filter2DDirector;

/**
 * Class to hold the state of the Filter 2-D wizard.
 */
public class Filter2DState extends TransformWizardState
{

  /**
   * Construct a filter 2-D state.
   *
   * @param launchPoint the point at which the wizard was launched.
   * @param connection the database connection for the wizard to use.
   */
  public Filter2DState(BrowserContext launchPoint,
                         Connection connection)
  {
    super (launchPoint, connection);
    m_director = new Filter2DDirector( this );

  }
}

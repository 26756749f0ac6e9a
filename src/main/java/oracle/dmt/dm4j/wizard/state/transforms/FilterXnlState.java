package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.FilterXnlDirector;

/**
 * Class to hold the state of the Filter Xnl wizard.
 */
public class FilterXnlState extends TransformWizardState
{

  /**
   * Construct a filter Xnl state.
   *
   * @param launchPoint the point at which the wizard was launched.
   * @param connection the database connection for the wizard to use.
   */
  public FilterXnlState(BrowserContext launchPoint,
                         Connection connection)
  {
    super (launchPoint, connection);
    m_director = new FilterXnlDirector( this );
  }
}

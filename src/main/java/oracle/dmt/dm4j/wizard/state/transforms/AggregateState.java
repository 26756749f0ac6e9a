package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.director.transforms.AggregateDirector;

/**
 * Wizard state for the Aggregate transform; all behaviour comes from TransformWizardState and the
 * AggregateDirector it creates.
 */
public class AggregateState extends TransformWizardState{

  /**
   * Construct a transform state.
   * 
   * @param launchPoint the point at which the wizard was launched.
   * @param connection the database connection for the wizard to use.
   */
  public AggregateState (BrowserContext launchPoint, Connection connection)
  {
    super (launchPoint, connection);
    // The director is created after super() so it receives a fully constructed state object.
    m_director = new AggregateDirector (this);
  }

}

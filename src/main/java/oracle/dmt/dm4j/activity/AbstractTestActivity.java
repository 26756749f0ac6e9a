package oracle.dmt.dm4j.activity;

/**
 * Shared base for test activities, adding nothing to AbstractApplyActivity.
 */
public abstract class AbstractTestActivity extends AbstractApplyActivity 
{
  //----------------------------------------------------------------------------
  public AbstractTestActivity()
  {
  }
}

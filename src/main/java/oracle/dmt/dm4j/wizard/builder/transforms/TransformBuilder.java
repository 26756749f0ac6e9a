package oracle.dmt.dm4j.wizard.builder.transforms;

import oracle.dmt.dm4j.wizard.builder.DM4JBuilder;

/**
 * TransformBuilder is responsible for generating SQL for transforms.
 */
public class TransformBuilder extends DM4JBuilder
{

  /**
   * Not implemented yet; returns a placeholder text.
   * @return String - placeholder text.
   * @throws Exception
   */
  public String getConstructResults() throws Exception
  {
    return "MKTODO need to do implementation";

  }

  /**
   * Not implemented yet; returns a placeholder text.
   * @return String - placeholder text.
   * @throws Exception
   */
  public String getConstructResultsQueryOnly() throws Exception
  {
    return "MKTODO need to do implementation";

  }

  /**
   * Only the view prefix is built, ending in "AS " with a trailing space so the caller can append
   * the query. For example, "SALES_V" gives "CREATE VIEW SALES_V AS ". A null name yields the text
   * null.
   */
  public String buildCreateView(String addingToViewName)
  {
    String createView = "CREATE VIEW " + addingToViewName  + " AS ";
    return createView;

  }
}

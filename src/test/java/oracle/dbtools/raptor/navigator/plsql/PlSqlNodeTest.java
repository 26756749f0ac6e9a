package oracle.dbtools.raptor.navigator.plsql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The line offset by which compiler errors of a saved trigger are placed in its source. */
public class PlSqlNodeTest
{
  @Test
  public void triggerThatOnlyCallsAProcedure()
  {
    // A body that is only a CALL, with no BEGIN, gives offset 1.
    assertEquals(1, PlSqlNode.offset("create trigger T\nbefore insert on EMP\nfor each row\ncall LOG_IT", "TRIGGER"));
  }
}

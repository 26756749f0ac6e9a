/*
 * Checks that BrowserUtils.getAntecedentString turns an AND compound predicate into rule text. The
 * single-value IN predicates of one attribute are merged into one IN list, and an alias from the
 * optional name table replaces the attribute's name.
 */
package oracle.dmt.dm4j.browser;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import javax.datamining.ComparisonOperator;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.Predicate;

import oracle.dmt.jdm.rule.OraCompoundPredicate;
import oracle.dmt.jdm.rule.OraSimplePredicate;

import org.junit.Test;

/**
 * A cluster rule's antecedent comes one category value a row, so an attribute has several
 * categorical predicates; the rule detail lists their values in one IN clause.
 */
public class BrowserUtilsTest
{
  @Test
  public void categoryValuesOfOneAttributeJoinOneList() throws Exception
  {
    // The numeric AGE predicate stays a clause of its own, with its value 18.0 printed as 18. The
    // two REGION predicates carry one value each, and NORTH and WEST come out in the order given.
    Predicate[] preds = {
      new OraSimplePredicate(null, "AGE", ComparisonOperator.greaterOrEqual, 18.0, null),
      new OraSimplePredicate(null, "REGION", ComparisonOperator.in, null, new Object[] { "NORTH" }),
      new OraSimplePredicate(null, "REGION", ComparisonOperator.in, null, new Object[] { "WEST" })
    };
    // With a null alias table, attribute names are printed as they are.
    String text = BrowserUtils.getAntecedentString(new OraCompoundPredicate(null, preds, BooleanOperator.and), null);
    assertEquals("AGE >= 18 and REGION in (NORTH, WEST)", text);
  }

  @Test
  public void categoryValuesOfAnAliasedAttributeJoinOneList() throws Exception
  {
    Predicate[] preds = {
      new OraSimplePredicate(null, "REGION", ComparisonOperator.in, null, new Object[] { "NORTH" }),
      new OraSimplePredicate(null, "REGION", ComparisonOperator.in, null, new Object[] { "WEST" })
    };
    // Keyed by attribute name, with the text to show as the value.
    Hashtable aliases = new Hashtable();
    aliases.put("REGION", "Sales region");
    String text = BrowserUtils.getAntecedentString(new OraCompoundPredicate(null, preds, BooleanOperator.and), aliases);
    // Only the attribute's name is replaced; the category values stay as stored.
    assertEquals("Sales region in (NORTH, WEST)", text);
  }
}

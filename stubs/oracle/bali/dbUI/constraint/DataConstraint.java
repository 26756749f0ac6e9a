// Stand-in for the UI toolkit's oracle.bali.dbUI.constraint.DataConstraint: a condition on the rows
// of a query, held as SQL condition text.
package oracle.bali.dbUI.constraint;

public class DataConstraint {
  private final String _condition;

  public DataConstraint(String condition) { _condition = condition; }

  /** The condition, or null when there is none. */
  public String getCondition() {
    return _condition == null || _condition.trim().isEmpty() ? null : _condition.trim();
  }

  public String toString() { return String.valueOf(getCondition()); }
}

/*
 * Models a primary key as a unique constraint with type code 0, and it equals only another
 * PKConstraint.
 */
package oracle.dmt.dm4j.browser.viewer.table.db;

public class PKConstraint extends UniqueConstraint
{
  public PKConstraint()
  {
    super() ;
  } // PKConstraint()

  public PKConstraint(String cat, String sch, String tab, String constName)
  {
    super(cat, sch, tab, constName)  ;
  } // PKConstraint(String, String, String, String)

  public boolean equals(Object obj)
  {
    return obj instanceof PKConstraint && equalsImpl((PKConstraint) obj) ;
  }

  /**
   * Replaces the code 2 that UniqueConstraint returns.
   */
  public int getConstraintType()
  {
    return 0 ;
  } // getConstraintType
}

/*
 * A static initializer registers DiffSynAttributes as this compare object's attribute.
 */
package oracle.dbtools.raptor.diff.oracle.synonym;

import oracle.dbtools.raptor.diff.core.CompareObject;

public class OracleSynonymDiff extends CompareObject{
  static{
    registerAttribute(DiffSynAttributes.class);
  }
}

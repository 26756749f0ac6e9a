/*
 * Wraps an integer code for how a table relates to the case table: the case table itself,
 * one-to-one or one-to-many. The no-arg constructor defaults to CASE_TABLE, and getRelationship
 * builds a fresh instance per call, so instances are compared by code through the equals
 * overloads.
 */
package oracle.dmt.dm4j.activity.data;

import java.io.Serializable;

/**
 * <p>Title: oracle.dmt.dm4j.activity.data</p>
 * <p>Description: This class contains the different types of relationship used by the system</p>
 *
 */

public class RelationshipType  implements Serializable
{
  private int typeValue;
  
  // Different relationships supported by our system
  public static final int CASE_TABLE = 0;
  public static final int ONE_TO_ONE = 1;
  public static final int ONE_TO_MANY= 2;

  public RelationshipType()
  {
    super();
    typeValue = CASE_TABLE;
  }
  
  private RelationshipType( int typeValue )
  {
    this.typeValue = typeValue; 
  }

  /**
   * Overloads rather than overrides Object.equals, so collections still compare instances by
   * identity.
   */
  public boolean equals( RelationshipType r )
  {
    return ( typeValue == r.getTypeValue() );
  }
  
  public boolean equals( int value )
  {
    return ( typeValue == value );
  }
  
  // static factory method
  public static RelationshipType getRelationship( int typeValue )
  {
    return new RelationshipType( typeValue );
  }
  
  public String toString()
  {
    return getName();
  }
  
  public String getName()
  {
    String name = null;
    // Codes other than the three constants, which setTypeValue accepts, give a null name.
    if ( typeValue == RelationshipType.CASE_TABLE )
      name = "Case Table";
    else if ( typeValue == RelationshipType.ONE_TO_ONE )
      name = "One to One";
    else if ( typeValue == RelationshipType.ONE_TO_MANY )
      name = "One to Many";
    return name;
  }
  
  public int getTypeValue()
  {
    return typeValue;
  }
   
  public void setTypeValue( int v )
  {
    typeValue = v;
  }
  
}

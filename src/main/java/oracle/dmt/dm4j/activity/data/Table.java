package oracle.dmt.dm4j.activity.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;

/**
 * <p>Title: oracle.dmt.dm4j</p>
 * <p>Description: This is a mining activity table. Meant to represent information 
 * pertinent to the UI user about the table.</p>
 */
public class Table implements Serializable
{
  private String name = "";
  private String schema = "";
  private ArrayList caseTableJoinColumns; // Case table join columns
  private ArrayList joinColumns; // Join columns as required by the relationship
  private ArrayList txnMappings;
  private RelationshipType relationship;
  /**
   * Keyed by column name in insertion order, which sets the column order callers see.
   */
  private LinkedHashMap columns; // give us ordered columns!
  
  public Table()
  {
    super();
    caseTableJoinColumns = new ArrayList( );
    joinColumns = new ArrayList( );
    txnMappings = new ArrayList( );
    relationship = RelationshipType.getRelationship( RelationshipType.CASE_TABLE );
    columns = new LinkedHashMap( );
  }
  
  /**
   * Update a table by applying the given table to the current one, keeping
   * columns not found on the given table.
   *
   * @param t - The table to apply to the current table.
   */
  public void update( Table t )
  {
    update( t, false );
  }

  /**
   * Update a table by applying the given table to the current one. Matching
   * columns are updated, and joins, mappings and the relationship are taken
   * from the given table.
   *
   * @param t - The table to apply to the current table.
   * @param removeColumnsNotFound - True if any columns not found on the given table should be removed from the current one.
   */
  public void update( Table t, boolean removeColumnsNotFound )
  {
    Vector columnsToDelete = new Vector();
    // for each column, get the corresponding column in the other table
    Iterator iter = columns.entrySet().iterator();
    while( iter.hasNext() )
    {   
      Map.Entry colEntry = (Map.Entry) iter.next();
      Column c = (Column) colEntry.getValue();
      // Columns are matched by name; the given table's column overwrites this one field by field,
      // so the instance is kept.
      Column newC = (Column) t.getColumns().get( c.getName() );
      if ( null != newC )
      {
        c.update( newC );
      }
      else if  ( c.getName().equals( ActivityUtils.getCaseIdName() ) )
      {
       c.setIsInput( false );
       c.setIsVisible( false );
      }
      else if ( removeColumnsNotFound )
      {
        columnsToDelete.add( c );
      }
    }
    // Delete columns that are no longer there
    for ( int i = 0; i < columnsToDelete.size(); i++ )
    {
      Column c = (Column) columnsToDelete.get( i );
      columns.remove( c.getName() );
    }
    
    // Rebuild the Joins and Mappings from the given table
    ArrayList newColumns;
    Column c, newC;
    // Case Table Join Columns
    newColumns = t.getCaseTableJoinColumns();
    this.caseTableJoinColumns.clear();
    for ( int i = 0; i < newColumns.size(); i++ )
    {
      c = (Column) newColumns.get(i);
      // Reuses this table's column instance when one has that name, so the joins and the map share
      // objects.
      newC = (Column) columns.get( c.getName() );
      if ( null == newC )
      {
        // The copy is not put into columns, so this join column is not part of the map.
        newC = new Column( c ); // add the new one 
      }
      this.caseTableJoinColumns.add( newC );
    }
    // Join Columns
    newColumns = t.getJoinColumns();
    this.joinColumns.clear();
    for ( int i = 0; i < newColumns.size(); i++ )
    {
      c = (Column) newColumns.get(i);
      newC = (Column) columns.get( c.getName() );
      if ( null == newC )
      {
        newC = new Column( c ); // add the new one 
      }
      this.joinColumns.add( newC );
    }
    // Transactional Columns
    newColumns = t.getTxnMappings();
    this.txnMappings.clear();
    for ( int i = 0; i < newColumns.size(); i++ )
    {
      Mapping m = (Mapping) newColumns.get(i);
      // only mappings that are Visible Inputs are included
      if ( m.getIsVisible() &&  m.getIsInput()  )
        this.txnMappings.add( m );
    }
    relationship = t.getRelationship();  
  }
  
  /**
   * Copies the join lists and mappings by reference, but clones every kept column so changes to
   * the copy do not reach the source's columns.
   */
  public Table( Table t, boolean useOnlySelectedColumns )
  {
    this();
    this.name = t.name;
    this.schema = t.schema;
    
    // Copy Case Table Joins
    ArrayList newColumns;
    int i;
    newColumns = t.getCaseTableJoinColumns();
    for ( i = 0; i < newColumns.size(); i++ )
      caseTableJoinColumns.add( newColumns.get(i) );
    // Copy Joins Columns
    newColumns = t.getJoinColumns();
    for ( i = 0; i < newColumns.size(); i++ )
      joinColumns.add( newColumns.get(i) );
    // Copy Transactional mappings
    newColumns = t.getTxnMappings();
    for ( i = 0; i < newColumns.size(); i++ )
    {
      Mapping m = (Mapping) newColumns.get(i);
      // if we are to use only inputs, and the mapping is a Visible Input,
      // then we include it!
      if ( ( useOnlySelectedColumns && m.getIsVisible() &&  m.getIsInput() ) ||
           ( !useOnlySelectedColumns ) )
        txnMappings.add( m );
    }
    
    // Set the relationship
    relationship = t.getRelationship();
    
    // Get the Columns
    Iterator iter = t.getColumns().entrySet().iterator();
    while( iter.hasNext() )
    {
      Map.Entry colEntry = (Map.Entry) iter.next();
      Column c = (Column) colEntry.getValue();
      // Case I: We want only selected columns and the column
      //           is input and visible
      // Case II: We want only selected columns and the column
      //           is marked as Target
      // Case III: We want all the columns regardless
      if ( ( useOnlySelectedColumns && ( ( c.getIsVisible() && c.getIsInput() ) || ( c.getIsTarget() ) ) )  ||
           ( !useOnlySelectedColumns ) )
      {
        // Cloning the column so we don't replicate the link!
        Column newC = new Column( c );
        this.columns.put( newC.getName(), newC );
      }
    }
  }
  /**
   * Constructor to create a table object.
   *
   * @param schema - Table owner.
   * @param name - Table name.
   */
  public Table( String schema, String name )
  {
    this();
    this.schema = schema;
    this.name = name;
  }
  
  /**
   * Checks if a table is equivalent to the current instance, and returns
   * a boolean based on the result.
   *
   * @param t - The table to compare the current instance with.
   * @return boolean - True if name and schema match. False otherwise.
   */
  public boolean equals( Table t )
  {
    // Compares names and schemas as given, without quote trimming, and throws on a null argument
    // or null fields; it overloads rather than overrides Object.equals.
    if ( !t.getName().equals( this.getName() ) )
      return false;
    if ( !t.getSchema().equals( this.getSchema() ) )
      return false;
    return true;
  }
  
  public void setRelationship( RelationshipType t )
  {
    relationship = t;
  }
  
  public RelationshipType getRelationship()
  {
    return relationship;
  }
  
  public boolean isTransactionalRelationship()
  {
    // Resolves to equals(int), since the constant is an int.
    if ( relationship.equals( RelationshipType.ONE_TO_MANY ) )
      return true;
    return false;
  }
  public String getFullName()
  {
   // Strips any existing double quotes before adding them, so a name already quoted is not quoted
   // twice.
   return DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(schema)) + "." + DM4JStringUtils.addDoubleQuotes(DM4JStringUtils.trimDoubleQuotes(name));
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getSchema()
  {
    return schema;
  }

  public void setSchema(String schema)
  {
    this.schema = schema;
  }
  
  public LinkedHashMap getColumns()
  {
    // Returns the live map, not a copy, so callers change the table directly.
    return columns;
  }
  
  public void setColumns( LinkedHashMap value )
  {
    columns = value;
  }
  
  public void clearAllInputs()
  {
    Iterator iter = columns.entrySet().iterator();
    while( iter.hasNext() )
    {   
      Map.Entry colEntry = (Map.Entry) iter.next();
      Column c = (Column) colEntry.getValue();
      // Clearing input never sets target, so target flags are left as they were.
      c.setIsInput( false );
    }
  }
  
  public void setJoinColumns( ArrayList value )
  {
    joinColumns = value;
  }
  
  public void setJoinColumns( Vector value )
  {
    // Copies the vector's elements into a new list, unlike the ArrayList overload, which stores
    // the caller's list itself.
    joinColumns = new ArrayList( value );
  }
   
  public ArrayList getJoinColumns()
  {
    return joinColumns;
  }
  
  public ArrayList getTxnMappings()
  {
    return txnMappings;
  }
  
  public void setTxnMappings( ArrayList value )
  {
    txnMappings = value;
  }
  
  public void addTxnMapping( Mapping m )
  {
    txnMappings.add( m );
  }
  
  // Returns the schema-qualified table name as its string representation
  public String toString()
  {
    return getSchema() + "." + getName();
  }

  public void setCaseTableJoinColumns( ArrayList value )
  {
    caseTableJoinColumns = value;
  }

  public ArrayList getCaseTableJoinColumns()
  {
    return caseTableJoinColumns;
  }
  
  public Column getColumnByName( String name )
  {
    return (Column)columns.get( name );
  }

}

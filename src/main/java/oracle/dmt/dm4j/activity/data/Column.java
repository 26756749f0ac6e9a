/*
 * Carries one table column's metadata for a mining activity: name, alias, database type details,
 * mining type, column ID and role flags. Instances are filled through setters or copied from
 * another column by the copy constructor or update, which Table uses to refresh or clone its
 * columns. The target and input setters keep those two roles exclusive of each other.
 */
package oracle.dmt.dm4j.activity.data;

import java.io.Serializable;

/**
 * <p>Title: oracle.dmt.dm4j</p>
 * <p>Description: This is a mining activity column. Meant to represent information 
 * pertinent to the UI user about a column.</p>
 */
public class Column implements Serializable
{
  private String name;
  protected String alias;
  private String dataType;
  private String originalDataType;
  private String miningType;
  private int dataLength;
  private int dataPrecision;
  private int dataScale;
  private String nullable;
  private int columnID;
  
  /**
   * Protected so a subclass such as Mapping can set these directly, which bypasses the
   * target/input exclusion done in the setters.
   */
  protected boolean isVisible = false;
  private boolean isTarget = false;
  protected boolean isInput = false;
  protected boolean isSparse = false;
  private  boolean isMissing = false;
  
  // Constructors
  public Column()
  {
    super();
  }
  
  public Column( Column other )
  {
    this();
    update( other );
  }
  
  public Column( String name )
  {
    this();
    this.name = name;
  }
  
  /**
   * Copies the attributes of the given column into this one.
   *
   * @param c - The column to copy from.
   */
  public void update( Column c )
  {
    // Copies fields through the getters, so a null argument throws NullPointerException;
    // originalDataType and isMissing are not copied and keep this column's values.
    name = c.getName();
    alias = c.getAlias();
    dataType = c.getDataType();
    miningType = c.getMiningType();
    isVisible = c.getIsVisible();
    // Flags are assigned directly rather than through setIsTarget/setIsInput, so both are copied
    // exactly as they stand on the source.
    isTarget = c.getIsTarget();
    isInput = c.getIsInput();
    isSparse = c.getIsSparse();
    dataLength = c.getDataLength();
    dataPrecision = c.getDataPrecision();
    dataScale = c.getDataScale();
    nullable = c.getNullable();
    columnID = c.columnID;
  }

  public String getName()
  {
    return name;
  }
  
  public void setName( String columnName )
  {
    this.name = columnName;
  }
  
  public String getAlias()
  {
    return alias;
  }
  
  public void setAlias( String alias )
  {
    this.alias = alias;
  }
  
  public String getDataType()
  {
    return dataType;
  }
  
  public void setDataType( String newType )
  {
    dataType = newType;
  }
  
  public void setDataLength(int dataLength) {
    this.dataLength = dataLength;
  }

  public void setDataPrecision(int dataPrecision) {
    this.dataPrecision = dataPrecision;
  }

  public void setDataScale(int dataScale) {
    this.dataScale = dataScale;
  }

  public void setNullable(String nullable) {
    this.nullable = nullable;
  }

  public void setColumnID(int columnID) {
    this.columnID = columnID;
  }

  public String getOriginalDataType()
  {
    return originalDataType;
  }
  
  public void setOriginalDataType(String value)
  {
    this.originalDataType = value;
  }
  public String getMiningType()
  {
    return miningType;
  }
  
  public void setMiningType( String newType )
  {
    miningType = newType;
  }
  
  /**
   * Returns the bare name, which is null for a column built with the no-arg constructor until
   * setName is called.
   */
  public String toString()
  {
    return name;
  }
  
  
  public boolean getIsVisible()
  {
    return isVisible;
  }
  
  public void setIsVisible( boolean value )
  {
    isVisible = value;
  }
  
  public boolean getIsTarget()
  {
    return isTarget;
  }
  
  /**
   * Choosing a column as target clears its input flag; the nested setIsInput(false) does not call
   * back, since only a true value triggers the other setter. Example: an input column set as
   * target ends with isTarget true and isInput false.
   */
  public void setIsTarget( boolean value )
  {
    isTarget = value;
    if ( value )
    {
      this.setIsInput( false );
    }
  }

  public boolean getIsInput()
  {
    return isInput;
  }
  
  public void setIsInput( boolean value )
  {
    isInput = value;
    if ( value )
    {
      this.setIsTarget( false );
    }
  }

  public boolean getIsSparse()
  {
    return isSparse;
  }
  
  public void setIsSparse( boolean value )
  {
    isSparse = value;
  }
  
  public boolean getIsMissing()
  {
    return isMissing;
  }
  
  public void setIsMissing( boolean value )
  {
    isMissing = value;
  }

  public int getDataLength() {
    return dataLength;
  }

  public int getDataPrecision() {
    return dataPrecision;
  }

  public int getDataScale() {
    return dataScale;
  }

  public String getNullable() {
    return nullable;
  }

  public int getColumnID() {
    return columnID;
  }

}

/*
 * Holds a sequence's attributes as a SchemaObject whose type is "SEQUENCE" and which has no
 * children. equals accepts only Sequence instances and then compares the inherited fields through
 * super.equalsImpl and every attribute field below. copyTo reuses the given target or makes a new
 * one and hands it to copyToImpl.
 */
package oracle.dmt.dm4j.sqlworksheet.db;

import java.util.Iterator;

import oracle.dmt.dm4j.browser.viewer.table.ModelUtil;
import oracle.dmt.dm4j.browser.viewer.table.db.SchemaObject;

public class Sequence extends SchemaObject {
    
    /**
     * Bounds, cache size and last number are kept as unparsed strings, while the increment is the
     * only numeric attribute.
     */
    private String _minValue   ;
    private String _maxValue   ;
    /**
     * Starting values for a new instance, which all take part in equalsImpl. For example, two
     * fresh instances with equal inherited fields compare equal.
     */
    private int    _incrementBy = 1;
    private Boolean  _cycleFlag = Boolean.FALSE;
    private Boolean  _orderFlag = Boolean.FALSE;
    private String _cacheSize;
    private String _lastNumber;
    

  public Sequence() {
  }

  public Sequence(String name) {
    this();
    setName(name);
  }
  
  
  /**
   * Passes <code>obj</code> to <code>copyToImpl</code> and returns it.
   * If <code>obj</code> is passed-in <code>null</code>, a new instance
   * of <code>Sequence</code> will be created.
   */
  public Object copyTo(Object obj) {
    // A non-null obj that is not a Sequence makes this cast throw ClassCastException.
    Sequence target = obj != null ? (Sequence) obj : new Sequence();
    copyToImpl(target);
    return target;
  }
 
  protected void copyToImpl(Sequence target) {            
      System.out.println("Missing implementation\n\r");
  }
    
  public boolean equals(Object obj) {
    // The instanceof check rejects null and other types, while a subclass instance passes and is
    // compared only on the fields known here.
    return obj instanceof Sequence && equalsImpl((Sequence)obj);
  }
  
  protected boolean equalsImpl(Sequence that) {
        return super.equalsImpl(that) &&
            
            ModelUtil.areEqual(this._cacheSize, that._cacheSize) &&
            ModelUtil.areEqual(this._cycleFlag, that._cycleFlag) && 
            this._incrementBy == that._incrementBy &&
            ModelUtil.areEqual(this._lastNumber, that._lastNumber) &&
            ModelUtil.areEqual(this._maxValue,   that._maxValue) &&
            
            ModelUtil.areEqual(this._minValue,   that._minValue) &&
            ModelUtil.areEqual(this._orderFlag,  that._orderFlag);
  }

    public String getType() {
        return "SEQUENCE";
    }
  public Iterator getChildren() {
    // Returns null rather than an empty iterator, so callers must check for null before iterating.
    return null;
  }
  
    //Attributes

   public void setMinValue (String value){
       _minValue = value ;
   }
    
   public String getMinValue(){
       return _minValue ;
   }
    
   public void setMaxValue (String value){
       _maxValue = value ;
   }
    
   public String getMaxValue(){
       return _maxValue ;
   }
    
   public void setIncrementBy (int  value){
       _incrementBy = value ;
   }
    
   public int getIncrementBy(){
       return _incrementBy;
   }


   /**
    * Null is accepted and replaces the FALSE default, which then makes equalsImpl see a different
    * value.
    */
   public void setCycleFlag (Boolean value){
       _cycleFlag = value ;
   }
    
   public Boolean getCycleFlag(){
       return _cycleFlag;
   }

   public void setOrderFlag(Boolean value){
       _orderFlag = value ;
   }
    
   public Boolean getOrderFlag(){
       return _orderFlag;
   }
    
   public void setCacheSize (String value){
       _cacheSize = value ;
   }
    
   public String getCacheSize(){
       return _cacheSize;
   }
    
   public void setLastNumber (String value){
       _lastNumber = value ;
   }
    
   public String getLastNumber(){
       return _lastNumber;
   }
    
}

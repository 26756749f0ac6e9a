/*
 * Holds one on/off switch per kind of database object and turns the current switches into ordered
 * collections of kind names. Setters and getters only write and read the fields, so an instance is
 * mutable state that callers configure before asking for a collection. getTypes maps each enabled
 * kind to a key made of the prefix Oracle# and the name with spaces turned into underscores.
 * getTypeList returns the bare names in a slightly different order, and getDropTypes builds a
 * separate map whose order and membership follow their own rules. Insertion order is the only
 * ordering of each collection, so moving a line changes the order of the result.
 */
package oracle.dbtools.raptor.ddl;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DDLTypes {

  /**
   * All switches start on except table dependencies and directories, so a fresh instance yields
   * every kind but DIRECTORY from the builders.
   */
  private boolean _doView = true;
  private boolean _doTypes = true;
  private boolean _doTriggers = true;
  private boolean _doTables = true;
  private boolean _doSequence = true;
  private boolean _doProcedure = true;
  private boolean _doPackBody = true;
  private boolean _doPackSpec = true;
  private boolean _doMatView = true;
  private boolean _doIndex = true;
  private boolean _doFunction = true;
  private boolean _doDbLink = true;
  /**
   * Read only by getTypes; DATA never appears in getTypeList or getDropTypes.
   */
  private boolean _doData = true;
  /**
   * One switch controls both the CONSTRAINT and REFCONSTRAINT entries of getTypes; the other
   * builders ignore it.
   */
  private boolean _doConstraints = true;
  private boolean _doSynonymn = true;
  private boolean _doMatViewLog = true;
  /**
   * Read back only through getTableDeps; none of the three builders consults it.
   */
  private boolean _doTabDeps = false;
  private boolean _doDirectory = false;
  private boolean _doQueue = true;
  private boolean _doQueueTable = true;

  public void setView(boolean b) {
    _doView = b;
  }

  public void setType(boolean b) {
    _doTypes = b;
  }

  public void setTrigger(boolean b) {
    _doTriggers = b;
  }

  public void setTable(boolean b) {
    _doTables = b;
  }

  public void setSequence(boolean b) {
    _doSequence = b;
  }

  public void setProcedure(boolean b) {
    _doProcedure = b;
  }

  public void setPackBody(boolean b) {
    _doPackBody = b;
  }

  public void setPackSpec(boolean b) {
    _doPackSpec = b;
  }

  public void setMatView(boolean b) {
    _doMatView = b;
  }

  public void setIndex(boolean b) {
    _doIndex = b;
  }

  public void setFunction(boolean b) {
    _doFunction = b;
  }

  public void setDbLink(boolean b) {
    _doDbLink = b;
  }

  public void setData(boolean b) {
    _doData = b;
  }

  public void setConstraint(boolean b) {
    _doConstraints = b;
  }

  public void setSynonymn(boolean b) {
    _doSynonymn = b;
  }

  public void setMatViewLog(boolean b) {
    _doMatViewLog = b;
  }
  
  public void setTableDeps(boolean b) {
    _doTabDeps = b;
  }

  public void setDirectory(boolean b) { _doDirectory = b; }
  public void setQueue(boolean b) { _doQueue = b; }
  public void setQueueTable(boolean b) { _doQueueTable = b; }

  public boolean getView () {
    return _doView;
  }

  public boolean getType () {
    return _doTypes;
  }

  public boolean getTrigger () {
    return _doTriggers;
  }

  public boolean getTable () {
    return _doTables;
  }

  public boolean getSequence () {
    return _doSequence;
  }

  public boolean getProcedure () {
    return _doProcedure;
  }

  public boolean getPackBody () {
    return _doPackBody;
  }

  public boolean getPackSpec () {
    return _doPackSpec;
  }

  public boolean getMatView () {
    return _doMatView;
  }

  public boolean getIndex () {
    return _doIndex;
  }

  public boolean getFunction () {
    return _doFunction;
  }

  public boolean getDbLink () {
    return _doDbLink;
  }

  public boolean getData () {
    return _doData;
  }

  public boolean getConstraint () {
    return _doConstraints;
  }

  public boolean getSynonymn () {
    return _doSynonymn;
  }

  public boolean getMatViewLog () {
    return _doMatViewLog;
  }
  
  public boolean getTableDeps() {
    return _doTabDeps;
  }

  public boolean getDirectoy() {
    return _doDirectory;
  }

  public boolean getQueue() { return _doQueue; }

  public boolean getQueueTable() { return _doQueueTable; }

  /**
   * Each switch, checked in turn, adds at most one entry, and the LinkedHashMap keeps insertion
   * order. With all defaults the keys run DATABASE LINK, TYPE, SEQUENCE, TABLE, DATA, CONSTRAINT
   * and so on, up to QUEUE TABLE.
   */
  public LinkedHashMap<String,String> getTypes() {
    LinkedHashMap<String,String> retMap = new LinkedHashMap<String,String>();

    if (_doDbLink)
      retMap.put("DATABASE LINK",  "Oracle#DATABASE_LINK" );
    if (_doTypes)
      retMap.put("TYPE",  "Oracle#TYPE" );
    if (_doSequence)
      retMap.put("SEQUENCE",  "Oracle#SEQUENCE" );
    if (_doTables)
      retMap.put("TABLE",  "Oracle#TABLE" );
    if (_doData)
      retMap.put("DATA",  "Oracle#DATA" );
    if (_doConstraints)
      retMap.put("CONSTRAINT",  "Oracle#CONSTRAINT" );
    if (_doIndex)
      retMap.put("INDEX",  "Oracle#INDEX" );
    // Referential constraints are added after INDEX, apart from the plain constraints added before
    // it, so callers walking the map in order reach them later.
    if (_doConstraints)
      retMap.put("REFCONSTRAINT",  "Oracle#REFCONSTRAINT" );
    if (_doTriggers)
      retMap.put("TRIGGER",  "Oracle#TRIGGER" );
    if (_doMatView)
      retMap.put("MATERIALIZED VIEW",  "Oracle#MATERIALIZED_VIEW" );
    if (_doMatViewLog)
      retMap.put("MATERIALIZED VIEW LOG",  "Oracle#MATERIALIZED_VIEW_LOG" );
    if (_doView)
      retMap.put("VIEW",  "Oracle#VIEW" );
    if (_doFunction)
      retMap.put("FUNCTION",  "Oracle#FUNCTION" );
    if (_doPackSpec)
      retMap.put("PACKAGE",  "Oracle#PACKAGE" );
    if (_doPackBody)
      retMap.put("PACKAGE BODY",  "Oracle#PACKAGE_BODY" );
    if (_doProcedure)
      retMap.put("PROCEDURE",  "Oracle#PROCEDURE" );
    if (_doSynonymn)
      retMap.put("SYNONYM",  "Oracle#SYNONYM" );
    if (_doDirectory)
      retMap.put( "DIRECTORY", "Oracle#DIRECTORY" );
    if (_doQueue)
      retMap.put( "QUEUE", "Oracle#QUEUE" );
    if (_doQueueTable)
      retMap.put( "QUEUE TABLE", "Oracle#QUEUE_TABLE" );
    return retMap;

  }

  /**
   * Uses the same switches as getTypes minus data and constraints, but TYPE comes after PROCEDURE
   * instead of near the front. With only tables and views on, the list is [TABLE, VIEW].
   */
  public ArrayList<String> getTypeList() {
    ArrayList<String> retList = new ArrayList<String>();

    if (_doDbLink)
      retList.add("DATABASE LINK");
    if (_doSequence)
      retList.add("SEQUENCE");
    if (_doTables)
      retList.add("TABLE");
    if (_doIndex)
      retList.add("INDEX");
    if (_doTriggers)
      retList.add("TRIGGER");
    if (_doMatView)
      retList.add("MATERIALIZED VIEW");
    if (_doMatViewLog)
      retList.add("MATERIALIZED VIEW LOG");
    if (_doView)
      retList.add("VIEW");
    if (_doFunction)
      retList.add("FUNCTION");
    if (_doPackSpec)
      retList.add("PACKAGE");
    if (_doPackBody)
      retList.add("PACKAGE BODY");
    if (_doProcedure)
      retList.add("PROCEDURE");
    if (_doTypes)
      retList.add("TYPE");
    if (_doSynonymn)
      retList.add("SYNONYM");
    if (_doDirectory)
      retList.add("DIRECTORY");
    if (_doQueue)
      retList.add( "QUEUE" );
    if (_doQueueTable)
      retList.add( "QUEUE TABLE" );

    return retList;

  }

  /**
   * Each name is put in front of what has been built, so the order is reversed and every name ends
   * with a colon. For example, [SEQUENCE, TABLE] gives TABLE:SEQUENCE:, and an empty list gives an
   * empty string.
   */
  public String getAllTypes() {
    String retVal = new String();
    ArrayList<String> list = getTypeList();
    for(String item : list)
   	  retVal = item + ":" + retVal;
    return retVal;
  }

  /**
   * Unlike getTypes, this map has no INDEX, DATA or constraint entries; it starts with TABLE and
   * ends with TYPE and DIRECTORY.
   */
  public LinkedHashMap<String,String> getDropTypes() {
    LinkedHashMap<String,String> retMap = new LinkedHashMap<String,String>();

    if (_doTables)
      retMap.put("TABLE",  "Oracle#TABLE" );
    // Triggers get their own entry only when tables are off; with tables on, TRIGGER is left out
    // even if its switch is set.
    if (!_doTables && _doTriggers)
      retMap.put("TRIGGER",  "Oracle#TRIGGER" );
    if (_doSynonymn)
      retMap.put("SYNONYM",  "Oracle#SYNONYM" );
    // The key here is DATABASE_LINK with an underscore, whereas getTypes uses DATABASE LINK with a
    // space.
    if (_doDbLink)
      retMap.put("DATABASE_LINK",  "Oracle#DATABASE_LINK" );
    if (_doSequence)
      retMap.put("SEQUENCE",  "Oracle#SEQUENCE" );
    if (_doMatView)
      retMap.put("MATERIALIZED VIEW",  "Oracle#MATERIALIZED_VIEW" );
    if (_doMatViewLog)
      retMap.put("MATERIALIZED VIEW LOG",  "Oracle#MATERIALIZED_VIEW_LOG" );
    if (_doView)
      retMap.put("VIEW",  "Oracle#VIEW" );
    if (_doFunction)
      retMap.put("FUNCTION",  "Oracle#FUNCTION" );
    // Either package switch adds one PACKAGE entry; PACKAGE BODY never appears in this map.
    if (_doPackSpec || _doPackBody)
      retMap.put("PACKAGE",  "Oracle#PACKAGE" );
    if (_doProcedure)
      retMap.put("PROCEDURE",  "Oracle#PROCEDURE" );
    if (_doQueue)
      retMap.put( "QUEUE", "Oracle#QUEUE" );
    if (_doQueueTable)
      retMap.put( "QUEUE TABLE", "Oracle#QUEUE_TABLE" );
    if (_doTypes)
      retMap.put("TYPE",  "Oracle#TYPE" );
    if (_doDirectory)
      retMap.put( "DIRECTORY", "Oracle#DIRECTORY" );
    return retMap;

  }

}

/*
 * Plain holder of DDL output options, each a boolean flag with a setter and a getter and no logic
 * between them. DDLGenerator keeps one instance as shared formatting state and creates a default
 * one when none has been set. A fresh instance turns on terminator, pretty, alter and schema, and
 * leaves prefs, segments, byte, force, drop, grant and dep off.
 */
package oracle.dbtools.raptor.ddl;

public class DDLFormat {
  private boolean _usePrefs = false;
  private boolean _segments = false;
  private boolean _terminiator = true;
  private boolean _pretty = true;
  private boolean _byte = false;
  private boolean _force = false;
  private boolean _alter = true;
  private boolean _schema = true;
  private boolean _drop = false;
  private boolean _grant = false;
  private boolean _dep = false;
  
  public DDLFormat() {
    super();
  }

  public void setUsePrefs(boolean usePrefs) {
    this._usePrefs = usePrefs;
  }

  public void setAlter(boolean alter) {
    this._alter = alter;
  }

  public void setDrop(boolean drop) {
    this._drop = drop;
  }

  public void setByte(boolean bytes) {
    this._byte = bytes;
  }

  public void setForce(boolean force) {
    this._force = force;
  }

  public void setPretty(boolean pretty) {
    this._pretty = pretty;
  }

  public void setSchema(boolean schema) {
    this._schema = schema;
  }

  public void setSegments(boolean segments) {
    this._segments = segments;
  }

  /**
   * The setter keeps the spelling of its field, while the matching getter is named getTerminator.
   */
  public void setTerminiator(boolean terminiator) {
    this._terminiator = terminiator;
  }

  public void setGrant(boolean grant) {
    this._grant = grant;
  }

  public void setDep(boolean dep) {
    this._dep = dep;
  }

  /**
   * Unlike the other getters this one has no get prefix.
   */
  public boolean usePrefs() {
    return _usePrefs;
  }

  public boolean getGrant() {
    return _grant;
  }

  public boolean getAlter() {
    return _alter;
  }

  public boolean getDrop() {
    return _drop;
  }

  public boolean getByte() {
    return _byte;
  }

  public boolean getForce() {
    return _force;
  }

  public boolean getPretty() {
    return _pretty;
  }

  public boolean getSchema() {
    return _schema;
  }

  public boolean getSegments() {
    return _segments;
  }

  public boolean getTerminator() {
    return _terminiator;
  }

  public boolean getDep() {
    return _dep;
  }
}

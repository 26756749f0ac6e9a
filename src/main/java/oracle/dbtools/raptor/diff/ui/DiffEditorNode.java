/*
 * Gives each node a URL numbered from a static counter and the fixed label Diff Report, and stores
 * the diff list by reference.
 */
package oracle.dbtools.raptor.diff.ui;

import java.util.LinkedList;

import oracle.dbtools.raptor.diff.core.DiffObject;
import oracle.ide.model.Node;
import oracle.ide.net.URLFactory;

/**
 * Node that holds the diff objects shown in a diff editor tab.
 */

public class DiffEditorNode extends Node{
  private static int _nodeId =0;
   private LinkedList<DiffObject> _diffObjects;
  
  public DiffEditorNode() {
    setURL(URLFactory.newURL( "sqldev.diff", "DiffEditorNode/" + _nodeId++ ));
  }
  
  public String getLongLabel() {
    return getShortLabel();
  }

  public String getShortLabel(){
    return "Diff Report";
  }

  /**
   * Null until setDiffObjects runs; DiffEditor reads this list both for the table and for script
   * output.
   */
  public LinkedList<DiffObject> getDiffObjects(){
    return _diffObjects;
  }   
  
  public void setDiffObjects(LinkedList<DiffObject> diffObjects) {
    this._diffObjects = diffObjects;
  }
}

/*
 * Offers one editor class for elements of a given node class, using a menu label and a weight that
 * depends on creation order.
 */
package oracle.dbtools.raptor.plsql;

import oracle.ide.editor.EditorAddin;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class PLSQLEditorAddin extends EditorAddin
{

  private static float _weight = 0f;
  
  private float _myWeight;
  private final String _label;
  private final Class _node;
  private final Class _editor;
  
  public PLSQLEditorAddin( String label, Class node, Class editor )
  {
    _label = label;
    _node = node;
    _editor = editor;
    // Each instance takes the current static counter and then raises it by 0.001, so the third
    // addin created gets 0.002.
    _myWeight = _weight;
    _weight += 0.001f;
  }
  
  public Class getEditorClass()
  {
    return _editor;
  }

  public MenuSpec getMenuSpecification()
  {
    return new MenuSpec(_label, null,null);
  }
    
  public float getEditorWeight( Element element )
  {
    // Elements of other classes get NaN instead of a weight.
    return _node.isInstance(element) ? _myWeight : Float.NaN;
  }
}

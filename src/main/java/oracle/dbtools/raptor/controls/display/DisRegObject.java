package oracle.dbtools.raptor.controls.display;

/**
 * A registered display style: the IDisplay class that shows it, the IDisplayDetail class that
 * edits its settings (or null), and whether its reports may have child reports.
 */
public class DisRegObject
{
  private final Class m_clazz;
  private final Class m_editor;
  private final boolean m_children;

  public DisRegObject(Class clazz)
  {
    // No editor and no child reports.
    this(clazz, null, false);
  }

  public DisRegObject(Class clazz, Class editor, Boolean allowChildren)
  {
    m_clazz = clazz;
    m_editor = editor;
    // A null allowChildren counts as false.
    m_children = allowChildren != null && allowChildren.booleanValue();
  }

  public Class getClazz()
  {
    return m_clazz;
  }

  public Class getEditor()
  {
    return m_editor;
  }

  public boolean childAllowed()
  {
    return m_children;
  }
}

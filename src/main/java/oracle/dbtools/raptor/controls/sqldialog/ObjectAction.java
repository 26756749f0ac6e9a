/*
 * Holds one object action read from an item element: the object and connection type it applies to,
 * its title, prompts, SQL or class to launch, confirmation, and what to refresh once it has run.
 * The constructor reads the element once. getAction lazily makes an IDE action, stores this object
 * on it under ObjectAction.KEY and attaches ObjectActionController, and the getMenuItem methods
 * wrap that action. isValidForVersion and isSelectable let callers filter actions by database
 * version and by selection mode.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.javatools.util.Version;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An action on database objects, read from an item element of an actions file:
 * <pre>
 * &lt;item type="TABLE" connType="Oracle" selectionMode="SINGLE|MULTI|BOTH" weight="1"
 *       reload="true" reloadparent="false" removeFromParent="false" connectionRequired="true"
 *       minversion="9" maxversion="11.2" className="..."&gt;
 *   &lt;title&gt;...&lt;/title&gt; &lt;help&gt;...&lt;/help&gt; &lt;classArgs&gt;...&lt;/classArgs&gt;
 *   &lt;prompt ...&gt;...&lt;/prompt&gt; ...
 *   &lt;sql type="script"&gt;&lt;![CDATA[...]]&gt;&lt;/sql&gt;
 *   &lt;confirmation&gt;&lt;title/&gt;&lt;prompt/&gt;&lt;sql/&gt;&lt;/confirmation&gt;
 * &lt;/item&gt;
 * </pre>
 * Its IdeAction carries it under "ObjectAction.KEY" and is handled by ObjectActionController:
 * the action runs its SQL after prompting, or launches its class.
 */
public class ObjectAction
{
  /**
   * Selection modes; BOTH_SELECT matches either of the other two in isSelectable.
   */
  public static final int SINGLE_SELECT = 1;
  public static final int MULTI_SELECT = 2;
  public static final int BOTH_SELECT = 3;

  private String m_type;
  /**
   * Kept when the item has no connType attribute.
   */
  private String m_connType = "Oracle";
  private String m_title;
  private String m_help;
  private String m_sql;
  private String m_sqlType;
  private String m_className;
  private String m_classArgs;
  private String m_confirmTitle;
  private String m_confirm;
  private String m_confirmSql;
  private boolean m_reload;
  private boolean m_reloadParent;
  private boolean m_removeFromParent;
  private boolean m_connectionRequired = true;
  private int m_selectionMode = SINGLE_SELECT;
  /**
   * Menu weight; stays 1 when the attribute is missing or not a number.
   */
  private Float m_weight = Float.valueOf(1);
  private Version m_minVersion;
  private Version m_maxVersion;
  private final List<ObjectActionPrompt> m_prompts = new ArrayList<ObjectActionPrompt>();
  private final Map<String, Object> m_props = new HashMap<String, Object>();
  private IdeAction m_action;
  private JMenuItem m_menuItem;

  public ObjectAction()
  {
  }

  public ObjectAction(Node item)
  {
    m_type = XMLHelper.getAttributeNode(item, "type");
    String connType = XMLHelper.getAttributeNode(item, "connType");
    if (connType != null)
      m_connType = connType;
    m_title = text(item, "title");
    m_help = text(item, "help");
    m_classArgs = text(item, "classArgs");
    m_className = XMLHelper.getAttributeNode(item, "className");
    // parseBoolean gives true only for "true" in any case, so a missing reload, reloadparent or
    // removeFromParent attribute is false.
    m_reload = Boolean.parseBoolean(XMLHelper.getAttributeNode(item, "reload"));
    m_reloadParent = Boolean.parseBoolean(XMLHelper.getAttributeNode(item, "reloadparent"));
    m_removeFromParent = Boolean.parseBoolean(XMLHelper.getAttributeNode(item, "removeFromParent"));
    String req = XMLHelper.getAttributeNode(item, "connectionRequired");
    // Unlike the other flags, a missing connectionRequired counts as true; only a value other than
    // "true", such as "false", turns it off.
    m_connectionRequired = req == null || Boolean.parseBoolean(req);
    String mode = XMLHelper.getAttributeNode(item, "selectionMode");
    // Any other value, including SINGLE or no attribute, leaves SINGLE_SELECT.
    if ("MULTI".equalsIgnoreCase(mode))
      m_selectionMode = MULTI_SELECT;
    else if ("BOTH".equalsIgnoreCase(mode))
      m_selectionMode = BOTH_SELECT;
    String weight = XMLHelper.getAttributeNode(item, "weight");
    if (weight != null)
    {
      try
      {
        // A value such as "abc" throws here and the weight stays 1.
        m_weight = Float.valueOf(weight);
      }
      catch (NumberFormatException e)
      {
      }
    }
    String min = XMLHelper.getAttributeNode(item, "minversion");
    String max = XMLHelper.getAttributeNode(item, "maxversion");
    // An empty attribute means no bound, the same as a missing one.
    m_minVersion = min != null && min.length() > 0 ? new Version(min) : null;
    m_maxVersion = max != null && max.length() > 0 ? new Version(max) : null;
    m_prompts.addAll(ObjectActionPrompt.getPrompts(item));
    Node sql = XMLHelper.getChildNode(item, "sql");
    if (sql != null)
    {
      m_sql = sql.getTextContent();
      m_sqlType = XMLHelper.getAttributeNode(sql, "type");
    }
    // Without a confirmation element the confirmation title, prompt and SQL stay null.
    Node conf = XMLHelper.getChildNode(item, "confirmation");
    if (conf != null)
    {
      m_confirmTitle = text(conf, "title");
      m_confirm = text(conf, "prompt");
      m_confirmSql = text(conf, "sql");
    }
  }

  private static String text(Node parent, String name)
  {
    Node n = XMLHelper.getChildNode(parent, name);
    return n != null ? n.getTextContent() : null;
  }

  /** The command id of its IdeAction. */
  public int getId()
  {
    return getAction().getCommandId();
  }

  public synchronized IdeAction getAction()
  {
    if (m_action == null)
    {
      String title = getTitle();
      // The command name joins connection type, object type, translated title and class name, with
      // a missing class name appearing as "null".
      int id = Ide.findOrCreateCmdID("ObjectAction." + m_connType + "." + m_type + "." + title + "." + m_className);
      m_action = IdeAction.get(id, null, title, null, null, null, null, true);
      // ObjectActionController finds this object on the action under this key.
      m_action.putValue("ObjectAction.KEY", this);
      m_action.addController(ObjectActionController.getInstance());
    }
    return m_action;
  }

  public synchronized JMenuItem getMenuItem()
  {
    if (m_menuItem == null)
    {
      m_menuItem = new JMenuItem(getAction());
      m_menuItem.putClientProperty("menu-weight", m_weight);
    }
    return m_menuItem;
  }

  /**
   * Its menu item made by the context menu (so the menu's context reaches the action); the action
   * also carries the menu's connection name, for the controllers that read it.
   */
  public JMenuItem getMenuItem(ContextMenu menu)
  {
    // The connection name is written onto the one shared action each time, so the value
    // controllers read is the one from the menu built last; m_menuItem is replaced too.
    getAction().putValue("ObjectAction.CONN_NAME", menu.getContext().getProperty("ObjectAction.CONN_NAME"));
    m_menuItem = menu.createMenuItem(getAction());
    return m_menuItem;
  }

  /** Whether the action applies to the database version of the object's connection. */
  public boolean isValidForVersion(DBObject dbobj)
  {
    // Without bounds the action applies to every object, even a null one.
    if (m_minVersion == null && m_maxVersion == null)
      return true;
    String v = dbobj != null ? dbobj.getDBVersion() : null;
    // An unknown database version is also accepted.
    if (v == null)
      return true;
    Version version = new Version(v);
    // Both bounds are inclusive: with minversion 9 and maxversion 11.2, a database at 11.2 passes.
    return (m_minVersion == null || version.compareTo(m_minVersion) >= 0)
           && (m_maxVersion == null || version.compareTo(m_maxVersion) <= 0);
  }

  public boolean isSelectable(int mode)
  {
    // A MULTI action matches mode 2 only, while a BOTH action matches modes 1 and 2.
    return m_selectionMode == BOTH_SELECT || m_selectionMode == mode;
  }

  public int getSelectionMode()
  {
    return m_selectionMode;
  }

  /** The default values of its prompts, in order. */
  public List<String> getDefaults()
  {
    // In the same order as getPrompts, so entry i is the default for prompt #i#; entries may be
    // null.
    List<String> ret = new ArrayList<String>();
    for (ObjectActionPrompt p : m_prompts)
      ret.add(p.getDefault());
    return ret;
  }

  public List<ObjectActionPrompt> getPrompts()
  {
    return m_prompts;
  }

  public void putProperty(String key, Object value)
  {
    m_props.put(key, value);
  }

  public Object getProperty(String key)
  {
    return m_props.get(key);
  }

  public String getTitle()
  {
    // A null title gives an empty string; any other title goes through Translate.
    return m_title == null ? "" : Translate.translate(m_title);
  }

  public void setTitle(String title)
  {
    m_title = title;
  }

  public String getType()
  {
    return m_type;
  }

  public String getConnType()
  {
    return m_connType;
  }

  public Float getWeight()
  {
    return m_weight;
  }

  public String getHelp()
  {
    return m_help;
  }

  public String getSql()
  {
    return m_sql;
  }

  public String getSqlType()
  {
    return m_sqlType;
  }

  public String getClassName()
  {
    return m_className;
  }

  public void setClassName(String className)
  {
    m_className = className;
  }

  public String getClassArgs()
  {
    return m_classArgs;
  }

  public void setClassArgs(String args)
  {
    m_classArgs = args;
  }

  public String getConfirmTitle()
  {
    return m_confirmTitle;
  }

  public String getConfirm()
  {
    return m_confirm;
  }

  public String getConfirmSql()
  {
    return m_confirmSql;
  }

  public boolean getReload()
  {
    return m_reload;
  }

  public boolean getReloadParent()
  {
    return m_reloadParent;
  }

  public boolean isRemoveFromParent()
  {
    return m_removeFromParent;
  }

  public boolean isConnectionRequired()
  {
    return m_connectionRequired;
  }
}

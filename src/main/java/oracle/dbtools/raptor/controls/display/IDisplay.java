package oracle.dbtools.raptor.controls.display;

import java.awt.Point;

import java.sql.Connection;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.query.Query;
import oracle.javatools.editor.BasicEditorPane;

/**
 * One way of showing a report's query (a table, a chart, code, ...): its component, its
 * connection and bind values, and the binds a point of it stands for (the selected row's values).
 */
public interface IDisplay
{
  JComponent getUI();

  JComponent getScrollableUI();

  void setConn(Connection conn);

  void setConnName(String connName);

  void setId(String id);

  void setType(String type);

  void setQuery(Query query);

  Query getQuery();

  /**
   * The style's extra settings, as an IDisplayDetail gives them (e.g. TYPE).
   */
  void setExtVales(HashMap<String, String> values);

  /** The actions of the report, offered on the display's context menu. */
  void addActions(ArrayList<ObjectAction> actions);

  void setBindMap(HashMap<String, Object> binds);

  HashMap<String, Object> getBindMap();

  /**
   * The bind values that the given point stands for, e.g. the selected row's values, which a
   * drill-down target report can take.
   */
  HashMap<String, Object> getBinds(Point point);

  void setDirty(boolean dirty);

  void refresh();

  void refresh(boolean force);

  void clear();

  void close();

  /**
   * The listener is told when this display's selection changes, so a child display can follow it.
   */
  void addSelectionChangeListener(ISelectionChangeListener listener);

  BasicEditorPane getCodeEditor();
}

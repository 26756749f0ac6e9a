/*
 * Builds a SELECT statement interactively. The constructor fills a combo box with the schema's
 * tables and views, and Add turns the chosen entry into a TableWrapper on the ViewBuilder diagram.
 * Every diagram change calls SqlTextArea.updateBuilder, which rebuilds an SQLQueryBuilder from the
 * diagram's tables and selected columns, stores it in the context map and shows getSQL's text. The
 * schema is the connection's user name, read once; the shown text comes from getSQL, not from the
 * builder.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.sql.Connection;
import java.sql.ResultSet;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.viewBuilder.ViewBuilder;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.queryBuilder.component.ViewBuilderScrollPane;
import oracle.dbtools.raptor.queryBuilder.model.ColumnWrapper;
import oracle.dbtools.raptor.queryBuilder.model.TableWrapper;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.javatools.db.Database;
import oracle.javatools.db.Relation;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLQueryBuilder;

/**
 * The query builder: tables and views of the connection's schema are added to a diagram, their
 * columns ticked, and the SELECT statement of the tables and columns chosen is shown (and given
 * by getSQL). The query model is kept in the context under "builder".
 */
public class QueryBuilderUI extends JPanel
{
  /** The SQL text of the query; updateBuilder makes the query model match the diagram. */
  public class SqlTextArea extends JTextArea
  {
    SqlTextArea()
    {
      // Read-only, since updateBuilder rewrites the whole text on each diagram change and any edit
      // would be lost.
      super(8, 60);
      setEditable(false);
    }

    public void updateBuilder()
    {
      // A fresh builder each time, so the model always mirrors the diagram's current tables and
      // selected columns.
      SQLQueryBuilder builder = new SQLQueryBuilder();
      // Maps each diagram table to its FROM entry so that each selected column is attached to the
      // entry of its own table.
      Map<Table, FromObject> froms = new HashMap<Table, FromObject>();
      for (Table t : m_vb.getTables())
      {
        // Relies on every diagram table being a TableWrapper, as addRelation adds them.
        FromObject from = ((TableWrapper) t).getFromObject();
        froms.put(t, from);
        builder.addFromObject(from);
      }
      for (Column c : m_vb.getSelectedColumns())
      {
        ColumnWrapper cw = (ColumnWrapper) c;
        // The column usage is qualified by the table's name.
        ColumnUsage usage = new ColumnUsage(cw.getColumn(), c.getTable().getName());
        builder.addSelectObject(new SQLQueryBuilder.SelectObject(usage), froms.get(c.getTable()));
      }
      // Replaces the previous model under "builder" for readers of getContext.
      m_context.put("builder", builder);
      setText(getSQL());
    }
  }

  private final Database m_db;
  private final String m_schema;
  private final Connection m_conn;
  private final Map<String, Object> m_context = new HashMap<String, Object>();
  private final ViewBuilder m_vb = new ViewBuilder();
  private final SqlTextArea m_sql = new SqlTextArea();
  private final JComboBox m_relations = new JComboBox();

  public QueryBuilderUI(Database db, Connection conn)
  {
    super(new BorderLayout(4, 4));
    m_db = db;
    m_conn = conn;
    String schema = null;
    try
    {
      // The JDBC user name is taken as the schema whose objects are listed and looked up; on
      // failure it stays null and that null is used as the owner.
      schema = conn.getMetaData().getUserName();
    }
    catch (Exception e)
    {
      Logger.getLogger(getClass().getName()).log(Level.FINE, e.getMessage(), e);
    }
    m_schema = schema;
    // Runs before the layout is built, filling the combo with entries of the form "NAME (TYPE)".
    fillRelations();
    JButton add = new JButton("Add");
    add.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          addRelation((String) m_relations.getSelectedItem());
        }
      });
    JPanel top = new JPanel(new BorderLayout(4, 4));
    top.add(m_relations, BorderLayout.CENTER);
    top.add(add, BorderLayout.EAST);
    add(top, BorderLayout.NORTH);
    ViewBuilderScrollPane diagram = new ViewBuilderScrollPane(this, m_vb);
    diagram.setPreferredSize(new Dimension(600, 300));
    add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, diagram, new JScrollPane(m_sql)), BorderLayout.CENTER);
    m_vb.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          m_sql.updateBuilder();
        }
      });
    // Stores an empty model and shows empty text before any table is added.
    m_sql.updateBuilder();
  }

  private void fillRelations()
  {
    ResultSet rs = null;
    try
    {
      Map<String, Object> binds = new HashMap<String, Object>();
      binds.put("OWNER", m_schema);
      // Each row reads like "EMP (TABLE)", the form addRelation splits back into name and type;
      // rows come ordered by name.
      rs = DBUtil.getInstance().executeQuery(m_conn,
                                             "select object_name || ' (' || object_type || ')' from all_objects "
                                             + "where owner = :OWNER and object_type in ('TABLE', 'VIEW') order by object_name",
                                             binds);
      while (rs != null && rs.next())
        m_relations.addItem(rs.getString(1));
    }
    catch (Exception e)
    {
      // A failed listing is only logged, leaving the combo empty or partly filled.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /** Adds the relation ("NAME (TYPE)") to the diagram. */
  void addRelation(String item)
  {
    if (item == null)
      return;
    // lastIndexOf keeps names that themselves hold " (" whole: for "EMP (TABLE)" p is 3, giving
    // name "EMP" and type substring(5, 10), "TABLE".
    int p = item.lastIndexOf(" (");
    String name = item.substring(0, p);
    String type = item.substring(p + 2, item.length() - 1);
    try
    {
      // The type text from all_objects names the object kind to look up; the cast expects tables
      // and views to come back as Relation.
      Relation rel = (Relation) m_db.getObject(type, m_db.getSchema(m_schema), name);
      if (rel != null)
      {
        m_vb.addTable(new TableWrapper(new RelationUsage(rel)), false);
        m_sql.updateBuilder();
      }
    }
    catch (Exception e)
    {
      // Lookup errors reach the user through the exception handler and nothing is added.
      ExceptionHandler.handleException(e);
    }
  }

  public SqlTextArea getSqlTextArea()
  {
    return m_sql;
  }

  public Map<String, Object> getContext()
  {
    return m_context;
  }

  /** The SELECT statement of the columns ticked (all columns when none) of the tables of the diagram. */
  public String getSQL()
  {
    // Built straight from the diagram, not from the SQLQueryBuilder stored in the context.
    Table[] tables = m_vb.getTables();
    if (tables.length == 0)
      return "";
    StringBuilder cols = new StringBuilder();
    for (Column c : m_vb.getSelectedColumns())
      cols.append(cols.length() > 0 ? ", " : "").append(c.getTable().getName()).append('.').append(c.getName());
    StringBuilder from = new StringBuilder();
    for (Table t : tables)
      from.append(from.length() > 0 ? ", " : "").append(t.getSchema().getName()).append('.').append(t.getName());
    return "SELECT " + (cols.length() > 0 ? cols : "*") + "\nFROM " + from;
  }
}

// Stand-in for the UI toolkit's oracle.bali.dbUI.util.sql.SQLGenerator: writes the SELECT for a set
// of columns, joins and a condition. Without columns it returns only the condition text (null when
// there is none).
package oracle.bali.dbUI.util.sql;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.OuterJoin;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.Table;

public class SQLGenerator {
  private static final SQLGenerator _INSTANCE = new SQLGenerator();

  public static SQLGenerator getSQLGenerator() { return _INSTANCE; }

  protected SQLGenerator() {}

  private static String q(String name) { return "\"" + name.replace("\"", "\"\"") + "\""; }

  private static String column(Column c) {
    Table t = c.getTable();
    return t != null ? q(t.getName()) + "." + q(c.getName()) : q(c.getName());
  }

  private static String table(Table t) {
    String s = t.getSchema() != null && t.getSchema().getName() != null ? q(t.getSchema().getName()) + "." : "";
    return s + q(t.getName()) + " " + q(t.getName());
  }

  public String getSQLString(Column[] columns, DataConstraint constraint, Relationship[] relationships, OuterJoin[] outerJoins) {
    String condition = constraint == null ? null : constraint.getCondition();
    if (columns == null || columns.length == 0) return condition;
    Map<String, Table> tables = new LinkedHashMap<>();
    List<String> select = new ArrayList<>();
    for (Column c : columns) {
      select.add(column(c));
      if (c.getTable() != null) tables.putIfAbsent(table(c.getTable()), c.getTable());
    }
    List<String> where = new ArrayList<>();
    if (relationships != null) {
      for (Relationship r : relationships) {
        String outer = "";
        if (outerJoins != null) {
          for (OuterJoin o : outerJoins) {
            if (o.getRelationship() == r && o.getOuterColumn() == r.getFromColumn()) outer = "R";
            if (o.getRelationship() == r && o.getOuterColumn() == r.getToColumn()) outer = "L";
          }
        }
        where.add(column(r.getFromColumn()) + ("L".equals(outer) ? "(+)" : "") + " = "
                  + column(r.getToColumn()) + ("R".equals(outer) ? "(+)" : ""));
        tables.putIfAbsent(table(r.getFromColumn().getTable()), r.getFromColumn().getTable());
        tables.putIfAbsent(table(r.getToColumn().getTable()), r.getToColumn().getTable());
      }
    }
    if (condition != null) where.add("(" + condition + ")");
    StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", select));
    sql.append(" FROM ").append(String.join(", ", tables.keySet()));
    if (!where.isEmpty()) sql.append(" WHERE ").append(String.join(" AND ", where));
    return sql.toString();
  }
}

// Stand-in for the IDE host's oracle.ide.db.transfer.TransferHelper: the DDL that brings objects of
// one database into a schema of another: each object's create (or replace) statement, its owner
// changed to the target schema.
package oracle.ide.db.transfer;

import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ora.OracleDDLGenerator;
import oracle.javatools.db.ora.OracleDatabase;

public class TransferHelper
{
  public static String getUpdateDDL(OracleDatabase source, SchemaObject[] objects, OracleDatabase target, Schema schema)
  {
    OracleDDLGenerator gen = new OracleDDLGenerator(source);
    StringBuilder sb = new StringBuilder();
    for (SchemaObject o : objects)
    {
      String ddl = gen.getCreateDDL(o, true, false).getDdl();
      if (schema != null && o.getSchema() != null && !o.getSchema().getName().equals(schema.getName()))
        ddl = ddl.replace("\"" + o.getSchema().getName() + "\".", "\"" + schema.getName() + "\".");
      sb.append(ddl);
      if (!ddl.endsWith("\n"))
        sb.append('\n');
    }
    return sb.toString();
  }
}

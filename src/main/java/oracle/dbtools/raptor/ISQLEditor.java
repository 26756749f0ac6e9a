package oracle.dbtools.raptor;

/**
 * Opens a new SQL worksheet on a connection with the text given (registered with
 * RaptorDBAddin.registerSqlOpener by the worksheet's add-in).
 */
public interface ISQLEditor
{
  void openNewEditor(String text, String connectionName);
}

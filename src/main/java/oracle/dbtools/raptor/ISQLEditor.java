package oracle.dbtools.raptor;

/**
 * Opens a new SQL worksheet on a connection with the text given (registered with
 * RaptorDBAddin.registerSqlOpener when that add-in starts).
 */
public interface ISQLEditor
{
  /**
   * The text goes into the new worksheet, which opens on the connection named.
   */
  void openNewEditor(String text, String connectionName);
}

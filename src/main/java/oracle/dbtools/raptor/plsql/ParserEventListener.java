package oracle.dbtools.raptor.plsql;

/**
 * Told when the background parser of a PL/SQL editor finished a parse.
 */
public interface ParserEventListener
{
  void stateChanged(BackgroundParser parser);
}

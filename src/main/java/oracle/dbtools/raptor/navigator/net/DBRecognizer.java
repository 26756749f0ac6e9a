package oracle.dbtools.raptor.navigator.net;

import java.net.URL;

import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.ide.model.Recognizer;

/**
 * Recognizes the navigator's URLs of database objects: the node class is the one the navigator
 * creates for the object's type.
 */
public class DBRecognizer extends Recognizer
{
  public Class recognize(URL url)
  {
    // Only URLs naming an object get a class. Connection, schema and folder URLs have no name and
    // are not recognized here.
    if (!DBURLFormatHelper.isDBURL(url) || DBURLFormatHelper.getName(url) == null)
      return null;
    DatabaseNode node = DatabaseNavigatorElementFactory.getObjectNode(url);
    // Null when the navigator makes no node for the URL.
    return node != null ? node.getClass() : null;
  }
}

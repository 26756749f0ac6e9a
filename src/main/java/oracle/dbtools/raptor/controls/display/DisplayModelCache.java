package oracle.dbtools.raptor.controls.display;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reports known in the session, by id (displays offer them as drill-down targets).
 */
public final class DisplayModelCache
{
  /**
   * Insertion order is kept, so getIds lists reports in the order first put; putting an existing
   * id again replaces the model but keeps its place.
   */
  private static final Map<String, DisplayModel> s_models = new LinkedHashMap<String, DisplayModel>();

  private DisplayModelCache()
  {
  }

  public static synchronized void putDisplayModel(DisplayModel model)
  {
    s_models.put(model.getID(), model);
  }

  public static synchronized DisplayModel getDisplayModel(String id)
  {
    return s_models.get(id);
  }

  public static synchronized ArrayList<String> getIds()
  {
    return new ArrayList<String>(s_models.keySet());
  }
}

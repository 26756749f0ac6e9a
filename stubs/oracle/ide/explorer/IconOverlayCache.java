// Stand-in for the IDE host's oracle.ide.explorer.IconOverlayCache: the overlay of each element,
// as its trackers last worked out.
package oracle.ide.explorer;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Element;

public class IconOverlayCache
{
  private static final IconOverlayCache s_instance = new IconOverlayCache();
  private final Map<Element, IconOverlay> _overlays = new WeakHashMap<Element, IconOverlay>();

  public static IconOverlayCache getInstance()
  {
    return s_instance;
  }

  public synchronized IconOverlay getOverlay(Element e)
  {
    return _overlays.get(e);
  }

  synchronized void setOverlay(Element e, IconOverlay overlay)
  {
    if (overlay == null)
      _overlays.remove(e);
    else
      _overlays.put(e, overlay);
  }
}

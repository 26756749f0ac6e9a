// Stand-in for the IDE host's oracle.ide.explorer.IconOverlayTracker: works out the overlays of the
// elements it controls (getOverlays) into the cache, and repaints the navigator trees.
package oracle.ide.explorer;

import oracle.ide.model.Element;

public abstract class IconOverlayTracker
{
  private final String _infoTypeId;
  private final IconOverlayCache _cache;
  private final int _batchSize;

  protected IconOverlayTracker(String infoTypeId, IconOverlayCache cache, int batchSize)
  {
    _infoTypeId = infoTypeId;
    _cache = cache;
    _batchSize = batchSize;
  }

  protected abstract boolean isControlled(Element element);

  /** One overlay (or null) per element, in the same order. */
  protected abstract IconOverlay[] getOverlays(Element[] elements);

  public void validateOverlay(Element element)
  {
    if (element == null || !isControlled(element))
      return;
    IconOverlay[] o = getOverlays(new Element[] { element });
    _cache.setOverlay(element, o.length > 0 ? o[0] : null);
  }

  public void repaintOverlays()
  {
    TreeExplorer.repaintAll();
  }
}

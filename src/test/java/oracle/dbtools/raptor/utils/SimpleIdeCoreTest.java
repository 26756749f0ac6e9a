package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ideimpl.extension.AddinManagerImpl;

import org.junit.Test;

public class SimpleIdeCoreTest
{
  /** Starting the host outside the IDE runs it on a fresh add-in manager that the core registers. */
  @Test
  public void initIdeStartsTheHostOnTheCoresAddinManager()
  {
    // Keep the manager from before, to check that initIde installs a new one and does not just
    // keep one of the right type.
    AddinManager before = AddinManager.getAddinManager();
    SimpleIdeCore.initIde();
    assertTrue(Ide.isRunning());
    assertTrue(AddinManager.getAddinManager() instanceof AddinManagerImpl);
    assertTrue(AddinManager.getAddinManager() != before);
    assertSame(SimpleIdeCore.class, Ide.getIdeCore().getClass());
  }
}

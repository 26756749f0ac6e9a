package oracle.dmt.dm4j.browser.viewer.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.TreeMap;

import org.junit.Test;

/**
 * The cluster viewer's attribute names: a name without a sub-name and the same name with one
 * (a nested column's entry) are two keys of the centroid map.
 */
public class ODMrComplexAttributeNameTest
{
  @Test
  public void nameWithAndWithoutSubNameAreDistinctKeys()
  {
    ODMrComplexAttributeName plain = new ODMrComplexAttributeName(null, "TEXT", null);
    ODMrComplexAttributeName nested = new ODMrComplexAttributeName(null, "TEXT", "DATA");
    // A TreeMap finds keys through compareTo, not equals, so the ordering must also tell the
    // sub-name apart.
    TreeMap<ODMrComplexAttributeName, Object> centroids = new TreeMap<>();
    centroids.put(plain, "a");
    centroids.put(nested, "b");
    assertEquals(2, centroids.size());
    // A new, equal instance must find the entry, so the comparison goes by value, not identity.
    assertEquals("b", centroids.get(new ODMrComplexAttributeName(null, "TEXT", "DATA")));
    // Both directions are checked, since a null sub-name on either side must not make the names
    // equal.
    assertFalse(plain.equals(nested));
    assertFalse(nested.equals(plain));
  }
}

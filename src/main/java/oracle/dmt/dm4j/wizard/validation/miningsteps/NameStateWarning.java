/*
 * Warning counterpart to NameStateError: it extends StateWarningType, and its two values flag a
 * split build or test table name that is already in use.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateWarningType;

public class NameStateWarning extends StateWarningType
{
  private final String name;

  private NameStateWarning(final String name) {
    this.name = name;
  }

  public static final NameStateWarning SPLIT_BUILD_TABLE_NAME_DUPLICATE = new NameStateWarning("SPLIT_BUILD_TABLE_NAME_DUPLICATE");
  public static final NameStateWarning SPLIT_TEST_TABLE_NAME_DUPLICATE = new NameStateWarning("SPLIT_TEST_TABLE_NAME_DUPLICATE");

  @Override
  public String toString() {
    return name;
  }
}

/*
 * Test setting warning type whose private constructor means instances can only be made inside this
 * class; toString returns the given name.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateWarningType;

public class TestSettingWarning extends StateWarningType {
   private final String name;
	
	private TestSettingWarning(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}

/*
 * Three error constants for test metrics options, two for the lift quantile count and one for when
 * no option is selected; the private constructor keeps these the only instances, and toString
 * prints their names.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class TestMetricsOptionsStateError extends StateErrorType {
   private final String name;
   public static final TestMetricsOptionsStateError TM_NUM_LIFT_QUANTILE_EMPTY = new TestMetricsOptionsStateError("TM_NUM_LIFT_QUANTILE_EMPTY");
   public static final TestMetricsOptionsStateError TM_NUM_LIFT_QUANTILE_INVALID = new TestMetricsOptionsStateError("TM_NUM_LIFT_QUANTILE_INVALID");
   public static final TestMetricsOptionsStateError TM_NUM_NO_OPTION_SELECTED = new TestMetricsOptionsStateError("TM_NUM_NO_OPTION_SELECTED");
	
	private TestMetricsOptionsStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}

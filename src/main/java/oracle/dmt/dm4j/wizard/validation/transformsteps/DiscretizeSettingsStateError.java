/*
 * Error constants for discretize and outlier settings, seventeen fixed instances built through the
 * private constructor at class load. They cover tail and sampling percentages, bin counts, bin
 * boundaries, bin categories and values, and outlier tail percentages, tail values and sigma
 * multiples. Because no other instance can be made, callers can test for a kind with ==. toString
 * returns the text given to each constant, which matches its field name.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class DiscretizeSettingsStateError extends StateErrorType {
   /**
    * Text a constant carries; it is final, so it is fixed when the class initialises, and toString
    * returns it with no lookup.
    */
   private final String name;
   public static final DiscretizeSettingsStateError DISCRETIZE_INVALID_TAIL_PERCENTAGE = new DiscretizeSettingsStateError("DISCRETIZE_INVALID_TAIL_PERCENTAGE");
   public static final DiscretizeSettingsStateError DISCRETIZE_INVALID_BIN_NUMBER = new DiscretizeSettingsStateError("DISCRETIZE_INVALID_BIN_NUMBER");
   public static final DiscretizeSettingsStateError DISCRETIZE_INVALID_CATEGORICAL_BIN_NUMBER = new DiscretizeSettingsStateError("DISCRETIZE_INVALID_CATEGORICAL_BIN_NUMBER");
   public static final DiscretizeSettingsStateError DISCRETIZE_INVALID_BIN_BOUNDARIES = new DiscretizeSettingsStateError("DISCRETIZE_INVALID_BIN_BOUNDARIES");
   public static final DiscretizeSettingsStateError DISCRETIZE_INVALID_SAMPLING_PERCENTAGE = new DiscretizeSettingsStateError("DISCRETIZE_INVALID_SAMPLING_PERCENTAGE");
   public static final DiscretizeSettingsStateError DISCRETIZE_EMPTY_BIN_BOUNDARIES = new DiscretizeSettingsStateError("DISCRETIZE_EMPTY_BIN_BOUNDARIES");
   public static final DiscretizeSettingsStateError DISCRETIZE_INVALID_BIN_CATEGORY = new DiscretizeSettingsStateError("DISCRETIZE_INVALID_BIN_CATEGORY");
   public static final DiscretizeSettingsStateError DISCRETIZE_EMPTY_BIN_VALUE = new DiscretizeSettingsStateError("DISCRETIZE_EMPTY_BIN_VALUE");
   /**
    * Unlike its neighbours, both this field and its text start with DISCRETIZATION_ rather than
    * DISCRETIZE_, so anything matching on the printed prefix has to allow for both forms.
    */
   public static final DiscretizeSettingsStateError DISCRETIZATION_CATEGORICAL_EXISTING_CATEGORY = new DiscretizeSettingsStateError("DISCRETIZATION_CATEGORICAL_EXISTING_CATEGORY");
   /**
    * The outlier constants from here on share this type with the discretize ones, so a single
    * check on this type covers both groups of settings.
    */
   public static final DiscretizeSettingsStateError OUTLIER_INVALID_LOWER_TAIL_PERCENTAGE = new DiscretizeSettingsStateError("OUTLIER_INVALID_LOWER_TAIL_PERCENTAGE");
   public static final DiscretizeSettingsStateError OUTLIER_INVALID_UPPER_TAIL_PERCENTAGE = new DiscretizeSettingsStateError("OUTLIER_INVALID_UPPER_TAIL_PERCENTAGE");
   public static final DiscretizeSettingsStateError OUTLIER_INVALID_LOWER_UPPER_TAIL_PERCENTAGE = new DiscretizeSettingsStateError("OUTLIER_INVALID_LOWER_UPPER_TAIL_PERCENTAGE");
   public static final DiscretizeSettingsStateError OUTLIER_INVALID_TAIL_PERCENTAGE_EXCEPTION = new DiscretizeSettingsStateError("OUTLIER_INVALID_TAIL_PERCENTAGE_EXCEPTION");
   public static final DiscretizeSettingsStateError OUTLIER_INVALID_LOWER_UPPER_TAIL_VALUE = new DiscretizeSettingsStateError("OUTLIER_INVALID_LOWER_UPPER_TAIL_VALUE");
   public static final DiscretizeSettingsStateError OUTLIER_INVALID_TAIL_VALUE_EXCEPTION = new DiscretizeSettingsStateError("OUTLIER_INVALID_TAIL_VALUE_EXCEPTION");
   public static final DiscretizeSettingsStateError OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE = new DiscretizeSettingsStateError("OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE");
   public static final DiscretizeSettingsStateError OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE_EXCEPTION = new DiscretizeSettingsStateError("OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE_EXCEPTION");

	/**
	 * Private, so adding a kind means declaring another constant in this class.
	 */
	private DiscretizeSettingsStateError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}

/*
 * Error constants for test settings, five fixed instances made through the private constructor;
 * toString returns the text each was built with, which in every case equals the field name.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class TestSettingError extends StateErrorType {
   /**
    * Final and assigned only in the constructor, so the result of toString for a constant is
    * fixed.
    */
   private final String name;
   public static final TestSettingError CVT_MFS_NAME_EMPTY = new TestSettingError("CVT_MFS_NAME_EMPTY");
   public static final TestSettingError CVT_MFS_NAME_EXCEEDS_MAXIMUM_LENGTH = new TestSettingError("CVT_MFS_NAME_EXCEEDS_MAXIMUM_LENGTH");
   public static final TestSettingError CVT_NO_TEST_OPTION_CHOOSEN = new TestSettingError("CVT_NO_TEST_OPTION_CHOOSEN");
   public static final TestSettingError CVT_ABN_MODEL_NOT_ALLOWED = new TestSettingError("CVT_ABN_MODEL_NOT_ALLOWED");
   public static final TestSettingError CVT_MFS_NAME_DUPLICATE = new TestSettingError("CVT_MFS_NAME_DUPLICATE");
	
	private TestSettingError(final String name) {
		this.name = name;
	}
	
   @Override
	public String toString() {
		return this.name;
	}
}

/*
 * Error constants for Support Vector Machine algorithm settings, built once at class load through
 * the private constructor so no other instances exist and == comparison between them is sound. The
 * constants come in six EMPTY and INVALID pairs: STD, complexity factor, tolerance, kernel cache
 * size, epsilon and OUTLINER. toString returns the text passed to the constructor, which matches
 * each field name.
 */
package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class SupportVectorMachineAlgorithmStateError extends StateErrorType {
   /**
    * Text handed to the constructor; being final, a constant's printed form never changes after
    * class initialisation.
    */
   private final String name;
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_STD_EMPTY = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_STD_EMPTY");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_STD_INVALID = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_STD_INVALID");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_COMPLEXITY_FACTOR_EMPTY = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_COMPLEXITY_FACTOR_EMPTY");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_COMPLEXITY_FACTOR_INVALID = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_COMPLEXITY_FACTOR_INVALID");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_TOLERANCE_EMPTY = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_TOLERANCE_EMPTY");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_TOLERANCE_INVALID = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_TOLERANCE_INVALID");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_KERNEL_CACHE_SIZE_EMPTY = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_KERNEL_CACHE_SIZE_EMPTY");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_KERNEL_CACHE_SIZE_INVALID = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_KERNEL_CACHE_SIZE_INVALID");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_EPSILON_EMPTY = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_EPSILON_EMPTY");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_EPSILON_INVALID = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_EPSILON_INVALID");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_OUTLINER_EMPTY = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_OUTLINER_EMPTY");
   public static final SupportVectorMachineAlgorithmStateError ALGO_SVM_OUTLINER_INVALID = new SupportVectorMachineAlgorithmStateError("ALGO_SVM_OUTLINER_INVALID");

	/**
	 * Private, so the constants declared in this class are the whole set and callers cannot add
	 * kinds at run time.
	 */
	private SupportVectorMachineAlgorithmStateError(final String name) {
		this.name = name;
	}
	
   /**
    * Returns the stored text rather than anything derived from the field, so renaming a field
    * alone leaves its printed form unchanged.
    */
   @Override
	public String toString() {
		return this.name;
	}
}

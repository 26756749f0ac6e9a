package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.SupportVectorMachineAlgorithmStateError;

/**
 * 
 * Support Vector Machine Build Step Options
 * 
 * The base class for Support Vector Machine Classifier and Regression settings.
 */
public abstract class SVMBuildStepOptions extends BuildStepOptions {

    /**
     * Kernel Function
     */
    private String mkernelFunction;

    /**
     * Tolerance
     */
    private Double tolerance;

    /**
     * Standard Deviation
     */
    private Double std;

    /**
     * Kernel Cache Size
     */
    private Integer kernelCacheSize;

    /**
     * Is Learning Enabled?
     */
    private boolean learningEnabled;

    /**
     * Default Constructor
     */
    public SVMBuildStepOptions() {
        super();
    }

    /**
     * Copy from another step options.
     * 
     * @param stepOptions SVMBuildStepOptions
     */
    public SVMBuildStepOptions(SVMBuildStepOptions stepOptions) {
        super();
        // Copies values through getters, so an unknown stored kernel name arrives here as
        // systemDetermined.
        init(stepOptions.getKernelFunction(), stepOptions.getTolerance(),
             stepOptions.getStd(), stepOptions.getKernelCacheSize(),
             stepOptions.isLearningEnabled());
    }

    /**
     * @see oracle.dmt.dm4j.activity.steps.AbstractStepOptions#init(oracle.dmt.dm4j.activity.ActivityType)
     */
    public void init(ActivityType at) {
        // Defaults: system-determined kernel, tolerance 0.001, no standard deviation, kernel cache
        // size 50, learning enabled.
        init(KernelFunction.systemDetermined, new Double(0.001), null,
             new Integer(50), true);
    }

    private void init(KernelFunction kernelFunction, Double tolerance,
                      Double std, Integer kernelCacheSize,
                      boolean learningEnabled) {
        // The kernel is kept by enum name; getKernelFunction maps it back to the enum.
        mkernelFunction = kernelFunction.name();
        this.tolerance = tolerance;
        this.std = std;
        this.kernelCacheSize = kernelCacheSize;
        this.learningEnabled = learningEnabled;
    }

    public void restoreSettings(SVMBuildStepOptions cur) {
        setKernelFunction(cur.getKernelFunction());
        setTolerance(cur.getTolerance());
        setStd(cur.getStd());
        setKernelCacheSize(cur.getKernelCacheSize());
        setLearningEnabled(cur.isLearningEnabled());
    }

    /**
     * 
     * @param mkernelFunction String
     */
    public void setMkernelFunction(String mkernelFunction) {
        this.mkernelFunction = mkernelFunction;
    }

    /**
     * 
     * @return String
     */
    public String getMkernelFunction() {
        return mkernelFunction;
    }

    /**
     * 
     * @param kernelFunction KernelFunction
     */
    public void setKernelFunction(KernelFunction kernelFunction) {
        // A null argument throws NullPointerException here.
        setMkernelFunction(kernelFunction.name());
    }

    /**
     * 
     * @return KernelFunction
     */
    public KernelFunction getKernelFunction() {
        KernelFunction retVal = KernelFunction.systemDetermined;
        try {
            // A null or unknown name makes valueOf throw, and the exception is swallowed so the
            // result falls back to systemDetermined.
            retVal = KernelFunction.valueOf(getMkernelFunction());
        } catch (Exception ex) {

        }
        return retVal;
    }

    /**
     * 
     * @param tolerance Double The tolerance used for the stopping criterion should be between
     * 0 and 0.1
     */
    public void setTolerance(Double tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Get the tolerance used for the stopping criterion.
     * @return Double 
     */
    public Double getTolerance() {
        return tolerance;
    }

    /**
     * 
     * @param std Double
     */
    public void setStd(Double std) {
        this.std = std;
    }

    /**
     * Get the standard deviation for the Gaussian function. 
     * Should be a number larger than 0 and less than or equal to Double.MAX_VALUE 
     * to use for the gaussian kernel function
     * @return Double
     */
    public Double getStd() {
        return std;
    }

    /**
     * 
     * @param kernelCacheSize Integer
     */
    public void setKernelCacheSize(Integer kernelCacheSize) {
        this.kernelCacheSize = kernelCacheSize;
    }

    /**
     * Should be a number larger than 0 and less than or equal to 2147483647 to use for the
     * Gaussian kernel function
     * @return Integer
     */
    public Integer getKernelCacheSize() {
        return kernelCacheSize;
    }

    /**
     * 
     * @param learningEnabled boolean
     */
    public void setLearningEnabled(boolean learningEnabled) {
        this.learningEnabled = learningEnabled;
    }

    /**
     * Indicates whether learning is enabled.
     * 
     * @return boolean 
     */
    public boolean isLearningEnabled() {
        return learningEnabled;
    }

    /**
     * Validate the standard deviation.
     * 
     * @param errors Vector error list
     * @throws Exception
     */
    protected void validateStd(Vector errors) throws Exception {

        Double minStd = new Double(0.0);
        Double maxStd = new Double(Double.MAX_VALUE);

        // Null is allowed, since the standard deviation is optional. A value must satisfy 0 < std
        // <= Double.MAX_VALUE, so 0 and negatives fail. NaN compares greater than MAX_VALUE under
        // compareTo and also fails.
        if (null != std && (std.compareTo(minStd) <= 0 || std.compareTo(maxStd) > 0)) {
            errors.add(new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_STD_INVALID));
        }
    }

    /**
     * Validate tolerance.
     * 
     * Range (0 < tolerance <= 0.1)
     * 
     * @param errors Vector error list
     * @throws Exception
     */
    protected void validateTolerance(Vector errors) throws Exception {

        Double minTolerance = new Double(0.0), maxTolerance = new Double(0.1);
        String errorMessage = null;

        // Unlike std, tolerance is required. Null gives an empty-field error; otherwise the
        // accepted range is 0 < tolerance <= 0.1, so 0.1 passes and 0.1000001 fails.
        if (null == tolerance) {
            errorMessage =
                    ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String fieldName =
                ResourceUtilities.getUILabel("ALGO_SVM_TOLERANCE");
            errors.add(new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_TOLERANCE_EMPTY,
                                           errorMessage, new String[] {
                                           fieldName }));
        } else if (tolerance.compareTo(minTolerance) <= 0 ||
                   tolerance.compareTo(maxTolerance) > 0) {
            errors.add(new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_TOLERANCE_INVALID));
        }
    }

    /**
     * Validate Kernel Cache Size
     * 
     * @param errors Vector error list
     * @throws Exception
     */
    protected void validateKernelCacheSize(Vector errors) throws Exception {
        Integer minKernelCacheSize = new Integer(0), maxKernelCacheSize = new Integer(Integer.MAX_VALUE);
        String errorMessage = null;

        if (null == kernelCacheSize) {
            errorMessage =
                    ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
            String fieldName =
                ResourceUtilities.getUILabel("ALGO_SVM_KERNEL_CACHE_SIZE");
            errors.add(new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_KERNEL_CACHE_SIZE_EMPTY,
                                           errorMessage, new String[] {
                                           fieldName }));
        } else if (kernelCacheSize.compareTo(minKernelCacheSize) <= 0 ||
                   kernelCacheSize.compareTo(maxKernelCacheSize) > 0) {
            errors.add(new StateValidation(SupportVectorMachineAlgorithmStateError.ALGO_SVM_KERNEL_CACHE_SIZE_INVALID));
        }
    }

    /**
     * Validate SVM Build Step Options
     * 
     * @see oracle.dmt.dm4j.activity.steps.AbstractStepOptions#validate(java.util.Vector)
     */
    public void validate(Vector errors) throws Exception {
        // Standard deviation and cache size are checked only for the Gaussian kernel; tolerance is
        // checked for every kernel.
        if (getKernelFunction().compareTo(KernelFunction.kGaussian) == 0) {
            validateStd(errors);
            validateKernelCacheSize(errors);
        }
        validateTolerance(errors);
    }
}

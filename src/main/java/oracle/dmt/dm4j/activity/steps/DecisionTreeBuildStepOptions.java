package oracle.dmt.dm4j.activity.steps;

import java.util.HashMap;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.algorithm.tree.TreeHomogeneityMetric;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.CostMatrix;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.DecisionTreeAlgorithmStateError;
import oracle.dmt.dm4j.wizard.validation.miningsteps.TargetStateError;

/**
 * Decision Tree algorithm setting values used by Decision Tree Activities
 */
public class DecisionTreeBuildStepOptions extends BuildStepOptions {

    // prior for the target
    private HashMap targetPrior = null;

    // the name of the Cost Matrix in the Repository
    private String curCostMatrix = null;

    // current Target Table Value
    // not null means that a binary classification is desired
    private String curTargetValue = null;
    
    // if curWeightedScore is true then the cost matrix named curCostMatrix is used
    private boolean curWeightedScore = false;
    
    // true if curTargetValue was set when the target values were initialized
    private boolean curBinaryClass = false;
    
    // The depth of a the decision tree.
    // By default it is 7.
    // This setting has a range from 2 to 20.
    private Integer maxDepth = null;     // null is an invalid value
    
    // The minimum number of cases in a leaf node.
    // By default it is 10.
    // This setting must not be negative.
    private Integer minSizeCnt = null;     // null is an invalid value
    
    // The minimum number of cases in a leaf node as a percentage.
    // By default it is 0.05.
    // This setting has a range from zero to 10.
    private Double minSizePercent = null;     // null is an invalid value
    
    // The minimum number of cases for a non-leaf node to be splittable.
    // By default it is 20.
    // This setting must not be negative.
    private Integer nodeSizeForSplitCnt = null;     // null is an invalid value
    
    // The minimum number of cases for a non-leaf node to be splittable as a percentage.
    // By default it is 0.1.
    // This setting has a range from zero to 20.
    private Double nodeSizeForSplitPercent = null;     // null is an invalid value

    // The metric for homogeneity.
    // gini is default
    private String mhomogeneityMetric = null;     // null is an invalid value
    
    // cached data source of the cost matrix saved as curCostMatrix
    // not persisted
    private transient TargetValueCostMatrixDataSource costMatrixDataSource = null;
    
    /**
     * Default constructor sets all fields to null, 0 or false
     */
    public DecisionTreeBuildStepOptions() {
    	costMatrixDataSource = null; // this is also the default value during field initialization; done here for legibility
    }
    
    /**
     * Alternative constructor copies the settings of the specified input object
     */
    public DecisionTreeBuildStepOptions(DecisionTreeBuildStepOptions input) {
    	// The target prior map is shared with the input, not copied, so changes to it are visible
    	// through both objects.
    	setTargetPrior(input.getTargetPrior());
    	setCurCostMatrix(input.getCurCostMatrix());
    	setCurTargetValue(input.getCurTargetValue());
    	setCurWeightedScore(input.isCurWeightedScore());
    	setCurBinaryClass(input.isCurBinaryClass());
    	setMaxDepth(input.getMaxDepth());
    	setMinSizeCnt(input.getMinSizeCnt());
    	setMinSizePercent(input.getMinSizePercent());
    	setNodeSizeForSplitCnt(input.getNodeSizeForSplitCnt());
    	setNodeSizeForSplitPercent(input.getNodeSizeForSplitPercent());
    	setHomogeneityMetric(input.getHomogeneityMetric());
    	
    	// handle the transient fields
    	TargetValueCostMatrixDataSource costMatrixDS = input.getCostMatrixDS();
    	// A fresh data source is built and filled by clone(), so the copy keeps its own cached
    	// cost matrix data instead of sharing the input's. A null input leaves the copy null, and
    	// getCostMatrixDS() then reloads it from the repository on first use.
    	if (costMatrixDS != null) {
	    	costMatrixDataSource = new TargetValueCostMatrixDataSource((Vector)null);
	    	costMatrixDataSource.clone(costMatrixDS);
    	} else {
    		costMatrixDataSource = null;
    	}
    }

    /**
     * The target values are cleared before the algorithm defaults are set. The activity supplies
     * targetPrior later, and any cost matrix lookup needs it.
     */
    public void init(ActivityType activityType) {
    	// targetPrior to be set by Activity
    	initTargetValues(null, null, null, false);
    	initAlgorithms();
    }
    
    /**
     * curBinaryClass follows from whether a target value is given: a null target means no binary
     * classification. The cost matrix name is stored even when weightedScore is false.
     */
    public void initTargetValues(HashMap targetPrior, String target, String costMatrix, boolean weightedScore) {
        setTargetPrior(targetPrior);
        setCurBinaryClass(target != null);
        setCurTargetValue(target);
        setCurWeightedScore(weightedScore);
        setCurCostMatrix(costMatrix);
    }
    
    /**
     * These defaults all fall inside the ranges that validate() checks: depth 7 is within 2 to 20,
     * and 0.05 and 0.1 are within their percentage limits of 10 and 20.
     */
    public void initAlgorithms() {
        // default algorithm settings
    	setMaxDepth(new Integer(7));
    	setMinSizeCnt(new Integer(10));
    	setMinSizePercent(new Double(0.05));
    	setNodeSizeForSplitCnt(new Integer(20));
    	setNodeSizeForSplitPercent(new Double(0.1));
    	setHomogeneityMetric(TreeHomogeneityMetric.gini);
    }
    
    /**
     * If a weighted score is used, generates a cost matrix from the given data source,
     * saves it into the repository under the name curCostMatrix
     * and then keeps the data source in the costMatrixDataSource field.
     * A null data source is ignored.
     */
    public void setCostMatrixDS(TargetValueCostMatrixDataSource input) {
    	// The data source is kept only when weighted scoring is on and the save succeeds. If
    	// saving fails, the previous cached data source stays in place and the error is thrown
    	// on to the caller.
    	if (input != null) {
    		Connection connection = null;
    		try {
				if (curWeightedScore) {
		    		// using a cost matrix; save it to the repository as curCostMatrix
		    		connection = DM4JConnectionManager.getConnection();
		    		CostMatrix costMatrix = input.generateCostMatrix(connection);
		    		// The third argument to saveObject is true, so an existing matrix under the
		    		// same name is replaced. curCostMatrix must be set before this call.
		    		connection.saveObject(curCostMatrix, costMatrix, true);	
		    		costMatrixDataSource = input;
				}
    		} catch (Exception e) {
    			throw new RuntimeException(e);
    		} finally {
    	        if (connection != null) {
	                try {
	                    connection.close();
	                } catch (Exception ex) {
	                }
    	        }    
    		}
    	}
    }
    
    /**
     * Gets the byproduct of a setCostMatrix or a reset.
     * Either way the saved cost matrix information is a TargetValueCostMatrixDataSource
     */
    public TargetValueCostMatrixDataSource getCostMatrixDS() {
    	
    	// Make sure the data source exists
    	if (costMatrixDataSource == null) {
    		Connection connection = null;
    		try {
	    		CostMatrix costMatrix = null;
	    		connection = DM4JConnectionManager.getConnection();
	    		// retrieve the cost matrix saved in the repository as curCostMatrix
                costMatrix = (CostMatrix)connection.retrieveObject(curCostMatrix, NamedObject.costMatrix);
	    		// targetPrior must be non-null here, because its keys become the target values of
	    		// the matrix. A null map or a failed retrieval is swallowed, and the field stays
	    		// null.
	    		TargetValueCostMatrixDataSource costMatrixDS = new TargetValueCostMatrixDataSource(new Vector(targetPrior.keySet()));
	    		// run() is called before setCostMatrix, so the target values are loaded before the
	    		// retrieved matrix is applied to them.
	    		costMatrixDS.run();
	    		costMatrixDS.setCostMatrix(costMatrix);
    			costMatrixDataSource = costMatrixDS;
    		} catch (Exception e) {
    		} finally {
    	        if (connection != null) {
	                try {
	                    connection.close();
	                } catch (Exception ex) {
	                }
    	        }    
    		}
    	}
    	
    	// returns null if the cost matrix could not be retrieved
    	return costMatrixDataSource;
    }
    
    /**
     * Sets the CostMatrix to be the default CostMatrix if isCurWeightedScore() is true
     * else there is no costMatrix
     */
    private void initCostMatrix() {
    	Connection connection = null;
    	try {
    		// The default matrix is built from the target prior: first a target value source, then
    		// a cost matrix source built from it. Each run() must finish before the next stage
    		// uses its output.
    		if (isCurWeightedScore()) {
    			// must set CostMatrix to default
	    		connection = DM4JConnectionManager.getConnection();
	    		TargetValueDataSource targetValueDS = new TargetValueDataSource(targetPrior);
	    		targetValueDS.run();
	    		TargetValueCostMatrixDataSource costMatrixDS = new TargetValueCostMatrixDataSource(targetValueDS);
	    		costMatrixDS.run();
	    		CostMatrix costMatrix = costMatrixDS.generateCostMatrix(connection);
	    		connection.saveObject(curCostMatrix, costMatrix, true);
	    		costMatrixDataSource = costMatrixDS;
    		} else {
    			// no costMatrix is used
    			costMatrixDataSource = null;
    		}
		} catch (Exception e) {
		} finally {
	        if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ex) {
                }
	        }    
		}
    }
    
    /**
     * Restores the target values from the given activity and the default cost matrix and algorithm settings
     */
    public void restoreToDefaultSettings(AbstractActivity activity) {
    	
    	// The target values must be set before initCostMatrix(), because that method reads
    	// curWeightedScore, targetPrior and curCostMatrix.
    	initTargetValues(activity.getTargetPriors(), activity.getTargetValue(), activity.getCurBuildCostMatrix().getName(), activity.useBuildCostMatrix());
    	initCostMatrix();
    	initAlgorithms();
    }
    
    /**
     * restores the given settings in this
     */
    public void restoreSettings(DecisionTreeBuildStepOptions from) {
    	
    	// The cost matrix is restored after curWeightedScore, so it is saved under this object's
    	// curCostMatrix whenever the restored settings use weighted scoring. The target prior and
    	// cost matrix name are not copied. A failed save leaves the matrix as it was and the rest
    	// is still restored, as a dialog's Cancel does this and must close.
    	setCurTargetValue(from.getCurTargetValue());
    	setCurWeightedScore(from.isCurWeightedScore());
    	try {
    		setCostMatrixDS(from.getCostMatrixDS());
    	} catch (RuntimeException e) {
    	}
    	setCurBinaryClass(from.isCurBinaryClass());
    	setMaxDepth(from.getMaxDepth());
    	setMinSizeCnt(from.getMinSizeCnt());
    	setMinSizePercent(from.getMinSizePercent());
    	setNodeSizeForSplitCnt(from.getNodeSizeForSplitCnt());
    	setNodeSizeForSplitPercent(from.getNodeSizeForSplitPercent());
    	setHomogeneityMetric(from.getHomogeneityMetric());
    }
    
    /////////////////////////////
    // begin de facto accessors
    /////////////////////////////
    
    public void setMaxDepth(Integer maxDepth) {
    	this.maxDepth = maxDepth;
    }
    
    public Integer getMaxDepth() {
    	return maxDepth;
    }
    
    public void setMinSizeCnt(Integer minSizeCnt) {
    	this.minSizeCnt = minSizeCnt;
    }
    
    public Integer getMinSizeCnt() {
    	return minSizeCnt;
    }
    
    public void setMinSizePercent(Double minSizePercent) {
    	this.minSizePercent = minSizePercent;
    }
    
    public Double getMinSizePercent() {
    	return minSizePercent;
    }
    
    public void setNodeSizeForSplitCnt(Integer nodeSizeForSplitCnt) {
    	this.nodeSizeForSplitCnt = nodeSizeForSplitCnt;
    }
    
    public Integer getNodeSizeForSplitCnt() {
    	return nodeSizeForSplitCnt;
    }
    
    public void setNodeSizeForSplitPercent(Double nodeSizeForSplitPercent) {
    	this.nodeSizeForSplitPercent = nodeSizeForSplitPercent;
    }
    
    public Double getNodeSizeForSplitPercent() {
    	return nodeSizeForSplitPercent;
    }
    
    public void setMhomogeneityMetric(String mhomogeneityMetric) {
    	this.mhomogeneityMetric = mhomogeneityMetric;
    }
    
    public String getMhomogeneityMetric() {
    	return mhomogeneityMetric;
    }
    
    /**
     * Only the name is stored. A null metric throws here.
     */
    public void setHomogeneityMetric(TreeHomogeneityMetric homogeneityMetric) {
    	setMhomogeneityMetric(homogeneityMetric.name());
    }
    
    /**
     * An unknown or null stored name falls back to gini instead of failing.
     */
    public TreeHomogeneityMetric getHomogeneityMetric() {
    	TreeHomogeneityMetric metric = TreeHomogeneityMetric.gini;
    	try {
    		metric = TreeHomogeneityMetric.valueOf(getMhomogeneityMetric());
    	} catch (Exception ex) {
    		// ignore
    	}
    	return metric;
    }
    
    ///////////////////////////
    // end de facto accessors
    ///////////////////////////
    
    /**
     * Validate the target value (if binary classification is requested)
     * and some settings associated with the algorithm.
     */
    public void validate(Vector validations) throws Exception {
        // check if target is needed and set
        if (isCurBinaryClass() && (curTargetValue == null)) {
            validations.add(new StateValidation(TargetStateError.TARGET_EMPTY)); // for decision tree
        }

        if (maxDepth == null) {
            validations.add(new StateValidation(DecisionTreeAlgorithmStateError.ALGO_DT_MAX_DEPTH_EMPTY, 
            		ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD"), 
            		new String[] {ResourceUtilities.getUILabel("ALGO_DT_MAX_DEPTH")}));
        } else {
        	int mdValue = maxDepth.intValue();
        	if ((mdValue < 2) || (mdValue > 20)) {
                validations.add(new StateValidation(DecisionTreeAlgorithmStateError.ALGO_DT_MAX_DEPTH_INVALID));
        	}
        }

        if (minSizeCnt == null) {
            validations.add(new StateValidation(DecisionTreeAlgorithmStateError.ALGO_DT_MIN_SIZE_CNT_EMPTY, 
            		ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD"), 
            		new String[] {ResourceUtilities.getUILabel("ALGO_DT_MIN_SIZE_CNT")}));
        } else {
        	// The counts are compared as doubles; for Integer values the result is the same as an
        	// integer comparison.
        	double mscValue = minSizeCnt.doubleValue();
        	if (mscValue < 0) {
                validations.add(new StateValidation(DecisionTreeAlgorithmStateError.ALGO_DT_MIN_SIZE_CNT_INVALID));
        	}
        }

        if (minSizePercent == null) {
            validations.add(new StateValidation(DecisionTreeAlgorithmStateError.ALGO_DT_MIN_SIZE_PERCENT_EMPTY, 
            		ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD"), 
            		new String[] {ResourceUtilities.getUILabel("ALGO_DT_MIN_SIZE_PERCENT")}));
        } else {
        	double mspValue = minSizePercent.doubleValue();
        	// Both range bounds are inclusive: 0 and 10 are accepted, and 10.01 is rejected.
        	if ((mspValue < 0) || (mspValue > 10)) {
                validations.add(new StateValidation(DecisionTreeAlgorithmStateError.ALGO_DT_MIN_SIZE_PERCENT_INVALID));
        	}
        }

        if (nodeSizeForSplitCnt == null) {
            validations.add(new StateValidation(DecisionTreeAlgorithmStateError.ALGO_DT_NODE_SIZE_CNT_EMPTY, 
            		ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD"), 
            		new String[] {ResourceUtilities.getUILabel("ALGO_DT_NODE_SIZE_CNT")}));
        } else {
        	double nsczValue = nodeSizeForSplitCnt.doubleValue();
        	if (nsczValue < 0) {
                validations.add(new StateValidation(DecisionTreeAlgorithmStateError.ALGO_DT_NODE_SIZE_CNT_INVALID));
        	}
        }

        if (nodeSizeForSplitPercent == null) {
            validations.add(new StateValidation(DecisionTreeAlgorithmStateError.ALGO_DT_NODE_SIZE_PERCENT_EMPTY,
            		ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD"), 
            		new String[] {ResourceUtilities.getUILabel("ALGO_DT_NODE_SIZE_PERCENT")}));
        } else {
        	double nspValue = nodeSizeForSplitPercent.doubleValue();
        	if ((nspValue < 0.0) || (nspValue > 20)) {
                validations.add(new StateValidation(DecisionTreeAlgorithmStateError.ALGO_DT_NODE_SIZE_PERCENT_INVALID));
        	}
        }
    }
    
    /**
     * Sets the name under which the cost matrix is saved in the repository.
     */
    public void setCurCostMatrix(String unique) {
    	curCostMatrix = unique;
    }
    
    /**
     * Gets the name under which the cost matrix is saved in the repository.
     */
    public String getCurCostMatrix() {
    	return curCostMatrix;
    }
    
    /**
     * sets the TargetPrior from an Activity
     */
    public void setTargetPrior(HashMap targetPrior) {
    	this.targetPrior = targetPrior;
    }
    
    /**
     * gets the TargetPrior
     */
    public HashMap getTargetPrior() {
    	return targetPrior;
    }
    
    /**
     * Sets the current target value
     */
	public void setCurTargetValue(String curTargetValue) {
		this.curTargetValue = curTargetValue;
	}

	/**
	 * Gets the current target value
	 */
	public String getCurTargetValue() {
		return curTargetValue;
	}

    /**
     * Sets whether the cost matrix is used for a weighted score
     */
	public void setCurWeightedScore(boolean curWeightedScore) {
		this.curWeightedScore = curWeightedScore;
	}

	/**
	 * Gets whether the cost matrix is used for a weighted score
	 */
	public boolean isCurWeightedScore() {
		return curWeightedScore;
	}

    /**
     * Sets whether a binary classification is desired
     */
	public void setCurBinaryClass(boolean curBinaryClass) {
		this.curBinaryClass = curBinaryClass;
	}

	/**
	 * Gets whether a binary classification is desired
	 */
	public boolean isCurBinaryClass() {
		return curBinaryClass;
	}

}

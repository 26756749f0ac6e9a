/*
 * Applies a default outlier treatment to every row of an OutlierDiscretizeDataSource, choosing it
 * from the mining activity. processAttributes sends the SVM and GLM activity types to winsorizing
 * at three standard deviations. Matrix factorization, association rules and the two clustering
 * types go to the variant that maps values to null. Any other activity clears each row's cutoff
 * range. Both treatments run through doThreeSigmaTreatment and differ only in the isWinsorize flag
 * passed on to the model. The model holds all per-row state; this class only reads each row's
 * average and sigma and writes back min, max and cutoff range.
 */
package oracle.dmt.dm4j.datasources;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.OutlierSigmaSettingsPanel;

public class OutlierPredefinedNumericTreatment
{

	OutlierDiscretizeDataSource m_model;

	public OutlierPredefinedNumericTreatment(OutlierDiscretizeDataSource model)
	{
		m_model = model;
	}

	public void processAttributes(ActivityType activity) {
		// equals is called on the argument, so a null activity throws a NullPointerException.
		if (true == activity.equals(ActivityType.SVM_CLASSIFICATION)
				|| true == activity.equals(ActivityType.GLM_CLASSIFICATION)
				|| true == activity.equals(ActivityType.SVM_SINGLE_CLASS)
				|| true == activity.equals(ActivityType.SVM_REGRESSION)
				|| true == activity.equals(ActivityType.GLM_REGRESSION)) {
			winsorizeEdges();
		} else if (true == activity.equals(ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION)
				|| true == activity.equals(ActivityType.ASSOCIATION_RULES)
				|| true == activity.equals(ActivityType.O_CLUSTER)
				|| true == activity.equals(ActivityType.K_MEANS_CLUSTER)) {
			winsorizeNulls();
		} else {
			clearAll();
		}

	}

	// map min and max values to new value
	protected void winsorizeEdges() {
		doThreeSigmaTreatment(true,3.0);

	}

	// map  null to new value
	protected void winsorizeNulls() {
		doThreeSigmaTreatment(false,3.0);
	}

	// clear the cutoff range of every row
	public void clearAll()
	{
		for (int i=0; i<m_model.getRowCount(); ++i)
		{
			m_model.clearCutoffRange(i);
		}
	}
	/**
	 * sigmaMultiple is the number of standard deviations; with an average of 10, a sigma
	 * of 2 and sigmaMultiple 3.0 the range is 4 to 16.
	 */
	public void doThreeSigmaTreatment(boolean isWinsorize, double sigmaMultiple ){
		for (int i=0; i<m_model.getRowCount(); ++i){
			Double aver = m_model.getAverage(i);
			Double sigma = m_model.getSigma(i);
			// A row missing either its average or its sigma keeps its current min, max and cutoff
			// range unchanged.
			if (null != aver && null != sigma) {
				// The label is the bracket chosen by isWinsorize, "AVG ", the plus-minus sign, the
				// multiple as a double such as " 3.0", the sigma sign and the closing bracket.
				StringBuffer description = new StringBuffer(OutlierDiscretizeDataSource.getOpenBracket(isWinsorize) + "AVG ");
				description.append( OutlierSigmaSettingsPanel.PLUS_MINUS);
				description.append( " "+ sigmaMultiple);
				description.append(OutlierSigmaSettingsPanel.SIGMA_SIGN + OutlierDiscretizeDataSource.getCloseBracket(isWinsorize));
				double averv = aver.doubleValue();
				double sigmav = sigma.doubleValue();
				// A zero sigma collapses the range to the average itself: average 5 and sigma 0
				// give 5 to 5.
				double lowerValue = averv - sigmaMultiple * sigmav;
				double upperValue = averv + sigmaMultiple * sigmav;
				m_model.setMin(i, lowerValue);
				m_model.setMax(i, upperValue);
				m_model.setCutoffRange(i, description.toString(), lowerValue, upperValue, sigmaMultiple, isWinsorize);
			}
		}

	}

}

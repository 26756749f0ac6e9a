package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.ArrayList;
import java.util.Vector;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.StratifiedSettingsStateError;

/**
 * Settings step of the stratified sample: how many cases of each value of the stratifying
 * attribute go to the sample. The target step fills the table of value counts (setTableModel);
 * the user edits its sample counts, restores the proportional ones or spreads the sample evenly
 * over the values.
 */
public class StratifiedSettingsState extends BaseSampleSettingsState
{
  // columns of the table contents
  private static final int VALUE = 0;
  /**
   * Indexes into getTableContents(); columns 2 and 5 are not used here.
   */
  private static final int TOTAL_COUNT = 1;
  private static final int SAMPLE_PERCENTAGE = 3;
  private static final int SAMPLE_COUNT = 4;
  private static final int WITHIN_LIMIT = 6;

  private AttrValCountsTableModel m_tableModel = null;

  public StratifiedSettingsState(WizardState parentWizardState, String name, StepType type)
  {
    super(parentWizardState, name, type);
  }

  public AttrValCountsTableModel getTableModel()
  {
    return m_tableModel;
  }

  public void setTableModel(AttrValCountsTableModel tableModel)
  {
    m_tableModel = tableModel;
    // A new table is INCONSISTENT until the target step calls setStateLoaded.
    setState(StepStateType.INCONSISTENT);
  }

  public void setStateLoaded()
  {
    setState(StepStateType.LOADED);
  }

  private CaseCountDataState getDataState()
  {
    return (CaseCountDataState) getparentWizardState().getStep(StepType.DATA_STEP);
  }

  public int getCaseCount()
  {
    return getDataState().getCaseCount();
  }

  public String getCaseCountString()
  {
    return getDataState().getCaseCountString();
  }

  /** true when the values of the stratifying attribute are numbers */
  public boolean isAttrValNumber()
  {
    if (m_tableModel == null)
      return false;
    // The first non-null value decides; an empty or all-null column gives false.
    ArrayList values = m_tableModel.getTableContents()[VALUE];
    for (int i = 0; i < values.size(); i++)
    {
      if (values.get(i) != null)
        return values.get(i) instanceof Number;
    }
    return false;
  }

  /** the table is loaded by the target step */
  public void load() throws Exception
  {
  }

  public void refresh() throws Exception
  {
    // Only tells the table's listeners that the data changed; nothing is reloaded.
    if (m_tableModel != null)
      m_tableModel.fireTableDataChanged();
  }

  /** back to the sample counts proportional to the value counts */
  public void restore()
  {
    if (m_tableModel != null)
    {
      m_tableModel.restore();
      setStateLoaded();
    }
  }

  /**
   * The sample size spread evenly over the values, each given at most the cases it has; what a
   * value cannot take goes to the others.
   */
  public void setEqualDistribution()
  {
    if (m_tableModel == null)
      return;
    ArrayList[] contents = m_tableModel.getTableContents();
    int rows = contents[TOTAL_COUNT].size();
    if (rows == 0)
      return;

    // The sample size is the sum of the current sample counts and is kept by the redistribution.
    long sampleSize = 0;
    for (int i = 0; i < rows; i++)
      sampleSize += ((Long) contents[SAMPLE_COUNT].get(i)).longValue();

    long[] counts = new long[rows];
    boolean[] full = new boolean[rows];
    long left = sampleSize;
    int open = rows;
    while (left > 0 && open > 0)
    {
      // At least 1, so a remainder smaller than the number of open values is still handed out one
      // by one. With 10 cases over totals 2, 100 and 100, the first pass gives 2, 3 and 3 (the
      // first value is now full), and the next gives 1 each, ending at 2, 4 and 4.
      long share = Math.max(1, left / open);
      boolean progressed = false;
      for (int i = 0; i < rows && left > 0; i++)
      {
        if (full[i])
          continue;
        long total = ((Long) contents[TOTAL_COUNT].get(i)).longValue();
        // Bounded by the share, the room left in the value and the cases still to assign.
        long add = Math.min(Math.min(share, total - counts[i]), left);
        if (add > 0)
        {
          counts[i] += add;
          left -= add;
          progressed = true;
        }
        // A value with no cases is marked full on the first pass without getting any. Full values
        // are skipped afterwards, so open drops once per value.
        if (counts[i] >= total)
        {
          full[i] = true;
          open--;
        }
      }
      // Ends the loop should a pass assign nothing.
      if (!progressed)
        break;
    }

    // Less than the sample size when all values together have fewer cases.
    long assigned = sampleSize - left;
    for (int i = 0; i < rows; i++)
    {
      contents[SAMPLE_COUNT].set(i, new Long(counts[i]));
      // Each value's part of the assigned sample, e.g. 2, 4 and 4 give 20, 40 and 40; zero when
      // nothing was assigned, avoiding 0/0.
      contents[SAMPLE_PERCENTAGE].set(i, new Double(assigned == 0 ? 0 : 100.0 * counts[i] / assigned));
      // No count was allowed past its value's total.
      contents[WITHIN_LIMIT].set(i, Boolean.TRUE);
    }
    setStateLoaded();
  }

  /**
   * The random seed must be a positive number; no value may get more cases than it has, and the
   * sample percentages may not add up to more than 100.
   */
  public void validate(Vector validations) throws Exception
  {
    super.validateRandomSeed(validations);

    if (m_tableModel != null)
    {
      StringBuffer value = new StringBuffer();
      StringBuffer count = new StringBuffer();
      // The model writes the value and its count into the buffers for the message. The sum is
      // checked only when no value is exceeded.
      if (m_tableModel.getSampleSizeExceededCase(value, count))
      {
        String message = ResourceUtilities.getstateExceptionMessage("SAMPLE_SIZE_EXCEEDED");
        validations.add(new StateValidation(StratifiedSettingsStateError.SAMPLE_SIZE_EXCEEDED, message,
                                            new String[] { value.toString(), count.toString() }));
      }
      else if (Math.round(m_tableModel.getSumPercentage()) > 100)
      {
        String message = ResourceUtilities.getstateExceptionMessage("SAMPLE_SUM_EXCEEDED_100");
        validations.add(new StateValidation(StratifiedSettingsStateError.SAMPLE_SUM_EXCEEDED_100, message, new String[0]));
      }
    }

    if (!ValidationUtil.validationsContainsErrors(validations))
      setState(StepStateType.VALIDATED);
    else
      setState(StepStateType.DIRTY);
  }
}

package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.bali.ewt.table.SpreadTable;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DiscretizeQtileArray;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.odm.binning.BackupData;
import oracle.dmt.odm.binning.BinningType;

/**
 * Quantile binning dialog. It reuses the equal-width settings UI but computes the bounds from the
 * data.
 */
public class QtileBinningSettingsPanel extends EqualBinningSettingsPanel
{
  public QtileBinningSettingsPanel( DM4JDialog parentDialog, WizardState state, SpreadTable table ) throws Exception
  {
    super( parentDialog, state, table );
  }

  protected void jbInit() throws Exception
  {
    super.jbInit();
    mlblStepDescription.setText( ResourceUtilities.getUILabel( "QUANTILE_BINNING_STRATEGY_DIALOG_DESCRIPTION" ) );
    lblNumberOfBins.setText( ResourceUtilities.getUILabel( "BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY" ) );
    lblNumberOfBins.setDisplayedMnemonic( ResourceUtilities.getUIMnemonic( "BINNING_STRATEGY_NUMBER_OF_BINS_SPECIFY" ) );
  }

  /**
   * Assigns quantile bins to the attribute ranges specified and warns about attributes
   * whose number of bins changed or that could not be binned.
   */
  protected void processUserInput()
  {
    // Apply the settings to the attributes specified in the range,
    // storing their current settings should the user want to undo


    int iNumberOfBins = m_settingsState.getCurrentNumberOfBins();

    // Re-initialize the backup data
    m_backupData.clear();
    // Maps attribute name to model index. A name that appears in several ranges keeps only its
    // last index.
    Hashtable binnedAttributes = new Hashtable();

    for( int i = 0; i < m_range.length; i++ )
    {
      int iStart = m_range[i].getLowerLimit();
      int iEnd   = m_range[i].getUpperLimit();
      for( int index = iStart; index <= iEnd; index++ )
      {
        // The backup is taken before any setter changes the attribute, so it records the state
        // before binning.
        BackupData backupData = new BackupData(m_dataSourcemodel, index);
        m_dataSourcemodel.setNumberOfBins(index, iNumberOfBins);
        binnedAttributes.put(m_dataSourcemodel.getAttributeName(index), new Integer(index));
        m_dataSourcemodel.markAttributeBinned( index,  BinningType.QTILE, iNumberOfBins );
        // Quantile bins use no tail trimming, so the tail percent is reset to 0 on every binned
        // attribute.
        m_dataSourcemodel.setTailPercent( index, 0.0 );
        m_backupData.put(new Integer(index), backupData);
      }
    }

    // Now we have all bins marked for Qtile binning, calculate the bounds.
    // If the number of bins is 0 as a result of calculating the bounds then the bounds could
    // not be calculated and a warning message should be displayed for this attribute.
    getQtileWidthBounds(binnedAttributes, iNumberOfBins);

    // Now check which attributes ended up with no bins or a different number of bins
    Vector zeroBinAttributes = new Vector();
    Hashtable changedNumberOfBins = new Hashtable();
    Enumeration list = binnedAttributes.keys();
    while(list.hasMoreElements())
    {
      String key = (String)list.nextElement();
      Integer idx = (Integer)binnedAttributes.get(key);

      int attributeIndex = idx.intValue();

      // After the bounds are computed, the size of the bin bounds is the real bin count. A null
      // bounds value counts as zero bins.
      int attributeNumberOfBins = m_dataSourcemodel.getBinBounds(attributeIndex)!=null?
        m_dataSourcemodel.getBinBounds(attributeIndex).size():0;

      // The bounds were not calculated so give a warning and remove the binning
      if(attributeNumberOfBins == 0)
      {
        zeroBinAttributes.add(idx);
        // Every binning setting is cleared so that an attribute with no bounds is left entirely
        // unbinned.
        m_dataSourcemodel.setViewDefinition(attributeIndex, null);
        m_dataSourcemodel.setBinTypeNONE(attributeIndex);
        m_dataSourcemodel.setNumberOfBins(attributeIndex, 0);
        m_dataSourcemodel.setBinBounds(attributeIndex, null);
      }
      // The number of bins differs from the requested one, so give a warning and
      // assign the calculated number of bins
      else if( attributeNumberOfBins != iNumberOfBins )
      {
        changedNumberOfBins.put(key, new Integer(attributeNumberOfBins));
        m_dataSourcemodel.setNumberOfBins(attributeIndex, attributeNumberOfBins);
        // The attribute is re-marked with the actual count, so the stored binning type agrees with
        // the bounds. For example, asking for 10 bins on a column with 4 distinct values may give
        // 4.
        m_dataSourcemodel.markAttributeBinned( attributeIndex,  BinningType.QTILE, attributeNumberOfBins );
      }
    }

    // Now display any warnings
    int size = changedNumberOfBins.size();
    if( size != 0 )
    {
      String message = null;
      // Up to five changed attributes are listed by name in the message. Longer lists fall back to
      // a fixed text.
      if( size <= 5 )
      {
        StringBuffer warningMessages = new StringBuffer();
        Enumeration enum2 = changedNumberOfBins.keys();
        while( enum2.hasMoreElements() )
        {
          String attributeName = (String) enum2.nextElement();
          warningMessages.append("\"" + attributeName + "\": " + changedNumberOfBins.get(attributeName).toString());
          warningMessages.append("\n");
        }

        // Unbinned attributes are only mentioned through the label variant, not listed, when some
        // bin counts also changed.
        if(zeroBinAttributes.isEmpty() )
          message = MessageFormat.format( ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_WARNING"),
                                          warningMessages.toString() );
        else
          message = MessageFormat.format(
            ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_WARNING_UNBINNED"),
                                                    warningMessages.toString() );
      }
      else // the list is too long to show via the MessageFormat classes
      {
        if( zeroBinAttributes.isEmpty() )
          message = ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_WARNING_DETAILS");
        else
          message = ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_WARNING_DETAILS_UNBINNED");
      }

      JOptionPane.showMessageDialog( null,
                                     message,
                                     ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
                                     JOptionPane.INFORMATION_MESSAGE );
    }
    else
    {
      // Deal with any unbinned attributes
      int zeroSize = zeroBinAttributes.size();
      if (zeroSize > 0)
      {
        String zeroMessage = null;
        if (zeroSize <= 5)
        {
          StringBuffer zeroWarningMessages = new StringBuffer();
          for (int i = 0; i < zeroBinAttributes.size(); i++)
          {
            Integer attIndex = ((Integer)zeroBinAttributes.elementAt(i));
            zeroWarningMessages.append("\"" + m_dataSourcemodel.getAttributeName(attIndex.intValue()) + "\"\n");
          }

          zeroMessage =
            MessageFormat.format( ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_UNBINNED_DETAILS"),
                                  zeroWarningMessages.toString() );
        }
        else // the list is too long to show via the MessageFormat classes
        {
          zeroMessage = ResourceUtilities.getUILabel("QTILE_BINNING_STRATEGY_DIALOG_UNBINNED_LIST");
        }

        JOptionPane.showMessageDialog( null,
                                       zeroMessage,
                                       ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
                                       JOptionPane.INFORMATION_MESSAGE );
      }
    }

    // Invalidated after every run, even when nothing changed, so dependent views refresh.
    m_settingsState.invalidate();
  }

  /**
   * Returns true if the attribute is currently marked for the same type of binning that this class implements.
   */
  protected boolean isSameTypeBinning( int iAttribute )
  {
    // Are we currently Qtile binned?
    return m_dataSourcemodel.isQtileBinning( iAttribute );
  }


  /**
   * Calculates the quantile bin bounds for the given attributes while showing a progress bar.
   * The attribute values are restored if the calculation fails or is cancelled.
   * @param attributeList attribute names mapped to their attribute indexes
   * @param iNumberOfBins requested number of bins
   */
  protected void getQtileWidthBounds( Hashtable attributeList, int iNumberOfBins)
  {
    // A failure is ignored here. Attributes left without bounds then show up as zero-bin
    // attributes in processUserInput.
    try
    {
      DiscretizeQtileArray dbqa = new DiscretizeQtileArray( m_dataSourcemodel, attributeList, iNumberOfBins );
      ProgressBar progress = new ProgressBar(BrowserFrame.getMainFrame(),
                                             ResourceUtilities.getUILabel( "BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE" ),
                                             dbqa,
                                             true);
      dbqa.setProgressBar(progress);
      // This call is expected to block until the calculation finishes or is cancelled, since the
      // outcome is checked right after it.
      progress.start(ResourceUtilities.getUILabel( "BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE" ),
                     ResourceUtilities.getUILabel( "BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC" ));
      if (dbqa.getException() != null)
      {
        // On an error or a cancel, the attributes in the list are restored, so they take no part
        // in the warnings about changed counts.
        restoreAttrubuteValues(attributeList);
        attributeList.clear();
      }
      else if (progress.hasUserCancelled())
      {
        restoreAttrubuteValues(attributeList);
        attributeList.clear();
      }
    }
    catch(Exception e)
    {
      // Ignored; attributes without calculated bounds are reported by the caller
    }
  }
}

/*
 * Extends the shared ROC chart panel so that the chart selection becomes a step's threshold
 * setting. It adds a description header and a footer showing the current value next to a Clear
 * button. It snapshots the step options at construction, seeds the chart from the stored
 * threshold, and listens to the owning dialog. On OK it writes the selection into the options and
 * validates them; on Cancel it restores the snapshot. The dialog places the header and footer
 * around this panel and reads the selection and cost table through the public accessors.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.steps.ROCThresholdSelectionStepOptions;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.viewer.testMetrics.ClassificationTestMetricsViewer;
import oracle.dmt.dm4j.browser.viewer.testMetrics.ROCPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;

/**
 * ROC panel used by ROCThresholdSelectionDialog 
 *
 */
public class ROCThresholdSelectionPanel extends ROCPanel
{
    /**
     * The live options edited by this panel; m_copyState is a copy taken before any edit, and
     * Cancel and restore fall back to it.
     */
    ROCThresholdSelectionStepOptions m_state;
    DM4JDialog m_parentDialog;
    ROCThresholdSelectionStepOptions m_copyState = null;
    GriddedPanel m_descriptionPanel;
    JPanel m_selectedThresoldPanel;
    /**
     * Replaced in jbInit; updateSelectedThresholdValue writes to it only when it is non-null.
     */
    JLabel m_selectedThresoldValue = new JLabel();
    
    private JButton m_clear;

    public ROCThresholdSelectionPanel(ClassificationTestMetricsViewer temp, DM4JDialog parentDialog, 
            ROCThresholdSelectionStepOptions state )
        throws Exception
    {
        super(temp);
        super.setThresholdSelectionPanel(this);
        
        try
        {
            m_parentDialog = parentDialog; 
            m_state = state;
            // The snapshot is taken before jbInit and loadState, so it reflects the options
            // exactly as passed in; loadState runs last because it updates the footer label built
            // by jbInit.
            m_copyState = new ROCThresholdSelectionStepOptions(m_state);
            jbInit();
            addOKHelpCancelListeners();
            loadState();
            
        }
        catch( Exception ex )
        {
            throw ex;
        }
    }

    /**
     * Builds a wrapped description of two rows and 60 columns that spans two grid columns and
     * stretches horizontally, and a footer whose label, value and Clear button sit in one flow row
     * on the east side.
     */
    private void jbInit() throws Exception
    {         
        int top = 5;
        int left = 10;
        int bottom = 0;
        int right = 10;
        
        int iPadX = 0;
        int iPadY = 0;
        
        int iMinimumRows = 24;
        int iPreferredRows = 10;
        int iPreferredColumns = 10;
        
        int iTextColumns = 60;
        
        int gridX = 0;
        int gridY = 0;
        
        MultiLineLabel m_descriptionLabel = new MultiLineLabel();
        m_descriptionLabel.setText(DM4JResourceUtilities.getUIString("ROC_THRESHOLD_SELECTION_DESCRIPTION"));
        m_descriptionLabel.setPreferredRows( 2 );
        m_descriptionLabel.setMinimumRows( 2 );
        m_descriptionLabel.setPreferredColumns( iTextColumns );
        m_descriptionLabel.setTextWrapper(WordWrapper.getTextWrapper());
        
        m_descriptionPanel = new GriddedPanel();
        m_descriptionPanel.add(m_descriptionLabel, new GridBagConstraints(gridX, gridY,
         2, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.BOTH, new Insets(top, left, bottom, right), iPadX, iPadY));
    
        gridY = 0;
        gridX = 0;
     
        m_selectedThresoldPanel = new JPanel(new BorderLayout());
        
        JLabel curSelectLbl = new JLabel(DM4JResourceUtilities.getUIString("ACTIVITY_CURRENT_SELECTED_ROC_THRESHOLD"));
        
        // String concatenation shows a null selection as the text null; the label changes once a
        // value is set or cleared.
        m_selectedThresoldValue = new JLabel(getSelectedThresholdValue() + "");

        m_clear = new JButton(DM4JResourceUtilities.getUIString("COMMON_CLEAR"));

        // Clearing goes through the overridden setter, so both the chart selection and the label
        // reset, and the label then reads None.
        m_clear.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setSelectedThresholdValue(null);
            }
        });
        
        JPanel p1 = new JPanel(new FlowLayout());
        JPanel p2 = new JPanel(new BorderLayout());
        
        Dimension minDim = new Dimension(60, 20);
        m_selectedThresoldValue.setMinimumSize(minDim);
        
        p1.add(curSelectLbl);
        p1.add(m_selectedThresoldValue);
        p1.add(m_clear);
       
        m_selectedThresoldPanel.add(p1, BorderLayout.EAST);
    }

    protected void loadState()
    {
        setROCThresholdSettings( );
    }
    
    /**
     * Applies the stored threshold only when one exists; a null stored value leaves the chart's
     * current selection as it is.
     */
    protected void setROCThresholdSettings( )
    {
        if( m_state.getThresholdValue() != null )
        {
            setSelectedThresholdValue(m_state.getThresholdValue());
        }
    }
    
    /**
     * A cleared selection is stored as null.
     */
    protected void processUserInput()
    { 
        m_state.setThresholdValue(this.getSelectedThresholdValue());
    }
    
   //
     // *****************************************************************************
     //                       AddListeners, Listener callbacks
     // *****************************************************************************
     // 
     
    protected void addOKHelpCancelListeners()
    {
        m_parentDialog.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
               m_parentDialog_actionPerformed(e);
           }
        });
    }
    
    /**
     * Commands are matched against the literals ok and cancel. On OK the options are updated
     * before validation, so errors refer to the new value. The event must be a DM4JEvent for the
     * results to be shown, and any exception on this path is dropped.
     */
    protected void m_parentDialog_actionPerformed(ActionEvent e)
    {
        String action = e.getActionCommand();
        if("ok" == action )
        {
            Vector vErrorEvents = new Vector();
             
            try
            {
                processUserInput( );
                m_state.validate( vErrorEvents );
                
                DialogUtilities.displayValidations( vErrorEvents, (DM4JEvent)e, m_parentDialog );
                
            } 
            catch (Exception ex) {}
        }
        else if("cancel" == action)
        {
            // Puts back every setting from the construction-time snapshot, discarding changes made
            // since.
            m_state.restoreSettings( m_copyState );
        }
    }
    
    /**
     * Reinitializes the options for the snapshot's activity type, then reapplies the threshold,
     * which changes the chart only if the reinitialized options carry one.
     */
    protected void butRestore_actionPerformed(ActionEvent e)
    {  
        m_state.init(m_copyState.getActivityType());
        setROCThresholdSettings();
    }
    
    /**
     * The accessor overrides are public so that ROCThresholdSelectionDialog can read the
     * selection, the cost table and the class values.
     */
    @Override
    public Double getSelectedThresholdValue()
    {
        return super.getSelectedThresholdValue();
    }

    @Override
    public SortableTwoDModel getCostMatrixTableModel()
    {
        return super.getCostMatrixTableModel();
    }

    @Override
    public ArrayOneDModel getColModel()
    {
        return super.getColModel();
    }
    
    /**
     * Keeps the superclass selection and the footer label in step; each call updates both.
     */
    @Override
    public void setSelectedThresholdValue(Double value) 
    {
        super.setSelectedThresholdValue(value);
        updateSelectedThresholdValue(value);
    }
    
    /**
     * A null value shows None, and for example 0.35 shows 0.35. The null check covers calls made
     * before the label field is assigned, such as any made while the superclass constructor runs.
     */
    public void updateSelectedThresholdValue(Double value) 
    {
        if(m_selectedThresoldValue != null)
        {
            if( value == null )
            {
                m_selectedThresoldValue.setText("None");
            }
            else
            {
                m_selectedThresoldValue.setText(value.toString());
            }
        }
    }
    public JPanel getDescriptionPanel()
    {
        return m_descriptionPanel;
    }
    
    public JPanel getSelectedThresoldPanel()
    {
        return m_selectedThresoldPanel;
    }
}

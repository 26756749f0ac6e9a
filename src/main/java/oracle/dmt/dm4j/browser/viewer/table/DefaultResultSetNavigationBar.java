package oracle.dmt.dm4j.browser.viewer.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.IconManager;

/**
 * A Navigation Bar with a Fetch Size field and Fetch Next, Refresh and Export buttons.
 * 
 */
public class DefaultResultSetNavigationBar extends JPanel implements ResultSetNavigationBar, ResultSetNavigationListener
{
    private NumberTextField  m_tfSize = new NumberTextField();
    private JLabel m_lblSize = new JLabel();

    private JButton m_btnFetch = new JButton();
    private JButton m_btnRefresh = new JButton();
    private JButton m_btnExport = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));


    public DefaultResultSetNavigationBar()
    {
        m_tfSize.setDataType(Integer.TYPE);
        // The field starts at 100 rows and is limited to unsigned whole numbers.
        m_tfSize.setNumber(new Integer(ResultSetNavigationEvent.DEFAULT_FETCH_SIZE));
        m_tfSize.setSigned(false);
        m_tfSize.setColumns(5);
        m_tfSize.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));
        
        m_lblSize.setText(DM4JResourceUtilities.getUIString("TBLVIEW_DATA_FETCHSIZE"));
        m_lblSize.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("TBLVIEW_DATA_FETCHSIZE"));
        m_lblSize.setLabelFor(m_tfSize);

        m_btnFetch.setText(DM4JResourceUtilities.getUIString("TBLVIEW_DATA_FETCHNEXT"));
        m_btnFetch.setMnemonic(DM4JResourceUtilities.getUIMnemonic("TBLVIEW_DATA_FETCHNEXT"));
        m_btnFetch.setEnabled(true);

        m_btnRefresh.setText(DM4JResourceUtilities.getUIString("TBLVIEW_DATA_REFRESH"));
        m_btnRefresh.setMnemonic(DM4JResourceUtilities.getUIMnemonic("TBLVIEW_DATA_REFRESH"));
        m_btnRefresh.setEnabled(true);

        m_btnExport.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
        m_btnExport.setEnabled(true);

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Fetch controls on the left
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = 0;
        add(m_lblSize, gbc);
        add(m_tfSize, gbc);
        add(m_btnFetch, gbc);
        add(m_btnRefresh, gbc);

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JLabel expander = new JLabel();
        // This expander takes all the extra width, so the fetch controls stay at the left and the
        // export button stays at the right.
        add(expander, gbc);

        // Export button on the right
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = 0;
        // The export cell also has weight 1, so any extra width is split between it and the
        // expander, and the EAST anchor keeps the button against the right edge.
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.NONE;
        add(m_btnExport, gbc);
    }

    /**
     * Add the actionlistener to the fetch button.
     * 
     * @param l
     *            The new actionlistener.
     */
    public void addFetchActionListener(ActionListener l)
    {
        m_btnFetch.addActionListener(l);
    }

    
    /**
     * Remove the specified actionlistener.
     * 
     * @param l
     *            The actionlistener to remove.
     */
    public void removeFetchActionListener(ActionListener l)
    {
        m_btnFetch.removeActionListener(l);
    }   
    
    /**
     * Add the actionlistener to the refresh button.
     * 
     * @param l
     *            The new actionlistener.
     */
    public void addRefreshActionListener(ActionListener l)
    {
        m_btnRefresh.addActionListener(l);
    }

    /**
     * Remove the specified actionlistener.
     * 
     * @param l
     *            The actionlistener to remove.
     */
    public void removeRefreshActionListener(ActionListener l)
    {
        m_btnRefresh.removeActionListener(l);
    }

    /**
     * Add the actionlistener to the export button.
     * 
     * @param l
     *            The new actionlistener.
     */
    public void addExportActionListener(ActionListener l)
    {
        m_btnExport.addActionListener(l);
    }

    /**
     * Remove the specified actionlistener.
     * 
     * @param l
     *            The actionlistener to remove.
     */
    public void removeExportActionListener(ActionListener l)
    {
        m_btnExport.removeActionListener(l);
    }

    public void setFetchEnabled(boolean e)
    {
        m_btnFetch.setEnabled(e);
    }

    public void setRefreshEnabled(boolean e)
    {
        m_btnRefresh.setEnabled(e);
    }

    public void setExportEnabled(boolean e)
    {
        m_btnExport.setEnabled(e);
    }

    /**
     * Getter for the current fetch size.
     * 
     * @return The fetch size.
     */
    public int getFetchSize()
    {
        // If the field cannot produce a number, the fetch size falls back to 100.
        int n = 0;
        try
        {
            n = m_tfSize.getNumber().intValue();
        }
        catch (NumberFormatException nfe)
        {
            // fall back to the default fetch size
            n = ResultSetNavigationEvent.DEFAULT_FETCH_SIZE;
        }
        return n;
    }    

    public void fetchNextPerformed(ResultSetNavigationEvent e)
    {
        // When a fetch returns fewer rows than were asked for, the end of the data has been
        // reached and Fetch Next is turned off. For example, a fetch size of 100 with 37 rows
        // returned disables it.
        m_btnFetch.setEnabled(e.getNumberFetched() == e.getFetchSize());
    }

    public void refreshPerformed(ResultSetNavigationEvent e)
    {
        // A refresh starts again from the first rows, so fetching is allowed once more.
        m_btnFetch.setEnabled(true);
    }
}

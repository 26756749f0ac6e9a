/*
 * Lays out one row: a fetch-size label and number field, Fetch Next and Refresh buttons, a
 * stretching filler and an icon-only Export button at the right. Callers attach ActionListeners
 * that go straight onto the buttons and switch each button on or off; all three start disabled. As
 * a navigation listener it also sets Fetch Next from the result of each fetch and turns it back on
 * after a refresh. getFetchSize reads the field, falling back to 100.
 */
package oracle.dmt.dm4j.sqlworksheet;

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
 * Default implementation of the {@link ResultSetNavigationBar}.
 */
public class DefaultResultSetNavigationBar extends JPanel
  implements ResultSetNavigationBar, ResultSetNavigationListener
{
  private NumberTextField _tfSize = new NumberTextField();
  private JLabel _lblSize = new JLabel("");
  private JButton _btnFetch = new JButton();
  private JButton _btnRefresh = new JButton();
  private JButton _btnExport = new JButton(IconManager.createIcon("oracle/dmt/dm4j/browser/resource/images/save.gif"));

  public DefaultResultSetNavigationBar()
  {
    super();

    // configure _tfSize
    _tfSize.setDataType(Integer.TYPE);
    // Default of 100 rows, the same value getFetchSize falls back to.
    _tfSize.setNumber(new Integer(100));
    _tfSize.setToolTipText(DM4JResourceUtilities.getUIString
    ("COMMON_TIP_POSITIVE_INTEGER"));                 

    _tfSize.setSigned(false);
    _tfSize.setColumns(5);

    // configure _lblSize
    String fetchSizeLabel = DM4JResourceUtilities.getUIString
                            ("COMMON_FETCH_SIZE");
    _lblSize.setText(fetchSizeLabel);
    _lblSize.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic
                                  ("TBLVIEW_DATA_FETCHSIZE"));
    // Pressing the label's mnemonic moves focus to the size field.
    _lblSize.setLabelFor(_tfSize);

    // configure _btnFetch
    String fetchNextLabel = DM4JResourceUtilities.getUIString
                            ("TBLVIEW_DATA_FETCHNEXT");
    _btnFetch.setText(fetchNextLabel);
    _btnFetch.setMnemonic(DM4JResourceUtilities.getUIMnemonic
                          ("TBLVIEW_DATA_FETCHNEXT"));
    _btnFetch.setToolTipText
    (DM4JResourceUtilities.getUIString("TBLVIEW_DATA_FETCHNEXT_TIP"));
    // Fetch stays off until setFetchEnabled or refreshPerformed turns it on.
    _btnFetch.setEnabled(false);

    // configure _btnRefresh
    String refreshLabel = DM4JResourceUtilities.getUIString
                          ("TBLVIEW_DATA_REFRESH");
    _btnRefresh.setText(refreshLabel);
    _btnRefresh.setMnemonic(DM4JResourceUtilities.getUIMnemonic
                            ("TBLVIEW_DATA_REFRESH"));
    _btnRefresh.setToolTipText
    (DM4JResourceUtilities.getUIString("TBLVIEW_DATA_REFRESH_TIP"));
    _btnRefresh.setEnabled(false);

    // configure _btnExport
    _btnExport.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_EXPORT"));
    _btnExport.setEnabled(false);

    // layout
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    c.anchor = GridBagConstraints.WEST;
    // RELATIVE places each component in the next column of row 0, in the order added.
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = 0;

    add(_lblSize, c);
    add(_tfSize, c);
    add(_btnFetch, c);
    add(_btnRefresh, c);

    // The filler takes spare width and stretches, pushing Export toward the right.
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(new JLabel(""), c);

    // Export also has weightx 1, so spare width is split between the filler's cell and Export's;
    // EAST with no fill keeps the button at its cell's right edge.
    c.anchor = GridBagConstraints.EAST;
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = 0;
    c.weightx = 1;
    c.fill = GridBagConstraints.NONE;
    add(_btnExport, c);
  }

  /**
   * Listeners are registered directly on the buttons, so they run on button clicks with no
   * dispatch of their own.
   */
  public void addFetchActionListener(ActionListener listener)
  {
    _btnFetch.addActionListener(listener);
  }

  public void removeFetchActionListener(ActionListener listener)
  {
    _btnFetch.removeActionListener(listener);
  }

  public void addRefreshActionListener(ActionListener listener)
  {
    _btnRefresh.addActionListener(listener);
  }

  public void removeRefreshActionListener(ActionListener listener)
  {
    _btnRefresh.removeActionListener(listener);
  }

  public void addExportActionListener(ActionListener listener)
  {
    _btnExport.addActionListener(listener);
  }

  public void removeExportActionListener(ActionListener listener)
  {
    _btnExport.removeActionListener(listener);
  }

  public void setFetchEnabled(boolean enabled)
  {
    _btnFetch.setEnabled(enabled);
  }

  public void setRefreshEnabled(boolean enabled)
  {
    _btnRefresh.setEnabled(enabled);
  }

  public void setExportEnabled(boolean enabled)
  {
    _btnExport.setEnabled(enabled);
  }

  public int getFetchSize()
  {
    int size = 0;
    try
    {
      size = _tfSize.getNumber().intValue();
    }
    catch (NumberFormatException nfe)
    {
      // fall back to the default fetch size
      size = 100;
    }
    return size;
  }

  public void fetchNextPerformed(ResultSetNavigationEvent event)
  {
    // if the # of records fetched equals the fetch size,
    // then we probably have more records.  If not, then
    // disable the Fetch button.
    _btnFetch.setEnabled(event.getNumberFetched() == event.getFetchSize());
  }

  public void refreshPerformed(ResultSetNavigationEvent event)
  {
    // the data has been refreshed, so reenable the Fetch button
    _btnFetch.setEnabled(true);
  }

}

/*
 * Wizard step panel for picking a connection for code generation and showing its user, driver and
 * URL. jbInit fills a combo model with the state's connection names, then selects the stored
 * context name or else the first entry. It fills the detail labels and lays out the prompt above a
 * sub-panel holding the combo and a details grid. Each combo action calls updateConnDetails, which
 * asks the state for the details of the selected alias. validate delegates to the state, and
 * processUserInput writes the selected name back to it.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenConnectionState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class CodeGenConnectionPanel extends DM4JStep
{

    private BorderLayout m_mainLayout = new BorderLayout();

    private MultiLineLabel m_connectionPrompt = new MultiLineLabel();

    private JPanel m_subPanel = new JPanel();
    private GridBagLayout m_subLayout = new GridBagLayout();

    /**
     * Backs the combo; selection changes go through this model.
     */
    private DefaultComboBoxModel m_connectionsModel = new DefaultComboBoxModel();


    /**
     * The instance created here is replaced in jbInit by a combo bound to m_connectionsModel.
     */
    protected JComboBox m_connectionsCombo = new JComboBox();


    private JLabel m_connectionLabel = new JLabel();


    private JPanel m_detailsPanel = new JPanel();
    private GridBagLayout m_detailsLayout = new GridBagLayout();

    private JLabel m_usernameLabel = new JLabel();
    /**
     * Read-only value labels, refreshed by updateConnDetails for the selected connection.
     */
    private JLabel m_usernameField = new JLabel();

    private JLabel m_driverLabel = new JLabel();
    private JLabel m_driverField = new JLabel();

    private JLabel m_urlLabel = new JLabel();
    private JLabel m_urlField = new JLabel();

    public CodeGenConnectionPanel(CodeGenConnectionState in_state)
        throws Exception
    {
        super(in_state);

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // A failure is only printed, so the constructor returns with whatever part of the
            // layout was built.
            e.printStackTrace();
        }
    }

    private void jbInit()
    throws Exception
    {

        /*set prompt for first line*/
        m_connectionPrompt.setText(ResourceUtilities.getUILabel("CG_CHOOSE_CONNECTION"));
        // The 19-pixel bottom gap separates the prompt from the controls.
        m_connectionPrompt.setBorder(BorderFactory.createEmptyBorder(0, 0, 19, 0));

        //fill the combo model with the available connection names
        Vector contents = ((CodeGenConnectionState)m_state).getConnectionNames();
        // A null or empty list leaves the model empty, so nothing is selected and the detail
        // lookups get a null alias.
        if( contents != null && contents.size() != 0)
        {
            for( int i = 0; i < contents.size(); i ++)
            {
                m_connectionsModel.addElement(contents.elementAt(i));
            }
        }

        m_usernameLabel.setText(ResourceUtilities.getUILabel("CG_CONNECTION_DETAILS_USER"));
        m_driverLabel.setText(ResourceUtilities.getUILabel("CG_CONNECTION_DETAILS_DRIVER"));
        m_urlLabel.setText(ResourceUtilities.getUILabel("CG_CONNECTION_DETAILS_URL"));

        // Created only after the model is filled, so the combo shows every connection name.
        m_connectionsCombo = new JComboBox(m_connectionsModel);

        // Registered before the initial selection is made, so a selection change from the next
        // step also refreshes the details.
        m_connectionsCombo.addActionListener( new ActionListener(){

            public void actionPerformed( ActionEvent e){
                updateConnDetails();
            }
        });
        
        // Select the context connection name, if necessary.
        String storedConnName = ((CodeGenConnectionState)m_state).getContextConnName();
        if (storedConnName != null)
        {
            // DefaultComboBoxModel accepts an item that is not in its list, so a stored name
            // missing from the names is still shown as selected.
            m_connectionsModel.setSelectedItem(storedConnName);
            
        }
        else if (m_connectionsModel.getSize() > 0)  // if no stored value for the context.
        {
            m_connectionsCombo.setSelectedIndex(0);
            
        }
        
        // Explicit refresh so the details match the selection even when the selection did not
        // change and no action event fired.
        updateConnDetails();

        m_connectionLabel.setText(ResourceUtilities.getUILabel("CG_CONNECTION_NAME"));
        // Ties the label to the combo for accessibility and mnemonic focus.
        m_connectionLabel.setLabelFor(m_connectionsCombo);

        m_detailsPanel.setBorder(BorderFactory.createEtchedBorder());

        m_detailsPanel.setLayout(m_detailsLayout);
        // Details grid has three rows (user, driver, URL). Labels sit in column 0 with weight 0,
        // and values in column 1 with weight 1, so only the values widen.
        m_detailsPanel.add(
                m_usernameLabel, new GridBagConstraints( 0,
                                 0,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5,5,5,5),
                                 0,
                                 0 ));

        m_detailsPanel.add(
                m_usernameField, new GridBagConstraints( 1,
                                 0,
                                 1,
                                 1,
                                 1.0,
                                 0.0,
                                 GridBagConstraints.EAST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5,5,5,5),
                                 0,
                                 0 ));

        m_detailsPanel.add(
                m_driverLabel, new GridBagConstraints( 0,
                                 1,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5,5,5,5),
                                 0,
                                 0 ));

        m_detailsPanel.add(
                m_driverField, new GridBagConstraints( 1,
                                 1,
                                 1,
                                 1,
                                 1.0,
                                 0.0,
                                 GridBagConstraints.EAST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5,5,5,5),
                                 0,
                                 0 ));

        m_detailsPanel.add(
                m_urlLabel, new GridBagConstraints( 0,
                                 2,
                                 1,
                                 1,
                                 0.0,
                                 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5,5,5,5),
                                 0,
                                 0 ));

        m_detailsPanel.add(
                m_urlField, new GridBagConstraints( 1,
                                 2,
                                 1,
                                 1,
                                 1.0,
                                 0.0,
                                 GridBagConstraints.EAST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5,5,5,5),
                                 0,
                                 0 ));

        /*create sub panel which contains connection name combo, details panel and label */
        m_subPanel.setLayout(m_subLayout);
        // Sub-panel row 0 holds the label at its natural size and the combo, which takes the extra
        // width.
        m_subPanel.add( m_connectionLabel,
                        new GridBagConstraints(0,
                                0,
                                1,
                                1,
                                0.0,
                                0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(5,5,5,5),
                                0,
                                0 ));
        m_subPanel.add( m_connectionsCombo,
                        new GridBagConstraints(1,
                                0,
                                1,
                                1,
                                1.0,
                                0.0,
                                GridBagConstraints.CENTER,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(5,5,5,5),
                                0,
                                0 ));

        // Details span both columns, with weighty 1 and NORTH anchoring, so extra height stays
        // below the grid instead of centring it.
        m_subPanel.add( m_detailsPanel,
                        new GridBagConstraints(0,
                                1,
                                2,
                                2,
                                1.0,
                                1.0,
                                GridBagConstraints.NORTH,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(5,5,5,5),
                                0,
                                0 ));


        /*add components to panel*/
        setLayout( m_mainLayout);
        // The prompt sits at the top and the sub-panel takes the rest of the panel.
        add(m_connectionPrompt, BorderLayout.NORTH);
        add( m_subPanel, BorderLayout.CENTER);


    }

    private void updateConnDetails()
    {

        // The selected alias may be null when the list is empty; it is passed to the state lookups
        // as is.
        String selectedConnAlias = (String)m_connectionsCombo.getSelectedItem();
        m_usernameField.setText(((CodeGenConnectionState)m_state).getUserName(selectedConnAlias));
        m_driverField.setText(((CodeGenConnectionState)m_state).getDriver(selectedConnAlias));
        m_urlField.setText(((CodeGenConnectionState)m_state).getURL(selectedConnAlias));

    }

   /**
    * Validate the state of this step
    *
    * @param   in_vec holds the validation errors
    * @exception Exception
    */


    public void validate( Vector in_vec)
                  throws Exception
    {
        // Validation is left entirely to the state; this panel adds no checks of its own.
        m_state.validate(in_vec);
    }


   /**
    * Process the user input by storing the selected connection name
    * in the state.
    */
    protected void processUserInput()
    {
        ((CodeGenConnectionState)m_state).setConnectionName((String)m_connectionsCombo.getSelectedItem());
    }
}

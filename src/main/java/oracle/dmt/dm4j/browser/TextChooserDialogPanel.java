/*
 * Panel with a wrapping description and two grouped radio buttons for choosing between the ODMr
 * and JDM text transformations. The constructor argument sets the initial choice. Each button's
 * action listener rewrites the stored flag, and getUseJDMTextTransformation reports it to the
 * caller.
 */
package oracle.dmt.dm4j.browser;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JResourceUtilities;

public class TextChooserDialogPanel extends GriddedPanel
{
    private MultiLineLabel mlblStepDescription = new MultiLineLabel(); //Description Label
    JLabel lblTextTransformationType = new JLabel(); //Label
    JRadioButton radioODMrTextType = new JRadioButton(); //For option ODMr
    JRadioButton radioJDMTextType = new JRadioButton(); //For option JDM
    /**
     * Current choice; it starts from the constructor argument and changes only when the user
     * activates a button.
     */
    private boolean m_useJDMTextTransformation = false;
    private JLabel lblFiller = new JLabel();


    public TextChooserDialogPanel(boolean useJDMTextTransformation) throws Exception
    {
        super();
        try {
            // Must be stored before jbInit, which reads it to decide which button starts selected.
            this.m_useJDMTextTransformation = useJDMTextTransformation;
            jbInit();
        } catch (Exception exc) {
            throw exc;
        }
    }


    private void jbInit() throws Exception
    {
        mlblStepDescription.setText(DM4JResourceUtilities.getUIString("TEXT_DESCRIPTION")); //$NON-NLS
        mlblStepDescription.setPreferredRows(3);
        mlblStepDescription.setMinimumRows(3);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // Replaces the components created in the field initializers with new, labelled instances;
        // the listeners and group below use these new ones.
        lblTextTransformationType = new JLabel(DM4JResourceUtilities.getUIString("TEXT_TYPE"));
        radioJDMTextType = new JRadioButton(DM4JResourceUtilities.getUIString("TEXT_JDM"));
        radioJDMTextType.setMnemonic(DM4JResourceUtilities.getUIMnemonic("TEXT_JDM"));
        radioJDMTextType.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_useJDMTextTransformation = true;
                }
            });

        radioODMrTextType = new JRadioButton(DM4JResourceUtilities.getUIString("TEXT_ODMR"));
        radioODMrTextType.setMnemonic(DM4JResourceUtilities.getUIMnemonic("TEXT_ODMR"));
        radioODMrTextType.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_useJDMTextTransformation = false;
                }
            });


        // The group lets only one of the two buttons be selected at a time.
        ButtonGroup group = new ButtonGroup();
        group.add(radioODMrTextType);
        group.add(radioJDMTextType);


        // Rows: description at 0, a blank spacer label at 1, ODMr at 2, JDM at 3, then a filler
        // from row 4.
        int r = 0;
        addFilledComponent(mlblStepDescription, TOPLABELITEMINSETS, r++, 0, 2, 1, GridBagConstraints.BOTH);
        addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, r++, 0, 2, 1, GridBagConstraints.BOTH);

        addFilledComponent(radioODMrTextType, MIDINDENTEDEDITLABELITEMINSETS, r++, 1);
        addFilledComponent(radioJDMTextType, MIDINDENTEDEDITLABELITEMINSETS, r++, 1);
        addFilledComponent(lblFiller, COL1_LABEL, r, 0, 2, 2, GridBagConstraints.BOTH);

        setPreferredSize(new JComponent[] { radioJDMTextType, radioODMrTextType }, 260, 20);

        // Done after the listeners are attached. setSelected does not fire an action event, so the
        // flag keeps the constructor's value until the user clicks.
        if (m_useJDMTextTransformation)
            radioJDMTextType.setSelected(true);
        else
            radioODMrTextType.setSelected(true);

    }


    public boolean getUseJDMTextTransformation()
    {
        return m_useJDMTextTransformation;
    }
}

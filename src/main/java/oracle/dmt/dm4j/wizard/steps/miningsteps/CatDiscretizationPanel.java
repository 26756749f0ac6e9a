/*
 * Shows one wrapped description above a filler that takes the spare space; the description text
 * comes from a resource key chosen by the caller. Its lifecycle and input methods all have empty
 * bodies, so the panel neither reads from nor writes to the CatDiscretizationState it keeps.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.CatDiscretizationState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

public class CatDiscretizationPanel extends DM4JStep {
    CatDiscretizationState m_state;
    public CatDiscretizationPanel(WizardState parentState, CatDiscretizationState state, String panelDescriptionResourceKey) throws Exception {
        super(parentState, state);
        try {
            m_state = state;
            // Must be assigned before jbInit, which looks this key up to set the description text.
            m_panelDescriptionResourceKey = panelDescriptionResourceKey;
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }

    //LAYOUT/DECLARATIONS
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription  = new MultiLineLabel();
    String m_panelDescriptionResourceKey;
    MultiLineLabel mlblFormatDescription  = new MultiLineLabel();
    JLabel lblFiller                    = new JLabel();

    //OTHER DECLARATIONS:
    boolean m_ignoreSchemaComboEvent    = false;
    boolean m_ignoreTableComboEvent     = false;

    /**
     * Two-column grid: the description spans both columns on row 0 with weightx 1, and the filler
     * on row 1, with both weights 1, absorbs the remaining height.
     */
    private void jbInit() throws Exception {
        int rowIndex;
        int totalColumns;
        int leftInsets;
        int rightInsets;
        int topInsets;
        int bottomInsets;
        int paddingX;
        int paddingY;
        int row, col;

        //SETUP LAYOUT:
        setLayout(gridBagLayout);

        //INITIALIZE CONSTANTS, VARIABLES:
        rowIndex     = 0;
        totalColumns = 2;
        topInsets    = 5;
        leftInsets   = 10;
        bottomInsets = 0;
        rightInsets  = 10;
        paddingX     = 0;
        paddingY     = 0;

        int optionIndent = 24;
        int courseIndent = 10;

        //
        col = 0;
        row = rowIndex;
        mlblStepDescription.setText(ResourceUtilities.getUILabel(m_panelDescriptionResourceKey));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        // A preferred size of 60 columns and 2 rows sets the label's default size, and the word
        // wrapper breaks longer text across lines.
        mlblStepDescription.setPreferredColumns(60);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        this.add(mlblStepDescription, new GridBagConstraints(col, row, totalColumns, 1  /*gridheight*/,1  /*weightx*/,0 /*weighty*/
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInsets, leftInsets, bottomInsets, rightInsets), paddingX, paddingY));
        rowIndex++;

        // col is still 0 here, so the filler starts at the left edge below the description.
        this.add(lblFiller, new GridBagConstraints(col  /*x*/, rowIndex  /*y*/, totalColumns  /*gridwidth*/
                ,1  /*gridheight*/, 1  /*weightx*/, 1  /*weighty*/, GridBagConstraints.WEST, GridBagConstraints.BOTH
                , new Insets(topInsets, leftInsets, bottomInsets, rightInsets), paddingX, paddingY));
    }


    /**
     * The panel has no input fields, so this and the lifecycle methods below have nothing to
     * focus, load, read or reset.
     */
    public void focusOnErrorField(Vector errorTargets) {}

    public void init()     {}
    public void reinit()   {}
    protected void loadDefaultValues() {}
    protected void processUserInput() {}
    public void clear() {}
}

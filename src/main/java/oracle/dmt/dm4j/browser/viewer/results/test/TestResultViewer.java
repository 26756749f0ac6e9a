/*
 * Declares labels for a test result's identity, timing and error measures, a model-name hyperlink
 * button and a confusion matrix table. The constructor does not read leafNode and places none of
 * these on the panel.
 */
package oracle.dmt.dm4j.browser.viewer.results.test;

import javax.swing.JLabel;

import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButton;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

/**
 * This class implements the viewer that displays the Test information
 * for a TestTask.
 *
 *
 */
public class TestResultViewer
     extends GriddedPanel
{
    JLabel m_name = new JLabel();
    JLabel m_type = new JLabel();
    HyperlinkButton m_modelNameBtn = new HyperlinkButton();
    JLabel m_schema = new JLabel();
    JLabel m_table = new JLabel();
    JLabel m_startDate = new JLabel();
    JLabel m_startTime = new JLabel();
    JLabel m_endDate = new JLabel();
    JLabel m_endTime = new JLabel();
    JLabel m_accuracy = new JLabel();
    JLabel m_rootMeanSquareError = new JLabel();
    /**
     * Stays null until it is assigned.
     */
    ConfusionMatrixTable m_cmTable = null;

    public TestResultViewer(LeafNodeData leafNode)
    {

    }
}

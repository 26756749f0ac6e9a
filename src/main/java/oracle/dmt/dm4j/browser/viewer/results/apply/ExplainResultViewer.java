/*
 * Shows a finished explain task as a two-tab panel: a results tab with a ranking plot of the
 * explain output table, or a notice when that table is not found, and a task tab listing the
 * task's name, start and end date and time, explained attribute, and input and output schema and
 * table. The constructor casts the leaf node's object to the explain result, builds the layout in
 * jbInit, then fills the labels in runTimePanelLoad. The two table names are hyperlinks, and a
 * click on either one opens a data viewer on a new thread. Any exception during construction is
 * printed, and the panel stays only partly built.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.HyperlinkButtonDataSource;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.OutputDataViewerFrame;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.jdm.jdmresult.OraMiningExplainResult;

public class ExplainResultViewer extends GriddedPanel
{
	JLabel m_name = new JLabel();
	JLabel m_explainAttributeName = new JLabel(); 

	JLabel m_inSchema = new JLabel();
	HyperlinkButtonDataSource m_inTable = new HyperlinkButtonDataSource();
  	JLabel m_outSchema = new JLabel();
  	HyperlinkButtonDataSource m_outTable = new HyperlinkButtonDataSource();

	JLabel m_startDate = new JLabel();
	JLabel m_startTime = new JLabel();
	JLabel m_endDate = new JLabel();
	JLabel m_endTime = new JLabel();

	/**
	 * Created only when the output table is not found; otherwise it stays null.
	 */
	JLabel m_aoNotFound = null;
	/**
	 * Set once in the constructor and read by jbInit, explainOutputExists and runTimePanelLoad, so
	 * it must be assigned before any of them runs.
	 */
	OraMiningExplainResult m_explain = null;


	public ExplainResultViewer(LeafNodeData leafNodeData)
	{
		super();

		try
		{
			// A node holding any other object type throws ClassCastException here, and the catch
			// below only prints it.
			m_explain = (OraMiningExplainResult)leafNodeData.getOdmObject();
			jbInit();

			// Runs after jbInit because it writes into labels that jbInit has already placed on
			// the grid.
			runTimePanelLoad(leafNodeData);
			setMinimumSize(BrowserFrame.m_prefRightPaneSize);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public String getHelpId()
	{
		return "dm4j_explain_html";
	}

	private void jbInit() throws Exception
	{
		JTabbedPane tabs                    = new JTabbedPane();
		GriddedPanel runTimePanel   = new GriddedPanel();
		GriddedPanel resultsPanel              = new GriddedPanel();

		tabs.addTab(DM4JResourceUtilities.getUIString("RESULT_EXPLAIN_OUTPUT_TAB"),
					null,
					resultsPanel,
					DM4JResourceUtilities.getUIString("RESULT_EXPLAIN_OUTPUT_TAB"));

		tabs.addTab(DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"),
					null,
					runTimePanel,
					DM4JResourceUtilities.getUIString("RESULT_TASK_TAB"));

		tabs.setComponentAt(0, resultsPanel);
		tabs.setComponentAt(1, runTimePanel);

		BrowserUtils.getBundleInstance();
		// midi is the row counter for the results tab and taski is the row counter for the task
		// tab. Each pair of calls puts the label in column 1 and the value in column 2 of the same
		// row, and the post-increment on the value moves to the next row. For example, name is on
		// row 1, start date on row 2 and end time on row 5.
		int midi = 1, taski = 1;

		//********* Basic Settings **********
		//----- name
		JLabel jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_NAME"));
		
		runTimePanel.addComponent(jlabl, TOPLABELITEMINSETS, taski, 1 );
		runTimePanel.addComponent(m_name, TOPVALUEITEMINSETS, taski++, 2 );

		//----- start date
		jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_START_DATE"));
		runTimePanel.addComponent(jlabl, MIDLABELITEMINSETS, taski, 1 );
		runTimePanel.addComponent(m_startDate, MIDVALUEITEMINSETS, taski++, 2 );

		//----- start time
		jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_START_TIME"));
		runTimePanel.addComponent(jlabl, MIDLABELITEMINSETS, taski, 1 );
		runTimePanel.addComponent(m_startTime, MIDVALUEITEMINSETS, taski++, 2 );

		//----- end date
		jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_END_DATE"));
		runTimePanel.addComponent(jlabl, MIDLABELITEMINSETS, taski, 1 );
		runTimePanel.addComponent(m_endDate, MIDVALUEITEMINSETS, taski++, 2 );

		//----- end time
		jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_END_TIME"));
		runTimePanel.addComponent(jlabl, MIDLABELITEMINSETS, taski, 1 );
		runTimePanel.addComponent(m_endTime, MIDVALUEITEMINSETS, taski++, 2 );

		//----- explain attribute
		JLabel explainLabel = new JLabel(DM4JResourceUtilities.getUIString("COMMON_EXPLAIN"));

		// setLabelFor below ties this label's mnemonic to the attribute value label.
		explainLabel.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic("COMMON_EXPLAIN"));
		// Unlike the other rows, this row anchors the label to the west and the value to the
		// south-west, and neither one fills its cell.
		runTimePanel.addComponent(explainLabel, TOPLABELITEMINSETS, taski, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		runTimePanel.addComponent(m_explainAttributeName, TOPVALUEITEMINSETS, taski++, 2,1,1,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE);
		explainLabel.setLabelFor(m_explainAttributeName);

		//********* Input Settings **********
		//----- table or view name
		jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_INPUT_DATA"));
		// A section header takes a row of its own with no value, so the increment is on the label
		// itself.
		runTimePanel.addComponent(jlabl, TOPLABELITEMINSETS, taski++, 1 );

		jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_SCHEMA"));
		runTimePanel.addComponent(jlabl, MIDINDENTEDLABELITEMINSETS, taski, 1 );
		runTimePanel.addComponent(m_inSchema, MIDVALUEITEMINSETS, taski++, 2 );

		jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW"));
		runTimePanel.addComponent(jlabl, MIDINDENTEDLABELITEMINSETS, taski, 1 );
		runTimePanel.addComponent(m_inTable, MIDVALUEITEMINSETS, taski++, 2 );

		//********* Output Settings **********

		jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_OUTPUT_DATA"));
		runTimePanel.addComponent(jlabl, TOPLABELITEMINSETS, taski++, 1 );

		jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_SCHEMA"));
		runTimePanel.addComponent(jlabl, MIDINDENTEDLABELITEMINSETS, taski, 1 );
		runTimePanel.addComponent(m_outSchema, MIDVALUEITEMINSETS, taski++, 2 );

		jlabl = new JLabel(DM4JResourceUtilities.getUIString("COMMON_TABLE_OR_VIEW"));
		runTimePanel.addComponent(jlabl, MIDINDENTEDLABELITEMINSETS, taski, 1 );
		runTimePanel.addComponent(m_outTable, MIDVALUEITEMINSETS, taski++, 2 );


		// glue the Run panel together - use up any extra space
		runTimePanel.addFilledComponent(new JLabel(" "), TOPLABELITEMINSETS, taski, 1, 4 , 2, 1);


		// Chooses what the results tab shows by checking the database for the output table in the
		// connected user's schema.
		if(!explainOutputExists())
		{
			m_aoNotFound = new JLabel(DM4JResourceUtilities.getUIString("EXPLAIN_RESULT_NO_OUTPUT_TABLE"));
			resultsPanel.addComponent(m_aoNotFound, TOPVALUEITEMINSETS, midi++, 2);
			resultsPanel.addFilledComponent(new JLabel(), TOPLABELITEMINSETS, midi, 1, 2, 2, 1);
		}
		else
		{
			// The plot panel is built from the same explain result that the task tab shows.
			ExplainRankingPanel plotPanel = new ExplainRankingPanel(m_explain);
			resultsPanel.addFilledComponent(plotPanel, MIDLABELITEMINSETS, midi, 1, 2, 2, 1);
		}

		// The tab pane fills the whole viewer, and tab 0, the results, is selected first.
		addFilledComponent(tabs, TOPLABELITEMINSETS, 0, 0, 5, 5, 1);
		tabs.setSelectedIndex(0);
	}

	/**
	 * Copies the explain result's fields into the task-tab labels and sets up the two hyperlinks
	 * with schema and table names stripped of double quotes, so that the later metadata lookup
	 * gets plain names.
	 */
	private void runTimePanelLoad(LeafNodeData leaf) throws Exception
	{
		String name  = m_explain.getTaskName();
		m_name.setText(name);

		Timestamp ts = m_explain.getStartingTimestamp();
		// Dates and times use the SHORT style of the default locale. A null timestamp makes format
		// throw, which skips the rest of this method.
		String date = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(ts);
		m_startDate.setText(date);

		String time = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(ts);
		m_startTime.setText(time);

		ts = m_explain.getCompletionTimestamp();
		date = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(ts);
		m_endDate.setText(date);

		time = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(ts);
		m_endTime.setText(time);

		name = m_explain.getExplainAttributeName();
		m_explainAttributeName.setText(name);

		String schema = m_explain.getSchemaName();
		m_inSchema.setText(schema);

		String tableName = m_explain.getInputTableName();
		m_inTable.setText(tableName);
		m_inTable.setActive(true);
		// Get information about the original data set
		m_inTable.setSchemaName(DM4JStringUtils.trimDoubleQuotes(schema));
		m_inTable.setTableName(DM4JStringUtils.trimDoubleQuotes(tableName));
		// Both hyperlinks share one handler, and the handler tells them apart through the event
		// source.
		m_inTable.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
		        selectOutputData_actionPerformed(e);
		    }
		});

		// The output table is shown under the connected user's schema, not the result's schema.
		// This is the same schema that explainOutputExists checks.
		schema = DM4JConnectionManager.getUser();
		m_outSchema.setText(schema);

		tableName = m_explain.getExplainOutputTableName();
		m_outTable.setText(tableName);
		m_outTable.setActive(true);
		m_outTable.setSchemaName(DM4JStringUtils.trimDoubleQuotes(schema));
		m_outTable.setTableName(DM4JStringUtils.trimDoubleQuotes(tableName));
		m_outTable.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
		        selectOutputData_actionPerformed(e);
		    }
		});
	}

	/**
	 * Returns false when the table is missing and also when the connection or the lookup throws.
	 * The connection is closed in every case.
	 */
	private boolean explainOutputExists()
	{
		Connection conn = null;
		boolean exists = false;

		try
		{
			conn = DM4JConnectionManager.getDbConnection();
			exists = DatabaseMetadata.datasourceExists(conn,
									 				   DM4JConnectionManager.getUser(),
									 				   m_explain.getExplainOutputTableName());
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				if(conn != null)
					conn.close();
			} catch(Exception e1)
			{
			}
		}

		return exists;
	}


	/**
	 * Does the table-or-view lookup and opens the viewer on a new thread, so the database call
	 * does not hold the event thread.
	 */
	private void selectOutputData_actionPerformed(ActionEvent e)
	{
	    try
	    {
	    	// Declared final so the Runnable below can capture the clicked link.
	    	final HyperlinkButtonDataSource hyperLink = (HyperlinkButtonDataSource)e.getSource();
	        //----- task to run hyperlink dialog

	        Runnable r =
	            new Runnable()
	            {
	                public void run()
	                {
	                	Connection conn = null;

	                    try
	                    {
	                    	conn = DM4JConnectionManager.getDbConnection();
	                        boolean isTable = DatabaseMetadata.isTable(conn,
															hyperLink.getSchemaName(),
												        	hyperLink.getTableName());
	                        // The link is marked as a view whenever the object is not a table, and
	                        // this must happen before the viewer frame is built from the link.
	                        hyperLink.setIsView(!isTable);
	                        OutputDataViewerFrame selectData =
	                            new OutputDataViewerFrame(hyperLink);
	                    }
	                    catch(Exception e1)
	                    {
	                        e1.printStackTrace();
	                    }
	                    finally
	                    {
	                        try
	                        {
	                            conn.close();
	                        } catch(Exception e1)
	                        {
	                            e1.printStackTrace();
	                        }
	                    }

	                }
	            };

	        Thread t = new Thread(r);
	        t.setPriority(Thread.NORM_PRIORITY);
	        t.start();

	    }
	    catch(Exception ex)
	    {
	        ex.printStackTrace();
	    }
	}
}

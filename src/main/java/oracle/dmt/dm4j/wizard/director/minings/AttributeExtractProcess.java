/*
 * Reads the attributes and the case count of the table or complex data structure chosen in the
 * data step, each on its own worker thread. run starts both threads, waits for the attribute
 * reader and then for the case counter, and rethrows the first exception either one stored. On
 * success it stores the attribute source and the case count in the data state. Every path through
 * run marks the progress bar done, and failures are recorded with setException for the caller of
 * this long-running process.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.datasources.CDSLDSDataSource;
import oracle.dmt.dm4j.datasources.CaseCountDataSource2;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;

public class AttributeExtractProcess extends LongRunningProcess implements Cancelable
{

    private static String        COMMAND_MONITOR = "AttributeExtractPanelMonitor";

    /**
     * Set only by cancel and read only by isCancelled.
     */
    private boolean              m_canceled      = false;
    boolean                      m_dialogCanceled    = false;
    boolean                      m_allowTextDataTypes = false;
    boolean                      m_gatherAttributeStatistics = false;
    /**
     * Defaults to true, and the three-argument constructor turns it off. It decides whether a
     * plain table attribute source is marked as a build step.
     */
    boolean                      m_allowDataUsageAdjustments = true;
    WizardStepState              m_stepState;
    /**
     * Runs the attribute source; the second thread runs the case count source.
     */
    Thread                       m_workerThread;
    Thread                       m_workerThread2;

    private String    CREATE_LDS = "CreateLDS";
    private String    CREATE_CASE_COUNT = "CreateCaseCount";
    private LDSDataSource          m_ldsDataSource;
    private CaseCountDataSource2   m_caseCountDataSource;

    /**
     * Keeps the defaults: no text data types, no statistics, and data usage adjustments allowed.
     */
    public AttributeExtractProcess(DataState stepState)
        throws Exception
    {
        m_stepState  = stepState;
    }


    /**
     * Also disables data usage adjustments, which marks a plain table attribute source as a build
     * step.
     */
    public AttributeExtractProcess(DataState stepState,
                                   boolean allowTextDataTypes,
                                   boolean gatherAttributeStatistics)
        throws Exception
    {
        m_stepState  = stepState;
        m_allowTextDataTypes = allowTextDataTypes;
        m_gatherAttributeStatistics = gatherAttributeStatistics;
        m_allowDataUsageAdjustments = false;
    }

    public AttributeExtractProcess(DataState stepState,
                                   boolean allowDataUsageAdjustments,
                                   boolean allowTextDataTypes,
                                   boolean gatherAttributeStatistics)
        throws Exception
    {
        m_allowDataUsageAdjustments = allowDataUsageAdjustments;
        m_stepState  = stepState;
        m_allowTextDataTypes = allowTextDataTypes;
        m_gatherAttributeStatistics = gatherAttributeStatistics;
    }

    /**
     * If thread creation fails, run records the error, marks progress done and returns without
     * waiting on any thread.
     */
    public void run()
    {
        try
        {
            createWorkerThreads();
        }
        catch (Exception ex)
        {
            setException(ex);
            getProgressBar().setDoneStatus();
            ex.printStackTrace();
            return;
        }

        try
        {
            // The attribute thread is joined first, so its error is thrown before the count thread
            // is even waited on.
            m_workerThread.join();
            // Exceptions stored by each data source are rethrown here so the handlers below record
            // them.
            if (m_ldsDataSource.getException() != null)
            {
                throw m_ldsDataSource.getException();
            }
            m_workerThread2.join();
            if (m_caseCountDataSource.getException() != null)
            {
                throw m_caseCountDataSource.getException();
            }


            // Results reach the data state only after both threads finished without stored errors.
            if (m_ldsDataSource != null)
            {
                ((DataState) m_stepState).setLDSDataSource(m_ldsDataSource);
            }

            if (m_caseCountDataSource != null)
            {
                ((DataState) m_stepState).setCaseCount(m_caseCountDataSource.getCaseCount());
            }
            
            getProgressBar().setDoneStatus();

        }
        catch (InterruptedException ie)
        {
            setException(ie);
            getProgressBar().setDoneStatus();
            m_workerThread.interrupt();
        }
        catch (Exception e)
        {
            setException(e);
            getProgressBar().setDoneStatus();
            m_workerThread.interrupt();
        }
    }

    /**
     * Picks the attribute source from the input: a plain table source when the data step has no
     * complex data structure, otherwise a source over that structure.
     */
    private void createWorkerThreads() throws Exception
    {
        ComplexDataStructure complexDataStructure = ((DataState)
                    m_stepState).getInputCDS();
        if (complexDataStructure == null)
        {
            m_ldsDataSource =
                          new LDSDataSource(DM4JConnectionManager.getDbConnection(), null,
                          ((DataState)m_stepState).getSelectedSchemaName(),
                          ((DataState)m_stepState).getSelectedTableName(), false,
                          m_allowDataUsageAdjustments,
                          m_allowTextDataTypes, m_gatherAttributeStatistics);
            // The build step flag is the inverse of the adjustments flag, so allowing adjustments
            // gives false.
            m_ldsDataSource.setBuildStep(!m_allowDataUsageAdjustments);
        }
        else
        {

            m_ldsDataSource = new CDSLDSDataSource(DM4JConnectionManager.getDbConnection(),
                null,
                null, complexDataStructure,
                ((DataState) m_stepState).getSelectedSchemaName(),
                ((DataState) m_stepState).getSelectedTableName(),
                m_allowTextDataTypes, m_gatherAttributeStatistics);

            // Sources over a complex data structure are always marked as build steps.
            m_ldsDataSource.setBuildStep(true);

        }

        m_workerThread = new Thread(m_ldsDataSource, CREATE_LDS);
        // Non-daemon threads keep the JVM from exiting while the work is still running.
        m_workerThread.setDaemon(false);
        m_workerThread.start();

        // The case counter uses the JDM connection from the manager, while the attribute source
        // uses the database connection; both get the same input structure, which may be null.
        Connection connection = 
            DM4JConnectionManager.getConnection();
        m_caseCountDataSource = new CaseCountDataSource2(
            connection, ((DataState)m_stepState).getSelectedSchemaName(), 
            ((DataState)m_stepState).getSelectedTableName(),
            ((DataState)m_stepState).getInputCDS());
        m_workerThread2 = new Thread(m_caseCountDataSource, CREATE_CASE_COUNT);

        m_workerThread2.setDaemon(false);
        m_workerThread2.start();
        

    }

    public boolean isCancelled()
    {
        return m_canceled;
    }

    /**
     * Only records the request; isCancelled reports it.
     */
    public void cancel()
    {
        m_canceled = true;
    }
}

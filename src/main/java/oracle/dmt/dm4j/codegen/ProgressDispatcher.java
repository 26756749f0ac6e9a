package oracle.dmt.dm4j.codegen;

/**
 * 
 * Interface to report progress of generating code
 *
 */
public interface ProgressDispatcher
{
    /**
     * Notify when starting to process one activity of the workflow
     * @param activityIdx
     * @param activityName
     */
    public void beginProcessActivity(int activityIdx, String activityName) ;
    
    /**
     * Notify when application is finished to process one activity of the workflow
     * @param activityIdx
     * @param activityName
     */
    public void finishedProcessActivity(int activityIdx, String activityName);
    
    
    /**
     * Notify when an error occurs during processing one activity of the workflow
     * @param activityIdx
     * @param activityName
     */
    public void errorProcessActivity(int activityIdx, String activityName) ;
    
    /**
     * Check if user wants to cancel the code generation of workflow 
     */
    public boolean hasUserCanceled();
}

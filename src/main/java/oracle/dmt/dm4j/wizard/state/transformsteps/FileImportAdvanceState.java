/*
 * Holds the advanced options of a file-import transform step: log, bad and discard directories,
 * discard maximum, skip and load counts, maximum errors, a direct-path flag and rows to scan.
 * Construction sets the numeric and flag options to built-in defaults, then replaces each with the
 * value stored under its key in the shared UserPreferences instance when that key exists. Every
 * setter that changes an option first moves the owning WizardStepState from VALIDATED to DIRTY, so
 * a validated step must be checked again. The numeric and flag setters also write the new value
 * back to preferences, so it becomes the starting value for the next instance.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.io.File;
import java.util.Vector;

import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardStepState;

public class FileImportAdvanceState
{
    /**
     * Read and written only through setSave and getSave; nothing else in this class uses it.
     */
    boolean m_save = false;

    /**
     * The three directories have no default and are never read from preferences, so their getters
     * return null until a non-null File is set.
     */
    private File    m_log_dir;
    private File    m_bad_dir;
    private File    m_discard_dir;
    private Integer m_discard_maximum;
    private Integer m_skip_count;
    private Integer m_load_count;
    private Integer m_max_error;
    private boolean m_use_direct_path;
    private Integer m_rows_to_scan;

    /**
     * Each setter calls getState on this object, so it must be non-null before any setter runs.
     */
    private WizardStepState m_wizardStepState;

    /**
     * Preference keys: loadDefaults reads each one and the matching setter writes it. No key
     * exists for the directories.
     */
    static final String g_rows_to_scan      = "TRANSFORMFILEIMPORTROWSSCAN";
    static final String g_use_direct_path   = "TRANSFORMFILEIMPORTDIRECTPATH";
    static final String g_max_error         = "TRANSFORMFILEIMPORTMAXERROR";
    static final String g_load_count        = "TRANSFORMFILEIMPORTLOADCOUNT";
    static final String g_skip_count        = "TRANSFORMFILEIMPORTSKIPCOUNT";
    static final String g_discard_maximum   = "TRANSFORMFILEIMPORTDISCMAX";

    public FileImportAdvanceState( WizardStepState wizardStepState ) throws Exception
    {
        m_wizardStepState = wizardStepState;
        loadDefaults();
    }

    public void validate( Vector errorMessages ) throws Exception
    {
    }

    public void setSave( boolean yes )
    {
        this.m_save = yes;
    }

    public boolean getSave()
    {
        return m_save;
    }

    protected void loadDefaults() throws Exception
    {
        // Built-in values, kept for any key that is absent or not reached because reading
        // preferences threw. For example, if only TRANSFORMFILEIMPORTMAXERROR is stored as 50, max
        // error becomes 50 while discard maximum stays 100.
        m_discard_maximum = new Integer( 100 );
        m_skip_count      = new Integer( 0 );
        m_load_count      = new Integer( 0 );
        m_max_error       = new Integer( 100 );
        m_use_direct_path = true;
        m_rows_to_scan    = new Integer( 1000 );

        // If a call throws partway through, the keys already read keep their stored values and the
        // rest keep the defaults. The exception is printed and not rethrown, so a preferences
        // failure does not make the constructor fail.
        try
        {
            UserPreferences prefs = UserPreferences.getInstance();
            if ( prefs.isKeyThere( g_use_direct_path ) )
                m_use_direct_path = prefs.getBooleanValue( g_use_direct_path );
            if ( prefs.isKeyThere( g_discard_maximum ) )
                m_discard_maximum = prefs.getIntegerValue( g_discard_maximum );
            if ( prefs.isKeyThere( g_skip_count ) )
                m_skip_count = prefs.getIntegerValue( g_skip_count );
            if ( prefs.isKeyThere( g_load_count ) )
                m_load_count = prefs.getIntegerValue( g_load_count );
            if ( prefs.isKeyThere( g_max_error ) )
                m_max_error = prefs.getIntegerValue( g_max_error );
            if ( prefs.isKeyThere( g_rows_to_scan ) )
                m_rows_to_scan = prefs.getIntegerValue( g_rows_to_scan );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    public File getLogDirectory()
    {
        return m_log_dir;
    }

    public void setLogDirectory( File logDirectory )
    {
        // A null argument is ignored: the old directory stays and the step state is left
        // unchanged.
        if ( logDirectory != null )
        {
            // Only VALIDATED is lowered to DIRTY; any other state is left alone. This happens even
            // when the new value equals the current one.
            if ( m_wizardStepState.getState() == StepStateType.VALIDATED )
            {
                m_wizardStepState.setState( StepStateType.DIRTY );
            }

            // Unlike the numeric options, the directory is kept only in memory.
            m_log_dir = logDirectory;
        }
    }

    public File getBadDirectory()
    {
        return m_bad_dir;
    }

    public void setBadDirectory( File badDirectory )
    {
        if ( badDirectory != null )
        {
            if ( m_wizardStepState.getState() == StepStateType.VALIDATED )
            {
                m_wizardStepState.setState( StepStateType.DIRTY );
            }

            m_bad_dir = badDirectory;
        }
    }

    public File getDiscardDirectory()
    {
        return m_discard_dir;
    }

    public void setDiscardDirectory( File discardDirectory )
    {
        if ( discardDirectory != null )
        {
            if ( m_wizardStepState.getState() == StepStateType.VALIDATED )
            {
                m_wizardStepState.setState( StepStateType.DIRTY );
            }

            m_discard_dir = discardDirectory;
        }
    }

    public Integer getDiscardMaximum()
    {
        return m_discard_maximum;
    }

    public void setDiscardMaximum( Integer discardMaximum )
    {
        if ( discardMaximum != null )
        {
            if ( m_wizardStepState.getState() == StepStateType.VALIDATED )
            {
                m_wizardStepState.setState( StepStateType.DIRTY );
            }

            // The field and the state change are applied before the preferences write. If that
            // write fails, the new value still holds for this instance and only the stored value
            // for later instances stays old.
            m_discard_maximum = discardMaximum;
            try
            {
                UserPreferences.getInstance().setIntegerValue( g_discard_maximum, m_discard_maximum );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    public Integer getSkipCount()
    {
        return m_skip_count;
    }

    public void setSkipCount( Integer skipCount )
    {
        // Null is ignored here too, leaving the count, the state and the stored preference as they
        // were.
        if ( skipCount != null )
        {
            if ( m_wizardStepState.getState() == StepStateType.VALIDATED )
            {
                m_wizardStepState.setState( StepStateType.DIRTY );
            }

            m_skip_count = skipCount;
            try
            {
                UserPreferences.getInstance().setIntegerValue( g_skip_count, m_skip_count );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    public Integer getLoadCount()
    {
        return m_load_count;
    }

    public void setLoadCount( Integer loadCount )
    {
        if ( loadCount != null )
        {
            if ( m_wizardStepState.getState() == StepStateType.VALIDATED )
            {
                m_wizardStepState.setState( StepStateType.DIRTY );
            }

            // The count is taken as given, with no range check, and is then stored under
            // TRANSFORMFILEIMPORTLOADCOUNT.
            m_load_count = loadCount;
            try
            {
                UserPreferences.getInstance().setIntegerValue( g_load_count, m_load_count );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    public Integer getMaxError()
    {
        return m_max_error;
    }

    public void setMaxError( Integer maxError )
    {
        if ( maxError != null )
        {
            if ( m_wizardStepState.getState() == StepStateType.VALIDATED )
            {
                m_wizardStepState.setState( StepStateType.DIRTY );
            }

            // Stored under TRANSFORMFILEIMPORTMAXERROR so the next loadDefaults starts from this
            // value instead of 100.
            m_max_error = maxError;
            try
            {
                UserPreferences.getInstance().setIntegerValue( g_max_error, m_max_error );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    public Integer getRowsToScan()
    {
        return m_rows_to_scan;
    }

    public void setRowsToScan( Integer rowsToScan )
    {
        if ( rowsToScan != null )
        {
            if ( m_wizardStepState.getState() == StepStateType.VALIDATED )
            {
                m_wizardStepState.setState( StepStateType.DIRTY );
            }

            // Replaces the default of 1000 and is saved for later instances under
            // TRANSFORMFILEIMPORTROWSSCAN.
            m_rows_to_scan = rowsToScan;
            try
            {
                UserPreferences.getInstance().setIntegerValue( g_rows_to_scan, m_rows_to_scan );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    public boolean getUseDirectPath()
    {
        return m_use_direct_path;
    }

    public void setUseDirectPath( boolean useDirectPath )
    {
        // A primitive boolean cannot be null, so unlike the other setters this one always marks a
        // validated step dirty and always writes the flag to preferences.
        if ( m_wizardStepState.getState() == StepStateType.VALIDATED )
        {
            m_wizardStepState.setState( StepStateType.DIRTY );
        }

        m_use_direct_path = useDirectPath;
        try
        {
            // Saved as a boolean, matching the getBooleanValue call in loadDefaults; the other
            // options are saved as integers.
            UserPreferences.getInstance().setBooleanValue( g_use_direct_path, m_use_direct_path );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

}

package oracle.dmt.dm4j.browser;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.bali.ewt.busyBar.BusyBar;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.viewer.table.ModelUtil;

/**
 * Displays the progress of a long running task.
 * Creates a dialog box with a progress bar in the specified parent frame or
 * dialog.  On completion, the dialog automatically disappears.  The dialog
 * shows either a busy bar or a simple percent completion bar. The dialog is
 * created and started by calling start(progress_text, step_text), which runs
 * the supplied Runnable in a separate thread.  The run must be terminated
 * using a call to setDoneStatus.  Use updateProgress to update the labels
 * and completion status.
 * <p>
 * In silent mode no dialog is displayed and the Runnable is simply run.
 */
public class ProgressBar implements ActionListener, Runnable 
{
    // the parent component.
    private Component _parent;

    // JLabel which contains the progress
    private JLabel _progressLabel=new JLabel();

    // text to display for progressLabel
    private String _progressText;

    // JLabel which contains the step
    private JLabel _stepLabel=new JLabel();

    // text to display for stepLabel
    private String _stepText;

    // progress bar
    private JProgressBar _progressBar;

    // busy bar
    private BusyBar _busyBar;

    // if true, use a busy bar to display progress else use progress bar
    private boolean _useBusyBar;

    // dialog which contains the progress bar
    private JEWTDialog _statusDialog;

    // dialog title
    private String _dialogTitle;

    // % completion status
    private int _completionStatus;

    // custom timers
    private Timer _labelTimer;

    /**
     * One-shot timer that hides and disposes the dialog on the event thread after setDoneStatus.
     */
    private Timer _completionTimer;

    // for monitoring user cancel and completion.
    private boolean _userCancelled, _done;

    // set once the dialog has been shown and closed
    private volatile boolean _dialogClosed;

    // to hold the runnable
    private Runnable _runnable;

    // to hold the current time in millis
    private long _current=0;

    // to hold the last time in millis
    private long _lastPause=0;

    private boolean _canCancel = true;

    private boolean _isSilent     = false;
    private boolean _enableUserCancel = true;

    // internal class
    // used to provide a default button
    private static class ProgressDialog extends JEWTDialog
    {
        private static int _getButtonMask(boolean canCancel)
        {
            // Mask value 2 requests the dialog's cancel button; 0 gives no buttons.
            return canCancel ? 2 : 0;
        }

        static ProgressDialog createDialog(Component parent,
                                           String    title,
                                           boolean   canCancel)
        {
            ProgressDialog dialog = null;
            Dialog         pDialog;
            Frame          pFrame;

            // A dialog ancestor is preferred over a frame so the progress dialog is owned by the
            // nearest window.
            if( ( pDialog = getAncestorDialog(parent) ) != null )
            {
                dialog = new ProgressDialog(pDialog, title, canCancel);
            }
            else if( ( pFrame = getAncestorFrame(parent) ) != null )
            {
                dialog = new ProgressDialog(pFrame, title, canCancel);
            }

            // Null when the parent has neither a Dialog nor a Frame ancestor; start then returns
            // without running the task.
            return dialog;
        }

        private ProgressDialog(Dialog dialog, String title, boolean canCancel)
        {
            super(dialog, title, _getButtonMask(canCancel));
            _init(canCancel);
        }

        private ProgressDialog(Frame frame, String title, boolean canCancel)
        {
            super(frame, title, _getButtonMask(canCancel));
            _init(canCancel);
        }

        private void _init(boolean canCancel)
        {
            setDefaultButton(_getButtonMask(canCancel));

            if( ! canCancel )
            {
                // prevent closing by user action
                setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            }
        }

        // called by JEWTDialog to handle natively closing
        // the dialog, which we prevented above; we'll
        // call this one whenever it's not prevented
        protected void dismissDialog(boolean cancelled)
        {
            // Closing is ignored while DO_NOTHING_ON_CLOSE is set, so a non-cancelable dialog
            // cannot be dismissed by the user.
            if( getDefaultCloseOperation() !=
                javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE )
            {
                super.dismissDialog(cancelled);
            }
        }
    }

    /**
     * Constructor.  Parent is the parent dialog or frame.
     * Title is displayed as the Dialog's Title.
     * Runnable is started within a separate thread.
     * <p> useBusyBar determines if busy bar or
     * progress bar is used to display progress.
     */
    public ProgressBar(Component parent,String title,
                       Runnable runnable,
                       boolean useBusyBar)
    {
        this(parent, title, runnable, useBusyBar, false);
    }

    /**
     * Constructor.  Parent is the parent dialog or frame.
     * Title is displayed as the Dialog's Title.
     * Runnable is started within a separate thread.
     * <p> useBusyBar determines if busy bar or
     * progress bar is used to display progress.
     * <p> setting isSilent to true prevents display of
     * progressbar.
     */
    public ProgressBar(Component parent,String title,
                       Runnable runnable,
                       boolean useBusyBar,
                       boolean isSilent)
    {

        _parent=parent;
        _dialogTitle=title;
        _runnable=runnable;
        _useBusyBar=useBusyBar;
        _isSilent = isSilent;
    }

    public void setCancelable(boolean b)
    {
        _canCancel = b;
    }

    public boolean isCancelable()
    {
        return _canCancel;
    }

    public void setEnableUserCancel(boolean b)
    {
        _enableUserCancel = b;
    }

    /**
     * Builds and launches a progress bar status dialog.
     * n.b.: MUST BE MANUALLY TERMINATED AT COMPLETION.
     * <p> progressText is the label placed over the progress bar
     * <p> stepText is the label placed under the progress bar
     */
    public void start(String progressText,String stepText)
    {

        // if silent, no UI.
        if (!_isSilent)
        {
            _progressText=progressText;
            _stepText=stepText;

            JPanel contents=new JPanel(new GridBagLayout());
            _progressLabel.setText(_progressText);
            // _progressBar is still null on the first call here because it is created further
            // down.
            _progressLabel.setLabelFor(_progressBar);
            _stepLabel.setText(_stepText);

            if(_useBusyBar)
            {
                _busyBar=new BusyBar();
            }
            else
            {
                _progressBar=new JProgressBar();
                _progressBar.setValue(0);
            }

            GridBagConstraints gbc=new GridBagConstraints(0,0,1,1,1.,0.,
                    GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                    new Insets(5,5,5,5),0,0);
            contents.add(_progressLabel,gbc);
            gbc.gridy=1;

            if (_useBusyBar)
            {
                contents.add(_busyBar,gbc);
                _busyBar.start();
            }
            else
            {
                contents.add(_progressBar,gbc);
            }

            gbc.gridy=2;
            contents.add(_stepLabel,gbc);
            gbc.gridy=3;
            contents.add(Box.createHorizontalStrut(300),gbc);
            // A 1 ms repeating timer moves label and value updates from the worker thread onto the
            // event thread.
            _labelTimer=new Timer(1,this);
            _labelTimer.setRepeats(true);
            _completionTimer=new Timer(1,this);
            _completionTimer.setRepeats(false);
            _userCancelled = false;
            _dialogClosed = false;

            try
            {
                _statusDialog =
                    ProgressDialog.createDialog(_parent,
                                                _dialogTitle,
                                                _canCancel);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (_statusDialog == null)
            {
                // No dialog could be built, so the runnable is never started in this case.
                return;
            }

            _statusDialog.setContent(contents);

        }	 //end - if !SILENT

        // initialize and start thread
        Thread thread = new Thread(this);
        thread.setPriority(Thread.NORM_PRIORITY);
        // The task must start before runDialog, which blocks until the dialog closes.
        thread.start();

        // only show the dialog if not silent
        if (!_isSilent)
        {
            // runDialog returns false when the dialog is cancelled; the runnable is then asked to
            // stop if it implements Cancelable.
            boolean ok = _statusDialog.runDialog();
            _dialogClosed = true;
            if( ok )
            {
                _userCancelled = false;
            }
            else
            {
                _userCancelled = true;

                // if this is cancelable, tell it to quit it
                if( _runnable instanceof Cancelable )
                {
                    ((Cancelable)_runnable).cancel();
                }
            }
        }
    }

    /**
     * ONLY FOR POSSIBLY NON-ATOMIC TRANSACTIONS
     * <p> To update the progress bar.
     * Provide a % completion status and optionally update the
     * progress and step labels.
     */
    public void updateProgress(int completionStatus,String progressText,String stepText)
    {
        if(_isSilent)
        {
            return;
        }

        if(_userCancelled)
        {
            return ;
        }

        // In busy bar mode there is no percent bar, so this overload changes nothing.
        if(_progressBar==null)
        {
            return ;
        }

        _completionStatus=completionStatus;

        // Empty or missing texts keep the previous label text.
        if(ModelUtil.hasLength(progressText))
        {
            _progressText=progressText;
        }

        if(ModelUtil.hasLength(stepText))
        {
            _stepText=stepText;
        }

        _labelTimer.start();

        return ;
    }

    /**
     * ONLY FOR ATOMIC TRANSACTIONS
     * <p> Optionally update the progress and step labels.
     */
    public void updateProgress(String progressText,String stepText)
    {
        if(_isSilent)
        {
            return;
        }

        if(_userCancelled)
        {
            return ;
        }

        if(ModelUtil.hasLength(progressText))
        {
            _progressText=progressText;
        }

        if(ModelUtil.hasLength(stepText))
        {
            _stepText=stepText;
        }

        _labelTimer.start();
    }

    public boolean hasUserCancelled()
    {
        if(!_enableUserCancel)
        {
            return false;
        }

        if (_userCancelled)
        {
            // Marks the task done on cancel so waiting threads are released and the dialog is
            // cleaned up.
            setDoneStatus();
        }

        return _userCancelled;
    }

    public void sleepForUIToRepaint()
    {
        if (_lastPause == 0)
        {
            _lastPause = System.currentTimeMillis();
            _current = _lastPause;
        }
        else
        {
            _current = System.currentTimeMillis();

            long diff = _current - _lastPause;

            // Sleeps 100 ms at most once per second of work, giving the event thread time to
            // repaint.
            if (diff > 1000)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException ie)
                {
                }

                _lastPause = _current;
            }
        }
    }

    public synchronized void waitUntilDone()
    {
        // Loops to guard against spurious wakeups and interrupts, which are ignored.
        while (!_done)
        {
            try
            {
                wait();
            }
            catch(InterruptedException ie)
            {
            }
        }

        notifyAll();
    }

    public synchronized void setDoneStatus()
    {
        // Set before notifyAll so woken waiters see the flag and leave their loop.
        _done = true;

        // notify all others that we're done
        notifyAll();

        // now do cleanup on AWT thread
        end();
    }

    /**
     * this method will always be called from the ewt thread
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        Object source=actionEvent.getSource();

        if(source==_labelTimer)
        {
            if(ModelUtil.hasLength(_progressText))
            {
                _progressLabel.setText(_progressText);
            }

            if(ModelUtil.hasLength(_stepText))
            {
                _stepLabel.setText(_stepText);
            }

            if(_progressBar!=null)
            {
                _progressBar.setValue(_completionStatus);
            }
        }
        else if(source==_completionTimer)
        {
            // A task that ends before start() has shown the dialog waits for it to show.
            if(!_statusDialog.isVisible() && !_dialogClosed)
            {
                _completionTimer.restart();
                return;
            }

            if(_useBusyBar)
            {
                _busyBar.stop();
            }

            // Hiding and disposing happen on the event thread through the completion timer.
            if(_statusDialog.isVisible())
            {
                _statusDialog.setVisible(false);
                _statusDialog.dispose();
            }

            if(_labelTimer!=null)
            {
                _labelTimer.stop();
                _labelTimer.removeActionListener(this);
                _labelTimer=null;
            }

            _completionTimer.stop();
            _completionTimer.removeActionListener(this);
            // Cleared so a later end() call does nothing.
            _completionTimer=null;
        }
    }

    /**
     * Runs the specified runnable in the thread created by start,
     * unless the user has already cancelled.
     */
    public void run()
    {
        // If the dialog was already cancelled before the thread ran, the task is skipped.
        if (_userCancelled)
        {
            return;
        }

        _runnable.run();
    }

    private void end()
    {
        if(_completionTimer!=null)
        {
            _completionTimer.start();
        }
    }


    public static Dialog getAncestorDialog(Component c)
    {
        // A Dialog or Frame passed directly is returned as is; null gives null.
        return (c != null)
               ? ((c instanceof Dialog)
                  ? (Dialog)c
                  : (Dialog)SwingUtilities.getAncestorOfClass(Dialog.class, c)
                 )
               : (Dialog)null;
    }

    public static Frame getAncestorFrame(Component c)
    {
        return (c != null)
               ? ((c instanceof Frame)
                  ? (Frame)c
                  : (Frame)SwingUtilities.getAncestorOfClass(Frame.class, c)
                 )
               : (Frame)null;
    }
}

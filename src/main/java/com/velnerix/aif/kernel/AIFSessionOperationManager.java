/*
 * Runs a session's operations, either queued on one background OperationRunner thread or directly
 * in the calling thread, and dispatches the component manager's pending events after each one. The
 * LinkedList queue is both the lock and the wait/notify monitor for currentOperation,
 * nAddedThisOperation and isIdle. The runner is created on the first queueOperation call and then
 * loops forever, taking the head of the list. When performOperation is called on the Swing event
 * thread, it hands event dispatch to a short-lived thread, and the next performOperation waits for
 * that thread to finish.
 */
package com.velnerix.aif.kernel;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.log.Timing;

import java.util.LinkedList;

import javax.swing.SwingUtilities;

class AIFSessionOperationManager
{
    private LinkedList queue = new LinkedList();
    /**
     * Counts the operations the current operation has inserted at the front of the queue. It is
     * reset to zero when the runner takes the next operation, so those inserts run in the order
     * they were made and ahead of older work.
     */
    private int nAddedThisOperation;
    private AbstractAIFOperation currentOperation = null;
    private OperationRunner operationRunner;
    private AbstractAIFSession session;
    /**
     * False from the moment the runner takes an operation until it finishes one and finds the
     * queue empty.
     */
    private boolean isIdle = true;
    private Registry reg = Registry.getRegistry(this);
    private static String TIMING_TAG = "operations";
    private static final String DEBUG_TAG = "operation,opmanager";
    
    /**
     * Guards waitingForPerformDispatch, which stays true while a dispatch thread started by
     * performOperation is running.
     */
    private Object performDispatchEventsLock = new Object();
    private boolean waitingForPerformDispatch = false;
    
    void abortOperations()
    {
        if (Debug.isOn(DEBUG_TAG))
            Debug.println("AIFSessionOperationManager: abortOperations");
        synchronized (queue)
        {
            queue.clear();
            nAddedThisOperation = 0;
            // A running operation is only flagged, and the runner reports the abort after runEx
            // returns. When nothing is running, the session is told at once.
            if (currentOperation != null)
            {
                currentOperation.setAbortRequested(true);
            }
            else
            {
                session.fireOperationAborted(currentOperation);
            }
        }
    }
    
    boolean isIdle()
    {
        return isIdle;
    }
    
    public boolean isOperationQueueEmpty()
    {
        return (queue==null || queue.size()<=0);
    }
    
    // make this method synchronized so dispatchEvents cannot be called
    // simultaneously
    private synchronized Throwable dispatchEvents
        (AbstractAIFOperation currentOperation)
    {
        // Failures are printed and returned instead of thrown, so the runner loop keeps going and
        // performOperation can choose to rethrow. A null result means dispatch succeeded.
        try
        {
            if (Debug.isOn(DEBUG_TAG))
            {
                Debug.println("AIFSessionOperationManager: dispatchEvents after: "
                    + currentOperation);
            }
            session.getComponentManager().getEventDispatcher()
                .dispatchEvents();
        }
        catch (Throwable thr)
        {
            System.err.println("Exception dispatching events:");
            thr.printStackTrace();       // print exception before translating
            return thr;
        }
        return null;        
    }
        
    void performOperation(final AbstractAIFOperation operation)
    	throws Exception
    {        
        // Blocks until the previous event-thread dispatch finishes, so that operation's events are
        // dispatched before this one runs. An interrupt only causes the flag to be checked again.
        synchronized(performDispatchEventsLock)
        {
            while (waitingForPerformDispatch)
            {
                try
                {
                    performDispatchEventsLock.wait();
                }
                catch (InterruptedException e)
                {
                    // wake up and check state again
                }
            }
        }

        if (Debug.isOn(DEBUG_TAG))
        {
            Debug.println("AIFSessionOperationManager: performOperation: "
                          + operation);
        }
        
        long theTiming = Timing.start(TIMING_TAG);
        
        try
        {
            operation.setSession(session);
            // If runEx throws, timing is still stopped, but no events are dispatched and the
            // exception reaches the caller.
            operation.runEx();
        }
        finally
        {
            Timing.stop(theTiming, TIMING_TAG,
                operation.getClass().getName());
        }
        
        if (SwingUtilities.isEventDispatchThread())
        {
            if (Debug.isOn(DEBUG_TAG))
            {
                Debug.println
                    ("AIFSessionOperationManager: performOperation: " +
                     "creating thread to dispatch events");
            }
            
            synchronized(performDispatchEventsLock)
            {
                // Set before the thread starts, so a following performOperation cannot run ahead
                // of this dispatch.
                waitingForPerformDispatch = true;
            }
            
            // dispatch the events off the Swing event thread
            Thread eventDispatchThread = new Thread()
            {
                public void run()
                {           
                    // A failure in this thread is only printed and never reaches the caller; the
                    // flag is cleared either way.
                    Throwable thr = dispatchEvents(operation);
                    if (thr instanceof Exception)
                    {
                        System.err.println
                            ("Exception dispatching events after performOperation");
                        thr.printStackTrace(); // print before translating
                    }
                    
                    synchronized(performDispatchEventsLock)
                    {
                        waitingForPerformDispatch = false;
                        performDispatchEventsLock.notifyAll();
                    }
                }
            };
            
            eventDispatchThread.start();
        }
        else
        {
            Throwable thr = dispatchEvents(operation);
            if (thr != null)
            {
                if (thr instanceof Exception)
                    throw (Exception) thr;
                else
                {
                    // Non-Exception throwables are wrapped so they fit the method's throws
                    // Exception clause.
                    Exception exc = new RuntimeException
                        ("Translated: " + thr);
                    throw exc;
                }
            }
        
        }
    }
    
    void queueOperation(AbstractAIFOperation operation, boolean atEnd)
    {
        synchronized (queue)
        {
            int ilq = queue.size();
            int op = ilq;
            // Inserts near the front only when the caller is the runner thread, an operation is
            // running, and atEnd is false; every other call appends. Example: with queue [A, B],
            // if current X queues C and then D this way, C goes to index 0 giving [C, A, B], then
            // D to index 1 giving [C, D, A, B].
            if (!atEnd && isInOperationThread() && currentOperation != null)
            {
                if (Debug.isOn(DEBUG_TAG)
                    && nAddedThisOperation != queue.size())
                {
                    Debug.println
                        ("AIFSessionOperationManager: Queuing an operation from an operation with others queued");
                    Debug.println("AIFSessionOperationManager: Current operation: "
                        + currentOperation);
                    Debug.println("AIFSessionOperationManager: Next operation: "
                        + queue.get(nAddedThisOperation));
                }
                op = nAddedThisOperation;
                nAddedThisOperation++;
            }
         
            // Because the runner is created here, isInOperationThread returns false for every
            // thread until the first operation is queued.
            if (operationRunner == null)
            {
                operationRunner = new OperationRunner();
                operationRunner.start();
            }
            if (Debug.isOn(DEBUG_TAG))
            {
                Debug.println
                    ("AIFSessionOperationManager: queueOperation: " 
                         + operation + " at: " + op);
            }
            operation.setSession(session);
            queue.add(op, operation);
            // The runner waits only while the queue is empty, so a notify is needed only on the
            // change from empty to one element.
            if (queue.size() == 1)
                queue.notify();
        }
    }      
    
    /**
     * Both methods only log under the debug tag; neither changes the queue or the running
     * operation.
     */
    void suspendOperation(AbstractAIFOperation operation)
    {
        if (Debug.isOn(DEBUG_TAG))
            Debug.println("AIFSessionOperationManager: suspendOperation");
    }
    
    void resumeOperation(AbstractAIFOperation operation)
    {
        if (Debug.isOn(DEBUG_TAG))
            Debug.println("AIFSessionOperationManager: resumeOperation");
    }

    void initialize(AbstractAIFSession session)
    {
        this.session = session;
    }
    
    AbstractAIFOperation getCurrentOperation()
    {
        AbstractAIFOperation retVal;
        // Read under the queue lock because the runner thread sets and clears it.
        synchronized(queue)
        {
            retVal = currentOperation;
        }
        return retVal;
    }
    
    boolean isInOperationThread()
    {
        return isOperationThread(Thread.currentThread());
    }
    
    boolean isOperationThread(Thread thread)
    {
        return thread == operationRunner;
    }
        
    class OperationRunner extends Thread
    {
        public OperationRunner()
        {
            super("OperationRunner");
        }
        
        public void run()
        {
            while (true)
            {
                synchronized(queue)
                {
                    while (queue.size() == 0)
                    {
                        try
                        {
                            if (Debug.isOn(DEBUG_TAG))
                                Debug.println("AIFSessionOperationManager: waiting");
                            // Interrupts are ignored, and the loop goes back to waiting until
                            // something is queued.
                            queue.wait();
                        }
                        catch (InterruptedException ie)
                        {
                            // ignore
                            if (Debug.isOn(DEBUG_TAG))
                                Debug.println("AIFSessionOperationManager: Interrupt");
                       }
                    }
                    currentOperation = (AbstractAIFOperation)queue.removeFirst();
                    nAddedThisOperation = 0;
                    isIdle = false;
                }
                
                long theTiming = Timing.start(TIMING_TAG);
                session.evaluateState();
                String msg = currentOperation.getStartMessage();
                // Falls back to the registry's defaultBusyStatus.MSG when the operation gives no
                // start message.
                if (msg == null)
                    msg = reg.getString("defaultBusyStatus.MSG");
                session.setStatus(msg);
                
                try
                {
                    if (Debug.isOn(DEBUG_TAG))
                        Debug.println("AIFSessionOperationManager: Running: " +
                            currentOperation);
                    currentOperation.runEx();                    
                }
                catch (Throwable thr)
                {
                    // Catching every throwable keeps the runner alive after a failed operation.
                    // The trace is printed for unhandled failures, and for handled ones too when
                    // debug is on.
                    if (!currentOperation.wasExceptionHandled() 
                        || Debug.isOn(DEBUG_TAG))
                    {
                        if (currentOperation.wasExceptionHandled())
                            System.err.println
                                ("Exception handled executing operation:");
                        else
                            System.err.println
                                ("Exception while executing operation:");
                        thr.printStackTrace();       // print before translating
                   }
                }
                
                Timing.stop(theTiming, TIMING_TAG,
                    currentOperation.getClass().getName());
                
                AbstractAIFOperation aborted = null;
                // The abort check and idle state are taken under the lock. The abort notice,
                // status reset and state evaluation run after the lock is released, so other
                // threads can queue work in the meantime.
                synchronized(queue)
                {
                    if (currentOperation.isAbortRequested())
                    {
                        aborted = currentOperation;
                    }
                    currentOperation = null;
                    if (queue.size() == 0)
                    {
                        isIdle = true;
                    }
                }          
                
                dispatchEvents(currentOperation);
                
                if (aborted != null)
                    session.fireOperationAborted(aborted);
                
                // The status is cleared only when the queue was empty as this operation finished.
                if (isIdle)
                    session.setStatus(null);
                
                session.evaluateState();
            }
        }
    }
}

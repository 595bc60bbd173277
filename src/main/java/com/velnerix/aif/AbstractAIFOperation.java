package com.velnerix.aif;

import com.velnerix.aif.kernel.AbstractAIFSession;

import java.util.Vector;

/**
 * An operation a session performs: subclasses put the work in executeOperation. The session
 * runs queued operations one at a time and shows the start message as its status while one
 * runs. Operation listeners hear the start and the end, and execution listeners also hear the
 * exception that ended an operation. An abort only raises the abortRequested flag, which the
 * operation itself reads.
 */
public abstract class AbstractAIFOperation implements Runnable
{
    /** Set when the user asked to abort; the operation checks it while it runs. */
    protected volatile boolean abortRequested = false;

    protected String startMessage;
    private AbstractAIFSession session;
    private Vector listeners = new Vector();
    private boolean exceptionHandled = false;
    private Object operationResult;

    public AbstractAIFOperation()
    {
    }

    public AbstractAIFOperation(String startMessage)
    {
        this.startMessage = startMessage;
    }

    public abstract void executeOperation() throws Exception;

    /**
     * Runs the operation: tells the listeners it starts, executes it, hands an exception to the
     * execution listeners (the exception then counts as handled) and rethrows it, and always
     * tells the listeners it ended.
     */
    public void runEx() throws Exception
    {
        exceptionHandled = false;
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++)
            ((InterfaceAIFOperationListener) ls[i]).startOperation(startMessage);
        try
        {
            executeOperation();
        }
        catch (Exception e)
        {
            for (int i = 0; i < ls.length; i++)
            {
                if (ls[i] instanceof InterfaceAIFOperationExecutionListener)
                {
                    ((InterfaceAIFOperationExecutionListener) ls[i]).exceptionThrown(e);
                    exceptionHandled = true;
                }
            }
            throw e;
        }
        finally
        {
            for (int i = 0; i < ls.length; i++)
                ((InterfaceAIFOperationListener) ls[i]).endOperation();
        }
    }

    /** Runs the operation; an exception no listener handled is printed. */
    public void run()
    {
        try
        {
            runEx();
        }
        catch (Exception e)
        {
            if (!exceptionHandled)
                e.printStackTrace();
        }
    }

    /**
     * Starts the operation without waiting for it: on its session's queue when it has one,
     * else on a thread of its own.
     */
    public void executeModeless()
    {
        if (session != null)
            session.queueOperation(this);
        else
            new Thread(this, getClass().getName()).start();
    }

    public boolean wasExceptionHandled()
    {
        return exceptionHandled;
    }

    public void addOperationListener(InterfaceAIFOperationListener l)
    {
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    public void removeOperationListener(InterfaceAIFOperationListener l)
    {
        listeners.removeElement(l);
    }

    public boolean isAbortRequested()
    {
        return abortRequested;
    }

    public void setAbortRequested(boolean abortRequested)
    {
        this.abortRequested = abortRequested;
    }

    public String getStartMessage()
    {
        return startMessage;
    }

    public void setStartMessage(String startMessage)
    {
        this.startMessage = startMessage;
    }

    public AbstractAIFSession getSession()
    {
        return session;
    }

    public void setSession(AbstractAIFSession session)
    {
        this.session = session;
    }

    /** The desktop shown now, the parent for the operation's messages. */
    public AIFDesktop getCurrentDesktop()
    {
        return session == null ? null : session.getCurrentDestkop();
    }

    /** Keeps the result for whoever waited for the operation. */
    protected void storeOperationResult(Object result)
    {
        operationResult = result;
    }

    public Object getOperationResult()
    {
        return operationResult;
    }
}

package com.velnerix.aif.kernel;

import com.velnerix.aif.AIFAuthenticator;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFDesktopManager;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.softabortbuttonbean.SoftAbortEvent;
import com.velnerix.util.softabortbuttonbean.SoftAbortListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The base of every session (AIFSession, IMANSession): its registry, its status and busy state
 * (property events "STATUS" and "STATE" to its property change listeners), the queue of
 * operations it runs one at a time, its component manager and component events, its login
 * state and login command, connection events and idle suspension.
 * <p>
 * The component manager is the class named by the session registry key COMPONENT_MANAGER,
 * else an AIFComponentManager. The login command is the class named by the key loginCommand,
 * the open command the one named by openCommand; both are built with the arguments given.
 */
public abstract class AbstractAIFSession implements SoftAbortListener
{
    public static final String STATUS = "STATUS";
    public static final String STATE = "STATE";

    /** Runs the operations; the event dispatcher reads it. */
    AIFSessionOperationManager operationManager = new AIFSessionOperationManager();
    /** SessionChangedListeners of subclasses that fire session changes. */
    protected Vector sessionChangeListeners = new Vector();

    private Registry registry;
    private AIFSessionManager sessionManager;
    private AIFComponentManager componentManager;
    private AIFSessionSuspensionTimer suspensionTimer;
    private Vector propChangeListeners = new Vector();
    private Vector connectionListeners = new Vector();
    private String status;
    private Boolean lastIdle;
    private boolean loggedIn = false;
    private boolean loggingOut = false;
    private boolean suspended = false;
    private String sessionID;
    private String userName;
    private int referenceCount = 0;
    private int cacheHit = 0;
    private int cacheMiss = 0;
    private int cacheGC = 0;

    protected AbstractAIFSession()
    {
        registry = Registry.getRegistry(this);
        operationManager.initialize(this);
        suspensionTimer = new AIFSessionSuspensionTimer(this);
    }

    /** Joins the session to its manager and builds its component manager. */
    protected void initialize(AIFSessionManager manager)
    {
        sessionManager = manager;
        manager.addSession(this);
        Object cm = null;
        if (registry.getString("COMPONENT_MANAGER", null) != null)
            cm = registry.newInstanceFor("COMPONENT_MANAGER");
        componentManager = cm instanceof AIFComponentManager ? (AIFComponentManager) cm : new AIFComponentManager();
        componentManager.initialize(this);
    }

    public Registry getRegistry()
    {
        return registry;
    }

    public AIFSessionManager getSessionManager()
    {
        return sessionManager;
    }

    public AIFComponentManager getComponentManager()
    {
        return componentManager;
    }

    public AIFAuthenticator getAuthenticator()
    {
        return sessionManager == null ? null : sessionManager.getAuthenticator();
    }

    public String getDescription()
    {
        return getClass().getName() + (sessionID == null ? "" : " " + sessionID)
            + (userName == null ? "" : " (" + userName + ")");
    }

    // ---------------------------------------------------------------- desktop

    /** The portal's current desktop, or null before one is shown. */
    public AIFDesktop getCurrentDestkop()
    {
        if (sessionManager == null || sessionManager.getKernel() == null)
            return null;
        AIFDesktopManager dm = sessionManager.getKernel().getPortal().getDesktopManager();
        return dm == null ? null : dm.getCurrentDesktop();
    }

    public AbstractAIFUIApplication getCurrentApplication()
    {
        AIFDesktop desktop = getCurrentDestkop();
        return desktop == null ? null : desktop.getCurrentApplication();
    }

    // ---------------------------------------------------------------- status

    public void setStatus(String newStatus)
    {
        String old = status;
        status = newStatus;
        firePropertyChange(STATUS, old, newStatus);
    }

    public String getStatus()
    {
        return status;
    }

    /** Clears the status: the desktop then shows its ready message. */
    public void setReadyStatus()
    {
        setStatus(null);
    }

    public boolean isIdle()
    {
        return operationManager.isIdle();
    }

    /** Fires STATE (true when idle) when the busy state has changed. */
    public void evaluateState()
    {
        Boolean idle = Boolean.valueOf(isIdle());
        Boolean old = lastIdle;
        if (idle.equals(old))
            return;
        lastIdle = idle;
        firePropertyChange(STATE, old, idle);
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener l)
    {
        if (!propChangeListeners.contains(l))
            propChangeListeners.addElement(l);
    }

    /** Adds l; when fire is true, l is told the current STATUS and STATE at once. */
    public void addPropertyChangeListener(PropertyChangeListener l, boolean fire)
    {
        addPropertyChangeListener(l);
        if (fire)
        {
            l.propertyChange(new PropertyChangeEvent(this, STATUS, status, status));
            Boolean idle = Boolean.valueOf(isIdle());
            l.propertyChange(new PropertyChangeEvent(this, STATE, idle, idle));
        }
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener l)
    {
        propChangeListeners.removeElement(l);
    }

    /** Listeners of the busy state: they receive the STATE events. */
    public void addStateChangeListener(PropertyChangeListener l)
    {
        addPropertyChangeListener(l);
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue)
    {
        Vector v;
        synchronized (this)
        {
            v = (Vector) propChangeListeners.clone();
        }
        PropertyChangeEvent e = new PropertyChangeEvent(this, name, oldValue, newValue);
        for (int i = 0; i < v.size(); i++)
            ((PropertyChangeListener) v.elementAt(i)).propertyChange(e);
    }

    // ---------------------------------------------------------------- operations

    /** Queues the operation behind the others. */
    public void queueOperation(AbstractAIFOperation operation)
    {
        operationManager.queueOperation(operation, true);
    }

    /**
     * Queues the operation to run next: from inside a running operation it goes ahead of the
     * operations waiting.
     */
    public void queueExcludedOperation(AbstractAIFOperation operation)
    {
        operationManager.queueOperation(operation, false);
    }

    /** Queues the operation once the Swing events pending now are handled. */
    public void queueOperationLater(final AbstractAIFOperation operation)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                queueOperation(operation);
            }
        });
    }

    /**
     * Queues the operation and waits until it has run. From the operation thread itself it runs
     * at once, since waiting there would never end. Its failure is printed, not thrown.
     */
    public void queueOperationAndWait(AbstractAIFOperation operation)
    {
        if (operationManager.isInOperationThread())
        {
            operation.setSession(this);
            operation.run();
            return;
        }
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        operation.addOperationListener(new com.velnerix.aif.InterfaceAIFOperationListener()
        {
            public void startOperation(String name)
            {
            }

            public void endOperation()
            {
                synchronized (lock)
                {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        queueOperation(operation);
        synchronized (lock)
        {
            while (!done[0])
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /** Runs the operation on the calling thread, then dispatches the component events. */
    public void performOperation(AbstractAIFOperation operation) throws Exception
    {
        operationManager.performOperation(operation);
    }

    public void suspendOperation(AbstractAIFOperation operation)
    {
        operationManager.suspendOperation(operation);
    }

    public void resumeOperation(AbstractAIFOperation operation)
    {
        operationManager.resumeOperation(operation);
    }

    public AbstractAIFOperation getCurrentOperation()
    {
        return operationManager.getCurrentOperation();
    }

    public boolean isOperationThread(Thread thread)
    {
        return operationManager.isOperationThread(thread);
    }

    public void abortOperations()
    {
        operationManager.abortOperations();
    }

    /** The soft abort button of the desktop aborts the operations of its session. */
    public void softAbortRequested(SoftAbortEvent e)
    {
        abortOperations();
    }

    /** Shows that an operation was aborted. */
    public void fireOperationAborted(AbstractAIFOperation operation)
    {
        if (Debug.isOn("operation"))
            Debug.println("AbstractAIFSession: operation aborted: " + operation);
        setStatus(registry.getString("operationAborted.MSG", "Operation aborted"));
    }

    // ---------------------------------------------------------------- components

    public void addAIFComponentEventListener(InterfaceAIFComponentEventListener l)
    {
        componentManager.getEventDispatcher().addAIFComponentEventListener(l);
    }

    public void removeAIFComponentEventListener(InterfaceAIFComponentEventListener l)
    {
        componentManager.getEventDispatcher().removeAIFComponentEventListener(l);
    }

    /** Holds back component events until resumeEvent. */
    public void suspendEvent()
    {
        componentManager.getEventDispatcher().suspended = true;
    }

    public void resumeEvent()
    {
        componentManager.getEventDispatcher().suspended = false;
        componentManager.getEventDispatcher().dispatchEvents();
    }

    /** The string by which stringToComponent finds the component again: its key. */
    public String componentToString(InterfaceAIFComponent component) throws Exception
    {
        return String.valueOf(component.getKey());
    }

    public String[] componentToString(InterfaceAIFComponent[] components) throws Exception
    {
        String[] strings = new String[components.length];
        for (int i = 0; i < strings.length; i++)
            strings[i] = componentToString(components[i]);
        return strings;
    }

    /** The cached component whose key is str, or null. */
    public InterfaceAIFComponent stringToComponent(String str) throws Exception
    {
        return componentManager.getCachedComponent(str);
    }

    public InterfaceAIFComponent[] stringToComponent(String[] str) throws Exception
    {
        InterfaceAIFComponent[] c = new InterfaceAIFComponent[str.length];
        for (int i = 0; i < c.length; i++)
            c[i] = stringToComponent(str[i]);
        return c;
    }

    /** A URL naming the component in this session: aif://sessionID/string form. */
    public String createComponentURL(InterfaceAIFComponent component) throws Exception
    {
        return "aif://" + (sessionID == null ? "localhost" : sessionID) + "/"
            + URLEncoder.encode(componentToString(component), "UTF-8");
    }

    /** Dropped from the string table of subclasses that keep one. */
    public void removeFromTagStringTable(InterfaceAIFComponent component)
    {
    }

    /** The components that can stand as proxies elsewhere: none in a plain session. */
    public InterfaceAIFComponent[] findProxiableObjects(InterfaceAIFComponent[] components)
    {
        return new InterfaceAIFComponent[0];
    }

    /** Sessions that search their server override this; a plain session finds nothing. */
    public InterfaceAIFComponent[] search(String queryType, String[] names, String[] values) throws Exception
    {
        return new InterfaceAIFComponent[0];
    }

    /** The session all components share, or null when they have none or several. */
    public static AbstractAIFSession getSession(InterfaceAIFComponent[] components)
    {
        AbstractAIFSession session = null;
        for (int i = 0; components != null && i < components.length; i++)
        {
            if (components[i] == null)
                continue;
            AbstractAIFSession componentSession = components[i].getSession();
            if (session == null)
                session = componentSession;
            else if (componentSession != session)
                return null;
        }
        return session;
    }

    public void componentCacheHitIncr()
    {
        cacheHit++;
    }

    public void componentCacheMissIncr()
    {
        cacheMiss++;
    }

    public void componentCacheGCIncr()
    {
        cacheGC++;
    }

    public int getComponentCacheHit()
    {
        return cacheHit;
    }

    public int getComponentCacheMiss()
    {
        return cacheMiss;
    }

    public int getComponentCacheGC()
    {
        return cacheGC;
    }

    // ---------------------------------------------------------------- login

    /** The login command from the registry key loginCommand, built for this session. */
    public AbstractAIFCommand getLoginCommand()
    {
        return getLoginCommand(new Object[] { this });
    }

    public AbstractAIFCommand getLoginCommand(Object[] args)
    {
        return (AbstractAIFCommand) registry.newInstanceFor("loginCommand", args);
    }

    /** The open command from the registry key openCommand, built with args. */
    public AbstractAIFCommand getOpenCommand(Object[] args)
    {
        return (AbstractAIFCommand) registry.newInstanceFor("openCommand", args);
    }

    /** Runs the login command modally; without one the session stays logged out. */
    public void login() throws Exception
    {
        if (isLoggedIn())
            return;
        AbstractAIFCommand command = getLoginCommand();
        if (command != null)
            command.executeModal();
    }

    /** Logs out; the connection listeners are not told, since the connection was not lost. */
    public void logout() throws Exception
    {
        loggingOut = true;
        try
        {
            setLogin(false);
        }
        finally
        {
            loggingOut = false;
        }
    }

    public boolean isLoggedIn()
    {
        return getLoginState();
    }

    public boolean getLoginState()
    {
        return loggedIn;
    }

    /**
     * Changes the login state. The connection listeners hear of a login, and of a logout that
     * logout() did not make (the connection was lost).
     */
    public void setLogin(boolean login)
    {
        boolean old = loggedIn;
        loggedIn = login;
        if (old == login || (!login && loggingOut))
            return;
        AIFConnectionEvent e = login ? (AIFConnectionEvent) new AIFConnectionOpenedEvent(this, sessionID)
                                     : new AIFConnectionClosedEvent(this, sessionID);
        Vector v = (Vector) connectionListeners.clone();
        for (int i = 0; i < v.size(); i++)
        {
            InterfaceAIFConnectionEventListener l = (InterfaceAIFConnectionEventListener) v.elementAt(i);
            if (login)
                l.connectionOpened(e);
            else
                l.connectionClosed(e);
        }
    }

    public void addAIFConnectionEventListener(InterfaceAIFConnectionEventListener l)
    {
        if (l != null && !connectionListeners.contains(l))
            connectionListeners.addElement(l);
    }

    public String getSessionID()
    {
        return sessionID;
    }

    public void setSessionID(String sessionID)
    {
        this.sessionID = sessionID;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public abstract int getActiveClients() throws Exception;

    public abstract boolean isNXManagerRunning() throws Exception;

    /** Throws when helper programs of the session still run; a plain session has none. */
    public void aeShellsRunning() throws Exception
    {
    }

    /** The guid this client is known by to other local applications; none in a plain session. */
    public String getAppGuid()
    {
        return null;
    }

    /** The format of dates the session shows. */
    public SimpleDateFormat askDefaultDateFormat()
    {
        return new SimpleDateFormat();
    }

    /** Sessions with refresh notification override this. */
    public boolean isRefreshNotifyEnabled(boolean intervalCheck)
    {
        return false;
    }

    /** Refresh notification listeners hear the session's property events. */
    public void addRefreshNotifyListener(PropertyChangeListener l)
    {
        addPropertyChangeListener(l);
    }

    // ---------------------------------------------------------------- references

    /** Counts the applications using the session. */
    public synchronized void addReference()
    {
        referenceCount++;
    }

    public synchronized void removeReference()
    {
        if (referenceCount > 0)
            referenceCount--;
    }

    public synchronized int getReferenceCount()
    {
        return referenceCount;
    }

    // ---------------------------------------------------------------- suspension

    public AIFSessionSuspensionTimer getSessionSuspensionTimer()
    {
        return suspensionTimer;
    }

    public void addAIFSessionSuspensionListener(InterfaceAIFSessionSuspensionListener l)
    {
        suspensionTimer.addSessionSuspensionListener(l);
    }

    public void removeAIFSessionSuspensionListener(InterfaceAIFSessionSuspensionListener l)
    {
        suspensionTimer.removeSessionSuspensionListener(l);
    }

    public boolean isSessionSuspended()
    {
        return suspended;
    }

    public void setSuspendState(boolean suspended)
    {
        this.suspended = suspended;
    }

    /** Suspends the idle session; subclasses also release their server session. */
    public boolean suspend() throws Exception
    {
        setSuspendState(true);
        return true;
    }

    public void resume() throws Exception
    {
        setSuspendState(false);
        suspensionTimer.notifySessionResumed();
        suspensionTimer.startTimer();
    }
}

/*
 * Keeps the list of open sessions for the kernel, creates sessions for applications, and finds
 * existing ones by session class, host and user name. The session class comes from the
 * application's registry under the application class name plus ".SESSION", and lookups fall back
 * to AIFSession when there is no such entry. newSession makes each new session the default and
 * registers the kernel's portal as its connection listener, so initialize(kernel) must run first.
 * removeSession clears the default when it removes that session, and shutDown logs each session
 * out before removing it.
 */
package com.velnerix.aif.kernel;

import com.velnerix.aif.AIFAuthenticator;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.util.Vector;

public class AIFSessionManager
{
	/**
	 * Sessions in the order they were added; every lookup scans from the front, so earlier
	 * sessions win ties.
	 */
	private Vector sessions = new Vector();
	private AIFKernel kernel = null;
	/**
	 * Replaced by each session newSession creates, and set to null by removeSession when that
	 * session is removed.
	 */
	private AbstractAIFSession defaultSession = null;
	/**
	 * Lazily loaded AIFSession class whose name getSession uses when the registry names no session
	 * class.
	 */
	static Class aifSessionClass;
	
	public void addSession(AbstractAIFSession session)
	{
		this.sessions.addElement(session);
	}

	public void removeSession(AbstractAIFSession session)
	{
		if (this.defaultSession == session)
			this.defaultSession = null;
		this.sessions.removeElement(session);
	}
	
	public AbstractAIFSession newSession(Registry registry, String applicationClassName) throws Exception
	{
		AbstractAIFSession ses = null;
		
		if (registry == null)
			throw new Exception
				("Invalid registry for application [" + applicationClassName + "].");
		
		if (applicationClassName == null)
		{
			throw new Exception
				("Invalid application detected in [" + this.getClass().getName() + "].");
		}
		
		// Registry key for the application's session class, e.g. "a.b.App.SESSION" for application
		// class a.b.App.
		String sesClassName = applicationClassName + "." + "SESSION";		
		String appName = null;
		
		// A null result means the registry names no session class for this application, so a plain
		// AIFSession is used instead.
		Object o = registry.newInstanceFor(sesClassName);
		
		if(o!= null)
		{
			ses = (AbstractAIFSession)o;
			
			ses.initialize(this);
		}else{//Default to creating an AIFSession if user
		      //doesn't have an application specific session.
			ses = new AIFSession();
			
			ses.initialize(this);
		}
		
		if (ses == null)
		{
			throw new Exception
				("Unable to create a new session for application [" + applicationClassName +
				 "]\n.The session class name is [" + sesClassName + "]");
		}
		defaultSession = ses; //set the default session to the latest session
		// kernel stays null until initialize(kernel) has run, so calling newSession before that
		// throws a NullPointerException here.
		defaultSession.addAIFConnectionEventListener(this.kernel.getPortal());
		return ses;
	}

	public AbstractAIFSession newSession(AbstractAIFApplication application) throws Exception
	{
		if (application == null)
			return null;
		return newSession(application.getRegistry(), application.getClass().getName());
	}
	
	public AbstractAIFSession[] getSessions()
	{
		// Copies into a new array, so callers can iterate it while sessions are added or removed.
		AbstractAIFSession[] sesArray = new AbstractAIFSession[sessions.size()];
		for (int i = 0; i < sessions.size(); i++)
			sesArray[i] = (AbstractAIFSession) sessions.elementAt(i);
		return sesArray;
	}		

	public AbstractAIFSession getSession(AbstractAIFApplication application)
	{
		return getSession(application, null, null);
	}

	public AbstractAIFSession getSession(AbstractAIFApplication application, String host)
	{
		return getSession(application, host, null);
	}
	
	public AbstractAIFSession getSession(AbstractAIFApplication application, String host, String userName)
	{
		return getSession(application.getClass().getName(), application.getRegistry(), host, userName);
	}
	
	public AbstractAIFSession getSession(String applicationName, Registry registry, String host)
	{
		return getSession(applicationName, registry, host, null);
	}
    
	public AbstractAIFSession getSession(String applicationName, Registry registry)
	{
		return getSession(applicationName, registry, null, null);
	}		
    
	/**
	 * Compares each session's own class name to applicationName, so the argument must be a session
	 * class name. With a non-null host, only a session whose session ID equals host matches. If
	 * nothing matches, a new instance of that class is created, initialized and given host as its
	 * session ID.
	 */
	public AbstractAIFSession getASession(String applicationName, String host) throws Exception
	{
		AbstractAIFSession ses = null;
		//this will go through all sessions and see if there is already a session to return.
		//if not it will return a new session.
		for (int i=0; i<sessions.size();i++)
		{
			if (sessions.elementAt(i).getClass().getName().equals(applicationName))
			{
				ses = (AbstractAIFSession)sessions.elementAt(i);
				if(host==null)
				{
					return ses;
				}else{
					String h = ses.getSessionID();
					if(h!=null)
					{
						if(h.equals(host))
						{
							return ses;
						}
					}
				}
			}
		}

		//The session didn't exist so create a new one.
		 ses = (AbstractAIFSession)Instancer.newInstanceEx(applicationName);
		 
		ses.initialize(this);
		ses.setSessionID(host);	
		if (ses == null)
		{
			throw new Exception
				("Unable to create a new session [" + applicationName +
				 "]");
		}
		return ses;
    }

	public AbstractAIFSession getSession
	(String applicationClassName, Registry registry, String host, String userName)
	{
		AbstractAIFSession ses = null;
		String sesClassName;
		
		// A null registry and a missing entry both lead to the AIFSession fallback below.
		if(registry!=null)
			sesClassName = registry.getString(applicationClassName + "." + "SESSION", null);		
		else
			sesClassName = null;
		
		if (sesClassName == null)
			sesClassName = ((aifSessionClass == null) ?
                (aifSessionClass = loadClass("com.velnerix.aif.kernel.AIFSession"))
                               :
                aifSessionClass)
			.getName();
		
		// The first match wins. A null host accepts any session of the class; otherwise host must
		// equal the session ID, and a non-null userName must also equal the session's user name.
		// For example, host "h1" with userName null returns the first session of that class whose
		// ID is "h1". No match returns null.
		for (int i=0; i<sessions.size();i++)
		{
			if (sessions.elementAt(i).getClass().getName().equals(sesClassName))
			{
				if (host == null)
					ses = (AbstractAIFSession)sessions.elementAt(i);
				else if (host.equals(((AbstractAIFSession)sessions.elementAt(i)).getSessionID()))
				{
					//Also match the user name if one is given.
					if (userName == null)
						ses = (AbstractAIFSession)sessions.elementAt(i);
					else if (userName.equals(((AbstractAIFSession)sessions.elementAt(i)).getUserName()))
						ses = (AbstractAIFSession)sessions.elementAt(i);
				}
			}	
			if (ses != null)
				break;
		}
		
		return ses;
	}
	
	public AbstractAIFSession getDefaultSession()
	{
		return this.defaultSession;
	}
	
	public void setDefaultSession(AbstractAIFSession session)
	{
		this.defaultSession = session;
	}
	
	public AbstractAIFSession[] getSessions(AbstractAIFApplication application)
	{
		return getSessions(application, null, null);
	}

	public AbstractAIFSession[] getSessions(AbstractAIFApplication application, String host)
	{
		return getSessions(application, host, null);
	}
	
	public AbstractAIFSession[] getSessions(AbstractAIFApplication application, String host, String userName)
	{
		Vector v = new Vector();
		//Fetch only the sessions of this application's session class.
		String appClassName = application.getClass().getName(); 
        String sesClassName = application.getRegistry().getString(appClassName + "." + "SESSION", null);
        
		// Unlike getSession, a missing registry entry gives null here rather than an AIFSession
		// fallback; when there are no matches the result is an empty array.
		if (sesClassName == null)
			return null;
		
		for (int i=0; i<sessions.size();i++)
		{
			if (sessions.elementAt(i).getClass().getName().equals(sesClassName))
			{
				if (host == null)
					v.addElement(sessions.elementAt(i));
				else if (host.equals(((AbstractAIFSession)sessions.elementAt(i)).getSessionID()))
				{
					//Also match the user name if one is given.
					if (userName == null)
						v.addElement(sessions.elementAt(i));
					else if (userName.equals(((AbstractAIFSession)sessions.elementAt(i)).getUserName()))
						v.addElement(sessions.elementAt(i));
				}
			}	
		}
		
		AbstractAIFSession ses[] = new AbstractAIFSession[v.size()];
		for (int i =0; i<v.size(); i++)
			ses[i] = (AbstractAIFSession)v.elementAt(i);
		
		return ses;
	}
	
	public void shutDown() throws Exception
	{
		// Iterates over a copy because removeSession shrinks sessions inside the loop. If a logout
		// throws, the loop stops and the remaining sessions stay registered.
		Vector sesVec = (Vector)this.sessions.clone();
		for (int i=0;i<sesVec.size();i++)
		{
			AbstractAIFSession aifSession = (AbstractAIFSession)sesVec.elementAt(i);
			aifSession.logout();
			removeSession(aifSession);
			aifSession = null;
		}
	}			

	public void shutDown(AbstractAIFSession ses) throws Exception
	{
		ses.logout();
		removeSession(ses);
		ses = null;
	}			
	
	void initialize(AIFKernel kernel)
	{
		this.kernel = kernel;
	}
	
	public AIFAuthenticator getAuthenticator()
	{
        // Like newSession, this needs initialize(kernel) to have run first.
        return this.kernel.getPortal().getAuthenticator();
	}		
	
	public AIFKernel getKernel()
	{
		return this.kernel;
	}
    
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // Reports a missing class as NoClassDefFoundError and keeps the ClassNotFoundException
            // as its cause.
            Error error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;      
        }
    }
}

package com.velnerix.aif;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFKernel;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * The base class for all AIF applications.
 * This may be used as the base class to implement custom applications 
 */
public abstract class AbstractAIFApplication implements PropertyChangeListener
{
	/** property declaration between application and operation - status **/
	public final static String STATUS = "STATUS";
	/** property declaration between application and operation - state **/
	public final static String STATE = "STATE";

	/** the application Registry **/
	private Registry appRegistry;
	/** a reference to the aifPortal **/
	private AIFPortal aifPortal;
	/** the application title **/
	private String title;
	/** a reference to the application's session **/
	private AbstractAIFSession session;

	/** the target component contexts to which the application applies **/
	private AIFComponentContext[] targetContexts = null;

	/** vector to store property change listeners **/
	private Vector propChangeListeners = new Vector();
	/** overall status string value **/
	private String status = null;

	/**
	 * Create a non-visual AbstractAIFApplication, load its registry and attach it to a session.
	 * @param portal - Address of the AIFPortal object
	 */
	public AbstractAIFApplication(AIFPortal portal) throws Exception
	{
		// The class name is the registry key prefix, so a class com.x.App reads com.x.App.TITLE or
		// com.x.App.EXPRESSTITLE.
		String appClassName = getClass().getName();
		if (Debug.isOn("applicationtime"))
			System.out.println(appClassName + " starting time = " + new Date());
		
		aifPortal = portal;

		AIFKernel aifKernel = aifPortal.getKernel();
		appRegistry = loadRegistry();
		// Use the session manager's default session, otherwise the session for this
		// application, otherwise a new one.
		session = aifKernel.getSessionManager().getDefaultSession();
		// The default session wins over one found or created for this application.
		if (session == null)
		{
			session = aifKernel.getSessionManager().getSession(this);
			if (session == null)
			{
				session = aifKernel.getSessionManager().newSession(this);
			}
		}
		// With no registry, for example a MissingResourceException in loadRegistry, the title is
		// the class name.
		if (appRegistry == null)
		{
			title = appClassName;
		}
		else
		{
			// Get the Application's Title using the string with name: appClassName.TITLE in the
			// Registry.
			title = appRegistry.getString(appClassName + "."
					+ "TITLE", appClassName);
			
			String expressPref = "";
			// The express title is used when LAUNCH_EXPRESS is "true" (any case). With an
			// IMANSession, the user's express preference decides. Every lookup falls back to the
			// class name.
			String expressProperty = System.getProperty ("LAUNCH_EXPRESS");
			
			// With LAUNCH_EXPRESS set and an IMANSession, the user's express
			// preference decides which title is used
			if ( expressProperty != null &&  expressProperty.equalsIgnoreCase("true")
					&& (this.getSession() != null) && (this.getSession() instanceof IMANSession) )
			{
				// Now check the property file for user
				if( ExpressPreferenceCheck.getInstance().isExpressUser()
						|| ((IMANSession) getSession()).getPreferenceService().isTrue(
								IMANPreferenceService.IMAN_preference_all, "TC_launch_express_ui") )
				{
					title = appRegistry.getString(appClassName + "."
							+ "EXPRESSTITLE", appClassName);
				}
				else
				{
					title = appRegistry.getString(appClassName + "."
							+ "TITLE", appClassName);
				}
			}
			// LAUNCH_EXPRESS set without an IMANSession: use the express title
			else if ( expressProperty != null &&  expressProperty.equalsIgnoreCase("true"))
			{
				title = appRegistry.getString(appClassName + "."
						+ "EXPRESSTITLE", appClassName);
			}
			else
			{
				title = appRegistry.getString(appClassName + "."
						+ "TITLE", appClassName);
			}
				
		}
		// The reference and the listener added here are both removed in close(). The listener lets
		// session status reach this application's own listeners.
		session.addReference();
		session.addPropertyChangeListener(this);
	}

	/**
	 * Get the applications registry.
	 * @return Registry The application's message registry.
	 */
	public Registry getRegistry()
	{
		return appRegistry;
	}

	/**
	 * Returns the application's title.
	 * @return String The application's title. 
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Get a reference to the aifPortal.
	 * @return AIFPortal The aifPortal.
	 */
	public AIFPortal getAIFPortal()
	{
		return aifPortal;
	}

	/** 
	 * Returns a reference to the application's default session.
	 * @return AbstractAIFSession The application's session.
	 */
	public AbstractAIFSession getSession()
	{
		return session;
	}

	/**
	 * Set the target component on which the application applies.
	 *
	 * @param component  the target component
	 */
	public void setTargetComponent(InterfaceAIFComponent component)
	{
		// A null component is ignored, and the previous targets stay in place.
		if (component != null)
		{
			// The single-component form passes null as the third context argument. The array form
			// passes an empty string.
			AIFComponentContext context = new AIFComponentContext(null, component, null);
			targetContexts = new AIFComponentContext[1];
			targetContexts[0] = context;
		}
	}

	/**
	 * Set the target AIFComponentContext on which the application applies. (Not to be used for
	 * accessing the AIFComponentContext's AIFComponent directly.)
	 * 
	 * @param context
	 */
	public void setTargetComponent(AIFComponentContext context)
	{
		if (context != null)
		{
			targetContexts = new AIFComponentContext[1];
			targetContexts[0] = context;
		}
	}

	/**
	 * Set the target components on which the application applies.
	 *
	 * @param components  an array of components
	 */
	public void setTargetComponents(InterfaceAIFComponent[] components)
	{
		// A null array throws NullPointerException. An empty array leaves the previous targets
		// unchanged.
		int size = components.length;
		if (size > 0)
		{
			targetContexts = new AIFComponentContext[size];
			for (int i = 0; i < size; i++)
			{
				AIFComponentContext context = new AIFComponentContext(null, components[i], "");
				targetContexts[i] = context;
			}
		}
	}

	/**
	 * Set the target AIFComponentContexts on which application applies.
	 * @param components
	 */
	public void setTargetComponents(AIFComponentContext[] components)
	{
		if (components.length > 0)
		{
			// The caller's array is stored as given, so later changes to it show through here.
			targetContexts = components;
		}
	}

	/**
	 * Get the target components' context information on which the application will work.
	 * @return AIFComponentContext[] Array of target component contexts.
	 */
	public AIFComponentContext[] getTargetContexts()
	{
		// The internal array is returned as is. It is null until a target has been set.
		return targetContexts;

	}

	/**
	 * Get the target components on which this application applies.
	 * @return InterfaceAIFComponent[] The target components on which the application applies.
	 */
	public InterfaceAIFComponent[] getTargetComponents()
	{
		// Returns null when there are no targets, never an empty array.
		InterfaceAIFComponent[] components = null;
		AIFComponentContext[] c_Contexts = this.getTargetContexts();
		if (null != c_Contexts)
		{
			if (c_Contexts.length > 0)
			{
				components = new InterfaceAIFComponent[c_Contexts.length];
				for (int i = 0; i < c_Contexts.length; i++)
				{
					components[i] = c_Contexts[i].getComponent();
				}
			}
		}
		return components;
	}

	/**
	 * The first target component on which the application applies.
	 * @return InterfaceAIFComponent The first in the array of target components.
	 */
	public InterfaceAIFComponent getTargetComponent()
	{
		InterfaceAIFComponent[] components = this.getTargetComponents();
		InterfaceAIFComponent component = null;
		if (null != components)
		{
			if (components.length > 0)
			{
				component = components[0];
			}
		}
		return component;
	}

	/**
	 * The first AIFComponentContext (reference) on which the application applies.
	 * @return AIFComponentContext
	 */
	public AIFComponentContext getTargetContext()
	{
		AIFComponentContext context = null;
		if (this.targetContexts == null)
		{
			// When no targets are set, an override of getTargetContexts can supply them. The
			// result is then kept in the field.
			this.targetContexts = this.getTargetContexts();
		}
		if (null != this.targetContexts)
		{
			if (this.targetContexts.length > 0)
			{
				context = this.targetContexts[0];
			}
		}
		return context;
	}

	/**
	 * Called to initialize the application.
	 */
	public void initialize()
	{
	}

	/**
	 * Called to initialize the application with a component.
	 * 
	 * @param component used for initialization of application
	 */
	public void initialize(InterfaceAIFComponent component)
	{
		// All initialize overloads delegate to the no-argument form and ignore their arguments by
		// default.
		initialize();
	}

	/**
	 * Called to initialize the application with a list of components.
	 *
	 * @param components used for initialization of application
	 */
	public void initialize(InterfaceAIFComponent[] components)
	{
		initialize();
	}

	/**
	 * Called to initialize the application with properties.
	 *
	 * @param properties the property table
	 */
	public void initialize(Hashtable properties)
	{
		initialize();
	}

	/**
	 * Called when there is a property change.
	 *
	 * @param e - the property change event
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		// Respond to a property change event.
		Object sender = e.getSource();
		// Only events from this application's own session are handled. STATUS goes through
		// sessionStatusChange so subclasses can intercept it. Other properties are re-fired with
		// this application as the source.
		if ((sender != null) && (sender == session))
		{
			if (e.getPropertyName().equals(AbstractAIFApplication.STATUS))
			{
				sessionStatusChange((String) e.getNewValue());
			}
			else
			{
				// Propagate property change event
				firePropertyChangeEvent(e.getPropertyName(), e.getOldValue(), e.getNewValue());
			}
		}
	}

	/**
	 * Add a PropertyChangeListener to the AIFComponent.
	 *
	 * @param listener the event listener
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// A listener is added once. Duplicates are ignored.
		if (!propChangeListeners.contains(listener))
		{
			propChangeListeners.addElement(listener);
		}
	}

	/**
	 * Add a PropertyChangeListener to the AIFComponent.
	 * 
	 * @param listener the event listener
	 * @param firePropertyChangeEvents should a property change be fired immediately
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener, boolean firePropertyChangeEvents)
	{
		if (!propChangeListeners.contains(listener))
		{
			propChangeListeners.addElement(listener);
			// A new listener immediately receives the current STATUS and STATE. Old and new values
			// are equal, but the event is still delivered because it is sent straight to the
			// listener.
			if (firePropertyChangeEvents)
			{
				firePropertyChangeEvent(listener, AbstractAIFApplication.STATUS, status, status);
				Boolean idle = this.isIdle();
				firePropertyChangeEvent(listener, AbstractAIFApplication.STATE, idle, idle);
			}
		}
	}

	/**
	 * Remove a PropertyChangeListener from the AIFComponent.
	 * @param listener the event listener
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (propChangeListeners.contains(listener))
		{
			propChangeListeners.removeElement(listener);
		}
	}

	/**
	 * Set the status of the application.
	 * @param newStatus  new status
	 */
	public void setStatus(String newStatus)
	{
		// Set the status and fire event
		String oldStatus = status;
		// The event is fired even when the status did not change.
		status = newStatus;
		// Fire event
		firePropertyChangeEvent(AbstractAIFApplication.STATUS, oldStatus, newStatus);
	}

	/**
	 * Get the current status.
	 *
	 * @return String the current status
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 * Fire a status change messge on the current status value.  
	 * Should be called by the application's panel when there is a component status change.
	 */
	public void resetStatus()
	{
		// Fire status change event using current status values
		firePropertyChangeEvent(AbstractAIFApplication.STATUS, status, status);
	}

	/**
	 * Return whether or not the application is 'idle', i.e. whether its session
	 * is not busy with another function or operation.
	 * @return boolean  true if and only if the session is currently idle (not busy).
	 */
	public boolean isIdle()
	{
		// Relies on the session set in the constructor, which is never null afterwards.
		return session.isIdle();
	}

	/**
	 * Open the application.
	 *
	 * @param  component The component opened in the application.
	 * @return boolean True if opened successfully.
	 */
	public boolean open(InterfaceAIFComponent component)
	{
		// The default returns false. Subclasses that can open components override this.
		return false;
	}

	/**
	 * Open the application on an array of components.
	 *
	 * @param  components AIFComponent[] The components opened in the application.
	 * @return boolean True if opened successfully.
	 */
	public boolean open(InterfaceAIFComponent[] components)
	{
		return false;
	}

	/**
	 * Close the application.  Remove itself as a listener to the session.
	 * @return true
	 */
	public boolean close() throws Exception
	{
		// Undoes the listener and reference added in the constructor.
		session.removePropertyChangeListener(this);
		session.removeReference();
		return true;
	}

	/**
	 * Refresh the application.
	 */
	public void refresh()
	{
	}

	/**
	 * Loads application properties.
	 * @return Registry The application's message registry.
	 */
	protected Registry loadRegistry()
	{
		Registry appRegistry = null;
		try
		{
			// A missing resource bundle yields a null registry instead of an exception, and the
			// constructor then uses the class name as the title.
			appRegistry = Registry.getRegistry(this);
		}
		catch (MissingResourceException ex)
		{
		}
		return appRegistry;
	}

	/**
	 * Handle session status change.
	 * Currently, just propagates the status change.
	 *
	 * @param newStatus  new status
	 */
	protected void sessionStatusChange(String newStatus)
	{
		// Pass new values from session
		setStatus(newStatus);
	}

	/**
	 * Fire a property change event to all property change listeners.
	 *
	 * @param propertyName to change
	 * @param oldValue for the property
	 * @param newValue for the property
	 */
	private void firePropertyChangeEvent(String propertyName, Object oldValue, Object newValue)
	{
		// Create event
		PropertyChangeEvent pce = new PropertyChangeEvent(this, propertyName, oldValue, newValue);

		// Loop through list and notify each listener
		Vector listeners = null;
		synchronized (this)
		{
			// The loop works on a snapshot taken under the lock. Listeners can add or remove
			// themselves during delivery, and no lock is held while calling out.
			listeners = (Vector) propChangeListeners.clone();
		}
		int size = listeners.size();
		for (int i = 0; i < size; i++)
		{
			PropertyChangeListener listener = (PropertyChangeListener) listeners.elementAt(i);
			// An exception from one listener stops delivery to the rest.
			listener.propertyChange(pce);
		}
	}

	/**
	 * Fire a property change event to a single property change listener.
	 *
	 * @param pcl the PropertyChangelistener
	 * @param propertyName to change
	 * @param oldValue for the property
	 * @param newValue for the property
	 */
	private void firePropertyChangeEvent(PropertyChangeListener pcl, String propertyName, Object oldValue, Object newValue)
	{
		// Create event
		PropertyChangeEvent pce = new PropertyChangeEvent(this, propertyName, oldValue, newValue);

		// Notify the listener
		pcl.propertyChange(pce);
	}
}

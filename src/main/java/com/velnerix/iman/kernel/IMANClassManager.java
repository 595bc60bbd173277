package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.uidValue_u;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Session level class manager.
 */
public class IMANClassManager {
	
	public static int	IMANClassCreateEvent = 1;
	public static int	IMANClassChangeEvent = 2;
	public static int	IMANClassDeleteEvent = 3;

	/**
	 * Cache keyed by class uid; holds the first class registered for each uid.
	 */
	private Hashtable classes=new Hashtable();
	private IMANClassFactory classFactory=null;
	private IMANSession session=null;
	IMANClassManager classManager=null;
	private Vector listeners = new Vector();
	
	/**
	 * Gets an IMANClass given name from the local cache. This method returns null if class not found in cache.
	 * @return the requested class.
	 */
	IMANClass getCachedIMANClass(String className) {
		// Name lookup is a linear scan over the cache. Classes whose getClassName throws are
		// skipped. If two classes share a name, which one is returned follows Hashtable order.
		Enumeration enu=classes.elements();
		while (enu.hasMoreElements()) {
			IMANClass c=(IMANClass)enu.nextElement();
			try {
				if(c.getClassName().equals(className))
					return c;
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Gets an IMANClass given uid from the local cache. This method returns null if class not found in cache.
	 * @return the requested class.
	 */
	IMANClass getCachedIMANClassGivenUid(String uid) {
		if (classes.containsKey(uid))
			return (IMANClass)classes.get(uid);
		return null;
	}

	/**
	 * Gets an IMANClass given a unique id key. The IMANClass may either exists locally , in which case no remote call is involved, or it
	 * may need to be created in which case a remote call is involved.
	 * @return the requested class.
	 */
	IMANClass getIMANClass(uidValue_u keyuv) throws Exception {
		IMANClass keyClass=null;		
		// Only the uid branch of the union is handled; any other branch returns null.
		if(keyuv.is_uid_value()) {
			keyClass=getIMANClass(SequenceHelper.toString(keyuv.uid_value(),session.getServerEncodingName()));
		}
		return keyClass;
	}
	
	/**
	 * Gets an IMANClass given a uid class id. The IMANClass may either exists locally , in which case no remote call is involved, or it
	 * may need to be created in which case a remote call is involved.
	 * @return the requested class.
	 */
	IMANClass getIMANClass(String uidClass) throws IMANException {
		if(uidClass==null)
			return null;
		IMANClass cc=getCachedIMANClassGivenUid(uidClass);
		if (cc!=null) {
			return cc;
		}
		// On a cache miss the factory creates the class and registers it in this cache itself.
		cc=classFactory.newClass(uidClass);
		return cc;
	}

	/**
	 * Adds a class to the local cache.
	 */
	void addIMANClass(IMANClass theClass) {
		String id=theClass.getUid();
		// Classes with a null uid are never cached, and an existing entry for a uid is never
		// replaced.
		if (id!=null)
		{if (!classes.containsKey(id))
			classes.put(id,theClass);
		}
	}
	
	/**
	 * Removes a class from the local cache.
	 */
	void removeIMANClass(IMANClass theClass) {
		String uid=theClass.getUid();
		if (classes.containsKey(uid))
			classes.remove(uid);
	}

	/**
	 * Sets associated session and class factory.
	 */
	void initialize(IMANSession session,IMANClassFactory fac) {
		this.session=session;
		classFactory=fac;
	}

	/**
	 * Clears all stub objects in all classes. Needed in cases of lost connection.
	 */
	void clearAllClassStubs() {
		Enumeration enu=classes.elements();
		while (enu.hasMoreElements()) {
			IMANClass c=(IMANClass)enu.nextElement();
			// Stubs are cleared but the classes stay cached, so the same objects are reused after
			// reconnecting.
			c.clearStub();
		}
	}

	//**** methods and data members that deal with ICS2 models are below ****
	
	/**
	 * Gets an IMANClass for ICS2 model given the ICS class key.
	 * @return the requested class.
	 */
	public IMANICSClass getIMANICSClass(String className,String uniqueKey,String ICSModelUid) {
		if(uniqueKey==null)
			return null;
		// Looks up by class name, not uid. A cached non-ICS class with that name makes the cast
		// throw ClassCastException.
		IMANClass cc=getCachedIMANClass(uniqueKey);
		if (cc!=null) {
			return (IMANICSClass)cc;
		}
		cc=classFactory.newICSClass(className,uniqueKey,ICSModelUid);		
		return (IMANICSClass)cc;
	}

	/**
	 * Gets an IMANICSClass given a unique key. The IMANClass may either exists locally, in which case no remote call is involved, or it
	 * may need to be created in which case a remote call is involved. This method is used to get IMANICSClass without class key attribute.
	 * @return the requested class.
	 */
	public IMANICSClass getIMANICSClass(String uniqueKey) {
		if(uniqueKey==null)
			return null;
		IMANClass cc=getCachedIMANClass(uniqueKey);
		if (cc!=null) {
			return (IMANICSClass)cc;
		}
		cc=classFactory.newICSClass(uniqueKey);		
		return (IMANICSClass)cc;
	}
	
	/**
	 * Add a ics class event listener to the listeners list.
	 */
	public void addIMANClassEventListener(InterfaceIMANClassEventListener l) {
	    listeners.addElement(l);
	}

	/**
	 * Remove a ics class event listener from the listeners list.
	 */
	public void removeIMANClassEventListener(Object l) {
	    // Removes one occurrence. Adding does not check duplicates, so a listener added twice
	    // receives each event twice until removed twice.
	    listeners.removeElement(l);
	}

	/**
	 * Fire the ics class event to all listeners of class to this listeners list.
	 */
	public void fireIMANClassEvent(IMANClass theClass, int eventType) {
		// Listeners are called synchronously in registration order. One that throws stops delivery
		// to the rest.
		for(int i=0; i<listeners.size(); ++i) {
		    InterfaceIMANClassEventListener lsnr = (InterfaceIMANClassEventListener)listeners.elementAt(i);
		    lsnr.processIMANClassEvent(theClass,eventType);
		}
	}

	protected IMANClassFactory getFactory() {
		return classFactory;
	}

}

package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTClassService;
import com.velnerix.iman.kernel.icctstubs.ICCTClassServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.io.UnsupportedEncodingException;

/**
 * Service class for the Class service.
 *  The {@link IMANClassService} class is used to find and retrieve class from the Teamcenter Engineering database.
 *
 * @see com.velnerix.iman.kernel.IMANClassManager
 * @see com.velnerix.iman.kernel.IMANClass
 * @see com.velnerix.iman.kernel.IMANClassFactory
 */
public class IMANClassService implements InterfaceIMANService
{
	private IMANSession session = null;
	private ICCTClassService classServiceStub = null;
	private IMANClassManager classManager = null;
	private IMANClassFactory classFactory = null;
	
	/**
	 * Name under which sessionResumed looks up the stub again. initialize uses its stubName
	 * argument instead, so a resumed session finds the same stub only if the session passed this
	 * key at startup.
	 */
	static final String KEY = "CLASS_SERVICE";
		
	/**
	 * Gets an object containing the information of the class with
	 *  the given Teamcenter Engineering class name (i.e. ItemRevision), or of an ICS class.
	 * 
	 * @param teamcenterEngineeringClassName The Teamcenter Engineering class name.
	 * 
	 * @return an {@link IMANClass} object with the Teamcenter Engineering class information or {@code null}
	 * 		if no class with the given name exists in the Teamcenter Engineering database.
	 * 
	 * @throws IMANException if something went wrong while with the class service.
	 * 
	 */
	public IMANClass find(String teamcenterEngineeringClassName) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANClassService.find");
			Journal.parameterIn(teamcenterEngineeringClassName);
			Journal.endParameter();
		}
		
		IMANClass foundIMANClass = null;
		IMANClass tempClass = null;
		uidValue_uHolder singleUidHolder = null;

		// A non-null result marks an ICS class name. The cache is then searched by the trimmed
		// name; otherwise it is searched by the full name.
		String classNameNoICS = IMANICSClass.trimICSClassName(teamcenterEngineeringClassName);
		if (classNameNoICS != null) {
			tempClass = classManager.getCachedIMANClass(classNameNoICS);
		} else {
			tempClass = classManager.getCachedIMANClass(teamcenterEngineeringClassName);
		}		
		
		// A cache hit returns without any server call.
		if (tempClass != null)
		{
			foundIMANClass = tempClass;
			
			if (Journal.assertActive())
			{
				Journal.returnValue("foundIMANClass", foundIMANClass);
				Journal.endMethod();
			}
			
			return foundIMANClass;
		} 

		// ICS classes come from the class manager. They never go through loadAllClasses or the
		// server find below.
		if (classNameNoICS != null)
		{	// it's an ICS class			
			if (Journal.assertActive())
			{
				// The journal records the trimmed name, not the object returned.
				Journal.returnValue("foundIMANClass", classNameNoICS);
				Journal.endMethod();
			}
			
			return classManager.getIMANICSClass(classNameNoICS);
		}

		// One hierarchy load caches every class it lists. If the requested class is among them,
		// the extra find round trip below is skipped.
		loadAllClasses(teamcenterEngineeringClassName);
		foundIMANClass = classManager.getCachedIMANClass(teamcenterEngineeringClassName);
		
		if (foundIMANClass != null)
		{	// The loadAllClasses method cached the requested class
			
			if (Journal.assertActive())
			{
				Journal.returnValue("foundIMANClass", foundIMANClass);
				Journal.endMethod();
			}
			
			return foundIMANClass;
		}
		
		// Used only when the hierarchy load did not cache the class. The name is sent as bytes in
		// the session's server encoding, and any failure, including an unsupported encoding, is
		// rethrown as IMANException.
		singleUidHolder = new uidValue_uHolder();
		try {
			this.classServiceStub.find(
				teamcenterEngineeringClassName.getBytes(session.getServerEncodingName()),
				singleUidHolder
			);
		} catch (Exception e) {
			IMANException imanException = new IMANException(e);
			
			if (Journal.assertActive())
				Journal.printStackTrace(imanException);
			
			throw imanException;			
		}
		uidValue_u value = singleUidHolder.value;
		// The holder carries a uid only when the server found the class. Otherwise the result is
		// null.
		foundIMANClass = value.is_uid_value() ?
			classFactory.newClass(new String(value.uid_value())) :
			null;
		
		if (Journal.assertActive())
		{
			Journal.returnValue("foundIMANClass", foundIMANClass);
			Journal.endMethod();
		}
		
		return foundIMANClass;
	}
	
	/**
	 * Builds an IMANClass for every entry of the type hierarchy and links parents to children. A
	 * null or empty hierarchy leaves the cache unchanged.
	 */
	protected void loadAllClasses(String teamcenterEngineeringClassName) throws IMANException
	{
		TypeInfoHierarchy[] typeInfoHierarchiesOriginal = this.session.getTypeService().getTypeHierarchy(teamcenterEngineeringClassName, false);
		if (typeInfoHierarchiesOriginal == null || typeInfoHierarchiesOriginal.length <= 0) {
			return;
		}

		int typeInfoHierarchySize = typeInfoHierarchiesOriginal.length;
		
		IMANClass allClasses[] = new IMANClass[typeInfoHierarchySize];
		for (int i = 0; i < typeInfoHierarchySize; i++) {
			// Existing cached objects are reused by class uid, so a class keeps a single object
			// across loads. New objects are initialized and cached before any linking.
			allClasses[i] = this.classManager.getCachedIMANClass(typeInfoHierarchiesOriginal[i].class_uid);
			if (allClasses[i] == null) {
				allClasses[i] = this.classFactory.newClass(typeInfoHierarchiesOriginal[i].class_uid, typeInfoHierarchiesOriginal[i].className);
				allClasses[i].initialize(this.session, null, typeInfoHierarchiesOriginal[i].class_uid, this.classManager);
				this.classManager.addIMANClass(allClasses[i]);
			}
		}
		
		// childrenIndex holds positions in this same array, not uids. For example, {2, 3} on entry
		// 0 makes allClasses[2] and allClasses[3] its subclasses and sets their superclass to
		// allClasses[0]. Every index must lie between 0 and length - 1.
		for (int i = 0; i < typeInfoHierarchySize; i++){
			int subclassesIndex[] = typeInfoHierarchiesOriginal[i].childrenIndex;
			
			// Only classes whose subclasses are still null are linked, so links set by an earlier
			// load are kept. A class without children gets an empty array, which marks it as
			// already linked.
			if (allClasses[i].subclasses == null) {
				allClasses[i].subclasses = new IMANClass[0];
				if (subclassesIndex != null && subclassesIndex.length > 0) {
					allClasses[i].subclasses = new IMANClass[subclassesIndex.length];
					for (int j = 0; j < subclassesIndex.length; j++){
						allClasses[i].subclasses[j] = allClasses[subclassesIndex[j]];
						allClasses[i].subclasses[j].superclass = allClasses[i];
					}
				}
			}		
		}
	}
	/**
	 * Gets an array of Teamcenter Engineering components of the given Teamcenter Engineering class that have the given attribute value.
	 * <pre>
	 * IMANComponent[] components = classService.findByClass("StructureRevision", "items_tag", rev1.getUid());
	 * </pre>
	 * @param teamcenterEngineeringClassName (input) The Teamcenter Engineering class name.
	 * @param attribute (input) The name of the attribute which 
	 * components should have.
	 * @param value (input) The value of the attribute which components
	 * should have, e.g. the uid the parent.
	 * 
	 * @return an array of {@link IMANComponent} objects that have the given attribute value,
	 * (maybe of length zero).
	 * 
	 * @throws IMANException if something went wrong while with the class service.
	 * 
	 */
	public IMANComponent[] findByClass(String teamcenterEngineeringClassName, String attribute, String value) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANClassService.findByClass");
			Journal.parameterIn(teamcenterEngineeringClassName);
			Journal.parameterIn(attribute);
			Journal.parameterIn(value);
			Journal.endParameter();
		}
		
		// Filled by the stub: uids of the matching components and, separately, uids of their
		// classes.
		uidSeqValue_uHolder uids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder classes = new uidSeqValue_uHolder();
        
		try{
            this.classServiceStub.findByClass(
				teamcenterEngineeringClassName.getBytes(session.getServerEncodingName()),
				attribute.getBytes(session.getServerEncodingName()), value.getBytes(session.getServerEncodingName()) , uids, classes);
		}catch(Exception e){
			IMANException imanException = new IMANException(e);
			
			if (Journal.assertActive())
				Journal.printStackTrace(imanException);
			
			throw imanException;
		}
        
		IMANComponentManager imanComponentManager = this.session.getIMANComponentManager();		
		String[] componentUids;
		String[] classUids;
		try{
			// Decoded with the same server encoding used to send the request.
			componentUids = SequenceHelper.toUidArray(uids.value, this.session.getServerEncodingName());
			classUids = SequenceHelper.toUidArray(classes.value, this.session.getServerEncodingName());
		}catch(UnsupportedEncodingException e){
			throw new IMANException(e);
		}
		// The component uids and class uids are passed as two separate arrays.
		IMANComponent[] components = imanComponentManager.getAccessibleComponents(componentUids, classUids);
		
		if (Journal.assertActive())
		{
			Journal.returnValue("foundComponents", components);
			Journal.endMethod();
		}
		
		return components;
	}
	/**
	 * Gets an array of Teamcenter Engineering components of the given Teamcenter Engineering class that have all the given attribute values.
	 *
	 * <p>Example:
	 * <pre>
	 * IMANComponent[] components = classService.findByClassMulti(
	 *     "ItemRevision", {"object_desc", "item_revising"}, {"desc", rev1.getUid()});
	 * </pre>
	 * @param teamcenterEngineeringClassName (input) The Teamcenter Engineering class name.
	 * @param attribute (input) The names of the attributes which 
	 * components should have.
	 * @param value (input) The values of the attributes which components
	 * should have.
	 * 
	 * @return an array of {@link IMANComponent} objects that have the given attribute values,
	 * (maybe of length zero).
	 * 
	 * @throws IMANException if something went wrong while with the class service.
	 * 
	 */
	
   
	public IMANComponent[] findByClassMulti(String teamcenterEngineeringClassName, String[] attribute, String[] value) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANClassService.findByClassMulti");
			Journal.parameterIn(teamcenterEngineeringClassName);
			Journal.parameterArrayIn(attribute);
			Journal.parameterArrayIn(value);
			Journal.endParameter();
		}
		
		uidSeqValue_uHolder uids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder classes = new uidSeqValue_uHolder();
        
		try{
            // attribute and value are paired by index. The first attribute is matched with the
            // first value, and so on.
            this.classServiceStub.findByClassMulti(
				teamcenterEngineeringClassName.getBytes(session.getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(attribute, this.session.getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(value, this.session.getServerEncodingName()),
				uids, classes);
		}catch(Exception e){
			IMANException imanException = new IMANException(e);
			
			if (Journal.assertActive())
				Journal.printStackTrace(imanException);
			
			throw imanException;
		}
        
		IMANComponentManager imanComponentManager = this.session.getIMANComponentManager();
		String[] componentUids;
		String[] classUids;
		try{
			componentUids = SequenceHelper.toUidArray(uids.value, this.session.getServerEncodingName());
			classUids = SequenceHelper.toUidArray(classes.value, this.session.getServerEncodingName());
		}catch(UnsupportedEncodingException e){
			throw new IMANException(e);
		}
		IMANComponent[] components = imanComponentManager.getAccessibleComponents(componentUids, classUids);
		
		if (Journal.assertActive())
		{
			Journal.returnValue("foundComponents", components);
			Journal.endMethod();
		}
		
		return components;
	}
	/**
	 * Initializes this service with the corresponding session and CORBA stub. This function is called
	 * automatically by the {@link IMANSession} object and should not be called by the user.
	 * 
	 * @param session the {@link IMANSession} object with which the user has logged in to the database
	 * @param stubName the name of the CORBA stub of this service
	 */
	public void initialize(IMANSession session, String stubName) throws IMANException
	{
		this.session = session;
		
		// A stub already cached by the session is reused. Otherwise it is requested from the
		// session stub by name.
		ObjectReference cachedServiceStub = this.session.getCachedServiceStub(stubName);
		
		if (cachedServiceStub != null)
			this.classServiceStub = ICCTClassServiceHelper.narrow(this.session, cachedServiceStub);
		else{
			try{
				ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
				this.session.getSessionStub().getService(stubName,objRefHolder);
				this.classServiceStub = ICCTClassServiceHelper.narrow(objRefHolder.value);
			}
			catch(Exception e){
            	throw new IMANException(e);
			}
		}
		// Created only after the stub is set, because the factory is given the stub. Calling
		// initialize again replaces both objects, along with every class cached in the old
		// manager.
		this.classManager = new IMANClassManager();
		this.classFactory = new IMANClassFactory();
		
		this.classFactory.initialize(this.session,this.classManager,this.classServiceStub);
		this.classManager.initialize(this.session,this.classFactory);				
	}
	
	/**
	 * Returns the class manager for this session. For details on the operations allowed
	 * read the information for {@link IMANClassManager}
	 * 
	 * @return an object representing the class manager for the current session
	 */
	public IMANClassManager getClassManager() {
		return this.classManager;
	}
		
	/** @return {@code true}, this service supports the session being suspended. */
	public boolean isSessionSuspendable()
	{
		return true;
	}
	
	/** Set the class service stub to the new one. */
	public void sessionResumed() throws Exception
	{
		try{
			// Looked up by KEY, not by the stubName given to initialize.
			ObjectReference cachedServiceStub = this.session.getCachedServiceStub(KEY);
			
			if (cachedServiceStub != null)
				this.classServiceStub = ICCTClassServiceHelper.narrow(this.session, cachedServiceStub);
			else{
				ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
				this.session.getSessionStub().getService(KEY,objRefHolder);
				this.classServiceStub = ICCTClassServiceHelper.narrow(objRefHolder.value);
			}
		}
		catch(Exception e){
			throw new IMANException(e);
		}
		// The factory is given the new stub. The manager is kept, so classes cached before
		// suspension stay cached.
		classFactory.initialize(this.session,this.classManager,this.classServiceStub);		
	}
	
	/** Set the class service stub to {@code null}. */
	public void sessionSuspended() throws Exception
	{
		// Until sessionResumed runs, the stub is null and the class manager has been told to clear
		// its class stubs.
		this.classServiceStub = null;
		this.classManager.clearAllClassStubs();
	}
	
	/** This function does nothing. */
	public void sessionBeingSuspended() {}
	
	/**
	 * Gets a {@link IMANClass} belonging to the current session given its name. This function tries to retrieve an object
	 * reference to the corresponding class from the class manager of the current session first. If the class
	 * is not found there then a new object reference will be created and cached up.
	 * 
	 * @param className the name of the class
	 * 
	 * @return a {@link IMANClass} belonging to the current session
	 * 
	 * @throws IMANException if an error occurs while creating the object reference to the class
	 */
	IMANClass getIMANClass(String className) throws IMANException
	{
		// Checked before creating a class, so each name is added to the manager only once through
		// this path.
		IMANClass classObject = this.classManager.getIMANClass(className);
		
		if (classObject != null)
			return (classObject);
		
		classObject = this.classFactory.newClass(className);
		this.classManager.addIMANClass(classObject);
		
		return (classObject);
	}
}

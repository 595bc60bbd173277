package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTClassService;
import com.velnerix.iman.kernel.icctstubs.IMANClassHolder;
import com.velnerix.iman.kernel.icctstubs.IMANClassSeq_tHolder;

/**
 * Factory that creates IMANClass objects for the classes on the server and registers them
 * with the session's class manager.
 */
public class IMANClassFactory {

	private com.velnerix.iman.kernel.icctstubs.IMANClassFactory factoryStub=null;
	private	IMANClassManager classManager=null;
	private IMANSession session=null;

	/**
	 * Factory method. This method could be used to get handle to a 
	 * class object using the exact class name.
	 * 
	 * @param		name	String	The exact class name of which object needs to be retrieved.
	 * @return		IMANClass	The instance of class identified by class name.
	 */
	public IMANClass newClass(String name) throws IMANException {
		com.velnerix.iman.kernel.icctstubs.IMANClass t=null;
		try {
			t=getClassStub(name);
		} catch (Exception e) {
			throw new IMANException(e);
		}
		// Only the remote stub lookup is wrapped into IMANException. Building and registering the
		// class happens outside the try.
		return newClass(t,name);
	}
	
	/**
	 * Factory method. This method could be used to get handle to a 
	 * class object using the exact class name.
	 * 
	 * @param		names	String[]	Array of the exact class names of which object needs to be retrieved.
	 * @return		IMANClass[]	The instances of class identified by respective name.
	 */
	public IMANClass[] newClasses(String[] names) throws IMANException {
		IMANClass[] objects=new IMANClass[names.length];
		com.velnerix.iman.kernel.icctstubs.IMANClass[] t=null;
		try {
			t=this.getClassStubs(names);
		} catch (Exception e) {
			throw new IMANException(e);
		}
		// Each returned stub is paired with the name at the same index, so the server must answer
		// in request order. If it returns fewer stubs, the trailing entries of objects stay null.
		for (int i=0; i<t.length; i++) {
			objects[i]=newClass(t[i],names[i]);
		}
		return objects;
	}

	/**
	 * @param	ic	The corba stub
	 * @return	the java object
	 */
	protected IMANClass newClass(com.velnerix.iman.kernel.icctstubs.IMANClass ic,String className) {
		IMANClass n=new IMANClass();
		n.initialize(session,ic,className,classManager);
		// Every new class is registered. The manager keeps the first instance per uid, so a
		// repeated call creates an object that is returned but not cached.
		classManager.addIMANClass(n);
		return n;
	}
	
	protected IMANClass newClass(String className,String theClassUid) {
		IMANClass theClass=new IMANClass(className,theClassUid);
		// Created without a stub (null); the class is identified only by name and uid.
		theClass.initialize(session,null,className,classManager);
		classManager.addIMANClass(theClass);
		return theClass;
	}

	/**
	 * Wrapper method.
	 */
	protected com.velnerix.iman.kernel.icctstubs.IMANClass getClassStub(String typeName) throws Exception {
		IMANClassHolder icch=new IMANClassHolder();
		factoryStub.getIMANClass(typeName.getBytes(session.getServerEncodingName()),icch);
		return icch.value;
	}

	/**
	 * Wrapper method.
	 */
	protected com.velnerix.iman.kernel.icctstubs.IMANClass[] getClassStubs(String[] typeNames) throws Exception {
		IMANClassSeq_tHolder icsq=new IMANClassSeq_tHolder();
		factoryStub.getIMANClasses(SequenceHelper.toByteSequenceArray(typeNames,session.getServerEncodingName()),icsq);
		return icsq.value;
	}

	/**
	 * Package level access.
	 * @param 	cs	The class service providing the corba factory stub
	 */
	void initialize(IMANSession session,IMANClassManager cm,ICCTClassService cs) throws IMANException {
		this.session=session;
		this.classManager=cm;
		try {
			this.factoryStub=cs.getIMANClassFactory();
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}
	
	protected IMANICSClass newICSClass(String className,String UniqueKey,String ICSMoel) {
		IMANICSClass theClass=new IMANICSClass(session,className,UniqueKey,ICSMoel);
		// The class uid is passed where other overloads pass the class name.
		theClass.initialize(session,null,theClass.getUid(),classManager);
		classManager.addIMANClass(theClass);
		return theClass;
	}

	protected IMANICSClass newICSClass(String UniqueKey) {
		IMANICSClass theClass=null;
		// A key containing "::" after its first character makes a "View", anything else a "Class".
		// For example, "A::B" gives View, while "::B" and "AB" give Class.
		if(UniqueKey.indexOf("::")>0)
			theClass=new IMANICSClass(session,"View",UniqueKey,null);
		else
			theClass=new IMANICSClass(session,"Class",UniqueKey,null);
		theClass.initialize(session,null,theClass.getUid(),classManager);
		classManager.addIMANClass(theClass);
		return theClass;
	}

}

package com.velnerix.iman.kernel;

import com.velnerix.iman.classification.ics.ICSApplicationHelper;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.kernel.icctstubs.ico_s;
import com.velnerix.util.log.Debug;

/**
*	 ICO - Instance Classification Object.
*/

public class IMANComponentICO extends IMANComponent
{

   private String		m_id;
   private String		m_classifiedWSO;
   private String		m_classId; //For Place Holders
   private String 		m_classLoadedAs;
   
   private String		m_icoUid;
   private ICSProperty			m_icsProperties[];
   private ICSProperty			m_icsSystemProperties[];
   
   
   /**
   * Name of IMAN property used for display in list views.
   */
   public static String PROP_ICO_NAME = "object_type";

   /**
    * list views show the object_type property through setToStringProperty.
    */
   public IMANComponentICO()
   {
   	  Debug.println("ICO","IMANComponentICO()");
   	  Debug.println("ICO","   componentType= "+componentType);
	  setToStringProperty( PROP_ICO_NAME );
   }
   
   /**
    * session and the uid must be stored before initialize(), because initialize() reads both.
    */
   public IMANComponentICO(IMANSession session, String ICOUid){
   	 this.session = session;
     this.m_icoUid=ICOUid;
   	 initialize();
   }
   
   /**
    * A failed initialization is only printed. The constructor still returns the object.
    */
   private void initialize(){
	try{
		initialize(session.getIMANComponentManager(), getICOUid(), null);
	}
	catch(IMANException ime){
		ime.printStackTrace();
	}   	
   }

   
   
   /**
   * Utility to split public fields of ICO into member variables of this IMANComponetICO 
   */
   public void splitICOInformation(ico_s instObj, String classLoadedAs, String icoUID)
   {
   	try{
		// All values are decoded before any field is assigned. If a step throws, every field
		// keeps its old value and the exception is only printed.
		String encoding = session.getServerEncodingName();   
   		String id			=SequenceHelper.toString(instObj.id,encoding);
   		String classId		=SequenceHelper.toString(instObj.cid,encoding);
   		String classifiedWSO=SequenceHelper.toString(instObj.wso,encoding);
   		ICSProperty[] icsProperties=ICSApplicationHelper.ICCSProperties2ICSProperties(instObj.userProperties,encoding);
   		ICSProperty[] icsSystemProperties=ICSApplicationHelper.ICCSProperties2ICSProperties(instObj.systemProperties,encoding);
   		this.m_classLoadedAs=classLoadedAs;	
   		this.m_icoUid=icoUID;
   		this.m_id			=id;
   		this.m_classId		=classId;
   		this.m_classifiedWSO=classifiedWSO;
   		// Filling m_icsProperties here means getICSProperties() returns these values without
   		// asking the server.
   		this.m_icsProperties=icsProperties;
   		this.m_icsSystemProperties=icsSystemProperties;
   	}
   	catch(Exception e){
   		System.out.println("Exception in IMANComponetICO(ico_s)"+e);
   	}
   } 
   
  
   /**
   * Getter for local field ID
   */
   public String getId(){
   	return m_id;
   }
   
   /**
   * Setter for local field ID
   * @param id new value for ID
   */
   public void setId(String id){
   	m_id=id;
   }
   
   /**
   * Getter for local field classifiedObjectUID
   * @return value of Classfied Object UID
   */
   public String getClassifiedObjectUID(){
   	return m_classifiedWSO;
   }
   
   
   /**
   * Gets the value of classid for this Instance Classification Object  
   */
   public String getClassId(){
   	return m_classId;
   }
   
   
   /**
   * Gets the value of class name for this Instance Classification Object  
   */
   public String getClassName()
   {
   	String ret = "";
   	
	// System properties are read by position: 0 class name, 1 WSO name, 2 WSO type. A null slot
	// yields an empty string. The array itself comes from splitICOInformation.
	if (null != m_icsSystemProperties[0] )
	{
	   	/**
	   	* At this index 0 , we should always find the class name - TCClass
	   	*/
	   	ret = m_icsSystemProperties[0].getValue();
   	}
   	return ret;
   }
   
   /**
   * Gets the name of the classified WSO, taken from system property index 1
   */
   public String getWSOName()
   {
   	String ret = "";
   	
	if ( null != m_icsSystemProperties[1] )
	{
	   	ret = m_icsSystemProperties[1].getValue();
   	}
	return ret;
	    	
   }

   /**
   * Gets the type of the classified WSO, taken from system property index 2
   */
   public String getWSOType()
   {
   	String ret = "";
   	
	if (null != m_icsSystemProperties[2] )
	{
	   	ret = m_icsSystemProperties[2].getValue();
   	}
   	return ret;
	    	
   }
   
   
   /**
   * Gets the value of uid for this Instance Classification Object  
   */
   public String getICOUid()
   {
   	return m_icoUid;
   }
   
   /**
   * Sets the value of classid for this Instance Classification Object  
   */
   public void setClassId( String classid)
   {
   	m_classId=classid;
   }
      
   
   /**
   * Gets the name the class of this Instance Classification Object was loaded as
   */
   public String getClassLoadedAs(){
	return m_classLoadedAs;
   }

   public void setClassLoadedAs(String classLoadedAs){
	m_classLoadedAs=classLoadedAs;
   }
      
   /**
   * Returns an array of ICSProperty, fetched from the server if not yet known.
   * 
   * @exception IMANException...
   * @return an array of ICSProperty
   */
   public ICSProperty[] getICSProperties()
   	throws IMANException
   {
   		// Properties are fetched once and kept. Passing null to setICSProperties makes the next
   		// call fetch again.
   		if ( m_icsProperties == null )
       		m_icsProperties=((IMANComponentICOType)componentType).getICSProperties(this);
   		return m_icsProperties; 
   }

   
   /**
   * Returns an Array of System Properties for this ICO
   *
   */   
   public ICSProperty[] getICSSystemProperties()
   {
        // No server fetch here. The value is whatever splitICOInformation last set.
        return m_icsSystemProperties;
   }

   public void setICSProperties(ICSProperty[] newIcsProperties){
   	m_icsProperties=newIcsProperties;
   }
   
   /**
   * Returns describtion of properties of this Instance Objekt including the system properties
   */ 
   public ICSPropertyDescription[] getICSPropertyDescriptors()
   	throws IMANException
   {
   		Debug.println("ICO","getICSPropertyDescriptors()");
   		// Descriptors are not cached, so each call asks the server.
   		ICSPropertyDescription[] result = ( (IMANComponentICOType) componentType ).getICSPropertyDescriptors( this );
   		Debug.println("ICO","    getICSPropertyDescriptors() succeeds");
   		
   		return result;
   }
}

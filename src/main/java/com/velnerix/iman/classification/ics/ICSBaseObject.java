/*
 * Represents one classification instance reached through a remote application stub, keeping its
 * identity, the classified workspace object, a form and a table view and the instance's property
 * values. loadProperties fetches values from the server, copies identity fields out of the
 * returned instance properties, then asks for the PFT mapping. storeInstance sends the class and
 * workspace ids, then all property values back. clear and newInstance reset the identity so the
 * object can be reused for another instance. Strings cross the stub as byte arrays in the server
 * encoding read at construction.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.classification.common.InterfaceActiveObject;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSApplicationObject;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICSProperty_s;
import com.velnerix.iman.kernel.icctstubs.ICSProperty_sHolder;
import com.velnerix.iman.kernel.icctstubs.icspropSeqHolder;
import com.velnerix.iman.kernel.icctstubs.pftMappingIdValue_u;
import com.velnerix.iman.kernel.icctstubs.pftMappingIdValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.pftMappingId_t;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

public class ICSBaseObject implements InterfaceActiveObject {

  /**
   * Loading, storing and single-value calls all go through this stub; only getClassifiedObject
   * uses the session instead.
   */
  private ICCSApplicationObject m_appStub;
  private IMANSession m_session = null;
  /**
   * Charset name used for every String and byte conversion except srvGetPftMappingUid, which asks
   * the session again.
   */
  private String m_encoding = null;

  private String  m_instanceUid;          // ICS Uid (instance info)
  /**
   * Set only after a successful loadProperties; clear and newInstance leave it unchanged.
   */
  private boolean m_isLoaded;
  private String  m_instanceId;           // ICS Id   (instance info)
  private String  m_classId;              // ICS Cid  (instance info)
  private String  m_classifiedObjectUid;  // ICS WSO  (instance info)

  /**
   * Resolved from m_classifiedObjectUid on the first getClassifiedObject call and reset to null
   * whenever the uid changes, so the next call looks it up again.
   */
  private IMANComponent m_classifiedObject;
  protected boolean m_isLocallyOwned;
  /**
   * Bit mask read from INSTANCE_ACCESS_FLAGS on load and tested by isPrivileged; it stays 0 until
   * a load sets it, and clear does not reset it.
   */
  protected int     m_accessFlags;
  private String m_owningSite;      // ICS site name (instance info)

  private ICSProperty[] m_propertyValues;
  private ICSView m_formView;
  private ICSView m_tableView;
  private ICSPFTMappingID m_pftMappingID;

  // Prefrences cache
  private String m_IDRevSep = null;
  /**
   * Both separators come from preferences with defaults "/" and "-": the first splits an instance
   * id into object and revision ids, the second joins the id and the object name for display.
   */
  private String m_revNameSep = null;



  public ICSBaseObject( ICCSApplicationObject stub, IMANSession theSession, String uid, String classID ) throws IMANException {
    m_appStub = stub;
    m_session = theSession;
    // Any failure reading the server encoding is wrapped in IMANException, so construction fails
    // rather than leaving the encoding unset.
    try { m_encoding = m_session.getServerEncodingName();} catch (Exception e) {throw new IMANException(e); }
    m_instanceUid = uid;
    m_classId = classID;
    m_isLoaded = false;
    // The site starts empty and is filled by loadProperties, setOwningSite or newInstance.
    m_owningSite = "";

    // Cache the object/id rev separator
    IMANPreferenceService px = m_session.getPreferenceService();
    m_IDRevSep = px.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatIVFSeparatorPref" , "/" );
    m_revNameSep = px.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatObjSeparatorPref" , "-" );
  }


  public ICSBaseObject( ICCSApplicationObject stub, IMANSession session ) throws IMANException {
    // Delegates with an empty uid and a null class id.
    this( stub, session, "", (String) null );
  }




  public String getOwningSite() {
    return m_owningSite;
  }

  // ICS object are always remvable
  public boolean canRemove()
  {
      return true;
  }


  public boolean isLocallyOwned() {
    return m_isLocallyOwned;
  }

  /**
   * With no instance id, only mask 2 can be true, taken from the form view's write privilege.
   * Otherwise the mask is ANDed with the access flags: flags 6 and mask 2 give 2, so true; flags 4
   * and mask 2 give 0, so false.
   */
  public boolean isPrivileged( int ownerMask ) {
    boolean isPrivileged = false;
    if ("".equals(m_instanceId)) {
      // Instance does not exist yet, use the View (m_formView) permissions
      if (2 == ownerMask && null != m_formView) {
	isPrivileged = m_formView.isWritePrivileged();
      }
    }
    else {
      // Instance exists, use the Instance access flags
      isPrivileged = 0 != (m_accessFlags & ownerMask);
    }
    return isPrivileged;
  }


  protected void setOwningSite( String owningSite ) {
    m_owningSite = (null == owningSite) ? "" : owningSite;
  }



  public void newInstance( String id, String wso ) {
    // clear() must run before the setters, since it empties the instance id and workspace uid they
    // are about to set.
    clear();
    setInstanceId(id);
    setClassifiedObjectUid(wso);
    m_isLocallyOwned = true;
    // If the site lookup throws at any step, the owning site is left empty.
    try { m_owningSite = m_session.getCurrentSite().getSiteInfo().getSiteName(); } catch (Exception e) { m_owningSite = ""; }

    // Reset cached values
    m_pftMappingID = null;
  }


  public boolean isLoaded() {
    return m_isLoaded;
  }


  /**
   * Sends the component uid and view id as encoded bytes; the server fills two holders, one with
   * property values and one with instance identity values, which are converted before use.
   */
  public void loadProperties( String componentUID, String viewId ) throws IMANException {
    Debug.println("ICS", "ICSBaseObject::loadProperties(icoUid=" + componentUID + ", classId=" + viewId + ")" );
    icspropSeqHolder propertyValues = new icspropSeqHolder();
    icspropSeqHolder instancePropValues = new icspropSeqHolder();
    try {
      Debug.println("ICS","ICSBaseObject::loadProperties( icoUid="+componentUID+", classId="+viewId+")");
      m_appStub.loadProperties( componentUID.getBytes(m_encoding), viewId.getBytes(m_encoding), propertyValues, instancePropValues );
      ICSProperty[] props = ICSApplicationHelper.ICCSProperties2ICSProperties(propertyValues.value, m_encoding);
      ICSProperty[] instancePropsValues =  ICSApplicationHelper.ICCSProperties2ICSProperties(instancePropValues.value, m_encoding);

      for( int i=0; i<instancePropsValues.length; i++ ) {
	if( instancePropsValues[i].getId() == ICSAttributes.INSTANCE_UID ) m_instanceUid = instancePropsValues[i].getValue();
	if( instancePropsValues[i].getId() == ICSAttributes.INSTANCE_ID ) m_instanceId = instancePropsValues[i].getValue();
        if( instancePropsValues[i].getId() == ICSAttributes.INSTANCE_CSID ) m_classId = instancePropsValues[i].getValue();
	if( instancePropsValues[i].getId() == ICSAttributes.INSTANCE_OWNING_SITE  ) this.setOwningSite(instancePropsValues[i].getValue());
	if( instancePropsValues[i].getId() == ICSAttributes.INSTANCE_WSO_UID ) m_classifiedObjectUid = instancePropsValues[i].getValue();
        // Identity fields are chosen by id, and a repeated id keeps its last value. A non-numeric
        // access-flag value throws here and is wrapped below, after some fields have already
        // changed.
        if( instancePropsValues[i].getId() == ICSAttributes.INSTANCE_ACCESS_FLAGS ) m_accessFlags = Integer.parseInt(instancePropsValues[i].getValue());
      }
      m_classifiedObject = null;  // Lazy evaluation in getClassifiedObject()

      // The object is marked loaded before the PFT mapping request, so if that request fails it
      // stays marked loaded while m_propertyValues keeps its old content.
      m_isLoaded = true;




      // Now get the PFTMappingID by calling ICCSAppliaction::askPftMappingId
      m_pftMappingID = srvGetPftMappingUid();


      // Dump object details
      if( Debug.isOn("ICSDetails")) this.dump();
      // The values are stored after the debug dump, so the dump prints the values held before this
      // load.
      m_propertyValues = props;
    }
    catch( Exception e ) {
      Debug.println("ICS","ICSBaseObject::loadProperties Exception " + e );
      throw new IMANException(e);
    }
  }



  public void loadProperties( String componentUID ) throws IMANException {
    loadProperties( componentUID, "" );
  }




  public void loadProperties( String[]  componentUIDs,
                              String    viewID,
                              ICSProperty [][] propValues,
                              ICSProperty [][] instacePropValues ) {

  }




  /**
   * With a form view, the server first gets the view id as class id and the workspace uid, then
   * all values in one call; without a form view only the values are sent.
   */
  public void storeInstance() throws IMANException {
    Debug.println("ICS","ICSBAseObject.storeInstance() this = "+this);


    if( null != m_formView ) {
      srvSetPropertyVal(ICSAttributes.INSTANCE_CSID,m_formView.getViewID());
      srvSetPropertyVal(ICSAttributes.INSTANCE_WSO_UID,m_classifiedObjectUid);
    }

    // Dump object details
    if( Debug.isOn("ICSDetails")) this.dump();

    srvSetProperties( m_propertyValues );
  }




  /**
   * Replaces the form view with a new ICSView built from the session and the stub; construction
   * errors become IMANException.
   */
  public void loadView( String viewID ) throws IMANException {
    Debug.println("ICS","ICSBAseObject.loadView("+viewID+")");
    try {
      m_formView = new ICSView(m_session, m_appStub);
    }
    catch( Exception e ) { Debug.println("ICS","ICSBAseObject.loadView   Exception "+e); throw new IMANException(e); }
  }





  public void loadICSDescriptionProperties() {
  }





  /**
   * Delegates to the form view, so a form view must have been set or loaded first.
   */
  public ICSPropertyDescription[] getICSPropertiesDescription() {
    return m_formView.getPropertyDescriptions();
  }





  public void setView( ICSView view ) {
    setView( "Form", view );
  }


  /**
   * Only "Form" and "Table" are recognised: a null view is ignored for Form but clears the table
   * view, and any other type does nothing.
   */
  public void setView( String viewType, ICSView view ) {
    if( viewType.equals("Form") ) {
      if (view != null) {
        m_formView = view; // Reference of view is passed
      }
    }
    else if( viewType.equals("Table") ){
      m_tableView = view;
    }
  }





  /**
   * Table falls back to the form view while no table view is set; unknown types give null.
   */
  public ICSView getView( String propertyType ) {
    if( propertyType.equals("Form") ) return m_formView;
    else if( propertyType.equals("Table") ) return (m_tableView == null) ? m_formView : m_tableView;
    else return null;
  }


  public ICSView getView() {
    return getView( "Form" );
  }



  /**
   * Compares the form view's id with the instance's class id; a null class id gives false, and a
   * form view must be set.
   */
  public boolean isRealViewLoaded() {
    return m_formView.getViewID().equals(m_classId);
  }




  /**
   * Leaves m_isLoaded, both views, the class id and the access flags untouched.
   */
  public void clear() {
    m_instanceId = "";
    m_instanceUid = "";
    m_classifiedObjectUid = "";
    m_classifiedObject = null;
    m_owningSite = "";
    m_isLocallyOwned = false;

    // Reset cached values
    m_pftMappingID = null;


    clearValues();
  }

  public void clearValues() {
    m_propertyValues = null;
  }


  public ICSProperty[] getProperties() {
    return m_propertyValues;
  }

  public void setProperties(ICSProperty[] values) {
    m_propertyValues = values;
    if (Debug.isOn("ICS")) {
      Debug.println("ICSBaseObject::setProperties");
      for (int i=0;i<m_propertyValues.length;i++) {
        Debug.println("  "+i+" = "+m_propertyValues[i]);
      }

    }
  }


  public String getInstanceUid() {
    return m_instanceUid;
  }

  public void setInstanceId( String id ) {
    m_instanceId = id == null ? "" : id;
  }

  public String getInstanceId() {
    return m_instanceId;
  }

  public String getObjectId() {
    // Only the first separator counts: with "/" and id "A100/B", getObjectId gives "A100" and
    // getObjectRevId gives "B"; with no separator the whole id is the object id and the revision
    // id is empty.
    int offset = m_instanceId.indexOf(m_IDRevSep);
    return (-1 == offset) ? m_instanceId : m_instanceId.substring(0, offset);
  }

  public String getObjectRevId() {
    int offset = m_instanceId.indexOf(m_IDRevSep);
    // Skips the full separator length, so multi-character separators split correctly.
    return (-1 == offset) ? "" : m_instanceId.substring(offset+m_IDRevSep.length());
  }

  public String getObjectName() {
    String objectName;
    // Empty when there is no workspace uid; "N/A" when the lookup or property read fails,
    // including a null classified object.
    if( (m_classifiedObjectUid != null) && (m_classifiedObjectUid.length() > 0) ) {
      try {
	IMANComponent cudd = this.getClassifiedObject();
	objectName = cudd.getProperty("object_name");
      }
      catch( Exception e ) { objectName = "N/A"; }
    }
    else objectName = "";

    return objectName;
  }



  public String getObjectType() {
    String objectType;
    if( (m_classifiedObjectUid != null) && (m_classifiedObjectUid.length() > 0) ) {
      try {
	// Any failure, including a null classified object, yields an empty type.
	objectType = this.getClassifiedObject().getType();
      }
      catch( Exception e ) { objectType = ""; }
    }
    else objectType = "";

    return objectType;
  }


  public String getObjectDisplayName() {
    String dispName;
    String wsoName = this.getObjectName();
    // With id "A100/B", separator "-" and name "Bolt" the display name is "A100/B-Bolt"; without a
    // name it is the id alone.
    if( wsoName.length() > 0 ) dispName = m_instanceId + m_revNameSep + wsoName;
    else dispName = m_instanceId;
    return dispName;
  }


  public String getClassId() {
    return m_classId;
  }


  public void setClassifiedObjectUid( String workspaceObjectUid ) {
    m_classifiedObjectUid = workspaceObjectUid;
    m_classifiedObject = null;  // Force lazy evaluation in getClassifiedObject()
  }

  public String getClassifiedObjectUid() {
    return m_classifiedObjectUid;
  }


  public IMANComponent getClassifiedObject() {
    if( null == m_classifiedObject ) {

      try {
	// A lookup failure is swallowed, so null is returned and the lookup is retried on the next
	// call.
	m_classifiedObject = m_session.getClassificationService().getIMANComponent(m_classifiedObjectUid);
       }
       catch( IMANException e ) {}
    }

    return m_classifiedObject;
  }




  /**
   * An exception such as a null property array ends the listing early, but the closing line still
   * prints.
   */
  public void dump() {
    Debug.println("===ICSBaseObject==========");
    try {
      Debug.println("=  Uid = "+m_instanceUid);
      Debug.println("=  id  = "+m_instanceId);
      Debug.println("=  cid = \""+m_classId + "::" + ((m_formView != null) ? m_formView.getViewID() : "") +"\"");
      Debug.println("=  WSO Uid = "+m_classifiedObjectUid);
      Debug.println("=  propertyCount = "+m_propertyValues.length);
      for(int ii=0;ii<m_propertyValues.length;ii++) {
	Debug.println("=  [" + ii + "] = " + m_propertyValues[ii].toString());
      }
    }
    catch (Exception e) {}
    Debug.println("===========================");
  }







  /**
   * A null value throws inside the try and comes out as IMANException.
   */
  private void srvSetPropertyVal( int prop, String value ) throws IMANException {
    try {
      Debug.println("ICS","ICSBaseObject.srvSetPropertyVal( "+prop+", "+value+")" );
      m_appStub.setPropertyVal(prop,value.getBytes(m_encoding));
    }
    catch( Exception e ) { throw new IMANException(e); }
  }


  protected String srvGetPropertyValue( int propertyID ) throws IMANException {
    String retVal;
    try {
      ICSProperty_sHolder value = new ICSProperty_sHolder();
      m_appStub.askPropertyValue( propertyID, value );
      // Only the first encoded value is returned; an empty value list throws and is wrapped.
      retVal = SequenceHelper.toString(value.value.values[0], m_encoding);
    }
    catch( Exception e ) { throw new IMANException(e); }
    return retVal;
  }



  private void srvSetProperties( ICSProperty[] props ) throws IMANException {
    try {
      ICSProperty_s[] iprops = ICSApplicationHelper.ICSProperties2ICCSProperties( props, m_encoding );
      m_appStub.setAllPropertyValues(iprops);
    }
    catch (ICCTException e ) { throw new IMANException(e); }
    catch( Exception e ) { throw new IMANException(e); }
  }



  public ICSPFTMappingID getPFTMappingID() {
    return m_pftMappingID;
  }


  /**
   * Returns null unless the union holds the mapping-id branch; a decoding failure also leaves
   * null.
   */
  protected ICSPFTMappingID toICSPFTMappingID( pftMappingIdValue_u value, String encoding ) {
    ICSPFTMappingID idMapping = null;
    if (value.is_pftMappingId_value()) {
      pftMappingId_t id = value.pftMappingId_value();
      try {
	idMapping = new ICSPFTMappingID( SequenceHelper.toString(id.itemOrRevUid, encoding),
                                         SequenceHelper.toString(id.name, encoding) );
      }
      catch (UnsupportedEncodingException e){}
    }

    return idMapping;
  }


  private ICSPFTMappingID srvGetPftMappingUid() throws IMANException {
    ICSPFTMappingID idMapping = null;
    try {
      pftMappingIdValue_uHolder value = new pftMappingIdValue_uHolder();
      m_appStub.askPftMappingId(value);

      idMapping = this.toICSPFTMappingID( value.value, m_session.getServerEncodingName() );
    }
    catch( Exception e ) { throw new IMANException(e); }

    return idMapping;
  }

}

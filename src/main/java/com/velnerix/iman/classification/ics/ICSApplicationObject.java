/*
 * Wraps a classification server stub and keeps client-side state for one application session: a
 * search result array with a cursor, the object currently shown, and its related objects. Searches
 * by ID or by attributes fill m_searchResult and reset the cursor, read() loads the row at a
 * 1-based position into m_currentObject, and create, edit, save, remove, cancel and clear forward
 * the edit life cycle to the stub. The constructor must run first and initialize(stub) must run
 * before any stub call, because initialize supplies the stub, the server encoding and the base
 * object. Create and edit register an "Edit" state that blocks session suspension until save,
 * remove or cancel releases it. Static helpers at the end collect display files for a component
 * and pick one by a configured search order.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCSApplicationObject;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICSProperty_s;
import com.velnerix.iman.kernel.icctstubs.ICSProperty_sHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.icspropSeqHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.pftMappingIdSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.pftMappingId_t;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class ICSApplicationObject implements InterfaceAIFSessionSuspensionListener {

    /**
     * Server-side counterpart for every instance operation; stays null until initialize() is
     * called.
     */
    private ICCSApplicationObject m_appStub;
    private IMANSession m_session = null;
    private String m_appName;
    /**
     * Server encoding used for every getBytes and SequenceHelper conversion; it stays empty until
     * initialize() reads it from the session.
     */
    private String m_encoding = "";
    /**
     * Results of the last search; row positions given to read() are 1-based, so row n is stored at
     * index n-1.
     */
    private ICSSearchResult[] m_searchResult;
    private int m_cursorCount = 0;
    /**
     * 0 means no row has been read since the last search or clear.
     */
    private int m_cursorPosition = 0;
    /**
     * The primary object created in initialize(); m_currentObject points either to it or to one of
     * m_relatedObjects after readRelatedObject().
     */
    private ICSBaseObject m_icsBaseObject;
    private ICSBaseObject[] m_relatedObjects;
    /**
     * Lazily filled by getRelatedObjectsProperties(); set back to null on every read and clear so
     * it is fetched again for the new row.
     */
    private ICSProperty[] m_relatedObjectsProperties;
    private ICSBaseObject m_currentObject;
    /**
     * Separator placed between instance ID and variant ID when building search strings; it stays
     * empty if reading the preference throws.
     */
    private String m_IDRevSep = "";
    private IMANClassificationService m_icsService = null;
    /**
     * Handle returned by TcStatefulnessUtil.registerState; 0 means no registration is held, and
     * isSessionSuspendable() relies on that.
     */
    private int statefulnessReg;
    /**
     * Mapping IDs cached from the server; null means they have not been asked for the current
     * class yet.
     */
    private ICSPFTMappingID[] m_pftMappingIds;
    private boolean m_tclScriptEvaluationEnabled = false;
    /**
     * One-element array, so null can mean the admin check has not run yet; once set, it is kept
     * for the lifetime of this object.
     */
    private boolean[] m_tclScriptEvaluationAllowed = null;

    /**
     * INIT_CLEAR is passed to the stub's initialize in clear(); READ_IN_CURRENT_CLASS is a bit
     * flag that read() tests with a bitwise and.
     */
    public static final int INIT_COPY = 2;
    public static final int INIT_DATA = 4;
    public static final int INIT_ALL = 8;
    public static final int INIT_FIND = 32;
    public static final int INIT_CLEAR = 64;
    public static final int READ_NO_OPTION = 0;
    public static final int READ_IN_CURRENT_CLASS = 16384;
    /**
     * Passed as the mode argument of the searches; the two-argument searchById and the
     * one-argument searchByAttributes use hierarchy scope.
     */
    public static final int SEARCH_SCOPE_HIERARCHY = 0;
    public static final int SEARCH_SCOPE_CLASS = 1;

    /**
     * Registers this object for suspension callbacks before anything else, so sessionResumed()
     * reaches it. If the preference or classification service lookup throws, the exception is only
     * logged, leaving the separator empty and m_icsService null.
     */
    public ICSApplicationObject(String appName, IMANSession session)
    {
        m_appName = appName;
        m_session = session;
        m_session.addAIFSessionSuspensionListener(this);
        try {
        	m_IDRevSep = m_session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatIVFSeparatorPref", "/");
        	m_icsService = m_session.getClassificationService();
        } catch (IMANException ex) {
        	Debug.println("ICS","ICSApplicationObject Constructor "+ex);
        }
    }

    /**
     * Stores the stub and builds the base object against it. If the session throws, the exception
     * is only logged, and m_icsBaseObject and m_currentObject may be null. The related array is
     * set to empty so the bounds check in readRelatedObject() has an array to test.
     */
    public void initialize(ICCSApplicationObject appStub)
    {
        m_appStub = appStub;
        try {
        	m_encoding = m_session.getServerEncodingName();
            m_icsBaseObject = new ICSBaseObject(m_appStub, m_session);
        } catch (IMANException ex) {
        	Debug.println("ICS","ICSApplicationObject::initialize Exception "+ex);
        }
        m_currentObject = m_icsBaseObject;
        m_relatedObjects = new ICSBaseObject[0];
    }

    public void close() throws Exception
    {

    }

    /**
     * Sends the encoded ID and class UID to the stub, which fills a result count and four parallel
     * sequences (UID, revision ID, class ID, view ID). Those sequences are decoded only when the
     * count is positive, then zipped into one ICSSearchResult per row. The cursor is reset to 0,
     * so a later read(pos) is needed to load a row. Every failure is rethrown wrapped in a new
     * IMANException.
     */
    public int searchById(String icoId, String cid, int mode) throws IMANException
    {
    	String[] uidElements = null;
    	String[] idElements = null;
    	String[] cidElements = null;
    	String[] vidElements = null;

        stringSeqValue_uHolder uid = new stringSeqValue_uHolder();
        stringSeqValue_uHolder revid = new stringSeqValue_uHolder();
        uidSeqValue_uHolder cid_h = new uidSeqValue_uHolder();
        uidSeqValue_uHolder vid = new uidSeqValue_uHolder();

        IntHolder nresult = new IntHolder();

        try
        {
            Debug.println("ICS","ICSApplicationObject.searchById( id="+icoId+", wsoUid="+cid+")"); //$NON-NLS-3$
            m_appStub.searchById(icoId.getBytes(m_encoding), SequenceHelper.toUidValue(cid, m_encoding), mode, nresult, uid, revid, cid_h, vid);

            m_cursorCount = nresult.value;
            m_cursorPosition = 0;

            // With zero hits the element arrays stay null, and the loop below does not run, so
            // nothing dereferences them.
            if (m_cursorCount > 0) {
            	uidElements = SequenceHelper.toStringArray(uid.value, m_encoding);
            	idElements = SequenceHelper.toStringArray(revid.value, m_encoding);
                cidElements = SequenceHelper.toStringArray(cid_h.value.seqValue(), m_encoding);
            	vidElements = SequenceHelper.toStringArray(vid.value.seqValue(), m_encoding);
            }

            m_searchResult = new ICSSearchResult[nresult.value];

            for (int i = 0; i < nresult.value; i++)
                m_searchResult[i] = new ICSSearchResult(uidElements[i], idElements[i], cidElements[i], vidElements[i]);

            return m_cursorCount;
        }
        catch (Exception ex)
        {
        	Debug.println("ICS","ICSApplicationObject::searchById Exception "+ex);
            throw new IMANException(ex);
        }
    }

    public int searchById(String instanceId, String variantId, String cid) throws IMANException
    {
    	String searchString;

    	if (variantId != null && variantId.length() > 0)
        	searchString = instanceId+m_IDRevSep+variantId;
        else
        	searchString = instanceId+" | "+instanceId+m_IDRevSep+"*";

        return searchById(searchString, cid);
    }

    public int searchById(String instanceId, String cid) throws IMANException
    {
        return searchById(instanceId, cid, SEARCH_SCOPE_HIERARCHY);
    }

    /**
     * Same result handling as searchById, but the properties are first converted to stub structs
     * and the search runs directly through the stub rather than the classification service.
     */
    public int searchByAttributes_old(ICSProperty[] pr, int mode, boolean inView) throws IMANException
    {
    	String[] uidElements = null;
    	String[] idElements = null;
    	String[] cidElements = null;
    	String[] vidElements = null;

        stringSeqValue_uHolder uid = new stringSeqValue_uHolder();
        stringSeqValue_uHolder revid = new stringSeqValue_uHolder();
        uidSeqValue_uHolder cid = new uidSeqValue_uHolder();
        uidSeqValue_uHolder vid = new uidSeqValue_uHolder();

        IntHolder nresult = new IntHolder();

        try
        {
            if (Debug.isOn("ICS"))
            {
            	Debug.println("ICSApplicationObject.searchByAttributes( properties, options="+mode+")");
                for (int i = 0; i < pr.length; i++) {
                	Debug.println( ">> "+pr[i]+" <<");
                }
            }

        	ICSProperty_s[] icsProps = ICSApplicationHelper.ICSProperties2ICCSProperties(pr, m_encoding);

            // An empty class ID is sent when inView is false or no view exists; otherwise a view
            // with type above 0 contributes its class ID, else its view ID.
            String classId = "";
            if (inView) {
                ICSView view = getView();
                if (view != null)
                	classId = (view.getType() > 0 ? view.getClassID() : view.getViewID());
            }
            
            Debug.println("ICS","ICSApplicationObject.searchByAttributes classId="+classId); //$NON-NLS-3$
            
            m_appStub.searchByAttributes(classId.getBytes(m_encoding), icsProps, mode, nresult, uid, revid, cid, vid);

            m_cursorCount = nresult.value;
            m_cursorPosition = 0;

            if (m_cursorCount > 0) {
            	uidElements = SequenceHelper.toStringArray(uid.value, m_encoding);
            	idElements = SequenceHelper.toStringArray(revid.value, m_encoding);
                cidElements = SequenceHelper.toStringArray(cid.value.seqValue(), m_encoding);
            	vidElements = SequenceHelper.toStringArray(vid.value.seqValue(), m_encoding);
            }
            
            m_searchResult = new ICSSearchResult[nresult.value];

            for (int i = 0; i < nresult.value; i++)
                m_searchResult[i] = new ICSSearchResult(uidElements[i], idElements[i], cidElements[i], vidElements[i]);

            return m_cursorCount;
        }
        catch (Exception ex)
        {
        	Debug.println("ICS","ICSApplicationObject::searchByAttributes Exception "+ex);
            throw new IMANException(ex);
        }
    }

    /**
     * Runs the search through the classification service instead of the stub. The service returns
     * the result rows directly, so the cursor count is simply their number. The class ID for
     * scoping follows the same rule as in searchByAttributes_old.
     */
    public int searchByAttributes(ICSProperty[] properties, int mode, boolean inView) throws IMANException
    {
    	if(Debug.isOn("ICS"))
        {
        	Debug.println("ICSApplicationObject.searchByAttributes( properties, options="+mode+")");
            for (int i = 0; i < properties.length; i++) {
            	Debug.println(">> "+properties[i]+" <<");
            }
        }

        String classId = "";
        if(inView) 
        {
            ICSView view = getView();
            if(view != null)
            	classId = (view.getType() > 0 ? view.getClassID() : view.getViewID());
        }

        m_searchResult = m_icsService.searchICOs(classId, properties, mode);
        m_cursorCount = m_searchResult.length;
        m_cursorPosition = 0;
        return m_cursorCount;
    }
    public int searchByAttributes(ICSProperty[] pr) throws IMANException
    {
        return searchByAttributes(pr, SEARCH_SCOPE_HIERARCHY, true);
    }

    public int searchByAttributes(ICSProperty[] pr, int mode) throws IMANException
    {
        return searchByAttributes(pr, mode, true);
    }

    /**
     * Uses 0-based indexes, unlike read(), and returns null rather than throwing when the index is
     * out of range.
     */
    public ICSSearchResult getSearchResult(int pos)
    {
        if(pos >= m_searchResult.length || pos < 0)
            return null;
        else
            return m_searchResult[pos];
    }

    public ICSSearchResult[] getSearchResult()
    {
        return m_searchResult;
    }

    /**
     * Resets the cursor to 0, so no row counts as read afterwards; a null array would fail on
     * length.
     */
    public void setSearchResult(ICSSearchResult[] result)
    {
    	m_searchResult = result;
    	m_cursorCount = m_searchResult.length;
        m_cursorPosition = 0;
    }

    public void readCurrent(int mode) throws IMANException
    {
        read(m_cursorPosition, mode);
    }
    public void read(int pos) throws IMANException
    {
        read(pos, READ_NO_OPTION);
    }

    /**
     * pos is 1-based: with 3 hits, pos 3 loads m_searchResult[2], while 0 or 4 throws "Invalid
     * Position". A search must have found rows first, or "No Cursor" is thrown.
     */
    public void read(int pos, int mode) throws IMANException
    {
    	Debug.println("ICS", "ICSApplicationObject.read( "+pos+", "+mode+" )");
    	if(m_cursorCount <= 0)
            throw new IMANException("No Cursor");

        if(pos < 1 || pos > m_cursorCount)
            throw new IMANException("Invalid Position");

    	if(m_searchResult.length == 0)
    		return;

    	try{
        	String uid = m_searchResult[pos-1].getIcoUid();
        	Debug.println("ICS","Ico Uid for Ico at position "+pos+" = "+uid);

        	String ClassIDForLoadProperties = "";

        	// Without the flag an empty class ID is passed, and the property load does not pin a
        	// class; with it, the class of the object shown now is used.
        	if((mode & READ_IN_CURRENT_CLASS) != 0) {
        		ClassIDForLoadProperties = getClassId();
                if(ClassIDForLoadProperties == null)
                	ClassIDForLoadProperties = "";
        	}
            
        	Debug.println("ICS","The class id for loadProperties is: \""+ClassIDForLoadProperties+"\"");
            m_currentObject.loadProperties(uid, ClassIDForLoadProperties);

            String newClassID = m_currentObject.getClassId();
        	String currentViewGroup = null;
            // If the view lookup fails, currentViewGroup stays null, so any non-null new class ID
            // counts as a class change below.
            try
            {
                currentViewGroup = m_currentObject.getView("Form").getClassID();
            }
            catch(Exception ex){}

            if(newClassID != null) {
            	Debug.println("ICS", "===>>> New ICO cid = "+newClassID+" curr. View = "+currentViewGroup);
            	// A class change invalidates the cached PFT mappings and the Tcl flag, since they
            	// were fetched for the previous class. The Form view is reloaded only when the
            	// caller did not ask to stay in the current class.
            	if(!newClassID.equals(currentViewGroup)) {
            		m_pftMappingIds = null;
            		m_tclScriptEvaluationEnabled = false;
            		if((mode & READ_IN_CURRENT_CLASS) == 0) {
            			Debug.println("ICS","Load View ...");
            			m_currentObject.loadView("Form");
            		}
            	}
            }

            // The cursor moves only after a successful load; related objects are then recomputed
            // for the new row and their property cache dropped.
            m_cursorPosition = pos;

            findRelatedObjects();
                        
            m_relatedObjectsProperties = null;

        }
        catch(IMANException ex)
        {
        	// For error code 71061 the current object is emptied and marked "NO ACCESS", and the
        	// cursor still moves to pos, so the row counts as visited before the error is
        	// rethrown.
        	if(ex.getErrorCode() == 71061) // NO ACCESS
        	{
            	m_currentObject.clear();
            	m_currentObject.setInstanceId("NO ACCESS");
                m_relatedObjects = new ICSBaseObject[0];
                m_relatedObjectsProperties = null;
            	m_cursorPosition = pos;
            }
            throw new IMANException(ex);
        }
        catch(Exception ex)
        {
        	Debug.println("ICS","ICSApplicationObject.read() exception cought <"+ex+">");
            throw new IMANException(ex);
        }
    }

    /**
     * Position 0 selects the base object and 1..n select m_relatedObjects[n-1]; anything outside
     * that range returns null. The chosen object reloads its properties from its own instance UID
     * and its Form view, and only then becomes current. If loading fails, the current object stays
     * unchanged but the base is still returned. The dummy flag is only logged.
     */
    public ICSBaseObject readRelatedObject(int pos, boolean dummy)
    {
        Debug.println("ICS","ICSApplicationObject.readRelated("+pos+","+dummy+
                ") this = "+this+", "+(m_currentObject == m_icsBaseObject));

        if(pos < 0 || pos > m_relatedObjects.length)
            return null;

        ICSBaseObject base;
        if(pos < 1)
            base = m_icsBaseObject;
        else
            base = m_relatedObjects[pos - 1];

        if(base != null){
            try{
                base.loadProperties(base.getInstanceUid());
                base.loadView("Form");
                m_currentObject = base;
            }catch(Exception ex){
            	Debug.println("ICS","ICSApplicationObject::getRelatedObject   Exception  "+ex);
            }
        }
        else{
        	Debug.println("ICS","ICSApplicationObject::readRelatedObject   Error: NO base object");
        }

        return base;
    }

    /**
     * Creates the instance on the server first and then mirrors it locally, and treats it as the
     * only search row at cursor position 1. The row's third field is filled from server property
     * -591 and its fourth from cid. The session is then held non-suspendable until save, remove or
     * cancel.
     */
    public void create(String instanceId, String cid) throws IMANException
    {
        try
        {
            m_appStub.newInstance(instanceId.getBytes(m_encoding), SequenceHelper.toUidValue(cid, m_encoding));
            m_currentObject.newInstance(instanceId, cid);

            m_cursorCount = 1;
            m_cursorPosition = 1;

            ICSProperty prop = srvGetProperty("", -591);
            m_searchResult = new ICSSearchResult[1];
            m_searchResult[0] = new ICSSearchResult(instanceId, null, prop.getValue(), cid);
            setSessionSuspendable(false);

        }
        catch(Exception ex)
        {
        	Debug.println("ICS","ICSApplicationObject::create Exception  "+ex);
            throw new IMANException(ex);
        }
    }

    /**
     * Puts the server instance in edit mode and holds the session non-suspendable, as create does.
     */
    public void edit() throws IMANException
    {
        try
        {
            m_appStub.editInstance();
            setSessionSuspendable(false);
        }
        catch(ICCTException ex)
        {
            throw new IMANException(ex);
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }
    
    /**
     * Each current property is looked up in the Form view, and properties without a description
     * there are skipped. The first mandatory property with an empty value stops the check with an
     * exception naming that attribute.
     */
    public void checkMandatory() throws IMANException
    {
        ICSProperty[] props = m_currentObject.getProperties();
        for(int i=0; i<props.length; i++){
            ICSView formView = getView("Form");
            ICSPropertyDescription pd = formView.getPropertyDescription(props[i].getId());
            if(pd == null)
                continue;
            if(pd.isMandatory() && props[i].getValue().length()==0){
            	String propertyName = pd.getName();
                throw new IMANException("Missing mandatory value for Attribute\n"+propertyName);
            }
        }
    }

    /**
     * The mandatory check runs before anything is stored, so a missing value leaves the server
     * untouched. After the save, the current result row (cursor position minus 1) gets the Form
     * view ID as its class ID, so a row must have been read or created first. The Edit
     * registration is released only on success.
     */
    public void save() throws IMANException
    {
        try
        {
        	Debug.println("ICS","ICSApplicationObject.save() this = "+this+", "+
                    (m_currentObject == m_icsBaseObject));
            checkMandatory();
            m_currentObject.storeInstance();
            m_appStub.saveInstance();
            m_searchResult[getCursorPosition() - 1].setClassId(getView("Form").getViewID());
            setSessionSuspendable(true);
        }
        catch(ICCTException ex)
        {
            throw new IMANException(ex);
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }

    /**
     * When the base object is current, the deleted row is cut out of the result list. When a
     * related object is current, the current row is read again so the related list reflects the
     * deletion.
     */
    public void remove() throws IMANException
    {


        try
        {
            m_appStub.deleteInstance();
            if(m_currentObject == m_icsBaseObject)
            {
                m_currentObject.clear();
                m_relatedObjects = new ICSBaseObject[0];
                updateSearchResult();
            } else
            {
                readCurrent(READ_NO_OPTION);
            }
            setSessionSuspendable(true);
        }
        catch(ICCTException ex)
        {
            throw new IMANException(ex);
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }

    /**
     * Discards server-side changes and releases the Edit registration; local properties are not
     * reset here.
     */
    public void cancel() throws IMANException
    {
        try
        {
            m_appStub.cancelInstance();
            setSessionSuspendable(true);
        }
        catch(ICCTException ex)
        {
            throw new IMANException(ex);
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }

    /**
     * If a related object is current, the base object becomes current again and its Form view is
     * set on the server once more. Cursor, related objects and both PFT caches are then reset,
     * while the m_searchResult array itself is kept.
     */
    public void clear() throws IMANException
    {
    	Debug.println("ICS","ICSApplicationObject.clear() "+
                (m_currentObject == m_icsBaseObject));
        try
        {
            m_appStub.initialize(INIT_CLEAR);
            if(m_currentObject != m_icsBaseObject)
            {
                m_currentObject = m_icsBaseObject;
                ICSView defaultView = m_icsBaseObject.getView("Form");
                setView("Form", defaultView.getViewID());
            }
            m_currentObject.clear();
            m_cursorCount = 0;
            m_cursorPosition = 0;
            m_relatedObjects = new ICSBaseObject[0];
            m_relatedObjectsProperties = null;
            m_pftMappingIds = null;
            m_tclScriptEvaluationEnabled = false;
        }
        catch(ICCTException ex)
        {
            throw new IMANException(ex);
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }

    public void clearValues()
    {
        m_currentObject.clearValues();
    }

    public ICSProperty[] getProperties()
    {
        return m_currentObject.getProperties();
    }

    public void setProperties(ICSProperty[] prop)
    {
        m_currentObject.setProperties(prop);
    }

    public void setProperty(ICSProperty prop)
    {

    }

    /**
     * Returns only the property IDs the server reports for the view; the names are discarded. It
     * returns null on any failure or when the server sends no value.
     */
    public int[] describeViewProperties(String classuid, String viewid)
    {
        longSeqValue_uHolder props = new longSeqValue_uHolder();
        stringSeqValue_uHolder names = new stringSeqValue_uHolder();
        
        try
        {
        	Debug.println("ICS","ICSApplicationObject.describeViewProperties( property = "+classuid+", option = "+viewid+")");
            m_appStub.describeViewProperties(classuid.getBytes(m_encoding), viewid.getBytes(m_encoding), props, names);
            return (props.value == null ? null : props.value.seqValue());
        }
        catch(Exception ex)
        {
        	Debug.println("ICS","ICSApplicationObject::describeViewProperties() Exception "+ex);
            return null;
        }
    }

    public void setDisplayView(String display, ICSView view)
    {
        m_currentObject.setView(display, view);
    }

    public void setDisplayView(ICSView view)
    {
        setDisplayView("Form", view);
    }

    public void setView(String formView) throws IMANException
    {
        setView("Form", formView, false);
    }

    public void setView(String display, String formView) throws IMANException
    {
        setView(display, formView, false);
    }

    /**
     * reset chooses which server property (-699 or -611) receives the view ID. Afterwards the
     * current object's Form view is always reloaded.
     */
    public void setView(String display, String formView, boolean reset) throws IMANException
    {
    	int vg = (reset ? -699 : -611);

    	try
        {
            m_appStub.setPropertyVal(vg, formView.getBytes(m_encoding));
            m_currentObject.loadView("Form");
        }
        catch(ICCTException ex)
        {
            throw new IMANException(ex);
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }

    public ICSHierarchyNodeDescriptor[] getChildren(String cid)
    {
    	return m_icsService.getChildren(cid, false, true, 0, 7);
    }

    public String[] getParents(String cid)
    {
    	return m_icsService.getParents(cid);
    }

    public int getCursorCount()
    {
        return m_cursorCount;
    }

    public int getCursorPosition()
    {
        return m_cursorPosition;
    }

    /**
     * The position is not validated here; read() checks the range when it uses the cursor.
     */
    public void setCursorPosition(int pos)
    {
        m_cursorPosition = pos;
    }

    public ICSBaseObject getICSBaseObject()
    {
        return m_currentObject;
    }
           
    public String getInstanceUid()
    {
        return m_currentObject.getInstanceUid();
    }

    public String getInstanceId()
    {
        return m_currentObject.getInstanceId();
    }

    public String getClassId()
    {
        return m_currentObject.getClassId();
    }

    public ICSView getView()
    {
        return getView("Form");
    }

    public ICSView getView(String displayView)
    {
        return m_currentObject.getView(displayView);
    }
    
    public String getClassifiedObjectUid()
    {
    	return m_currentObject.getClassifiedObjectUid();
    }
    
    public void setClassifiedObjectUid(String uid)
    {
    	m_currentObject.setClassifiedObjectUid(uid);
    }

    public String getAppName()
    {
        return m_appName;
    }
    
    public IMANComponent getClassifiedComponent() throws IMANException
    {
        return m_icsService.getIMANComponent(m_currentObject.getClassifiedObjectUid());
    }
    
    public ICSBaseObject[] getRelatedObjects()
    {
        return m_relatedObjects;
    }

    public ICSBaseObject getRelatedObject(int i)
    {
        return readRelatedObject(i, true);
    }
    
    /**
     * A failed fetch is logged and null is returned; the cache stays null, so the next call tries
     * again.
     */
    public ICSProperty[] getRelatedObjectsProperties()
    {   
    	if (m_relatedObjectsProperties == null) {
    		try {
    			m_relatedObjectsProperties = srvGetProperties(1);
    		} catch (IMANException ex) {
    			Debug.println("ICS","\ngetRelatedObjectsProperties catched Exception "+ex+"\n");	
    		}
    	}
    	
    	return m_relatedObjectsProperties;
    }

    /**
     * The admin check for Tcl evaluation runs at most once per object, while the mapping list is
     * refetched whenever mustAskServerAboutPFTMappings() says so.
     */
    public void askMappings() throws IMANException
    {
        if(mustAskServerAboutPFTMappings())
        {
            if(null == m_tclScriptEvaluationAllowed)
            {
            	m_tclScriptEvaluationAllowed = new boolean[1];
            	m_tclScriptEvaluationAllowed[0] = ICSAdminHierarchyObject.tclScriptEvaluationAllowed(m_session);
            }
            srvListPFAttrMappings();
        }
    }

    /**
     * True when a current object exists and either the Tcl permission is still unknown or neither
     * the object nor the cache holds a mapping. For example, with the permission known, no object
     * mapping and a cached empty array, the result is false, so no server call is made.
     */
    public boolean mustAskServerAboutPFTMappings()
    {
        boolean retValue = false;
        if(null != m_currentObject
           && (null == m_tclScriptEvaluationAllowed
               || null == m_currentObject.getPFTMappingID() && null == m_pftMappingIds))
        {
            retValue = true;
        }
        
        return retValue;
    }
    
    /**
     * An object with its own mapping answers true without a server call; otherwise the mapping
     * list is fetched once and cached.
     */
    public boolean hasPFMappings() throws IMANException
    {
        boolean retValue = false;
        if(null != m_currentObject)
        {
            if(null != m_currentObject.getPFTMappingID())
            {
                retValue = true;
            } else
            {
                if(null == m_pftMappingIds)
                {
                    srvListPFAttrMappings();
                }
                int numberOfPFMappings = m_pftMappingIds.length;
                retValue = numberOfPFMappings > 0;
            }
        }
        return retValue;
    }

    /**
     * Only objects without their own PFT mapping can report true. It needs both the server's
     * evaluation flag and the admin permission, and askMappings() ensures the permission array
     * exists before it is indexed.
     */
    public boolean isTclScriptEvaluationEnabled() throws IMANException
    {
        boolean retValue = false;
        if(null != m_currentObject && null == m_currentObject.getPFTMappingID())
        {
            askMappings();
            retValue = m_tclScriptEvaluationEnabled && m_tclScriptEvaluationAllowed[0];
        }
        return retValue;
    }

    /**
     * Removes the row at the 1-based cursor. With 5 rows and cursor 2, the count becomes 4; index
     * 0 is copied, and then 3 entries starting at index 2 are moved to index 1. Copy errors are
     * only logged, and the shortened array is installed anyway; setSearchResult then resets the
     * cursor to 0.
     */
    private void updateSearchResult()
    {
        m_cursorCount--;
        ICSSearchResult[] newResult = new ICSSearchResult[m_cursorCount];
        try{
            System.arraycopy(m_searchResult, 0, newResult, 0, m_cursorPosition - 1);
            System.arraycopy(m_searchResult, m_cursorPosition, newResult, m_cursorPosition - 1, m_cursorCount - m_cursorPosition+1);
        }catch(RuntimeException ex){
        	Debug.println("ICS","ICSApplicationObject.updateSearchResult()   Exception catched\n"+ex);
        }
        setSearchResult(newResult);
        if(m_cursorPosition > m_cursorCount)
            m_cursorPosition = m_cursorCount;
    }

    private int findRelatedObjects()
    {
        try
        {
        	// values come in pairs, one related object per pair
        	ICSProperty prop = srvGetProperty("", -724);

        	m_relatedObjects = new ICSBaseObject[prop.length()/2];

        	// Property -724 values are read in pairs: with 4 values, related object 0 is built
        	// from values 1 and 2, and object 1 from values 3 and 4. If the property query throws,
        	// the previous related array stays in place.
        	for(int i=0; i < prop.length(); i+=2)
            	m_relatedObjects[i/2] = new ICSBaseObject(m_appStub, m_session, prop.getValue(i+1), prop.getValue(i+2));

        }
        catch(IMANException ex)
        {
        	Debug.println("ICS","ICSApplicationObject.findRelatedObjects()   Exception catched\n"+ex);
        }

        return 0;
    }
    
    /**
     * ref is converted to a UID value, and the result pairs the server's ID with its decoded
     * values; every failure is rethrown wrapped in IMANException.
     */
    public ICSProperty srvGetProperty(String ref, int id) throws IMANException
    {
        ICSProperty_sHolder prop = new ICSProperty_sHolder();
        try
        {
            m_appStub.askProperty(SequenceHelper.toUidValue(ref, m_encoding), id, prop);
            return new ICSProperty(prop.value.iccs_ddid, SequenceHelper.toStringArray(prop.value.values, m_encoding));
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }

    /**
     * read() calls this with 1 to fill the related objects' properties.
     */
    private ICSProperty[] srvGetProperties(int k) throws IMANException
    {
        icspropSeqHolder prop = new icspropSeqHolder();
        try
        {
        	Debug.println("ICS","srvGetProperties( "+k+" )");
            m_appStub.askProperties(k, prop);
            return ICSApplicationHelper.ICCSProperties2ICSProperties(prop.value, m_encoding);
        }
        catch(Exception ex)
        {
        	Debug.println("ICS","srvGetProperties   Exception "+ex);
            throw new IMANException(ex);
        }
    }

    /************************************************************************************
	  ICSPFTMappingID conversion method
    ************************************************************************************/
    protected ICSPFTMappingID[] toICSPFTMappingIDs(pftMappingId_t[] pftIDs, String encoding){

    	// Each server ID's item-or-revision UID and name are decoded. An encoding failure stops
    	// the loop silently, leaving the remaining entries null in the returned array.
    	ICSPFTMappingID[] icsPftIDs = new ICSPFTMappingID[pftIDs.length];
    	try{

    		for (int i=0; i<pftIDs.length;i++){
    			icsPftIDs[i]= new ICSPFTMappingID(SequenceHelper.toString(pftIDs[i].itemOrRevUid, encoding), SequenceHelper.toString(pftIDs[i].name, encoding));
    		}
    	}catch(UnsupportedEncodingException ex){
    	}
    	return icsPftIDs;
    }


    /**
     * Returns a Vector with just the object's own mapping if it has one; otherwise it holds the
     * cached server list, fetched once if missing. The Vector is empty when there is no current
     * object.
     */
    public Vector getPFTMappingIDs() throws IMANException
    {
        Vector result = new Vector();
        if(null != m_currentObject)
        {
            ICSPFTMappingID pftMappingId = m_currentObject.getPFTMappingID();
            if(null != pftMappingId)
            {
                result.add(pftMappingId);
            } else
            {
                if(null == m_pftMappingIds)
                {
                    srvListPFAttrMappings();
                }
                int numberOfPFMappings = m_pftMappingIds.length;

                for(int i = 0; i < numberOfPFMappings; i++)
                    result.add(m_pftMappingIds[i]);

            }
        }
        return result;
    }

    /**
     * The mapping cache and the Tcl evaluation flag are always replaced together from one server
     * reply, decoded with the encoding read fresh from the session.
     */
    private void srvListPFAttrMappings() throws IMANException
    {
    	try
        {
            pftMappingIdSeq_tHolder holderpftIds = new pftMappingIdSeq_tHolder();
            BooleanHolder holderTclEvaluation = new BooleanHolder();

            m_appStub.askPFTMappings(holderpftIds, holderTclEvaluation);

            m_pftMappingIds = toICSPFTMappingIDs(holderpftIds.value, m_session.getServerEncodingName());// Convert to ICSPFTMapIDs
            m_tclScriptEvaluationEnabled = holderTclEvaluation.value;
        }
        catch(Exception ex)
        {
        	Debug.println("ICS","srvListPFAttrMappings   Exception "+ex);
            throw new IMANException(ex);
        }
        
    }

    /**
     * After the server evaluates the script, the current row is re-read in the current class, so
     * changed values appear without switching views.
     */
    public void evaluateTclScript() throws IMANException
    {
        try
        {
            m_appStub.evaluateTclScript();
            readCurrent(READ_IN_CURRENT_CLASS);
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }

    public void createPFTMember(String pfId, boolean remove, boolean setProperty) throws IMANException
    {
        try
        {
            // The ID is encoded with the session's current server encoding; afterwards the row is
            // re-read in the current class, as in evaluateTclScript().
            m_appStub.savePFTMember(pfId.getBytes(m_session.getServerEncodingName()), remove, setProperty);
            readCurrent(READ_IN_CURRENT_CLASS);
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }
    
    /**
     * Holds at most one registration: repeated edit or create calls keep the first handle, and any
     * save, remove or cancel releases it and resets the handle to 0. Both branches synchronize on
     * this object so the check and the update happen together.
     */
    private void setSessionSuspendable(boolean suspendable)
    {
        if(suspendable)
        {
            synchronized(this)
            {
                if(statefulnessReg > 0)
                {
                    TcStatefulnessUtil.unregister(m_session, statefulnessReg);
                    statefulnessReg = 0;
                }
            }
        } else
        {
            synchronized(this)
            {
                if(statefulnessReg == 0)
                    statefulnessReg = TcStatefulnessUtil.registerState(m_session, "Edit"); //$NON-NLS-3$
            }
        }
    }

    public boolean isSessionSuspendable()
    {
        return statefulnessReg == 0;
    }

    public void sessionBeingSuspended()
    {
    }

    public void sessionSuspended()
    {
    }

    /**
     * On resume, the classification service is asked to supply a new stub for this object;
     * failures are only logged, so the old stub stays in place.
     */
    public void sessionResumed()
    {
        try
        {
        	Debug.println("ICS","ICSApplicationObject::sessionResumed()  m_session = "+m_session);
        	Debug.println("ICS","ICSApplicationObject::sessionResumed()  m_icsService = "+m_icsService);
        	m_icsService.retrieveNewICSAppObjStub(this);
        } catch(Exception ex)
        {
        	Debug.println("ICS","ICSApplicationObject::sessionResumed()  Exception "+ex);
        }
    }
    
    /**
     * Determines the file to show for a classified instance from the given datasets,
     * following the view search order configured in the registry.
     * @param datasets the datasets to search
     * @param component the classified component
     * @return the found file, or null
     */
    public static ICSDatasetFile getInstanceFile(IMANComponentDataset[] datasets, IMANComponent component)
    {
		IMANComponentDataset dataset=null;
        String namedSelect=null;
		String fileName=null;
        
		ICSDatasetFile fileObj=null;
        
		try{
            String[] fileViewerList = null;
			Registry reg=Registry.getRegistry("com.velnerix.iman.classification.common.common");
			// Null datasets are skipped. The search order comes from the registry key "<dataset
			// type>.VIEWSEARCHORDER" and falls back to "DatasetViewer.VIEWSEARCHORDER" when that
			// key is empty. The first search-order entry that equals one of the dataset's named
			// references decides which reference is used.
			for(int index=0;index<datasets.length;index++)
			{
              if (datasets[index]!=null)
              {
				fileViewerList=reg.getStringArray(datasets[index].getType()+".VIEWSEARCHORDER", ",", "");
                if (fileViewerList==null || fileViewerList.length==0)
				{
					fileViewerList=reg.getStringArray("DatasetViewer.VIEWSEARCHORDER");
                }
                
				String[] names=ICSFileHelper.getNamedReferences(datasets[index]);
				if (names!=null){
                    for(int vl=0;vl<fileViewerList.length;vl++){
                        for(int nl=0;nl<names.length;nl++){
                            if(fileViewerList[vl].equals(names[nl]))
                            {
                                Debug.println("G4M", "G4MViewer:   try to getFileNames from "+names[nl]);
								String [] fileNames=datasets[index].getFileNames(names[nl]);
								
                                // take just any file
								if (fileNames.length > 0)
                                {
									// The last file name of the matching reference is taken. A
									// file named TopOfAssembly.jt still sets fileName, which ends
									// all loops, but it leaves dataset and namedSelect unset.
									fileName = fileNames[fileNames.length-1];
                                    // a TopOfAssembly.jt file is not used for display
                                    if (!fileName.equals("TopOfAssembly.jt")) {
					                    dataset=datasets[index];
					                    namedSelect=names[nl];
                                    }
								} 
                                // The inner loop stops at the first matching name even when it
                                // holds no files; fileName then stays null and the next
                                // search-order entry is tried.
                                break;
                            }
                        }
                        if(fileName!=null)
                        {
                            break;
                        }
                    }
                }
                if (fileName!=null)
                {
                    break;
                }
              }
			}
			// When only a TopOfAssembly.jt file was found, namedSelect is null and the method
			// returns null.
			if (fileName!=null && namedSelect !=null)
            {
				// The file comes from the local cache; if none is available, the result stays
				// null.
				File filesave=ICSFileHelper.getCachedFile(dataset, fileName, namedSelect);
                if(null != filesave)
                {
				    fileObj=new ICSDatasetFile(filesave,dataset, component, namedSelect, fileName);
                }

			}
	
		}catch(Exception ex){
			// Any exception is printed, and whatever was built so far is returned, which is null
			// unless the file object was already created.
			ex.printStackTrace();
		}
	
		return fileObj;
	}    
    
    /**
     * Picks the first display file matching the search order and marks it as the shown file.
     * BOMAssembly files are only picked if bomAssemblyCanbeShown is set.
     * @param files the display files
     * @param bomAssemblyCanbeShown whether a BOMAssembly file may be chosen
     * @return the chosen file, or null
     */
    public static ICSDatasetFile getInstanceFile(ICSDisplayFiles files, boolean bomAssemblyCanbeShown)
    {
        // The search order takes priority over file position: every file is scanned for the first
        // entry, then for the next. With order [JT, BOMAssembly, PDF], files [PDF, BOMAssembly]
        // and BOM assemblies not allowed, JT matches nothing, BOMAssembly matches but is skipped,
        // and the PDF at index 0 is chosen and recorded as shown.
        int					fileIndex = 0; 
        int					searchorderIndex = 0;
        ICSDatasetFile	    returnFileObj = null;
        boolean				fileFound = false;

        String[] searchOrder = files.getSearchOrder();

        while (fileFound==false && searchorderIndex < searchOrder.length){
            while (fileFound==false && fileIndex < files.getNumberofFiles()){
                if (files.getDisplayFile(fileIndex).getNamedReference().equals(searchOrder[searchorderIndex])){

                    if (searchOrder[searchorderIndex].compareTo("BOMAssembly")!= 0 || bomAssemblyCanbeShown==true)// Check for Assembly
                    {
                        fileFound = true;
                        returnFileObj = files.getDisplayFile(fileIndex);
                        files.setIndexOfShownFile(fileIndex);
                    }
                }
                fileIndex++;
            }
            fileIndex = 0;
            searchorderIndex++;
        }

        return returnFileObj;

    }


    /**
     * Walks related components depth-first: each dataset adds its own files and is searched again
     * for further related components, and each form is added as a "Form" entry labelled with its
     * object_type property. An exception stops the walk but keeps what was already added.
     */
    public static void getDisplayFiles(ICSDisplayFiles files, IMANComponent comp){

        try{
            IMANComponent[] list = comp.getRelatedComponents();

            for(int i=0; i<list.length;i++){        	
                if(list[i] instanceof IMANComponentDataset){
                    files.addDisplayFiles((IMANComponentDataset)list[i]);
                    getDisplayFiles(files, list[i]);
                }
                if(list[i] instanceof IMANComponentForm)
                {
                    files.addDisplayFile(new ICSDatasetFile(list[i], "Form", list[i].getProperty("object_type"))); //$NON-NLS-3$
                }
            }
        }catch(Exception ex){
        Debug.println("Exception in ICSApplicationObject.getDisplayFiles "+ex);
        }   
    }



    /**
     * For an item revision, entries for the item and the revision itself are added ahead of the
     * related files. The return value is null only if creating the collection itself failed.
     */
    public static ICSDisplayFiles getDisplayFiles(IMANSession session, IMANComponent comp){
    	ICSDisplayFiles files = null;

    	try{
    		files = new ICSDisplayFiles(session);
    		if(comp instanceof IMANComponentItemRevision) {
    			files.addDisplayFile(new ICSDatasetFile(((IMANComponentItemRevision)comp).getItem(), "Item", "")); //$NON-NLS-3$
    			files.addDisplayFile(new ICSDatasetFile(comp, "ItemRevision", "")); //$NON-NLS-3$
    		}        	
    		getDisplayFiles(files, comp);
    	} catch(Exception ex) {
    		Debug.println("Exception in ICSApplicationObject.getDisplayFiles "+ex);
    	}
    	return files;
    }
}

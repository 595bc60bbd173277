/*
 * Holds one classification view together with its class header and property descriptions, filled
 * either from a server application object or from an admin view. The server path asks the
 * application object for the view, decodes every byte sequence with the session's server encoding,
 * and then builds one property description per view attribute. The admin path copies the same
 * header fields from the admin class and view, then builds descriptions from the admin attribute
 * vector. Both paths build the composite view ID the same way, so views loaded from either source
 * compare equal by ID. Lookup methods read the description array, so it must be set before they
 * are called.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSApplicationObject;
import com.velnerix.iman.kernel.icctstubs.ICSViewAttribute_s;
import com.velnerix.iman.kernel.icctstubs.ICSViewHeader_sHolder;
import com.velnerix.iman.kernel.icctstubs.icsviewattrSeqHolder;
import com.velnerix.util.log.Debug;

import java.util.NoSuchElementException;
import java.util.Vector;

public class ICSView {
    /**
     * Composite key of the form classID + "::" + view sub ID, built by both header setters; equals
     * and the type-0 case of getClassID use it.
     */
    private String   m_viewID;
    private String   m_classID;
    /**
     * getClassID and getName branch on this value: 0 selects view-centred results and any positive
     * value selects class-centred ones.
     */
    private int      m_viewType            =  0;
    private String   m_viewName;
    private String   m_className;
    private String   m_imageName;

    // ICS class data
    private String   m_classShortName;
    private String   m_classImage;
    private int      m_classFlags          = 0;
    private String   m_classExtension1;
    private String   m_classExtension2;

    // ICS view data
    private String   m_viewSubID;
    private String   m_viewShortName;
    private String   m_viewImage;
    private int      m_viewFlags           = 0;
    /**
     * True only when the server's multi-instance field is exactly 1; toString prints it as 1 or 0.
     */
    private boolean  m_isMultiInst         = false;
    private String   m_viewExtension1;
    private String   m_viewExtension2;
    /**
     * Only the server header sets this (writable == 1), so views built from an admin view always
     * report false.
     */
    private boolean  m_writeIcos           = false;

    /**
     * One slot per view attribute; the admin path can leave slots null, and the array itself stays
     * null when the admin view has no attribute vector.
     */
    private ICSPropertyDescription[] m_propertyDescriptions = null;

    /**
     * Server-backed constructor; any failure during loading reaches the caller as an
     * IMANException.
     */
    public ICSView(IMANSession session, ICCSApplicationObject appObj) throws IMANException {
        super();
        loadViewFromAppObj(session, appObj);
    }

    /**
     * Admin-backed constructor; it makes no server call and leaves the write flag false.
     */
    public ICSView(ICSAdminView adminView) {
        super();
        setViewFromAdminView(adminView);
    }

    public boolean isWritePrivileged() { return m_writeIcos; }

    public String   getViewID()        { return m_viewID; }
    public String   getViewName()      { return m_viewName; }
    /**
     * For type 0 the composite view ID is returned, e.g. class "A", sub ID "B" gives "A::B"; for
     * other types it gives just "A".
     */
    public String   getClassID()       { return (getType() == 0) ? m_viewID : m_classID; }
    public String   getClassName()     { return m_className; }
    /**
     * Positive types name the class; type 0 or negative types name the view.
     */
    public String   getName()          { return (getType() > 0) ? m_className : m_viewName; }

    /**
     * Class ID and sub ID joined with no separator, e.g. "A" and "B" give "AB", unlike the "::"
     * form of the view ID.
     */
    public String   getImageName()     { return m_imageName; }
    public int      getType()          { return m_viewType; }

    /**
     * Overloads rather than overrides Object.equals, so collections and hashing still use
     * identity; each call is logged to the "ICS" channel.
     */
    public boolean  equals(String id) {
        Debug.println("ICS", new StringBuffer("ICSView[").append(m_viewID).append("].equals( ").append(id).append(" )").toString());
        return m_viewID.equals(id); }

    /**
     * Compares composite IDs only, so the same view from a server load and from an admin view
     * compares equal.
     */
    public boolean  equals(ICSView view) {
        Debug.println("ICS", new StringBuffer("ICSView[").append(m_viewID).append("].equals( ").append(view.m_viewID).append(" )").toString());
        return m_viewID.equals(view.m_viewID); }

    /**
     * Matches on class ID alone, so any two views of the same class match.
     */
    public boolean  is4Class(String id) { return m_classID.equals(id); }

    public boolean  is4Class(ICSView view) { return m_classID.equals(view.m_classID); }


    /**
     * Pipe-separated dump of class fields followed by view fields; the composite ID is printed,
     * not the bare sub ID or the view type.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(m_classID).append(" | ").append(m_className).append(" | ")
          .append(m_classShortName).append(" | ").append(m_classImage).append(" | ").append(m_classFlags).append(" | ").append(m_isMultiInst ? 1 : 0).append(" | ")
          .append(m_classExtension1).append(" | ").append(m_classExtension2).append(" | ")
          .append(m_viewID).append(" | ").append(m_viewName).append(" | ")
          .append(m_viewShortName).append(" | ").append(m_viewImage).append(" | ").append(m_viewFlags).append(" | ")
          .append(m_viewExtension1).append(" | ").append(m_viewExtension2);

        return sb.toString(); }

    /**
     * Requires the description array to be set; null slots are skipped.
     */
    public void dump() {
        System.out.println("--- ICSView ---");
        System.out.println(toString());
        for (int i = 0; i < m_propertyDescriptions.length; i++)
            if (m_propertyDescriptions[i] != null)
                System.out.println((new StringBuffer("  ")).append(m_propertyDescriptions[i].toString()).toString());
        System.out.println("--- ICSView ---"); }

    /**
     * Encodes the literal "main" with the server encoding as the object ID, lets askView fill both
     * holders, and then decodes them. Runtime exceptions thrown by the setters are also wrapped
     * into IMANException here.
     */
    private void loadViewFromAppObj(IMANSession session, ICCSApplicationObject appObj) throws IMANException {
        ICSViewHeader_sHolder viewHeader    = new ICSViewHeader_sHolder();
        icsviewattrSeqHolder  viewAttribute = new icsviewattrSeqHolder();

        try {
            byte[] classificationObjectId = "main".getBytes(session.getServerEncodingName());
            appObj.askView(classificationObjectId, viewHeader, viewAttribute);

            setViewHeader(viewHeader, session.getServerEncodingName());
            setPropertyDescriptions(viewAttribute.value, session.getServerEncodingName()); }

        catch (Exception anyExcept) {
            throw new IMANException(anyExcept); } }

    /**
     * The header is set first, so the class data is in place before the descriptions are built.
     */
    private void setViewFromAdminView(ICSAdminView adminView) {
        setViewHeader(adminView);
        setPropertyDescriptions(adminView); }

    /**
     * Copies the server header into fields, decoding each byte sequence with the given encoding.
     * Errors are logged and rethrown unchecked, so the caller can report them; fields assigned
     * before the failing one keep their new values and later ones stay as they were.
     */
    private void setViewHeader(ICSViewHeader_sHolder viewHeader, String serverEncoding) {
        try {
            m_classID          = SequenceHelper.toString(viewHeader.value.classId, serverEncoding);
            m_className        = SequenceHelper.toString(viewHeader.value.className, serverEncoding);
            m_classShortName   = SequenceHelper.toString(viewHeader.value.classShortname, serverEncoding);
            m_classImage       = SequenceHelper.toString(viewHeader.value.classGraphic, serverEncoding);
            m_classFlags       = viewHeader.value.classFlags;
            // Only the value 1 counts as multi-instance; any other number is false.
            m_isMultiInst      = (viewHeader.value.classMultiInst == 1);
            m_classExtension1  = SequenceHelper.toString(viewHeader.value.classExt1, serverEncoding);
            m_classExtension2  = SequenceHelper.toString(viewHeader.value.classExt2, serverEncoding);

            m_viewSubID        = SequenceHelper.toString(viewHeader.value.viewId, serverEncoding);
            m_viewType         = viewHeader.value.viewType;
            m_viewName         = SequenceHelper.toString(viewHeader.value.viewName, serverEncoding);
            m_viewShortName    = SequenceHelper.toString(viewHeader.value.viewSNname, serverEncoding);
            m_viewImage        = SequenceHelper.toString(viewHeader.value.viewGFile, serverEncoding);
            m_viewFlags        = viewHeader.value.viewFlags;
            m_viewExtension1   = SequenceHelper.toString(viewHeader.value.viewExt1, serverEncoding);
            m_viewExtension2   = SequenceHelper.toString(viewHeader.value.viewExt2, serverEncoding);

            m_writeIcos        = (viewHeader.value.writable == 1);

            // Built only after the class ID and sub ID are decoded, so it reflects the values just
            // read.
            m_viewID           = (new StringBuffer(m_classID)).append("::").append(m_viewSubID).toString();
            m_imageName        = (new StringBuffer(m_classID)).append(m_viewSubID).toString();

        } catch (NoSuchElementException exception) {
            Debug.println("ICS", new StringBuffer("ICSView::setViewHeader 1: ").append(exception).toString());
            throw new RuntimeException(exception);
        } catch (NumberFormatException nf_e) {
            Debug.println("ICS", new StringBuffer("ICSView::setViewHeader 2: ").append(nf_e).toString());
            throw new RuntimeException(nf_e);
        } catch (Exception exception_3) {
            Debug.println("ICS", new StringBuffer("ICSView::setViewHeader 3: ").append(exception_3).toString());
            throw new RuntimeException(exception_3);
        }
    }

    /**
     * The admin getters return strings directly, so no decoding is needed; the write flag is not
     * touched.
     */
    private void setViewHeader(ICSAdminView adminView) {
        ICSAdminClass adminClass = adminView.getICSAdminClass();

        m_classID          = adminClass.getClassId();
        m_className        = adminClass.getName();
        m_classShortName   = adminClass.getShortName();
        m_classImage       = adminClass.getGraphic();
        m_classFlags       = adminClass.getFlags();
        m_isMultiInst      = adminClass.isMultiInst();
        m_classExtension1  = adminClass.getUser1();
        m_classExtension2  = adminClass.getUser2();

        m_viewSubID        = adminView.getViewId();
        m_viewType         = adminView.getType();
        m_viewName         = adminView.getName();
        m_viewShortName    = adminView.getShortName();
        m_viewImage        = adminView.getGraphic();
        m_viewFlags        = adminView.getFlags();
        m_viewExtension1   = adminView.getUser1();
        m_viewExtension2   = adminView.getUser2();

        // Same composite rule as the server path, so equals and is4Class work across both sources.
        m_viewID           = (new StringBuffer(m_classID)).append("::").append(m_viewSubID).toString();
        m_imageName        = (new StringBuffer(m_classID)).append(m_viewSubID).toString();
    }

    /**
     * Returns early on a null vector, leaving the array unchanged. Each element is cast to
     * ICSAdminViewAttribute and paired with its class attribute.
     */
    private void setPropertyDescriptions(ICSAdminView adminView) {
        Vector properties = adminView.getAttributes();
        if (properties == null) return;

        ICSPropertyDescription[] icsPropDesc = new ICSPropertyDescription[properties.size()];

        for (int i = 0; i < properties.size(); i++) {

            ICSAdminViewAttribute viewAttr = (ICSAdminViewAttribute)properties.elementAt(i);
            try {
                ICSAdminClassAttribute classAttr = adminView.getICSAdminClassAttribute(viewAttr);
                icsPropDesc[i] = new ICSPropertyDescription(classAttr, viewAttr); }
            catch (IMANException exception) {
                // A failed class-attribute lookup is logged on the "SAM" channel and leaves that
                // slot null; the loop continues with the next attribute.
                Debug.println("SAM", (new StringBuffer(": ICSView::setPropertyDescriptions")).append(exception).toString()); };
        }

        m_propertyDescriptions = icsPropDesc; }


    /**
     * Server-side descriptions, decoded with the given encoding; any failure is logged and
     * rethrown unchecked.
     */
    private void setPropertyDescriptions(ICSViewAttribute_s[] viewAttrs, String serverEncoding) {
        ICSPropertyDescription[] icsPropDesc = new ICSPropertyDescription[viewAttrs.length];

        try {
            for (int i = 0; i < viewAttrs.length; i++) {
                icsPropDesc[i] = new ICSPropertyDescription(viewAttrs[i], serverEncoding);
            }
            // Assigned only after every element is built, so a failure partway keeps the previous
            // array rather than leaving a partly filled one.
            m_propertyDescriptions = icsPropDesc;
        } catch (Exception exception) {
            Debug.println("ICS", (new StringBuffer("ICSView::setPropertyDescriptions: ")).append(exception).toString());
            throw new RuntimeException(exception); };
    }

    /**
     * Returns the internal array itself, so changes a caller makes to it are seen by this view.
     */
    public ICSPropertyDescription[] getPropertyDescriptions() { return m_propertyDescriptions; }

    /**
     * Linear search returning the first description with this property ID, or null if none
     * matches. Assumes descriptions are loaded; null entries are skipped.
     */
    public ICSPropertyDescription getPropertyDescription(int propertId) {
        ICSPropertyDescription icsPropDesc = null;

        for (int i = 0; i < m_propertyDescriptions.length; i++) {
            if (m_propertyDescriptions[i] != null && m_propertyDescriptions[i].isPropertyId(propertId))
                return m_propertyDescriptions[i]; }

        return icsPropDesc; }


}

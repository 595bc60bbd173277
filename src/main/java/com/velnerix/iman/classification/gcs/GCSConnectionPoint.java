/*
 * Holds one connection point's identifiers, indices, direction, shape and attribute id and value
 * arrays as a plain mutable record. The full constructor logs its arguments and assigns each
 * through its setter. The no-argument constructor leaves strings and arrays null and indices 0 for
 * later setter calls to fill.
 */
package com.velnerix.iman.classification.gcs;

import com.velnerix.util.log.Debug;

public class GCSConnectionPoint {

    /**
     * Fields are protected, so subclasses can assign them directly without going through the
     * setters.
     */
    protected String m_CPUid = null;
    protected String m_ComponentUid = null;
    protected String m_CPDUid = null;
    protected String m_CTUid = null;
    protected int m_CPDIndex  = 0;
    protected int m_CPIndex = 0;
    protected String m_Direction = null;
    protected String m_Shape = null;
    /**
     * Stored and returned by reference, so changing the array after setAttributeIds or
     * getAttributeIds changes this object's contents. Nothing checks its length against
     * m_AttributeValues or whether either array is null.
     */
    protected int[] m_AttributeIds = null;
    protected String[] m_AttributeValues = null;


    public GCSConnectionPoint() {
        Debug.println("GCS", "GCSConnectionPoint.GCSConnectionPoint()");
    }   // GCSConnectionPoint

    public GCSConnectionPoint(String cpUid, String componentUid, String cpdUid, String ctUid, 
                                int cpdIndex, int cpIndex, String direction, String shape,
                                int[] attributeIds, String[] attributeValues) {
        // Arrays concatenated into this string print as type and identity hash, not as their
        // elements.
        Debug.println("GCS", "GCSConnectionPoint.GCSConnectionPoint( "+cpUid+", "+componentUid+", "+
                                cpdUid+", "+ctUid+", "+cpdIndex+", "+cpIndex+", "+direction+", "+shape+", "+
                                attributeIds+", "+attributeValues+" )");
        // Assignment goes through the public setters, so a subclass that overrides one also
        // changes what construction stores.
        setCPUid(cpUid);
        setComponentUid(componentUid);
        setCPDUid(cpdUid);
        setCTUid(ctUid);
        setCPDIndex(cpdIndex);
        setCPIndex(cpIndex);
        setDirection(direction);
        setShape(shape);
        setAttributeIds(attributeIds);
        setAttributeValues(attributeValues);
    }   // GCSConnectionPoint


    //********************************************** Get Methods::Start
    public String getCPUid() {
        return m_CPUid;
    }   // getCPUid

    public String getComponentUid() {
        return m_ComponentUid;
    }   // getComponentUid

    public String getCPDUid() {
        return m_CPDUid;
    }   // getCPDUid

    public String getCTUid() {
        return m_CTUid;
    }   // getCTUid

    public int getCPDIndex() {
        return m_CPDIndex;
    }   // getCPDIndex

    public int getCPIndex() {
        return m_CPIndex;
    }   // getCPIndex

    public String getDirection() {
        return m_Direction;
    }   // getDirection

    public String getShape() {
        return m_Shape;
    }   // getShape

    public int[] getAttributeIds() {
        return m_AttributeIds;
    }   // getAttributeIds

    public String[] getAttributeValues() {
        return m_AttributeValues;
    }   // getAttributeValues


    //********************************************** Set Methods::Start
    public void setCPUid(String cpUid) {
        m_CPUid = cpUid;
    }   // setCPUid

    public void setComponentUid(String componentUid) {
        m_ComponentUid = componentUid;
    }   // setComponentUid

    public void setCPDUid(String cpdUid) {
        m_CPDUid = cpdUid;
    }   // setCPDUid

    public void setCTUid(String ctUid) {
        m_CTUid = ctUid;
    }   // setCTUid

    public void setCPDIndex(int cpdIndex) {
        m_CPDIndex = cpdIndex;
    }   // setCPDIndex

    public void setCPIndex(int cpIndex) {
        m_CPIndex = cpIndex;
    }   // setCPIndex

    public void setDirection(String direction) {
        m_Direction = direction;
    }   // setDirection

    public void setShape(String shape) {
        m_Shape = shape;
    }   // setShape

    public void setAttributeIds(int[] attributeIds) {
        m_AttributeIds = attributeIds;
    }   // setAttributeIds

    public void setAttributeValues(String[] attributeValues) {
        m_AttributeValues = attributeValues;
    }   // setAttributeValues
}   // class GCSConnectionPoint

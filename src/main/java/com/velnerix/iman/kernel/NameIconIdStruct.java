package com.velnerix.iman.kernel;

/**
 *  This Class holds object name and icon id pairs.
 *
 */

public class NameIconIdStruct {
    /**
     * Both name and icon id can be changed after construction through the setters.
     */
    private String objName;
    private int objIconId;


    /**
     *  Constructor for the NameIconIdStruct object
     *
     *@param  objName    Object Name
     *@param  objIconId  Icon Index Number
     */
    public NameIconIdStruct(String objName, int objIconId) {
        this.objName = objName;
        this.objIconId = objIconId;
    }


    /**
     *  Gets the ObjectName attribute of the NameIconIdStruct object
     *
     *@return    The ObjectName value
     */
    public String getObjectName() {
        return objName;
    }


    /**
     *  Gets the ObjectIconId attribute of the NameIconIdStruct object
     *
     *@return    The ObjectIconId value
     */
    public int getObjectIconId() {
        return objIconId;
    }


    /**
     *  Gets the String representation of this object
     *
     *@return    String representation
     */
    public String toString() {
        // Only the name is returned, so a list or combo box showing this object displays just the
        // name.
        return objName;
    }


    /**
     *  Sets the Name attribute of the NameIconIdStruct object
     *
     *@param  objName  The new Name value
     */
    public void setName(String objName) {
        this.objName = objName;

    }


    /**
     *  Set the Icon Id
     *
     *@param  objIconId  The new IconId value
     */
    public void setIconId(int objIconId) {
        this.objIconId = objIconId;
    }
}

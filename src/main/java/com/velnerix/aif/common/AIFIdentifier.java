/*
 * Describes one column or list element by a name and an id, plus an optional second id, client
 * data, property type, value class, check state and icon. Constructors fill a missing id from the
 * name, and the identifier setters ignore null. Two identifiers are equal when their names match
 * or their ids match.
 */
package com.velnerix.aif.common;

import com.velnerix.util.list.InterfaceCheckable;

import javax.swing.ImageIcon;

public class AIFIdentifier implements InterfaceCheckable {
    private Object columnName = null;
    private Object columnId = null;
    private Object otherId = null;
    private Object clientData = null;
    private int propertyType = -1;
    private Class columnClass = Object.class;
    public boolean bChecked = false;
    public ImageIcon elementIcon = null;

    public AIFIdentifier(Object name, Object id) {
        columnName = name;
        // Example: new AIFIdentifier("Owner", null) gets columnId "Owner" but otherId null, since
        // otherId takes the raw id.
        columnId = id==null?name:id;

        otherId = id;
    }

    public AIFIdentifier(Object name, Object id, Object otherId) {
        columnName = name;
        columnId = id==null?name:id;
        // otherId falls back to the raw id, not to columnId, so it stays null when both ids are
        // null.
        this.otherId = otherId==null?id:otherId;
    }

    public Object getColumnName() {
        return columnName;
    }

    public Object getColumnId() {
        return columnId;
    }

    public Object getOtherId() {
        return otherId;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public Object getClientData() {
        return clientData;
    }

    public Class getColumnClass() {
        return columnClass;
    }

    public void setColumnName(Object aName) {
        // Null is ignored, so name and ids cannot be cleared once set; clientData, by contrast,
        // accepts null.
        if (aName != null)
            columnName = aName;
    }

    public void setColumnId(Object aId) {
        if (aId != null)
            columnId = aId;
    }

    public void setOtherId(Object aId) {
        if (aId != null)
            otherId = aId;
    }

    public void setPropertyType(int aType) {
        propertyType = aType;
    }

    public void setColumnClass(Class aClass) {
        columnClass = aClass;
    }

    public void setClientData(Object aData) {
        this.clientData = aData;
    }

    public String toString() {
        // Falls back to the id when the name is null; the chosen value is cast to String.
        return (String)(columnName==null?columnId:columnName);
    }

    //InterfaceCheckable
    public ImageIcon getIcon(){
        return elementIcon;
    }

    public boolean isChecked() {
        return bChecked;
    }
    
    public void setChecked(boolean aChecked){
        bChecked = aChecked;
    }

    public void setIcon(ImageIcon aIcon){
        elementIcon = aIcon;
    }

    protected Object clone() {
        AIFIdentifier nAif = new AIFIdentifier(columnName, columnId, otherId);
        // Restores a null otherId, which the constructor would have replaced with columnId.
        nAif.otherId = this.otherId;
        nAif.bChecked = bChecked;
        nAif.clientData = this.clientData;
        nAif.columnClass = this.columnClass;
        nAif.elementIcon = this.elementIcon;
        nAif.propertyType = this.propertyType;

        return nAif;
    }

    public boolean equals(Object other) {
        boolean bEqual = false;

        if (other instanceof AIFIdentifier) {
            AIFIdentifier ident = (AIFIdentifier)other;
            // Names decide first, and ids only when names are null or differ. Example:
            // ("Owner","o1") equals ("Owner","o2") by name and ("Name","o1") by id.
            if (ident.columnName!=null && columnName!=null) 
                bEqual = ident.columnName.equals(columnName);
                
            if (!bEqual)
                bEqual = (ident.columnId!=null && columnId!=null)?ident.columnId.equals(columnId):false;
        } else {
            // Other objects match on toString text, e.g. the String "Owner" against an identifier
            // named "Owner".
            if (other!=null) 
                bEqual = (other.toString()).equals(toString());
        }

        return bEqual;
    }

    /**
     * Identifiers equal by name alone or by id alone must hash alike, so all share one hash.
     */
    public int hashCode() {
        return 0;
    }
}

/*
 * Holds the name and action code stored as a tree node's user object, plus a flag that is set once
 * the node's children have been loaded and is never cleared.
 */
package com.velnerix.iman.aie;

public class NodeInfo 
{
    public int actionCode;
    public String fileName;
    public boolean childrenLoaded;

    public NodeInfo(int actionCode, String fileName) {
        this.actionCode = actionCode;
        this.fileName = fileName;
        childrenLoaded = false;
    }
    public String getText() {
        return fileName;
    }
    public int getAct() {
        return actionCode;
    }
    public boolean childrenAlreadyLoaded() {
        return childrenLoaded;
    }
    public void setChildrenLoaded() {
        childrenLoaded = true;
    }
}

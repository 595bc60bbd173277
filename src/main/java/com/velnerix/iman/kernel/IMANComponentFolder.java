/*
 * Folder component offering the user's home and new-stuff folders, save-as, paste, and reordering
 * of its children. Each single-component move wraps its argument in a one-element vector and calls
 * the vector form. The vector form copies into an array and hands it to the folder type component.
 * moveTo turns a target index into a shift from the first selected child, clamps it to the folder
 * bounds, then moves a consecutive selection as one block or other selections one at a time. Child
 * positions come from matching keys against getChildren, and public operations are journaled while
 * the journal is active.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.log.Journal;

import java.util.Vector;

public class IMANComponentFolder extends IMANComponent {
public IMANComponentFolder() {
    super();
}

public static IMANComponentFolder getHomeFolder(IMANSession session)
    throws IMANException {
    return session.getUser().getHomeFolder();
}
public static IMANComponentFolder getNewStuffFolder(IMANSession session)
    throws IMANException {
    return session.getUser().getNewStuffFolder();
}

public IMANComponentFolder saveAs(String objectName) throws IMANException {
    IMANComponentFolder newFolder = null;

    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentFolder.saveAs");
        Journal.parameterIn(objectName);
        Journal.endParameter();
    }

    // Delegates to the folder type component and returns the copy it creates.
    newFolder = ((IMANComponentFolderType)componentType).saveAs(this,
                                                             objectName);

    if (Journal.assertActive()) {
        Journal.returnValue("saveAs Folder", newFolder);
        Journal.endMethod();
    }

    return newFolder;
}

public void moveUp(IMANComponent component) throws IMANException {
    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentFolder.moveUp");
        Journal.parameterIn(component);
        Journal.endParameter();
    }

    Vector oneComponentList = new Vector(1);
    oneComponentList.addElement(component);

    moveUp(oneComponentList);

    if (Journal.assertActive()) {
        Journal.endMethod();
    }
}

/**
 * Every element must be an IMANComponent or the cast throws; an empty vector passes an empty array
 * on.
 */
public void moveUp(Vector components) throws IMANException {
    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentFolder.moveUp");
        Journal.parameterIn(components);
        Journal.endParameter();
    }


    int loopCount = components.size();
    IMANComponent componentList[] = new IMANComponent[loopCount];

    for (int ii=0; ii<loopCount; ii++) {
        componentList[ii] = (IMANComponent)components.elementAt(ii);
    }

    ((IMANComponentFolderType)getTypeComponent()).moveUp(this, componentList);

    if (Journal.assertActive()) {
        Journal.endMethod();
    }
}

public void moveDown(IMANComponent component) throws IMANException {
    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentFolder.moveDown");
        Journal.parameterIn(component);
        Journal.endParameter();
    }

    Vector oneComponentList = new Vector(1);
    oneComponentList.addElement(component);

    moveDown(oneComponentList);

    if (Journal.assertActive()) {
        Journal.endMethod();
    }
}

public void moveDown(Vector components) throws IMANException {
    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentFolder.moveDown");
        Journal.parameterIn(components);
        Journal.endParameter();
    }


    int loopCount = components.size();
    IMANComponent componentList[] = new IMANComponent[loopCount];

    for (int ii=0; ii<loopCount; ii++) {
        componentList[ii] = (IMANComponent)components.elementAt(ii);
    }

    ((IMANComponentFolderType)getTypeComponent()).moveDown(this, componentList);

    if (Journal.assertActive()) {
        Journal.endMethod();
    }
}

public void moveTop(IMANComponent component) throws IMANException {
    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentFolder.moveTop");
        Journal.parameterIn(component);
        Journal.endParameter();
    }

    Vector oneComponentList = new Vector(1);
    oneComponentList.addElement(component);

    moveTop(oneComponentList);

    if (Journal.assertActive()) {
        Journal.endMethod();
    }
}

public void moveTop(Vector components) throws IMANException {
    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentFolder.moveTop");
        Journal.parameterIn(components);
        Journal.endParameter();
    }


    int loopCount = components.size();
    IMANComponent componentList[] = new IMANComponent[loopCount];

    for (int ii=0; ii<loopCount; ii++) {
        componentList[ii] = (IMANComponent)components.elementAt(ii);
    }

    ((IMANComponentFolderType)getTypeComponent()).moveTop(this, componentList);

    if (Journal.assertActive()) {
        Journal.endMethod();
    }
}

public void moveBottom(IMANComponent component) throws IMANException {
    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentFolder.moveBottom");
        Journal.parameterIn(component);
        Journal.endParameter();
    }

    Vector oneComponentList = new Vector(1);
    oneComponentList.addElement(component);

    moveBottom(oneComponentList);

    if (Journal.assertActive()) {
        Journal.endMethod();
    }
}

public void moveBottom(Vector components) throws IMANException {
    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentFolder.moveBottom");
        Journal.parameterIn(components);
        Journal.endParameter();
    }


    int loopCount = components.size();
    IMANComponent componentList[] = new IMANComponent[loopCount];

    for (int ii=0; ii<loopCount; ii++) {
        componentList[ii] = (IMANComponent)components.elementAt(ii);
    }

    ((IMANComponentFolderType)getTypeComponent()).moveBottom(this, componentList);

    if (Journal.assertActive()) {
        Journal.endMethod();
    }
}

/**
 * Positions are indexes in getChildren. For children 0..5, selection at 3 and 4, and toposition 1,
 * increment is 2 and movement is 2, so no clamping. The block goes to index 1.
 */
public void moveTo(Vector components, int toposition) throws IMANException {
    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentFolder.moveTo");
        Journal.parameterIn(components);
        Journal.parameterIn(toposition);
        Journal.endParameter();
    }

    if (components.isEmpty()) {
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return;
    }

    int fromposition = 0;
    fromposition = getPositionIndex((IMANComponent)components.firstElement());

    int tposition = toposition;

    int orglastposition = getPositionIndex((IMANComponent)components.lastElement());
    int lastChildPosition = getChildrenCount() - 1;

    int increment = 0;
    int movement = 0;

    // A positive increment means moving toward the start and a negative one toward the end;
    // movement is where the last selected child would land.
    increment = fromposition - tposition;
    movement = orglastposition - increment;

    // Clamping keeps the block inside the folder. With selection 2 and 3 and toposition -1, the
    // target becomes 0 and increment 2. With children 0..5, selection 3 and 4 and toposition 5,
    // movement 6 exceeds 5, so increment becomes -1 and the target 4.
    if ( (increment > 0) && (tposition < 0) ) {
        tposition = 0;
        increment = fromposition;
        fromposition = orglastposition;
        orglastposition = fromposition - increment;
    } else if ( (increment < 0) && (movement > lastChildPosition)) {
        increment = orglastposition - lastChildPosition;
        tposition = fromposition - increment;
        fromposition = orglastposition;
    }

    // A zero shift means the selection is already in place, so nothing is moved.
    if (increment == 0) {
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return;
    }

    try {
        // Consecutive is judged in vector order: [3,4,5] moves as a block, while [3,5] or [4,3]
        // move individually. On failure unlock is called before the exception is rethrown.
        if (isConsecutive(getPositionIndexs(components))) {
            moveAsBlock(components, tposition);
        } else {
            if (increment > 0) {
                moveUpAsIndividual(components, increment);
            } else {
                moveDownAsIndividual (components, increment);
            }

        }
    } catch (IMANException e) {
        unlock();

        if (Journal.assertActive()) {
            Journal.printStackTrace(e);
        }

        throw e;
    }

    if (Journal.assertActive()) {
        Journal.endMethod();
    }
}

/**
 * moveTo passes the target index here, not a shift, despite the parameter name.
 */
private void moveAsBlock(Vector components, int increment) throws IMANException {

    move(components, increment);
}

/**
 * Indexes are captured once before any move and walked first to last. With positions [2,5] and
 * increment 1, the targets are 1 and then 4.
 */
private void moveUpAsIndividual(Vector components, int increment) throws IMANException {
    Vector single = null;
    int positionIndex[] = null;

    positionIndex = getPositionIndexs(components);
    for (int ii=0;ii<components.size();ii++) {
        IMANComponent component = (IMANComponent)components.elementAt(ii);

        single = new Vector(1);
        single.addElement(component);
        move(single, positionIndex[ii]-increment);
    }
}

/**
 * Walks last to first so lower items don't land on slots still held by later ones. With positions
 * [1,3] and increment -2, index 3 moves to 5 before index 1 moves to 3.
 */
private void moveDownAsIndividual(Vector components, int increment) throws IMANException {
    Vector single = null;
    int positionIndex[] = null;

    positionIndex = getPositionIndexs(components);
    for (int jj=(components.size()-1);jj>=0;jj--) {
        IMANComponent component = (IMANComponent)components.elementAt(jj);

        single = new Vector(1);
        single.addElement(component);
        move(single, positionIndex[jj]-increment);
    }
}

/**
 * Pasting runs modeless, so this returns before the children are actually added.
 */
public void add(IMANComponent objects[]) {
    PasteCommand command = new PasteCommand(objects, new InterfaceAIFComponent[]{this},
                                            Boolean.FALSE);
    // run without waiting on the result
    command.executeModeless();
}

/**
 * IMANComponentWolfObject children are linked with "IMAN_external_object_link"; null and all other
 * objects use the superclass choice.
 */
public String getPreferredPasteRelation(InterfaceAIFComponent object)
    throws IMANException {

    String relation = null;

    // override for ExternalObject children
    if (object != null && object instanceof IMANComponentWolfObject) {
        relation = "IMAN_external_object_link";
    }
    else {
        relation = super.getPreferredPasteRelation(object);
    }

    return relation;
}

/**
 * A component that is not a child also yields 0, which cannot be told apart from the first child.
 */
private int getPositionIndex(IMANComponent component) throws IMANException {
    AIFComponentContext children[] = getChildren();
    IMANComponent tempComp = null;

    for (int ii=0; ii<children.length; ii++) {
        tempComp = (IMANComponent)(children[ii].getComponent());
        if (tempComp.getKey().equals(component.getKey())) {
            return ii;
        }
    }

    return 0;
}

/**
 * Each entry is the first matching child index by key, or 0 when there is no match; duplicates in
 * the vector get the same index.
 */
protected int[] getPositionIndexs(Vector components) throws IMANException {
    AIFComponentContext children[] = getChildren();
    IMANComponent tempComp = null;
    int result[] = new int[components.size()];

    for (int ii=0; ii<components.size(); ii++) {
        tempComp = (IMANComponent)components.elementAt(ii);
        result[ii] = 0;
        for (int jj=0; jj<children.length; jj++) {
            tempComp = (IMANComponent)(children[jj].getComponent());
            if (tempComp.getKey().equals((
                    (IMANComponent)components.elementAt(ii)).getKey())) {
                result[ii] = jj;
                break;
            }
        }

    }
    return result;
}

/**
 * Needs at least one entry, since positions[0] is read unguarded; moveTo returns early on an empty
 * selection, and a single entry is always consecutive.
 */
protected boolean isConsecutive(int positions[]) {
    int firstpos = positions[0];

    for (int ii=1; ii<positions.length; ii++) {
        if (positions[ii] != (firstpos+ii)) {
            return false;
        }
    }
    return true;
}

}

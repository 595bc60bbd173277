/*
 * Routes tree selection events by reflection to methods on one target object chosen by name.
 * registerEventHandler looks up a public method taking a single TreeSelectionEvent, attaches this
 * listener to the tree and records the method for that tree. valueChanged later finds the method
 * by the event's source tree and invokes it on the target.
 */
package com.velnerix.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class GenericTreeSelectionAdapter implements TreeSelectionListener 
{
    protected Object theTarget;
    protected Class theTargetClass;
    /**
     * Filled during class initialization by loading TreeSelectionEvent through classForName; a
     * missing class surfaces as NoClassDefFoundError.
     */
    protected static final Class[] paramClasses =
    {
        (GenericTreeSelectionAdapter.treeSelectionEventClass == null ? (GenericTreeSelectionAdapter.treeSelectionEventClass = classForName("javax.swing.event.TreeSelectionEvent")) : GenericTreeSelectionAdapter.treeSelectionEventClass) };
    protected Hashtable mappingTable = new Hashtable();
    static Class treeSelectionEventClass;

    public GenericTreeSelectionAdapter(Object theTarget) {
        this.theTarget = theTarget;
        theTargetClass = theTarget.getClass();
    }

    public void registerEventHandler(JTree tree,              String methodName) throws NoSuchMethodException {
        // The lookup runs first, so an unknown name throws before the tree is touched; removing
        // the listener before adding it keeps one listener per tree, and registering the same tree
        // again replaces its method.
        Method method = theTargetClass.getMethod(methodName, paramClasses);
        tree.removeTreeSelectionListener(this);
        tree.addTreeSelectionListener(this);
        mappingTable.put(tree, method);
    }

    public void valueChanged(TreeSelectionEvent event) {
        Method method;
        try {
            method = (Method) mappingTable.get(event.getSource());
            Object[] args =
            {
                event };
            // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException
            // and are only printed.
            method.invoke(theTarget, args);
        } catch(IllegalAccessException e) {
            System.err.println(e);
        } catch(InvocationTargetException e) {
            System.err.println(e);
        }
    }

    static Class classForName(String className) {
        try {
            return (Class.forName(className));
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(e));
        }
    }
}

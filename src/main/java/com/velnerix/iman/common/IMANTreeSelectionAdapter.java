/*
 * Forwards tree selection changes to a method found by reflection on a target object.
 * registerMethod looks up a public method taking one Vector, subscribes this adapter to the tree
 * and keeps that method for the tree. On each selection change, the components of the selected
 * nodes are collected and passed to the tree's method, but only when at least one was collected.
 */
package com.velnerix.iman.common;

import com.velnerix.iman.kernel.IMANComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class IMANTreeSelectionAdapter implements TreeSelectionListener {

    private Object targetObject;

    private Class targetClass;

    /**
     * Parameter list for the looked-up methods; vectorClass has no initializer of its own, so the
     * value set here while this array is built stays.
     */
    private static final Class[] paramClasses = 
		new Class[]{ 	IMANTreeSelectionAdapter.vectorClass == null 
			? (IMANTreeSelectionAdapter.vectorClass = classForName("java.util.Vector"))
					: IMANTreeSelectionAdapter.vectorClass
			};

    private Hashtable methodTable = new Hashtable();

    public IMANTreeSelectionAdapter(Object targetObject) {
        this.targetObject = targetObject;
        this.targetClass = targetObject.getClass();
    }

    public void registerMethod(IMANTree tree, String methodName)
        throws NoSuchMethodException {
        // getMethod finds only public methods and throws NoSuchMethodException before the tree is
        // touched; registering the same tree twice adds this listener twice, and both calls invoke
        // the method stored last.
        Method oneMethod = targetClass.getMethod(methodName, paramClasses);
        tree.addTreeSelectionListener(this);
        methodTable.put(tree, oneMethod);
    }

    public void valueChanged(TreeSelectionEvent evt) {
        boolean changed = false;
        IMANTree oneTree = (IMANTree) evt.getSource();
        int pathCount = oneTree.getSelectionCount();

        if (pathCount > 0) {
            changed = true;
        }

        Method oneMethod = (Method) methodTable.get(oneTree);
        TreePath [] selectedPaths = oneTree.getSelectionPaths();        
        Vector selectedComponents = new Vector(pathCount);       
        
        // pathCount counts the selected paths, so selectedPaths holds that many entries; a node
        // whose component is not an IMANComponent is printed and left out.
        for(int i=0;i<pathCount;i++){
        	IMANTreeNode aNode = (IMANTreeNode)selectedPaths[i].getLastPathComponent();
        	try{
        	selectedComponents.addElement((IMANComponent)aNode.getComponent());
        	}catch(ClassCastException e)
        	{
        		e.printStackTrace();
        	}        	
        }
        
        Object[] args = new Object[1];
        args[0] = selectedComponents;
        try {
            if (changed == true) {
            	// An empty vector, for example when every selected component failed the cast,
            	// invokes nothing.
            	if(selectedComponents.size()>0){
            		oneMethod.invoke(targetObject,args);
            	}
            }            
        } 
        catch (IllegalAccessException iae) {
            iae.printStackTrace();            
        } 
        catch (InvocationTargetException ite) {
            ite.printStackTrace();
        }
    }

	/** Loads the named class, turning a missing class into an error.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	static Class vectorClass;
	
}

package com.velnerix.iman.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to selection changes of registered IMAN tables and calls a registered method
 * on a target object with the selected components.
 */
public class IMANTableSelectionAdapter implements javax.swing.event.ListSelectionListener
{
	/* A template defining the parameters of the called method */
	private static final Class[] paramClasses = { Vector.class };

	/* The object with the method to be called when selection changes */ 
	private Object targetObject;
	/* The class for this target object */
	private Class targetClass;

	/* 
	  The methods to call when the list selection changes, keyed by selection model.
	  The parameter to each method is a Vector of the selected InterfaceAIFComponent's.
	*/
	private Hashtable methodTable = new Hashtable();
	/* The registered tables, keyed by selection model. */
	private Hashtable tableMap = new Hashtable();
/**
 * Creates a new IMANTableSelectionAdapter.
 * @param targetObject The object with methods to call on table selection events.
 */
public IMANTableSelectionAdapter(Object targetObject)
{
	this.targetObject = targetObject;
	// targetObject must be non-null. Methods are looked up on its runtime class.
	this.targetClass = targetObject.getClass();
}
/**
 * Registers a method for list selection changes for an IMANTable.
 * @param table The table to track.
 * @param methodName The name of the method to call.
 */
public void registerMethod(IMANTable table, String methodName ) throws NoSuchMethodException
{
	// The target method must be public and take exactly one Vector. Otherwise
	// NoSuchMethodException is thrown before any listener is added.
	Method method = targetClass.getMethod(methodName, paramClasses);
	ListSelectionModel selModel = table.getSelectionModel();
	selModel.addListSelectionListener(this);
	// Keyed by selection model, so one adapter can route several tables to different methods.
	methodTable.put(selModel, method);
	tableMap.put(selModel, table);
}
/** Called whenever the list selection for a table changes.  The selection is 
 * collected and the registered method for that association is called.
 * @param event The <code>ListSelectionEvent</code>.
 */
public void valueChanged(javax.swing.event.ListSelectionEvent event)
{
	ListSelectionModel selModel = null;
	Object comp = null;
	Vector contexts = null;
	boolean res = false;

	try
	{
		selModel = (ListSelectionModel)event.getSource();
	}
	catch (ClassCastException e)
	{
		e.printStackTrace();
	}

	Method method = (Method)methodTable.get(selModel);

	// No call is made when the selection is empty or the table returns no components. The method
	// therefore only ever receives a non-null Vector.
	if(!selModel.isSelectionEmpty())
	{
		IMANTable selTable = (IMANTable)tableMap.get(selModel);
		InterfaceAIFComponent[] selComps = selTable.getSelectedComponents();

		if(selComps != null)
		{
			int size = selComps.length;
			// Create a vector of the selected components
			contexts = new Vector(size);

			res = true; // indicate a call should be made

			for(int i = 0; i < size; i++)
			{
				contexts.addElement(selComps[i]);
			}
		}
	}
	// Wrap in an array and call method
	Object[] params = { contexts };

	try
	{
		// Exceptions thrown by the target method arrive wrapped in InvocationTargetException and
		// are only printed.
		if(res == true)
			method.invoke(targetObject, params);
	}
	catch (IllegalAccessException e)
	{
		e.printStackTrace();
	}
	catch (InvocationTargetException ite)
	{
		ite.printStackTrace();
	}
}
}

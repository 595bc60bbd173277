/*
 * Holds one node of an expression tree. It is built from a FunctionTemplate, takes its own copies
 * of the template's parameters and draws a sequential id from a shared counter. Each node links up
 * to the parent and the parent's parameter row it fills, and down to the child functions placed in
 * its own rows. It owns the FunctionTablePanel that edits it. toExpression renders the tree
 * recursively into text. areRequiredFieldsFilled and areValuesCompatible check parameter values
 * before the text is used.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class Function
{
    /**
     * Shared by every instance; each constructor reads and then increments it, so ids run 0, 1, 2
     * and so on in creation order.
     */
    static int id;
    private String functionId;
    private String functionName;
    private String returnType;
    private ArrayList functionParamterArray;
    private Function upStreamFunction = null; //If null this is the Primary function of that hierarchy.
    /**
     * Row of the parent's parameter table that this function fills; stays -1 until
     * setUpStreamFunction is called.
     */
    int upStreamRow = -1;
    /**
     * Child functions placed into this function's parameter rows; FunctionTablePanel keeps this in
     * step with the row values.
     */
    private List downStreamFunction; 
    private FunctionTablePanel functionTablePanelView = null;
    private TargetPanelModel targetPanelModel = null;
    
    public Function(FunctionTemplate template,TargetPanelModel targetPanelModel)
    {
    	functionId = new String((new Integer(id++)).toString());
    	functionName = template.getFunctionName();
    	returnType = template.getReturnType();
    	downStreamFunction = new ArrayList();
    	functionParamterArray = new ArrayList();
    	this.targetPanelModel = targetPanelModel;
    	
    	ArrayList templateApramterList = template.getParameters();
    	//Create a copy of the Parameter.
		for (int i=0;i<templateApramterList.size();i++)
		{
			FunctionParameter tempparam = (FunctionParameter)templateApramterList.get(i);
			String paramName = tempparam.getName();
			String paramType = tempparam.getType();
			boolean required = tempparam.isRequired();
			FunctionParameter param = new FunctionParameter(paramType,paramName,required);
			functionParamterArray.add(param);
		}

    	// Must run last: the panel's initUI reads getFunctionParameters and getTargetPanelModel,
    	// so both fields have to be set before this call.
    	initiateUIComp();
    }
    
    private void initiateUIComp()
    {
 		functionTablePanelView = new FunctionTablePanel(this);
    }
    
//   ****** Accessors *****
    
    public JPanel getTablePanelView()
    {
    	return functionTablePanelView;
    }
    
    public List getDownStreamFunction()
    {
    	return downStreamFunction;
    }
    
    public Function getUpStreamFunction()
    {
    	return this.upStreamFunction;
    }
    
    public int getUpStreamParameterRow()
    {
    	return this.upStreamRow;
    }
    
    /**
     * Records only the child's side of the link; callers also call addDownStreamFunction on the
     * parent so both directions match.
     */
    public void setUpStreamFunction(Function parentFunction,int row)
    {
    	this.upStreamFunction = parentFunction;
    	this.upStreamRow = row;
    }
    public String getName()
	{
		return functionName;
	}
	public String getReturnType()
	{
		return returnType;
	}
	
	public ArrayList getFunctionParameters()
	{
		return functionParamterArray;
	}
	
	public void addDownStreamFunction(Function downStreamFunction)
	{
		this.downStreamFunction.add(downStreamFunction);		
	}
	public void removeDownStreamFunction(Function downstreamFunction)
	{
		this.downStreamFunction.remove(downstreamFunction);		
	}	
	
    public String toString()
    {
    	return "f(x)= "+this.functionName;
    }
    
    public TargetPanelModel getTargetPanelModel()
    {
    	return this.targetPanelModel;
    }
    /**
     * Builds "NAME(p1,p2,...)" recursively. For example, ADD with Number values "2.0" and "3.5"
     * gives "ADD(2,3.5)". A parameter whose value is null adds nothing but keeps its separator
     * position.
     */
    public String toExpression()
    {
    	StringBuffer functionStrBuf = new StringBuffer();
    	// For EQUAL the name is left out and parameters are joined by " = ", giving text such as
    	// "('a' = 5)".
    	if (!functionName.equalsIgnoreCase("EQUAL"))
    	{
    		functionStrBuf.append(functionName);
    	}
    	functionStrBuf.append("(");
    	for (int i=0;i<functionParamterArray.size();i++)
    	{
    		FunctionParameter param = (FunctionParameter)functionParamterArray.get(i);
    		Object objValue = param.getValue();
    		String paramType = param.getType();
    		if (objValue instanceof Function)
    		{
    			functionStrBuf.append(((Function)param.getValue()).toExpression());
    		}
    		// Example: class C, type T, name N gives smn:NODES/smn:NODE/smn:NODE_LINE[@CLASS='C'
    		// and @TYPE='T']/smn:ATTR_NODES/smn:ATTR_NODE[@NAME='N']/@VALUE.
    		if (objValue instanceof IMANPropertyDescriptor)
    		{
    			IMANPropertyDescriptor tcattr = (IMANPropertyDescriptor)param.getValue();
    			String objName = tcattr.getDisplayName();
    			String type = tcattr.getTypeComponent().getTypeName();
    			String className = null;
				try 
				{
					className = tcattr.getTypeComponent().getIMANClass().getClassName();
				} 
				catch (IMANException e) 
				{
					// On failure className stays null, so the @CLASS test is dropped and only
					// @TYPE filters the node line.
					e.printStackTrace();
				}
    			StringBuffer exprBuf = new StringBuffer();
    			exprBuf.append("smn:NODES/smn:NODE/smn:NODE_LINE[");
    			if (className != null)
    			{
    				exprBuf.append("@CLASS='");
    				exprBuf.append(className);
    				exprBuf.append("' and ");
    			}
    			exprBuf.append("@TYPE='");
    			exprBuf.append(type);
    			exprBuf.append("']");
    			exprBuf.append("/smn:ATTR_NODES/smn:ATTR_NODE[@NAME='");
    			exprBuf.append(objName);
    			exprBuf.append("']/@VALUE");
    			functionStrBuf.append(exprBuf);
    		}
    		if (objValue instanceof String)
    		{
    			// Number strings are parsed as doubles and whole values print without a fraction:
    			// "3.0" gives 3, "2.5" gives 2.5. Text that isn't numeric throws
    			// NumberFormatException here; areValuesCompatible reports such values beforehand.
    			if (paramType.equalsIgnoreCase("Number"))
    			{
        			double value = Double.parseDouble((String)param.getValue());
        			long intValue = (long)value;
        			if (value == intValue)
        			{
        				functionStrBuf.append(intValue);
        			}
        			else
        			{
        				functionStrBuf.append(value);
        			}

    			}
    			else
    			{
    				// Values of any other type are wrapped in single quotes, e.g. abc becomes
    				// 'abc'.
    				functionStrBuf.append("'");
	    			functionStrBuf.append(param.getValue());
	    			functionStrBuf.append("'");
    			}
    		}
    		if (!functionName.equalsIgnoreCase("EQUAL"))
    		{
    			if (i != functionParamterArray.size()-1)
    			{
    				// A comma is written only if some later parameter has a value; otherwise the
    				// loop stops. For example a="1", b=null, c=null gives "F(1)", while a=null,
    				// b="2" gives "F(,2)".
    				if (hasNonNullValues(i))
    				{
    					functionStrBuf.append(",");
    				}
    				else break;
    			}
    		}
    		else //-- Add '=' in case of EQUAL function.
    		{
    			if (i != functionParamterArray.size()-1)
    			{	
    				functionStrBuf.append(" = ");
    			}    			
    		}
    	}
    	functionStrBuf.append(")");
    	return functionStrBuf.toString();
    }
    /**
     * Checks whether any parameter after the given one has a value.
     * Used to check if the current parameter is the last param to have a value 
     */
    private boolean hasNonNullValues(int row)
		{
			// Scans only the rows after the given one, so for the last row it returns false at
			// once.
			for (int i=row+1;i<this.functionParamterArray.size();i++)
			{
				Object nextParamObj =  ((FunctionParameter)functionParamterArray.get(i)).getValue();
				if (nextParamObj != null)
				{
					return true;
				}
			}
			return false;
		}
    
    
    
    /**
     * This is to clear the upstream.Typically called on the downstream function when the upstream function is removed from the current function.
     */
    public void clearUpStreamFunction()
    {
    	// Only the parent reference is cleared; upStreamRow keeps its old value.
    	this.upStreamFunction = null;
    }
    
	public void stopEditing()
	{
		functionTablePanelView.stopEditing();
	}
    /**
     * This method checks if the required fields in the function is filled.
     * @return true if all the fields which are mandatory has a value assigned. else false
     */
	public boolean areRequiredFieldsFilled()
	{
    	for (int i=0;i<this.functionParamterArray.size();i++)
    	{
    		FunctionParameter param = (FunctionParameter)this.functionParamterArray.get(i);
    		Object value = param.getValue();
    		// Only null counts as missing; an empty string passes.
    		if (param.isRequired() && value == null)
    		{
    			return false;
    		}
    	}		
		return true;
	}
	
	/**
	 * Checks only Number-typed parameters that hold strings. Null values, nested functions and
	 * property descriptors in Number rows pass unchecked. For example "abc" returns false and
	 * "1e3" returns true.
	 */
	public boolean areValuesCompatible()
	{
    	for (int i=0;i<this.functionParamterArray.size();i++)
    	{
    		FunctionParameter param = (FunctionParameter)this.functionParamterArray.get(i);
    		Object value = param.getValue();
    		String paramType = param.getType();
			if (paramType.equalsIgnoreCase("Number") && value instanceof String)
			{
				try 
				{
					Float.parseFloat((String)param.getValue());
				} 
				catch (NumberFormatException e) 
				{
					return false;
				} 
			}
    	}		
		return true;
	}
}

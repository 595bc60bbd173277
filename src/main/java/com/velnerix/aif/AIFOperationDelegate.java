package com.velnerix.aif;

import java.lang.reflect.Method;

public class AIFOperationDelegate extends AbstractAIFOperation
{
	private	Object	instance       = null;
	private	String	methodName     = null;
	private Object[]	parameters = null;

	public AIFOperationDelegate(Object      instance, 
			                        String      methodName, 
			                        Object[]    parameters)
	{
		this.instance   = instance;
		this.methodName = methodName;
		this.parameters = parameters;
		
	}

	public AIFOperationDelegate(String      operationName,
                              Object      instance, 
			                        String      methodName, 
			                        Object[]    parameters)
	{
		super(operationName);
		this.instance   = instance;
		this.methodName = methodName;
		this.parameters = parameters;
		
	}

	public AIFOperationDelegate(Object      instance, 
	                            String      methodName,
			                        Object      parameterClass)
	{
	  this(instance, methodName, new Object[] {parameterClass});
	}

	public AIFOperationDelegate(String      operationName,
                              Object      instance, 
	                            String      methodName,
			                        Object      parameterClass)
	{
	  this(operationName, instance, methodName, new Object[] {parameterClass});
	}

	public AIFOperationDelegate(Object      instance, 
	                            String      methodName)
	{
		this(instance, methodName, null);
	}

	public AIFOperationDelegate(String      operationName,
                              Object      instance, 
	                            String      methodName)
	{
		this(operationName, instance, methodName, null);
	}

	public void executeOperation() throws Exception
	{
		Class		currentClass  = instance.getClass();
		Class[] parameterClasses = null;
		boolean hasNullArgument  = false;
		
		if (parameters != null)
		{
		   parameterClasses = new Class[parameters.length];
		
		   for (int i = 0 ; i < parameters.length ; i += 1)
		   {
		     if (parameters[i] != null)
		     {
		       parameterClasses[i] = parameters[i].getClass();
		     }
		     else
		     {
		       parameterClasses[i] = null;
		       hasNullArgument     = true;
		     }
		   }
		}
		
		//
		// First, if the parameter classes have no null arguments, 
		// then first check to see if there is a method with the same
		// parameter classes (e.g., parameter classes of 'String' will
		// not be detected as a match for a parameter class named
		// 'Object')...
		//
		
		Method	currentMethod = null;
		
		if (hasNullArgument == false)
		{
		   try
		   {
		     currentMethod = currentClass.getMethod(methodName,
			                                          parameterClasses);
		   }
		   catch (Exception exception)
		   {
		     // ignore;
		   }
	  }
		
		//
		// If the method is still not found, then try to infer which
		// method it is based on the class type by getting all of the
		// methods for this instance and comparing them with the 
		// parameter class list for the passed in set of parameters...
		//
		
		if (currentMethod == null)
		{
		   Method[] allMethods     = currentClass.getMethods();
		   
       for (int mx = 0; mx < allMethods.length; mx++)
       {
         Method thisMethod = allMethods[mx];
         
         if (thisMethod.getName().equals(methodName))
         {
           Class[] thisMethodParameterTypes = thisMethod.getParameterTypes();
         
           if (thisMethodParameterTypes.length == parameterClasses.length)
           {
             boolean match = true;
            
             for (int px = 0; px < thisMethodParameterTypes.length; px++)
             {
               Class thisMethodParameterType  = thisMethodParameterTypes[px];
               Class thisParameterClass       = parameterClasses[px];
               Object thisParameter           = parameters[px];
               
               if (thisParameterClass != null)
               {
                 if (thisMethodParameterType.isInstance(thisParameter) == false)
                 {
                   match = false;
                   break;
                 }
               }
             }
            
             if (match == true)
             {
                currentMethod = thisMethod;
                break;
             }
           }
         }
       }
	  }

	  // 
	  // If currentMethod is still null, then the method was not found for the 
	  // designated class instance that matches the passed in parameter list.  Print
	  // out an extensive error report to the System.err log and then call the
	  // method once again so that the standard error handling can do its thing...
	  //
	  
	  if (currentMethod == null)
	  {
	    System.err.println("Unable to find the method [" + methodName + "] " +
	                        "for Class instance [" + currentClass.getName() + "]");
	    System.err.println("with object parameter list having classes of:");
	    
	    for (int i = 0; i < parameterClasses.length; i += 1)
	    {
	      if (parameterClasses[i] != null)
	      {
	        System.err.println(" Argument #" + (i + 1) + " of class [" + parameterClasses[i].getName() + "]");
	      }
	      else
	      {
	        System.err.println(" Argument #" + (i + 1) + " of class [null]");
	      }
	    }
	    
	    currentMethod = currentClass.getMethod(methodName, parameterClasses);
	  }

		
		if (currentMethod != null)
		{
		  currentMethod.invoke(instance, parameters);
		}
		
	}

}

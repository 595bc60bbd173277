/*
 * Drives a set of fixed round-trip calls through the session's IMANUserService, chosen by a key
 * given as the first argument. executeOperation prints a usage hint and the key list when no
 * arguments were set, and otherwise delegates to performCallMethod. That method matches the
 * lowercased key against its branches. Each branch packs hard-coded values into an Object array,
 * passes it with a service method name to call, casts the returned Object and prints it. A key
 * that matches no branch runs the type lookup sequence in the final else.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANUserService;

import java.util.Date;

/**
 * The CallMethodOperation class performs UserService Capabilities.
 */
public class CallMethodOperation extends AbstractTerminalOperation
{
    private IMANTerminal terminal = null;
    private IMANSession session = null;
    private String[] args = null;


    /**
     * Constructs an CallMethodOperation object.
     */
    public CallMethodOperation(IMANTerminal ut)
    {
	terminal = ut;
	session = terminal.getSession();
    }

    //Stores the arguments entered in the console; the first one is the method key.
    public void setArguments(String[] args)
    {
        this.args = args;
    }

    public String getName()
    {
        return "CallMethod";
    }

    public String getDescription()
    {
        return "Performs UserService Capabilities, i.e. CallMethod [key]";
    }

    /**
     * Status is set before and after, and the result or usage text is printed in between.
     */
    public void executeOperation() throws Exception
    {
	String rstr = null;

        this.session.setStatus("Processing " + this.getName() + "... Operation.");
	this.terminal.println("Start ExecuteOperation" );
	if (this.args == null)
        {
	    this.terminal.println( getName() + "requires [methodKey]" );
	    // The hint is printed here and also returned as rstr, so it appears again when rstr is
	    // printed below.
	    this.terminal.println("Allowed Keys :"+ printKeys());
	    rstr = getName() + " requires [methodKey].";
	}
        else
        {
	    rstr = performCallMethod();
	}
	this.terminal.println(rstr);
        this.session.setStatus("Finished Processing " + this.getName() + " Operation.");
	return;
    }

    /**
     * Returns fixed text that is kept separately from the branches in performCallMethod, so adding
     * or removing a branch there does not change this list.
     */
    public String printKeys() throws Exception
    {
	String keys = "";

	keys = keys +"find," ;
	keys = keys + "item," ;
	keys = keys +"int," ;
	keys = keys +"char," ;
	keys = keys +"double," ;
	keys = keys +"short," ;
	keys = keys +"float," ;
	keys = keys +"logical," ;
	keys = keys +"countmismatch," ;
	keys = keys +"typemismatch," ;
	keys = keys +"intarray,"; //Vec return
	keys = keys +"doublearray,"; //Vec return
	keys = keys +"floatarray,"; //Vec return
	keys = keys +"stringarray"; //Vec return
	return keys ;
    }

    /**
     * Returns Execution complete when the chosen branch finishes; on IMANException the exception
     * text is printed and null is returned. Other exceptions, such as a failed cast of the
     * returned object, are not caught here and leave executeOperation through its throws clause.
     */
    public String performCallMethod()
    {
	String error_string = null;

	try {
	    // The key is lowercased so branches match regardless of case; arguments after the first
	    // are ignored.
	    String key = args[0].toLowerCase();

	    IMANUserService userService = session.getUserService();
	    Object callArgs[] = null;
	    Object retobj = null;

	    if (key.equals("find"))
            {
		callArgs   = new Object[1];
		callArgs[0]= "Item";
		// The result is cast to IMANComponent, so this branch relies on findImanType returning
		// one.
		retobj = userService.call("findImanType", callArgs);
		IMANComponent comp = (IMANComponent) retobj ;
		this.terminal.println("Uid Value : " + comp.getKey() );
	    }
            else if (key.equals("logical"))
            {
		this.terminal.println("Start logical Test");

		Boolean logicalObj = Boolean.TRUE;
		// The scalar branches follow one pattern: wrap a fixed value, call the matching service
		// method with a one-element array, cast the result back to the same wrapper type and print
		// it.
		callArgs   = new Object[1];
		callArgs[0]= logicalObj;
		retobj = userService.call("logicalTest", callArgs);
		Boolean logicalRetObj = (Boolean) retobj ;
		this.terminal.println("Return Logical Value : "+ logicalRetObj.toString());
	    }
            else if (key.equals("char"))
            {
		this.terminal.println(" Start Char Test" );

		char ch = 'Y';
		Character charObj = new Character( ch);

		this.terminal.println("Input Char :"+ charObj.toString() );
		callArgs   = new Object[1];
		callArgs[0]= charObj;
		retobj = userService.call("charTest", callArgs);
		charObj = (Character) retobj ;
		this.terminal.println("Out put char : "+ charObj.toString());
	    }
            else if (key.equals("int"))
            {
		this.terminal.println(" Start Int Test" );

		int x = 10;

		Integer intObj = new Integer(x);

		callArgs   = new Object[1];
		callArgs[0] = intObj;

		this.terminal.println("Input int value :"+ intObj.toString() );

		retobj = userService.call("intTest", callArgs);

		intObj = (Integer) retobj ;
		this.terminal.println("Output int : "+ intObj.toString());
	    }
            else if (key.equals("short"))
            {
		this.terminal.println(" Start Short Test" );

		Short shortObj = new Short((short)12);
		this.terminal.println("Input Short :"+ shortObj.toString() );

		callArgs   = new Object[1];
		callArgs[0] = shortObj;
		retobj = userService.call("shortTest", callArgs);

		shortObj = (Short) retobj ;
		this.terminal.println("Output short : " + shortObj.toString());
	    }
            else if (key.equals( "float"))
            {
		this.terminal.println(" Start float Test" );

		Float floatObj = new Float("100.23");
		this.terminal.println("Input Float:"+ floatObj.toString() );

		callArgs   = new Object[1];
		callArgs[0] = floatObj;
		retobj = userService.call("floatTest", callArgs);

		floatObj = (Float) retobj ;
		this.terminal.println("Output Float : " + floatObj.toString());
	    }
            else if ( key.equals("double"))
            {
		this.terminal.println(" Start double Test" );

		Double doubleObj = new Double(1999.2);
		this.terminal.println("Input Double :"+ doubleObj.toString() );

		callArgs   = new Object[1];
		callArgs[0] = doubleObj;
		retobj = userService.call("doubleTest", callArgs);

		doubleObj = (Double) retobj ;
		this.terminal.println("Output Double : "+ doubleObj.toString());
	    }
            else if ( key.equals( "date"))
            {
		this.terminal.println("Start Date Test " );
		callArgs   = new Object[1];
		// The input date is parsed from a fixed string by IMANDateEncoder, and the returned Object
		// is cast back to Date.
		Date dateObj = IMANDateEncoder.getDate("1999:9:9:9:9:9");
		callArgs[0] = dateObj;
		this.terminal.println("Input Date : "+ dateObj.toString());

		retobj = userService.call("dateTest", callArgs);

		dateObj = (Date) retobj ;
		this.terminal.println("Output Date  : "+ dateObj.toString());
	    }
            else if ( key.equals( "item"))
            {
		this.terminal.println("Start Item create/delete test" );

		// The current time's text is appended to build the id and name, so each run creates an
		// item with different values.
		Date d = new Date();

		String idValue = "USR"+ d.toString();
		String nameVal = "NM"+d.toString();

		this.terminal.println( "Call Create Item - id=" + idValue);
		callArgs   = new Object[2];
		callArgs[0] = idValue;
		callArgs[1] = nameVal;

		// The returned item is reused as the argument for the property query and for both delete
		// calls that follow.
		retobj = userService.call("createItemTest", callArgs);

		IMANComponent itemObj = (IMANComponent) retobj ;
		this.terminal.println("ItemUid = "+ itemObj.getKey());

		this.terminal.println("Call ask askDateProperty");

		// The two-element array is reused here, with the item and the property name in place of
		// the id and name.
		callArgs[0] = itemObj ;
		callArgs[1] = "creation_date";
		retobj = userService.call("askDateProperty", callArgs);

		Date dateObj = (Date) retobj ;
		this.terminal.println("Cteation Date : "+ dateObj.toString());

		// A fresh one-element array is needed because dateTest takes one argument, while callArgs
		// still has two slots.
		callArgs = null;
		callArgs = new Object[1];
		callArgs[0] = dateObj;


		this.terminal.println("Call dateTest :");
		retobj = userService.call("dateTest", callArgs);
		dateObj = (Date) retobj ;
				this.terminal.println("out put date : " + dateObj.toString());

		callArgs = null;
		callArgs = new Object[1];
		callArgs[0] = itemObj;
		this.terminal.println("Call DeleteItem ");
		retobj  = userService.call("deleteItemTest", callArgs);
		Boolean retBool = (Boolean ) retobj;
		this.terminal.println( "Delete Item returned :"+ retBool.toString() );

		callArgs = null;
		retobj = null;
		callArgs = new Object[1];
		callArgs[0] = itemObj;

		// The same item is deleted a second time; the printed label expects false once the first
		// delete has run.
		retobj  = userService.call("deleteItemTest", callArgs);
		retBool = (Boolean ) retobj;
		this.terminal.println(" Delete Item ( should return False ) returned : " +retBool.toString());
	} else if (  key.equals( "countmismatch")) {
	    callArgs = null;
	    retobj = null;
	    // Two null slots are passed to deleteItemTest, which the item branch calls with one
	    // argument, so the argument count differs.
	    callArgs = new Object[2];
	    this.terminal.println( "Testing MarshallingParameterCountMismatch Exception" );
	    retobj = userService.call("deleteItemTest", callArgs);
	}  else if ( key.equals( "typemismatch" ) ) {
	    callArgs = null;
	    retobj = null;
	    callArgs = new Object[1];
	    // A Boolean is sent to intTest, which the int branch calls with an Integer.
	    callArgs[0] = Boolean.TRUE;
	    this.terminal.println( "Testing MarshallingParameterTypeMismatch Exception" );
	    retobj = userService.call("intTest", callArgs);
	}  else if ( key.equals( "intarray" ) ) {
	    callArgs = null;
	    retobj = null;
	    this.terminal.println("Int Array Test " );

	    callArgs = new Object[1];

	    // The array branches pass a typed wrapper array as the single argument and cast the result
	    // to the same array type before printing each element.
	    Integer intArg[] = new Integer[3];
	    intArg[0] = new Integer("3010");
	    intArg[1] = new Integer("111");
	    intArg[2] = new Integer("99999");


	    callArgs[0] = intArg;

	    retobj = userService.call("intArrayTest", callArgs);

	    intArg = null;
	    intArg = (Integer[]) retobj ;
	    for (int i=0; i < intArg.length ; i++) {
		Integer val = intArg[i] ;
		this.terminal.println(val.toString());
	    }
	} else if ( key.equals( "doublearray" ) ) {
	    callArgs = null;
	    retobj = null;
	    this.terminal.println("Double Array Test " );

	    callArgs = new Object[1];

	    Double ObjArg[] = new Double[2];
	    ObjArg[0] = new Double("100.234");
	    ObjArg[1] = new Double("999.0334");

	    callArgs[0] = ObjArg;

	    retobj = userService.call("doubleArrayTest", callArgs);

	    ObjArg = null;
	    ObjArg = (Double[]) retobj ;
	    for (int i=0; i < ObjArg.length ; i++) {
		Double val = ObjArg[i] ;
		this.terminal.println(val.toString());
	    }
	}else if ( key.equals( "floatarray" ) ) {
	    callArgs = null;
	    retobj = null;
	    this.terminal.println("float Array Test " );

	    callArgs = new Object[1];

	    Float ObjArg[] = new Float[3];
	    ObjArg[0] = new Float("3010.99");
	    ObjArg[1] = new Float("111.98");
	    // Float.MAX_VALUE is included as the largest finite float value.
	    ObjArg[2] = new Float(Float.MAX_VALUE);


	    callArgs[0] = ObjArg;

	    retobj = userService.call("floatArrayTest", callArgs);

	    ObjArg = null;
	    ObjArg = (Float[]) retobj ;
	    for (int i=0; i < ObjArg.length ; i++) {
		Float val = ObjArg[i] ;
		this.terminal.println(val.toString());
	    }
	}else if ( key.equals( "stringarray" ) ) {
	    callArgs = null;
	    retobj = null;
	    this.terminal.println("string Array Test " );

	    callArgs = new Object[1];

	    String ObjArg[] = new String[2];
	    ObjArg[0] = "XYZ";
	    ObjArg[1] = "ABC";


	    callArgs[0] = ObjArg;

	    retobj = userService.call("stringArrayTest", callArgs);

	    ObjArg = null;
	    ObjArg = (String[]) retobj ;
	    for (int i=0; i < ObjArg.length ; i++) {
		String val = ObjArg[i] ;
		this.terminal.println(val);
	    }
	}else if ( key.equals( "datearray" ) ) {
	    callArgs = null;
	    retobj = null;
	    this.terminal.println("Date Array Test " );

	    callArgs = new Object[1];

	    Date ObjArg[] = new Date[2];
	    ObjArg[0] = IMANDateEncoder.getDate("1998:9:9:9:9:9");
	    ObjArg[1] = IMANDateEncoder.getDate("2000:01:02:10:10:10");

	    callArgs[0] = ObjArg;

	    retobj = userService.call("dateArrayTest", callArgs);

	    ObjArg = null;
	    ObjArg = (Date[]) retobj ;
	    for (int i=0; i < ObjArg.length ; i++) {
		Date val = ObjArg[i] ;
		this.terminal.println(val.toString());
	    }
	}else if ( key.equals( "zeroarray" ) ) {
	    callArgs = null;
	    retobj = null;
	    this.terminal.println("Zero length Array Test " );

	    callArgs = new Object[1];

	    // An empty Date array goes through the same dateArrayTest call as datearray; the print
	    // loop runs zero times if an empty array comes back.
	    Date ObjArg[] = new Date[0];

	    callArgs[0] = ObjArg;

	    retobj = userService.call("dateArrayTest", callArgs);

	    ObjArg = null;
	    ObjArg = (Date[]) retobj ;
	    for (int i=0; i < ObjArg.length ; i++) {
		Date val = ObjArg[i] ;
		this.terminal.println(val.toString());
	    }
	} else {
	    this.terminal.println("Find iman type - Item ");
	    callArgs   = new Object[1];
	    callArgs[0]= "Item";
	    retobj    = userService.call("findImanType", callArgs);
	    // intobj is built from the raw result before the cast and is then passed to
	    // askImanTypeName, so the found component is the argument of the second call.
	    Object intobj[] = {retobj};
	    IMANComponent comp = (IMANComponent) retobj ;
	    this.terminal.println("Uid Value : " + comp.getKey() );

	    this.terminal.println("Ask type name");
	    retobj = userService.call("askImanTypeName", intobj);
	    this.terminal.println(" Type Name : " + retobj.toString());
	}
	error_string = "Execution complete";
	} catch (IMANException ex) {
	    this.terminal.println(ex.toString());
	}
	return error_string;
    }
}

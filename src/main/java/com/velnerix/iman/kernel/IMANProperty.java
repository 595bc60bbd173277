/*
 * Holds one property value of a server-side component on the client and keeps it in step with the
 * server. The constructor is picked by the shape of the value. Single values live in the
 * propertyData union; multi-value properties live in a per-type sequence holder or, for dates, a
 * plain Date array. Typed getters check the descriptor's type and array flag before reading. Each
 * public setter reads the old value, writes the new one locally through its ...Data twin, passes
 * this object to component.setIMANProperty, and writes the old value back if that call throws
 * IMANException. save sends the cached data to an application module, and copy builds a separate
 * instance through the same constructors.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.booleanValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.booleanValue_u;
import com.velnerix.iman.kernel.icctstubs.charValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.charValue_u;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValue_u;
import com.velnerix.iman.kernel.icctstubs.floatValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.floatValue_u;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValue_u;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Vector;

/**
 * Ordering and equality both use getName(), so they follow either the internal name or the display
 * name, depending on a session preference read on every call.
 */
public class IMANProperty implements Comparable 
{
	/**
	 * The owning component. Every constructor reads the session registry through it, so it must be
	 * non-null. It also supplies the server encoding used to turn bytes into text, and the
	 * setIMANProperty call that each public setter uses to push a change.
	 */
	protected IMANComponent component = null;
	
	/** These constants are used for the type of the attribute.
	 * 
	 */
  public static final short PROP_untyped    	       = 0;
  /**
   * Type codes, compared with propertyDescriptor.getType(). Array storage is shared by type: char,
   * string and note arrays use the string holder, int and short arrays use the long holder, and
   * the five reference and relation codes use uidHolder together with typeUidHolder.
   */
  public static final short PROP_char                  = 1;
  public static final short PROP_date                  = 2;
  public static final short PROP_double                = 3;
  public static final short PROP_float                 = 4;
  public static final short PROP_int                   = 5;
  public static final short PROP_logical     	       = 6;
  public static final short PROP_short          	     = 7;
  public static final short PROP_string  	  	         = 8;
  /**
   * Codes 9, 10, 11, 13 and 14 form the reference/relation family that isReferenceType recognises.
   * Note (12) and long string (15) fall outside it, even though they sit between those codes.
   */
  public static final short PROP_typed_reference       = 9;
  public static final short PROP_untyped_reference	   = 10;
  public static final short PROP_external_reference    = 11;	
  public static final short PROP_note    	    	     = 12;
  public static final short PROP_typed_relation        = 13;		
  public static final short PROP_untyped_relation      = 14;
  /**
   * No union arm is handled for PROP_long_string. setNullVerdict only records the flag for it, and
   * copy returns the original instance instead of a new one.
   */
  public static final short PROP_long_string           = 15;


	/** These constants are used for the display type of the attribute.
	 * 
	 */
	public static final short PROP_unknown					= 0;
	/**
	 * Display-kind codes. They reuse the values 0 to 5 of the type codes above, so a bare short
	 * value does not show which of the two sets it belongs to.
	 */
	public static final short PROP_attribute				= 1;
	public static final short PROP_reference				= 2;
	public static final short PROP_relation					= 3;
	public static final short PROP_compound					= 4;
	public static final short PROP_runtime					= 5;
	
	/**
	 * Resolves uid strings to accessible components for the reference getters, and its session
	 * supplies the encoding used when those uids are decoded and encoded.
	 */
	protected IMANComponentManager componentManager = null;
	/**
	 * The display string, as delivered by the server or by the caller. toString returns it, with
	 * null mapped to empty. getNullVerdict treats null or empty as null for non-logical types.
	 * save replaces it with the display string the server sends back.
	 */
	protected String           uifValue          = null;
	/**
	 * Supplies the name, display name, type code and array flag, plus the modifiable, enabled,
	 * required and displayable flags and the LOV. Most checks in this class defer to it.
	 */
	protected IMANPropertyDescriptor propertyDescriptor  = null;
	/**
	 * Taken from the component's session. Its keys invalidPropertyType, propertyIsArray and
	 * propertyIsNotArray provide the messages of the IMANExceptions thrown by the assert helpers
	 * and by save.
	 */
	protected Registry         registry            = null;
	/**
	 * The server union for a single-valued property; only one arm is active at a time. assertType
	 * checks that arm against the descriptor's type before any typed read or write. Instances
	 * built by the array constructors leave this null.
	 */
	protected propertyData_u         propertyData             = null;
	/**
	 * Uids of the referenced components for a multi-value reference or relation property. Position
	 * i pairs with position i of typeUidHolder, and setReferenceValueArrayData rewrites both from
	 * the same input array so they stay aligned.
	 */
	protected uidValueSeq_tHolder    uidHolder           = null;
	/**
	 * Uid of each referenced component's type component, kept parallel to uidHolder and passed
	 * with it to getAccessibleComponentsGivenUids. save sends only uidHolder, so this holder is
	 * used on the client side only.
	 */
	protected uidValueSeq_tHolder    typeUidHolder       = null;  
	protected booleanValueSeq_tHolder booleanSequenceHolder = null;
	/**
	 * Holds the values of string and note arrays, and the char-array accessors convert to and from
	 * it through SequenceHelper's char helpers with the server encoding.
	 */
	protected stringValueSeq_tHolder  stringSequenceHolder  = null;
	protected doubleValueSeq_tHolder  doubleSequenceHolder  = null;
	protected floatValueSeq_tHolder   floatSequenceHolder   = null;
	/**
	 * Holds the values of both int and short arrays. getIntValueArray and getShortValueArray
	 * convert this same holder into int[] or short[], and save sends it through
	 * setIMANPropertyIntArray in both cases.
	 */
	protected longValueSeq_tHolder    longSequenceHolder    = null;
	protected charValueSeq_tHolder    charSequenceHolder    = null;	  
	/**
	 * Date arrays are kept as Date objects rather than server strings. save encodes each element
	 * with IMANDateEncoder only when it sends the array.
	 */
	private   Date[]                  dateArrayHolder       = null;
	/**
	 * Client-side modifiable flag. isModifiable() honours it only when the descriptor is
	 * modifiable, and isEnabled() returns false whenever this flag is false.
	 */
	private   boolean                 isModifiable          = false;
	/**
	 * Explicit null flag, set by setNullVerdict and carried over by copy. When true,
	 * getNullVerdict reports null even if a display string is present.
	 */
	private   boolean                 isNull                = false;
	
  /**
   * Builds a single-valued property whose display string arrives as a server stringValue_u union.
   * The union's bytes are decoded with the component's server encoding only when the union holds a
   * string; otherwise uifValue stays null. An unsupported encoding is logged and rethrown as
   * IMANException.
   */
  public IMANProperty(IMANComponentManager componentManager, IMANComponent component, IMANPropertyDescriptor propertyDescriptor, stringValue_u aString, propertyData_u propertyData, boolean isModifiable) throws Exception
  {
		// Every Journal call in this class is guarded by assertActive, so tracing of parameters
		// and return values runs only while the journal is active.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.IMANProperty");
			Journal.parameterIn(componentManager);
			Journal.parameterIn(component);
			Journal.parameterIn(propertyDescriptor);
			Journal.parameterIn(aString);
			Journal.parameterIn(propertyData);
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.componentManager       = componentManager;
    this.component              = component;
    this.propertyDescriptor     = propertyDescriptor;
    this.propertyData               = propertyData;
		// The registry is read through the component's session, which dereferences the component
		// at this point. A null component therefore fails here, before any display string is
		// decoded.
		this.registry        	   		= this.component.getSession().getRegistry();
		this.isModifiable           = isModifiable;
		
    // is_string_value tells which arm of the union is active. Any other arm leaves uifValue null,
    // which getNullVerdict later reports as null for non-logical types.
    if(aString.is_string_value())
    {
      try
      {
        uifValue = SequenceHelper.toString(aString.string_value(), this.component.getServerEncodingName());
      }
      catch(UnsupportedEncodingException uee)
      {
				if (Journal.assertActive())
					Journal.printStackTrace(uee);
          
        throw new IMANException(uee);
      }
    }
    
    // With this debug channel on, the typed getter for the descriptor's type is called just to log
    // the value. That getter runs the same array, type and union-arm checks as any caller, so a
    // descriptor type that disagrees with the union's active arm makes construction throw.
    if(Debug.isOn("cache,property,getproperty"))
    {
			Debug.println("IMANProperty[single]: " + propertyDescriptor.getName()
										+ ", uifValueString: " + uifValue);     
			switch(this.propertyDescriptor.getType())
			{		
		    case PROP_char: 
		    	char aChar = getCharValue();
        	Debug.println("    aChar: " + aChar);
		    	break;
				case PROP_date:
		    	Date aDate = getDateValue();
        	Debug.println("    aDate: " + aDate);
					break;
				case PROP_double:
		    	double aDouble = getDoubleValue();
        	Debug.println("    aDouble: " + aDouble);
					break;
				case PROP_float:
		    	float aFloat = getFloatValue();
        	Debug.println("    aFloat: " + aFloat);
					break;
				case PROP_int:
		    	int aInt = getIntValue();
        	Debug.println("    aInt: " + aInt);
					break;
				case PROP_logical:
		    	boolean aBoolean = getLogicalValue();
        	Debug.println("    aBoolean: " + aBoolean);
					break;
				case PROP_short:
		    	short aShort = getShortValue();
        	Debug.println("    aShort: " + aShort);
					break;
				case PROP_string:
		    	String aString1 = getStringValue();
        	Debug.println("    aString: " + aString1);
					break;
				case PROP_typed_reference:
				case PROP_untyped_reference:
				case PROP_typed_relation:
				case PROP_untyped_relation:
				case PROP_external_reference:
		    	// All five reference and relation codes are logged through getReferenceValue,
		    	// which asks the component manager to resolve the uid while the constructor is
		    	// still running.
		    	IMANComponent aComponent = getReferenceValue();
        	Debug.println("    aComponent: " + ((aComponent != null) ? aComponent.toString() : ""));
					break;
				case PROP_note:
		    	String aNote = getNoteValue();
        	Debug.println("    aNote: " + aNote);
					break;
				default:
        	Debug.println("    aUnknown: ");
        	break;
			}
		}
		
		if (Journal.assertActive())
			Journal.endMethod();
  }
	
  
  /**
   * Same as the stringValue_u constructor, but takes a display string that is already decoded. No
   * encoding step runs, so there is no UnsupportedEncodingException path.
   */
  public IMANProperty(IMANComponentManager componentManager, IMANComponent component, IMANPropertyDescriptor propertyDescriptor, String uifValueString, propertyData_u propertyData, boolean isModifiable) throws Exception
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.IMANProperty");
			Journal.parameterIn(componentManager);
			Journal.parameterIn(component);
			Journal.parameterIn(propertyDescriptor);
			Journal.parameterIn(uifValueString);
			Journal.parameterIn(propertyData);
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.componentManager       = componentManager;
    this.component              = component;
    this.propertyDescriptor     = propertyDescriptor;
    this.propertyData               = propertyData;
		this.registry        	   		= this.component.getSession().getRegistry();
		this.isModifiable           = isModifiable;
    // The string is stored as given, including null, which getNullVerdict will later treat as a
    // null value.
    this.uifValue = uifValueString;
    		
    if(Debug.isOn("cache,property,getproperty"))
    {
			Debug.println("IMANProperty[single]: " + propertyDescriptor.getName()
										+ ", uifValueString: " + uifValue);     
			switch(this.propertyDescriptor.getType())
			{		
		    case PROP_char: 
		    	char aChar = getCharValue();
        	Debug.println("    aChar: " + aChar);
		    	break;
				case PROP_date:
		    	Date aDate = getDateValue();
        	Debug.println("    aDate: " + aDate);
					break;
				case PROP_double:
		    	double aDouble = getDoubleValue();
        	Debug.println("    aDouble: " + aDouble);
					break;
				case PROP_float:
		    	float aFloat = getFloatValue();
        	Debug.println("    aFloat: " + aFloat);
					break;
				case PROP_int:
		    	int aInt = getIntValue();
        	Debug.println("    aInt: " + aInt);
					break;
				case PROP_logical:
		    	boolean aBoolean = getLogicalValue();
        	Debug.println("    aBoolean: " + aBoolean);
					break;
				case PROP_short:
		    	short aShort = getShortValue();
        	Debug.println("    aShort: " + aShort);
					break;
				case PROP_string:
		    	String aString1 = getStringValue();
        	Debug.println("    aString: " + aString1);
					break;
				case PROP_typed_reference:
				case PROP_untyped_reference:
				case PROP_typed_relation:
				case PROP_untyped_relation:
				case PROP_external_reference:
		    	IMANComponent aComponent = getReferenceValue();
        	Debug.println("    aComponent: " + ((aComponent != null) ? aComponent.toString() : ""));
					break;
				case PROP_note:
		    	String aNote = getNoteValue();
        	Debug.println("    aNote: " + aNote);
					break;
				default:
        	Debug.println("    aUnknown: ");
        	break;
			}
		}
		
		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * Builds a multi-value reference or relation property from two parallel uid holders: one for the
   * referenced components, one for their type components. propertyData stays null, so only the
   * array accessors apply to this instance.
   */
  public IMANProperty(IMANComponentManager componentManager, IMANComponent component, IMANPropertyDescriptor propertyDescriptor, String uifValueString, uidValueSeq_tHolder uidSequenceHolder, uidValueSeq_tHolder typeUidHolder, boolean isModifiable) throws Exception    
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.IMANProperty");
			Journal.parameterIn(componentManager);
			Journal.parameterIn(component);
			Journal.parameterIn(propertyDescriptor);
			Journal.parameterIn(uifValueString);
			Journal.parameterIn(uidSequenceHolder);
			Journal.parameterIn(typeUidHolder);
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.componentManager       = componentManager;
    this.component         = component;
    this.propertyDescriptor          = propertyDescriptor;
    this.uifValue       = uifValueString;
		this.registry        	   		= this.component.getSession().getRegistry();
    this.uidHolder      = uidSequenceHolder;		
    this.typeUidHolder  = typeUidHolder;		
		this.isModifiable           = isModifiable;
		
    if(Debug.isOn("cache,property,getproperty"))
    {    
			Debug.println("IMANProperty[tag array]: " + propertyDescriptor.getName()
										+ ", uifValueString: " + uifValue);     
      // Logging resolves the uids through getReferenceValueArray, which throws if the descriptor
      // is not an array of a reference or relation type.
      IMANComponent [] aCompArray = getReferenceValueArray();
      Debug.println("    components: " + ((aCompArray != null) ? aCompArray.length : 0));
    }

		if (Journal.assertActive())
			Journal.endMethod();		
  }

  /**
   * Builds a logical array property. Only booleanSequenceHolder carries the values, and
   * propertyData stays null.
   */
  public IMANProperty(IMANComponentManager componentManager, IMANComponent component, IMANPropertyDescriptor propertyDescriptor, String uifValueString, booleanValueSeq_tHolder booleanSequenceHolder, boolean isModifiable) throws Exception
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.IMANProperty");
			Journal.parameterIn(componentManager);
			Journal.parameterIn(component);
			Journal.parameterIn(propertyDescriptor);
			Journal.parameterIn(uifValueString);
			Journal.parameterIn(booleanSequenceHolder);
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.componentManager        = componentManager;
    this.component              = component;
    this.propertyDescriptor             = propertyDescriptor;
    this.uifValue             = uifValueString;
    this.componentManager       = componentManager;
		this.registry        	   		= this.component.getSession().getRegistry();
    this.booleanSequenceHolder  = booleanSequenceHolder;		
		this.isModifiable           = isModifiable;
    if(Debug.isOn("cache,property,getproperty"))
    {
			Debug.println("IMANProperty[boolean array]: " + propertyDescriptor.getName()
										+ ", uifValueString: " + uifValue);     
      boolean [] aArray = getLogicalValueArray();
      Debug.println("    booleans: " + ((aArray != null) ? aArray.length : 0));
    }

		if (Journal.assertActive())
			Journal.endMethod();		
  }

  /**
   * Builds an array property backed by a string sequence. getStringValueArray and
   * getNoteValueArray both read this holder, and save sends it for char, string and note arrays.
   */
  public IMANProperty(IMANComponentManager componentManager, IMANComponent component, IMANPropertyDescriptor propertyDescriptor, String uifValueString, stringValueSeq_tHolder stringSequenceHolder, boolean isModifiable) throws Exception
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.IMANProperty");
			Journal.parameterIn(componentManager);
			Journal.parameterIn(component);
			Journal.parameterIn(propertyDescriptor);
			Journal.parameterIn(uifValueString);
			Journal.parameterIn(stringSequenceHolder);
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.componentManager       = componentManager;
    this.component              = component;
    this.propertyDescriptor             = propertyDescriptor;
    this.uifValue       = uifValueString;
		this.registry        	   		= this.component.getSession().getRegistry();
    this.stringSequenceHolder   = stringSequenceHolder;
		this.isModifiable           = isModifiable;
    if(Debug.isOn("cache,property,getproperty"))
    {
			Debug.println("IMANProperty[string array]: " + propertyDescriptor.getName()
										+ ", uifValueString: " + uifValue);     
			// The log only counts the raw elements, so no decoding or type check runs, and a null
			// holder reports a count of 0.
			stringValue_u [] orphanStringArray1 = (stringSequenceHolder != null) ? stringSequenceHolder.value : null;
			Debug.println("    strings: " + ((orphanStringArray1 != null) ? orphanStringArray1.length : 0));      
    }

		if (Journal.assertActive())
			Journal.endMethod();		
  }

  /**
   * Builds a double array property. Reads and writes convert this holder through SequenceHelper
   * without any encoding step.
   */
  public IMANProperty(IMANComponentManager componentManager, IMANComponent component, IMANPropertyDescriptor propertyDescriptor, String uifValueString, doubleValueSeq_tHolder doubleSequenceHolder, boolean isModifiable) throws Exception
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.IMANProperty");
			Journal.parameterIn(componentManager);
			Journal.parameterIn(component);
			Journal.parameterIn(propertyDescriptor);
			Journal.parameterIn(uifValueString);
			Journal.parameterIn(doubleSequenceHolder);
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.componentManager       = componentManager;
    this.component              = component;
    this.propertyDescriptor             = propertyDescriptor;
    this.uifValue       = uifValueString;
		this.registry        	   		= this.component.getSession().getRegistry();
    this.doubleSequenceHolder   = doubleSequenceHolder;		
		this.isModifiable           = isModifiable;
    if(Debug.isOn("cache,property,getproperty"))
    {  
			Debug.println("IMANProperty[double array]: " + propertyDescriptor.getName()
										+ ", uifValueString: " + uifValue);     
      double [] aArray = getDoubleValueArray();
      Debug.println("    doubles: " + ((aArray != null) ? aArray.length : 0));
    }

		if (Journal.assertActive())
			Journal.endMethod();		
  }
  
  /**
   * Builds a float array property. Only floatSequenceHolder is set; the other holders and
   * propertyData stay null.
   */
  public IMANProperty(IMANComponentManager componentManager, IMANComponent component, IMANPropertyDescriptor propertyDescriptor, String uifValueString, floatValueSeq_tHolder floatSequenceHolder, boolean isModifiable) throws Exception
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.IMANProperty");
			Journal.parameterIn(componentManager);
			Journal.parameterIn(component);
			Journal.parameterIn(propertyDescriptor);
			Journal.parameterIn(uifValueString);
			Journal.parameterIn(floatSequenceHolder);
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.componentManager       = componentManager;
    this.component              = component;
    this.propertyDescriptor             = propertyDescriptor;
    this.uifValue       = uifValueString;
		this.registry        	   		= this.component.getSession().getRegistry();
    this.floatSequenceHolder    = floatSequenceHolder;
		this.isModifiable           = isModifiable;		
    if(Debug.isOn("cache,property,getproperty"))
    {
      Debug.println("IMANProperty[float array]: " + propertyDescriptor.getName() 
										+ ", uifValueString: " + uifValue);     
      float [] aArray = getFloatValueArray();
      Debug.println("    floats: " + ((aArray != null) ? aArray.length : 0) );
    }

		if (Journal.assertActive())
			Journal.endMethod();
  }
  
  /**
   * The long holder taken here serves both int and short array properties; which getter applies
   * depends on the descriptor's type.
   */
  public IMANProperty(IMANComponentManager componentManager, IMANComponent component, IMANPropertyDescriptor propertyDescriptor, String uifValueString, longValueSeq_tHolder longSequenceHolder, boolean isModifiable) throws Exception
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.IMANProperty");
			Journal.parameterIn(componentManager);
			Journal.parameterIn(component);
			Journal.parameterIn(propertyDescriptor);
			Journal.parameterIn(uifValueString);
			Journal.parameterIn(longSequenceHolder);
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.componentManager       = componentManager;
    this.component              = component;
    this.propertyDescriptor             = propertyDescriptor;
    this.uifValue       = uifValueString;
		this.registry        	   		= this.component.getSession().getRegistry();
    this.longSequenceHolder     = longSequenceHolder;
		this.isModifiable           = isModifiable;    
    if(Debug.isOn("cache,property,getproperty"))
    {
      Debug.println("IMANProperty[int array]: " + propertyDescriptor.getName()
										+ ", uifValueString: " + uifValue);     
      int [] aArray = getIntValueArray();
      Debug.println("    ints: " + ((aArray != null) ? aArray.length : 0));
    }

		if (Journal.assertActive())
			Journal.endMethod();
  }
  
  /**
   * Stores the holder in charSequenceHolder. The debug log counts its elements directly, without
   * decoding them.
   */
  public IMANProperty(IMANComponentManager componentManager, IMANComponent component, IMANPropertyDescriptor propertyDescriptor, String uifValueString, charValueSeq_tHolder charSequenceHolder, boolean isModifiable) throws Exception
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.IMANProperty");
			Journal.parameterIn(componentManager);
			Journal.parameterIn(component);
			Journal.parameterIn(propertyDescriptor);
			Journal.parameterIn(uifValueString);
			Journal.parameterIn(charSequenceHolder);
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.componentManager       = componentManager;
    this.component              = component;
    this.propertyDescriptor             = propertyDescriptor;
    this.uifValue       = uifValueString;
		this.registry   	= this.component.getSession().getRegistry();
		this.charSequenceHolder     = charSequenceHolder;
		this.isModifiable           = isModifiable;
    if(Debug.isOn("cache,property,getproperty"))
    {
			Debug.println("IMANProperty[char array]: " + propertyDescriptor.getName()
										+ ", uifValueString: " + uifValue);     
			charValue_u [] orphanStringArray2 = (charSequenceHolder != null) ? charSequenceHolder.value : null;
			Debug.println("    chars: " + ((orphanStringArray2 != null) ? orphanStringArray2.length : 0));
    }

		if (Journal.assertActive())
			Journal.endMethod();
  }
  
  /**
   * Date arrays arrive as Date objects.
   */
  public IMANProperty(IMANComponentManager componentManager, IMANComponent component, IMANPropertyDescriptor propertyDescriptor, String uifValueString, Date [] dateSequenceHolder, boolean isModifiable) throws Exception
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.IMANProperty");
			Journal.parameterIn(componentManager);
			Journal.parameterIn(component);
			Journal.parameterIn(propertyDescriptor);
			Journal.parameterIn(uifValueString);
			Journal.parameterIn(dateSequenceHolder);
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.componentManager       = componentManager;
    this.component              = component;
    this.propertyDescriptor             = propertyDescriptor;
    this.uifValue       = uifValueString;
		this.registry        	   		= this.component.getSession().getRegistry();
    // The caller's array reference is kept as is, so later changes the caller makes to its
    // elements show through in getDateValueArray and in save.
    this.dateArrayHolder        = dateSequenceHolder;
		this.isModifiable           = isModifiable;

    if(Debug.isOn("cache,property,getproperty"))
    {
      Debug.println("IMANProperty[date array]: " + propertyDescriptor.getName()+ ", uifValueString: " + uifValue);
      Debug.println("    dates: " + ((dateSequenceHolder != null) ? dateSequenceHolder.length : 0));
    }

		if (Journal.assertActive())
			Journal.endMethod();
  }
  
  /**
   * 
   * @return java.lang.String
   */
  public String getPropertyName()
  {
		// Returns the descriptor's internal name. getName() chooses between this name and the
		// display name based on a preference.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getPropertyName");
			Journal.endParameter();
		}
    String propName = propertyDescriptor.getName();
		if (Journal.assertActive())
		{
			Journal.returnValue("PropertyName", propName);
			Journal.endMethod();
		}
    return propName;
  }

  /**
   * 
   * @return java.lang.String
   */
  public String getPropertyDisplayName()
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getPropertyDisplayName");
			Journal.endParameter();
		}
    String displayName = propertyDescriptor.getDisplayName();
		if (Journal.assertActive())
		{
			Journal.returnValue("DisplayName", displayName);
			Journal.endMethod();
		}
    return displayName;
  }

  /**
   * 
   * @return java.lang.Object
   */
  public Object getPropertyValue()
  {
		// Returns the raw backing object, not a converted value. Single values return the
		// propertyData union. Most arrays return their sequence holder. Date arrays return a
		// Vector of Dates, and reference arrays return a two-element Vector.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getPropertyData");
			Journal.endParameter();
		}
    Object returnValue = null;
		if (!propertyDescriptor.isArray())
			returnValue = propertyData;
		else
		{
			Vector orphanElementV;
			orphanElementV = new Vector();
			// Array type codes without a case here, such as PROP_untyped or PROP_long_string,
			// leave returnValue null.
			switch (getPropertyType())
			{
				// Char arrays get the string holder, the same object that string and note arrays
				// use.
				case PROP_char:
				case PROP_string:
				case PROP_note:
					returnValue = stringSequenceHolder;
					break;
				case PROP_date:
					// Because the null check sits in the loop condition, a null date array yields
					// an empty Vector rather than null.
					for (int n = 0; dateArrayHolder != null && n < dateArrayHolder.length; n++)
						orphanElementV.addElement(dateArrayHolder[n]);
					returnValue = orphanElementV;
					break;
				case PROP_double:
					returnValue = doubleSequenceHolder;
					break;
				case PROP_float:
					returnValue = floatSequenceHolder;
					break;
				case PROP_int:
				case PROP_short:
					returnValue = longSequenceHolder;
					break;
				case PROP_logical:
					returnValue = booleanSequenceHolder;
					break;
				case PROP_typed_reference:
				case PROP_untyped_reference:
				case PROP_external_reference:
				case PROP_typed_relation:
				case PROP_untyped_relation:
					// The order is fixed: element 0 is the component uid holder and element 1 is
					// the type uid holder.
					orphanElementV.addElement(uidHolder);
					orphanElementV.addElement(typeUidHolder);
					returnValue = orphanElementV;
					break;
			}
		}

		if (Journal.assertActive())
		{
			Journal.returnValue("PropertyDescriptor", propertyDescriptor);
			Journal.endMethod();
		}
    return returnValue;
  }
  
  /**
   * 
   * @return com.velnerix.iman.kernel.IMANPropertyDescriptor
   */
  public IMANPropertyDescriptor getPropertyDescriptor()
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getPropertyDescriptor");
			Journal.endParameter();
		}
		if (Journal.assertActive())
		{
			Journal.returnValue("PropertyDescriptor", propertyDescriptor);
			Journal.endMethod();
		}
    return propertyDescriptor;
  }
  
  /**
   * 
   * @return int
   */
  public int getPropertyType()
  {
		// Returns the descriptor's code widened to int, so it can be switched on against the short
		// PROP_ constants directly.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getPropertyType");
			Journal.endParameter();
		}
    int returnValue = propertyDescriptor.getType();
		if (Journal.assertActive())
		{
			Journal.returnValue("PropertyType", returnValue);
			Journal.endMethod();
		}
    return returnValue;
  }
  
  /**
   * 
   * @return com.velnerix.iman.kernel.IMANComponentListOfValues
   */
  public IMANComponentListOfValues getLOV()
  {
		// The list of values comes from the descriptor and may be null;
		// getInterdependentProperties checks for that before using it.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getLOV");
			Journal.endParameter();
		}
		IMANComponentListOfValues lov = propertyDescriptor.getLOV();
		if (Journal.assertActive())
		{
			Journal.returnValue("PropertyLOV", lov);
			Journal.endMethod();
		}
    return lov;
  }
  
  /**
   * 
   * @return boolean
   */
  public boolean isModifiable()
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.isModifiable");
			Journal.endParameter();
		}

		// The descriptor's flag vetoes the instance flag. Example: descriptor modifiable and flag
		// false gives false. A non-modifiable descriptor gives false whatever the flag says, so
		// setModifiable(true) cannot override it.
		boolean myIsModifiableFlag = false;
		if (!propertyDescriptor.isModifiable()) //no- this ovverides client
			myIsModifiableFlag = false;
		else
			myIsModifiableFlag = isModifiable; //yes

		if (Journal.assertActive())
		{
			Journal.returnValue("isModifiable", myIsModifiableFlag);
			Journal.endMethod();
		}

		if (Debug.isOn("form,cache,property,getproperty"))
			Debug.println(getPropertyName() + ": isModifiable= "
				+ (myIsModifiableFlag ? "true" : "false"));
				
    return myIsModifiableFlag;		
  }
  
  /**
   * 
   * @return boolean
   */
  public boolean isEnabled()
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.isEnabled");
			Journal.endParameter();
		}

		// This checks the instance flag first and then the descriptor's enabled flag. The
		// descriptor's modifiable flag is not consulted, so the property can report enabled while
		// isModifiable() returns false.
		boolean myIsEnabledFlag = false;
    if (!isModifiable) //no- this ovverides client
      myIsEnabledFlag = false;
    else
			myIsEnabledFlag = propertyDescriptor.isEnabled(); //yes

		if (Journal.assertActive())
		{
			Journal.returnValue("isEnabled", myIsEnabledFlag);
			Journal.endMethod();
		}

		if (Debug.isOn("form,cache,property,getproperty"))
			Debug.println(getPropertyName() + ": isEnabled= "
				+ (myIsEnabledFlag ? "true" : "false"));

    return myIsEnabledFlag;
  }
  
  /**
   * 
   * @return boolean
   */
  public boolean isRequired()
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.isRequired");
			Journal.endParameter();
		}

		// Required and displayable come straight from the descriptor. Unlike enabled and
		// modifiable, the instance flag plays no part.
		boolean myIsRequiredFlag = propertyDescriptor.isRequired();

		if (Journal.assertActive())
		{
			Journal.returnValue("isEnabled", myIsRequiredFlag);
			Journal.endMethod();
		}

		if (Debug.isOn("form,cache,property,getproperty"))
			Debug.println(getPropertyName() + ": isRequired= "
				+ (myIsRequiredFlag ? "true" : "false"));

    return myIsRequiredFlag;
  }
  
  /**
   * 
   * @return boolean
   */
  public boolean isDisplayable()
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.isDisplayable");
			Journal.endParameter();
		}

		boolean myIsDisplayableFlag = propertyDescriptor.isDisplayable();

		if (Journal.assertActive())
		{
			Journal.returnValue("isEnabled", myIsDisplayableFlag);
			Journal.endMethod();
		}

		if (Debug.isOn("form,cache,property,getproperty"))
			Debug.println(getPropertyName() + ": isDisplayable= "
				+ (myIsDisplayableFlag ? "true" : "false"));

    return myIsDisplayableFlag;
  }

  /**
   * Changes only the local flag and sends nothing to the server. isModifiable() still returns
   * false while the descriptor forbids changes.
   */
  public void setModifiable(boolean isModifiable)
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setModifiable");
			Journal.parameterIn(isModifiable);
			Journal.endParameter();
		}
		this.isModifiable = isModifiable;
		if (Journal.assertActive())
			Journal.endMethod();
  }

  
  /**
   * 
   * @return boolean
   */
  public boolean isType(int type)
  {
		// The comparison is done by the descriptor. save and the assert helpers use the same
		// descriptor test to choose a branch or to reject a type.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.isType");
			Journal.parameterIn(type);
			Journal.endParameter();
		}

		boolean myIsTypeFlag;

    myIsTypeFlag = propertyDescriptor.isType(type);

		if (Journal.assertActive())
		{
			Journal.returnValue("isType", myIsTypeFlag);
			Journal.endMethod();
		}

    return myIsTypeFlag;
  }
  
  /**
   * 
   * @return java.lang.String
   */
  public String getUIFValue()
  {
		// Returns the stored display string unchanged, possibly null. toString is the variant that
		// maps null to an empty string.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getUIFValue");
			Journal.endParameter();
		}
		if (Journal.assertActive())
		{
			Journal.returnValue("UIFValue", uifValue);
			Journal.endMethod();
		}
    return uifValue;
  }
  
  /**
   * This method will set the UIFValue
   * 
   */
  public void setUIFValue(String newUIFValue)
  {
		// Replaces only the display string. The typed data in propertyData or in the holders is
		// left as it was, and getNullVerdict now judges by the new string.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setUIFValue");
			Journal.parameterIn(newUIFValue);
			Journal.endParameter();
		}
		this.uifValue = newUIFValue;
		if (Journal.assertActive())
			Journal.endMethod();
  }
  
  /**
   * 
   * @return boolean
   *
   */
  public boolean getNullVerdict()
  {
		// For non-logical types, a set flag wins. Otherwise a null or empty display string means
		// null. Example: uifValue "" with isNull false gives true, while "7" with isNull false
		// gives false. getLogicalValue calls this and refuses to read when it answers true.
		boolean myIsNullVerdict = false;
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getNullVerdict");
			Journal.endParameter();
		}

		if (!isNull)
			myIsNullVerdict = ((uifValue == null) || (uifValue.length() == 0));
		else
			myIsNullVerdict = isNull;

		if (Journal.assertActive())
		{
			Journal.returnValue("isNull", myIsNullVerdict);
			Journal.endMethod();
		}
		// logical properties only report the explicitly set null flag
		if (isType(PROP_logical))
		{
			return isNull;
		}
		else {
			return myIsNullVerdict;
		}
   }
   
   /**
    * Sets the null verdict for property
    */
   public void setNullVerdict(boolean isNull)
   {
		// Records the flag and then resets the stored data, whatever the flag's value. Arrays get
		// a fresh empty holder or an empty Date array. Single values are set to zero, false, null
		// or a default container in the existing union, and only when that union is non-null.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setNullVerdict");
			Journal.parameterIn(isNull);
			Journal.endParameter();
		}
   	this.isNull = isNull;

		int propertyType = propertyDescriptor.getType();
		boolean isArray = propertyDescriptor.isArray();
		// The switch runs for both true and false, so calling this to mark a property as not null
		// also discards its current value.
		switch (propertyType)
		{		
	    case PROP_char: 
				if(isArray)
				{
					// For char arrays the string holder is reset, the same holder the char-array
					// accessors read.
					stringValue_u [] strValArr = new stringValue_u[0];
					stringSequenceHolder = new stringValueSeq_tHolder(strValArr);
				}	
				else if (propertyData != null)
		    	propertyData.char_value((char)0);
		    break;
			case PROP_date:
				if(isArray)
					dateArrayHolder = new Date[0];
				else if (propertyData != null)
		    	propertyData.date_value().__default();
					
				break;
			case PROP_double:
				if(isArray)
				{
					doubleValue_u [] doubleValArr = new doubleValue_u[0];
					doubleSequenceHolder = new doubleValueSeq_tHolder(doubleValArr);
				}	
				else if (propertyData != null)
		    	propertyData.double_value(0.0);
					
				break;
			case PROP_float:
				if(isArray)
				{
					floatValue_u [] floatValArr = new floatValue_u[0];
					floatSequenceHolder = new floatValueSeq_tHolder(floatValArr);
				}	
				else if (propertyData != null)
		    	propertyData.float_value((float)0.0);				
					
				break;
			case PROP_int:
				if(isArray)
				{
					longValue_u [] intValArr = new longValue_u[0];
					longSequenceHolder = new longValueSeq_tHolder(intValArr);
				}	
				else if (propertyData != null)
		    	propertyData.long_value(0);
					
				break;
			case PROP_logical:
				if(isArray)
				{
					booleanValue_u [] boolValArr = new booleanValue_u[0];
					booleanSequenceHolder = new booleanValueSeq_tHolder(boolValArr);
				}	
				else if (propertyData != null)
		    	propertyData.boolean_value(false);
					
				break;
			case PROP_short:
				if(isArray)
				{
					longValue_u [] shortValArr = new longValue_u[0];
					longSequenceHolder = new longValueSeq_tHolder(shortValArr);
				}	
				else if (propertyData != null)
		    	propertyData.short_value((short)0);
					
				break;
			case PROP_string:
				if(isArray)
				{
					stringValue_u [] strValArr = new stringValue_u[0];
					stringSequenceHolder = new stringValueSeq_tHolder(strValArr);
				}	
				else if (propertyData != null)
		    	propertyData.string_value().__default();
					
				break;
			case PROP_typed_reference:
				if(isArray)
				{
					// For arrays, both uid holders are rebuilt around the same empty array, so
					// they stay parallel at length 0.
					uidValue_u [] compValArr = new uidValue_u[0];
					uidHolder = new uidValueSeq_tHolder(compValArr);
					typeUidHolder = new uidValueSeq_tHolder(compValArr);
				}	
				else if (propertyData != null)
				{
					// For a single reference, the uid holder is replaced with an empty one as
					// well, and the union's reference arm is set to null.
					uidValue_u [] compValArr = new uidValue_u[0];
					uidHolder = new uidValueSeq_tHolder(compValArr);
		    	propertyData.typedRef_value(null);
				}
				break;
			case PROP_untyped_reference:
				if(isArray)
				{
					uidValue_u [] compValArr = new uidValue_u[0];
					uidHolder = new uidValueSeq_tHolder(compValArr);
					typeUidHolder = new uidValueSeq_tHolder(compValArr);
				}	
				else if (propertyData != null)
				{
					uidValue_u [] compValArr = new uidValue_u[0];
					uidHolder = new uidValueSeq_tHolder(compValArr);
		    	propertyData.untypedRef_value(null);
				}
				break;
			case PROP_external_reference:
				if(isArray)
				{
					uidValue_u [] compValArr = new uidValue_u[0];
					uidHolder = new uidValueSeq_tHolder(compValArr);
					typeUidHolder = new uidValueSeq_tHolder(compValArr);
				}	
				else if (propertyData != null)
				{
					uidValue_u [] compValArr = new uidValue_u[0];
					uidHolder = new uidValueSeq_tHolder(compValArr);
		    	propertyData.externalRef_value(null);
				}
				break;
			case PROP_note:
				if(isArray)
				{
					stringValue_u [] compValArr = new stringValue_u[0];
					stringSequenceHolder = new stringValueSeq_tHolder(compValArr);
				}	
				else if (propertyData != null)
		    	propertyData.note_value().__default();				
					
				break;
			case PROP_typed_relation:
				if(isArray)
				{
					uidValue_u [] compValArr = new uidValue_u[0];
					uidHolder = new uidValueSeq_tHolder(compValArr);
					typeUidHolder = new uidValueSeq_tHolder(compValArr);
				}	
				else if (propertyData != null)
				{
					uidValue_u [] compValArr = new uidValue_u[0];
					uidHolder = new uidValueSeq_tHolder(compValArr);
					propertyData.typedRelation_value(null);
				}
				break;
			case PROP_untyped_relation:
				if(isArray)
				{
					uidValue_u [] compValArr = new uidValue_u[0];
					uidHolder = new uidValueSeq_tHolder(compValArr);
					typeUidHolder = new uidValueSeq_tHolder(compValArr);
				}	
				else if (propertyData != null)
				{
					uidValue_u [] compValArr = new uidValue_u[0];
					uidHolder = new uidValueSeq_tHolder(compValArr);
					propertyData.untypedRelation_value(null);					
				}					
				break;	
			// Long strings only get the flag; no stored data is touched.
			case PROP_long_string:
				break;	
		}
		if (Journal.assertActive())
			Journal.endMethod();		
  }  
    
  /**
   * 
   * @return java.lang.String
   */
  public String toString()
  {
    // A null display string yields "", so string concatenation shows an empty value rather than
    // the word null.
    String returnString = uifValue;
		if (returnString == null)
			returnString = "";
    return returnString;
  }

  /**
   * 
   * @return com.velnerix.iman.kernel.IMANComponent
   */
  public IMANComponent getIMANComponent()
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getIMANComponent");
			Journal.endParameter();
		}
		if (Journal.assertActive())
		{
			Journal.returnValue("Component", component);
			Journal.endMethod();
		}
    return component;
  }
  
  /**
   * 
   * @return com.velnerix.iman.kernel.IMANPropertyDescriptor
   */
  public IMANPropertyDescriptor getDescriptor()
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getDescriptor");
			Journal.endParameter();
		}
		if (Journal.assertActive())
		{
			Journal.returnValue("PropertyDescriptor", propertyDescriptor);
			Journal.endMethod();
		}
    return propertyDescriptor;
  }


  /**
   * 
   * @return char
   */
  public char getCharValue() throws IMANException
  {
		// assertTypeNotArray throws an IMANException before the union is read if the descriptor is
		// an array, if its type is not char, or if the union's active arm is not char.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getCharValue");
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_char);

    char returnValue = propertyData.char_value();

		if (Journal.assertActive())
		{
			Journal.returnValue("CharValue", returnValue);
			Journal.endMethod();
		}

    return returnValue;
  }

  /**
   * Pattern shared by every typed setter. The old value is read first, which also runs the type
   * checks, so a wrong type fails before anything changes. The new value is then written locally
   * and this object is passed to component.setIMANProperty. On IMANException the old value is
   * written back before the exception is rethrown. Other exceptions leave the new value in place.
   */
  public void setCharValue(char newChar) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setCharValue");
			Journal.parameterIn(newChar);
			Journal.endParameter();
		}
    char oldChar = getCharValue();

    setCharValueData(newChar);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setCharValueData(oldChar);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


  /**
   * Changes only the local union. setCharValue wraps this with the server push and the rollback.
   */
  public void setCharValueData(char newChar) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setCharValueData");
			Journal.parameterIn(newChar);
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_char);

    propertyData.char_value(newChar);    

		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * 
   * @return char[]
   */
  public char[] getCharValueArray() throws IMANException
  {
		// Decodes the string holder into chars using the server encoding. Any failure, including a
		// failed array or type check, comes back wrapped in a new IMANException.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getCharValueArray");
			Journal.endParameter();
		}

		try
		{
	    char[] returnArray = SequenceHelper.toCharArray(stringSequenceHolder, component.getServerEncodingName());

			assertTypeAndArray(IMANProperty.PROP_char);

			if (Journal.assertActive())
			{
				Journal.returnValueArray("CharValueArray", returnArray);
				Journal.endMethod();
			}

    	return returnArray;
		}
		catch(Exception exc)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}
  }


  /**
   * Same read, write, push and rollback sequence as the single-value setters, applied to the whole
   * array.
   */
  public void setCharValueArray(char[] newCharArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setCharValueArray");
			Journal.parameterArrayIn(newCharArray);
			Journal.endParameter();
		}
    char[] oldCharArray = getCharValueArray();
    
    setCharValueArrayData(newCharArray);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setCharValueArrayData(oldCharArray);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


  /**
   * SequenceHelper writes the new chars into the existing string holder using the server encoding.
   * Failures from the assertion or from the helper are both wrapped in IMANException.
   */
  public void setCharValueArrayData(char[] newCharArray) throws IMANException
  {
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.setCharValueArrayData");
				Journal.parameterArrayIn(newCharArray);
				Journal.endParameter();
			}

			assertTypeAndArray(IMANProperty.PROP_char);

			SequenceHelper.setCharArray(stringSequenceHolder, newCharArray, component.getServerEncodingName());

			if (Journal.assertActive())
				Journal.endMethod();
		}
		catch(Exception exc)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}
  }


  /**
   * This method will obtain the full date from the marshalled stringValue_u obj
   * @return java.util.Date
   * @exception IMANException
   */
  public Date getDateValue() throws IMANException
  {
		// Reads the date container first. When its discriminator reports no string, the method
		// returns null without running the type check. Otherwise the bytes are decoded with the
		// server encoding and parsed by IMANDateEncoder. Every failure is rethrown wrapped in a
		// new IMANException.
		try
		{
			Date aDate = null;
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.getDateValue");
				Journal.endParameter();
			}

			stringValue_u dateContainer = propertyData.date_value();
			if(dateContainer.discriminator())
			{
				assertTypeNotArray(IMANProperty.PROP_date);

				String dateString = SequenceHelper.toString(dateContainer.string_value(),
					component.getServerEncodingName());  
                
				aDate = IMANDateEncoder.getDate(dateString);
			}
			if (Journal.assertActive())
			{
				Journal.returnValue("Date", aDate);
				Journal.endMethod();
			}
			return aDate;
		}
		catch(Exception exc)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}
	
  }
  
  
  /**
   * This method will set the full date obj into the marshalled stringValue_u obj
   * @param java.util.Date
   * @exception IMANException
   */
 public void setDateValue(Date aDate) throws IMANException
 {
		// The inner catch writes the old date back and rethrows, but the outer catch then catches
		// that rethrow. The caller therefore receives a new IMANException that wraps the server's
		// exception, not the original one.
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.setDateValue");
				Journal.parameterIn(aDate);
				Journal.endParameter();
			}
			
			Date oldDate = getDateValue();
			setDateValueData(aDate);
			try
			{
				// marshall over property to the server and set it
				component.setIMANProperty(this);
			}
			catch (IMANException e)
			{
				setDateValueData(oldDate);
				if (Journal.assertActive())
					Journal.printStackTrace(e);

				throw e;
			}
    
			if (Journal.assertActive())
				Journal.endMethod();

		}
		catch (Exception e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw new IMANException(e);
		}		
  }
  
  /**
   * Builds a fresh default container, encodes the date with IMANDateEncoder, stores the text's
   * bytes in the server encoding, and installs the container in the union's date arm. Encoding or
   * encoder failures are wrapped in IMANException.
   */
  public void setDateValueData(Date newDate) throws IMANException
  { 
    try
    {
      if (Journal.assertActive())
      {
        Journal.startMethod("IMANProperty.setDateValueData");
        Journal.parameterIn(newDate);
        Journal.endParameter();
      }
  
      stringValue_u dateString = new stringValue_u();   
      dateString.__default();     
  
      assertTypeNotArray(IMANProperty.PROP_date);
  
      String myDateString = IMANDateEncoder.getDateString(newDate);
      dateString.string_value(myDateString.getBytes(component.getServerEncodingName()));
      propertyData.date_value(dateString); 
      
      if (Journal.assertActive())
        Journal.endMethod();    
    }
    catch (Exception e)
    {
      if (Journal.assertActive())
        Journal.printStackTrace(e);
      throw new IMANException(e);
    }
  }

  /**
   * 
   * @return java.util.Date[]
   */
  public Date[] getDateValueArray() throws IMANException
  {
		// Returns the cached array itself, not a copy, so changes to its elements alter this
		// property's data. The result is null if the constructor received null.
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.getDateValueArray");
				Journal.endParameter();
			}

			assertTypeAndArray(IMANProperty.PROP_date);

			Date[] dateArray = dateArrayHolder;
			if (Journal.assertActive())
			{
				Journal.returnValueArray("Dates", dateArray);
				Journal.endMethod();
			}

			return dateArray;
		}
		catch(Exception exc)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}
  }

  /**
   * As with setDateValue, an IMANException from the server reaches the caller wrapped once more by
   * the outer catch, after the old array has been put back.
   */
  public void setDateValueArray(Date[] dateArray) throws IMANException
  {
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.setDateValueArray");
				Journal.parameterArrayIn(dateArray);
				Journal.endParameter();
			}

			Date[] oldDateArray = getDateValueArray();

			setDateValueArrayData(dateArray);
			try
			{
				// marshall over property to the server and set it
				component.setIMANProperty(this);
			}
			catch (IMANException e)
			{
				setDateValueArrayData(oldDateArray);
				if (Journal.assertActive())
					Journal.printStackTrace(e);

				throw e;
			}

			if (Journal.assertActive())
				Journal.endMethod();
		}
		catch(Exception exc)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}
  }


  /**
   * Keeps the caller's array reference rather than copying it; save later encodes each element.
   */
  public void setDateValueArrayData(Date[] dateArray) throws IMANException
  {
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.setDateValueArrayData");
				Journal.parameterArrayIn(dateArray);
				Journal.endParameter();
			}

			assertTypeAndArray(IMANProperty.PROP_date);

			//Update cached data - can't update server without a server call.
			dateArrayHolder = dateArray;

			if (Journal.assertActive())
				Journal.endMethod();
		}
		catch(Exception exc)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}
  }

  /**
   * 
   * @return double
   */
  public double getDoubleValue() throws IMANException
  {
		// Reads the union's double arm after assertTypeNotArray has confirmed that the descriptor
		// is a single double and that this arm is the active one.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getDoubleValue");
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_double);

    double returnValue = propertyData.double_value();

		if (Journal.assertActive())
		{
			Journal.returnValue("DoubleValue", returnValue);
			Journal.endMethod();
		}

    return returnValue;
  }


  public void setDoubleValue(double newDouble) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setDoubleValue");
			Journal.parameterIn(newDouble);
			Journal.endParameter();
		}

    double oldDouble = getDoubleValue();

    setDoubleValueData(newDouble);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setDoubleValueData(oldDouble);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


  /**
   * Writes only the local union. The type check runs first, so a mismatched descriptor or arm
   * leaves the union untouched.
   */
  public void setDoubleValueData(double newDouble) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setDoubleValueData");
			Journal.parameterIn(newDouble);
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_double);

    propertyData.double_value(newDouble);    

		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * 
   * @return double[]
   */
  public double[] getDoubleValueArray() throws IMANException
  {
		// Unlike the string-based array getters, a failed check is thrown as the IMANException
		// built by the assert helpers, without an extra wrapper.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getDoubleValueArray");
			Journal.endParameter();
		}

		assertTypeAndArray(IMANProperty.PROP_double);

  	double[] returnArray = SequenceHelper.toDoubleArray(doubleSequenceHolder);

		if (Journal.assertActive())
		{
			Journal.returnValueArray("DoubleArray", returnArray);
			Journal.endMethod();
		}

    return returnArray;
    
  }
  
  /**
   * Exposes the live holder to subclasses and to classes in the same package. Writes made through
   * it skip the type checks and the server push.
   */
  protected doubleValueSeq_tHolder getDoubleValueArrayHolder()
	{
		return doubleSequenceHolder;
	}


  /**
   * Same read, write, push and rollback sequence; the old array comes from getDoubleValueArray, so
   * its type check runs first.
   */
  public void setDoubleValueArray(double[] newDoubleArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setDoubleValueArray");
			Journal.parameterArrayIn(newDoubleArray);
			Journal.endParameter();
		}
  
    double[] oldDoubleArray = getDoubleValueArray();

    setDoubleValueArrayData(newDoubleArray);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setDoubleValueArrayData(oldDoubleArray);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


  /**
   * SequenceHelper writes the new values into the existing holder; the holder object itself is not
   * replaced.
   */
  public void setDoubleValueArrayData(double[] newDoubleArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setDoubleValueArrayData");
			Journal.parameterArrayIn(newDoubleArray);
			Journal.endParameter();
		}

		assertTypeAndArray(IMANProperty.PROP_double);

		SequenceHelper.setDoubleArray(doubleSequenceHolder, newDoubleArray);

		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * 
   * @return float
   */
  public float getFloatValue() throws IMANException
  {
		// Reads the union's float arm after the single-value and arm checks.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getFloatValue");
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_float);

    float returnValue = propertyData.float_value();

		if (Journal.assertActive())
		{
			Journal.returnValue("FloatValue", returnValue);
			Journal.endMethod();
		}

    return returnValue;
  }


  public void setFloatValue(float newFloat) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setFloatValue");
			Journal.parameterIn(newFloat);
			Journal.endParameter();
		}
  
    float oldFloat = getFloatValue();

    setFloatValueData(newFloat);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setFloatValueData(oldFloat);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


  /**
   * Writes only the local float arm; setFloatValue adds the server push and the rollback.
   */
  public void setFloatValueData(float newFloat) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setFloatValueData");
			Journal.parameterIn(newFloat);
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_float);

    propertyData.float_value(newFloat);    

		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * 
   * @return float[]
   */
  public float[] getFloatValueArray() throws IMANException
  {
		// Converts floatSequenceHolder to float[] after checking that the descriptor is a float
		// array.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getFloatValueArray");
			Journal.endParameter();
		}

		assertTypeAndArray(IMANProperty.PROP_float);

    float [] returnArray = SequenceHelper.toFloatArray(floatSequenceHolder);
    
		if (Journal.assertActive())
		{
			Journal.returnValueArray("FloatValues", returnArray);
			Journal.endMethod();
		}

    return returnArray;
  }

	protected floatValueSeq_tHolder getFloatValueArrayHolder()
	{
		return (floatSequenceHolder);
	}

  /**
   * Reads the old array first so that it can be written back if the server rejects the new one.
   */
  public void setFloatValueArray(float[] newFloatArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setFloatValueArray");
			Journal.parameterArrayIn(newFloatArray);
			Journal.endParameter();
		}
    float [] oldFloatArray = getFloatValueArray();
  
    setFloatValueArrayData(newFloatArray);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setFloatValueArrayData(oldFloatArray);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


  public void setFloatValueArrayData(float[] newFloatArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setFloatValueArrayData");
			Journal.parameterArrayIn(newFloatArray);
			Journal.endParameter();
		}

		assertTypeAndArray(IMANProperty.PROP_float);

		SequenceHelper.setFloatArray(floatSequenceHolder, newFloatArray);

		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * 
   * @return int
   */
  public int getIntValue() throws IMANException
  {
		// The union's long arm is read straight into an int. assertType requires that arm to be
		// the active one for PROP_int.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getIntValue");
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_int);

    int returnValue = propertyData.long_value();

		if (Journal.assertActive())
		{
			Journal.returnValue("IntValue", returnValue);
			Journal.endMethod();
		}

    return returnValue;
  }


  public void setIntValue(int newInt) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setIntValue");
			Journal.parameterIn(newInt);
			Journal.endParameter();
		}
  
    int oldInt = getIntValue();

    setIntValueData(newInt);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setIntValueData(oldInt);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


  /**
   * Stores the int in the union's long arm, the same arm getIntValue reads.
   */
  public void setIntValueData(int newInt) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setIntValue");
			Journal.parameterIn(newInt);
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_int);

    propertyData.long_value(newInt);    

		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * 
   * @return int[]
   */
  public int[] getIntValueArray() throws IMANException
  {
		// Converts longSequenceHolder to int[]; the same holder answers getShortValueArray for
		// short arrays.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getIntValueArray");
			Journal.endParameter();
		}

		assertTypeAndArray(IMANProperty.PROP_int);

    int[] returnArray = SequenceHelper.toIntArray(longSequenceHolder);
    
		if (Journal.assertActive())
		{
			Journal.returnValueArray("IntArray", returnArray);
			Journal.endMethod();
		}

    return returnArray;
  }
  
	protected longValueSeq_tHolder getIntValueArrayHolder()
	{
		return longSequenceHolder;
	}


  /**
   * Same read, write, push and rollback sequence, applied to the shared long holder.
   */
  public void setIntValueArray(int[] newIntArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setIntValueArray");
			Journal.parameterArrayIn(newIntArray);
			Journal.endParameter();
		}

    int[] oldIntArray = getIntValueArray();
  
    setIntValueArrayData(newIntArray);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setIntValueArrayData(oldIntArray);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


  /**
   * Writes into the existing long holder through SequenceHelper after checking that the descriptor
   * is an int array.
   */
  public void setIntValueArrayData(int[] newIntArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setIntValueArrayData");
			Journal.parameterArrayIn(newIntArray);
			Journal.endParameter();
		}

		assertTypeAndArray(IMANProperty.PROP_int);

		SequenceHelper.setIntArray(longSequenceHolder, newIntArray);

		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * 
   * @return boolean
   */
  public boolean getLogicalValue() throws IMANException
  {
		// After the type check, a true null verdict aborts the read with an IMANException wrapping
		// IllegalStateException. A logical property marked null by setNullVerdict(true) therefore
		// cannot be read until the flag is cleared.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getLogicalValue");
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_logical);

    if (getNullVerdict() == true)
    {
      throw new IMANException(new java.lang.IllegalStateException());
    }

    boolean returnValue = propertyData.boolean_value();

		if (Journal.assertActive())
		{
			Journal.returnValue("BooleanValue", returnValue);
			Journal.endMethod();
		}
    return returnValue;
  }


  /**
   * Because the old value is read first, a logical property whose null flag is set fails here
   * before the new value is stored. Storing a value does not clear the flag. setLogicalValueData
   * itself has no null check.
   */
  public void setLogicalValue(boolean newBoolean) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setLogicalValue");
			Journal.parameterIn(newBoolean);
			Journal.endParameter();
		}

    boolean oldBoolean = getLogicalValue();
        
    setLogicalValueData(newBoolean);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setLogicalValueData(oldBoolean);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
 		if (Journal.assertActive())
			Journal.endMethod();
  }


  public void setLogicalValueData(boolean newBoolean) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setLogicalValueData");
			Journal.parameterIn(newBoolean);
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_logical);

    propertyData.boolean_value(newBoolean);    
    
		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * 
   * @return boolean[]
   */
  public boolean[] getLogicalValueArray() throws IMANException
  {
		// Converts booleanSequenceHolder to boolean[]. The null flag is not consulted here, unlike
		// the single-value getter.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getLogicalValueArray");
			Journal.endParameter();
		}

		assertTypeAndArray(IMANProperty.PROP_logical);

    boolean[] returnArray = SequenceHelper.toBooleanArray(booleanSequenceHolder);

		if (Journal.assertActive())
		{
			Journal.returnValueArray("BooleanArray", returnArray);
			Journal.endMethod();
		}
    return returnArray;
  }
	protected booleanValueSeq_tHolder getLogicalValueArrayHolder()
	{
		return booleanSequenceHolder;
	}


  /**
   * If setting the property on the server fails, the local value is reverted
   * to the state it was in prior to this setter
   */
  public void setLogicalValueArray(boolean[] newBooleanArray) throws IMANException
  {
		// Reads the old array first, so the array and type checks run before any change is made.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setLogicalValueArray");
			Journal.parameterArrayIn(newBooleanArray);
			Journal.endParameter();
		}

		boolean[] oldBooleans = getLogicalValueArray();
    
    setLogicalValueArrayData(newBooleanArray);
    try
    {
			//marshall over property to the server and set it
			component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setLogicalValueArrayData(oldBooleans);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
		if (Journal.assertActive())
			Journal.endMethod();
  }


  public void setLogicalValueArrayData(boolean[] newBooleanArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setLogicalValueArrayData");
			Journal.parameterArrayIn(newBooleanArray);
			Journal.endParameter();
		}

		assertTypeAndArray(IMANProperty.PROP_logical);

    SequenceHelper.setBooleanArray(booleanSequenceHolder, newBooleanArray);

		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * 
   * @return short
   */
  public short getShortValue() throws IMANException
  {
		// Reads the union's short arm after the single-value and arm checks.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getShortValue");
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_short);

    short returnValue = propertyData.short_value();
      
		if (Journal.assertActive())
		{
			Journal.returnValue("ShortValue", returnValue);
			Journal.endMethod();
		}

    return returnValue;
  }


  public void setShortValue(short newShort) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setShortValue");
			Journal.parameterIn(newShort);
			Journal.endParameter();
		}
    short oldShort = getShortValue();
      
    setShortValueData(newShort);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setShortValueData(oldShort);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
 		if (Journal.assertActive())
			Journal.endMethod();
  }


  public void setShortValueData(short newShort) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setShortValueData");
			Journal.parameterIn(newShort);
			Journal.endParameter();
		}

		assertTypeNotArray(IMANProperty.PROP_short);

    propertyData.short_value(newShort);        

		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * 
   * @return short[]
   */
  public short[] getShortValueArray() throws IMANException
  {
		// Reads the shared long holder and narrows it to short[] through SequenceHelper.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getShortValueArray");
			Journal.endParameter();
		}

		assertTypeAndArray(IMANProperty.PROP_short);

    short[] returnArray = SequenceHelper.toShortArray(longSequenceHolder);
          
		if (Journal.assertActive())
		{
			Journal.returnValue("ShortArray", returnArray);
			Journal.endMethod();
		}

    return returnArray;
  }


  /**
   * Same read, write, push and rollback sequence as the other array setters.
   */
  public void setShortValueArray(short[] newShortArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setShortValueArray");
			Journal.parameterIn(newShortArray);
			Journal.endParameter();
		}
    short[] oldShortArray = getShortValueArray();
      
    setShortValueArrayData(newShortArray);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setShortValueArrayData(oldShortArray);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
 		if (Journal.assertActive())
			Journal.endMethod();
  }


  public void setShortValueArrayData(short[] newShortArray) throws IMANException
  {
		// Failures here are wrapped in IMANException without journal logging, unlike the other
		// array data setters.
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.setShortValueArrayData");
				Journal.parameterIn(newShortArray);
				Journal.endParameter();
			}

			assertTypeAndArray(IMANProperty.PROP_short);

			SequenceHelper.setShortArray(longSequenceHolder, newShortArray);
    
			if (Journal.assertActive())
				Journal.endMethod();
		}
		catch(Exception exc)
		{
			throw new IMANException(exc);
		}
  }

  /**
   * 
   * @return java.lang.String
   */
  public String getStringValue() throws IMANException
  {
		// Returns null without checking the type when the union's string container is unset.
		// Otherwise the bytes are decoded with the server encoding. Every failure is wrapped in
		// IMANException.
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.getStringValue");
				Journal.endParameter();
			}
      
			String returnValue = null;
    
			stringValue_u theStringContainer = propertyData.string_value();
			if(theStringContainer.discriminator())
			{
				assertTypeNotArray(IMANProperty.PROP_string);

				returnValue = SequenceHelper.toString(theStringContainer.string_value(),
					component.getServerEncodingName());
			}
      
			if (Journal.assertActive())
			{
				Journal.returnValue("StringValue", returnValue);
				Journal.endMethod();
			}
      
			return returnValue;
		}
		catch(Exception e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);
            
			throw new IMANException(e);
		}
  }

  /**
	 * Get a set of String values delimited by the supplied string.
   *
   * @return java.lang.String[] the values of this IMANProperty
	 *                            delimited by the specified String, otherwise
	 *                            the result is a single String: this property's
   *                            value at index 0
 	 * @exception IMANException
   */
  public String[] getStringDelimitedValues(String delimiterString)
    throws IMANException 
  {
		// Splits the single string value on every occurrence of the delimiter, keeping empty
		// pieces. Example with ",": "a,,b" gives ["a","","b"] and "a," gives ["a",""]. A null
		// value counts as "". A null or empty delimiter, or an empty value, yields one element
		// holding the whole string.
		String value = getStringValue();
		Vector resultVector = new Vector();
		if (value == null)
			value = "";
		String stringToSearch = value;
  	String stringDelimiter = delimiterString;
  
  	int delimiterIndex = 0;
  	boolean keepSearching = true;
  	int searchIndex = 0;

  	if(stringDelimiter == null ||
			stringDelimiter.length() == 0 ||
			stringToSearch.length() == 0)
		{
	    resultVector.addElement(stringToSearch);
		}
  	else
		{
    	while(keepSearching)
			{
	  	// indexOf, starting at searchIndex, finds the next delimiter. When none remains, the piece
	  	// runs to the end of the string and the loop stops. For "a," the second pass starts at 2,
	  	// finds nothing, and adds substring(2,2), the empty trailing piece.
	  	delimiterIndex = stringToSearch.indexOf(stringDelimiter, searchIndex);
    	if(delimiterIndex == -1)
			{
      	keepSearching = false;
    		delimiterIndex = stringToSearch.length();
			}

	  	String theString = stringToSearch.substring(searchIndex, delimiterIndex);
	  	// Advancing by the delimiter's full length lets multi-character delimiters work. With "::"
	  	// on "x::y", the first search finds index 1 and the second search starts at 3, giving "x"
	  	// and "y".
	  	searchIndex = delimiterIndex + stringDelimiter.length();
	  	resultVector.addElement(theString);
    	}
  	}
		String[] stringValues = new String[resultVector.size()];
  	resultVector.copyInto(stringValues);
  	resultVector.clear();
  	return (stringValues);
	}

  /**
   * 
   * @return java.lang.String
   */
  public String getNoteValue() throws IMANException
  {
		// Same as getStringValue, but reads the note arm. An unset container returns null without
		// the type check.
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.getNoteValue");
				Journal.endParameter();
			}

			String returnValue = null;

			stringValue_u theStringContainer = propertyData.note_value();
			if(theStringContainer.discriminator())
			{
				assertTypeNotArray(IMANProperty.PROP_note);
				returnValue = SequenceHelper.toString(theStringContainer.string_value(),
				component.getServerEncodingName());
			}

			if (Journal.assertActive())
			{
				Journal.returnValue("NoteValue", returnValue);
				Journal.endMethod();
			}
      
			return returnValue;
		}
		catch(Exception e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw new IMANException(e);
		}
  }


  /**
   * A null newString fails inside setStringValueData with a wrapped NullPointerException, before
   * the server is contacted.
   */
  public void setStringValue(String newString) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setStringValue");
			Journal.parameterIn(newString);
			Journal.endParameter();
		}
    String oldString = getStringValue();

    setStringValueData(newString);
    try
    {
    	// marshall over property to the server and set it
	    component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setStringValueData(oldString);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
		if (Journal.assertActive())
			Journal.endMethod();
  }
  
  /**
   * Same read, write, push and rollback sequence for the note arm; the old note is read through
   * getNoteValue.
   */
  public void setNoteValue(String newString) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setNoteValue");
			Journal.parameterIn(newString);
			Journal.endParameter();
		}

		String oldString = getNoteValue();

		setNoteValueData(newString);

		try
		{
			// marshall over property to the server and set it
			component.setIMANProperty(this);
		}
		catch (IMANException e)
		{
			setNoteValueData(oldString);
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw e;
		}
    
		if (Journal.assertActive())
			Journal.endMethod();
	}


  /**
   * Builds a new default container, encodes the string in the server encoding, and installs the
   * container in the string arm. UnsupportedEncodingException and a null argument both come back
   * wrapped in IMANException.
   */
  public void setStringValueData(String newString) throws IMANException
  {
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.setStringValueData");
				Journal.parameterIn(newString);
				Journal.endParameter();
			}

			stringValue_u theStringContainer = new stringValue_u();  
			theStringContainer.__default();
    
			assertTypeNotArray(IMANProperty.PROP_string);

			theStringContainer.string_value(newString.getBytes(component.getServerEncodingName()));
			propertyData.string_value(theStringContainer);

			if (Journal.assertActive())
				Journal.endMethod();
		}
		catch(Exception exc)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}
  }

  /**
   * Mirror of setStringValueData for the note arm; the same encoding and wrapping rules apply.
   */
  public void setNoteValueData(String newString) throws IMANException
  {
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.setNoteValueData");
				Journal.parameterIn(newString);
				Journal.endParameter();
			}

			stringValue_u theStringContainer = new stringValue_u();

			theStringContainer.__default();

			assertTypeNotArray(IMANProperty.PROP_note);

			theStringContainer.string_value(newString.getBytes(
				component.getServerEncodingName()));
				propertyData.note_value(theStringContainer);

			if (Journal.assertActive())
				Journal.endMethod();
		}
		catch(Exception exc)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}
	}
  
  /**
   * 
   * @return java.lang.String[]
   */
  public String[] getStringValueArray() throws IMANException
  {
		// Decodes every element of the string holder with the server encoding. Check and decoding
		// failures are wrapped in a new IMANException.
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.getStringValueArray");
				Journal.endParameter();
			}

			assertTypeAndArray(IMANProperty.PROP_string);

    	String[] returnArray = SequenceHelper.toStringArray(stringSequenceHolder, component.getServerEncodingName());

			if (Journal.assertActive())
			{
				Journal.returnValueArray("StringArray", returnArray);
				Journal.endMethod();
			}

			return returnArray;
		}
		catch(Exception e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw new IMANException(e);
		}
  }
	
	protected stringValueSeq_tHolder getStringValueArrayHolder()
	{
		return stringSequenceHolder;
	}
    

  /**
   * The old array is read first so that it can be written back if the push fails.
   */
  public void setStringValueArray(String[] newStringArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setStringValueArray");
			Journal.parameterArrayIn(newStringArray);
			Journal.endParameter();
		}
    String[] oldStringArray = getStringValueArray();
      
    setStringValueArrayData(newStringArray);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
		catch (IMANException e)
		{
			// Unlike the other setters, an IMANException with severity 2 does not trigger the
			// rollback, so the new strings stay cached locally. Any other severity restores the
			// old array. The exception is rethrown in both cases.
			if(e.getSeverity() != 2)
				setStringValueArrayData(oldStringArray);
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw e;
		}
    
		if (Journal.assertActive())
			Journal.endMethod();
	}


  /**
   * Writes into the existing string holder using the server encoding, after checking that the
   * descriptor is a string array.
   */
  public void setStringValueArrayData(String[] newStringArray) throws IMANException
  {
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.setStringValueArrayData");
				Journal.parameterArrayIn(newStringArray);
				Journal.endParameter();
			}

			assertTypeAndArray(IMANProperty.PROP_string);

			SequenceHelper.setStringArray(stringSequenceHolder, newStringArray, component.getServerEncodingName());
    
			if (Journal.assertActive())
				Journal.endMethod();
		}
		catch(Exception e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw new IMANException(e);
		}
  }
  
  /**
   * 
   * @return java.lang.String[]
   */
  public String[] getNoteValueArray() throws IMANException
  {
		// Reads the same string holder as getStringValueArray, but requires the descriptor to be a
		// note array.
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.getNoteValueArray");
				Journal.endParameter();
			}

			assertTypeAndArray(IMANProperty.PROP_note);

			String[] returnArray = SequenceHelper.toStringArray(stringSequenceHolder, component.getServerEncodingName());
        
			if (Journal.assertActive())
			{
				Journal.returnValueArray("StringArray", returnArray);
				Journal.endMethod();
			}
			
			return returnArray;
		}
		catch (Exception e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw new IMANException(e);
		}
  }
  
  /**
   * Returns the same holder as getStringValueArrayHolder, because notes and strings share storage.
   */
  protected stringValueSeq_tHolder getNoteValueArrayHolder()
  {
  	return stringSequenceHolder;
  }

  /**
   * On rollback the stack trace is also printed through Debug, in addition to the journal.
   */
  public void setNoteValueArray(String[] newStringArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setNoteValueArray");
			Journal.parameterArrayIn(newStringArray);
			Journal.endParameter();
		}
    String[] oldStringArray = getNoteValueArray();

    setNoteValueArrayData(newStringArray);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setNoteValueArrayData(oldStringArray);
      Debug.printStackTrace(e);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


	/**
	 * Writes the strings into the shared string holder after checking for a note array.
	 */
	public void setNoteValueArrayData(String[] newStringArray)
	throws IMANException
	{
		try
		{
			if (Journal.assertActive())
			{
				Journal.startMethod("IMANProperty.setNoteValueArrayData");
				Journal.parameterArrayIn(newStringArray);
				Journal.endParameter();
			}

			assertTypeAndArray(IMANProperty.PROP_note);

			SequenceHelper.setStringArray(stringSequenceHolder, newStringArray, component.getServerEncodingName());

			if (Journal.assertActive())
				Journal.endMethod();
		}
		catch (Exception e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw new IMANException(e);
		}
  }

  /**
   * This method will get the component pointed to by this single reference/relation property
   * @return com.velnerix.iman.kernel.IMANComponent
   * @exception IMANException
   */
  public IMANComponent getReferenceValue() throws IMANException
  {
		// Checks that the property is single-valued and of a reference type. It then decodes the
		// active arm's uid bytes with the session's server encoding and asks the component manager
		// for the accessible component with that uid, passing no type uid. The first component
		// returned is the answer; a null or empty result gives null.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getReferenceValue");
			Journal.endParameter();
		}

		try
		{
			assertNotArray();
			assertReferenceType();
		}
		catch (IMANException e)
		{
			if (Journal.assertActive())
				Journal.endMethod();

			throw e;
		}

   	IMANComponent returnValue = null;
   
   	String uidString = null;
   	try
   	{
   		switch (propertyDescriptor.getType())
   		{
   			case PROP_typed_reference:
					uidString = SequenceHelper.toString(propertyData.typedRef_value(), componentManager.getIMANSession().getServerEncodingName());
   				break;
   			case PROP_untyped_reference:
					uidString = SequenceHelper.toString(propertyData.untypedRef_value(), componentManager.getIMANSession().getServerEncodingName());
   				break;
   			case PROP_external_reference:
					uidString = SequenceHelper.toString(propertyData.externalRef_value(), componentManager.getIMANSession().getServerEncodingName());
   				break;
				case PROP_typed_relation:
					uidString = SequenceHelper.toString(propertyData.typedRelation_value(), componentManager.getIMANSession().getServerEncodingName());
					break;
				case PROP_untyped_relation:
					uidString = SequenceHelper.toString(propertyData.untypedRelation_value(), componentManager.getIMANSession().getServerEncodingName());
					break;
	    	default:
				break;
   		}
   	} 		
   	catch (UnsupportedEncodingException uee)
   	{
			if (Journal.assertActive())
				Journal.printStackTrace(uee);
		  throw new IMANException(uee);
		} 

		// This local array hides the component field within this method; the owning component
		// plays no part in the lookup.
		IMANComponent [] component = componentManager.getAccessibleComponentsGivenUids(new String [] { uidString }, null);
		if(component != null && component.length > 0)
		{
			returnValue = component[0];
		}

		if (Journal.assertActive())
		{
			Journal.returnValue("UidValue", returnValue);
			Journal.endMethod();
		}

   	return returnValue;
  }


  /**
   * Resolves the referenced components of several single-value properties in one call
   */
  public static IMANComponent[] getReferenceValues(IMANProperty[] theProperties) throws IMANException
  {
		// Resolves all uids in one lookup through the first property's component manager, so the
		// array must hold at least one property. A property whose type is not a reference or
		// relation leaves a null uid in its slot. No array or union-arm checks run, unlike the
		// single-value getter.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getReferenceValues");
			Journal.endParameter();
		}

   	String [] uids = null;
   	try
   	{
			int count = theProperties.length;
     	uids = new String[count];

			for (int n = 0; n < count; n++)
			{
     		switch (theProperties[n].propertyDescriptor.getType())
     		{
     			case PROP_typed_reference:
						uids[n] = SequenceHelper.toString(theProperties[n].propertyData.typedRef_value(), theProperties[n].componentManager.getIMANSession().getServerEncodingName());
     				break;
     			case PROP_untyped_reference:
						uids[n] = SequenceHelper.toString(theProperties[n].propertyData.untypedRef_value(), theProperties[n].componentManager.getIMANSession().getServerEncodingName());
     				break;
     			case PROP_external_reference:
						uids[n] = SequenceHelper.toString(theProperties[n].propertyData.externalRef_value(), theProperties[n].componentManager.getIMANSession().getServerEncodingName());
     				break;
					case PROP_typed_relation:
						uids[n] = SequenceHelper.toString(theProperties[n].propertyData.typedRelation_value(), theProperties[n].componentManager.getIMANSession().getServerEncodingName());
						break;
					case PROP_untyped_relation:
						uids[n] = SequenceHelper.toString(theProperties[n].propertyData.untypedRelation_value(), theProperties[n].componentManager.getIMANSession().getServerEncodingName());
						break;
		    	default:
					break;
     		}
			}
   	} 
   	catch (UnsupportedEncodingException uee)
   	{
			if (Journal.assertActive())
				Journal.printStackTrace(uee);

		  throw new IMANException(uee);
		} 

		IMANComponent [] components = theProperties[0].componentManager.
    	getAccessibleComponentsGivenUids(uids, null);

		if (Journal.assertActive())
		{
			Journal.returnValue("UidValues", components);
			Journal.endMethod();
		}

   	return components;
  }


  /**
   * This method will set the component pointed to by this single reference/relation property
   * @param com.velnerix.iman.kernel.IMANComponent
   * @exception IMANException
   */
  public void setReferenceValue(IMANComponent newComponent) throws IMANException
  {
		// The old referenced component may be null. Rolling back then stores NULLUID through
		// setReferenceValueData.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setReferenceValue");
			Journal.parameterIn(newComponent);
			Journal.endParameter();
		}
    IMANComponent oldComponent = getReferenceValue();

    setReferenceValueData(newComponent);
		try
		{
			// marshall over property to the server and set it
			component.setIMANProperty(this);
		}
		catch (IMANException e)
		{
			setReferenceValueData(oldComponent);
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw e;
		}
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


  /**
   * Runs the same single-value and reference-type checks as the getter. The journal method is
   * closed before a failure is rethrown.
   */
  public void setReferenceValueData(IMANComponent newComponent) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setReferenceValueData");
			Journal.parameterIn(newComponent);
			Journal.endParameter();
		}

		try
		{
			assertNotArray();
			assertReferenceType();
		}
		catch (IMANException e)
		{
			if (Journal.assertActive())
				Journal.endMethod();

			throw e;
		}

		int propType = propertyDescriptor.getType();

		// A null component is stored as IMANComponent.NULLUID, so passing null clears the
		// reference. A non-null component's key must be a String, because it is cast.
		String uidString = (newComponent != null) 
      ? (String)newComponent.getKey()
      : IMANComponent.NULLUID;
  
		try
		{
      // The encoding comes from the component manager's session, the same source the reference
      // getters use when decoding.
      String serverEncodingName = componentManager.getIMANSession().getServerEncodingName();
			switch (propType)
			{
				case PROP_typed_reference:
					propertyData.typedRef_value(SequenceHelper.toUidValue(uidString, serverEncodingName));
					break;
				case PROP_untyped_reference:
					propertyData.untypedRef_value(SequenceHelper.toUidValue(uidString, serverEncodingName));
					break;
				case PROP_external_reference:
					propertyData.externalRef_value(SequenceHelper.toUidValue(uidString, serverEncodingName));
					break;
				case PROP_typed_relation:
					propertyData.typedRelation_value(SequenceHelper.toUidValue(uidString, serverEncodingName));
					break;
				case PROP_untyped_relation:
					propertyData.untypedRelation_value(SequenceHelper.toUidValue(uidString, serverEncodingName));
					break;
				default:
						break;
			}
		}
		catch (UnsupportedEncodingException uee)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(uee);

			throw new IMANException(uee);
		}
    
		if (Journal.assertActive())
			Journal.endMethod();
  }


  /**
   * This method will get the components pointed to by this multi-value reference/relation property
   * @return com.velnerix.iman.kernel.IMANComponent[]
   * @exception IMANException
   */
  public IMANComponent[] getReferenceValueArray() throws IMANException
  {
		// Decodes both parallel uid holders and passes them together, so each component is looked
		// up with its type uid. The returned array comes straight from the component manager and
		// may be null.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getReferenceValueArray");
			Journal.endParameter();
		}

		IMANComponent[] returnValue = null;

		try
		{
			assertIsArray();
			assertReferenceType();
		}
		catch (IMANException e)
		{
			if (Journal.assertActive())
				Journal.endMethod();

			throw e;
		}

		String[] uidStrings   = null;
		String[] typeUidStrings = null;
			
		try
   	{
			uidStrings = SequenceHelper.toUidArray(uidHolder,
        componentManager.getIMANSession().getServerEncodingName());

			typeUidStrings = SequenceHelper.toUidArray(typeUidHolder,
				componentManager.getIMANSession().getServerEncodingName());
		}
   	catch (UnsupportedEncodingException uee)
   	{
			if (Journal.assertActive())
				Journal.printStackTrace(uee);

		  throw new IMANException(uee);
		}
		returnValue = componentManager.getAccessibleComponentsGivenUids(uidStrings, typeUidStrings);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("ComponentArray", returnValue);
			Journal.endMethod();
		}
   	return returnValue;
  }
	
	/**
	 * Exposes only the component uid holder; the parallel type holder is not reachable through
	 * this accessor.
	 */
	protected uidValueSeq_tHolder getReferenceValueArrayHolder()
	{
		return uidHolder;
	}
	

  /**
   * This method will set the components pointed to by this multi-value reference/relation property
   * @param com.velnerix.iman.kernel.IMANComponent []
   * @exception IMANException
   */
  public void setReferenceValueArray(IMANComponent[] newComponentArray) throws IMANException
  {
		// Same read, write, push and rollback sequence. The old components are resolved through
		// the component manager before the new ones are stored.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setReferenceValueArray");
			Journal.parameterArrayIn(newComponentArray);
			Journal.endParameter();
		}
    IMANComponent[] oldComponentArray = getReferenceValueArray();

    setReferenceValueArrayData(newComponentArray);
    try
    {
      // marshall over property to the server and set it
      component.setIMANProperty(this);
    }
    catch (IMANException e)
    {
      setReferenceValueArrayData(oldComponentArray);
      if (Journal.assertActive())
        Journal.printStackTrace(e);

      throw e;
    }
   
		if (Journal.assertActive())
			Journal.endMethod();
  }


  /**
   * This method will set the components pointed to by this multi-value reference/relation property
   * @param com.velnerix.iman.kernel.IMANComponent []
   * @exception IMANException
   */
  public void setReferenceValueArrayData(IMANComponent[] newComponentArray) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.setReferenceValueArrayData");
			Journal.parameterArrayIn(newComponentArray);
			Journal.endParameter();
		}

		try
		{
			assertIsArray();
			assertReferenceType();
		}
		catch (IMANException e)
		{
			if (Journal.assertActive())
				Journal.endMethod();

			throw e;
		}

		// The array and every element must be non-null, and so must each element's type component,
		// because both keys are read. The two arrays built here stay index-aligned with the input.
		String[] uidStrings = new String[newComponentArray.length];
		String[] typeUidStrings = new String[newComponentArray.length];
		for (int i = 0; i < newComponentArray.length; i++)
		{
			uidStrings[i] = (String)newComponentArray[i].getKey();
			typeUidStrings[i] = (String)newComponentArray[i].getTypeComponent().getKey();
		}

		// Both holders are rewritten from the aligned arrays using the component's server
		// encoding.
		SequenceHelper.setUidArray(uidHolder, uidStrings, component.getServerEncodingName());
		SequenceHelper.setUidArray(typeUidHolder, typeUidStrings, component.getServerEncodingName());

		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * This method will obtain the full property data object
   * @return java.lang.Object
   * @exception IMANException
   */
	public Object getPropertyData() throws IMANException
	{
		// Returns a boxed single value: Character, Double, Float, Integer, Boolean, Short or
		// String for the scalar and text types, and the raw uid string for references and
		// relations. The typed getters reject array properties. Reference arms are decoded
		// directly, without the assert helpers. Untyped and long-string codes give null.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getPropertyDataData");
			Journal.endParameter();
		}
		
		Object propertyDataObj = null;
		int propertyType = propertyDescriptor.getType();
		try
		{
      String serverEncodingName = componentManager.getIMANSession().getServerEncodingName();
			switch (propertyType)
			{
				case PROP_char:
					propertyDataObj = new Character(getCharValue());
					break;
				case PROP_date:
					// Dates come back in IMANDateEncoder's string form. setPropertyData passes
					// such a string to IMANDateEncoder.getDate when it is given a string instead
					// of a Date.
					propertyDataObj = IMANDateEncoder.getDateString(getDateValue());
					break;
				case PROP_double:
					propertyDataObj = new Double(getDoubleValue());
					break;
				case PROP_float:
					propertyDataObj = new Float(getFloatValue());
					break;
				case PROP_int:
					propertyDataObj = new Integer(getIntValue());
					break;
				case PROP_logical:
					propertyDataObj = Boolean.valueOf(getLogicalValue());
					break;
				case PROP_short:
					propertyDataObj = new Short(getShortValue());
					break;
				case PROP_string:
					propertyDataObj = getStringValue();
					break;
				case PROP_typed_reference:
					propertyDataObj = SequenceHelper.toString(propertyData.typedRef_value(), serverEncodingName);
					break;
				case PROP_untyped_reference:
					propertyDataObj = SequenceHelper.toString(propertyData.untypedRef_value(), serverEncodingName);
					break;
				case PROP_external_reference:
					propertyDataObj = SequenceHelper.toString(propertyData.externalRef_value(), serverEncodingName);
					break;
    		case PROP_note:
					propertyDataObj = getNoteValue();
					break;
				case PROP_typed_relation:
					propertyDataObj = SequenceHelper.toString(propertyData.typedRelation_value(), serverEncodingName);
					break;
				case PROP_untyped_relation:
					propertyDataObj = SequenceHelper.toString(propertyData.untypedRelation_value(), serverEncodingName);
					break;
				default:
					break;
			}
		}
		catch (UnsupportedEncodingException uee)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(uee);

			throw new IMANException(uee);
		}
		if (Journal.assertActive())
			Journal.endMethod();

		return propertyDataObj;
	}
  
	/**
   * This method will attempt to set the value of this property
   * It will attempt to convert whatever is passed in
   * If the property is modifiable, not an array and a value could be
   * converted, it sets the property, which calls setIMANProperty()
   * to save the value to the database.
   * @param java.lang.Object
   * @return java.lang.Object of type that was set.  Otherwise, null
   * @exception IMANException
   */
	public Object setPropertyData(Object propertyDataObj) throws Exception
	{
		// Conversion rules: an argument that is already the matching wrapper type is used as it
		// is. Any other non-null argument is converted from its trimmed toString(), and a blank
		// result sets nothing. Example for PROP_short: " 12 " becomes Short 12 and is set, ""
		// returns null, and "x" throws NumberFormatException.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getPropertyDataData");
			Journal.endParameter();
		}
		Object objSet = null;
		// The early return skips the journal's endMethod, and it also skips every conversion, so
		// the argument is never inspected in this case.
		if (!isModifiable() || propertyDescriptor.isArray())
		{
			//return it the object is not modifiable
			//or the property descriptor is an array
			return objSet;
		}
		int propertyType = propertyDescriptor.getType();
		try
		{
			switch (propertyType)
			{
				case PROP_char:
					if (propertyDataObj instanceof Character)
						objSet = propertyDataObj;
					else if (propertyDataObj != null)
					{
						String myStr = propertyDataObj.toString().trim();
						// Only the first character after trimming is used. Example: " xy " sets
						// 'x', and the Character returned is 'x'.
						if (myStr.length() > 0)
							objSet = new Character(myStr.charAt(0));
					}
					if (objSet != null)
						setCharValue(((Character)objSet).charValue());
					break;
				case PROP_date:
					if (propertyDataObj instanceof java.util.Date)
						objSet = propertyDataObj;
					else if (propertyDataObj != null)
					{
						String myStr = propertyDataObj.toString().trim();
						if (myStr.length() > 0)
							objSet = IMANDateEncoder.getDate(myStr);
					}
					if (objSet != null)
						setDateValue((java.util.Date)objSet);
					break;
				case PROP_double:
					if (propertyDataObj instanceof Double)
						objSet = propertyDataObj;
					else if (propertyDataObj != null)
					{
						String myStr = propertyDataObj.toString().trim();
						if (myStr.length() > 0)
							objSet = new Double(myStr);
					}
					if (objSet != null)
						setDoubleValue(((Double)objSet).doubleValue());
					break;
				case PROP_float:
					if (propertyDataObj instanceof Float)
						objSet = propertyDataObj;
					else if (propertyDataObj != null)
					{
						String myStr = propertyDataObj.toString().trim();
						if (myStr.length() > 0)
							objSet = new Float(myStr);
					}
					if (objSet != null)
						setFloatValue(((Float)objSet).floatValue());
					break;
				case PROP_int:
					if (propertyDataObj instanceof Integer)
						objSet = propertyDataObj;
					else if (propertyDataObj != null)
					{
						String myStr = propertyDataObj.toString().trim();
						if (myStr.length() > 0)
							objSet = Integer.valueOf(myStr);
					}
					if (objSet != null)
						setIntValue(((Integer)objSet).intValue());
					break;
				case PROP_logical:
					if (propertyDataObj instanceof Boolean)
						objSet = propertyDataObj;
					else if (propertyDataObj != null)
					{
						String myStr = propertyDataObj.toString().trim();
						// Boolean.valueOf returns true only for "true" in any letter case. "yes"
						// or "1" therefore becomes false and is set as false, not ignored.
						if (myStr.length() > 0)
							objSet = Boolean.valueOf(myStr);
					}
					if (objSet != null)
						setLogicalValue(((Boolean)objSet).booleanValue());
					break;
				case PROP_short:
					if (propertyDataObj instanceof Short)
						objSet = propertyDataObj;
					else if (propertyDataObj != null)
					{
						String myStr = propertyDataObj.toString().trim();
						if (myStr.length() > 0)
							objSet = Short.valueOf(myStr);
					}
					if (objSet != null)
						setShortValue(((Short)objSet).shortValue());
					break;
				case PROP_string:
					// Strings and notes are not trimmed, so "  " is stored as two spaces, and an
					// empty string is set rather than skipped.
					if (propertyDataObj instanceof String)
						objSet = propertyDataObj;
					else if (propertyDataObj != null)
						objSet = propertyDataObj.toString();
					if (objSet != null)
						setStringValue((String)objSet);
					break;
				case PROP_typed_reference:
				case PROP_untyped_reference:					
				case PROP_external_reference:
				case PROP_typed_relation:
				case PROP_untyped_relation:
					// Only IMANComponent arguments are accepted. A uid string or any other object
					// leaves objSet null, so nothing is set.
					if (propertyDataObj instanceof IMANComponent)
						objSet = propertyDataObj;
					if (objSet != null)
						setReferenceValue((IMANComponent)objSet);
					break;
	 		  case PROP_note:
					if (propertyDataObj instanceof String)
						objSet = propertyDataObj;
					else if (propertyDataObj != null)
						objSet = propertyDataObj.toString();
					if (objSet != null)
						setNoteValue((String)objSet);
					break;
				default:
					break;
			}
		}
		catch (Exception e)
		{
			// Conversion and server errors propagate unchanged; any rollback has already been done
			// by the typed setter.
			throw e;
		}
		if (Journal.assertActive())
			Journal.endMethod();
	  return objSet;
	}


	/**
	 * This method will return whether the property is not an array
	 * @return boolean
	 */
	public boolean isNotArray()
	{
		// True for single-valued descriptors; the setters and getters use the assert helpers
		// rather than this method.
		return !(propertyDescriptor.isArray());	
	}
	
	
	/**
	 * This method will return whether the type is a reference or relation type
	 * @return boolean
	 */
	public static boolean isReferenceType(int propertyType)
	{
		// Linear scan over the five reference and relation codes. Example: 9 (typed reference)
		// gives true, 12 (note) gives false.
		int[] refArray = { PROP_typed_relation, PROP_untyped_relation,
											 PROP_typed_reference,  PROP_untyped_reference,
											 PROP_external_reference }; 

		boolean found = false;
		for (int i = 0; ((!found) && (i < refArray.length)); i++)
		{
			if (refArray[i] == propertyType)
				found = true;
		}
		
		return found;	
	}

	/**
	 * This method will return whether the property is a reference or relation type
	 * @return boolean
	 */
	public boolean isReferenceType()
	{
		return isReferenceType(propertyDescriptor.getType());
	}
    
  
  /**
   * Sends the cached value to the application module under the session token. Token and property
   * name are encoded in the server encoding. Single values send the union and receive the server's
   * display string. Arrays pick the module call by type. Reference arrays send only uidHolder.
   * Date arrays are first encoded into stringValue_u containers. Every failure is rethrown as a
   * new IMANException.
   */
  void save(ICCT applicationModule, String sessionToken) throws IMANException
  {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.save");
			Journal.parameterIn(sessionToken);
			Journal.endParameter();
		}

		try
		{
			if (!propertyDescriptor.isArray())
			{
				stringValue_uHolder holder = new stringValue_uHolder();

				applicationModule.setIMANProperty(sessionToken.getBytes(component.getServerEncodingName()),
					propertyDescriptor.getName().getBytes(component.getServerEncodingName()),
					propertyData, holder);
        
				// Only a string arm in the returned holder updates uifValue; otherwise the
				// previous display string is kept.
				if (holder.value.is_string_value())
          uifValue = new String(
                      holder.value.string_value(),
                      this.component.getServerEncodingName());
            
			}
			else if ((propertyDescriptor.isType(IMANProperty.PROP_char)) ||
										 (propertyDescriptor.isType(IMANProperty.PROP_string)) ||
										 (propertyDescriptor.isType(IMANProperty.PROP_note)))
			{
				applicationModule.setIMANPropertyStringArray(sessionToken.getBytes(component.getServerEncodingName()), propertyDescriptor.getName().getBytes(component.getServerEncodingName()), stringSequenceHolder.value);
			}
			else if ((propertyDescriptor.isType(IMANProperty.PROP_logical)))
			{
				applicationModule.setIMANPropertyLogicalArray(sessionToken.getBytes(component.getServerEncodingName()), propertyDescriptor.getName().getBytes(component.getServerEncodingName()), booleanSequenceHolder.value);
			}
			else if ((propertyDescriptor.isType(IMANProperty.PROP_float)))
			{
				applicationModule.setIMANPropertyFloatArray(sessionToken.getBytes(component.getServerEncodingName()), propertyDescriptor.getName().getBytes(component.getServerEncodingName()), floatSequenceHolder.value);
			}
			else if ((propertyDescriptor.isType(IMANProperty.PROP_double)))
			{
				applicationModule.setIMANPropertyDoubleArray(sessionToken.getBytes(component.getServerEncodingName()), propertyDescriptor.getName().getBytes(component.getServerEncodingName()), doubleSequenceHolder.value);
			}
			else if ((propertyDescriptor.isType(IMANProperty.PROP_int)) ||
										 (propertyDescriptor.isType(IMANProperty.PROP_short))  )
			{
				applicationModule.setIMANPropertyIntArray(sessionToken.getBytes(component.getServerEncodingName()), propertyDescriptor.getName().getBytes(component.getServerEncodingName()), longSequenceHolder.value);
			}
			else if ((propertyDescriptor.isType(IMANProperty.PROP_untyped_relation)) ||
										 (propertyDescriptor.isType(IMANProperty.PROP_typed_relation))   ||
										 (propertyDescriptor.isType(IMANProperty.PROP_typed_reference))  ||
										 (propertyDescriptor.isType(IMANProperty.PROP_untyped_reference))||
										 (propertyDescriptor.isType(IMANProperty.PROP_external_reference)))
			{
				applicationModule.setIMANPropertyUidArray(sessionToken.getBytes(component.getServerEncodingName()), propertyDescriptor.getName().getBytes(component.getServerEncodingName()), uidHolder.value);
			}			
			else if ((propertyDescriptor.isType(IMANProperty.PROP_date)))
			{
				// dateArrayHolder must be non-null here. An empty array is sent as a zero-length
				// sequence.
				int dateArraySize = dateArrayHolder.length;
				stringValue_u [] myDateArray = new stringValue_u[dateArraySize];
        
				for (int n = 0; n < dateArraySize; n++)
				{
					String myDateString = IMANDateEncoder.getDateString(dateArrayHolder[n]);
					myDateArray[n] = new stringValue_u();
					myDateArray[n].string_value(myDateString.getBytes(component.getServerEncodingName()));
				}
				applicationModule.setIMANPropertyDateArray(sessionToken.getBytes(component.getServerEncodingName()), propertyDescriptor.getName().getBytes(component.getServerEncodingName()), myDateArray);
			}
			else
			{
				// This IMANException is itself caught by the catch below, so the caller sees it
				// wrapped in another IMANException.
				IMANException exception = new IMANException(registry.getString("invalidPropertyType"));
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw exception;
			}
		}
		catch (Exception exc)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}
		
		if (Journal.assertActive())
			Journal.endMethod();
  }

  /**
   * Throws with the propertyIsArray message and logs it to the journal when the descriptor marks
   * the property as an array.
   */
  private void assertNotArray() throws IMANException
  {
    if (propertyDescriptor.isArray())
    {
      IMANException exception = new IMANException(registry.getString("propertyIsArray"));
			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw exception;
    }
  }

  /**
   * Mirror of assertNotArray: single-valued descriptors fail with the propertyIsNotArray message.
   */
  private void assertIsArray() throws IMANException
  {
    if(!propertyDescriptor.isArray())
    {
      IMANException exception = new IMANException(registry.getString("propertyIsNotArray"));

 			if (Journal.assertActive())
				Journal.printStackTrace(exception);

	    throw exception;
    }
  }

  /**
   * 
   * @param int propType
   */
  private void assertTypeNotArray(int propType) throws IMANException
  {
		// The array check runs before the type check, so an array of the wrong type reports
		// propertyIsArray rather than invalidPropertyType. Failures are logged and rethrown
		// unchanged.
		try
		{
			assertNotArray();
			assertType(propType);
		}
		catch (IMANException e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw e;
		}
  }

  /**
   * 
   * @param int propType
   */
  private void assertTypeAndArray(int propType) throws IMANException
  {
		// Checks for an array first, then the type. The failure is logged and rethrown as the same
		// exception object.
		try
		{
			assertIsArray();
			assertType(propType);
		}
		catch (IMANException e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw e;
		}
  }

  /**
   * 
   * @param int propType
   */
  private void assertType(int propType) throws IMANException
  {
		// First requires the descriptor to match propType. For single-valued properties it then
		// requires the union's active arm to match as well. Array properties skip that second
		// check because their data sits in holders. Any code without a case, such as PROP_untyped,
		// fails through the default branch.
		if (!propertyDescriptor.isType(propType))
		{
			IMANException exception = new IMANException(registry.getString("invalidPropertyType"));
			throw exception;
		}

		if (!propertyDescriptor.isArray())
		{
			switch (propType)
			{
				case PROP_char:
					if (!propertyData.is_char_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a char: " + registry.getString("invalidPropertyType"));
						throw exception;
					}
					break;
        
				case PROP_date:
					if(!propertyData.is_date_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a date marshalled by a string: " +registry.getString("invalidPropertyType"));
						throw exception;
					}
					break;
        
				case PROP_double:
					if (! propertyData.is_double_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a double: " + registry.getString("invalidPropertyType"));
						throw exception;
					}

					break;
			
				case PROP_float:
					if (! propertyData.is_float_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a float: " + registry.getString("invalidPropertyType"));
						throw exception;
					}

					break;
        
				case PROP_int:
					if (! propertyData.is_long_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a long: " + registry.getString("invalidPropertyType"));
						throw exception;
					}

					break;

        
				case PROP_logical:
					if (! propertyData.is_boolean_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a boolean: " + registry.getString("invalidPropertyType"));
						throw exception;
					}

					break;
        
				case PROP_short:
					if (! propertyData.is_short_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a short: " + registry.getString("invalidPropertyType"));
						throw exception;
					}
          
					break;
        
				case PROP_string:
					if(! propertyData.is_string_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a string: " + registry.getString("invalidPropertyType"));
						throw exception;
					}
          
					break;
        
				case PROP_typed_reference:
					if (! propertyData.is_typedRef_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a typed reference: " + registry.getString("invalidPropertyType"));
						throw exception;
					}
          
					break;
        
				case PROP_untyped_reference:
					if (! propertyData.is_untypedRef_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a untyped reference: " + registry.getString("invalidPropertyType"));
						throw exception;
					}
          
					break;
        
				case PROP_external_reference:
					if (! propertyData.is_externalRef_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a external reference: " + registry.getString("invalidPropertyType"));
						throw exception;
					}
          
					break;
        
				case PROP_note:
					if (! propertyData.is_note_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a note type: " + registry.getString("invalidPropertyType"));
						throw exception;
					}
          
					break;
        
        case PROP_typed_relation:
					if (! propertyData.is_typedRelation_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a typed relation: " + registry.getString("invalidPropertyType"));
						throw exception;
					}
          
					break;
        
        case PROP_untyped_relation:
					if (! propertyData.is_untypedRelation_value())
					{
						IMANException exception = new IMANException("Server Error!!!! not a untyped relation: " + registry.getString("invalidPropertyType"));
						throw exception;
					}
          
					break;

				default:
					{
					IMANException exception = new IMANException("Server Error!!!! not a defined property type: " + registry.getString("invalidPropertyType"));
					throw exception;
					}
			}
		}
  }

  /**
   * When the property is not a reference or relation type, it may dump the property before
   * throwing invalidPropertyType. With the propertytype channels on, propertydump is switched on
   * just for the dump, so the union contents print. It is switched off again only if it was off
   * before.
   */
  private void assertReferenceType() throws IMANException
  {
    if (!this.isReferenceType())
    {
			if (Debug.isOn("propertydump,property,propertytype"))
			{
				boolean currentPropertyDumpState = Debug.isOn("propertydump,imanpropertydump");

				if (!currentPropertyDumpState)
					Debug.on("propertydump");

				dump();

				if (!currentPropertyDumpState)
					Debug.off("propertydump");
			}

			IMANException exc = new IMANException(registry.getString("invalidPropertyType"));
			throw exc;
		}
  }

	/**
	 * With any debug channel on, writes a summary through Debug. The union's contents are added
	 * when a property-dump channel is on or when the union holds a boolean, and exceptions raised
	 * while printing are swallowed. With debug off, it prints a report to System.out instead.
	 */
	public void dump()
	{
		if(com.velnerix.util.log.Debug.isOn())
		{
			try
			{
				Debug.println(3, "IMANProperty ["
					+ ((propertyDescriptor != null) ? propertyDescriptor.getName() : "")
					+ "]'s value ["
					+ uifValue
					+ "] for component "
					+ this.component.getUid()
					+ " ["
					+ this.component.toString()
					+ "], type ["
					+ this.component.getType()
					+ "]");
    
				if(Debug.isOn("propertydump,imanpropertydump")
					|| propertyData.is_boolean_value())
				{
					Debug.print("    propertyData:");
            
					if(propertyData.is_boolean_value())
					{
						Debug.println("...is_boolean_value [" + propertyData.boolean_value() + "]");
					}
					else if(propertyData.is_date_value())
					{
				    if(propertyData.date_value().discriminator())
				    {
							Date date = getDateValue();
							Debug.println("...is_date_value [" + date + "]");
				    }
				    else
				    {
							Debug.println("...is_date_value [ ] not set");
				    }
					}
					else if(propertyData.is_char_value())
					{
						char theChar = propertyData.char_value();
						Debug.println("...is_char_value [" + theChar + "]");
					}
					else if(propertyData.is_double_value())
					{
						double theDouble = propertyData.double_value();
						Debug.println("...is_double_value [" + theDouble + "]");
					}
					else if(propertyData.is_float_value())
					{
						float theFloat = propertyData.float_value();
						Debug.println("...is_float_value [" + theFloat + "]");
					}
					else if(propertyData.is_long_value())
					{
						int theInt = propertyData.long_value();
						Debug.println("...is_long_value [" + theInt + "]");
					}
					else if(propertyData.is_short_value())
					{
						short theShort = propertyData.short_value();
						Debug.println("...is_short_value [" + theShort + "]");
					}
					else if(propertyData.is_string_value())
					{
						if(propertyData.string_value().discriminator())
						{	
							Debug.println("...is_string_value [" + propertyData.string_value().string_value() + "]");
						}
						else
						{
							Debug.println("...is_string_value [ ] not set");
						}
					}
					else if(propertyData.is_typedRef_value())
					{
						Debug.println("...is_typedRef_value [" + propertyData.typedRef_value() + "]");
					}
					else if(propertyData.is_untypedRef_value())
					{
						Debug.println("...is_untypedRef_value [" + propertyData.untypedRef_value() + "]");
					}
					else if(propertyData.is_externalRef_value())
					{
						Debug.println("...is_externalRef_value [" + propertyData.externalRef_value() + "]");
					}
					else if(propertyData.is_typedRelation_value())
					{
						Debug.println("...is_typedRelation_value [" + propertyData.typedRelation_value() + "]");
					}
					else if(propertyData.is_untypedRelation_value())
					{
						Debug.println("...is_untypedRelation_value [" + propertyData.untypedRelation_value() + "]");
					}
					else if(propertyData.is_note_value())
					{
						Debug.println("...is_note_value [" + propertyData.note_value() + "]");
					}
					else
					{
						Debug.println("\nNot a know value type!!!...discriminator = ["
							+ propertyData.discriminator() + "]");
					}
				} //end if debug property value option is on    
			}
			catch(Exception e)
			{
				Debug.println("Caught exception in IMANProperty.dump(); IGNORED");
			}
		} //end if any debug option is on
		else
		{
			System.out.println("Dump of IMANProperty");        
			System.out.println("component = [" + this.component 
				                       + "]");
			System.out.println("uifValue = [" + uifValue + "]");        

			System.out.println("Dumping propertyData:");
			if(propertyData.is_boolean_value())
			{
				System.out.println("...is_boolean_value [" + propertyData.boolean_value() + "]");
			}
			else if(propertyData.is_char_value())
			{
				char theChar = propertyData.char_value();
				System.out.println("...is_char_value [" + theChar + "]");
			}
			else if(propertyData.is_double_value())
			{
				double theDouble = propertyData.double_value();
				System.out.println("...is_double_value [" + theDouble + "]");
			}
			else if(propertyData.is_float_value())
			{
				float theFloat = propertyData.float_value();
				System.out.println("...is_float_value [" + theFloat + "]");
			}
			else if(propertyData.is_long_value())
			{
				int theInt = propertyData.long_value();
				System.out.println("...is_long_value [" + theInt + "]");
			}
			else if(propertyData.is_short_value())
			{
				short theShort = propertyData.short_value();
				System.out.println("...is_short_value [" + theShort + "]");
			}
			else if(propertyData.is_string_value())
			{
				if(propertyData.string_value().discriminator())
				{	
					System.out.println("...is_string_value [" + propertyData.string_value().string_value() + "]");
				}
				else
				{
					System.out.println("...is_string_value [ ] not set");
				}
			}
			else if(propertyData.is_typedRef_value())
			{
				System.out.println("...is_typedRef_value [" + propertyData.typedRef_value() + "]");
			}
			else if(propertyData.is_untypedRef_value())
			{
				System.out.println("...is_untypedRef_value [" + propertyData.untypedRef_value() + "]");
			}
			else if(propertyData.is_externalRef_value())
			{
				System.out.println("...is_externalRef_value [" + propertyData.externalRef_value() + "]");
			}
			else if(propertyData.is_typedRelation_value())
			{
				System.out.println("...is_typedRelation_value [" + propertyData.typedRelation_value() + "]");
			}
			else if(propertyData.is_untypedRelation_value())
			{
				System.out.println("...is_untypedRelation_value [" + propertyData.untypedRelation_value() + "]");
			}
			else if(propertyData.is_note_value())
			{
				System.out.println("...is_note_value [" + propertyData.note_value() + "]");
			}
			else
			{
				System.out.println("Not a know value type!!!...discriminator = ["
					+ propertyData.discriminator() + "]");
			}
		}
	} //end method dump()

	

	/**
	 * This method will return a copy of the this object instance
	 * @return com.velnerix.iman.kernel.IMANProperty
	 */
	public IMANProperty copy()
	{
		// Builds a new instance of the same shape through the matching constructor, carrying over
		// isModifiable, uifValue, registry and isNull. Single values get a fresh default union
		// with only the arm matching the type. Array holders are rebuilt around the current value
		// arrays. Date arrays are copied element by element, with the Date objects themselves
		// shared.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.copy");
			Journal.endParameter();
		}
		// Starting from this means that long strings, unknown codes and any exception caught below
		// hand back the original object rather than null.
		IMANProperty newProperty = this;

		int propType = propertyDescriptor.getType();
		boolean isArray = propertyDescriptor.isArray();

		try
		{
			switch (propType)
			{
				case IMANProperty.PROP_char:
					if (isArray)
					{
						stringValueSeq_tHolder tmpStringSequenceHolder = null;                
						if(stringSequenceHolder != null)
						{
							// A null holder in the source is replaced by a freshly constructed
							// holder, so the copy always receives a holder object.
							tmpStringSequenceHolder = new stringValueSeq_tHolder(stringSequenceHolder.value);
						}
						else
						{
							tmpStringSequenceHolder = new stringValueSeq_tHolder();
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, uifValue, 
							tmpStringSequenceHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							// Only the matching arm is transferred. If the source union holds
							// another arm, the copy keeps the default-initialised union.
							if (propertyData.is_char_value())
								tmpPropertyData.char_value(propertyData.char_value());
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;
					break;

				case IMANProperty.PROP_date:
					if (isArray)
					{
						Date [] tmpDateSequenceHolder = null;
						// A null date array is copied as a zero-length array.
						int size = (dateArrayHolder != null) ? dateArrayHolder.length : 0;                
						tmpDateSequenceHolder = new Date[size];
						for (int i = 0; i < size; i++)
						{
							tmpDateSequenceHolder[i] = dateArrayHolder[i];
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpDateSequenceHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u();                    
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if(propertyData.is_date_value())
								tmpPropertyData.date_value(copyStringContainer(propertyData.date_value()));
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;
					break;

				case IMANProperty.PROP_double:
					if (isArray)
					{
						doubleValueSeq_tHolder tmpDoubleSequenceHolder = null;
						if(doubleSequenceHolder != null)
						{
							tmpDoubleSequenceHolder = new doubleValueSeq_tHolder(doubleSequenceHolder.value);
						}
						else
						{
							tmpDoubleSequenceHolder = new doubleValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpDoubleSequenceHolder, isModifiable);                    
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_double_value())
								tmpPropertyData.double_value(propertyData.double_value());
						}

						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_float:
					if (isArray)
					{
						floatValueSeq_tHolder tmpFloatSequenceHolder = null;
						if(floatSequenceHolder != null)
						{
							tmpFloatSequenceHolder = new floatValueSeq_tHolder(floatSequenceHolder.value);
						}
						else
						{
							tmpFloatSequenceHolder = new floatValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpFloatSequenceHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_float_value())
								tmpPropertyData.float_value(propertyData.float_value());
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_int:
					if (isArray)
					{
						longValueSeq_tHolder tmpLongSequenceHolder = null;
						if(longSequenceHolder != null)
						{
							tmpLongSequenceHolder = new longValueSeq_tHolder(longSequenceHolder.value);
						}
						else
						{
							tmpLongSequenceHolder = new longValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpLongSequenceHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u();    
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_long_value())
								tmpPropertyData.long_value(propertyData.long_value());
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_logical:
					if (isArray)
					{
						booleanValueSeq_tHolder tmpBooleanSequenceHolder = null;
						if(booleanSequenceHolder != null)
						{
							tmpBooleanSequenceHolder = new booleanValueSeq_tHolder(booleanSequenceHolder.value);
						}
						else
						{
							tmpBooleanSequenceHolder = new booleanValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpBooleanSequenceHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_boolean_value())
								tmpPropertyData.boolean_value(propertyData.boolean_value());
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_short:
					if (isArray)
					{
						longValueSeq_tHolder tmpLongSequenceHolder = null;
						if(longSequenceHolder != null)
						{
							tmpLongSequenceHolder = new longValueSeq_tHolder(longSequenceHolder.value);
						}
						else
						{
							tmpLongSequenceHolder = new longValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpLongSequenceHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_short_value())
								tmpPropertyData.short_value(propertyData.short_value());
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_string:
					if (isArray)
					{
						stringValueSeq_tHolder tmpStringSequenceHolder = null;
						if(stringSequenceHolder != null)
						{
							tmpStringSequenceHolder = new stringValueSeq_tHolder(stringSequenceHolder.value);
						}
						else
						{
							tmpStringSequenceHolder = new stringValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpStringSequenceHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_string_value())
								tmpPropertyData.string_value(copyStringContainer(propertyData.string_value()));
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_typed_reference:
					if (isArray)
					{
						uidValueSeq_tHolder tmpUidSequenceHolder = null;
						uidValueSeq_tHolder tmpTypeUidHolder = null;
						if(uidHolder != null)
						{
							tmpUidSequenceHolder = new uidValueSeq_tHolder(uidHolder.value);                        
							// The type holder is copied together with the uid holder. If
							// typeUidHolder is null, the NullPointerException is caught below and
							// this is returned.
							tmpTypeUidHolder = new uidValueSeq_tHolder(typeUidHolder.value);
						}
						else
						{
							tmpUidSequenceHolder = new uidValueSeq_tHolder();
							tmpTypeUidHolder = new uidValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpUidSequenceHolder, tmpTypeUidHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_typedRef_value())
								tmpPropertyData.typedRef_value(propertyData.typedRef_value());
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_untyped_reference:
					if (isArray)
					{
						uidValueSeq_tHolder tmpUidSequenceHolder = null;
						uidValueSeq_tHolder tmpTypeUidHolder = null;
						if(uidHolder != null)
						{
							tmpUidSequenceHolder = new uidValueSeq_tHolder(uidHolder.value);                        
							tmpTypeUidHolder = new uidValueSeq_tHolder(typeUidHolder.value);
						}
						else
						{
							tmpUidSequenceHolder = new uidValueSeq_tHolder();
							tmpTypeUidHolder = new uidValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpUidSequenceHolder, tmpTypeUidHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u();    
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_untypedRef_value())
								tmpPropertyData.untypedRef_value(propertyData.untypedRef_value());
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_external_reference:
					if (isArray)
					{
						uidValueSeq_tHolder tmpUidSequenceHolder = null;
						uidValueSeq_tHolder tmpTypeUidHolder = null;
						if(uidHolder != null)
						{
							tmpUidSequenceHolder = new uidValueSeq_tHolder(uidHolder.value);                        
							tmpTypeUidHolder = new uidValueSeq_tHolder(typeUidHolder.value);
						}
						else
						{
							tmpUidSequenceHolder = new uidValueSeq_tHolder();
							tmpTypeUidHolder = new uidValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpUidSequenceHolder, tmpTypeUidHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_externalRef_value())
								tmpPropertyData.externalRef_value(propertyData.externalRef_value());
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_note:
					if (isArray)
					{
						stringValueSeq_tHolder tmpStringSequenceHolder = null;
						if(stringSequenceHolder != null)
						{
							tmpStringSequenceHolder = new stringValueSeq_tHolder(stringSequenceHolder.value);
						}
						else
						{
							tmpStringSequenceHolder = new stringValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpStringSequenceHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_note_value())
								tmpPropertyData.note_value(copyStringContainer(propertyData.note_value()));
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_typed_relation:
					if (isArray)
					{
						uidValueSeq_tHolder tmpUidSequenceHolder = null;
						uidValueSeq_tHolder tmpTypeUidHolder = null;
						if(uidHolder != null)
						{
							tmpUidSequenceHolder = new uidValueSeq_tHolder(uidHolder.value);                        
							tmpTypeUidHolder = new uidValueSeq_tHolder(typeUidHolder.value);
						}
						else
						{
							tmpUidSequenceHolder = new uidValueSeq_tHolder();
							tmpTypeUidHolder = new uidValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpUidSequenceHolder, tmpTypeUidHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_typedRelation_value())
								tmpPropertyData.typedRelation_value(propertyData.typedRelation_value());
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_untyped_relation:
					if (isArray)
					{
						uidValueSeq_tHolder tmpUidSequenceHolder = null;
						uidValueSeq_tHolder tmpTypeUidHolder = null;
						if(uidHolder != null)
						{
							tmpUidSequenceHolder = new uidValueSeq_tHolder(uidHolder.value);                        
							tmpTypeUidHolder = new uidValueSeq_tHolder(typeUidHolder.value);
						}
						else
						{
							tmpUidSequenceHolder = new uidValueSeq_tHolder();
							tmpTypeUidHolder = new uidValueSeq_tHolder();
						}                    
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpUidSequenceHolder, tmpTypeUidHolder, isModifiable);
					}
					else
					{                
						propertyData_u tmpPropertyData = new propertyData_u(); 
						tmpPropertyData.__default();    
						if (propertyData != null)
						{
							if (propertyData.is_untypedRelation_value())
								tmpPropertyData.untypedRelation_value(propertyData.untypedRelation_value());
						}
						newProperty = new IMANProperty(componentManager, component, propertyDescriptor, 
							uifValue, tmpPropertyData, isModifiable);    
					}
					newProperty.registry = registry;
					newProperty.isNull = isNull;                
					break;

				case IMANProperty.PROP_long_string:
					break;

				default:
					break;
			}
		}
		catch (Exception e)
		{
			newProperty = this;
		}
		
		if (Journal.assertActive())
			Journal.endMethod();

		return newProperty;
	}
	
	/**
	 * Returns a new container holding the same text, so the two properties do not share it.
	 */
	private static stringValue_u copyStringContainer(stringValue_u source)
	{
		// An unset source gives a target left in its __default() state.
		stringValue_u target = new stringValue_u();
		target.__default();
		if (source.discriminator())
			target.string_value(source.string_value());
		return target;
	}

	/**
	 * Returns the internal name when the session preference IMAN_display_real_prop_names is true,
	 * and the display name otherwise. Any failure while reading the preference falls back to the
	 * display name. compareTo and equals both use this, so their results can change when the
	 * preference changes.
	 */
	public String getName()
	{
		boolean useRealPropName = false;
		String propName = null;
		try
		{
			useRealPropName = component.getIMANSession().getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_all, "IMAN_display_real_prop_names");
		}
		catch (Exception e0)
		{
		}
		propName = useRealPropName ? getPropertyName() : getPropertyDisplayName();
		return propName;	
	}
	
	/**
	 * Orders by getName() using String ordering. A null name, or an argument that is not an
	 * IMANProperty (null included), gives 1, placing this after it.
	 */
	public int compareTo(Object obj)
	{
		String name = getName();
		if ((name == null) || (!(obj instanceof IMANProperty)))
			return 1;
		
		return name.compareTo(((IMANProperty)obj).getName());	
	}
	
	/**
	 * A property equals another with the same getName(). A String matches if it equals either
	 * getName() or the display name. This holds in one direction only, since String.equals never
	 * returns true for a property.
	 */
	public boolean equals(Object obj)
	{
		boolean isZero = (this == obj);
		if (isZero)
			return isZero;
		if (obj instanceof IMANProperty)
			isZero = ((IMANProperty)obj).getName().equals(getName());
		else if (obj instanceof String)
			isZero = getName().equals((String)obj)
				|| getPropertyDisplayName().equals((String)obj);
		return isZero;
	}

	/**
	 * This method will return the property's LOV Attached order
	 * @return int
	 *
	 */
	public int getLOVAttachedOrder()
	{
		// Delegates to the descriptor; the value is returned unchanged and only traced to the
		// journal.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getLOVAttachedOrder");
			Journal.endParameter();
		}

		int myAttachedOrder = propertyDescriptor.getLOVAttachedOrder();

		if (Journal.assertActive())
		{
			Journal.returnValue("Attached Order", myAttachedOrder);
			Journal.endMethod();
		}

		return myAttachedOrder;
	}

	/**
	 * This method will return the property's LOV Attached parent number
	 * @return int
	 *
	 */
	public int getLOVAttachedParentNumber()
	{
		// Delegates to the descriptor, like getLOVAttachedOrder.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.getLOVAttachedParentNumber");
			Journal.endParameter();
		}

		int myAttachedParentNum = propertyDescriptor.getLOVAttachedParentNumber();

		if (Journal.assertActive())
		{
			Journal.returnValue("Attached Parent Num", myAttachedParentNum);
			Journal.endMethod();
		}

		return myAttachedParentNum;
	}
	
	/**
	 * This method will return whether the property descriptor reports a description attachment
	 * @return boolean
	 *
	 */
	public boolean isDescriptionAttachment()
	{
		// Read from the descriptor only; the instance state plays no part.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.isDescriptionAttachment");
			Journal.endParameter();
		}

		boolean isDescAtt = propertyDescriptor.isDescriptionAttachment();

		if (Journal.assertActive())
		{
			Journal.returnValue("isDescriptionAttachment", isDescAtt);
			Journal.endMethod();
		}
		return isDescAtt;
	}

	/**
	 * This method will return whether the property descriptor reports an interdependent attachment
	 * @return boolean
	 *
	 */
	public boolean isInterdepenentAttachment()
	{
		// Read from the descriptor; the method name's spelling matches the descriptor's.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANProperty.isInterdepenentAttachment");
			Journal.endParameter();
		}
		
		boolean isInterdepenentAtt = propertyDescriptor.isInterdepenentAttachment();

		if (Journal.assertActive())
		{
			Journal.returnValue("isInterdepenentAttachment", isInterdepenentAtt);
			Journal.endMethod();
		}
		return isInterdepenentAtt;
	}

	/**
	 * This method will return the properties interdependent with this one through its LOV, or null
	 * @return com.velnerix.iman.kernel.IMANProperty[]
	 *
	 */
	public IMANProperty[] getInterdependentProperties() throws IMANException
	{
		// Delegates to the LOV, passing this property as the one to match. Without an LOV the
		// result is null rather than an empty array.
		IMANProperty[] interDependentProps = null;
		
		IMANComponentListOfValues lov = getLOV();
		if (lov != null)
		{
			interDependentProps = lov.getInterdependentProperties(this);
		}
		return interDependentProps;
	}
}

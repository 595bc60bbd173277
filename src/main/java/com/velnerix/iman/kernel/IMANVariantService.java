package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.DoubleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantService;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantServiceHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;

import java.util.HashMap;

/**
* This class provides infrastructure independent functionality to call 
* production variant management model objects.
* 
* 
* Comment: ICC objects are not directly exposed.
* 
*/
public class IMANVariantService implements InterfaceIMANService
{
   /**
    * The key by which this service is known on the server.
    */
   static final String KEY = "VARIANT_SERVICE";
   /**
    * Reference to the associated IMANSession object.
    */
   private IMANSession session = null;
   
   /**
    * ICC stub.
    */    
   private ICCTVariantService stub = null;
   
   /**
    * The IMANVariantService constructor sets the variables session and stub to null. 
    * A map from stored option sets to their BOM windows is created if none exists yet.
    */
   public IMANVariantService()
   {
      session = null;
      stub = null;
      // sosWindowMap is static, so every instance shares one map. The null check stops a later
      // instance from discarding entries recorded by an earlier one. Entries are only added, in
      // getSos, and nothing in this class removes them.
      if (sosWindowMap == null)
      {
         sosWindowMap = new HashMap();
      }
   }
   
   /**
    * Allow instantiation of violation severity
    */
   public class OVEMessage
   {
      /**
       * The violation severity
       */
      public int severity;
      /**
       * The violation message
       */
      public String message;
      /**
       * The bomline to which the violation applies
       */
      public IMANComponentBOMLine line;
      
      /**
       * Constructor sets the component severity members to current values.
       * 
       * @param severity the severity of the component
       * @param message the message of the client string
       * @param line the bomline to which the violation applies
       */
      public OVEMessage(int severity, String message, IMANComponentBOMLine line)
      {
         // Like the other nested types, this is a non-static inner class. Each instance holds a
         // reference to its service, and outside code must create it through an instance, as
         // service.new OVEMessage(...).
         this.severity = severity;
         this.message = message;
         this.line = line;
      }
   }
   
   /**
    * Allow instantiation of SosEntry
    */
   public class SosEntry
   {
      /**
       * The current option selected in a Sos Entry
       */
      public int option;
      /**
       * The string for the current option
       */
      public String path;

      /**
       * Constructor sets the members to current values.
       * 
       * @param option the option
       * @param path the current option
       */
      public SosEntry(int option, String path)
      {
         this.option = option;
         this.path = path;
      }
   }
   
   /**
    * Allow instantiation of SosEntryValue
    */
   public class SosEntryValue
   {
      /**
       * members of sos entry
       */
      public int type;
      public int howSet;
      public String stringValue;
      public int intValue;
      public double doubleValue;
      public boolean booleanValue;

      /**
       * Constructor sets the members to current values.
       * 
       * @param value the current values
       * @param howSet the set method specified
       */
      public SosEntryValue(int value, int howSet)
      {
         this.intValue = value;
         this.howSet = howSet;
         // Each constructor fills only the field that matches type (OVE_INT, OVE_REAL, OVE_BOOL or
         // OVE_STRING). The other value fields keep the Java defaults 0, 0.0, false or null, so
         // readers must check type before reading a value. howSet is stored as given.
         this.type = OVE_INT;
      }
      /**
       * Constructor sets the members to current values.
       * 
       * @param value the current values
       * @param howSet the set method specified
       */
      public SosEntryValue(double value, int howSet)
      {
         this.doubleValue = value;
         this.howSet = howSet;
         this.type = OVE_REAL;
      }    
      /**
       * Constructor sets the members to current values.
       * 
       * @param value the current values
       * @param howSet the set method specified
       */
      public SosEntryValue(boolean value, int howSet)
      {
         this.booleanValue = value;
         this.howSet = howSet;
         this.type = OVE_BOOL;
      }      
      /**
       * Constructor sets the members to current values.
       * 
       * @param value the current values
       * @param howSet the set method specified
       */
      public SosEntryValue(String value, int howSet)
      {
         // sosAskEntryDisplay uses this constructor for its display text, so an OVE_STRING entry
         // from that call holds display text rather than a stored string value.
         this.stringValue = value;
         this.howSet = howSet;
         this.type = OVE_STRING;
      }
   }
   
   /**
    * Allow instantiation of OveOption
    */
   public class OveOption
   {
      /**
       * Options of the current item
       */
      public String item;
      public String name;
      public String desc;

      /**
       * The visibility of the option
       */
      public int visibility;
      /**
       * The ove option type
       */
      public int optionType;
      /**
       * The value type of the option
       */
      public int valueType;
      /**
       * What the option is based on
       */
      public int basedOn;
      /**
       * Indicates whether the option has a default value or not
       */
      public boolean hasDefault;

      
      /**
       * Constructor sets the component Ove Option variables to current values.
       * 
       * @param item the current item
       * @param name the current item name
       * @param desc the description of the option
       * @param visibility the visibility of the option
       * @param optionType the current option type
       * @param valueType the current value type
       * @param basedOn the base on the option
       * @param hasDefault indicates whether the option has a default or not
       */
      public OveOption(String item, String name, String desc, int visibility, int optionType, int valueType,
            int basedOn, boolean hasDefault)
      {
         this.item = item;
         this.name = name;
         this.desc = desc;
         this.visibility = visibility;
         // The numeric constants overlap across groups. OVE_ENUM and OVE_BOOL are both 1, and
         // OVE_INFO, OVE_NORMAL and SOS_VALUE_SET are all 0. An int here means something only
         // together with the field it came from.
         this.optionType = optionType;
         this.valueType = valueType;
         this.basedOn = basedOn;
         this.hasDefault = hasDefault;
      }
   }   
   
   /**
    * Allow instantiation of StringsAndDefault
    */
   public class StringsAndDefault
   {
      /**
       * The String value
       */
      public String[] values;
      /**
       * The default value
       */
      public String defaultValue;
      
      /**
       * Constructor sets the component StringsAndDefault variables to current values.
       * 
       * @param values the String value
       * @param defaultValue the default value
       */
      public StringsAndDefault(String[] values, String defaultValue)
      {
         // values is kept as the decoded array the caller passed in, not a copy.
         this.values = values;
         this.defaultValue = defaultValue;
      }
   }   
   
   /**
    * Allow instantiation of IntRangeAndDefault
    */
   public class IntRangeAndDefault
   {
      /**
       * Range variable values
       */
      public int[] min;
      public int[] max;
      public int[] type;
      /**
       * The default value
       */
      public int defaultValue;

      /**
       * Constructor sets the component IntRangeAndDefault variables to current values.
       * 
       * @param min the min value
       * @param max the max value
       * @param type the ove option type
       * @param defaultValue the default value
       */
      public IntRangeAndDefault(int[] min, int[] max, int[] type, int defaultValue)
      {
         // min, max and type are stored as given, with no copying and no check that their lengths
         // match.
         this.min = min;
         this.max = max;
         this.type = type;
         this.defaultValue = defaultValue;
      }
   }
   
   /**
    * Allow instantiation of DoubleRangeAndDefault
    */
   public class DoubleRangeAndDefault
   {
      /**
       * Range variable values
       */
      public double[] min;
      public double[] max;
      public int[] type;
      /**
       * The default value
       */
      public double defaultValue;

      /**
       * Constructor sets the component DoubleRangeAndDefault variables to current values.
       * 
       * @param min the min value
       * @param max the max value
       * @param type the ove option type
       * @param defaultValue the default value
       */
      public DoubleRangeAndDefault(double[] min, double[] max, int[] type, double defaultValue)
      {
         // Stored the same way as IntRangeAndDefault: no copying and no length check.
         this.min = min;
         this.max = max;
         this.type = type;
         this.defaultValue = defaultValue;
      }
   }
   
   /**
    * Allow instantiation of OveValidationMessage
    */
   public class OveValidationMessage
   {
      /**
       * The validation error number
       */
      public int validationError;
      /**
       * The bomline component that has the error
       */
      public IMANComponentBOMLine line;
      /**
       * The option that has the error
       */
      public int option;
      
      /**
       * The set of messages stored and the bomline and 
       * the option that generated them.
       * 
       * @param validationError the validation error number
       * @param line the bomline component that has the error
       * @param option the option that has the error
       */
      public OveValidationMessage(int validationError, IMANComponentBOMLine line, 
            int option)
      {
         this.validationError = validationError;
         this.line = line;
         this.option = option;
      }
   }
   
   /**
   * InterfaceIMANService requirement method
   */
   public ICCTVariantService getStub()
   {
      // Returns null before initialize has run and between sessionSuspended and sessionResumed.
      return stub;
   }

   /**
    * InterfaceIMANService requirement.  Resets stub and calls
    * getCachedServiceStub.
    * 
    * This method is part of the InterfaceIMANService 
    * @param session the IMANSession needed to narrow the 
    * ICC stub.
    * @param key the key used to cache the service stub.
    * @throws IMANException
    */
   public void initialize(IMANSession session, String key) throws IMANException
   {
      // The session is stored first because every later call reads the server encoding and the
      // component manager through it, including the cached lookup just below.
      this.session = session;
      
      //	get cached service stub
      ObjectReference servicestub = this.session.getCachedServiceStub(key);
      //	if cached stub exists
      if(servicestub!=null)
      {
         // This branch is outside the try, so an exception from narrowing a cached reference is
         // not wrapped in IMANException.
         stub = ICCTVariantServiceHelper.narrow(session, servicestub);
      }
      else
      {
         try
         {
         	//	get service stub
            ObjectReferenceHolder ref = new ObjectReferenceHolder(); 
            // The fetched reference is not stored in the session's cache here, so every initialize
            // without a cached entry asks the session stub again.
            session.getSessionStub().getService(key, ref);
            stub = ICCTVariantServiceHelper.narrow(ref.value);
         }
         catch(Exception e)
         {
            // Any failure while fetching or narrowing leaves stub at its previous value.
            throw new IMANException(e);
         }
      }
   }
      
// OVE Procedures
   
   /**
    * Get the [SOS] stored option set (Sos) for the window. If it doesn't exist, it is created and 
    * associated with the window.
    * 
    * @param line the line 
    * @return IMANComponent of SOS file.
    * @throws IMANException
    */
   public IMANComponent getSos(IMANComponentBOMLine line) throws IMANException
   {
      try
      {
         byteSeq_tHolder tag = new byteSeq_tHolder();
         // UIDs are sent as bytes in the server encoding, and the returned tag is decoded with the
         // same encoding before the component manager resolves it.
         stub.getSos(line.getUid().getBytes(session.getServerEncodingName()), tag);
         IMANComponent component = session.getIMANComponentManager().getIMANComponent(
               SequenceHelper.toString(tag.value, session.getServerEncodingName()));
         // Records which window this stored option set belongs to, so applySos can later fire that
         // window's change event. applySos expects a component obtained here: for any other
         // component the lookup finds no entry and the event call fails. Calling getSos again for
         // the same set replaces the entry with the newer window. Lookups rely on the component's
         // equals and hashCode as returned by the component manager.
         sosWindowMap.put(component, line.window());
         return component;
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Clear the values of this SOS.
    * @param line line
    * @throws IMANException
    */
   public void clearSos(IMANComponentBOMLine line) throws IMANException
   {
      try
      {
         stub.clearSos(line.getUid().getBytes(session.getServerEncodingName()));
         // Only the window is notified. The line's cache is not cleared here, unlike in the option
         // and MVL setters.
         line.window().fireComponentChangeEvent();
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Apply the settings in this SOS to the window.
    * @param doValidity do validity
    * @throws IMANException
    */
   public void applySos(IMANComponent component, boolean doValidity) throws IMANException
   {
      try
      {
         // The server applies the settings before the map lookup. If no window was recorded for
         // this component, the failure is reported as IMANException only after the settings have
         // already been applied.
         stub.applySos(component.getUid().getBytes(session.getServerEncodingName()), doValidity);
         //after apply, we make prop changes to window, so fire window's prop change.
         ((IMANComponentBOMWindow)sosWindowMap.get(component)).fireComponentChangeEvent();
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Lists the window messages
    * 
    * @param window the window
    * @return an array of errors
    * @throws IMANException
    */
   public OVEMessage[] getWindowMessages(IMANComponentBOMWindow window) 
      throws IMANException
   {
      longSeq_tHolder severityRef = new longSeq_tHolder();
      stringSeq_tHolder messageRef = new stringSeq_tHolder();
      uidSeq_tHolder linesRef = new uidSeq_tHolder();
      
      try
      {
         stub.getWindowMessages(window.getUid().getBytes(session.getServerEncodingName()), 
                                severityRef, messageRef, linesRef);
            
         // The three returned sequences are parallel, and messageRef sets the count. severityRef
         // and linesRef must have at least as many entries; otherwise indexing runs past their end
         // and the failure comes back as IMANException. An empty message sequence yields an empty
         // array.
         OVEMessage[] messArray = new OVEMessage[messageRef.value.length];
         for (int i = 0; i < messageRef.value.length; i++)
         {
            // Each line UID arrives as bytes in the server encoding and is decoded before the
            // component manager lookup. The cast requires the server to report only BOM lines.
            IMANComponentBOMLine bl = (IMANComponentBOMLine)
               session.getIMANComponentManager().getIMANComponent(
                     SequenceHelper.toString(linesRef.value[i],session.getServerEncodingName()));
            messArray[i] = new OVEMessage(
                  severityRef.value[i], clientString(messageRef.value[i]), bl);
         }
         return messArray;
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Recursively perform OVE Validation of a bom line 
    * 
    * @param line the line
    * @param ignoreNotSetOptions the ignoreNotSetOptions
    * @return an array of validation messages
    * @throws IMANException
    */
   public OveValidationMessage[] oveValidateBomLine(IMANComponentBOMLine line, boolean ignoreNotSetOptions) throws IMANException
   {
      longSeq_tHolder validationErrorRef = new longSeq_tHolder();
      uidSeq_tHolder linesRef = new uidSeq_tHolder();
      longSeq_tHolder optionRef = new longSeq_tHolder();
      
      try
      {
         stub.oveValidateBomLine(line.getUid().getBytes(session.getServerEncodingName()), 
                                 ignoreNotSetOptions, validationErrorRef, linesRef, optionRef);
         
         // The same parallel-sequence rule as getWindowMessages applies, with validationErrorRef
         // setting the count for linesRef and optionRef.
         OveValidationMessage[] messArray = new OveValidationMessage[validationErrorRef.value.length];
         for (int i = 0; i < validationErrorRef.value.length; i++)
         {
            IMANComponentBOMLine bl = (IMANComponentBOMLine)
               session.getIMANComponentManager().getIMANComponent(
                     SequenceHelper.toString(linesRef.value[i],session.getServerEncodingName()));
            messArray[i] = new OveValidationMessage(validationErrorRef.value[i], bl, optionRef.value[i]);
         }
         return messArray;
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Decompose an ove option path into the item and option that comprise it.
    * 
    * @param path the path
    * @return string the string
    */
   public String[] decomposeOvePath(String path) throws IMANException
   {
      stringValue_u pathHolder = null;
      try{
         // The encoding step is wrapped on its own, so a conversion failure is reported before any
         // server call is made.
         pathHolder = serverHolder(path);
      }catch(Exception e)
      {
         throw new IMANException(e);
      }
      
      stringSeq_tHolder seq_tHolder = new stringSeq_tHolder();
      try
      {
         stub.decomposeOvePath(pathHolder, seq_tHolder);
         String[] items = new String[seq_tHolder.value.length];
         for(int i=0; i <seq_tHolder.value.length; i++)
         {
            // Each element is decoded separately. An empty result gives an empty array.
            items[i] = clientString(seq_tHolder.value[i]);
         }
         return items;
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }
   }

   /**
    *  Return an array of entries of the stored options to set for the Sos.
    * @param component component
    * @return the entry
    * @throws IMANException
    */
   public SosEntry[] getSosEntries(IMANComponent component) throws IMANException
   {
      longSeq_tHolder optionsRef = new longSeq_tHolder();
      stringValueSeq_tHolder pathsHolder = new stringValueSeq_tHolder();
      try
      {
         stub.getSosEntries(component.getUid().getBytes(session.getServerEncodingName()), 
                            optionsRef, pathsHolder);
         // optionsRef fixes the array size, so the decoded paths must have at least that many
         // entries.
         SosEntry[] array = new SosEntry[optionsRef.value.length];
         String[] paths = SequenceHelper.toStringArray(pathsHolder, session.getServerEncodingName());
         for (int i = 0; i < array.length; i++)
         {
            array[i] = new SosEntry(optionsRef.value[i], paths[i]);
         }
         return array;                            
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }
   }

   /**
    *  Return an int Sos entry
    *  
    * @param component the component
    * @param option the option
    * @param path the path
    * @return
    * @throws IMANException
    */
   public SosEntryValue sosAskEntryInt(IMANComponent component, int option, String path) throws IMANException
   {
      IntHolder holder = new IntHolder();
      IntHolder holder2 = new IntHolder();
      try
      {
         // The path is encoded inside the try, so an encoding failure is reported as IMANException
         // just like a server failure.
         stringValue_u pathHolder = serverHolder(path);
         stub.sosAskEntryInt(component.getUid().getBytes(session.getServerEncodingName()), 
                             option, pathHolder, holder, holder2);
         return new SosEntryValue(holder.value, holder2.value);                             
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Return a double Sos entry
    * 
    * @param component
    * @param option
    * @param path
    * @return the SosEntryValue
    * @throws IMANException
    */
   public SosEntryValue sosAskEntryDouble(IMANComponent component, int option, String path) throws IMANException
   {
      DoubleHolder holder = new DoubleHolder();
      IntHolder holder2 = new IntHolder();
      try
      {
         stringValue_u pathHolder = serverHolder(path);
         stub.sosAskEntryDouble(component.getUid().getBytes(session.getServerEncodingName()), 
                                option, pathHolder, holder, holder2);
         return new SosEntryValue(holder.value, holder2.value);                     
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Return a boolean Sos entry
    * 
    * @param component
    * @param option
    * @param path
    * @return the SosEntryValue
    * @throws IMANException
    */
   public SosEntryValue sosAskEntryLogical(IMANComponent component, int option, String path) throws IMANException
   {
      BooleanHolder holder = new BooleanHolder();
      IntHolder holder2 = new IntHolder();
      try
      {
         stringValue_u pathHolder = serverHolder(path);
         stub.sosAskEntryLogical(component.getUid().getBytes(session.getServerEncodingName()), 
                                 option, pathHolder, holder, holder2);
         return new SosEntryValue(holder.value, holder2.value);                     
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    *   When the option path has been selected, but not the value, this routine returns
    *   a display string (as returned by ask_options_display_string or ask_options_text).
    * 
    * @param component
    * @param option
    * @param path 
    * @return SosEntryValue
    * @throws IMANException
    */
   public SosEntryValue sosAskEntryDisplay(IMANComponent component, int option, String path) throws IMANException
   {
      stringValue_uHolder holder = new stringValue_uHolder();
      IntHolder holder2 = new IntHolder();
      try
      {
         stringValue_u pathHolder = serverHolder(path);
         stub.sosAskEntryDisplay(component.getUid().getBytes(session.getServerEncodingName()), 
                                 option, pathHolder, holder, holder2);
         // The display text arrives as a union and is decoded into a Java string. howSet passes
         // through unchanged.
         return new SosEntryValue(clientString(holder.value.string_value()), holder2.value);                  
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Set an int Sos entry
    * 
    * @param component
    * @param option
    * @param path
    * @param value the value
    * @param howSet the sos entry set method
    * @throws IMANException
    */
   public void sosSetEntryInt(IMANComponent component, int option, String path, int value, int howSet) throws IMANException
   {
      try
      {
         stringValue_u pathHolder = serverHolder(path);
         stub.sosSetEntryInt(component.getUid().getBytes(session.getServerEncodingName()), 
                             option, pathHolder, value, howSet);
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Set a double Sos entry
    * 
    * @param component
    * @param option
    * @param path
    * @param value the value
    * @param howSet the sos entry set method
    * @throws IMANException
    */
   public void sosSetEntryDouble(IMANComponent component, int option, String path, double value, int howSet) throws IMANException
   {
      try
      {
         stringValue_u pathHolder = serverHolder(path);
         stub.sosSetEntryDouble(component.getUid().getBytes(session.getServerEncodingName()), 
                                option, pathHolder, value, howSet);
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Set a boolean Sos entry
    * 
    * @param component
    * @param option
    * @param path
    * @param value
    * @param howSet
    * @throws IMANException
    */
   public void sosSetEntryLogical(IMANComponent component, int option, String path, boolean value, int howSet) throws IMANException
   {
      try
      {
         stringValue_u pathHolder = serverHolder(path);
         stub.sosSetEntryLogical(component.getUid().getBytes(session.getServerEncodingName()), 
                                 option, pathHolder, value, howSet);
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Set a string Sos entry
    * 
    * @param component
    * @param option
    * @param path
    * @param value
    * @param howSet
    * @throws IMANException
    */
   public void sosSetEntryString(IMANComponent component, int option, String path, String value, int howSet) throws IMANException
   {
      try
      {
         stringValue_u pathHolder = serverHolder(path);
         stub.sosSetEntryString(component.getUid().getBytes(session.getServerEncodingName()), 
                                option, pathHolder, serverString(value), howSet);
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Unset a Sos entry
    * @param component
    * @param option
    * @param path
    * @throws IMANException
    */
   public void sosUnsetEntry(IMANComponent component, int option, String path) throws IMANException
   {
      try
      {
         stringValue_u pathHolder = serverHolder(path);
         stub.sosUnsetEntry(component.getUid().getBytes(session.getServerEncodingName()), 
                            option, pathHolder);
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Return information about an OVE option
    * 
    * @param option
    * @return OveOption
    * @throws IMANException
    */
   public OveOption describeOption(int option) throws IMANException
   {
      stringValue_uHolder itemHolder = new stringValue_uHolder();
      stringValue_uHolder nameHolder = new stringValue_uHolder();
      stringValue_uHolder descHolder = new stringValue_uHolder();
      IntHolder visibilityHolder = new IntHolder();
      IntHolder typeHolder = new IntHolder();
      IntHolder valueHolder = new IntHolder();
      IntHolder baseHolder = new IntHolder();
      BooleanHolder defaultHolder = new BooleanHolder();
      try
      {
         stub.describeOption(option, itemHolder, nameHolder, descHolder, visibilityHolder, 
                             typeHolder, valueHolder, baseHolder, defaultHolder);
         // All three strings are decoded with the server encoding. The numeric and boolean outputs
         // pass through unchanged.
         return new OveOption(clientString(itemHolder.value.string_value()), clientString(nameHolder.value.string_value()), 
                              clientString(descHolder.value.string_value()), visibilityHolder.value, typeHolder.value, 
                              valueHolder.value, baseHolder.value, defaultHolder.value);
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Given an option ask the full option path from the root.
    * 
    * @param option
    * @return option path
    * @throws IMANException
    */
   public String askOptionPath(int option) throws IMANException
   {
      try
      {
         stringValue_uHolder pathRef = new stringValue_uHolder();
         stub.askOptionPath(option, pathRef);
         return clientString(pathRef.value.string_value());
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }
   }

   /**
    * Ask for the list of allowed values for an ove_string type option, returns 
    * an instance of StringsAndDefault.
    * 
    * @param option
    * @return StringsAndDefault
    * @throws IMANException
    */
   public StringsAndDefault askOptionAllowedStrings(int option) throws IMANException
   {
      stringSeq_tHolder valuesRef = new stringSeq_tHolder(); 
      stringValue_uHolder defaultRef = new stringValue_uHolder();
      try
      {
         stub.askOptionAllowedStrings(option, valuesRef, defaultRef);
         String[] array = null;
         array = SequenceHelper.toStringArray(valuesRef.value, session.getServerEncodingName());
         // The default is decoded from its own holder, not taken from the list of allowed values.
         return new StringsAndDefault(array, clientString(defaultRef.value.string_value()));                 
      }
      catch (Exception e) {
         throw new IMANException(e);
      }
   }

   /**
    * Ask for the range of allowed values for an ove_int type option, returns 
    * an instance of IntRangeAndDefault
    * 
    * @param option
    * @return IntRangeAndDefault
    * @throws IMANException
    */
   public IntRangeAndDefault askOptionAllowedInts(int option) throws IMANException
   {
      longSeq_tHolder minRef = new longSeq_tHolder();   
      longSeq_tHolder maxRef = new longSeq_tHolder();  
      longSeq_tHolder typeRef = new longSeq_tHolder();
      IntHolder defaultRef = new IntHolder();
      try
      {
         stub.askOptionAllowedInts(option, minRef, maxRef, typeRef, defaultRef);
         // The server sequences are handed over directly, without copying or checking their
         // lengths.
         return new IntRangeAndDefault(minRef.value, maxRef.value, typeRef.value, defaultRef.value);               
      }
      catch (Exception e) {
         throw new IMANException(e);
      }
   }

   /**
    * Ask for the range of allowed values for an ove_double type option, returns 
    * an instance of DoubleRangeAndDefault
    * 
    * @param option
    * @return DoubleRangeAndDefault
    * @throws IMANException
    */
   public DoubleRangeAndDefault askOptionAllowedReals(int option) throws IMANException
   {
      doubleSeq_tHolder minRef = new doubleSeq_tHolder();   
      doubleSeq_tHolder maxRef = new doubleSeq_tHolder();  
      longSeq_tHolder typeRef = new longSeq_tHolder();
      DoubleHolder defaultRef = new DoubleHolder();
      try
      {
         stub.askOptionAllowedReals(option, minRef, maxRef, typeRef, defaultRef);
         // As with askOptionAllowedInts, the sequences are passed on uncopied and unchecked.
         return new DoubleRangeAndDefault(minRef.value, maxRef.value, typeRef.value, defaultRef.value);                 
      }
      catch (Exception e) {
         throw new IMANException(e);
      }
   }

   /**
    * Ask for the default value of a boolean option
    * 
    * @param option
    * @return boolean
    * @throws IMANException
    */
   public boolean askOptionDefaultLogical(int option) throws IMANException
   {
      BooleanHolder defaultRef = new BooleanHolder();
      try
      {
         stub.askOptionDefaultLogical(option, defaultRef);
         // No option type check happens here, so the caller must know the option is boolean.
         return defaultRef.value;               
      }
      catch (Exception e) {
         throw new IMANException(e);
      }
   }
   
   /**
    * Checks the selected line to see if it has an MVL condition.
    * 
    * @param line
    * @return the condition as a string
    * @throws IMANException
    */
   public String askLineMvlCondition(IMANComponentBOMLine line) throws IMANException
   {
      try
      {
         stringValue_uHolder holder = new stringValue_uHolder();
         stub.askLineMvlCondition(line.getUid().getBytes(session.getServerEncodingName()), holder);
         return clientString(holder.value.string_value());
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Set the MVL condition on the line
    * 
    * @param line
    * @param condition
    * @throws IMANException
    */
   public void setLineMvlCondition(IMANComponentBOMLine line, String condition) throws IMANException
   {
      try
      {
         stub.setLineMvlCondition(line.getUid().getBytes(session.getServerEncodingName()), 
                                  serverString(condition));
         // The line's cache is cleared before the window event fires, so listeners that re-read
         // the line see the server's new condition instead of cached values.
         line.clearCache();
         line.window().fireComponentChangeEvent();
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Check the selected line to see if it has an MVL
    * 
    * @param line
    * @return the mvl as a string
    * @throws IMANException
    */
   public String askLineMvl(IMANComponentBOMLine line) throws IMANException
   {
      try
      {
         stringValue_uHolder holder = new stringValue_uHolder();
         stub.askLineMvl(line.getUid().getBytes(session.getServerEncodingName()), holder);
         return clientString(holder.value.string_value());
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Set the MVL on the line
    * 
    * @param line
    * @param modularVariabilityLanguage the modular variability language
    * @throws IMANException
    */
   public void setLineMvl(IMANComponentBOMLine line, String modularVariabilityLanguage) throws IMANException
   {
      try
      {
         stub.setLineMvl(line.getUid().getBytes(session.getServerEncodingName()), 
                         serverString(modularVariabilityLanguage));
         // As in setLineMvlCondition, the cache is cleared first and the window is notified after.
         line.clearCache();
         line.window().fireComponentChangeEvent();
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Produces a list of options associated with the MVL.  If no MVL is provided, 
    * it uses the MVL from the context's root bom line.
    * 
    * This is useful for producing a list of options that can be used within this context, 
    * for example, when showing a list of options to define in an OVE_Implements.
    * 
    * @param window
    * @param mvl may be blank "" but may not be null
    * @return an array of options
    * @throws IMANException
    */
   public int[] listModuleOptions(IMANComponentBOMWindow window, String mvl) throws IMANException
   {
      try
      {
         longSeq_tHolder holder = new longSeq_tHolder();
         stub.listModuleOptions(window.getUid().getBytes(session.getServerEncodingName()), 
                                serverString(mvl), holder);
         // Returns the holder's own sequence. mvl goes through serverString, so null fails as the
         // contract above states.
         return holder.value;
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Build a 'text' for the given option. 
    * The text may be displayed in a category group table, option array or combo.
    * 
    * @param option
    * @return the text
    * @throws IMANException
    */
   public String askOptionText(int option) throws IMANException
   {
      try
      {
         stringValue_uHolder holder = new stringValue_uHolder();
         stub.askOptionText(option, holder);
         return clientString(holder.value.string_value());                 
      }
      catch (Exception e) {
         throw new IMANException(e);
      }
   }
   
   /** 
    * Given an option definition, add the option to the line.
    * The option definition may include optional values.  
    * If no value applies, the appropriate default is used.
    * Example definition: ABC |StringText={Unselected} | StringDefault=NoOne | UseAll
    * 
    * @param line
    * @param optionDefinition
    * @throws IMANException
    */
   public void lineDefineOption(IMANComponentBOMLine line, String optionDefinition) throws IMANException
   {
      try
      {  
         stub.lineDefineOption(line.getUid().getBytes(session.getServerEncodingName()), 
                               serverString(optionDefinition));
         // The cache is cleared before notifying, so listeners see the newly defined option.
         line.clearCache();
         line.window().fireComponentChangeEvent();
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Given a line and an option remove the option from the line
    * 
    * @param line
    * @param option
    * @throws IMANException
    */
   public void lineDeleteOption(IMANComponentBOMLine line, int option) throws IMANException
   {
      try
      {
         stub.lineDeleteOption(line.getUid().getBytes(session.getServerEncodingName()), option);
         // The cache is cleared before notifying, so listeners no longer see the deleted option.
         line.clearCache();
         line.window().fireComponentChangeEvent();
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Given a line, an option and a new value, then set the value onto the line.
    * 
    * @param line
    * @param option
    * @param value
    * @throws IMANException
    */
   public void lineChangeOption(IMANComponentBOMLine line, int option, String value) throws IMANException
   {
      try
      {
         stub.lineChangeOption(line.getUid().getBytes(session.getServerEncodingName()), 
                               option, serverString(value));
         // The cache is cleared before notifying, so listeners see the changed value.
         line.clearCache();
         line.window().fireComponentChangeEvent();
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Creates a stored variant configuration from the array of stored option sets (Sos) 
    * and optionally a variant rule.
    * 
    * @param legacyRule a legacy variant rule (if desired)
    * @param soss array of stored option sets
    * @return the IMANComponent (BVRVariantConfig)
    * @throws IMANException
    */
   public IMANComponent createVariantConfig(IMANComponent legacyRule, IMANComponent[] soss) throws IMANException
   {
      try
      {
         // soss must not be null. An empty array sends an empty sequence. The UIDs are collected
         // as strings first so SequenceHelper can encode the whole set in one call; a null rule or
         // option set is sent as "", no object.
         String[] array = new String[soss.length];
         for (int i = 0; i < soss.length; i++)
         {
            array[i] = soss[i] == null ? "" : soss[i].getUid();
         }
         byteSeq_tHolder holder = new byteSeq_tHolder();
         stub.createVariantConfig((legacyRule == null ? "" : legacyRule.getUid()).getBytes(session.getServerEncodingName()), 
                                  SequenceHelper.toByteSequenceArray(array, session.getServerEncodingName()),
                                  holder);
         return session.getIMANComponentManager().getIMANComponent(
               SequenceHelper.toString(holder.value, session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Creates a stored variant configuration from the bom window.  
    * The configuration may either be by reference or by copy.  The 
    * configuration itself may be migrated or unmanaged.
    * 
    * @param window
    * @param option
    * @return the IMANComponent (BVRVariantConfig)
    * @throws IMANException
    */
   public IMANComponent createWindowVariantConfig(IMANComponent window, int option) throws IMANException
   {
      try
      {
         byteSeq_tHolder holder = new byteSeq_tHolder();
         // The reference/copy and managed choices above are the BOM_VARIANT_CONFIG_* constants 0,
         // 1, 2 and 4, which combine by addition without overlap. For example, COPY plus DEEP is 1
         // + 4 = 5, and COPY plus MANAGED plus DEEP is 7.
         stub.createWindowVariantConfig(window.getUid().getBytes(session.getServerEncodingName()), option, holder);
         return session.getIMANComponentManager().getIMANComponent(
               SequenceHelper.toString(holder.value, session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Creates a stored variant configuration from the bom line.  
    * The configuration may either be by reference or by copy.  The 
    * configuration itself may be migrated or unmanaged.
    * 
    * @param bomLine
    * @param option
    * @return the IMANCOmponent
    * @throws IMANException
    */
   public IMANComponent createBomlineVariantConfig(IMANComponent bomLine, int option) throws IMANException
   {
      try
      {
         byteSeq_tHolder holder = new byteSeq_tHolder();
         stub.createBomlineVariantConfig(bomLine.getUid().getBytes(session.getServerEncodingName()), option, holder);
         return session.getIMANComponentManager().getIMANComponent(
               SequenceHelper.toString(holder.value, session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }
   
   /**
    * Deletes a stored variant configuration, including all its child Sos and legacy 
    * variant rules.
    * 
    * @param config
    * @throws IMANException
    */
   public void deleteVariantConfig(IMANComponent config) throws IMANException
   {
      try
      {
         stub.deleteVariantConfig(config.getUid().getBytes(session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Applies the stored variant configuration to the bom window root line.
    * 
    * @param config
    * @throws IMANException
    */
   public void applyVariantConfig(IMANComponent config) throws IMANException
   {
      try
      {
         // Nothing here clears line caches or fires window events, so callers must refresh any
         // open views of the window themselves.
         stub.applyVariantConfig(config.getUid().getBytes(session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Removes all the OVE options associated with the configuration from 
    * the BomWindow and its root line.  Links are untouched.
    * 
    * @param config
    * @throws IMANException
    */
   public void clearVariantConfig(IMANComponent config) throws IMANException
   {
      try
      {
         stub.clearVariantConfig(config.getUid().getBytes(session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }      
   }

   /**
    * Evaluates the stored variant configuration on the bom window by copying 
    * the root bomlines's MVL, SosAses and link MVLs into it.
    * 
    * @param config
    * @throws IMANException
    */
   public void evaluateVariantConfig(IMANComponent config) throws IMANException
   {
      try
      {
         stub.evaluateVariantConfig(config.getUid().getBytes(session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }
   }

   /**
    * Creates a copy of the stored variant configuration
    *
    * @param config
    * @param deep
    * @throws IMANException
    */
   public IMANComponent copyVariantConfig(IMANComponent config, boolean deep) throws IMANException
   {
      try
      {
         byteSeq_tHolder holder = new byteSeq_tHolder();
         stub.copyVariantConfig(config.getUid().getBytes(session.getServerEncodingName()), deep, holder);
         return session.getIMANComponentManager().getIMANComponent(
               SequenceHelper.toString(holder.value, session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }
   }

   /**
    * Adds or replaces the associated legacy variant rule in the variant configuration.
    * 
    * @param config
    * @param rule
    * @param option
    * @throws IMANException
    */
   public void setVariantConfigBomVRule(IMANComponent config, IMANComponentVariantRule rule, int option) throws IMANException
   {
      try
      {
         stub.setVariantConfigBomVRule(config.getUid().getBytes(session.getServerEncodingName()), 
                                       rule.getUid().getBytes(session.getServerEncodingName()),
                                       option);
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }      
   }

   /**
    * Adds or replaces an associated stored option set in the variant configuration.
    * 
    * @param config
    * @param window
    * @param sos
    * @param option
    * @throws IMANException
    */
   public void setVariantConfigBomSos(IMANComponent config, IMANComponent window, IMANComponent sos, int option) throws IMANException
   {
      try
      {
         stub.setVariantConfigBomSos(config.getUid().getBytes(session.getServerEncodingName()), 
                                       window.getUid().getBytes(session.getServerEncodingName()),
                                       sos.getUid().getBytes(session.getServerEncodingName()),
                                       option);
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }      
   }

   /**
    * Retrieves the variant rule and stored option sets associated with a configuration
    * 
    * @param config
    * @return the VariantConfigComponents
    * @throws IMANException
    */
   public VariantConfigComponents askVariantConfig(IMANComponent config) throws IMANException
   {
      try
      {
         byteSeq_tHolder specHolder = new byteSeq_tHolder();
         uidSeq_tHolder sossHolder = new uidSeq_tHolder();
         stub.askVariantConfig(config.getUid().getBytes(session.getServerEncodingName()), 
                               specHolder, sossHolder);

         // The cast requires the returned tag to name a variant rule. Any other component type
         // fails with ClassCastException, reported as IMANException.
         IMANComponentVariantRule spec = (IMANComponentVariantRule)
            session.getIMANComponentManager().getIMANComponent(
                  SequenceHelper.toString(specHolder.value, session.getServerEncodingName()));
            
         IMANComponent[] soss = new IMANComponent[sossHolder.value.length];            
         for (int i = 0; i < sossHolder.value.length; i++)
         {
            IMANComponent part = session.getIMANComponentManager().getIMANComponent(
                  SequenceHelper.toString(sossHolder.value[i], session.getServerEncodingName()));            
            soss[i] = part;
         }
         return new VariantConfigComponents(spec, soss);                 
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }

   /**
    * Retrieves the bom window and root line associated with a variant configuration.
    * 
    * @param config
    * @return the VariantConfigContext
    * @throws IMANException
    */
   public VariantConfigContext askVariantConfigContext(IMANComponent config) throws IMANException
   {
      try
      {
         byteSeq_tHolder contextHolder = new byteSeq_tHolder();
         byteSeq_tHolder lineHolder = new byteSeq_tHolder();
         stub.askVariantConfigContext(config.getUid().getBytes(session.getServerEncodingName()), 
                                      contextHolder, lineHolder);
         // The window and root line are decoded the same way. Both casts require the server to
         // return a BOM window and a BOM line, in that order.
         IMANComponentBOMWindow window = (IMANComponentBOMWindow)
            session.getIMANComponentManager().getIMANComponent(
                  SequenceHelper.toString(contextHolder.value, session.getServerEncodingName()));
            
         IMANComponentBOMLine line = (IMANComponentBOMLine)
            session.getIMANComponentManager().getIMANComponent(
                  SequenceHelper.toString(lineHolder.value, session.getServerEncodingName()));            

         return new VariantConfigContext(window, line);                 
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }       
   }   

   /**
    * Inner class: VariantConfigComponents
    */
   public class VariantConfigComponents
   {
      IMANComponentVariantRule legacyRule;
      IMANComponent[] storedOptionSets;
   
      public VariantConfigComponents(IMANComponentVariantRule spec, IMANComponent[] soss)
      {
         // The array is stored as given, without copying, so getSoss returns the same array
         // object.
         legacyRule = spec;
         storedOptionSets = soss;
      }
      public IMANComponentVariantRule getVariantRule()
      {
         return legacyRule;
      }
      public IMANComponent[] getSoss()
      {
         return storedOptionSets;
      }
   }

   /**
    * Inner class: VariantConfigContext
    */
   public class VariantConfigContext
   {
      IMANComponentBOMWindow bomWindow;
      IMANComponentBOMLine rootBomLine;
   
      public VariantConfigContext(IMANComponentBOMWindow window, IMANComponentBOMLine line)
      {
         bomWindow = window;
         rootBomLine = line;
      }
   }

   /**
    * Reads the stored variant configuration into the BOM window.
    * 
    * @param window
    * @param config
    * @throws IMANException
    */
   public void readStoredConfiguration(IMANComponent window, IMANComponent config) throws IMANException
   {
      try
      {
         // The public name differs from the server operation; this calls readVariantConfiguration.
         stub.readVariantConfiguration(window.getUid().getBytes(session.getServerEncodingName()),
               config.getUid().getBytes(session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }   
   }
   
   /**
    * Creates a new configuration from the current settings on the BOM window.
    * 
    * @param name
    * @param window
    * @return the config
    * @throws IMANException
    */
   public IMANComponent writeStoredConfiguration(String name, IMANComponent window) throws IMANException
   {
      try
      {
         byteSeq_tHolder holder = new byteSeq_tHolder();
         // name goes through serverString, so a null name fails before the server is contacted.
         // The server operation is writeVariantConfiguration.
         stub.writeVariantConfiguration(serverString(name), window.getUid().getBytes(session.getServerEncodingName()), holder);
         return session.getIMANComponentManager().getIMANComponent(
               SequenceHelper.toString(holder.value, session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }   
   }

   /**
    *  Updates a configuration from the current OVE options on the BOM window.
    * 
    * @param window
    * @param config
    * @throws IMANException
    */
   public void overwriteStoredConfiguration(IMANComponent window, IMANComponent config) throws IMANException
   {
      try
      {
         // The server operation is overwriteVariantConfiguration.
         stub.overwriteVariantConfiguration(window.getUid().getBytes(session.getServerEncodingName()),
               config.getUid().getBytes(session.getServerEncodingName()));
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }   
   }
   
   /**
    * Extracts a string representation of the stored configuration, as defined by the BVRVariantConfig.
    * 
    * @param config
    * @param withValues if true, include values in the result; if false, do not
    * @return StoredOptionValue[]
    * @throws IMANException
    */
   public StoredOptionValue[] askStoredConfiguration(IMANComponent config, boolean withValues) throws IMANException
   {
      try
      {
         stringSeq_tHolder items = new stringSeq_tHolder();
         stringSeq_tHolder options = new stringSeq_tHolder();
         longSeq_tHolder optionType = new longSeq_tHolder();
         longSeq_tHolder valueType = new longSeq_tHolder();
         longSeq_tHolder howSet = new longSeq_tHolder();
         stringSeq_tHolder values = new stringSeq_tHolder();      
         
         // withValues only selects which server call is made. Both calls fill the same six
         // holders, so the conversion below is identical either way.
         if (withValues)
         {
             stub.askVariantConfigurationValues(config.getUid().getBytes(session.getServerEncodingName()),
                   items, options, optionType, valueType, howSet, values);
         }
         else
         {
             stub.askVariantConfiguration(config.getUid().getBytes(session.getServerEncodingName()),
                   items, options, optionType, valueType, howSet, values);
         }
         
         // items fixes the count, and options, optionType, valueType, howSet and values are
         // indexed in step with it.
         StoredOptionValue[] optionValues = new StoredOptionValue[items.value.length];
         for (int i = 0; i < items.value.length; i++)
         {
            // Every string field, including value, is decoded from the server encoding.
            optionValues[i] = new StoredOptionValue(clientString(items.value[i]), clientString(options.value[i]),
                  optionType.value[i], valueType.value[i], howSet.value[i], clientString(values.value[i]));
         }
         return optionValues;
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }   
   }
   
   /**
    * Extracts a string representation of the stored configuration, as defined by the BVRVariantConfig.
    * No values are returned with this variant.
    * 
    * @param component
    * @return StoredOptionValue[]
    * @throws IMANException
    */
   public StoredOptionValue[] askStoredConfiguration(IMANComponent component) throws IMANException
   {
      // Defaults to the call without values.
      return askStoredConfiguration(component, false);
   }
      
   /**
    * Inner class: StoredOptionValue
    */
   public class StoredOptionValue
   {
      public String item;
      public String option;
      public int optionType;
      public int valueType;
      public int howSet;
      public String value;

      public StoredOptionValue(String item, String option, int optionType, int valueType, int howSet, String value)
      {
         this.item = item;
         this.option = option;
         this.optionType = optionType;
         this.valueType = valueType;
         this.howSet = howSet;
         this.value = value;
      }
   }
   
// Helpers
   
   /**
    * Convert a java string in to a 'server string' (not utf)
    * @param str the string
    * @return the bytes in the server encoding
    * @throws Exception
    */
   private byte[] serverString(String str) throws Exception
   {
      // A null string throws NullPointerException, which callers report as IMANException. Every
      // setter that passes its value through here therefore rejects null. An unknown encoding name
      // raises UnsupportedEncodingException. Characters the server encoding cannot represent are
      // replaced with that charset's replacement bytes, not rejected.
      return str.getBytes(session.getServerEncodingName());
   }
   
   /**
    * Convert a java string in to a 'server stringValue_u'; a null string leaves the value unset.
    * 
    * @param str the string
    * @return the stringValue_u
    * @throws Exception
    */
   private stringValue_u serverHolder(String str) throws Exception
   {
      stringValue_u holder = new stringValue_u();
      // A null path leaves the union without a value instead of being encoded, so null and an
      // encoded string reach the server as different inputs.
      if (str != null)
      {
         holder.string_value(serverString(str));
      }
      return holder;
   }

   /**
    * Getting the client string
    * @param bytes client string
    * @throws Exception
    */
   private String clientString(byte[] bytes) throws Exception
   {
      // Decodes with the same encoding serverString uses, so text round-trips only for characters
      // that encoding can represent.
      return SequenceHelper.toString(bytes, session.getServerEncodingName());
   }

// InterfaceIMANService requirements.
   
   /**
    * This method returns variable containing the boolean value true.
    * @return true
    */
   public boolean isSessionSuspendable() { return true; }

   /**
    * This method resets the local ICC stubs after the session has been resumed.
    */
   public void sessionResumed() throws Exception
   {
      try
      {
         // Get the cached service stub, if found, narrow and set the stub variable.
         ObjectReference ref = session.getCachedServiceStub(KEY);
         // Resumption always looks up KEY, not the key passed to initialize, so the two agree only
         // when initialize was given KEY. As in initialize, a cached reference is narrowed with
         // the session and a freshly fetched one without it.
         if (ref != null)
         {
            stub = ICCTVariantServiceHelper.narrow(session, ref);
         }
         else
         {
            // Otherwise, allocate a new service stub and use that.
            ObjectReferenceHolder serviceReference = new ObjectReferenceHolder();
            // If fetching or narrowing fails, stub is left as it was, which is null after a
            // suspension.
            session.getSessionStub().getService(KEY, serviceReference);
            stub = ICCTVariantServiceHelper.narrow(serviceReference.value);
         }
      }
      catch (Exception e)
      {
         throw new IMANException(e);
      }
   }
      
   /**
    * This method notifies that the session has successfully suspended and the ICC stub must become null.
    */
   public void sessionSuspended() throws Exception
   {
      // Until sessionResumed runs, every service call reaches a null stub. The resulting
      // NullPointerException is raised inside each method's try block and comes back as
      // IMANException. getStub simply returns null.
      stub = null;
   }
   
   /**
     *  Called by the session to notify it is about to suspend.
     *  Not used by this class and provided to meet the interface requirement.
    */
   public void sessionBeingSuspended() {}

   //violation severities
   /**
    * Violation severity - informational
    */
   public static final int OVE_INFO = 0;  
   /**
    * Violation severity - warning
    */
   public static final int OVE_WARN = 1;
   /**
    * Violation severity - error
    */
   public static final int OVE_ERROR = 2;
   
   //bomline option
   /**
    * Unset bomline option type
    */
   public static final int BOM_OPTION_UNSET = 0;
   /**
    * Unset and derivable bomline option type
    */
   public static final int BOM_OPTION_UNSET_DERIVABLE = 1;
   /**
    * Derived bomline option type
    */
   public static final int BOM_OPTION_DERIVED = 2;
   /**
    * Defaulted bomline option type
    */
   public static final int BOM_OPTION_DEFAULTED = 3;
   /**
    * Set by user bomline option type
    */
   public static final int BOM_OPTION_SET_BY_USER = 4;
   /**
    * Set by rule bomline option type
    */
   public static final int BOM_OPTION_SET_BY_RULE = 5;
   /**
    * Fixed option bomline option type
    */
   public static final int BOM_OPTION_FIXED = 6;
   /**
    * Fixed by user bomline option type
    */
   public static final int BOM_OPTION_FIXED_BY_USER = 7;
   /**
    * Variant item bomline option type
    */
   public static final int BOM_OPTION_VARIANT_ITEM = 8;
   /**
    * External bomline option type
    */
   public static final int BOM_OPTION_EXTERNAL = 9;

   //OVE OPTION TYPES & SUB-TYPES
   /**
    * OVE logical type: boolean
    */
   public static final int OVE_BOOL   = 1;
   /**
    * OVE logical type: integer
    */
   public static final int OVE_INT    = 2;
   /**
    * OVE logical type: real
    */
   public static final int OVE_REAL   = 3;
   /**
    * OVE logical type: string
    */
   public static final int OVE_STRING = 4;

   /**
    * (OVE_STRING)
    */
   public static final int OVE_ENUM    = 1;
   /**
    * (OVE_INT,OVE_REAL)
    */
   public static final int OVE_MIN_INC = 2;
   /**
    * (OVE_INT,OVE_REAL)
    */
   public static final int OVE_MAX_INC = 3;
   /**
    * (OVE_INT,OVE_REAL)
    */
   public static final int OVE_MIN     = 4;
   /**
    * (OVE_INT,OVE_REAL)
    */
   public static final int OVE_MAX     = 5;
   /**
    * (OVE_INT,OVE_REAL)
    */
   public static final int OVE_RANGE   = 6;

   /**
    * ove_visibility_t - public
    */
   public static final int OVE_PUBLIC = 0;
   /**
    * ove_visibility_t - private
    */
   public static final int OVE_PRIVATE = 1;
   

   //ove_option_set_t
   /**
    * ove_option type: normal
    */
   public static final int OVE_NORMAL = 0;
   /**
    * ove_option type: presents
    */
   public static final int OVE_PRESENTS = 1;
   /**
    * ove implements
    */
   public static final int OVE_IMPLEMENTS = 2;
   /**
    * ove uses
    */
   public static final int OVE_USES = 3;

   /**
    * Not defined
    */
   public static final int SOS_UNDEFINED_OPTION = 0;
   /**
    * Option part of the modular variant application
    */
   public static final int SOS_MODULAR_OPTION = 1;
   /**
    * Option refers to a legacy rule option
    */
   public static final int SOS_LEGACY_OPTION = 2;
   /**
    * Option set explicitly to a value
    */
   public static final int SOS_VALUE_SET = 0;
   /**
    * Fixed entry values
    */
   public static final int SOS_VALUE_FIXED = 1;
   /**
    * Presented option is not a child of the given
    */
   public static final int OVE_PRESENTED_OPTION_NOT_CHILD = 0;
   /**
    * Presented option does not have a valid path
    */
   public static final int OVE_PRESENTED_OPTION_NO_PATH = 1;
   /**
    * Modular option out of scope for the modular variability language (MVL)
    */
   public static final int OVE_MODULE_MVL_OUT_OF_SCOPE_OPTION = 2;
   /**
    * Modular option out of scope for the modular variability language (MVL) condition
    */
   public static final int OVE_CONDITION_OUT_OF_SCOPE_OPTION = 3;

   /**
    * Default option, existing or new variant configuration is used by reference
    */
   public static final int BOM_VARIANT_CONFIG_REF = 0;
   /**
    * Existing or new variant configuration is copied
    */
   public static final int BOM_VARIANT_CONFIG_COPY = 1;
   /**
    * If option is not added: new variant configuration is managed,
    * Otherwise: existing variant configuration is migrated.
    */
   public static final int BOM_VARIANT_CONFIG_MANAGED = 2;
   /**
    *  If option is not added: references new variant rule and SOSes
    *  Otherwise: references existing variant rule and SOSes and the id context
    */
   public static final int BOM_VARIANT_CONFIG_DEEP = 4;
   
   /**
    * Map from stored option sets to the BOM windows they belong to.
    */
   private static HashMap sosWindowMap = null;
}

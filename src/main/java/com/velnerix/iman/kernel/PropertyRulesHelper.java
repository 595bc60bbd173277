/*
 * Decides which form properties are mandatory and what default values they get, combining the
 * server's own property descriptors with rules from a text file fetched from a dataset. The first
 * instance downloads that file into a temporary working directory, recorded in the static attrFile
 * and bFirst fields shared by all instances, and each instance loads its lines. getAttrs cuts out
 * the block between <type> and </type> for an item type, and parse_string_array splits each of its
 * lines into '#'-separated fields. getReferencedItemType and getReferencedFormString derive the
 * item type and the IM/IRM form selector from a component's object_type, and these are matched
 * against fields 0 and 1 of each rule row. getFormType builds form type names from text-service
 * prefixes and suffixes for the descriptor checks and class lookups.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class PropertyRulesHelper
{

  /**
   * Session used for every type, text, class and dataset lookup; getFormType needs it set.
   */
  IMANSession session = null;
  IMANComponentForm itemRevMaster = null;
  IMANComponentForm itemMaster = null;
  IMANComponent itemFormClass = null ;
  IMANComponent revFormClass = null ;
  /**
   * Lines of the attribute file, loaded by the constructor; stays null when no file was fetched,
   * and getAttrs then returns an empty Vector.
   */
  private Vector stringArray = null;

  /**
   * Shared by all instances: set by getAttrDataFile, and null when the dataset or its file could
   * not be fetched.
   */
  static File attrFile = null;
  /**
   * Cleared by the first getAttrDataFile call whether or not a file was found, so later instances
   * reuse attrFile and do not try the download again.
   */
  static boolean bFirst = true;

  /**
   * Base item type that getFormType uses when no base is passed, as in its one-argument overload.
   */
  protected String currentItemType = "";
  protected String fieldNames[];
  protected String fieldValues[];
  protected String targetClasses[];
  protected Object field[];
  /**
   * Set by getRequired when a property is mandatory only through the file rules; read back through
   * getReqCustomAttrFlag.
   */
  private boolean reqCustomAttr = false;
  private String readFileDir = "";


  public PropertyRulesHelper(IMANSession s)
  {
    session = s;

    if ( stringArray == null)
    {
      // stringArray is a fresh instance field, so this block always runs; only the first instance
      // downloads the file, and later ones reread the shared attrFile.
      if ( bFirst)
          attrFile = getAttrDataFile( session );

      if ( attrFile != null)
          stringArray = readAttrFile( attrFile );
    }
   }

  public boolean isRequired(String type, String formStr)
  {
    // Server failures are swallowed so that the file rules below still get checked.
    try
    {
      IMANComponentFormType formType = getFormType(type,formStr);
      // True as soon as the form type has any property the server marks required; unlike
      // getRequired, no property name is compared here or in the file rules below.
      IMANPropertyDescriptor[] desc = formType == null ? null : formType.getFormPropertyDescriptors(formType.getFormPropertyNames(null));
      if(desc!=null){
        for(int i=0;i<desc.length;i++){
          if(desc[i].isRequired()){
            return true;
          }
        }
      }
    }
    catch(IMANException e){}



    Vector v = new Vector();
    if ( type != null)
      v = getAttrs(type );

    int size = v.size();
    if ( size == 0 )
      return false;

    // Each row is split once up front: field 0 holds the property name, field 1 the form selector,
    // field 2 the requirement flag and field 4 the default value.
    Vector index[] = new Vector[size];
    for (int i = 0; i < size; i++)
      index[i] = parse_string_array((String)v.elementAt(i));

    for (int i = 0; i < size; i++)
    {
      // startsWith lets a row's form field carry extra text after IM or IRM; 'IRM' does not start
      // with 'IM', so item rows and revision rows stay apart.
      if (((String)index[i].elementAt(1)).startsWith(formStr))
      {
        String sTemp2 = (String)index[i].elementAt(2);
        if ( sTemp2.equals("Mandatory"))
          return true;
      }
    }
    return false;
  }

  /**
   * Counts only the server descriptors and never consults the file rules; the Vector is empty when
   * the form type is not found or a lookup fails.
   */
  public Vector getRequiredProps(String type, String formStr)
  {
    Vector props = new Vector();

    try
    {
      IMANComponentFormType formType = getFormType(type,formStr);
      IMANPropertyDescriptor[] desc = formType == null ? null : formType.getFormPropertyDescriptors(formType.getFormPropertyNames(null));
      if(desc!=null){
        for(int i=0;i<desc.length;i++){
          if(desc[i].isRequired()){
            props.add(desc[i]);
          }
        }
      }
    }
    catch(IMANException e){}
    return props;
  }


  /**
   * Returns one flag per entry of props, in the same order. A server-required property is true
   * outright; otherwise the first row under the component's item type whose form field starts with
   * the component's IM/IRM selector and whose field 0 equals the property name decides, and it
   * gives true only for 'Mandatory'.
   */
  public boolean []getRequired( IMANComponent comp, IMANProperty props[] )
  {
    Vector v = new Vector();
    boolean getCustAttrs = true;
    // Reset on each call, so the flag reflects only the props passed in most recently.
    reqCustomAttr = false;

    String type = getReferencedItemType(comp);
    if ( type != null)
      v = getAttrs(type);

    String formStr = getReferencedFormString(comp);

    Vector index[] = null;
    boolean required[] = null;

    int size = v.size();
    // With no block for the type, or for a component that is no master form (type and formStr are
    // then both null), each property not required by the server is false and formStr is never
    // used.
    if ( size == 0 )
        getCustAttrs = false;
    else
    {
        index = new Vector[size];
        for (int i = 0; i < size; i++)
          index[i] = parse_string_array((String)v.elementAt(i));
    }

    required = new boolean[props.length];
    for (int i = 0; i < props.length; i++)
    {
        if ( props[i].isRequired() )
        {
            required[i] = props[i].isRequired();
            continue;
        }

        if ( getCustAttrs )
        {
            boolean bPropFound = false;
            String propName = props[i].getPropertyName();
            boolean isRequired = false;
            for (int j = 0; j < size; j++)
            {
              if (((String)index[j].elementAt(1)).startsWith(formStr))
              {
                  if ( propName.equals( index[j].elementAt(0) ) )
                  {
                      bPropFound = true;
                      String sTemp2 = (String)index[j].elementAt(2);

                      if ( sTemp2.equals("Mandatory"))
                      {
                          isRequired = true;
                          reqCustomAttr = true;
                      }

                      // The first matching row wins; a later duplicate row for the same property
                      // and form is ignored.
                      break;
                  }
              }
            }

            if ( bPropFound )
                required[i] = isRequired;
            else
                required[i] = false;
        }
        else
            required[i] = false;
    }
    return required;
  }


  /**
   * Uses the same matching as getRequired, but the result for each property is field 4 of the
   * first matching row, or null when that row has fewer than five fields or nothing matches.
   * Example: the row 'n=weight#f=IRM#r=Optional#t=x#default=10' gives '10' for property weight on
   * a revision master form.
   */
  public String []getDefaultValues( IMANComponent comp, IMANProperty props[] )
  {
    Vector v = new Vector();
    boolean getCustAttrs = true;

    String type = getReferencedItemType(comp);
    if ( type != null)
      v = getAttrs(type);

    String formStr = getReferencedFormString(comp);

    Vector index[] = null;
    String values[] = null;

    int size = v.size();
    if ( size == 0 )
        getCustAttrs = false;
    else
    {
        index = new Vector[size];
        for (int i = 0; i < size; i++)
          index[i] = parse_string_array((String)v.elementAt(i));
    }

    values = new String[props.length];
    for (int i = 0; i < props.length; i++)
    {
        if ( getCustAttrs )
        {
            boolean bPropFound = false;
            String value = null;
            String propName = props[i].getPropertyName();
            for (int j = 0; j < size; j++)
            {
              if (((String)index[j].elementAt(1)).startsWith(formStr))
              {
                  if ( propName.equals( index[j].elementAt(0) ) )
                  {
                      bPropFound = true;
                      value = index[j].size() > 4 ? (String)index[j].elementAt(4) : null;
                      break;
                  }
              }
            }

            if ( bPropFound )
                values[i] = value;
            else
                values[i] = null;
        }
        else
            values[i] = null;
    }

    return values;
  }


  /**
   * True when the attribute file has at least one line between the tags for the component's item
   * type; false for components whose object_type names no master form.
   */
  public boolean isCustomerAttrPresent( IMANComponent comp )
  {
    Vector v = new Vector();
    boolean getCustAttrs = true;

    String type = getReferencedItemType(comp);
    if ( type != null)
      v = getAttrs(type);

    int size = v.size();
    if ( size == 0 )
        getCustAttrs = false;

    return getCustAttrs;
  }

  public boolean getReqCustomAttrFlag()
  {
    // Reports what the latest getRequired call found; false before any call.
    return reqCustomAttr;
  }


    /**
     * Extract the type from comp. The type is the
     * base type preceding the "Master" and optional
     * "Revision".
     * @param comp a valid <code>IMANComponent</code> instance.
     * @return the base type or <code>null</code> if <code>comp</code>
     * was <code>null</code>, <code>"object_type"</code> could not be read
     * or does not name a master form type.
     */
    public String getReferencedItemType (IMANComponent comp)
    {
        String itemType = null;

        if (comp == null)
        {
            return itemType;
        }

        try
        {
            String objType = comp.getProperty ("object_type");
            int ind = objType.indexOf ("Master");
            // ind > 0 also rejects a name that starts with 'Master', which leaves the result null.
            if (ind > 0)
            {
                // 'Revision' is checked first so that a revision master drops both words: 'Widget
                // Revision Master' becomes 'Widget ', trimmed to 'Widget', while 'Widget Master'
                // also gives 'Widget'.
                if ((ind = objType.indexOf ("Revision")) > 0)
                {
                    itemType = objType.substring (0, ind);
                }
                else
                {
                    itemType = objType.substring (0, (objType.indexOf ("Master")));
                }
            }
        }
        catch (IMANException ite){}

        if (itemType != null)
        {
            itemType = itemType.trim ();
        }

        return itemType;
    }

    /**
     * Returns 'IRM' for a revision master form, 'IM' for an item master form and null otherwise,
     * using the same tests as getReferencedItemType so that both results are null together.
     */
    public String getReferencedFormString(IMANComponent comp){
        String formStr = null;
        if (comp == null)
        {
            return formStr;
        }

        try
        {
            String objType = comp.getProperty("object_type");
            if(objType.indexOf("Master")>0){
                if(objType.indexOf("Revision")>0){
                    formStr = "IRM";
                }
                else{
                    formStr = "IM";
                }
            }
        }
        catch(IMANException e){}
        return formStr;
    }


    /**
     * Reads every line of f into a Vector; on an error the failure is posted to the user and the
     * lines read so far are returned, which is none if the file could not be opened.
     */
    Vector readAttrFile(File f)
    {
        Vector stringArray = new Vector();

        try
        {
            FileReader in = new FileReader(f.getAbsolutePath());
            BufferedReader inBuf = new BufferedReader (in);
            String line = "";
            int i = 0;

            while ( (line = inBuf.readLine ()) != null)
            {
                stringArray.addElement (line);
                i++;
            }

            in.close();
            // Runs only after the whole file has been read; an IMANException from it is posted
            // like the I/O errors.
            removeWorkingDir(readFileDir);
        }
        catch (FileNotFoundException fnf)
        {
            MessageBox.post(fnf);
        }
        catch (IOException ioe)
        {
            MessageBox.post(ioe);
        }
        catch(IMANException ime)
        {
            MessageBox.post(ime);
        }
        return stringArray;
    }


    /**
     * Splits a rule line on '#' and keeps the text after the first '=' of each field; a field with
     * no '=' or nothing after it gives an empty string, and runs of '#' add no fields because
     * StringTokenizer skips empty tokens. Example: 'n=len#f=IM#r=Mandatory#default=a#b' gives
     * [len, IM, Mandatory, a#b], and for 'k=a=b' only 'a' is kept.
     */
    Vector parse_string_array (String line)
    {
        Vector values = new Vector ();

        try
        {
            StringTokenizer st1 = new StringTokenizer (line, "#" );
            String sTemp = "";
            while (st1.hasMoreTokens ())
            {
                sTemp = st1.nextToken ();
                // The default is the last field and may hold '#' or '=': it runs to the end of the line.
                if (sTemp.startsWith ("default="))
                {
                    values.addElement (line.substring (line.indexOf ("#default=") + 9));
                    break;
                }

                try
                {
                    // Keep the value after "=" of each attribute field
                    StringTokenizer st2 = new StringTokenizer (sTemp, "=");
                    // The first token is the key and is discarded; the second call throws when
                    // there is no value, and the catch turns that into an empty field.
                    String sTemp2 = st2.nextToken ();
                    sTemp2 = st2.nextToken ();
                    values.addElement (sTemp2);
                }
                catch (NoSuchElementException e)
                {
                    values.addElement ("");
                }
            }
        }
        catch (NoSuchElementException e)
        {
            values.addElement ("");
        }

        return values;
    }


    /**
     * Returns the declared maximum length of attrName in the form's storage class when its type
     * code is 2008, and 0 for any other type or on an IMANException.
     */
    int getMaxSizeOfString(String type,String attrName){
        int size = 0;
        try{
            // The one-argument getFormType treats type as the IM/IRM selector and takes the base
            // item type from currentItemType.
            IMANComponentFormType formType = getFormType(type);
            if(formType!=null){
                String className = formType.getDefClassName(formType);
                IMANAttribute attr = session.getClassService().find(className).getIMANAttribute(attrName);
                // 2008 is the string attribute type
                if(attr.getAttributeType()==2008){
                    size = attr.getAttributeMaxStringLength();
                }
            }
        }catch(IMANException e){
            size = 0;
        }
        return size;
    }


    /**
     * Returns the class name behind the form chosen by type, an IM/IRM selector with
     * currentItemType as the base, or null when the form type is not found or the lookup fails.
     */
    public String getStorageClass(String type)
    {
        IMANComponentFormType formType = null;
        String baseClassName = null;

        try
        {
        	formType = getFormType(type);
            if(formType!=null){
                baseClassName = formType.getDefClassName(formType) ;
            }
        }catch(IMANException ime){}

        return baseClassName;
    }


    /**
     * Builds the form type name as master prefix + base + master suffix for 'IM', and for any
     * other selector as master prefix + revision-type prefix + base + revision suffix + master
     * suffix. Missing or empty suffix texts default to ' Master' and ' Revision', so with those
     * defaults the base Widget and 'IM' look up the master prefix followed by 'Widget Master'. A
     * lookup failure yields null rather than an exception.
     */
    IMANComponentFormType getFormType(String baseItemType, String formTypeString )
    {
        IMANTypeService typeService = null;
        IMANComponentFormType formType = null;
        String formName = null;
        String preMaster = null;
        String preRevMaster = null;
        String premaster = null;

        String baseType = null;

        if ( baseItemType != null)
            baseType = baseItemType;
        else
            baseType = currentItemType;

        try
        {
            typeService  = session.getTypeService();
            IMANTextService textService = session.getTextService();
            String empty = "";
            premaster     = textService.getTextValue("gk_master_prefix");
            preRevMaster  = textService.getTextValue("gk_master_suffix");
            preMaster     = textService.getTextValue("gk_item_rev_type_name_prefix");
            String sp  = textService.getTextValue("gk_item_rev_type_name_suffix");
            if(preRevMaster == null || preRevMaster.compareTo(empty) ==0) preRevMaster = " Master";
            if(sp == null || sp.compareTo(empty) ==0) sp  = " Revision";

            if(formTypeString.compareTo("IM")==0){
                formName = premaster.concat(baseType).concat(preRevMaster);
            }
            else{
                formName = premaster.concat(preMaster).concat(baseType).concat(sp).concat(preRevMaster) ;
            }
            formType = (IMANComponentFormType)typeService.getTypeComponent(formName);
        }
        catch(IMANException ime)
        {
            formType = null;
        }

        // Only IRM gets fallbacks: first the same name with the literal 'Revision' in place of the
        // revision suffix text, then the generic 'ItemRevision Master' form.
        if((formType==null) && (formTypeString.compareTo("IRM")==0)){  //Need to delve deeper to get proper FormType.
            formName = premaster.concat(preMaster).concat(baseType).concat("Revision").concat(preRevMaster);
            try
            {
              formType = (IMANComponentFormType)typeService.getTypeComponent(formName);
            }
            catch(IMANException ime)
            {
              formType = null;
            }
            if((formType==null) && (formTypeString.compareTo("IRM")==0)){
              formName = "ItemRevision Master";
              try
              {
                formType = (IMANComponentFormType)typeService.getTypeComponent(formName);
              }
              catch(IMANException ime)
              {
                formType = null;
              }
            }

        }

        return formType;
    }


    IMANComponentFormType getFormType(String type )
    {
        return ( getFormType( null, type ) );
    }


    /**
     * Collects the lines strictly between the first line equal to '<type>' and the next line equal
     * to '</type>'; the tags must match the whole line exactly. A stop tag met before any start
     * tag ends the scan with nothing collected, and a missing stop tag takes every line to the end
     * of the file.
     */
    Vector getAttrs(String type)
    {
        Vector attrs = new Vector();
        boolean bAddAttr = false;

        String startTag = "<".concat(type).concat(">");
        String stopTag  = "</".concat(type).concat(">");

        if ( stringArray == null)
            return attrs;

        for ( int i = 0; i < stringArray.size(); i++)
        {
            String entry = stringArray.elementAt(i).toString();
            if ( entry.compareTo(startTag) == 0 )
            {
                bAddAttr = true;
            }
            else if ( entry.compareTo(stopTag) ==0 )
                break;
            else if ( bAddAttr == true )
                attrs.addElement(entry);
        }

        return attrs;
    }


    /**
     * Creates a fresh working directory, finds the 'Item Type Custom Data' dataset of type 'Text'
     * and downloads its 'ItemAdditionalAttributes.txt' file into that directory.
     */
    static File getAttrDataFile(IMANSession session)
    {
        IMANComponentDataset ds = null;
        String name = "Item Type Custom Data" ;
        String type = "Text" ;
        String filePath = "ItemAdditionalAttributes.txt";
        boolean bFound = false;
        File f = null ;

        String dir = getWorkingDir(session);
        File folder = new File(dir) ;
        if ( folder.isDirectory() == false)
        {
        }

        try
        {
            IMANComponentDatasetType in_ds = (IMANComponentDatasetType)session.getTypeComponent(type);
            ds = in_ds.find(name);
            if ( ds != null )
                bFound = true;
        }
        catch (IMANException ime)
        {
            bFound = false;
        }

        if ( bFound == true)
            try
            {
                f = ds.getFile(type,filePath,dir);
            }
            catch (IMANException e)
            {
                f = null;
            }
            catch (IOException ioe)
            {
                f = null;
            }

            // These lines run whether or not the dataset was found, so the static state records
            // one single attempt and a missing file stays null for all later instances.
            bFirst = false;
            attrFile = f;
            return f;
    }


    /**
     * Builds <IMANExportDir>/iman_<user>_<shell count>_<milliseconds>, using '/tmp' when the
     * registry has no IMANExportDir, and creates only that last level; the timestamp gives each
     * call its own directory unless two calls fall in the same millisecond.
     */
    static String getWorkingDir(IMANSession session)
    {
        long time = new Date().getTime();

        String dir = Registry.getRegistry("com.velnerix.iman.kernel.kernel").getString("IMANExportDir", "/tmp");
        String name = session.getUserName() ;
        int size = session.getAEShellManager().size();
        String sdir = dir + File.separator + "iman_"  + name + "_"+ size + "_" + time + "";

        File mkdir = new File(sdir);
        if ( mkdir.exists() == false)
        {
            mkdir.mkdir();
        }

        return sdir;
    }


    /**
     * Deletes the direct entries of dir and then dir itself without recursing, so a subdirectory
     * that still holds files keeps both it and dir in place. File.delete reports failure by
     * returning false, and only a SecurityException is turned into an IMANException.
     */
    void removeWorkingDir(String dir)        throws IMANException
    {
        File dirFile = new File ( dir );
        String[] fileList;
        fileList = dirFile.list();

        int fileCount = 0;
        // list() gives null when dir is no readable directory, which leaves nothing to delete.
        if ( fileList != null )
            fileCount = fileList.length;

        for ( int i = 0; i < fileCount; i++ )
        {
            File toDelete = new File ( dirFile, fileList[i]  ) ;

            try
            {
              toDelete.delete();
            }
            catch ( SecurityException se )
            {
                throw new IMANException(se );
            }
        }
      dirFile.delete();
    }

}

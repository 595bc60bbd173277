package com.velnerix.iman.kernel;

import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.iman.classification.ics.ICSAdminViewAttribute;
import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Timing;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Wraps one node of the ICS classification hierarchy (Root, Group, Class or View) as an IMANClass.
 * It can only be read: every schema-editing method throws IMANException.
 */
public class IMANICSClass extends IMANClass
{
    public static String ROOT = "Root";
    public static String GROUP = "Group";
    public static String CLASS = "Class";
    public static String VIEW = "View";

    /**
     * These three statics are shared by all instances. The helper objects are created lazily from
     * the service on first use, and setService clears them so they get recreated.
     */
    private static IMANClassificationService classificationService = null;
    private static ICSAdminClass ICSClassObject = null;
    private static ICSAdminView ICSViewObject = null;

    private static String TIMING_TAG = "class";

    /**
     * ICS type of this class (Root, Group, Class or View)
     */
    private String m_classType;

    /**
     * This leaves m_classType null, so any method that calls m_classType.equals will throw
     * NullPointerException on such an instance.
     */
    public IMANICSClass( )
    {

    }
    /**
     * IMANICSClass
     *
     * @param session com.velnerix.iman.kernel.IMANSession
     * @param type java.lang.String
     * @param name java.lang.String
     * @param displayName java.lang.String
     */
    public IMANICSClass( IMANSession session, 
                         String      type, 
                         String      name, 
                         String      displayName )
    {
        // Type, name and display name are set even when session is null. In that case, or when the
        // lookup below throws, classUid keeps its inherited value.
        m_classType      = type;
        className        = name;
        classDisplayName = displayName;
        if (session != null)
        {
            try
            {
                // The service is taken from the first session that reaches here. Later sessions do
                // not replace it unless setService is called.
                if (classificationService == null)
                   classificationService = session.getClassificationService();

                // Root, Group and Class resolve their uid through the class helper; View uses the
                // view helper. Any other type leaves classUid unset.
                if ( type.equals( ROOT ) ||
                     type.equals( GROUP ) ||
                     type.equals( CLASS ))
                {
                    if (ICSClassObject == null)
                        ICSClassObject = classificationService.newICSAdminClass();
                    classUid = ICSClassObject.askClassUid( name );
                }
                else
                if (type.equals( VIEW ))
                {
                    if (ICSViewObject == null)
                        ICSViewObject = classificationService.newICSAdminView();
                    classUid = ICSViewObject.askViewUid( name );
                }
            }
            catch (IMANException e)
            {
            }
        }
 
    }
    /**
     * getClassName
     * Returns the name of this class
     */

    public String getClassName( )
      throws IMANException
    {

        if (Journal.assertActive())
        {
            Journal.startMethod("IMANICSClass.getClassName");
            Journal.endParameter();
        }
        if (className != null)
       {
          if (Journal.assertActive())
          {
             Journal.returnValue("ClassName",className);
             Journal.endMethod();
          }
          return (className);
       }

       throw new IMANException( "IMANICSClass is unable to find its class name");
    }
    /**
     * getSuperClass
     *
     * <p>Returns this class' superclass.
     *       May be null.
     *
     * @exception IMANException
     *
     * @return com.velnerix.iman.kernel.IMANClass
     */
    public IMANClass getSuperClass( )
            throws IMANException
    {
        // EMPTY_CLASS means "already looked up, none found". A null superclass therefore means
        // "not looked up yet".
        if (superclass != null)
            return (superclass == EMPTY_CLASS) ? null : superclass;

        IMANICSClass cl = null;
        // Only a View has a superclass, namely the ICS class it belongs to. Other types cache
        // EMPTY_CLASS and return null.
        if (m_classType.equals( "View" ))
        {
            if (ICSViewObject == null)
                ICSViewObject = classificationService.newICSAdminView();
            ICSViewObject.load( className );
            ICSAdminClass superClass = ICSViewObject.getICSAdminClass();
            if (superClass != null)
                cl = classManager.getIMANICSClass( superClass.getName());
        }

        superclass = (cl == null) ? EMPTY_CLASS : cl;
        return cl;
    }

    /**
     * getSubClasses
     *
     * <p>Returns an array of subclasses for this class
     *
     * @exception IMANException
     *
     * @return com.velnerix.iman.kernel.IMANClass[]
     */
    public IMANClass[] getSubClasses( )
            throws IMANException
    {
        // Don't waste time re-retrieving this data...

        if ( subclasses != null )
        {
            // Callers get a copy, so changing the returned array cannot alter the cache.
            int numSubclasses = subclasses.length;
            IMANClass[] subArray = new IMANClass[ numSubclasses ];
            System.arraycopy( subclasses, 0, subArray, 0, numSubclasses );
            return subArray;
        }

        IMANICSClass[] ics = null;
        try
        {
            long icstime = Timing.start( TIMING_TAG );

            // The node is addressed as "type;name", for example "Class;Pumps".
            ICSHierarchyNodeDescriptor[] dd = classificationService.getChildren( m_classType + ";" + className, true, true, 1, 7 );
            if ( dd != null )
            {
                ics = new IMANICSClass[dd.length];
                for (int i = 0; i < dd.length; i++ )
                {
                    ics[i] = classManager.getIMANICSClass(dd[i].getType(), dd[i].getId(), dd[i].getName() );
                    // Leaf children get an empty, non-null subclass array, so their own
                    // getSubClasses returns without a server call.
                    if( dd[i].hasAnyChildren() == false)
                    	ics[i].setZeroSubClasses();
                }
            }

            Timing.stop( icstime, TIMING_TAG, className );
        }
        catch (Exception e)
        {
            // Every failure, including runtime exceptions, is wrapped. Subclasses stays null, so
            // the next call tries again.
            throw new IMANException( e );
        }

        // A null reply is cached as an empty array and is not fetched again.
        if (ics == null) ics = new IMANICSClass[0];

        // Keep a separate copy of the array, so changes to the returned
        // array don't affect the retained one.

        int num = ics.length;
        subclasses = new IMANClass[num];
        System.arraycopy( ics, 0, subclasses, 0, num );

        return ics;
    }

    /**
	 * Flags this class as having no subclasses, so they are not fetched later.
	 */
	private void setZeroSubClasses()
	{
		// Non-null marks the subclasses as known, which is what getSubClasses checks before
		// fetching.
		subclasses = new IMANClass[0];
	}

    /**
     * getTypes
     *
     * @exception IMANException
     *
     * @return com.velnerix.iman.kernel.IMANComponentType[]
     */
    public IMANComponentType[] getTypes( )
            throws IMANException
    {
        throw new IMANException("IMANICSClass does not support getTypes");
    }
    /**
     * getIMANAttribute
     *
     * @param attributeName java.lang.String
     *
     * @exception IMANException
     *
     * @return com.velnerix.iman.kernel.IMANAttribute
     */
    public IMANAttribute getIMANAttribute( String attributeName )
            throws IMANException
    {
        IMANAttribute attr = null;
        // The superclass is consulted only when this class's table is missing or lacks the name.
        // Returns null when neither has it.
        if ((attributes != null) && attributes.containsKey( attributeName ))
            attr = (IMANAttribute)attributes.get( attributeName );
        else
        {
            IMANClass theSuperClass = getSuperClass();
            if ( theSuperClass != null )
                attr = theSuperClass.getIMANAttribute( attributeName );
        }
        return attr;
    }
    /**
     * getIMANAttributes
     *
     * @param attributeNames java.lang.String[]
     *
     * @exception IMANException
     *
     * @return com.velnerix.iman.kernel.IMANAttribute[]
     */
    public IMANAttribute[] getIMANAttributes( String[] attributeNames )
            throws IMANException
    {
        Vector gotEm = new Vector();
        Vector missing = new Vector();

        // This looks only at the already loaded table: it neither fetches nor asks the superclass.
        // One missing name makes the whole call throw, and so does any name when attributes are
        // not loaded yet. An empty name array gives an empty result.
        for (int i=0;i<attributeNames.length;i++)
            if (( attributes != null ) &&
                attributes.containsKey( attributeNames[i] ))
                gotEm.addElement( attributes.get( attributeNames[i] ));
            else
                missing.addElement( attributeNames[i] );

        if (missing.size() == 0)
            return convertToIMANAttributeArray( gotEm );

        throw new IMANException("IMANICSClass fails to getIMANAttributes");
   }
    /**
     * getIMANAttributes
     *
     * <p>Returns all attributes of this class, not including
     *       attributes of the superclass
     *
     * @exception IMANException
     *
     * @return com.velnerix.iman.kernel.IMANAttribute[]
     */
    public IMANAttribute[] getIMANAttributes( )
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANClass.getIMANAttributes");
            Journal.endParameter();
        }
        IMANAttribute[] attrs = null;
        // A non-null table means the attributes were already loaded, so they are served from it.
        // An empty table gives a zero-length array.
        if (attributes != null)
        {
            attrs = new IMANAttribute[attributes.size()];
            if (attributes.isEmpty())
                return attrs;

            attrs = new IMANAttribute[attributes.size()];
            attributes.values().toArray( attrs );
            return attrs;
        }
        else
        {
            // The table is created before the fetch. If the fetch throws, the table is dropped,
            // so the next call fetches again.
            attributes = new Hashtable();
            try
            {
                // Root and Group fetch nothing. The first call returns null, and later calls
                // return an empty array from the empty table.
                if (m_classType.equals( "Class" ))
                {
                    if (ICSClassObject == null)
                        ICSClassObject = classificationService.newICSAdminClass();
                     attrs = ICSClassObject.getIMANAttributes( this );
                }
                else
                if (m_classType.equals( "View" ))
                {
                    if (ICSViewObject == null)
                        ICSViewObject = classificationService.newICSAdminView();
                    attrs = ICSViewObject.getIMANAttributes( this );
                }
                if (attrs != null)
                for (int i=0;i<attrs.length;i++ )
                {
                    addIMANAttribute( attrs[i] );
                }
            }
            catch (Exception e)
            {
                attributes = null;
                IMANException ie = new IMANException( e );

                if (Journal.assertActive())
                   Journal.printStackTrace(ie);

                throw ie;
            }
        }

        if (Journal.assertActive())
        {
           Journal.returnValue("IMANAttributes", attrs);
           Journal.endMethod();
        }

        return attrs;
    }
    /**
     * getAllIMANAttributes
     *
     * <p>Returns the attributes of this class, same as getIMANAttributes()
     *
     * @exception IMANException
     *
     * @return com.velnerix.iman.kernel.IMANAttribute[]
     */
    public IMANAttribute[] getAllIMANAttributes( )
            throws IMANException
    {
        // No superclass attributes are merged here, so the result equals getIMANAttributes().
        return getIMANAttributes();
    }
    /**
     * Fetch the initial value of an attribute.
     *
     * Not supported for ICS classes.
     *
     * @param attributeName java.lang.String
     *
     * @exception IMANException
     *
     * @return java.lang.String
     */

    public String getAttributeInitialValue( String attributeName )
                  throws IMANException
    {
       throw new IMANException( "IMANICSClass does not support getAttributeInitialValue");
    }
    /**
     * Fetch the defined upper and lower bounds of an attribute.
     *
     * Not supported for ICS classes.
     *
     * @param attributeName java.lang.String
     *
     * @exception IMANException
     *
     * @return java.lang.String[]
     */
    public String[] getAttributeBounds( String attributeName )
            throws IMANException
    {
		throw new IMANException( "IMANICSClass does not support getAttributeBounds");
    }
    /**
     * toString
     *
     * @return java.lang.String
     */
    public String toString( )
    {
        String dn = classDisplayName;

        try
        {
            // The display name is fetched lazily. Lookup failures are ignored, and the result
            // falls back to the class name and then to "", so toString never returns null.
            if (dn == null)
            {
                if (m_classType.equals( "Root" ) ||
                    m_classType.equals( "Group" ) ||
                    m_classType.equals( "Class" ))
                {
                    if (ICSClassObject == null)
                        ICSClassObject = classificationService.newICSAdminClass();
                    dn = ICSClassObject.askDisplayName( this );
                }
                else
                if (m_classType.equals( "View" ))
                {
                    if (ICSViewObject == null)
                        ICSViewObject = classificationService.newICSAdminView();
                    dn = ICSViewObject.askDisplayName( this );
                }


                // A null result stays uncached, so the next toString tries the lookup again.
                classDisplayName = dn;
            }
        }  catch ( IMANException ie )
            { }

        if ( (dn == null) )
        {
            try
            {
                dn = getClassName();
            }
            catch (Exception e1)
            {
                dn = "";
            }

        }

        return ( dn );
    }

    /**
     * getClassAttributesInfo
     *
     * @param attributeIDs int[]
     * @param displayNames java.lang.String[]
     *
     * @exception IMANException
     *
     * @return com.velnerix.iman.kernel.IMANAttribute[]
     */
    IMANAttribute[] getClassAttributesInfo( int[] attributeIDs, String[] displayNames )
        throws IMANException
    {
        throw new IMANException( "IMANICSClass does not support getClassAttributesInfo");
    }

    /**
     * convertToIMANAttributeArray
     *
     * @param vec java.util.Vector
     *
     * @return com.velnerix.iman.kernel.IMANAttribute[]
     */
    IMANAttribute[] convertToIMANAttributeArray( Vector vec )
    {
        IMANAttribute[] ret = new IMANAttribute[vec.size()];
        for (int i=0;i<vec.size();i++)
            ret[i] = (IMANAttribute)vec.elementAt( i );
        return ret;
     }

    /**
     * createSubClass
     *
     * @param displayName java.lang.String
     *
     * @exception IMANException
     *
     * @return com.velnerix.iman.kernel.IMANClass
     */
    public IMANClass createSubClass( java.lang.String displayName )
            throws IMANException
    {
        throw new IMANException( "IMANICSClass does not support createSubClass");
    }
    /**
     * addAttribute
     *
     * @param attrDisplayName java.lang.String
     * @param typeID int
     * @param valueProperties int
     * @param classReference com.velnerix.iman.kernel.IMANClass
     * @param length int
     * @param precision int
     *
     * @exception IMANException
     *
     * @return com.velnerix.iman.kernel.IMANAttribute
     */
    public IMANAttribute addAttribute( java.lang.String attrDisplayName, int typeID, int valueProperties, IMANClass classReference, int length, int precision )
            throws com.velnerix.iman.kernel.IMANException
    {
        throw new IMANException( "IMANICSClass does not support addAttribute");
    }
    /**
     * removeAttribute
     *
     * @param attr com.velnerix.iman.kernel.IMANAttribute
     *
     * @exception IMANException
     */
    public void removeAttribute( com.velnerix.iman.kernel.IMANAttribute attr )
            throws IMANException
    {
        throw new IMANException( "IMANICSClass does not support removeAttribute");
    }
    /**
     * Set the initial value of an attribute.
     *
     * <p> Not supported for ICS classes.
     *
     * @param attr      com.velnerix.iman.kernel.IMANAttribute
     * @param initValue java.lang.String
     *
     * @exception IMANException
     */

    public void setAttributeInitialValue( IMANAttribute attr, String initValue )
           throws IMANException
    {
       throw new IMANException( "IMANICSClass does not support setAttributeInitialValue");
    }
    /**
     * Set the upper and lower bounds of an attribute.
     *
     * <br>Not supported for ICS classes.
     *
     * @param attr      com.velnerix.iman.kernel.IMANAttribute
     * @param upperBound java.lang.String
     * @param lowerBound java.lang.String
     *
     * @exception IMANException
     */
    public void setAttributeBounds( IMANAttribute attr, String upperBound, String lowerBound )
            throws IMANException
    {
        throw new IMANException( "IMANICSClass does not support setAttributeBounds");
     }
    /**
     * setAttributeProperty
     *
     * @param attr          com.velnerix.iman.kernel.IMANAttribute
     * @param bitProperty   int
     *
     * @exception IMANException
     */
    public void setAttributeProperty( IMANAttribute attr, int bitProperty )
            throws IMANException
    {
       throw new IMANException( "IMANICSClass does not support setAttributeBounds");
    }

    /**
     * resetAttributeProperty
     *
     * @param attr          com.velnerix.iman.kernel.IMANAttribute
     * @param bitProperty   int
     *
     * @exception IMANException
     */
    public void resetAttributeProperty( IMANAttribute attr, int bitProperty )
            throws IMANException
    {
       throw new IMANException( "IMANICSClass does not support setAttributeBounds");
    }
    /**
     * setAttributeFlattening
     *
     * @param attr          com.velnerix.iman.kernel.IMANAttribute
     * @param bitProperty   int
     *
     * @exception IMANException
     */
    public void setAttributeFlattening( IMANAttribute attr, int bitProperty )
            throws IMANException
    {
        throw new IMANException( "IMANICSClass does not support setAttributeFlattening");
    }
   /**
     * save
     *
     * @exception IMANException
     */
    public void save( )
            throws IMANException
    {
        throw new IMANException( "IMANICSClass does not support save");
    }
   /**
     * remove
     *
     * @exception IMANException
     */
    public void remove( )
            throws IMANException
    {
        throw new IMANException( "IMANICSClass does not support remove");
    }

    /**
     * canBeQueried
     *
     * <p>Returns true if objects can be queried against this class
     *       false otherwise.
     *
     * @return boolean
     */
    public boolean canBeQueried( )
    {
        // Only Class and View nodes can be queried; Root and Group cannot.
        return ((m_classType.equals( "Class" ) || m_classType.equals( "View" )) ? true : false );
    }

    /**
     * setService
     *
     */
    public static void setService( IMANClassificationService service)
    {
        // Changing the service drops both helpers, so they are rebuilt from the new service on
        // next use.
        classificationService = service;
        ICSClassObject = null;
        ICSViewObject = null;
    }
    /**
     * askClassType
     *
     */

    public String askClassType()
    {
        return m_classType;
    }
    /**
     * trimICSClassName
     *
     * Parses the ics class name to its pure name.
     *
     * @return java.lang.String
     */
    public static String trimICSClassName( String className)
    {
        // Returns the text between the first "<" and the first ">", for example "Pumps<P100>"
        // gives "P100". Returns null when there is no "<". Throws StringIndexOutOfBoundsException
        // when ">" is missing or comes before "<".
        int firstIndex = className.indexOf( "<" );
        if (firstIndex > -1)
            return className.substring( firstIndex+1, className.indexOf( ">" ));

        return null;
    }
    /**
     * getKeyLOV
     *
     */
    public int getKeyLOV( String attributeID)
    {
        // Returns 0 for Root and Group, when there is no format, or when an IMANException occurs.
        int kolid = 0;
        try
        {
            ICSFormat kd = null;
            if (m_classType.equals( "Class" ))
            {
                if (ICSClassObject == null)
                    ICSClassObject = classificationService.newICSAdminClass();
                // attributeID must be a decimal integer. A NumberFormatException is not caught
                // here and reaches the caller.
                kd = ICSClassObject.getAttribute( Integer.parseInt( attributeID ) ).getFormat1();
            }
            else
            if (m_classType.equals( "View" ))
            {
                if (ICSViewObject == null)
                    ICSViewObject = classificationService.newICSAdminView();
                // For a View, the format comes from the class attribute that the view attribute
                // maps to.
                ICSAdminViewAttribute viewAttr = ICSViewObject.getAttribute( Integer.parseInt( attributeID ));
                kd = ICSViewObject.getICSAdminClassAttribute( viewAttr ).getFormat1();
            }

            if (kd != null)
                kolid = kd.getFormat();
        }
        catch (IMANException e)
        {
        }
        return kolid;
    }
}

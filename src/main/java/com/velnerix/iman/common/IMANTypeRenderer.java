/*
 * Resolves Swing icons for kernel objects (components, types, attributes, properties,
 * classification classes, lists of values and files) by building registry key strings and looking
 * them up in the shared registry `r`. The public `getIcon(Object, boolean)` dispatches on the
 * object's class. Plain components go through the protected `getIcon(IMANComponent, boolean)`.
 * That method tries an optional class-hierarchy key, then the key from `getKeyName`, then
 * per-class keys from `getClassIcon`, and finally `defaultIcon`. Icons found through
 * `getIconFromKey` and `getClassIcon` are memoized in the static `cacheTable`, which every caller
 * shares. Items and revisions flagged as variants get a grayscale copy of their normal icon,
 * sometimes with an overlay.
 */
package com.velnerix.iman.common;

import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentPublishedObject;
import com.velnerix.iman.kernel.IMANComponentRemoteBOMLine;
import com.velnerix.iman.kernel.IMANComponentRemoteObject;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentWolfObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Image;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Handles icon rendering for iman components and their types
 **/
public class IMANTypeRenderer {
    /**
     * Registry that every key lookup in this class goes through; the static icon fields below are
     * read from it during class initialization.
     */
    public static Registry r = Registry.getRegistry("com.velnerix.iman.common.common");
    /**
     * Maps a full registry key string to its ImageIcon. Only successful lookups are stored, so a
     * key with no icon is asked of the registry again on every call.
     */
    protected static Hashtable cacheTable = new Hashtable(50);
    /**
     * Returned by the component `getIcon` when no key resolves or an IMANException occurs.
     */
    protected static ImageIcon defaultIcon = r.getImageIcon("Default.ICON");

    /**
     * Suffixes are appended in the order name, `OPEN`, `ICON`, so an open "Folder" gives
     * "Folder.Open.ICON". `FILEICON` follows a lowercased file extension instead.
     */
    protected static final String OPEN = ".Open";
    protected static final String ICON = ".ICON";
    protected static final String FILEICON = ".FILETYPE";
    /**
     * Read once at class load from the registry boolean "processTypeClassHierarchy", defaulting to
     * false. When true, `getIcon` tries `getTypeClassKeyName` before any other key.
     */
    protected static final boolean processTypeClassKey;
    static {
        processTypeClassKey = Registry.getRegistry("com.velnerix.iman.common.common").getBoolean("processTypeClassHierarchy", false);
    }

    /**
     * Substituted for the type of a folder recognized as the home folder, giving the key
     * "HomeFolder.ICON".
     */
    protected static final String HOMEFOLDER = "HomeFolder";

    /**
     * Checked in array order by `getTypeIcon(IMANComponentType)`, and the first `isTypeOf` match
     * wins. Reordering changes the icon of a type that matches several entries.
     */
    protected static final String[] TYPES = new String[] {
	"MEActivity",
	"Folder",
	"Form",
	"MEProcess",
	"MEOP",
	"MEWorkarea",
	"Item",
	"MEProcessRevision",
	"MEOPRevision",
	"MEWorkareaRevision",
	"ItemRevision",
	"Dataset"
    };

    /**
     * Attribute icons chosen by `getAttributeIcon(int, int)`; each kind has a scalar icon and an
     * array icon.
     */
    protected static ImageIcon charIcon = r.getImageIcon("char.ICON");
    protected static ImageIcon charArrayIcon = r.getImageIcon("charArray.ICON");
    protected static ImageIcon dateIcon = r.getImageIcon("date.ICON");
    protected static ImageIcon dateArrayIcon = r.getImageIcon("dateArray.ICON");
    protected static ImageIcon doubleIcon = r.getImageIcon("double.ICON");
    protected static ImageIcon doubleArrayIcon = r.getImageIcon("doubleArray.ICON");
    protected static ImageIcon floatIcon = r.getImageIcon("float.ICON");
    protected static ImageIcon floatArrayIcon = r.getImageIcon("floatArray.ICON");
    protected static ImageIcon intIcon = r.getImageIcon("int.ICON");
    protected static ImageIcon intArrayIcon = r.getImageIcon("intArray.ICON");
    protected static ImageIcon logicalIcon = r.getImageIcon("logical.ICON");
    protected static ImageIcon logicalArrayIcon = r.getImageIcon("logicalArray.ICON");
    protected static ImageIcon shortIcon = r.getImageIcon("short.ICON");
    protected static ImageIcon shortArrayIcon = r.getImageIcon("shortArray.ICON");
    protected static ImageIcon stringIcon = r.getImageIcon("string.ICON");
    protected static ImageIcon stringArrayIcon = r.getImageIcon("stringArray.ICON");
    protected static ImageIcon typedRefIcon = r.getImageIcon("typedRef.ICON");
    protected static ImageIcon typedRefArrayIcon = r.getImageIcon("typedRefArray.ICON");
    protected static ImageIcon untypedRefIcon = r.getImageIcon("untypedRef.ICON");
    protected static ImageIcon untypedRefArrayIcon = r.getImageIcon("untypedRefArray.ICON");
    protected static ImageIcon extRefIcon = r.getImageIcon("extRef.ICON");
    protected static ImageIcon extRefArrayIcon = r.getImageIcon("extRefArray.ICON");
    protected static ImageIcon noteIcon = r.getImageIcon("note.ICON");
    protected static ImageIcon noteArrayIcon = r.getImageIcon("noteArray.ICON");
    protected static ImageIcon typedRelIcon = r.getImageIcon("typedRel.ICON");
    protected static ImageIcon typedRelArrayIcon = r.getImageIcon("typedRelArray.ICON");
    protected static ImageIcon untypedRelIcon = r.getImageIcon("untypedRel.ICON");
    protected static ImageIcon untypedRelArrayIcon = r.getImageIcon("untypedRelArray.ICON");

    protected static ImageIcon extLinkDefaultIcon = r.getImageIcon("extLinkDefault.ICON");
    /**
     * Assigned in the second static block and returned directly for wolf objects whose delete
     * status is set.
     */
    protected static ImageIcon deletedExtLinkDefaultIcon;
    /**
     * Drawn over the grayscale icon of an item or revision whose "is_vi" property is true.
     */
    protected static ImageIcon viOverlayIcon = r.getImageIcon("viOverlay.ICON");
	/**
	 * Used for any IMANClass item that does not get a classification-specific icon.
	 */
	public static ImageIcon classIcon= r.getImageIcon("class.ICON");

    //g4m
    protected static ImageIcon g4mRootIcon;
    protected static ImageIcon g4mGroupIcon;
    protected static ImageIcon g4mClassIcon;
    protected static ImageIcon g4mViewIcon;

	/**
	 * Base image for list-of-values icons; filter and field-type overlays are painted onto it.
	 */
	public static ImageIcon lovIcon;
    static {
        // Static blocks and field initializers run in textual order, so `r` is already set by the
        // time this block reads the deleted-link and LOV icons.
        Registry registry = Registry.getRegistry("com.velnerix.iman.classification.common.common");
        g4mRootIcon      = registry.getImageIcon("g4mTree.RootNode.ICON");
        g4mGroupIcon    = registry.getImageIcon("g4mTree.GroupNode.ICON");
        g4mClassIcon    = registry.getImageIcon("g4mTree.ClassNode.ICON");
        g4mViewIcon     = registry.getImageIcon("g4mTree.ViewNode.ICON");
        deletedExtLinkDefaultIcon = r.getImageIcon("DeletedWolfObject.ICON");
		lovIcon = r.getImageIcon("LOV.ICON");
    }

    /**
     * Returns `defaultIcon` for a null component or when every lookup fails. The early returns for
     * deleted wolf objects, lists of values and files bypass that substitution and pass their
     * result through as is.
     */
    protected static ImageIcon getIcon(IMANComponent comp, boolean open) {
        ImageIcon icon = null;

        if (comp == null) {
            return defaultIcon;
        }

        try {
	    String key = null;
	    // A wolf object that is not deleted falls through to the normal key lookup below.
	    if (comp instanceof IMANComponentWolfObject) {
		boolean deleted = ((IMANComponentWolfObject)comp).isDeleteStatus();
		if (deleted) return deletedExtLinkDefaultIcon;
	    } else if (comp instanceof IMANComponentListOfValues) {
		return lovIcon;
	    }

	    else if (comp instanceof IMANComponentImanFile) {
		return getFileIcon((IMANComponentImanFile)comp);
	    }

            // The hierarchy key is tried before everything else and wins whenever it resolves. If
            // it does not, `key` is recomputed below.
            if (processTypeClassKey) {
                key = getTypeClassKeyName(comp);
                icon = getIconFromKey(key);
                if (icon != null) return icon;
            }

	    // Null when the component is not loaded, in which case the whole lookup is skipped and
	    // `defaultIcon` is used.
	    key = getKeyName(comp, open);
	    if (key != null) {
		icon = getIconFromKey(key);

		// An open icon missing from the registry is replaced by the closed icon for the same key.
		if ((icon == null) && open) { // fall back to closed icon
		    String closedKey = getKeyName(comp, false);
		    icon = getIconFromKey(closedKey);
		}

		//Check for class type icon
		if (icon == null) {
		    // Type components are resolved by their own type name through the cached lookup, then
		    // by their class hierarchy.
		    if (comp instanceof IMANComponentType) {
				// This code will execute if the component is a type component.
			icon = getTypeIcon((IMANComponentType)comp, ((IMANComponentType)comp).getTypeName());
		    } 
			else {

			IMANComponentType typeComp = null;
			 // These three kinds carry the name of the type they stand for in a property; the
			 // session turns that name into the type component whose hierarchy is searched.
			 if (comp instanceof IMANComponentPublishedObject) {
				IMANSession session = (IMANSession)comp.getSession();
				String otype = comp.getProperty(IMANComponentPublishedObject.PROP_PO_OBJECT_TYPE);
				typeComp = session.getTypeComponent(otype);
		    }
			else if (comp instanceof IMANComponentRemoteObject) {
				IMANSession session = (IMANSession)comp.getSession();
				String otype = comp.getProperty(IMANComponentRemoteObject.PROP_RO_OBJECT_TYPE);
				typeComp = session.getTypeComponent(otype);
		    }
			else if (comp instanceof IMANComponentRemoteBOMLine) {
				IMANSession session = (IMANSession)comp.getSession();
				String otype = comp.getProperty(IMANComponentRemoteBOMLine.PROP_RBL_OBJECT_CLASS);
				typeComp = session.getTypeComponent(otype);
		    }
			else
			{
				typeComp = comp.getTypeComponent();
			}
			// Walks the class names of the type and appends ".Open" when `open` is true.
			icon = getClassIcon(typeComp, key, open);
		    }
		}

		// fall back to closed icon if present
		if ((icon == null) && open) { 
		    // Last resort for open requests: repeats the hierarchy walk with closed keys, using
		    // the component's own type component for every kind.
		    key = getKeyName(comp, false);
		    IMANComponentType typeComp = comp.getTypeComponent();
		    icon = getClassIcon(typeComp, key, false);
		}
	    }

	    if (icon == null) icon = defaultIcon;
        } catch (IMANException e) {
	    icon = defaultIcon;
	    Debug.println("IMANTypeRenderer.getIcon: exception ignored.");
        }

        return icon;
    }

    /**
     * Joins the type component's class names in reverse array order, then the component type. For
     * example, hierarchy {"A","B"} and type "T" give "B.A.T.ICON". Returns an empty string when
     * there is no type component, the hierarchy is empty or an IMANException occurs; `getIcon`
     * still passes that string to `getIconFromKey`.
     */
    protected static String getTypeClassKeyName(IMANComponent comp) {
        StringBuffer sb = new StringBuffer("");
        try {
            String compType = comp.getType();
            IMANComponentType typeComp = comp.getTypeComponent();
            if (typeComp != null) {
                String[] classHierarchy = typeComp.getClassNameHierarchy();
                if (classHierarchy != null && classHierarchy.length >0) {
                    for (int i = classHierarchy.length -1 ; i >= 0; i--) {
                        String className = classHierarchy[i];
                        sb.append(className).append(".");
                    }
                    sb.append(compType);
                }
            }
        } catch (IMANException e) {
            return "";
        }
        // The buffer stays empty unless the hierarchy loop ran, so the suffix is added only to a
        // built key.
        return sb.toString().length() > 0 ? (sb.toString() + ICON) : "";
    }

    /**
     * Determines the registry icon key for a component, based on
     * its icon key, related object type or its own type.
     * Returns null if the component is null or not loaded.
     */

    protected static String getKeyName(IMANComponent comp, boolean open) throws IMANException
    {
		// Key priority is as follows. A kind-specific key set in the first chain can be
		// overwritten by a published, remote, signoff or request object's own icon key, and
		// "ExternalObject" overrides both. Only a key still null falls back to the type name.
		// Every resulting key gets ".Open" when requested, then ".ICON".
		String keyName = null;
		String type = null;

		if (comp != null && comp.isLoaded()) {
	    IMANComponent compToUse = null;
	    // Configuration attachment lines are resolved through their underlying component for every
	    // check below.
	    if (comp instanceof IMANComponentCfgAttachmentLine)
		compToUse = ((IMANComponentCfgAttachmentLine) comp).getUnderlyingComponent();
	    else
		compToUse = comp;

	    // Task templates are tested before tasks. An empty or null icon key leaves `keyName` null,
	    // so the type name is used instead.
	    if (compToUse instanceof IMANComponentTaskTemplate)
		{
			String iconKey = ((IMANComponentTaskTemplate)compToUse).getIconKey();
			if(iconKey != null && iconKey.length() > 0)
				keyName = iconKey;
		}
	    else if (compToUse instanceof IMANComponentTask)
		{
			String iconKey = ((IMANComponentTask)compToUse).getIconKey();
			if(iconKey != null && iconKey.length() > 0)
				keyName = iconKey;
		}
	    else if (compToUse instanceof IMANComponentGDELine) {
		// try to get the icon for the underlying components type
		IMANComponent related = ((IMANComponentGDELine)compToUse).getRelatedComponent("bl_line_object");
		if (related != null)
		    keyName = related.getType();
	    }
	    else if (compToUse instanceof IMANComponentBOMLine) {
		// A BOM line uses the revision object type stored on the line, not its own type.
		keyName = ((IMANComponentBOMLine)compToUse).getProperty("bl_rev_object_type");
	    }
	    else if (compToUse instanceof IMANComponentPseudoFolder)
	    {
			// Only these four "property_name" values map to keys. Any other pseudo folder falls
			// back to its type name.
			if(compToUse.getProperty("property_name").toString().equals("root_target_attachments"))
				keyName = "targetAttachment";
			else if (compToUse.getProperty("property_name").toString().equals("interprocess_task_dependencies"))
				keyName = "interprocTaskAttachment";
			else if(compToUse.getProperty("property_name").toString().equals("root_reference_attachments"))
				keyName = "referenceAttachment";
			else if(compToUse.getProperty("property_name").toString().equals("epm_subpprocesses"))
				keyName = "subprocesses";

	    }else if (compToUse instanceof IMANComponentBOMView ||
			compToUse instanceof IMANComponentBOMViewRevision)
	    {
			try {

				// A view revision is replaced by its "bom_view" reference, so both kinds read
				// "view_type" from the view itself.
				if(compToUse instanceof IMANComponentBOMViewRevision)
				{
					compToUse = compToUse.getReferenceProperty("bom_view");
				}
				String viewType = compToUse.getProperty("view_type");
				if (viewType != null && viewType.trim().length() >= 1)
				{
					keyName = viewType;
				}
				else
				{
					keyName = compToUse.getType();
				}
				String key = keyName + ICON;
				// Presence check only. If the registry has no entry for the view key (for example,
				// a "Design" view type without "Design.ICON"), `keyName` is cleared and the
				// component type is used later.
				Object o = r.getString(key,null);
				if(o == null)
					keyName = null;
			}catch (Exception ex)
			{
				// Any failure here also clears the key and continues with the type-name fallback
				// after printing the stack trace.
				keyName = null;
				ex.printStackTrace();
			}
	    }

	    // These assignments replace whatever the first chain produced. An IMANException stops the
	    // remaining checks but keeps the key set so far.
	    try{
	    	if (compToUse instanceof IMANComponentPublishedObject)
	    		keyName = ((IMANComponentPublishedObject) compToUse).getIconKey();
	    	else if (compToUse instanceof IMANComponentRemoteObject)
	    		keyName = ((IMANComponentRemoteObject) compToUse).getIconKey();
	    	else if (compToUse instanceof IMANComponentSignoff)
	    		keyName = ((IMANComponentSignoff) compToUse).getIconKey();
	    	else if (compToUse instanceof IMANComponentRequestObject)
	    		keyName = ((IMANComponentRequestObject) compToUse).getIconKey();
			if (compToUse.isTypeOf("ExternalObject"))
				keyName = "ExternalObject";
	    }catch(IMANException e){
	    	//ignore
	    }

	    if (keyName == null)
	    {
			// Resolves the configured folder class name through the session's text service. It
			// stays "" if the session, the service or the lookup is unavailable.
			type = compToUse.getType();
			String folderClassName = "";
			try {
				IMANSession session = compToUse.getIMANSession();
				if (session != null)
				{
					IMANTextService ts = session.getTextService();
					if (ts != null)
						folderClassName = ts.getTextValue("gk_folder_class_name");
				}
			}
			catch (Exception e)
			{
				//ignore
			}
			// `&&` binds tighter than `||`, so this reads as: the type is "Folder", or the type
			// equals the configured folder class name.
			if (type != null && type.equals("Folder") || type != null && type.equals(folderClassName))
			{
				// A folder whose display string is "Home", or equals the text value
				// "gk_homestr_name", uses the home folder key.
				if (compToUse.toString().equals("Home")) // Use the home folder icon
				{
				type = HOMEFOLDER;
				}
				else
				{
				try {
					String testString = compToUse.getIMANSession().getTextService().getTextValue("gk_homestr_name");
					if (testString != null && testString.equals(compToUse.toString())) // Use the home folder icon
				{
					type = HOMEFOLDER;
				}
				}catch (IMANException e)
				{
				//ignore
				}
				}
			}
			keyName = type;
	    }
	    // For example, type "Folder" with `open` true becomes "Folder.Open.ICON", and with `open`
	    // false "Folder.ICON".
	    if (open) {
		keyName += OPEN;
	    }
	    keyName += ICON;
		}
		return keyName;
    }
    /**
     * Gets the icon from the iman registry based on the
     * key that is passed in.
     */
    protected static ImageIcon getIconFromKey(String key) {
		// Cached lookup: a hit is returned from `cacheTable`, a miss asks the registry and stores
		// only a non-null result. Hashtable rejects null keys, so `key` must not be null.
		ImageIcon rv = null;
		Object o = null;

		if (cacheTable.containsKey(key)) {
			o = cacheTable.get(key);
			rv = (ImageIcon)o;
		}
		else
		{
			rv = r.getImageIcon(key);
			if (rv != null)
				cacheTable.put(key, rv);
		}
		return rv;
    }

    /**
     * Gets the icon associated with this class (or a superclass of
     * this class)
     */
    protected static ImageIcon getClassIcon(IMANComponentType typeComp, String key, boolean open)
    {
		// Tries each class name from index 0 upward with the chosen suffix and stops at the first
		// cached or registry hit. With hierarchy {"A","B"} and `open` true, it tries "A.Open.ICON"
		// and then "B.Open.ICON". The `key` argument takes no part in the search.
		ImageIcon rv = null;
		Object o = null;

		String[] classHierarchy = null;
		try {
			classHierarchy = typeComp.getClassNameHierarchy();
		}
		catch (IMANException e)
		{
			// A hierarchy that cannot be read makes the method return null, so callers apply their
			// own fallback.
			classHierarchy = null;
		}
		if (classHierarchy != null)
		{

			for (int i = 0; classHierarchy != null && i < classHierarchy.length; i ++)
			{
				String className = classHierarchy[i];
			if (open)
			{
				className += OPEN;
			}
			className += ICON;
				if (cacheTable.containsKey(className))
				{
					o = cacheTable.get(className);
					rv = (ImageIcon)o;
					// Nulling the array ends the loop through its `classHierarchy != null`
					// condition once an icon is found.
					classHierarchy = null;
				}
				else
				{
					rv = r.getImageIcon(className);
					if (rv != null)
					{
						cacheTable.put(className, rv);
						classHierarchy = null;
					}
				}
			}
		}
		return rv;
    }


    /** convenience method for getting icons */
    public static ImageIcon getIcon(Object item) {
        // Requests the closed icon.
        return getIcon(item, false);
    }

    /**
     * Returns null for objects of any kind not handled below. Types and lists of values are tested
     * before the general IMANComponent branch so their dedicated methods handle them.
     */
    public static ImageIcon getIcon(Object item, boolean open) {
        ImageIcon icon = null;

        if (item instanceof IMANAttribute ||
            item instanceof IMANProperty ||
            item instanceof IMANPropertyDescriptor)
        {
            icon = getAttributeIcon(item);
        }
		else if(item instanceof IMANClass)
		{
			// A classification class maps its class type to one of the four classification icons.
			// Any other or null class type gets `classIcon`.
			if (item instanceof IMANICSClass) {
				
				String classType = ((IMANICSClass)item).askClassType();
				if (classType != null) {
					if (classType.equals(IMANICSClass.ROOT)) { 
						icon = g4mRootIcon;
					} else if (classType.equals(IMANICSClass.GROUP)) { 
						icon = g4mGroupIcon;
					} else if (classType.equals(IMANICSClass.CLASS)) { 
						icon = g4mClassIcon;
					} else if (classType.equals(IMANICSClass.VIEW)) { 
						icon = g4mViewIcon;
					}
				}
			} 
			if( icon == null)
			{
				icon = classIcon;
			}
			return icon;
		}
		else if (item instanceof IMANComponentType)
		{
			icon = getTypeIcon((IMANComponentType)item);
		}
        else if (item instanceof IMANComponentListOfValues)
		{

			icon = getLOVIcon((IMANComponentListOfValues)item);
		}
        else if (item instanceof IMANComponent) {
	    try {
				if (item instanceof IMANComponentItem) {
					IMANComponentItem itm = (IMANComponentItem)item;
					// Loads both variant properties in one call before either is read.
					itm.getIMANProperties(new String[] {"is_vi","has_variant_module"});
					// "is_vi" is checked first, so an item with both flags gets the grayscale icon
					// with the overlay. The cast makes the recursive call select the protected
					// component overload, not this method.
					if(itm.getLogicalProperty("is_vi"))
					{
						Image normalImage = getIcon((IMANComponent)item, open).getImage();
						Image grayscaleImage = ImageUtilities.createGrayscaleImage(normalImage);
						ImageIcon sourceIcon = new ImageIcon(grayscaleImage);
						icon = ImageUtilities.overlay(sourceIcon.getImage(),viOverlayIcon.getImage());
						return icon;
					}
					else if(itm.getLogicalProperty("has_variant_module"))
					{
						Image normalImage = getIcon((IMANComponent)item, open).getImage();
						Image grayscaleImage = ImageUtilities.createGrayscaleImage(normalImage);
						ImageIcon sourceIcon = new ImageIcon(grayscaleImage);
						icon = sourceIcon;
						return icon;
					}
				} else if(item instanceof IMANComponentItemRevision) {
					// Revisions follow the same variant rules as items.
					IMANComponentItemRevision itmrev = (IMANComponentItemRevision)item;
					itmrev.getIMANProperties(new String[] {"is_vi","has_variant_module"});
					if(itmrev.getLogicalProperty("is_vi"))
					{
						Image normalImage = getIcon((IMANComponent)item, open).getImage();
						Image grayscaleImage = ImageUtilities.createGrayscaleImage(normalImage);
						ImageIcon sourceIcon = new ImageIcon(grayscaleImage);
						icon = ImageUtilities.overlay(sourceIcon.getImage(),viOverlayIcon.getImage());
						return icon;
					}
					else if(itmrev.getLogicalProperty("has_variant_module"))
					{
						Image normalImage = getIcon((IMANComponent)item, open).getImage();
						Image grayscaleImage = ImageUtilities.createGrayscaleImage(normalImage);
						ImageIcon sourceIcon = new ImageIcon(grayscaleImage);
						icon = sourceIcon;
						return icon;
					}
				}
			} catch (IMANException e)
			{
			// ignore this exception. Add the icons as usual
			}
			icon = getIcon((IMANComponent)item, open);
	    }
	else if (item instanceof String) {
	    // A string is treated as a type name with no alternative, through uncached registry
	    // lookups.
	    icon = getTypeIcon((String)item, null);
	}


        // otherwise we can't do anything
        return icon;
    }

    /**
     * Tries "<typeName>.ICON", then the first `TYPES` entry the type derives from, then
     * "type.ICON". Lookups here bypass `cacheTable`, and an exception from `isTypeOf` just skips
     * that entry. A null type component yields null.
     */
    protected static ImageIcon getTypeIcon(IMANComponentType typeComp) {
	ImageIcon icon = null;

	if (typeComp != null) {
	    String type = typeComp.getTypeName();
	    if (type != null && type.length() > 0) {
		icon = r.getImageIcon(type+".ICON");
	    }

	    if(icon == null)
	    {

		String matchedType = null;
		for (int i = 0; i < TYPES.length; i++) {
		    try {
			if (typeComp.isTypeOf(TYPES[i])) {
			    matchedType = TYPES[i];
			    break;
			}
		    } catch (Exception e) {}
		}

		if (matchedType != null) {
		    icon = r.getImageIcon(matchedType+".ICON");
		}
	    }
	    if (icon==null)
		icon = r.getImageIcon("type.ICON");
	}

	return icon;
    }

    /**
     * A cached lookup by `type` comes first. On a miss, the search falls to the closed
     * class-hierarchy walk, which dereferences `typeComp`, so it must then be non-null.
     */
    public static ImageIcon getTypeIcon(IMANComponentType typeComp, String type) {
	ImageIcon rv = null;

	if (type != null && type.length() >= 1) {
	    String key = type + ".ICON";
	    rv = getIconFromKey(key);
	}

	if (rv != null) return rv;

	String key = typeComp.getType() + ".ICON";
	return getClassIcon(typeComp, key, false);
    }

    /**
     * Tries `type` and then `altType`, each with ".ICON" and each only if non-empty, without
     * caching.
     */
    public static ImageIcon getTypeIcon(String type, String altType) {
	ImageIcon rv = null;
	if (type != null && type.length() > 0)
	    rv = r.getImageIcon(type+ICON);
	if (rv == null) {
	    if (altType != null && altType.length() >0)
		rv = r.getImageIcon(altType+ICON);
	}
	return rv;
    }

    /**
     * Attributes pass their real length. Properties and descriptors pass 1, so they always get the
     * scalar icon. Other objects yield null.
     */
    public static ImageIcon getAttributeIcon(Object prop) {
	ImageIcon icon = null;

	if (prop instanceof IMANAttribute) {
	    IMANAttribute attribute = (IMANAttribute)prop;
	    icon = getAttributeIcon(attribute.getAttributeType(),
				    attribute.getAttributeLength());
	} else if (prop instanceof IMANProperty) {
	    IMANProperty property = (IMANProperty)prop;
	    icon = getAttributeIcon(property.getPropertyType(), 1);
	} else if (prop instanceof IMANPropertyDescriptor) {
	    IMANPropertyDescriptor pdl = (IMANPropertyDescriptor)prop;
	    icon = getAttributeIcon(pdl.getType(), 1);
	}

	return icon;
    }

    public static ImageIcon getAttributeIcon(int type, int length) {
	ImageIcon icon = null;

	// Only the remainder modulo 2000 selects the icon, so 8 and 2008 both give string icons, and
	// 13 also maps to string icons. Unlisted remainders return null. Any length other than 1,
	// including 0, selects the array icon.
	switch (type % 2000) {
	case 1:
	    icon = (length == 1) ? charIcon : charArrayIcon;
	    break;
	case 2:
	    icon = (length == 1) ? dateIcon : dateArrayIcon;
	    break;
	case 3:
	    icon = (length == 1) ? doubleIcon : doubleArrayIcon;
	    break;
	case 4:
	    icon = (length == 1) ? floatIcon : floatArrayIcon;
	    break;
	case 5:
	    icon = (length == 1) ? intIcon : intArrayIcon;
	    break;
	case 6:
	    icon = (length == 1) ? logicalIcon : logicalArrayIcon;
	    break;
	case 7:
	    icon = (length == 1) ? shortIcon : shortArrayIcon;
	    break;
	case 8:
	    icon = (length == 1) ? stringIcon : stringArrayIcon;
	    break;
	case 9:
	    icon = (length == 1) ? typedRefIcon : typedRefArrayIcon;
	    break;
	case 10:
	    icon = (length == 1) ? untypedRefIcon : untypedRefArrayIcon;
	    break;
	case 11:
	    icon = (length == 1) ? extRefIcon : extRefArrayIcon;
	    break;
	case 12:
	    icon = (length == 1) ? noteIcon : noteArrayIcon;
	    break;
	case 13:
	    icon = (length == 1) ? stringIcon : stringArrayIcon;
	    break;
	case 14:
	    icon = (length == 1) ? typedRelIcon : typedRelArrayIcon;
	    break;
	case 15:
	    icon = (length == 1) ? untypedRelIcon : untypedRelArrayIcon;
	    break;
	}
	return icon;
    }

	public static ImageIcon getLOVIcon(IMANComponentListOfValues itemComp) 
	{
		// Null, or any failure in both steps, yields the plain `lovIcon`. A failure in the filter
		// check falls through to the field-type check.
		if(itemComp != null)
		{
			try {
				String itemLOVType = itemComp.getProperty("lov_type");
				// A "lov_type" containing "Filter" gets a 10x10 "filted.ICON" overlay painted on
				// the tree text background color.
				if(itemLOVType != null && itemLOVType.indexOf("Filter") >= 0) {
					// Provide a new Overlay on Filter LOV
					ImageIcon lovFilterOverlay = r.getImageIcon("filted.ICON",10,10);
					return ImageUtilities.overlay(lovIcon,lovFilterOverlay,UIManager.getColor("Tree.textBackground"));
				}
			} catch (Exception ite)  {
			}

			try {
				// Otherwise the value type of the list decides which attribute icon is overlaid.
				short fieldType = itemComp.getListOfValuesType();
				return getLOVIcon(fieldType);
			}
			catch(Exception e)
			{
			}
		}
		return lovIcon;
	}

	public static ImageIcon getLOVIcon(short fieldType)
	{
		// The attribute icon for the field type, in scalar form, is shrunk to 10x10 and overlaid
		// on `lovIcon`. When resizing yields null, the plain `lovIcon` is returned.
		ImageIcon typeIcon = getAttributeIcon(fieldType,1);
		ImageIcon scaledTypeIcon = ImageUtilities.resize(typeIcon,10,10);
		if(scaledTypeIcon != null){
			ImageIcon lovIconOnlyFieldTypeOverlay = ImageUtilities.overlay(lovIcon.getImage(),
								scaledTypeIcon.getImage(),
                                                                UIManager.getColor("Tree.textBackground"));
			return lovIconOnlyFieldTypeOverlay;
		}
		 
		 return lovIcon;
	}	

    /**
     * The text after the last period is lowercased and suffixed with ".FILETYPE", so "Report.PDF"
     * gives "pdf.FILETYPE" and "a.tar.gz" gives "gz.FILETYPE". With no period, or no icon for the
     * extension, the file's type plus ".ICON" is tried. Both lookups are cached.
     */
    public static ImageIcon getFileIcon(IMANComponentImanFile comp) {
       ImageIcon icon = null;
       String fileName = comp.toString();
       int periodIndex = fileName.lastIndexOf(".");
       String key = null;
       if (periodIndex >= 0) {
	       icon = getIconFromKey(fileName.substring(periodIndex + 1).toLowerCase().concat(FILEICON));
       }

       if (icon == null) {
	       key = comp.getType().concat(ICON);
	       icon = getIconFromKey(key);
       }
	   return icon;
    }

}

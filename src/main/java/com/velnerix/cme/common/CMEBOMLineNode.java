/*
 * Presents one BOM line as a tree row that draws a base type icon with overlay badges and can
 * build column values from property templates. The first instance loads the shared icons and reads
 * the site preferences that decide whether appearance-link and incremental-change badges appear.
 * Each instance then resolves its own base icon and status flags once in the constructor. getIcon
 * assembles a CompoundIcon from those flags plus state read from the line and caches it in icon;
 * methods that change a flag clear icon so the next getIcon rebuilds it. Background colors are
 * kept on the underlying BOM line rather than on the node.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class CMEBOMLineNode extends BOMLineNode
{
    /**
     * Set only by the first constructor call, so null means the shared icons and preference flags
     * have not been loaded yet.
     */
    private static Registry superReg = null;
    private static Registry localReg = null;

	protected Icon bomlineIcon = null;
    private static Icon defaultBOMLineIcon = null;

    protected static Icon alternateIcon = null; 
    protected static Icon variantIcon = null; 
    protected static Icon isClassifiedIcon = null;

    private static Icon productLinkedIcon = null;

    protected static Icon remoteIcon, noReadIcon = null; 

    protected static Icon waLinkedIcon = null;
    protected static Icon operHasRequiredIcon = null;
    protected static Icon hasStatusIcon = null;
    
    protected boolean classificationKnown = false;
    protected boolean isClassified = false;

    private boolean isLinked = false;

    private boolean isWaLinked = false;

    private boolean operHasRequiredItems = false;

    /**
     * Shared by all nodes and keyed by occurrence type; only icons that were actually found are
     * stored.
     */
    protected static Hashtable occTypeIcons = null;
    private Icon occTypeIcon = null;
    private static Icon BOPLineWithRefIcon = null;
    private boolean isBOPLineWithRef = false;
    /**
     * Read once from the site preference Show_ME_line_linked_icons; it also decides whether the
     * product and work area linked icons are loaded at all.
     */
    private static boolean showApprLinkedIcons = false;    
    /**
     * True when either Always_show_incremental_change_line_icons or Incremental_Change_Management
     * is true at site level.
     */
    private static boolean showICIcons = false;
    
    public CMEBOMLineNode(BOMTreeTableModel model, IMANComponentBOMLine source)
    {
        super(model, source);
        
        // Static icons and flags are loaded only here, by whichever node is built first; later
        // nodes reuse them.
        if (superReg == null)
        {
            superReg = Registry.getRegistry("com.velnerix.iman.pse.common.common");
            alternateIcon = superReg.getImageIcon("bomlineAlternate.ICON");
            variantIcon = superReg.getImageIcon("bomlineVariant.ICON");
            remoteIcon = superReg.getImageIcon("bomlineRemote.ICON");
            noReadIcon = superReg.getImageIcon("bomlineNoRead.ICON");
            defaultBOMLineIcon = superReg.getImageIcon("bomline.ICON");
            try
            {
                IMANPreferenceService preferenceService = getSession().getPreferenceService();
                String prefValue = preferenceService.getString(IMANPreferenceService.IMAN_preference_site,
                        "Show_ME_line_linked_icons");
                if ((prefValue.equalsIgnoreCase("true")))
                {
                    showApprLinkedIcons = true;
                }
                prefValue = preferenceService.getString(IMANPreferenceService.IMAN_preference_site,
	                    "Always_show_incremental_change_line_icons");
                if ((prefValue.equalsIgnoreCase("true")))
                {
                    showICIcons = true;
                }else
                {
                	prefValue = preferenceService.getString(IMANPreferenceService.IMAN_preference_site,
	                    "Incremental_Change_Management");
           			if (prefValue.equalsIgnoreCase("true"))
           			{
                        showICIcons = true;
                    }	            				
                }
            }
            catch (IMANException e)
            {
                e.printStackTrace();
            }            
            // The local registry is read after the preference block, so its icons still load when
            // a preference read throws.
            localReg = Registry.getRegistry(this);
            isClassifiedIcon = localReg.getImageIcon("bomlineclassified.ICON");
            
            if (showApprLinkedIcons)
            {
            	productLinkedIcon = localReg.getImageIcon("bomlineMEProductLinked.ICON");
                waLinkedIcon = localReg.getImageIcon("bomlineMEWorkAreaLinked.ICON");
            }
            operHasRequiredIcon = localReg.getImageIcon("operHasRequiredItems.ICON");
            hasStatusIcon = localReg.getImageIcon("hasStatus.ICON");
        }

        try
        {
            // An application group line takes its icon from the referenced app group object, and
            // that icon wins over the line object's icon below.
            if (source instanceof IMANComponentAppGroupBOPLine)
            {
                IMANComponent bomlineobj = source.getReferenceProperty("bl_me_appgroup");
                if (bomlineobj != null)
                {
                	bomlineIcon = IMANTypeRenderer.getIcon(bomlineobj, false);
                }
            }
            IMANComponent bomlineobj = source.getReferenceProperty("bl_line_object");
            // Without a line object the icon comes from the item's latest revision; a failure to
            // get the item is swallowed and leaves the icon unset.
            if (bomlineobj == null)
            {
                IMANComponentItem bomlineItem = null;
                try
                {
                    bomlineItem = source.getItem();
                }
                catch(IMANException e)
                {}

                if (bomlineItem != null && this.bomlineIcon == null)
                {
                    IMANComponentItemRevision latestRev = bomlineItem.getLatestItemRevision();
                    if (latestRev != null)
                    {
                        this.bomlineIcon = IMANTypeRenderer.getIcon(latestRev, false);                
                    }
                }
            }else
            {
                if (this.bomlineIcon == null)
                {
                    this.bomlineIcon = IMANTypeRenderer.getIcon(bomlineobj, false);
                }
                if( showApprLinkedIcons)
                {
	                // Process and operation revisions never get a linked flag. Among other objects
	                // with an IMAN_MEAppearance link, work area revisions set isWaLinked and
	                // everything else sets isLinked.
	                if (!(bomlineobj instanceof IMANComponentMEProcessRevision) &&
	                	!(bomlineobj instanceof IMANComponentMEOPRevision))
	                {
	                    if (source.hasAppearanceLinks("IMAN_MEAppearance"))
	                    {
	                        if (bomlineobj instanceof IMANComponentMEWorkareaRevision)
	                        {
	                            isWaLinked = true;
	                        }else
	                        {
	                            isLinked = true;
	                        }
	                    }
	                }
                }

                if (bomlineobj instanceof IMANComponentMEOPRevision)
                {
                    boolean hasRequiredItems = false;

                    if (source.getLogicalProperty("bl_me_op_has_useditems"))
                    {
                    	operHasRequiredItems = true;
                    }
                }
            }

            // A line in a BOP window with a non-null bl_me_refobj gets the reference badge.
            if (source.getReferenceProperty("bl_window") instanceof IMANComponentBOPWindow &&
            	source.getReferenceProperty("bl_me_refobj") != null)
            {
                isBOPLineWithRef = true;
            }            
        }
        catch(Exception e)
        {
            // Any failure above is printed, and the node keeps whatever flags and icon were set
            // before it.
            e.printStackTrace();
        }
        
        // default to the generic icon if we can't find anything
        if (this.bomlineIcon == null)
        {
            this.bomlineIcon = defaultBOMLineIcon;
        }

        // Resolved once here; getIcon only reads the stored value.
        this.occTypeIcon = getOccTypeIcon();

        // override the compound icon
        this.icon = null;
    }

    /**
     * Returns the parent's menu, first tagging each selected context that has no parent component
     * with Paste= plus the filtered model's current occurrence type, so type T gives Paste=T.
     * Empty types, Setup, an empty selection and other models leave the contexts alone.
     */
    public JPopupMenu getPopupMenu(String menuType)
    {    	
    	AbstractIMANComponentPopupMenu popupMenu;
        popupMenu  = (AbstractIMANComponentPopupMenu) super.getPopupMenu(menuType);

        AIFComponentContext[] selection = popupMenu.getComponentContexts();

        if (selection == null || selection.length <= 0)
        {
            return popupMenu;
        }        
        
        if (getModel() instanceof FilteredActiveBOMTreeTableModel)
        {
            FilteredActiveBOMTreeTableModel model = (FilteredActiveBOMTreeTableModel)getModel();
            for (int i=0;  i < selection.length; i++)
            {
                if (selection[i].getParentComponent() == null)
                {
                    String selectedOccType = model.getOccurrenceType();

                    if (selectedOccType != null && !selectedOccType.equals("") && !selectedOccType.equals("Setup") )
                    {
                        selection[i].setContext("Paste=" + selectedOccType);
                    }
                }
            }
        }       
        
    	return popupMenu;
    }

    /** Return an icon for the row
     * @return the icon
     */
    public Icon getIcon()
    {
        // The cached compound is reused until something clears it or the incremental change state
        // reports a change.
        if ( icon != null && !icIconChanged() ) 
        {
            return icon;
        }

        Icon bomlineIcon = null;

        // load state of the BOM line: 0 loaded, 1 remote, 2 no read access
        switch (getBOMLine().loadState())
        {
            case 0:
                bomlineIcon = this.bomlineIcon;
                break;
            case 1:
                bomlineIcon = remoteIcon;
                break;
            case 2:
                bomlineIcon = noReadIcon;
                break;
            default:
                break;
        }           

        CompoundIcon ci;
        // An unknown load state leaves no base icon, so the compound starts empty and carries only
        // badges.
        if (bomlineIcon == null)
        {
            ci = new CompoundIcon();
        }else
        {
            ci = new CompoundIcon(bomlineIcon);
        }

        // Badges are appended in this fixed order, which sets how they stack on the row.
        if (getBOMLine().isVariant() == true)
        {
            ci.add(variantIcon);
        }

        if (getBOMLine().hasAlternates() == true)
        {
            ci.add(alternateIcon);
        }
        if ( this.isAbsoccContext() )
        {
        	ci.add(absoccInContextIcon);
        }
        
        if ( this.absoccSpecificContext )
        {
        	ci.add(absoccSpecificContextIcon);
        }
        
        // Override badges appear only in override mode on a line with context overrides; the
        // incremental change variant is used when IC icons are on and the overrides come from
        // shown incremental changes.
        if (this.absoccBomlineIconOverrideMode && hasContextOverrides() )
        {
        	if( showICIcons && hasIcContextOverrides() && showPropertiesOverriddenByIc())
        	{
        		ci.add(absoccIcBomlineOverrideIcon);
        	}else
        	{
        		ci.add(absoccBomlineOverrideIcon);	
        	}
        }
        
        IMANComponentBOMLine line = getBOMLine();
        if ( line != null )
        {
	        // isClassified may clear icon on its first run, but the assignment after all badges
	        // are added replaces it with the new compound.
	        if ( isClassified() )
	        {
	            ci.add(isClassifiedIcon);            
	
	        }
	        if ( isBOPLineWithRef )
	        {
	        	Icon icRetIcon = getBOPLineWithRefIcon();
	        	if ( icRetIcon != null )
	        	{
	        		ci.add(icRetIcon) ;
	        	}
	        }
	        if (showApprLinkedIcons)
	        {
		        if (isLinked == true)
		        {
		            ci.add(productLinkedIcon);
		        }
		
		        if (isWaLinked == true)
		        {
		            ci.add(waLinkedIcon);
		        }
	        }
	
	        if (operHasRequiredItems == true)
	        {
	            ci.add(operHasRequiredIcon);
	        }

        }

        if (this.occTypeIcon != null)
        {
            ci.add(occTypeIcon);
        }
        // When a line has both add and remove incremental changes, one combined badge replaces the
        // two single ones.
        if( showICIcons )
        {
        	if (showAddIncrementalChange() && showRemoveIncrementalChange() )
        	{
        		 ci.add(isICAddRemoveIcon);
        	}else if (showAddIncrementalChange() )
        	{
        		 ci.add(isICAddIcon);
        	}else if (showRemoveIncrementalChange() )
        	{
        		 ci.add(isICRemoveIcon);
        	}	        
        	
        }

        // Stored locally and through setIcon so that the cache check at the top finds it on the
        // next call.
        this.icon = ci;
        setIcon(this.icon);
        return this.icon;
    }
    
    /**
     * A String entry in the model's column property map is expanded as a template by
     * getProperties. A missing map, a missing or non-String entry, or bl_indented_title on an
     * application group line falls back to the parent lookup. The model is cast without a check,
     * so it must be a CMEBOMTreeTableModel.
     */
    public String getProperty( String property )
    {
        CMEBOMTreeTableModel bomtreemodel = (CMEBOMTreeTableModel)getModel();
        Hashtable bomviewpropmap = bomtreemodel.getColumnProperties();

        if ((bomviewpropmap != null) && !(getBOMLine() instanceof IMANComponentAppGroupBOPLine && property.equals("bl_indented_title")))
        {
            Object parsedValue = bomviewpropmap.get(property);
            
            if (parsedValue instanceof String)
            {
                return getProperties((String)parsedValue);
            }
            else
            {
                return super.getProperty( property );
            }
        }
        else
        {
            return super.getProperty( property );
        }
    }

	/**
	 * Expands a template recursively: text before the first [ is kept as it is, each [name]
	 * becomes that property's value, and text left after a closing bracket with no further [ is
	 * looked up as a property name. For example, A[x]B becomes A, then the value of x, then the
	 * value of property B. An empty [] or an unclosed [ returns the rest unchanged, and an empty
	 * string ends the recursion.
	 */
	private String getProperties(String properties)
    {
        if (properties == null || properties.length() == 0)
        {
            return "";
        }

        int beginProperty = properties.indexOf('[');

        if (beginProperty > -1)
        {
            String foundProperty = "";
            if (beginProperty > 0)
            {
                foundProperty = properties.substring(0, beginProperty);
                String remainder = properties.substring(beginProperty);
                return foundProperty + getProperties(remainder);
            }
            else
            {
                int endProperty = properties.indexOf(']');
                if (endProperty > 1)
                {
                    foundProperty = properties.substring(1, endProperty);
                    String remainder = properties.substring(endProperty + 1);
                    return super.getProperty(foundProperty) + getProperties(remainder);
                }
                else
                {
                    return properties;
                }
            }
        }

        String property = properties;

        return super.getProperty(property);
    }

    /**
     * Only lines with a parent get an occurrence type icon. The first call only creates the shared
     * table, and later calls return a cached icon directly. A type with no registry icon is looked
     * up again on every call because nothing is stored for it, and an IMANException yields null.
     */
    protected Icon getOccTypeIcon()
    {
        try
        {
            if (getBOMLine().parent() != null)
            {
                String occType = getBOMLine().getProperty("bl_occ_type");
                if (occType.length() > 0)
                {
                    Object retVal = null;
                    if (occTypeIcons == null)
                    {
                        occTypeIcons = new Hashtable(5);
                    }else
                    {
                        retVal = occTypeIcons.get(occType);
                    }

                    if (retVal == null)
                    {
                        ImageIcon occTypeIcon = localReg.getImageIcon("bomline" + occType + ".ICON");
                        if (occTypeIcon != null)
                        {
                            occTypeIcons.put(occType, occTypeIcon);
                        }
                        return occTypeIcon;
                    }else
                    {
                        return (Icon)retVal;
                    }
                }
            }
        }catch (IMANException ex)
        {

        }
        return null;
    }

    private Icon getBOPLineWithRefIcon()
    {
    	// Loaded from the local registry on first use and then shared by all nodes.
    	if (BOPLineWithRefIcon == null)
    	{
    		BOPLineWithRefIcon = localReg.getImageIcon("boplineWithRef.ICON");
    	}
    	
    	return BOPLineWithRefIcon;
    }
    public void updateIsConsumed()
    {
    	// With appearance icons off nothing is recomputed, so operHasRequiredItems keeps its
    	// constructor value.
    	if (!showApprLinkedIcons)
    	{
    		return;
    	}
        IMANComponentBOMLine lineToUpdate = getBOMLine();
        isLinked = false;
        isWaLinked = false;

        operHasRequiredItems = false;

        // find out if one of the appearance links is linking to this BOM Line
        try
        {
            IMANComponent bomlineobj = lineToUpdate.getReferenceProperty("bl_line_object");

            if (bomlineobj != null)
            {
                if (lineToUpdate.hasAppearanceLinks("IMAN_MEAppearance"))
                {
                    // Same rule as in the constructor: process, operation and work area revisions
                    // are kept out of isLinked, and work area revisions set isWaLinked instead.
                    if (!(bomlineobj instanceof IMANComponentMEProcessRevision) &&
                        !(bomlineobj instanceof IMANComponentMEOPRevision) &&
                        !(bomlineobj instanceof IMANComponentMEWorkareaRevision))
                    {
                        isLinked = true;
                    }

                    if (bomlineobj instanceof IMANComponentMEWorkareaRevision)
                    {
                        isWaLinked = true;
                    	
                    }
                }

                if (bomlineobj instanceof IMANComponentMEOPRevision)
                {
                    boolean hasRequiredItems = false;

                    if (lineToUpdate.getLogicalProperty("bl_me_op_has_useditems"))
                    {
                    	operHasRequiredItems = true;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // override the compound icon
        this.icon = null;
    }

    public void setBackgroundColor(Color bg)
    {
        // The color is stored on the underlying BOM line; with no line the call does nothing, and
        // getBackgroundColor then returns null.
        IMANComponentBOMLine line = getBOMLine();
        if (line != null)
        {
            line.setDefaultBackgroundColor(bg);
        }
    }

    public Color getBackgroundColor()
	{
		Color c = null;
		IMANComponentBOMLine line = getBOMLine();
		if ( line != null )
		{
		    c= line.getDefaultBackgroundColor();
		}
		return c;
	}
    
    public boolean refresh() throws IMANException
    {
        // Clearing the flag makes the next isClassified read bl_is_classified again.
        this.classificationKnown = false;
        return super.refresh();
    }

    protected boolean isClassified()
    {    	
      // A failed read counts as not classified and is still cached until refresh; clearing icon
      // makes the next getIcon add or drop the classified badge.
      if (!classificationKnown)
      {
          isClassified = false;
         
          try
          {
              isClassified = getBOMLine().getLogicalProperty("bl_is_classified");
          }catch(IMANException e)
          {}
          this.icon = null; //force rebuild of icon
          classificationKnown = true;
      }
      
      return isClassified;
    }
    
}

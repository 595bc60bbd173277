package com.velnerix.iman.common;

import com.velnerix.aif.common.AIFTree;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * This class extends the AIF framework JTree to provide a
 * tree that meets most of our needs.
 *
 */
public class IMANTree extends AIFTree implements InterfaceIMANDnD
{
    /**
     * A String key whose value, when true, implies the user wants
     * to double click on a dataset to open it.
     */
    protected static final String DOUBLE_CLICK_TO_OPEN_DATASET = "Double_Click_To_Open_Dataset";

    /**
     * A String array of IMAN properties which should be cached for the
     * nodes of this tree.
     */
    protected String[] cachingIMANProperties = {"is_vi", "has_variant_module"};

    /** Represents the secondary property display icon. */
    protected String secondIconProperty;

    /** Represents the third property to display an icon. */
    protected String thirdIconProperty;

    /** when true, doubleclicking on openable nodes fires an open command */
    protected boolean doubleClickToOpen = false;

    /** When true, mouse button right works to post a Popup menu; otherwise, it is ignored. */
    protected boolean popupMenuEnabled = false;

    /** When true, DnD will work for this tree; otherwise, it won't.  Defaults is true.
     * This has to be set before the initialize method elsewhere default will disable DnD
     * for the tree (trees)
     */
    protected boolean DnDEnabled = true;

    /** when true, motion mouse listener is added to the tree to achieve special UI
     *  see the initialize method for details
     */
    protected boolean mouseMotionEnabled = true;

    /** When non-null, then rules contains expansion rules and ordering. */
    private ExpansionRule rules;

    /** OpenRules contain a list of rule strings that match inheritance hierarchies and allow
     * them to be openable.  Add a rule as follows:
     * <PRE>
     *    IMANTree mytree = new IMANTree(String aRuleStr);
     *    mytree.addOpenRule("ItemRevision");
     * </PRE>
     */
    private Vector openRules;

    /** Registered tree open listeners. */
    private Vector listeners;

    /** This HashSet holds each of the properties that need to be cached.  Once cached, these
     * properties are readly (fast) available when displaying in the tree's renderer because
     * the cache lookup is a fast hash lookup.
     */
    protected HashSet cachingProperties = null;

    public IMANTree()
    {
        // Shorter constructors default to no double-click open and no popup, with DnD and mouse
        // motion on.
        this((AbstractAIFSession)null);
    }

    public IMANTree(boolean doubleClickToOpen, boolean popUpMenuEnabled)
    {
        this((AbstractAIFSession)null, doubleClickToOpen, popUpMenuEnabled);
    }

   /**
     * @param session com.velnerix.aif.kernel.AbstractAIFSession
     */
    public IMANTree(AbstractAIFSession session)
    {
        this(null, session);
    }

    public IMANTree(AbstractAIFSession session, boolean doubleClickToOpen, boolean popUpMenuEnabled)
    {
        this(null, session, doubleClickToOpen, popUpMenuEnabled);
    }

    /**
     * @param contexts java.lang.Object
     */
    public IMANTree(Object contexts)
    {
        this(contexts, (AbstractAIFSession) null);
    }

    public IMANTree(Object contexts, boolean doubleClickToOpen, boolean popUpMenuEnabled)
    {
        this(contexts, null, doubleClickToOpen, popUpMenuEnabled);
    }

    /**
     * @param contexts java.lang.Object
     * @param session com.velnerix.aif.kernel.AbstractAIFSession
     */
    public IMANTree(Object contexts, AbstractAIFSession session)
    {
        this(contexts, session, false, false);
    }

    /**
     * Sets double click and mouse button popup control settings.
     *
     * @param contexts java.lang.Object
     * @param session com.velnerix.aif.kernel.AbstractAIFSession
     * @param doubleClickToOpen boolean
     * @param popupMenuEnabled boolean
     */
    public IMANTree(Object contexts, AbstractAIFSession session, boolean doubleClickToOpen, boolean popupMenuEnabled)
    {
        this(contexts, session, doubleClickToOpen, popupMenuEnabled, true);
    }

    /**
     * Sets double click and mouse button popup control settings.
     * @param contexts java.lang.Object
     * @param session com.velnerix.aif.kernel.AbstractAIFSession
     * @param doubleClickToOpen boolean
     * @param popupMenuEnabled boolean
     * @param DnDEnabled boolean
     */
    public IMANTree(Object contexts, AbstractAIFSession session, boolean doubleClickToOpen,
        boolean popupMenuEnabled, boolean DnDEnabled)
    {
        this(contexts, session, doubleClickToOpen, popupMenuEnabled, DnDEnabled, true);
    }

	/**
	 * Sets double click, mouse button popup control, DnD, etc. settings.
	 * @param contexts java.lang.Object
	 * @param session com.velnerix.aif.kernel.AbstractAIFSession
	 * @param doubleClickToOpen boolean
	 * @param popupMenuEnabled boolean
	 * @param DnDEnabled boolean
     * @param mouseMotionEnabled boolean
	 */
	public IMANTree(Object contexts, AbstractAIFSession session, boolean doubleClickToOpen,
		boolean popupMenuEnabled, boolean DnDEnabled, boolean mouseMotionEnabled)
	{
		// The flags are stored after the superclass constructor and before initialize, which reads
		// DnDEnabled and mouseMotionEnabled.
		super(contexts, session);
		this.doubleClickToOpen = doubleClickToOpen;
		this.popupMenuEnabled = popupMenuEnabled;
		this.DnDEnabled = DnDEnabled;
        this.mouseMotionEnabled = mouseMotionEnabled;
		initialize();
	}

    /**
     * Creates a default IMANTree with a rule string.
     * Example: { "is_released=Y" } use to set conditions on types after first type
     * @param names the names of the types
     * @param conditions the conditions for the type types.
     */
    public IMANTree(String[] names, String[] conditions)
    {
        this();
        // rules is already set by initialize through this(), so it can be configured here.
        rules.setRules(names, conditions);
    }

    /**
     * Creates a default IMANTree with a rule string.
     * Example: { "is_released=Y" } use to set conditions on types after first type
     */
    public IMANTree(AIFComponentContext comp, String[] names, String[] conditions)
    {
        this(comp);
        rules.setRules(names, conditions);
    }

    /**
     * Returns the ExpansionRule object that allows fine tuned control of the properties
     * to display, order, and conditions to filter data from.  This feature applies only to
     * IMANComponent types not AIFComponentType types.
    */
     public ExpansionRule getExpansionRule()
     {
         return rules;
     }

     /**
      * Sets the rule for the tree.
     */
     public void setExpansionRule(ExpansionRule rule)
     {
         this.rules = rule;
     }

     /** OpenRules contain a list of rule strings that match inheritance hierarchies and allow
     * them to be openable.  Add a rule as follows:
     * <PRE>
     *    IMANTree mytree = new IMANTree(String aRuleStr);
     *    mytree.addOpenRule("ItemRevision");
     * </PRE>
     * @param rule String the name of the class type to allow double click open
    */
     public void addOpenRule(String rule)
     {
        // openRules starts empty, so no node opens on double click until at least one rule is
        // added.
        openRules.addElement(rule);
     }

     /**
      * Remove a rule from the openable rules. When removed, the rule no longer is considered
      * for double click opening of tree nodes.
     */
     public void removeOpenRule(String rule)
     {
        openRules.removeElement(rule);
     }

     /**
      * Register a property to define when to display an image
      */
      public void registerSecondaryIconProperty(String secondIconProperty)
      {
          if((secondIconProperty != null) && (secondIconProperty.trim().length() > 0))
          {
              // These registrations require an IMANTreeCellRenderer; with any other renderer
              // installed, the cast throws.
              IMANTreeCellRenderer rend = (IMANTreeCellRenderer)getCellRenderer();

              rend.registerSecondaryIcon(secondIconProperty);
              this.secondIconProperty = secondIconProperty;

              // When the cache set is not built yet, nothing is added here; cacheProperties adds
              // the stored icon property when it first builds the set.
              if(cachingProperties != null)
              {
                  cachingProperties.add(secondIconProperty.trim());
              }
          }
      }

      /**
       * Register a third property to define when to display on image.
       */
       public void registerThirdIconProperty(String thirdIconProperty)
       {
           if((thirdIconProperty != null) && (thirdIconProperty.trim().length() > 0))
           {
               IMANTreeCellRenderer rend = (IMANTreeCellRenderer)getCellRenderer();

               rend.registerThirdIcon(thirdIconProperty);
               this.thirdIconProperty = thirdIconProperty;

               if(cachingProperties != null)
               {
                   cachingProperties.add(thirdIconProperty.trim());
               }
           }
       }

       /**
        * Called to cache internal properties for display.  Current, this method
        * internally always caches the display image properties:
        *
        *  view_type
        *  bom_view
        *  ?thirdIcon
        *  ?secondIcon
        *
        * Next, it also caches the IMANTree.cachingProperties set and the
        * IMANTree.cachingIMANProperties for the incoming input parameter.
        *
        * @param nodes Object[] set of nodes to retrieve properties from
        */
       protected void cacheProperties(Object[] nodes)
        {
            // Build this on demand ...
            if(cachingProperties == null)
            {
                // Create a storage super-list
                cachingProperties = new HashSet();

                // Add the basics first ..
                cachingProperties.add("view_type");
                cachingProperties.add("bom_view");

                // Now, add the possible image properties.
                if(secondIconProperty != null)
                    cachingProperties.add(secondIconProperty);
                if(thirdIconProperty != null)
                    cachingProperties.add(thirdIconProperty);
            }

            if(cachingProperties != null && !cachingProperties.isEmpty())
            {
                // Cache the properties only if we have some to cache.
                IMANComponentType.cachePropertiesSet(nodes, (String[])cachingProperties.toArray(new String[cachingProperties.size()]));
            }
            // Setting cachingIMANProperties to null skips this second caching pass altogether.
            if (cachingIMANProperties != null)
            {
                IMANComponentType.cacheIMANPropertiesSet(nodes, cachingIMANProperties, false);
            }
        }

       /**
        * Resets the properties that need to be cached for better more efficient
        * processing for this tree type. Calling this method discards any properties
        * added before; the basic display properties are always kept.
        * @param props String[]
        */
       public void setCachingProperties(String[] props)
        {
            // Start fresh with new array
            cachingProperties = new HashSet();

            // Add the basics first ..
            cachingProperties.add("view_type");
            cachingProperties.add("bom_view");

            // Now, add the possible image properties.
            if(secondIconProperty != null)
                cachingProperties.add(secondIconProperty);
            if(thirdIconProperty != null)
                cachingProperties.add(thirdIconProperty);

            if(props != null)
            {
                // Null and blank entries are skipped and the rest are trimmed, so " bom_view " and
                // "bom_view" end up as one entry in the set.
                for(int i=0; i < props.length; i++)
                    if(props[i] != null && props[i].trim().length() > 0)
                        cachingProperties.add(props[i].trim());
            }
        }

       /**
        * Set the IMAN public pre-defined properties that needs to be cached by this
        * IMANTree. This list can only be additional so call this only once per tree
        * otherwise you end up with a cumulative list.
        *
        * @see #cachingIMANProperties
        * @param iprops String[]
        */
       public void setCachingIMANProperties(String[] iprops)
       {
           // Each call appends to the existing array, including the defaults "is_vi" and
           // "has_variant_module".
           cachingIMANProperties = (String[])Utilities.combineArray(cachingIMANProperties,iprops);
       }
        /**
         * Adds properties to the list of properties to be cached.
         */
        public void addCachingProperties(String[] props)
        {
            // Unlike setCachingProperties, this keeps existing entries and only builds the basic
            // set when none exists yet.
            if(cachingProperties == null)
            {
                // Start fresh with new array
                cachingProperties = new HashSet();

                // Add the basics first ..
                cachingProperties.add("view_type");
                cachingProperties.add("bom_view");

                // Now, add the possible image properties.
                if(secondIconProperty != null)
                    cachingProperties.add(secondIconProperty);
                if(thirdIconProperty != null)
                    cachingProperties.add(thirdIconProperty);
            }
            
            if(props != null)
            {
                for(int i=0; i < props.length; i++)
                    if(props[i] != null && props[i].trim().length() > 0)
                        cachingProperties.add(props[i].trim());
            }
        }

     /**
      * Invoked when a new node is requesting its children.  The children are
      * taken from the expansion rules when set, otherwise from the component.
      * A "more" dummy entry is appended when the component has hidden revisions.
      * @param harness java.lang.Object
      * @param parent java.lang.Object
      */
     public Object[] getChildren(Object harness, Object parent)
     {
         // Returns null when the harness is missing or is neither an IMANComponent nor a context
         // wrapping one.
         if (harness == null)
         {
             return null;
         }
         IMANComponent parentComp = null;

         if (harness instanceof IMANComponent)
         {
             parentComp = (IMANComponent) harness;
         }
         else if (harness instanceof AIFComponentContext)
         {
             // The context's component is cast directly, so a context holding a non-IMAN component
             // throws here.
             parentComp = (IMANComponent)((AIFComponentContext) harness).getComponent();
         }

         if (parentComp == null)
         {
             return null;
         }

         AIFComponentContext[] children = null;

         try
         {
             // A null expansion rule, set through setExpansionRule, falls back to the component's
             // own children.
             if (rules != null)
             {
                 children = rules.getChildren(parentComp);
             }
             else
             {
                 children = parentComp.getChildren();
             }
         }
         catch (Exception e)
         {
             Debug.printStackTrace("IMANTree",e);
             Debug.println("*****IMANTree.getChildren: exception ignored.");
         }

         // If this node is expandable - it would have
         // a "More Revisions ..." node
         if (addDummyNode(parentComp))
         {
             // With no children, or children lost to an exception above, the one-slot array makes
             // "more" the only child; with 3 children the result has 4 entries and "more" at index
             // 3.
             Object[] withMore = new Object[1];

             if ((children != null) && (children.length != 0))
             {
                 withMore = new Object[children.length + 1];
                 System.arraycopy(children, 0, withMore, 0, children.length);
             }
             // Add the "more" tree node display string to the end.
             withMore[withMore.length - 1] = r.getString("more");
             return withMore;
         }

         return children;

     }

    /**
     * If a node is a dummy (more .. ), create a handler that is a dummy.
    */
    public AIFTreeNode createNode(Object nodeObject, Object parent)
    {
        // The registry is looked up on demand so this also works if it runs before initialize has
        // assigned it.
        if(r == null)
            r = Registry.getRegistry(this);

        if((r != null) && nodeObject.equals(r.getString("more")))
        {
            // The "more" entry is built as a leaf so it shows no expand handle and its children
            // are never requested.
            return new IMANTreeNode(nodeObject, parent, Boolean.TRUE) {
                public boolean isLeaf() {return true;}
            };
        }
        else
        {
            return new IMANTreeNode(nodeObject, parent);
        }
    }

    /**
     * Fires the open command for the selected node if it is openable.
    */
    protected void processOpen()
    {
        try
        {
           TreePath path = getSelectionPath();

            if (path == null)
            {
                return;
            }
            IMANTreeNode selNode = (IMANTreeNode) path.getLastPathComponent();
            IMANComponent component = (IMANComponent) selNode.getComponent();

            if (isOpenable(component))
            {
                // Non-dataset components open directly; a dataset opens only when the preference
                // is true or when it has no children.
                if (!(component instanceof IMANComponentDataset))
                {
                    fireOpenCommand(this, component);
                }
                else
                {
                    if (getIMANSession() == null)
                    {
                        session = component.getIMANSession();
                    }
                    // 1: user scope of the preference
                    if (getIMANSession().getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_user, DOUBLE_CLICK_TO_OPEN_DATASET))
                    {
                        fireOpenCommand(this, component);
                    }
                    else
                    {
                        // A dataset with children and the preference off is not opened here.
                        Object[] objArray = getChildren(selNode);

                        if ((objArray == null) || (objArray.length < 1))
                        {
                            fireOpenCommand(this, component);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Debug.printStackTrace("IMANTree",e);
        }

    }

     /**
     * Add a listener notified when a tree node is opened.
     */
    public synchronized void addTreeOpenListener(IMANTreeOpenListener listener)
    {
        // The same listener is registered once at most; adding it again has no effect.
        if (listeners.contains(listener))
        {
            return;
        }
        listeners.addElement(listener);
    }

    /**
     * Remove a listener notified when a tree node is opened.
    */
    public synchronized void removeTreeOpenListener(IMANTreeOpenListener listener)
    {
        if (!listeners.contains(listener))
        {
            return;
        }
        listeners.removeElement(listener);
    }

    /**
     * Send the open command to the registered open listeners.
     */
    public void fireOpenCommand(IMANTree tree, IMANComponent selComp)
    {
        IMANTreeOpenEvent event = new IMANTreeOpenEvent(tree, selComp);
        fireOpenEvent(event);
    }

    /**
     * With this means, you can set the properties of this
     * tree if the capabilities can change -- such could be
     * the case if you have one tree like an inbox tree in
     * a shell which works for several different owners where the
     * which cab be true or false can change at different
     * points in time.  By default, this is set to false.
     *
     * @param click whether mouse double click to open node set
     *     for this tree
     */
    public void setDoubleClickToOpen(boolean click)
    {
        doubleClickToOpen = click;
    }


    /**
     * With this, you can set the properties of this
     * tree if the capabilities can change -- such could be
     * the case if you have one tree like an inbox tree in
     * a shell which works for several different owners where the
     * which cab be true or false can change at different
     * points in time.  By default, this is set to false.
     *
     * @param state whether popup menu is enabled.
     */
    public void setPopupMenuEnabled(boolean state)
    {
        popupMenuEnabled = state;
    }


    /**
     * Return the IMANComponent for the location.
     */
    public IMANComponent getComponentForLocation(Point location)
    {
        TreePath path = getPathForLocation((int)location.getX(), (int)location.getY());
        InterfaceAIFComponent comp = null;
        AIFTreeNode selNode = null;

        if (path != null)
        {
            selNode = (AIFTreeNode) path.getLastPathComponent();

            if (selNode != null)
            {
                comp = selNode.getComponent();
            }
        }
        // Null when no row is under the point; a row whose component is not an IMANComponent makes
        // this cast throw.
        return (IMANComponent)comp;
    }
    /**
     * Get any selected class.
     */
    public IMANClass getSelectedClass()
    {
        // These selection getters return null with no selection and expect the selected node to be
        // an IMANTreeNode.
        IMANTreeNode selNode = (IMANTreeNode) getSelectedNode();
        return selNode == null ? null : selNode.getIMANClass();
    }

    /**
     * Get the selected IMANComponent (if any).
     */
    public IMANComponent getSelectedIMANComponent()
    {
        IMANTreeNode selNode = (IMANTreeNode) getSelectedNode();
        return (selNode == null) ? null : selNode.getIMANComponent();
    }
    /**
     * Get the selected IMANComponent or Type Component (if any).
     */
    public IMANComponent getSelectedTypeComponent()
    {
        IMANTreeNode selNode = (IMANTreeNode) getSelectedNode();
        return (selNode == null) ? null : selNode.getTypeComponent();
    }

    /**
     * Get any selected descriptor.
     */
    public IMANPropertyDescriptor getSelectedDescriptor()
    {
        IMANTreeNode selNode = (IMANTreeNode) getSelectedNode();
        return selNode == null ? null : selNode.getPropertyDescriptor();
    }

    /**
     * Get any selected property.
     */
    public IMANProperty getSelectedProperty()
    {
        IMANTreeNode selNode = (IMANTreeNode) getSelectedNode();
        return selNode == null ? null : selNode.getProperty();
    }

    /**
     * reset the drag selection.
     */
    public void resetDragSelection(java.awt.Point dragPoint)
    {
        TreePath path = getPathForLocation((int)dragPoint.getX(), (int)dragPoint.getY());
        // A point outside every row leaves the current selection unchanged.
        if (path != null)
        {
            setSelectionPath(path);
        }
    }
    /**
     * Override for IMANComponent.
     */
    public Object needOldValueForPropChange(AIFComponentPropertyChangeEvent ev)
    {
        InterfaceAIFComponent comp = ev.getComponent();

        // Only these component and property pairs report an old value; anything else returns null,
        // and a group whose name and parent both change reports only the old name.
        if (comp instanceof IMANComponentGroup && ev.isChangedProperty("name"))
        {
            return ev.getFromValue("name");
        }
        else if (comp instanceof IMANComponentGroup && ev.isChangedProperty("parent"))
        {
            return ev.getFromValue("parent");
        }
        else if (comp instanceof IMANComponentRole && ev.isChangedProperty("role_name"))
        {
            return ev.getFromValue("role_name");
        }
        else if (comp instanceof IMANComponentPerson && ev.isChangedProperty("user_name"))
        {
            return ev.getFromValue("user_name");
        }
        else if (comp instanceof IMANComponentUser && ev.isChangedProperty("user_id"))
        {
            return ev.getFromValue("user_id");
        }
        else if (comp instanceof IMANComponentUser && ev.isChangedProperty("person"))
        {
            return ev.getFromValue("person");
        }
        return null;
    }

    /***
     * Check if dummy flags need to be added.
     */
    protected boolean addDummyNode(IMANComponent comp)
    {
        boolean addIt = false;

        try
        {
            // Check if dummy node needs to be added
            // Check if we need to add dummy flag, if preference is set on the
            // component type
            if ((comp instanceof IMANComponentItem) &&
                                    comp.getClass().getName().equals("com.velnerix.iman.kernel.IMANComponentItem"))
            {
                String typeName = comp.getType();
                // 0: site scope of the preference
                String[] values = comp.getIMANSession().getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, typeName + "_DefaultChildProperties");

                if ((values != null) && (values.length > 0))
                {
                    Vector vector = Utilities.convertArrayToVector(values);
                    // The "more" entry needs both "displayable_revisions" in that preference and a
                    // non-empty more_revisions relation; any IMANException yields false.
                    if (vector.contains("displayable_revisions"))
                    {
                        // check if there are more revisions
                        IMANComponent[] revs = null;
                        revs = comp.getRelatedComponents("more_revisions");
                        if (revs != null && revs.length > 0)
                        {
                            addIt = true;
                        }
                    }
                }
            }
        }
        catch (IMANException ime)
        {
            Debug.printStackTrace("IMANTree",ime);
        }
        return addIt;
    }

    /**
     * Notifies the registered open listeners.
     */
    private void fireOpenEvent(IMANTreeOpenEvent event)
    {
      IMANTreeOpenListener[] listenerArray = null;
      // Listeners are dispatched from a snapshot, so a listener that adds or removes listeners
      // during the event does not disturb this round; Vector.clone is synchronized, so the copy is
      // consistent.
      Vector listenersCopy = (Vector) listeners.clone();
      listenerArray = new IMANTreeOpenListener[listenersCopy.size()];

        for (int i=0; i < listenerArray.length; i++)
        {
            listenerArray[i] = (IMANTreeOpenListener) listenersCopy.elementAt(i);
        }

        for (int i=0; i < listenerArray.length; i++)
        {
            // An exception thrown by one listener stops delivery to the listeners after it.
            listenerArray[i].openTreeNode(event);
        }
    }

    /**
     * Returns whether the component matches one of the open rules.
     */
    private boolean isOpenable(IMANComponent comp)
    {
        boolean isOpenable = false;
        String rule = null;

        // The loop stops at the first rule that matches; a rule whose isTypeOf check throws counts
        // as no match and the next rule is still tried.
        for (int i=0; !isOpenable && (i < openRules.size()); i++)
        {
            rule = (String)openRules.elementAt(i);
            try
            {
                isOpenable = comp.isTypeOf(rule);
            }
            catch (Exception e)
            {
                Debug.printStackTrace("IMANTree",e);
            }
        }

        return isOpenable;
    }
    /**
     * Get the session linked to this tree.
     */
    public IMANSession getIMANSession()
    {
        return (IMANSession) getSession();
    }

    /**
     * Determine if the more .. node is the lead selection.
     */
    private boolean isLastSelectedDummyNode()
    {
    	boolean hasDummy = false;
        if (getSelectionCount() > 0)
    	{
        	TreePath path = getLeadSelectionPath();

            if (path.getLastPathComponent() instanceof AIFTreeNode)
            {
            	AIFTreeNode lastNode = (AIFTreeNode) path.getLastPathComponent();

            	if (lastNode.getUserObject() instanceof String)
            	{
        			if(lastNode.toString().equalsIgnoreCase(r.getString("more")))
        			{
        				hasDummy = true;
        			}
            	}
            }
    	}
    	return hasDummy;
    }

    /**
     * When true, treat this tree has an inbox tree only.
     * This api only works in the base class.  If you use a custom cell renderer
     * that is a derived instance, this api will have no impact.
     */
    public void setInboxTreeOnly(boolean tf)
    {
        TreeCellRenderer rend = getCellRenderer();
        if(rend instanceof IMANTreeCellRenderer)
            ((IMANTreeCellRenderer)rend).setInboxTree(tf);
    }

    /**
     * When set, reset the inbox tree icon used for this tree's renderer.
     */
    public void setInboxTreeIcon(Icon icon)
    {
        TreeCellRenderer rend = getCellRenderer();
        if(rend instanceof IMANTreeCellRenderer)
            ((IMANTreeCellRenderer)rend).setInboxTreeIcon(icon);
    }

    /**
     * Initialize this object if required.
     */
    private void initialize()
    {
        // DnDEnabled is read only here, and initialize runs only from the constructor, so
        // setDndEnabled after construction changes the field but adds or removes no drag or drop
        // listener.
        if(DnDEnabled)
        {
            IMANDnDAdapter.addDragListener(this);
            IMANDnDAdapter.addDropListener(this);
        }

        // Every constructor ends here, so rules is never null after construction unless
        // setExpansionRule(null) is called; the rule-string constructors depend on that.
        rules = new ExpansionRule();
        openRules = new Vector();

        final IMANTreeCellRenderer cellRenderer = new IMANTreeCellRenderer();

        // The default renderer draws these two icon properties, but secondIconProperty and
        // thirdIconProperty stay null, so these names are cached only after
        // registerSecondaryIconProperty or registerThirdIconProperty is called.
        cellRenderer.registerSecondaryIcon("release_status_list");
        cellRenderer.registerThirdIcon("process_stage_list");
        setCellRenderer(cellRenderer);
        // The editor shares the renderer instance, so icon registrations on it apply in both
        // places.
        setCellEditor(new DefaultTreeCellEditor(this, cellRenderer));

        listeners = new Vector();
        r = Registry.getRegistry(this);

        // Add mouse motion listener only if desired otherwise, ignore it
        if(mouseMotionEnabled)
        {
            // Add a hot-link to the operator's trees
            addMouseMotionListener(new MouseMotionAdapter() {

                public void mouseMoved(MouseEvent e)
                {
                    int x = e.getX();
                    int y = e.getY();
                    TreePath pathMouseOver = getPathForLocation(x,y);

                    AIFTreeNode cursorInNode = null;
                    cursorInNode = cellRenderer.getCursorInNode();
                    TreePath existingPath = null;
                    Rectangle existingRect = null;

                    // The previously hovered node is kept only if it carries a hyperlink; its
                    // bounds are repainted below so its highlight is removed.
                    if(cursorInNode != null && cursorInNode.getHyperLinked() != null)
                        existingPath = cursorInNode.getTreePath();
                    if(existingPath != null)
                        existingRect = getPathBounds(existingPath);

                    // Nothing new to repaint
                    if(pathMouseOver == null)
                    {
                        // Was it previously the hand?
                        if(getCursor().getType() == Cursor.HAND_CURSOR)
                        {
                            setCursor(Cursor.getDefaultCursor());
                        }

                        // Not in a hyperlink for sure ..
                        cellRenderer.setCursorInNode(null);

                        // Remove hilite if any.
                        if(existingRect != null)
                            repaint(existingRect);

                        return;
                    }

                    // Find out if this row is an html row.
                    AIFTreeNode node = (AIFTreeNode) pathMouseOver.getLastPathComponent();
                    // Only rows whose user object is a String can show the hand cursor, and only
                    // when they carry a hyperlink; any other row resets the cursor but still
                    // becomes the hovered node.
                    if(node.getUserObject() instanceof String)
                    {
                        Object link = node.getHyperLinked();

                        cellRenderer.setCursorInNode(node);

                        if(link != null)
                            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        else if(getCursor().getType() == Cursor.HAND_CURSOR)
                            setCursor(Cursor.getDefaultCursor());
                    }
                    else
                    {
                        // May have been previously the hand?
                        if(getCursor().getType() == Cursor.HAND_CURSOR)
                        {
                            setCursor(Cursor.getDefaultCursor());
                        }

                        cellRenderer.setCursorInNode(node);
                    }

                    // Set this rect onto the graphics context.
                    Rectangle rectMouseOver = getPathBounds(pathMouseOver);

                    // Both the old and the new row bounds are repainted so the highlight moves
                    // from one row to the other.
                    if(existingRect != null)
                        repaint(existingRect);
                    repaint(rectMouseOver);
                }
            });
        }

        // Turn on node double click opening.
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // doubleClickToOpen and popupMenuEnabled are read on every press, so their setters
                // take effect at once without rebuilding the tree.
                if (doubleClickToOpen && (e.getClickCount() == 2))
                {
                    processOpen();
                }
                else if ((e.getClickCount() == 1) && (SwingUtilities.isLeftMouseButton(e)))
                {
                    IMANTree theTree = (IMANTree) e.getSource();
                    // Did the user click on a valid node?
                    TreePath path = theTree.getPathForLocation(e.getX(), e.getY());
                    if(path == null)
                        return;

                    // test if last selection is a "More.." node
                    if (theTree.isLastSelectedDummyNode())
                    {
                        path = path.getParentPath();

                    	if (path != null)
                    	{
                            IMANTreeNode parent = (IMANTreeNode) path.getLastPathComponent();
                            IMANComponent component = parent.getIMANComponent();
                            IMANComponent children[] = null;
                            try
                            {
                            // If the lookup throws, the error is shown and no menu is shown.
                            children = component.getRelatedComponents("more_revisions");
                            }
                            catch (IMANException ime)
                            {
                                MessageBox.post(ime);
                                return;
                            }
                           HiddenRevsPopupMenu mnu = new HiddenRevsPopupMenu(children);
                           mnu.show((Component) e.getSource(), e.getX(), e.getY() );
                    	}
                    }
                }

                // This popup check is not in an else branch, so it runs on every press, including
                // the double click and the "more" click handled above, whenever popupMenuEnabled
                // is true and the modifier value is at most 6.
                int mods = e.getModifiers();
                if(popupMenuEnabled && (mods <=6) )
                {
                    IMANTree theTree = (IMANTree) e.getSource();
                    // Get existing selections; with none or a single one,
                    // select the row under the mouse.
                    AIFComponentContext[] selections = theTree.getSelectedContexts();
                    // With no selection or exactly one, the row under the mouse becomes the only
                    // selection; a larger multi-selection is kept so the menu acts on all of it.
                    if(selections == null || selections.length == 1)
                    {
                        int row = theTree.getRowForLocation(e.getX(), e.getY());

                        if(row != -1)
                        {
                            // Only a single click moves the selection; a press outside any row,
                            // with row -1, clears it instead.
                            if(e.getClickCount() == 1)
                            {
                                theTree.clearSelection();
                                theTree.addSelectionRow(row);
                            }
                        }
                        else
                            theTree.clearSelection();
                    }

                    // Get the new selection
                    selections = theTree.getSelectedContexts();

                    // Launch the popup menu
                    Point loc = new Point(e.getX(), e.getY());
                    IMANComponentPopupMenuManager.post((Component)e.getSource(), loc, selections);
                }
            }
        });
    }
	/**
	 * Method setDndEnabled.
	 * @param dndEnabled boolean
	 */
	public void setDndEnabled(boolean dndEnabled)
	{
		DnDEnabled = dndEnabled;
	}
}

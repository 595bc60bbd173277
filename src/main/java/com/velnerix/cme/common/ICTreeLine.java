package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeLine;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.Registry;

import java.util.Vector;

/**
 *
 * Simple data structure to keep 'parts' of an incremental change
 * context together.<p>
 *
 * This is done by grouping it with a tree line.  Notably, it includes
 * the AIFComponentContext whose relationship with its parent is defined
 * by the change.
 *
 *
 */
public class ICTreeLine extends IMANTreeLine
{
    /**
     * Holds the change elements in step with childICsContext. Entry j here belongs to context j
     * there, and refresh pairs them by index.
     */
    private Vector                 childIncrementalChanges;
    /**
     * Only addToChildChangesList fills this list, and it always adds to both lists together, so
     * their sizes stay equal.
     */
    private Vector                 childICsContext;
    private IMANComponentIncrementalChangeElement incrementalChange = null;
    private AIFComponentContext    icContext = null;
    private boolean                isAbsOccData = false;

    public ICTreeLine()
    {
        super();
    }

    /** Constructor
     * @param rootName the name of the root line
     */
    public ICTreeLine(String rootName)
    {
        super(rootName, null);
    }

    /**
     * Wraps the parent context's component in a new context with no parent and an empty context
     * string. The original context is kept as icContext so the relation/occurrence column can
     * still show it.
     */
    public ICTreeLine(AIFComponentContext parentContext,
                      IMANComponentIncrementalChangeElement iceContext)
    {
        super(new AIFComponentContext(null, parentContext.getComponent(),
                                      ""), null);
        // Both fields must be set before initProperties, because addChangeAndRelOrOccType reads
        // them to choose the change label.
        this.incrementalChange = iceContext;
        this.icContext         = parentContext;

        // The component must be an IMANComponent, or this cast throws ClassCastException.
        IMANComponent parentComponent = (IMANComponent)parentContext.getComponent();
        initProperties(parentComponent);
    }

    /**
     * The component and context may both be null, as for elements whose component cannot be
     * loaded. The null checks further down then leave the change type and relation columns empty.
     */
    public ICTreeLine(InterfaceAIFComponent component,
                      IMANComponentIncrementalChangeElement iceContext,
                      AIFComponentContext parentContext, String[] propertyNames)
    {
        super(new AIFComponentContext(null, component, ""), propertyNames,
            null);

        this.incrementalChange = iceContext;
        this.icContext         = parentContext;

        IMANComponent componentComp = (IMANComponent) component;
        initProperties(componentComp);
    }

    /***
     * Constructor
     * @param parentContext The AIFComponentContext for the tree line
     * @param propertyNames The list of visible properties
     * @param iceContext The IMANComponentIncrementalChangeElement for the tree line
     */
    public ICTreeLine(AIFComponentContext parentContext, String[] propertyNames,
                      IMANComponentIncrementalChangeElement iceContext)
    {
        super(new AIFComponentContext(null, parentContext.getComponent(), ""),
              propertyNames, null);
        this.incrementalChange = iceContext;
        this.icContext         = parentContext;

        IMANComponent parentComponent = (IMANComponent)parentContext.getComponent();
        initProperties(parentComponent);
    }

    /**
     * Only the abs occ flag is set here. The change_type and rel_occ_type properties stay unset
     * because initProperties is not called.
     */
    public ICTreeLine(InterfaceAIFComponent component, String[] propertyNames)
    {
        super(new AIFComponentContext(null, component, ""), propertyNames,
              null);

        IMANComponent componentComp = (IMANComponent) component;
        setComponentIsAbsOccData(componentComp);
    }

    /***
     * Creates and returns a tree line for the specified context
     * @param sourceContext The subject AIFComponentContext
     * @param incrementalChange The IMANComponentIncrementalChangeElement for the context
     * @return Instance of ICTreeLine
     */
    public ICTreeLine createTreeLine(AIFComponentContext sourceContext,
                                     IMANComponentIncrementalChangeElement incrementalChange)
    {
        ICTreeLine line =
            new ICTreeLine(sourceContext, incrementalChange);

        return line;
    }

    /***
     * Creates and returns a tree line for the specified context
     * @param sourceContext The subject AIFComponentContext
     * @param columnsShown The list of visible columns
     * @param incrementalChange The IMANComponentIncrementalChangeElement for the context
     * @return Instance of ICTreeLine
     */
    public ICTreeLine createTreeLine(AIFComponentContext sourceContext,
                                     String[] columnsShown,
                                     IMANComponentIncrementalChangeElement incrementalChange)
    {
        return new ICTreeLine(sourceContext, columnsShown, incrementalChange);
    }

    /**
     * Returns the children AIFComponentContexts for this tree line,
     * which are the collected incremental change contexts.
     * @return AIFComponentContext[]
     */
    public AIFComponentContext[] getChildren()
    {
        // Returns null, not an empty array, when nothing has been collected.
        return getChildICsContext();
    }

    /**
     * Performs common node initialization tasks such as creating the
     * children change list and the child context list.
     */
    protected void initializeNode()
    {
        childIncrementalChanges = new Vector();
        childICsContext         = new Vector();
    }

    /**
     * Adds the passed incremental change element and incremental change
     * context to the child lists
     * @param iceContext The incremental change element to add to the child lists
     * @param iceCC - The incremental change context to add to the child lists
     */
    public void addToChildChangesList(IMANComponentIncrementalChangeElement iceContext,
                                      AIFComponentContext                   iceCC)
    {
        childIncrementalChanges.add(iceContext);
        childICsContext.add(iceCC);
    }

    public AIFComponentContext[] getChildICsContext()
    {
        // Stays null when the list is missing or empty. Callers must check for null before reading
        // length.
        AIFComponentContext[] icChildren = null;

        if ((childICsContext != null) && (childICsContext.size() > 0))
        {
            icChildren = new AIFComponentContext[childICsContext.size()];

            for (int i = 0; i < childICsContext.size(); i++)
            {
                icChildren[i] = (AIFComponentContext) childICsContext.elementAt(i);
            }
        }
        return icChildren;
    }

    /**
     * Retrieves the children for the AIFComponentContext and populates
     * this tree line.
     */
    public void refresh()
    {
        AIFComponentContext sourceContext = null;
        AIFComponentContext[] children = null;

        // Leaf lines keep their current state and are not rebuilt.
        if (isLeaf())
        {
            return;
        }

        int childCount = 0;

        ICTreeLine child;

        try
        {
            // Retrieve the children for this treeLine
            children = getChildren();
        }
        catch (Exception e)
        {
            // Returning before removeAllChildren leaves the existing children in place when the
            // lookup fails.
            e.printStackTrace();
            return;
        }

        // Calculate the number of children
        if (null != children)
        {
            childCount = children.length;
        }

        // Now start to do the work.
        removeAllChildren();

        // Need to wrap the children with tree lines and re-populate this tree.
        if (childCount > 0)
        {
            for (int j = 0; j < childCount; j++)
            {
                // The index j must also be valid in childIncrementalChanges. This holds only while
                // the two child lists are filled together.
                child = createTreeLine(children[j],
                                       (IMANComponentIncrementalChangeElement) this.childIncrementalChanges.elementAt(j));
                this.add(child);
            }
        }
    }

    /**
     * Retrieves the children and adds tree lines for each child
     * to this tree line
     * @param columnsShown List of shown columns to use in creating tree lines
     */
    public void refresh(String[] columnsShown)
    {
        AIFComponentContext sourceContext = null;
        AIFComponentContext[] children = null;

        if (isLeaf())
        {
            return;
        }

        int childCount = 0;

        ICTreeLine child;

        try
        {
            // Retrieve the children for this treeLine
            children = getChildren();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        // Now start to do the work.
        removeAllChildren();

        // Need to wrap the children with tree lines and re-populate this tree.
        if ((null != children) && (children.length > 0))
        {
            // Calculate the number of children
            childCount = children.length;

            if (childCount > 0)
            {
                for (int j = 0; j < childCount; j++)
                {
                    // Same index pairing as refresh(): the context at j and the change element at
                    // j were added by the same call.
                    child =
                            createTreeLine(children[j], columnsShown,
                                           (IMANComponentIncrementalChangeElement) this.childIncrementalChanges.elementAt(j));
                    this.add(child);
                }
            }
        }
    }

    public IMANComponentIncrementalChangeElement getIncrementalChange()
    {
        return incrementalChange;
    }

  /** 
    * initializes properties for tree line
    * @param comp The IMANComponent
    * To get i18n'd display strings, we need to do some work here.
    */
  private void initProperties( IMANComponent comp )
  {
    /* note: the call, setComponentIsAbsOccData( comp ) sets a flag next to be
      used in addChangeAndRelOrOccType() */
    setComponentIsAbsOccData(comp);
    // Must run after setComponentIsAbsOccData, since the label chosen depends on isAbsOccData.
    addChangeAndRelOrOccType();
    // Also reads isAbsOccData, so it must stay after setComponentIsAbsOccData.
    setAttrName(comp);
  }

  /**
    * Sets string for incremental change type and relation/occurrence type values on this tree line.
    */
  private void addChangeAndRelOrOccType()
  {
    String icChangeType = "";
    Registry registry = Registry.getRegistry(this);

    // A change label needs both the element and its context. Otherwise the column gets an empty
    // string.
    if ( incrementalChange != null && icContext != null )
    {
      int iChangeType = 0;
      try
      {
        // If the read fails the value stays 0, which matches no branch below and gives an empty
        // label.
        iChangeType = incrementalChange.getIntProperty( "change_type" );
      }
      catch ( IMANException ex )
      {
      }
      // Abs occ data takes precedence. Otherwise a context with a parent gives the add label and
      // one without a parent gives the create label. Value 2 follows the same pattern with the
      // remove labels.
      if ( iChangeType == 1 )
      {
        if ( isAbsOccData )
          icChangeType = registry.getString( "icOverrideAdd" );
        else if ( icContext.getParentComponent() != null )
          icChangeType = registry.getString( "icAdd" );
        else
          icChangeType = registry.getString( "icCreate" );
      }
      else if ( iChangeType == 2 )
      {
        if ( isAbsOccData )
          icChangeType = registry.getString( "icOverrideRemove" );
        else if ( icContext.getParentComponent() != null )
          icChangeType = registry.getString( "icRemove" );
        else
          icChangeType = registry.getString( "icDelete" );
      }
    }
    // Always set, even to an empty string, so every line has a value in this column.
    setProperty( "change_type", icChangeType );
    String icRelOccType = "";
    if ( icContext != null )
    {
      // The context object must be a String, or this cast throws ClassCastException.
      icRelOccType = (String)icContext.getContext();
    }
    setProperty( "rel_occ_type", icRelOccType );
  }

  /** 
    * use this to set a boolean to indicate this component represents abs occ data 
    * 
    * note: a potential problem is that you don't know if the tree line was given 
    *   a component or tree line, or vice versa. So, behaviour may vary
    *   depending on which type of tree line was used.
    * @param component the IMANComponent
    */
  private void setComponentIsAbsOccData( IMANComponent component )
  {
    if ( component != null )
    {
      // The flag is decided by the type name prefix. A null component leaves the flag unchanged,
      // which is false unless set earlier.
      isAbsOccData = component.getType().startsWith( "AbsOcc" );
    }
  }

  public boolean isAbsOccData()
  {
    return isAbsOccData;
  }

  private void setAttrName( IMANComponent comp )
  {
    // Any IMANException is ignored, which leaves absocc_attr_name unset on this line.
    try
    {
      if ( isAbsOccData() )
      {
        Registry registry = Registry.getRegistry( this );
        IMANProperty imanprop = comp.getIMANProperty( "absocc_attr_name" );
        if ( imanprop != null )
        {
          String labelKey = imanprop.getStringValue();
          // The stored value is used as a registry key, and the translated string is what gets
          // displayed.
          setProperty( "absocc_attr_name", registry.getString( labelKey ) );
        }
      }
    }
    catch ( IMANException ex )
    {
    }
  }

}

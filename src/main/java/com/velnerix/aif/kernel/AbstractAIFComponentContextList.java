package com.velnerix.aif.kernel;

import java.util.Vector;

/**
 * This class serves as a collection of AIFComponentContext objects.<br>
 * If a client requests a specified range of AIFComponentContext objects, only
 * that subset of objects is retrieved.
 *
 */

public abstract class AbstractAIFComponentContextList
{
    protected InterfaceAIFComponent component;

    /**
     * Reference to the AIF Component Manager.
     */
    protected AIFComponentManager componentManager = null;

    /**
     * Reference to the parent component.
     * @see AIFComponentContext
     */
    protected InterfaceAIFComponent parentComponent = null;

    /**
     * The total count of elements with the parent component.
     */
    protected int listCount = 0;

    /**
     * The unique keys of this context list.
     */
    protected Object keyList[] = null;

    /**
     * The full context list.
     */
    protected Object contextList[] = null;

    /**
     * The list iterator.
     */
    protected AIFComponentContextListIterator iterator = null;

    /**
     * The arrays are stored as passed, not copied. listCount is kept separately and is not checked
     * against either array's length.
     */
    protected AbstractAIFComponentContextList(
        AIFComponentManager componentManager,
        InterfaceAIFComponent parentComponent, int listCount,
        Object keyList[], Object contextList[])
    {
        this.componentManager = componentManager;
        this.parentComponent = parentComponent;
        this.listCount = listCount;
        this.keyList = keyList;
        this.contextList = contextList;
    }

    /**
     * Returns the number of elements in this context list
     *
     * @return number of elements in this AIFComponentContextList.
     */
    public int getListCount()
    {
        return listCount;
    }

    /**
     * Returns the AIFComponentContext at the specified position in this list.
     */
    public abstract AIFComponentContext get(int position);

    /**
     * Returns an array containing all of elements specified by index which lies
     * between beginning and ending
     *
     * @param beginning start-index of the desired range of members of this
     * array.
     * @param ending end-index of the desired range of members of this
     * array.
     * @return An array containing all the non-null elements specified by index
     * which lies between beginning and ending.
     */
    public AIFComponentContext[] get(int beginning, int ending)
    {
        AIFComponentContext context = null;
        AIFComponentContext contextArray[] = null;
        Vector vec = new Vector();
        // Both bounds are inclusive, and null entries from get(int) are skipped. For example,
        // beginning 2 and ending 4 with position 3 null gives two elements. If ending is below
        // beginning, the loop never runs.
        for (int i = beginning; i <= ending; i++)
        {
            context = get(i);
            if (context != null)
            {
                vec.addElement(context);
            }
        }
        // Never returns null. An empty range, or a range of only null entries, yields a
        // zero-length array.
        if (vec.size() > 0)
        {
            contextArray = new AIFComponentContext[vec.size()];
            for (int i = 0; i < vec.size(); i++)
            {
                contextArray[i] = (AIFComponentContext) vec.elementAt(i);
            }
        }
        else
        {
            contextArray = new AIFComponentContext[0];
        }

        return contextArray;
    }

    /**
     * Return an array containing all the AIFComponentContexts in this list.
     *
     * @return an array containing all the AIFComponentContexts in the
     * AIFComponentContextList.
     */
    public AIFComponentContext[] toArray()
    {
        // Uses listCount - 1 because ending is inclusive. An empty list (listCount 0) passes
        // ending -1 and gets an empty array.
        return get(0, listCount - 1);
    }

    /**
     * Return an array containing the first AIFComponentContexts in this list.
     *
     * @param numberToMake number of AIFComponentContexts to place
     * into the returned AIFComponentContext array.
     *
     * @return an array containing the first AIFComponentContexts in the
     * AIFComponentContextList.
     */
    public AIFComponentContext[] toArray(int numberToMake)
    {
        // numberToMake 3 reads positions 0 to 2. The result can be shorter than numberToMake when
        // some entries are null.
        return get(0, numberToMake - 1);
    }

    /**
     * Returns the AIFComponentContextListIterator for this list.
     * @return AIFComponentContextListIterator object.
     * @see AIFComponentContextListIterator
     */
    public AIFComponentContextListIterator getIterator()
    {
        // The iterator is created on first request and then reused, so every call returns the same
        // instance.
        if (iterator == null)
        {
            iterator = new AIFComponentContextListIterator(this);
        }
        return iterator;
    }

    /**
     * Returns an array containing all the components in this AIFComponentContextList.
     * @return array of InterfaceAIFComponents.
     */
    public InterfaceAIFComponent[] toComponentArray()
    {
        InterfaceAIFComponent componentArray[];
        int size = 0;

        // get(int, int) drops nulls, so every element here is non-null and getComponent is safe to
        // call. The array can still be shorter than listCount.
        AIFComponentContext context[] = get(0, listCount - 1);
        size = context.length;
        componentArray = new InterfaceAIFComponent[size];
        for (int counter = 0; counter < size; counter++)
        {
            componentArray[counter] = context[counter].
                getComponent();
        }
        return componentArray;
    }

    /**
     * Returns a Vector containing all the components in this AIFComponentContextList.
     * @return vector of components.
     */
    public Vector toComponentVector()
    {
        Vector vec;
        int size = 0;

        AIFComponentContext context[] = get(0, listCount - 1);
        size = context.length;
        vec = new Vector(size);
        for (int counter = 0; counter < size; counter++)
        {
            vec.addElement(context[counter].getComponent());
        }
        return vec;
    }
    /**
     * Returns a Vector containing all the component contexts in this AIFComponentContextList.
     * @return vector of component contexts.
     */
    public Vector toComponentContextVector()
    {
        Vector vec;
        int size = 0;

        // Contexts keep the position order produced by get(int, int), with null entries already
        // left out.
        AIFComponentContext context[] = get(0, listCount - 1);
        size = context.length;
        vec = new Vector(size);
        for (int counter = 0; counter < size; counter++)
        {
            vec.addElement(context[counter]);
        }
        return vec;
    }

    /**
     * Returns the stored array itself, so changes made through it are visible in this list. It is
     * null if the constructor was given null.
     */
    public Object[] toContextArray ()
    {
        return contextList;
    }
}

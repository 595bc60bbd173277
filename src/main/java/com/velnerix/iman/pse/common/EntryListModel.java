package com.velnerix.iman.pse.common;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * This ListModel holds a vector of objects.
 * Each Object must have a descriptive string that will
 * be displayed in the JList that is tied to this model
 *
 */
public class EntryListModel extends AbstractListModel
{
	/** objects that will be in the list */
    private Vector entries = null;

   /**
     * Constructor
     */
    public EntryListModel()
    {
        // Entries stay null until setEntries is called. Only getSize copes with null; indexOf,
        // getEntryAt, removeAllEntries and setEntries(null) throw.
        entries = null;
    }
    /**
     *   Get the value to represent the entry in the JList at the given
     *   index.
     */
    public Object getElementAt(int index)
    {
        // The list shows each entry's toString.
        return getEntryAt(index).toString();
    }

    /**
     * Returns the index of the given object, or -1 if it is not in the list.
     */
    public int indexOf(Object obj)
    {
    	// Matches by equals and returns the first hit.
    	for (int i = 0; i < entries.size(); i++)
    		if (obj.equals(entries.elementAt(i)))
    			return i;
    	return -1;
    }
    /**
     * Get the number of entries
     */
    public int getSize()
    {
        return entries == null ? 0 : entries.size();
    }

    /**
     * Get the object at a specified index
     */
    public Object getEntryAt(int index)
    {
        return entries.elementAt(index);
    }

    /**
     * Set the entries and notify listeners that the contents changed.
     */
    public void setEntries(Vector a)
    {
        // The given vector is kept, not copied, so removeAllEntries also empties the caller's
        // vector.
        entries = a;
        // An empty vector fires the range 0 to -1.
        fireContentsChanged(this, 0, entries.size() - 1);
    }

    /**
     * Clear all entries
     */
    public void removeAllEntries()
    {
    	int size = entries.size();
    	if (size > 0)
    	{
	        for (int i = 0; i < size; i++)
	            entries.removeElementAt(0);

	        fireIntervalRemoved(this, 0, size - 1);
    	}
    }
}

package com.velnerix.aif.common;

import java.util.Collection;
import java.util.Vector;

/**
 * <P>FindingList is to save the results that found by finding component
 * and to provide navigation in the result set.
 *
 */
public class FindingList extends Vector {
    
    //the current position of the whole result set
    protected int currentIndex = -1;
    
    // finding status flag
    protected boolean bSearched = false;
    
    /**
     * Constructs a <CODE>FindingList</CODE>
     * Instantiate an empty list to store found objects.
     */
    public FindingList() {
    }
    
    /**
     * Constructs a <CODE>FindingList</CODE>
     * Instantiate a list with an initial result set.
     * @param found An array or collection contains the objects that found by finding component
     */
    public FindingList(Object found) {
        // found must be null, an Object[] or a Collection. Any other object leaves results null
        // and throws at results.length.
        Object[] results = null;
        
        if (found instanceof Object[]) {
            results = (Object[])found;
        } else if (found instanceof Collection) {
            results = ((Collection)found).toArray();
        }
        
        if (found != null) {
            for (int i=0; i<results.length; i++) {
                // Calls Vector's add directly instead of this class's override, so currentIndex is
                // not moved here.
                super.add(results[i]);
            }
        }
    }
    
    /**
     * Reset the result set; the last added element becomes the current one.
     * @param o An array contains the objects that found by finding component
     */
    public void setFound(Object[] o) {
        // Adding through the override leaves the last element current. Three results give
        // currentIndex 2, and null or empty input leaves -1.
        removeAllElements();
        currentIndex = -1;
        bSearched = false;
        
        if (o != null) {
            for (int i=0, clen=o.length; i<clen; i++) {
                add(o[i]);
            }
        }
    }
    
    /**
     * Reset the result set; the last added element becomes the current one.
     * @param v A vector contains the objects that found by finding component
     */
    public void setFound(Vector v) {
        removeAllElements();
        currentIndex = -1;
        bSearched =false;
        
        if (v != null) {
            for (int i=0, size = v.size(); i<size; i++) {
                add(v.elementAt(i));
            }
        }
    }
    
    /**
     * Get current location of the result set.
     * @return the current located object, null if no any objects are found
     */
    public Object current() {
        if ((currentIndex < size()) && (currentIndex >= 0)) {
            return elementAt(currentIndex);
        } else {
            return null;
        }
    }
    
    /**
     * Step to the next object, return it and then get the current object.
     * @return the next or current object
     */
    public Object next() {
        // From -1 it moves to 0. From size()-1 it moves to size() and returns null, and from
        // size() it returns null without moving.
        if (currentIndex < size()) {
            currentIndex++;
            return current();
        } else {
            return null;
        }
    }
    
    /**
     * Step to the last object, return it and then get the current object.
     * @return the last object
     */
    public Object last() {
        int size = size();
        
        if (size > 0) {
            currentIndex = size - 1;
            return current();
        }
        return null;
    }
    
    /**
     * Step to the previous object, return it and then get the current object.
     * @return the previous or current object
     */
    public Object previous() {
        // From 0 it moves to -1 and returns null. From -1 it returns null without moving.
        if (currentIndex >= 0) {
            currentIndex--;
            return current();
        } else {
            return null;
        }
    }
    
    /**
     * Step to the first object, return it and then get the current object.
     * @return the first object
     */
    public Object first() {
        if (size() > 0) {
            currentIndex = 0;
            return current();
        }
        return null;
    }
    
    /**
     * Determines whether the set has more elements.
     * @return True if there is another object in the set, false else.
     */
    public boolean hasNext() {
        boolean hasLeft = false;
        
        if (size() > 0) {
            // With 3 elements, index 1 has a next element and index 2 does not.
            if ((currentIndex + 1) < size()) {
                hasLeft = true;
            } else {
                hasLeft = false;
            }
        }
        
        return hasLeft;
    }
    
    /**
     * Same to the hasNext, but in the opposite direction.
     * @see FindingList#hasNext
     */
    public boolean hasPrevious() {
        boolean hasLeft = false;
        
        if (size() > 0) {
            if ((currentIndex - 1) >= 0) {
                hasLeft = true;
            } else {
                hasLeft = false;
            }
        }
        
        return hasLeft;
    }
    
    /**
     * Get the location of the current located object in the result set.
     * @return the current position the list; -1 indicates not set yet
     */
    public int getCurrentIndex() {
        return currentIndex;
    }
    
    /**
     * Add the specified component to the end of this vector, increasing
     * its size by one.
     *
     * @param obj the component to be added
     */
    public synchronized void addElement(Object obj) {
        super.addElement(obj);
        // Each insertion path makes the new element current.
        currentIndex = size()-1;
    }
    
    /**
     * Inserts the specified object as a component in this vector at the
     * specified index.
     *
     * @param obj     the component to be inserted
     * @param index   where to insert the new component
     */
    public synchronized void insertElementAt(Object obj, int index) {
        super.insertElementAt(obj, index);
        // Set after the insert, so an invalid index throws before currentIndex changes.
        currentIndex = index;
    }
    
    /**
     * Appends the specified element to the end of this Vector.
     *
     * @param obj element to be appended to this Vector.
     * @return <tt>true</tt> (as per the general contract of Collection.add).
     */
    public synchronized boolean add(Object obj) {
        // size() before the append is the new element's index.
        currentIndex = size();
        return super.add(obj);
    }
    
    /**
     * Reset the current index to the specified position
     * @param floc the position user regard as current position
     */
    public void setCurrentIndex(int floc) {
        // Clamps to -1..size(). For example, 7 on a 5-element list becomes 5.
        if (floc < 0) {
            currentIndex = -1;
        } else if (floc >= size()) {
            currentIndex = size();
        } else {
            currentIndex = floc;
        }
    }
    
    /**
     * Remove the current object from the list and then return the previous
     * object.
     * @return the previous object
     */
    public synchronized Object remove() {
        // currentIndex must be 0..size()-1, or removeElementAt throws after the index has already
        // stepped back. Removing index 2 returns element 1 and leaves it current. Removing index 0
        // returns null and leaves -1.
        int index = currentIndex;
        
        previous();
        Object last = current();
        
        removeElementAt(index);
        
        return last;
    }
    
    /**
     * Set the searched status of the finding list.
     * @param bDone True if this searching has been finished, false else.
     */
    public void setSearchStatus(boolean bDone) {
        bSearched = bDone;
    }
    
    /**
     * Return whether the list is searched or not
     * @return true if it's already searched, false means it is not done yet
     */
    public boolean isListSearched() {
        return bSearched;
    }
    
    /**
     * If the current index is out of range, set the first element as the
     * current one; return the current element.
     */
    public Object start() {
        if (size() > 0) {
            
            // With 4 elements, an index of -1 or 4 becomes 0. An index in range is kept.
            if ((currentIndex < 0) || (currentIndex >= size())) {
                currentIndex = 0;
            }
            
            return current();
        }
        
        return null;
    }
}

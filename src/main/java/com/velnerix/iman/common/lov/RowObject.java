package com.velnerix.iman.common.lov;

/**
 * A simple object to hold multiple columns of data from a 
 * MultiColumnLov 
*/
public class RowObject 
{
    //----------------- Instance fields ------------------//
    private Object[] rowObjects;
    

    //----------------- Constructors ----------------//
    public RowObject()
    {
    }
    
    public RowObject( Object[] list )
    {
        // Keeps the caller's array, so later changes to that array show through here.
        rowObjects = list;
    }

    //----------------- Methods ----------------------//
    public Object[] getRowObjects()
    {
        return rowObjects;
    }
    
    /**
     * Gets the specified value.  Returns null for an index of -1 or when
     * there are no row objects.
     */
    public Object getObjectAt( int iIndex )
    {
        // Only -1 is treated as "no column". Any other out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        if( iIndex == -1 || rowObjects == null) return null;
        return rowObjects[iIndex];
    }
}

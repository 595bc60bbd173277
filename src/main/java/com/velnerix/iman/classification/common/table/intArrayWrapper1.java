package com.velnerix.iman.classification.common.table;

/**
 *  Wrapper around an int[] array
 */
class intArrayWrapper1 {
	  
	protected int m_array[];	// Array of integers to keep
	protected int m_size;		// Size of the number of elements in the array

	public int size()
	{
		// With no array, the size is m_size and every index below it reads as itself.
		if ( null == m_array )
		{
			return ( m_size );
		}
		return ( m_array.length );
	}

	public int elementAt(int i) {
	   if ( null == m_array )
	   {
		  if ( i >= m_size )
		  {
		    throw new ArrayIndexOutOfBoundsException(i);
		  }
		  else
		  {
			  return i;
		  }
	   }
	   else
	   {
		   return ( m_array[i] );
	   }
	}

	/**
	 * Sets the array of integers to the passed array of integers.  Ignored if
	 * <CODE>ints</CODE> is null.
	 * @param ints Array of integers
	 */
	public void set( int[] ints )
	{
		if ( null != ints )
		{
			// The caller's array itself is kept, so later changes to it show through.
			m_array = ints;
		}
	}

	/**
	 * Clears the array and keeps only the passed size
	 * @param size Number of elements
	 */
	public void set( int size )
	{
		// Drops any held array, so later reads return the indices 0 up to this size.
		m_array = null;
		m_size = size;
	}
}

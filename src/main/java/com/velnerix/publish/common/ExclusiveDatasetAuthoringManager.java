package com.velnerix.publish.common;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.MessageBox;

import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * A class for enforcing at most one concurrent editor of a piece of data.
 *
 */
public class ExclusiveDatasetAuthoringManager
{
	private static ExclusiveDatasetAuthoringManager singleton = new ExclusiveDatasetAuthoringManager();

	private Hashtable tbl;
	private Vector listeners;

	/**
	 * Stores every pair both ways, author to dataset and dataset to author, so a lookup or removal
	 * by either side reaches the pair.
	 */
	private class BidirectionalHashtable extends Hashtable
	{
		/**
		 * Drops the key's earlier pair first, so an author holds at most one dataset at a time.
		 */
		public Object put(Object key, Object value)
		{
			Object out = remove(key);
			super.put(key, value);
			super.put(value, key);
			return out;
		}
		public Object remove(Object key)
		{
			Object value = super.remove(key);
			if(value != null)
			{
				super.remove(value);
			}
			return value;
		}
	}

	private ExclusiveDatasetAuthoringManager()
	{
		tbl = new BidirectionalHashtable();
		listeners = new Vector();
	}

	public static ExclusiveDatasetAuthoringManager getInstance()
	{
		return singleton;
	}

	/**
	 * tries to claim exclusivity, and returns true if successful, false otherwise
	 * @param author a null author always returns false
	 * @param dat a value of null for dat implies releasing the author's previous claim.
	 * If dat is already claimed, returns whether it is claimed by this author.
	 */
	public boolean setAuthored(Object author, IMANComponentDataset dat)
	{
		if(author != null)
		{
			IMANComponentDataset old = null;
			synchronized(tbl)
			{
				if(dat == null)
				{
					old = (IMANComponentDataset) tbl.remove(author);
				}
				else
				{
					if(tbl.containsValue(dat))
					{
						// Already claimed: nothing changes and no event fires; true only for the
						// same author object.
						return tbl.get(dat) == author;
					}
					else
					{
						old = (IMANComponentDataset) tbl.put(author, dat);
					}
				}
			}

			// Events fire after the lock is released, so listeners never run while tbl is held.
			if(old != null)
			{
				fireAuthoringStateEvent(author, old, false);
			}

			// A release of the previous claim is reported before the new claim.
			if(dat != null)
			{
				fireAuthoringStateEvent(author, dat, true);
			}

			return true;
		}

		return false;
	}

	public void clearAuthored(IMANComponentDataset dat)
	{
		if(dat != null)
		{
			Object old;
			synchronized(tbl)
			{
				old = tbl.remove(dat);
			}

			if(old != null)
			{
				fireAuthoringStateEvent(old, dat, false);
			}
		}
	}

	public Object getAuthor(IMANComponentDataset dat)
	{
		return tbl.get(dat);
	}

	public void addAuthoringListener(InterfaceDatasetAuthoringListener l)
	{
		synchronized(listeners)
		{
			if(! listeners.contains(l))
			{
				listeners.add(l);
			}
		}
	}

	public void removeAuthoringListener(InterfaceDatasetAuthoringListener l)
	{
		synchronized(listeners)
		{
			listeners.remove(l);
		}
	}

	private void fireAuthoringStateEvent(Object source, IMANComponentDataset dat, boolean authored)
	{
		// Dispatches over a copy, so listeners may add or remove listeners during the event; one
		// listener's failure doesn't stop the rest.
		Vector lst = new Vector(listeners);

		for(int i = 0; i < lst.size(); i++)
		{
			InterfaceDatasetAuthoringListener l = (InterfaceDatasetAuthoringListener) lst.get(i);

			try
			{
				l.datasetAuthoringChanged(source, dat, authored);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				MessageBox.post(e);
			}
		}
	}
}

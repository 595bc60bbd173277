/*
 * Shares one cache of fetched BOM lines per search result object among any number of retrievers,
 * so several readers can page through the same result without asking the source twice for lines
 * already held. createResultRetriever finds or creates the SearchResultRecord for a result and
 * wraps it in a new retriever with its own read position. Each retriever first serves lines from
 * the shared vector, then asks the search result object for more and appends them there. The
 * record also tracks whether the source is exhausted and a cached total count.
 */
package com.velnerix.iman.pse.search;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentSearchResult;
import com.velnerix.iman.kernel.IMANException;

import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.WeakHashMap;

public class PSESearchResultManager
{
	/**
	 * Keys are weak and values are WeakReferences to records, so a record lives only while some
	 * retriever holds it; after that a later call starts a fresh cache.
	 */
	static private WeakHashMap searchResultObjectMap = new WeakHashMap();
	
	static public PSESearchResultRetriever createResultRetriever(IMANComponentSearchResult searchResultObject)
	{
		SearchResultRecord searchResultRecord = null;
		Object object = searchResultObjectMap.get(searchResultObject);
	
		if (object != null)
			searchResultRecord = (SearchResultRecord)((WeakReference)object).get();
		// Covers both a missing entry and a reference whose record was already collected.
		if (searchResultRecord == null){
			searchResultRecord = new SearchResultRecord(searchResultObject);
			searchResultObjectMap.put(searchResultObject, new WeakReference(searchResultRecord));
		}
		return new MyPSESearchResultRetriever(searchResultRecord);
	}

	static private class SearchResultRecord
	{
		public IMANComponentSearchResult searchResultObject;
		public Vector retrievedBOMLines;
		public boolean isExhausted;
		public int lastNumberOfAllMatches;
		private boolean isLastNumberOfAllMatchesValid;
		
		public SearchResultRecord(IMANComponentSearchResult searchResultObject)
		{
			isExhausted = false;
			this.searchResultObject = searchResultObject;
			this.retrievedBOMLines = new Vector();
			isLastNumberOfAllMatchesValid = false;
		}
	}

	static private class MyPSESearchResultRetriever implements PSESearchResultRetriever
	{
		private SearchResultRecord searchResultRecord;
		/**
		 * Index into the shared retrievedBOMLines; starting at zero, a new retriever replays
		 * cached lines from the beginning.
		 */
		private int numberOfReturnedMatches;
		public MyPSESearchResultRetriever(SearchResultRecord searchResultRecord)
		{
			this.searchResultRecord = searchResultRecord;
			numberOfReturnedMatches = 0;

			//	cache the total number of matches up front
			try
			{
				// A failed count leaves the flag false, so askNumberOfAllMatches queries again
				// later.
				if (!this.searchResultRecord.isLastNumberOfAllMatchesValid)
				{
					this.searchResultRecord.lastNumberOfAllMatches = this.searchResultRecord.searchResultObject.askBOMLineNumber();
					this.searchResultRecord.isLastNumberOfAllMatchesValid = true;
				}
			}
			catch (IMANException imanException)
			{
				this.searchResultRecord.isLastNumberOfAllMatchesValid = false;
			}
		}
		
		public int askNumberOfAllMatches()
		{
			try
			{
				// Once exhausted, the cache size is the exact total and takes priority over the
				// stored count.
				if (searchResultRecord.isExhausted)
					return searchResultRecord.retrievedBOMLines.size();
				if (searchResultRecord.isLastNumberOfAllMatchesValid)
					return searchResultRecord.lastNumberOfAllMatches;
	
				searchResultRecord.lastNumberOfAllMatches = searchResultRecord.searchResultObject.askBOMLineNumber();
				searchResultRecord.isLastNumberOfAllMatchesValid = true;

				return searchResultRecord.lastNumberOfAllMatches;
			}
			catch (IMANException imanException)
			{
				// A zero here can make askNumberOfRemainingMatches negative, e.g. 0 - 5 = -5, in
				// which case askNextBOMLines returns an empty array.
				return 0;
			}
		}

		public int askNumberOfRemainingMatches()
		{
			return askNumberOfAllMatches() - numberOfReturnedMatches;
		}
		
		public IMANComponentBOMLine[] askRemainingBOMLines()
		{
			int numberOfRemainingMatches = askNumberOfRemainingMatches();
			// Read before fetching because askNextBOMLines clears the count flag; if the total was
			// known, reading all remaining lines means the source is done.
			boolean isNumberOfAllMatchesKnown = searchResultRecord.isExhausted || searchResultRecord.isLastNumberOfAllMatchesValid;
			IMANComponentBOMLine[] bomLineArray = askNextBOMLines(numberOfRemainingMatches);
			if (isNumberOfAllMatchesKnown)
				searchResultRecord.isExhausted = true;
			return bomLineArray;
		}
			
		public IMANComponentBOMLine[] askNextBOMLines(int maxNumber)
		{
			if (maxNumber <= 0)
				return new IMANComponentBOMLine[0];
			
			Vector returnValueVector = new Vector();
			Vector retrievedBOMLines = searchResultRecord.retrievedBOMLines;
			int retrievedBOMLinesSize = retrievedBOMLines.size();
			int i = 0;
			// Example: cache holds 10, this retriever has returned 7, maxNumber 5: copies indices
			// 7 to 9, i becomes 3, and 2 more are requested from the source.
			while ((i < maxNumber) && (i + numberOfReturnedMatches < retrievedBOMLinesSize))
			{
				returnValueVector.add(retrievedBOMLines.get(i + numberOfReturnedMatches));
				i++;
			}
			numberOfReturnedMatches += i;
		
			if ((i < maxNumber) && (!searchResultRecord.isExhausted))
			{
				try
				{
					IMANComponentBOMLine[] bomLineArray = searchResultRecord.searchResultObject.askNextBOMLines(maxNumber - i);
					// Forces the next askNumberOfAllMatches to query again, while the stale stored
					// count is still used in the test below.
					searchResultRecord.isLastNumberOfAllMatchesValid = false;
					if (bomLineArray != null)
						for (int j = 0; j < bomLineArray.length; j++)
						{
							retrievedBOMLines.add(bomLineArray[j]);
							returnValueVector.add(bomLineArray[j]);
							numberOfReturnedMatches++;
						}
					// The source is done when it gave null, fewer lines than requested, or this
					// retriever has reached the last known total.
					if ((bomLineArray == null) || (bomLineArray.length < maxNumber - i) || (searchResultRecord.lastNumberOfAllMatches == numberOfReturnedMatches))
					{
						//	there are no more BOM lines to fetch
						searchResultRecord.isExhausted = true;
					}
				}
				catch (IMANException imanException)
				{
					// Lines gathered so far are still returned and exhaustion stays unset, so a
					// later call retries the source.
					return (IMANComponentBOMLine[])returnValueVector.toArray(new IMANComponentBOMLine[0]);
				}
			}
		
			return (IMANComponentBOMLine[])returnValueVector.toArray(new IMANComponentBOMLine[0]);
		}
	}
}

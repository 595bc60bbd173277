/*
 * Reads an AbstractAIFComponentContextList through one cursor, listIndex, which next, previous,
 * getRemainings, nextPage, previousPage and both nexPage forms share and move. Range calls fetch
 * with get(lower, upper), where upper is inclusive, and pageSize sets how many entries a page
 * holds. The count is read from the list on each call. add, set and remove always throw, so the
 * iterator only reads.
 */
package com.velnerix.aif.kernel;

public class AIFComponentContextListIterator
{

    private AbstractAIFComponentContextList componentContextList = null;

    /**
     * The -1 start is treated as 0 by next, nextPage and getRemainings.
     */
    private int listIndex = -1;

    private int pageSize = 1;

    protected int totalLimitPreference = -1;

    public AIFComponentContextListIterator(AbstractAIFComponentContextList inComponentContextList)
    {
        componentContextList = inComponentContextList;
    }

    public void add(Object inElement) throws Exception
    {
        throw new Exception("Unsupported Operation Exception");
    }

    public void set(Object inElement) throws Exception
    {
        throw new Exception("Unsupported Operation Exception");
    }

    public void remove() throws Exception
    {
        throw new Exception("Unsupported Operation Exception");
    }

    public boolean hasNext()
    {
        return listIndex < componentContextList.getListCount();
    }

    public boolean hasPrevious()
    {
        // After next has returned index 0 the cursor is 1, so a step back is allowed; at 0 or at
        // the -1 start it is not.
        return listIndex > 0;
    }

    public AIFComponentContext next()
    {
        if (listIndex < 0)
        {
            listIndex = 0;
        }
        AIFComponentContext returnObject = componentContextList.get(listIndex);
        listIndex++;
        return returnObject;
    }

    public AIFComponentContext[] getRemainings()
    {
        AIFComponentContext[] returnObject = new AIFComponentContext[0];
        if (hasNext())
        {
            // Fetches from the cursor through the last index, then parks the cursor at the count
            // so hasNext turns false; with count 10 and cursor 4 this returns entries 4 to 9.
            returnObject = componentContextList.get((listIndex < 0) ? 0 : listIndex, getListCount() - 1);
            listIndex = getListCount();
        }
        return returnObject;
    }

    public int nextIndex()
    {
        return listIndex;
    }

    public int previousIndex()
    {
        return listIndex - 1;
    }

    public AIFComponentContext previous()
    {
        // The cursor is decremented before the read, so right after next this returns the same
        // entry again.
        listIndex--;
        return componentContextList.get(listIndex);
    }

    public int getListCount()
    {
        return componentContextList.getListCount();
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int increment)
    {
        // Zero or negative sizes are ignored, so pageSize stays at least 1.
        if (increment > 0)
        {
            pageSize = increment;
        }
    }

    public AIFComponentContext[] nextPage()
    {
        int lowerLimit = 0, upperLimit = 0;

        if (listIndex < 0)
        {
            listIndex = 0;
        }
        lowerLimit = listIndex;
        // With count 10, pageSize 4 and cursor 8, lower is 8, the cursor is clamped to 10 and
        // upper is 9, a two-entry page.
        listIndex = listIndex + pageSize;
        if (listIndex > getListCount())
        {
            listIndex = getListCount();
        }
        upperLimit = listIndex - 1;

        return componentContextList.get(lowerLimit, upperLimit);
    }

    public AIFComponentContext[] previousPage()
    {
        int lowerLimit = 0, upperLimit = 0;

        // With cursor 10 and pageSize 4 the page is 6 to 9 and the cursor moves to 6; a lower
        // bound below 0 is clamped and the cursor goes back to the -1 start.
        upperLimit = listIndex - 1;
        lowerLimit = upperLimit - pageSize + 1;

        if (lowerLimit < 0)
        {
            lowerLimit = 0;
            listIndex = -1;
        }
        else
        {
            listIndex = lowerLimit;
        }

        // upper is negative only when the cursor was 0 or -1, so null means there is no earlier
        // page.
        if (upperLimit < 0)
        {
            return null;
        }
        else
        {
            return componentContextList.get(lowerLimit, upperLimit);
        }
    }

    public AIFComponentContext[] nexPage(int inListIndex)
    {
        int lowerLimit = 0, upperLimit = 0;

        // inListIndex is an offset from the cursor, or an absolute start before any move; the
        // cursor is left at the page start, so an offset of 0 returns the same page again.
        lowerLimit = ((listIndex < 0) ? inListIndex : (listIndex + inListIndex));

        upperLimit = (lowerLimit + pageSize) - 1;

        if (upperLimit >= getListCount())
        {
            upperLimit = getListCount() - 1;
        }

        listIndex = lowerLimit;

        if (lowerLimit > upperLimit)
        {
            listIndex = getListCount() - 1;
            return null;
        }
        else
        {
            return componentContextList.get(lowerLimit, upperLimit);
        }
    }

    /**
     * a method which implements the iteration in the context of inListSize
     * to specify the total limit of the list to iterate.
     *
     * @param inListIndex
     * @param inListSize this parameter is used to restrict the iteration over the search results
     * @return AIFComponentContext[]
     */
    public AIFComponentContext[] nexPage(int inListIndex, int inListSize)
    {
        int lowerLimit = 0, upperLimit = 0;

        // inListSize replaces the list count as the end bound, and a start at or past it returns
        // null before the cursor moves.
        lowerLimit = ((listIndex < 0) ? inListIndex : (listIndex + inListIndex));

        upperLimit = (lowerLimit + pageSize) - 1;

        // if lowerLimit is more than last object index, return null
        if (lowerLimit >= inListSize)
        {
            return null;
        }

        // if upperLimit is more than listSize, then set it to listSize-1
        if (upperLimit >= inListSize)
        {
            upperLimit = inListSize - 1;
        }

        listIndex = lowerLimit;

        if (lowerLimit > upperLimit)
        {
            listIndex = getListCount() - 1;
            return null;
        }
        else
        {
            return componentContextList.get(lowerLimit, upperLimit);
        }
    }

    /**
     * This method checks if next iteration page is available within the
     * given limit.
     * @param listCounter
     * @param listLimit the total limit to iterate
     * @return true if hasNextPage within the limit else false
     */
    public boolean hasNextPage(int listCounter, int listLimit)
    {
        // With limit 50 and 200 entries, cursor 40 and counter 10 give 50 < 50, so false.
        if (listLimit < getListCount())
        {
            return (listIndex + listCounter) < (listLimit);
        }
        else
        {
            return (listIndex + listCounter) < getListCount();
        }
    }

    public boolean hasNextPage(int listCounter)
    {
        return (listIndex + listCounter) < getListCount();
    }

    public AIFComponentContext[] toArray()
    {
        return componentContextList.toArray();
    }

    public AIFComponentContext[] toArray(int inSize)
    {
        return componentContextList.toArray(inSize);
    }

}

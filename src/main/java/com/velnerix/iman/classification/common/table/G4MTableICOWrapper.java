package com.velnerix.iman.classification.common.table;

import com.velnerix.iman.kernel.IMANComponentICO;

/**
 * Wraps an ICO with its error code and a row number.
 */
public class G4MTableICOWrapper
{

    private IMANComponentICO m_icoComponent;

    /**
     * Shared by all instances; each constructed wrapper takes the current value and advances it.
     */
    private static int m_icoRowNumberCount;

    private int m_icoRowNumber;

    private int m_icoErrorCode;

    /**
     * Takes no row number from the counter and leaves it at 0.
     */
    public G4MTableICOWrapper()
    {
    }

    public G4MTableICOWrapper(IMANComponentICO icoComponent, int errorCode)
    {
        m_icoComponent = icoComponent;
        m_icoErrorCode = errorCode;
        m_icoRowNumber = m_icoRowNumberCount;
        m_icoRowNumberCount++;
    }

    /**
     * @return Returns the m_icoComponent.
     */
    public IMANComponentICO getIMANComponentICO()
    {
        return m_icoComponent;
    }

    /**
     * @return Returns the m_icoErrorCode.
     */
    public int getICOErrorCode()
    {
        return m_icoErrorCode;
    }

    /**
     * @return Returns the m_icoRowNumber.
     */
    public int getRowNumber()
    {
        return m_icoRowNumber;
    }

    /**
     * resets the row number count to 0
     */
    public static void resetRowNumberCount()
    {
        // reset row number count
        m_icoRowNumberCount = 0;
    }
}

/*
 * Holds the result of a bulk ICO move as parallel arrays, where index i gives one failed ICO's
 * uid, error code and message. The converting constructor fills them from the service's sequence
 * values, and the dialog reads them by index up to getErrorCount. The no-argument constructor
 * leaves the count at 0 and the arrays null, so a loop bounded by the count never reads them.
 */
package com.velnerix.iman.classification.common.table;

import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.BAD_OPERATION;

/**
 * Container class that holds error attributes of an ICO Move operation.
 */
public class G4MMoveICOsErrorDescriptor 
{
	/**
	 * The three arrays are parallel and indexed by error position.
	 */
	private int[]		m_errorCodes;
	private String[]	m_errorMessages;
	private String[]	m_errorICOUids;
	private int			m_errorCount;

	public G4MMoveICOsErrorDescriptor()
    {
    }
    
    public G4MMoveICOsErrorDescriptor(longSeqValue_u errorCodes, stringSeqValue_u errorMessages,
		uidSeqValue_u errorICOUids, String encoding)
    {
		try
		{
			// The arrays are filled only when the uid value holds a sequence; otherwise the
			// descriptor reports no errors.
			if ( errorICOUids.is_seqValue() )
			{
				m_errorICOUids = SequenceHelper.toStringArray( errorICOUids.seqValue(), encoding);
				m_errorCodes = SequenceHelper.toIntArray( errorCodes, 0 );
				m_errorMessages = SequenceHelper.toStringArray( errorMessages, encoding);
				// The count follows the uid array alone, so the code and message arrays are
				// expected to have at least as many entries.
				m_errorCount = m_errorICOUids.length;
			}
			else
			{
                m_errorCount = 0;
			}
		}
		catch( BAD_OPERATION nex)
		{
			nex.printStackTrace();
		}
        catch(UnsupportedEncodingException ee)
        {
            ee.printStackTrace();
        }
    }

	public int getErrorCode(int aErrorIndex)
    {
        return m_errorCodes[aErrorIndex];
    }

    public String getErrorMessage(int aErrorIndex)
    {
        return m_errorMessages[aErrorIndex];
    }

    public String getErrorICOUid(int aErrorIndex)
    {
        return m_errorICOUids[aErrorIndex];
    }
    
    public String[] getErrorICOUids()
    {
        return m_errorICOUids;
    }

    public int getErrorCount()
    {
        return m_errorCount;
    }
}

/*
 * Share-hierarchy failure that wraps an ICCT exception in the kernel exception type.
 * getDetailsMessage builds user text from the inherited error stack, dropping its first entry.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.icctstubs.ICCTException;

/*
** ICAShareHierarchyException.java
**
**
**=============================================================================
*/
public class ICAShareHierarchyException extends IMANException
{
	// ===============================================================
	// Integer Constants
	// ===============================================================
	// Error Codes related to the Share Hierarchy functioality
	public static final int ICS_err_share_hierarchy_failed = 71549;

	// ===============================================================
	// Constructor Function Definition
	// ===============================================================
	public ICAShareHierarchyException(ICCTException internalException)
	{
		// The inherited error stack read by getDetailsMessage comes from this wrapped exception.
		super(internalException);
	}


	// ===============================================================
	// Other Function Definition
	// ===============================================================
	public String getDetailsMessage()
	{
		String[] errorStack = getErrorStack();
		int stackCount = errorStack.length;
		StringBuffer messageBuff = new StringBuffer("");
		// With fewer than two entries the result is the empty string; for the stack A, B, C it is
		// "B\nC".
		if (2 <= stackCount)
		{
			// errorStack[0] is skipped
			messageBuff.append(errorStack[1]);
			// Newlines go between entries, never after the last one.
			for (int i = 2; i < stackCount; i++)
			{
				messageBuff.append("\n").append(errorStack[i]);
			}
		}
		return messageBuff.toString();
	}


}

/*
 * Value holder for one note change. The ten-argument constructor stores every field at once and
 * the getters hand them back unchanged. No method changes a field afterwards.
 */
package com.velnerix.iman.kernel;

/**
 * The class entity for the Configuration Management Note Change Details in the IMAN system.
*/

public class CMNoteChangeDetails
{
	private IMANComponentBomChange   noteChange        = null;
   	private String                   ecRevStr          = null;
	private String                   ecTypeStr         = null;
	private String                   affRevStr         = null;
	private String                   probRevStr        = null;

	private String                   noteTypeName      = null;
	private String                   beforeValue       = null;
	private String                   afterValue        = null;

	private String[]                 formFldNames      = null;
	private String[]                 formFldValues     = null;

	/**
	 * Leaves every field null, so each getter returns null and toString gives null:null.
	 */
	public CMNoteChangeDetails()
	{

	}

	public CMNoteChangeDetails(IMANComponentBomChange noteChange, String        ecRevStr,
							   String                 ecTypeStr,  String        affRevStr,
							   String                 probRevStr, String        noteTypeName,
							   String                 beforeValue,
     						   String                 afterValue, String[]      formFldNames,
							   String[]               formFldValues)
	{
	   this.noteChange    = noteChange;
	   this.ecRevStr      = ecRevStr;
	   this.ecTypeStr     = ecTypeStr;
	   this.affRevStr     = affRevStr;
	   this.probRevStr    = probRevStr;
	   this.noteTypeName  = noteTypeName;
	   this.beforeValue   = beforeValue;
	   this.afterValue    = afterValue;
	   // Arrays are stored as given, not copied, so the getters return the caller's own arrays.
	   this.formFldNames  = formFldNames;
	   this.formFldValues = formFldValues;
	}

	/**
	 * Affected revision string and note type joined by a colon, e.g. X and Y give X:Y.
	 */
	public String toString()
	{
		return affRevStr + ":" + noteTypeName;
	}

	public IMANComponentBomChange getNoteChangeObject()
	{
		return noteChange;
	}

	public String getECRevString()
	{
		return ecRevStr;
	}

	public String getECType()
	{
		return ecTypeStr;
	}

	public String getAffRevString()
	{
		return affRevStr;
	}

	public String getProbRevString()
	{
		return probRevStr;
	}

	public String getNoteTypeName()
	{
		return noteTypeName;
	}

  	public String getNoteBeforeValue()
	{
		return beforeValue;
	}

 	public String getNoteAfterValue()
 	{
 		return afterValue;
 	}


  	/**
  	 * Returns the stored array itself; changes made through it are seen by every holder of the
  	 * reference.
  	 */
  	public String[] getFormFldNames()
 	{
 		return formFldNames;
 	}

   	public String[] getFormFldValues()
 	{
 		return formFldValues;
 	}

}

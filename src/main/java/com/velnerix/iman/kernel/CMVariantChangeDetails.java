/*
 * Value holder for one variant-condition change, shaped like the note-change holder but without a
 * note type name. The constructor stores all nine fields and only getters read them. It defines no
 * toString, so Object's default is used.
 */
package com.velnerix.iman.kernel;

/**
 * The class entity for the Configuration Management Variant Condition Change Details in the IMAN system.
*/

public class CMVariantChangeDetails
{
	private IMANComponentBomChange    variantChange        = null;
   	private String                    ecRevStr             = null;
	private String                    ecTypeStr            = null;
	private String                    affRevStr            = null;
	private String                    probRevStr           = null;

	private String                    beforeValue          = null;
	private String                    afterValue           = null;

	private String[]                  formFldNames      = null;
	private String[]                  formFldValues     = null;

	/**
	 * Leaves every field null, so each getter returns null.
	 */
	public CMVariantChangeDetails()
	{

	}

	/**
	 * Arrays are kept by reference, not copied, so later changes by the caller show through the
	 * getters.
	 */
	public CMVariantChangeDetails(IMANComponentBomChange variantChange, String     ecRevStr,
	 				  String       ecTypeStr,    String        affRevStr,
	  				  String                probRevStr,
					  String                beforeValue,
					  String                afterValue, String[]   formFldNames,
					  String[]              formFldValues)
	{
	   this.variantChange       = variantChange;
	   this.ecRevStr            = ecRevStr;
	   this.ecTypeStr           = ecTypeStr;
	   this.affRevStr           = affRevStr;
	   this.probRevStr          = probRevStr;
	   this.beforeValue         = beforeValue;
	   this.afterValue          = afterValue;
	   this.formFldNames        = formFldNames;
	   this.formFldValues       = formFldValues;
	}

	public IMANComponentBomChange getVariantChangeObject()
	{
		return variantChange;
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

  	public String getVCBeforeValue()
	{
		return beforeValue;
	}

 	public String getVCAfterValue()
 	{
 		return afterValue;
 	}
 	/**
 	 * Returns the same array passed to the constructor.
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

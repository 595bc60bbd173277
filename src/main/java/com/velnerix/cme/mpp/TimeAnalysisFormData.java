package com.velnerix.cme.mpp;

// Yes, this is simple a data structure and not at all a behavioral object.
public class TimeAnalysisFormData
{
	private String mName;
	/**
	 * Setting the name here also derives the default description. A null or empty name leaves the
	 * description null.
	 */
	public TimeAnalysisFormData(String name) { setName(name); }
	
	private String mDescription = null;
	private String mCode = null;
	private String mDecisionDescription = null;
	private double mConstantTime = 0.0;
	private double mVariableTime = 0.0;
	/**
	 * NaN marks the start time as unset, while the other times default to 0. Test it with
	 * Double.isNaN, because any comparison with NaN is false.
	 */
	private double mStartTime = Double.NaN;
	private double mFrequency = 0.0;
	
	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return mName;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name)
	{
		// Derive a default description from the name if none is set yet
		if ((mDescription == null) && (name != null) && (name.length() > 0)) {
			// For example, the name "Weld" gives "Weld Data". Renaming later keeps the first
			// description, since it is no longer null.
			mDescription = name + " Data";
		}
		mName = name;
	}
	
	
	public void setDescription(String description) { mDescription = description; }
	public String getDescription() { return mDescription; }
	
    public void setCode(String code) { mCode = code; }
    public String getCode () { return mCode; }
    
    public void setConstantTime(double time) { mConstantTime = time; }
    public double getConstantTime() { return mConstantTime; }
    
    public void setVariableTime(double time) { mVariableTime = time; }
    public double getVariableTime() { return mVariableTime; }
    
    public void setStartTime(double time) { mStartTime = time; }
    public double getStartTime() { return mStartTime; }

    public void setFrequency(double freq) { mFrequency = freq; }
    public double getFrequency() { return mFrequency; }

    public void setDecisionDescription(String desc) { mDecisionDescription = desc; }
    public String getDecisionDescription() { return mDecisionDescription; }
}

package com.velnerix.iman.kernel;

public interface BOMVariantDefault{

 /**
  * sets a pair of option and value.
  */
 public void setOptionAndValue( VariantOption option, String value) throws IMANException;

 /**
  * Requests the pair option and value and returns it as an OptionAndValue
  */
 public OptionAndValue askOptionAndValue() throws IMANException;

 /**
  * set the value separately.
  */
 public void setValue( String value) throws IMANException;

 /**
  * delete the VariantDefault
  */
 public void destroy() throws IMANException;

 /**
  * clears cached in-memory information
  */
 public void clearCache() throws IMANException;

    public IMANComponent askCondition() throws IMANException;

    public void setCondition(IMANComponent cond) throws IMANException;

    public boolean isDerived();

/**
 * Plain holder for the pair returned by askOptionAndValue. Both fields are public and hold
 * whatever was passed in, null included.
 */
public static class OptionAndValue {
 public IMANComponentVariantOption option;
 public String value;

 public OptionAndValue(IMANComponentVariantOption option, String value) {
  this.option = option;
  this.value = value;
 }
};
}

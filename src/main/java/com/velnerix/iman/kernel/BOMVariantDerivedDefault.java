/*
 * Wraps a server-side derived default, a default tied to a condition component, and reaches the
 * server only through the ICCTVariantService stub cached when the object is built. The static
 * create call asks the server to make the default on the item revision's variant data, resolves
 * the returned uid and class id through the component manager, and wraps the result. Every call
 * turns component UIDs and string values into byte sequences in the server encoding. Reads come
 * back in holder objects that are resolved or decoded the same way. Setters clear the wrapped
 * component's cache after the server call, and every failure surfaces as IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantService;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;

/**
 * Holds no option, value or condition locally: each ask method queries the server, so results
 * reflect the server's current state rather than a snapshot.
 */
public class BOMVariantDerivedDefault implements BOMVariantDefault {
  /**
   * Creates a new derived default for the given option and value, tested against the given condition.
   */
    public static BOMVariantDerivedDefault create(ItemRevVariantData data,
                                                                          VariantOption opt,
                                                                          String value,
                                                                          IMANComponent condition)
                                                                         throws IMANException {
        try {
            // The holders start empty; createDerivedDefault fills them with the new object's uid
            // and class id, which together identify it to the component manager.
            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder clsid = new byteSeq_tHolder();
            // The value goes to the server as raw bytes in the session's server encoding; an
            // unknown encoding name or a null value throws inside getBytes, and the catch of
            // Exception below wraps either failure.
            stringValue_u val = new stringValue_u();
            val.string_value(value.getBytes(data.component().
                                               getIMANSession().getServerEncodingName()));
            
            // Arguments go in the order owning variant data, option, value, condition; each UID
            // string is encoded with the same session encoding as the value.
            data.component().getIMANSession().getVariantService().getStub().
              createDerivedDefault(data.component().getUid().
                                           getBytes(data.component().
                                                         getIMANSession().
                                                         getServerEncodingName()),
                                           opt.getUid().getBytes(data.component().
                                                                     getIMANSession().
                                                                     getServerEncodingName()),
                                           val,
                                           condition.getUid().getBytes(data.component().
                                                                           getIMANSession().
                                                                           getServerEncodingName()),
                                           uid, clsid);
          // The resolved component is wrapped through the package-private constructor, which is
          // where the stub for all later instance calls is fetched.
          IMANComponent comp =
              data.component().getIMANComponentManager().getIMANComponent(uid,
                                                                                      clsid);
          return new BOMVariantDerivedDefault(comp,data);
        }
        catch (org.omg.CORBA.SystemException ex) {
            throw new IMANException(ex);
        }
        catch (ICCTException ex) {
            throw new IMANException(ex);
        }
        catch (Exception ex) {
            // Anything else, including encoding and runtime errors, is wrapped too, so callers
            // only deal with IMANException.
            throw new IMANException(ex);
        }
    }
  /** Deletes the default. */
    public void destroy() throws IMANException {
        try {
            // Deletion names both the default and the variant data that owns it; unlike the
            // setters, no cache is cleared afterwards.
            stub.deleteDerivedDefault(comp.getUid().getBytes(comp.getServerEncodingName()),
                                      variantData.component().getUid().getBytes(variantData.component().getServerEncodingName()));
          
        }
        catch (org.omg.CORBA.SystemException ex) {
            throw new IMANException(ex);
        }
        catch (java.io.UnsupportedEncodingException ex) {
            throw new IMANException(ex);
        }
        catch (ICCTException ex) {
            throw new IMANException(ex);
        }
        catch (Exception ex) {
            throw new IMANException(ex);
        }
    }
  /** Sets the option and value of this default. */
    public void setOptionAndValue(VariantOption opt, String value) throws 
                                                                   IMANException {
        try {
            stringValue_u val = new stringValue_u();
            val.string_value(value.getBytes(comp.getServerEncodingName()));
          // Option and value are replaced together in one server call, not through setValue plus a
          // separate option change.
          stub.setDerivedDefaultOption(comp.getUid().getBytes(comp.getServerEncodingName()),
                                         opt.getUid().getBytes(comp.getServerEncodingName()),
                                         val);
            // Cleared only after the server call succeeds, so cached properties such as as_string,
            // read by toString, are refetched next time; if the call throws, the cache is left
            // untouched.
            comp.clearCache();
        }
        catch (org.omg.CORBA.SystemException ex) {
            throw new IMANException(ex);
        }
        catch (ICCTException ex) {
            throw new IMANException(ex);
        }
        catch (Exception ex) {
            throw new IMANException(ex);
        }
    }
  /** Gets the option and value of this default. */
    public OptionAndValue askOptionAndValue() throws IMANException {
        try {
            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder clsid = new byteSeq_tHolder();
            stringValue_uHolder val = new stringValue_uHolder();
            // The server fills uid and clsid with the option's identity and val with the raw value
            // bytes.
            stub.askDerivedDefaultOption(comp.getUid().getBytes(comp.getServerEncodingName()),
                                         uid,
                                         clsid,
                                         val);
            // The cast assumes the server reports an option component; any other type raises
            // ClassCastException, which the generic catch wraps as IMANException.
            IMANComponentVariantOption opt =
                (IMANComponentVariantOption)comp.getIMANComponentManager().getIMANComponent(uid,
                                                                                              clsid);
            // The value bytes are decoded with the same server encoding they were written with.
            return new OptionAndValue(opt,
                                       SequenceHelper.toString(val.value.string_value(),comp.getServerEncodingName()));
        }
        catch (org.omg.CORBA.SystemException ex) {
            throw new IMANException(ex);
        }
        catch (ICCTException ex) {
            throw new IMANException(ex);
        }
        catch (Exception ex) {
            throw new IMANException(ex);
        }
    }
  /** Associates this default with a new condition to be tested. */
    public void setCondition(IMANComponent condition) throws IMANException {
        try {
          // Only the condition link changes; the option and value stay as they are on the server.
          stub.setDerivedDefaultCondition(comp.getUid().getBytes(comp.getServerEncodingName()),
                                          condition.getUid().getBytes(comp.getServerEncodingName()));
            comp.clearCache();
        }
        catch (org.omg.CORBA.SystemException ex) {
            throw new IMANException(ex);
        }
        catch (java.io.UnsupportedEncodingException ex) {
            throw new IMANException(ex);
        }
        catch (ICCTException ex) {
            throw new IMANException(ex);
        }
        catch (Exception ex) {
            throw new IMANException(ex);
        }
    }
  /** Fetches the current condition. */
    public IMANComponent askCondition() throws IMANException {
        try {
            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder clsid = new byteSeq_tHolder();
            stub.askDerivedDefaultCondition(comp.getUid().getBytes(comp.getServerEncodingName()),
                                            uid, clsid);
            // The condition is resolved through the variant data component's manager, while
            // askOptionAndValue resolves the option through the wrapped component's manager.
            return variantData.component().getIMANComponentManager().getIMANComponent(uid,
                                                                                       clsid);        }
        catch (org.omg.CORBA.SystemException ex) {
            throw new IMANException(ex);
        }
        catch (java.io.UnsupportedEncodingException ex) {
            throw new IMANException(ex);
        }
        catch (ICCTException ex) {
            throw new IMANException(ex);
        }
        catch (Exception ex) {
            throw new IMANException(ex);
        }
    }
    /** Sets the value of this default. */
    public void setValue(String value) throws IMANException {
        try {
            stringValue_u val = new stringValue_u();
            val.string_value(value.getBytes(comp.getServerEncodingName()));
          // Changes only the value and keeps the current option.
          stub.setDerivedDefaultValue(comp.getUid().getBytes(comp.getServerEncodingName()),
                                      val);
            comp.clearCache();
        }
        catch (org.omg.CORBA.SystemException ex) {
            throw new IMANException(ex);
        }
        catch (ICCTException ex) {
            throw new IMANException(ex);
        }
        catch (Exception ex) {
            throw new IMANException(ex);
        }
    }
  public String toString() {
    try {
        // as_string is read as a server-side property; if that read throws IMANException, the
        // identity-based Object.toString is returned instead, so printing does not raise that
        // exception.
        return comp.getProperty("as_string");
    } catch(IMANException be) {
        return super.toString();
    }
  }
    public void clearCache() throws IMANException {
        comp.clearCache();
    }
    public boolean isDerived() {
        // Always true here; the fixed default returns false, which lets code holding the shared
        // interface tell the two kinds apart.
        return true;
    }
    /**
     * Package-private, so code outside this package cannot call it; create calls it once the
     * server has made the object.
     */
    BOMVariantDerivedDefault(IMANComponent comp, ItemRevVariantData data ) throws IMANException {
        this.comp = comp;
        this.variantData = data;
        this.stub = comp.getIMANSession().getVariantService().getStub();
    }
    /**
     * The server object this instance stands for; its UID is sent on every stub call.
     */
    private IMANComponent comp;
    /**
     * The owning variant data, needed by destroy and askCondition.
     */
    private ItemRevVariantData variantData;
    /**
     * Fetched once from the component's session in the constructor and reused by every instance
     * method.
     */
    private ICCTVariantService stub;
}

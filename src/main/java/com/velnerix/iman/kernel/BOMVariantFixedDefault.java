/*
 * Wraps a server-side fixed default, which sets an option value with no condition, and mirrors the
 * derived default except that no condition is ever sent to the server. create asks the stub to
 * make the default on the variant data, resolves the returned uid and class id through the
 * component manager, and wraps the result. Later calls reuse the stub cached at construction. UIDs
 * and values travel as byte sequences in the server encoding, setters clear the wrapped
 * component's cache after the server call, and every failure surfaces as IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantService;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;

public class BOMVariantFixedDefault implements BOMVariantDefault {

  /** Creates a new fixed default for the given option and value. */
    public static BOMVariantFixedDefault create(ItemRevVariantData data,
                                                                         VariantOption opt,
                                                                         String value)
     throws IMANException {
        try {
            // createFixedDefault fills these holders with the new default's uid and class id.
            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder clsid = new byteSeq_tHolder();
            stringValue_u val = new stringValue_u();
            // A null value or unknown encoding name throws here and is wrapped by the catch of
            // Exception below.
            val.string_value(value.getBytes(data.component().getIMANSession().getServerEncodingName()));
            // Arguments are the owning variant data, the option and the value; unlike the derived
            // default, no condition UID is passed.
            data.component().getIMANSession().getVariantService().getStub().createFixedDefault(data.component().getUid().getBytes(data.component().getIMANSession().getServerEncodingName()),
                                           opt.getUid().getBytes(data.component().getIMANSession().getServerEncodingName()),
                                           val, uid, clsid);
            // The holders filled by the server are turned into a component, which the
            // package-private constructor then wraps.
            IMANComponent comp =
                data.component().getIMANComponentManager().getIMANComponent(uid,
                                                                                      clsid);
            return new BOMVariantFixedDefault(comp,data);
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

  /** Deletes the fixed default. */
    public void destroy() throws IMANException {
        try {
            // The owner's UID is encoded with the session's encoding and the default's UID with
            // the component's; no cache is cleared after deletion.
            stub.deleteFixedDefault(comp.getUid().getBytes(comp.getServerEncodingName()),
                                    variantData.component().getUid().getBytes(variantData.component().getIMANSession().getServerEncodingName()));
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
  /** Sets the option and value on a fixed default */
    public void setOptionAndValue(VariantOption opt, String value) throws
                                                                   IMANException {
        try {
            stringValue_u val = new stringValue_u();
            val.string_value(value.getBytes(comp.getServerEncodingName()));
            // Option and value are replaced together in one server call.
            stub.setFixedDefaultOption(comp.getUid().getBytes(comp.getServerEncodingName()),opt.getUid().getBytes(comp.getServerEncodingName()),
                                         val);
            // Cleared after the call succeeds, so later property reads, including as_string in
            // toString, come from the server.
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

  /** Gets the option and value on a fixed default */
    public OptionAndValue askOptionAndValue() throws IMANException {
        try {
            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder clsid = new byteSeq_tHolder();
            stringValue_uHolder val = new stringValue_uHolder();
            // The server fills the option's uid and class id, plus the value bytes that are
            // decoded below with the same encoding.
            stub.askFixedDefaultOption(comp.getUid().getBytes(comp.getServerEncodingName()),
                                         uid, clsid, val);
            // The cast assumes an option component comes back; a ClassCastException is wrapped as
            // IMANException.
            IMANComponentVariantOption opt =
                (IMANComponentVariantOption)comp.getIMANComponentManager().getIMANComponent(uid,
                                                                                              clsid);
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
  /** Sets the value attached to this default. */
    public void setValue(String value) throws IMANException {
        try {
            stringValue_u val = new stringValue_u();
            val.string_value(value.getBytes(comp.getServerEncodingName()));
            // Only the value changes; the option stays.
            stub.setFixedDefaultValue(comp.getUid().getBytes(comp.getServerEncodingName()),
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

  /** Fixed defaults have no condition. */
    public IMANComponent askCondition() throws IMANException { return null; }
  /** Fixed defaults have no condition; does nothing. */
    public void setCondition(IMANComponent condition) throws IMANException { }
  public String toString() {
    try {
        // If the as_string read throws IMANException, the identity-based Object.toString is
        // returned.
        return comp.getProperty("as_string");
    } catch(IMANException be) {
        return super.toString();
    }
  }
    public void clearCache() throws IMANException {
        comp.clearCache();
    }
    /**
     * Always false, so code working through the shared interface can expect askCondition to give
     * null and setCondition to do nothing.
     */
    public boolean isDerived() { return false; }

    /**
     * Package-private; the stub is fetched once here from the component's session and reused by
     * every instance call.
     */
    BOMVariantFixedDefault(IMANComponent comp, ItemRevVariantData data ) throws IMANException {
        this.comp = comp;        
        this.variantData = data;
        this.stub = comp.getIMANSession().getVariantService().getStub();        
    }
    /**
     * The server object this instance stands for; its UID starts every stub call.
     */
    private IMANComponent comp;
    /**
     * The owning variant data, whose UID destroy sends along with the default's.
     */
    private ItemRevVariantData variantData;
    /**
     * Cached session stub used by every instance method.
     */
    private ICCTVariantService stub;
}

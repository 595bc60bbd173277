/*
 * Wraps a server-side rule check of an item revision's variant data, which is a piece of text tied
 * to a condition component. Both are kept on the server and reached through the ICCTVariantService
 * stub cached when the object is built. create sends the text and condition UID for the owning
 * variant data, then resolves the returned uid and class id through the component manager and
 * wraps the result. Strings and UIDs go to the server as bytes in the server encoding and come
 * back the same way. Setters and destroy clear the wrapped component's cache after the server
 * call, and every failure surfaces as IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantService;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;

/**
 * Implements no interface, unlike the default and option wrappers, so callers use it through its
 * own type.
 */
public class BOMVariantRuleCheck {
  /**
   * Creates a new rule check from the given text and condition.
   */
    public static BOMVariantRuleCheck create(ItemRevVariantData data,
                                                                  String value,
                                                                  IMANComponent condition)
                                                                         throws IMANException {
        try {
            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder clsid = new byteSeq_tHolder();
            // The text travels as bytes in the session's server encoding; a null text throws
            // inside getBytes and is wrapped below.
            stringValue_u val = new stringValue_u();
            val.string_value(value.getBytes(data.component().
                                               getIMANSession().getServerEncodingName()));
            
            // Arguments are the owning variant data, the text and the condition; the holders
            // receive the new rule check's uid and class id.
            data.component().getIMANSession().getVariantService().getStub().
              createRuleCheck(data.component().getUid().
                                           getBytes(data.component().
                                                         getIMANSession().
                                                         getServerEncodingName()),
                                           val,
                                           condition.getUid().getBytes(data.component().
                                                                           getIMANSession().
                                                                           getServerEncodingName()),
                                           uid, clsid);
          // The holders are resolved into a component, which the package-private constructor
          // wraps.
          IMANComponent comp =
              data.component().getIMANComponentManager().getIMANComponent(uid,
                                                                                      clsid);
          return new BOMVariantRuleCheck(comp,data);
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
  /** Deletes the rule check. */
    public void destroy() throws IMANException {
        try {
            // Deletion names both the rule check and the variant data that owns it.
            stub.deleteRuleCheck(comp.getUid().getBytes(comp.getServerEncodingName()),
                                 variantData.component().getUid().getBytes(variantData.component().getServerEncodingName()));
            // Runs only if the delete did not throw, and drops cached properties of the deleted
            // object; the default and option wrappers do not clear the cache on destroy.
            clearCache();                                      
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
    /** Associates a new condition with this rule check. */
    public void setCondition(IMANComponent condition) throws IMANException {
        try {
            // Replaces only the condition link; the text stays.
            stub.setRuleCheckCondition(comp.getUid().getBytes(comp.getServerEncodingName()),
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
    /** Fetches the condition. */
    public IMANComponent askCondition() throws IMANException {
        try {
            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder clsid = new byteSeq_tHolder();
            stub.askRuleCheckCondition(comp.getUid().getBytes(comp.getServerEncodingName()),
                                       uid, clsid);
            // The condition is resolved through the variant data component's manager from the uid
            // and class id the server filled in.
            return variantData.component().getIMANComponentManager().getIMANComponent(uid,
                                                                                       clsid);
            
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
  /** Sets the text of this rule check. */
  public void setText(String text) throws IMANException {
    try {
      stringValue_u val = new stringValue_u();
      val.string_value(text.getBytes(comp.getServerEncodingName()));
      // The text is replaced on the server first, and the cache is cleared only after that
      // succeeds.
      stub.setRuleCheckText(comp.getUid().getBytes(comp.getServerEncodingName()),val);
      comp.clearCache();
    } catch(org.omg.CORBA.SystemException ex) {
      throw new IMANException(ex);
    } catch(ICCTException ex) {
      throw new IMANException(ex);
    } catch(Exception ex) {
      throw new IMANException(ex);
    }
  }
  /** Returns the text of this rule check. */
  public String askText() throws IMANException {
    try {
      stringValue_uHolder val = new stringValue_uHolder();
      stub.askRuleCheckText(comp.getUid().getBytes(comp.getServerEncodingName()), val);
      // The text bytes are decoded with the same server encoding used by setText.
      return SequenceHelper.toString(val.value.string_value(),comp.getServerEncodingName());
    } catch(org.omg.CORBA.SystemException ex) {
      throw new IMANException(ex);
    } catch(ICCTException ex) {
      throw new IMANException(ex);
    } catch(Exception ex) {
      throw new IMANException(ex);
    }
  }
  public String toString() {
    try {
        // If the as_string read throws IMANException, the identity-based Object.toString is
        // returned.
        return comp.getProperty("as_string");
    } catch(IMANException be) {
        return super.toString();
    }
  }
  public void clearCache() {
    comp.clearCache();
  }
    /**
     * Package-private; the stub is fetched once here from the component's session and reused by
     * every instance method.
     */
    BOMVariantRuleCheck(IMANComponent comp, ItemRevVariantData data ) throws IMANException {
        this.comp = comp;
        this.variantData = data;
        this.stub = comp.getIMANSession().getVariantService().getStub();
    }
    /**
     * The server object this instance stands for; its UID starts every stub call.
     */
    private IMANComponent comp;
    /**
     * The owning variant data, used by destroy and askCondition.
     */
    private ItemRevVariantData variantData;
    /**
     * Cached session stub used by every instance method.
     */
    private ICCTVariantService stub;
}

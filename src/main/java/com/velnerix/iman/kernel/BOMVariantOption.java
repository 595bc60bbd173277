/*
 * Wraps a server-side variant option of an item revision, whose name, description and list of
 * allowed values all live on the server. They are read or changed through the ICCTVariantService
 * stub cached when the object is built. create makes the option from a name and description,
 * resolves the returned uid and class id through the component manager, and wraps the result.
 * Every call encodes UIDs and strings into bytes with the server encoding, and reads decode the
 * returned holders with the same encoding. Changes clear the wrapped component's cache after the
 * server call, and options sort by name through compareTo, which makes two server reads per
 * comparison.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantService;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;

/**
 * The raw Comparable lets compareTo accept any Object, but it only works when the argument is
 * another BOMVariantOption.
 */
public class BOMVariantOption implements Comparable,VariantOption {

  /** Creates a new variant option. */
    public static BOMVariantOption create(ItemRevVariantData data,
                                                               String name,
                                                               String description) throws
                                                                                   IMANException {
        try {
            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder clsid = new byteSeq_tHolder();
            // Name and description are encoded separately; a null for either throws inside
            // getBytes and ends up wrapped as IMANException.
            stringValue_u oname = new stringValue_u();
            oname.string_value(name.getBytes(data.component().getIMANSession().getServerEncodingName()));
            stringValue_u odescr = new stringValue_u();
            odescr.string_value(description.getBytes(data.component().getIMANSession().getServerEncodingName()));

            // The option is created under the variant data's component, and the holders receive
            // its uid and class id.
            data.component().getIMANSession().getVariantService().getStub().createOption(data.component().getUid().getBytes(data.component().getIMANSession().getServerEncodingName()),
                                      oname, odescr, uid, clsid);
            // The resolved component is wrapped through the package-private constructor, which
            // fetches the stub for later calls.
            IMANComponent comp =
                data.component().getIMANComponentManager().getIMANComponent(uid,
                                                                                      clsid);
            return new BOMVariantOption(comp,data);
        }
        catch (org.omg.CORBA.SystemException ex) {
            throw new IMANException(ex);
        }
        catch (ICCTException ex) {
            throw new IMANException(ex);
        }
        catch (Exception ex) {
            // Every other failure, including encoding and runtime errors, is wrapped too, so
            // callers only see IMANException.
            throw new IMANException(ex);
        }
    }
  
  /** Deletes the option. */
    public void destroy() throws IMANException {
        try {
            // Sends the option's UID together with its owner's UID; no cache is cleared
            // afterwards.
            stub.deleteOption(comp.getUid().getBytes(comp.getServerEncodingName()),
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
  /** Returns the option's name. */
    public String askName() throws IMANException {
        try {
            stringValue_uHolder oname = new stringValue_uHolder();
            // The name is asked from the server each time, with no local copy, so toString and
            // compareTo each make a round trip per call.
            stub.askOptionName(comp.getUid().getBytes(comp.getServerEncodingName()),
                               oname);
            // The returned bytes are decoded with the same encoding used to send names.
            return SequenceHelper.toString(oname.value.string_value(),comp.getServerEncodingName());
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
  /** Returns the option's description. */
    public String askDescription() throws IMANException {
        try {
            stringValue_uHolder odescr = new stringValue_uHolder();
            stub.askOptionDescription(comp.getUid().getBytes(comp.getServerEncodingName()),
                                       odescr);
            return SequenceHelper.toString(odescr.value.string_value(),comp.getServerEncodingName());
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

  /** Returns the option's component. */
    public IMANComponentVariantOption askOptionComponent() throws IMANException {
        try {
            byteSeq_tHolder uid = new byteSeq_tHolder();
            byteSeq_tHolder clsid = new byteSeq_tHolder();

            // The holders receive the identity of the option's component; the cast below assumes
            // its type, and a mismatch is wrapped as IMANException.
            stub.askOptionComponent(comp.getUid().getBytes(comp.getServerEncodingName()),uid,clsid);

            return
                (IMANComponentVariantOption)comp.getIMANComponentManager().getIMANComponent(uid,
                                                                                              clsid);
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
    
  /** Changes the option's name. */
    public void setName(String name) throws IMANException {
        try {
            stringValue_u oname = new stringValue_u();
            oname.string_value(name.getBytes(comp.getServerEncodingName()));
            stub.setOptionName(comp.getUid().getBytes(comp.getServerEncodingName()),
                               oname);
            // Cleared only after the rename succeeds, so later cached property reads pick up the
            // new name.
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
  /** Changes the option's description. */
    public void setDescription(String description) throws IMANException {
        try {
            stringValue_u odescr = new stringValue_u();
            odescr.string_value(description.getBytes(comp.getServerEncodingName()));
            stub.setOptionDescription(comp.getUid().getBytes(comp.getServerEncodingName()),
                                       odescr);
            // Same order as setName: server change first, then cache clear.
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
   /** Returns an array of the values associated with this option */
    public String[] listValues() throws IMANException {
        try {
            stringSeqValue_uHolder vals = new stringSeqValue_uHolder();
            // The server returns every value in one sequence holder, and SequenceHelper converts
            // it into a String array using the server encoding.
            stub.listOptionValues(comp.getUid().getBytes(comp.getServerEncodingName()),
                                  vals);        
            return SequenceHelper.toStringArray(vals,comp.getServerEncodingName());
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
    /** Adds a value */
    public void addValue(String value) throws IMANException {
        try {
            stringValue_u val = new stringValue_u();
            val.string_value(value.getBytes(comp.getServerEncodingName()));
            // The value is appended on the server; the cache is cleared afterwards so cached
            // properties reflect the new list.
            stub.addOptionValue(comp.getUid().getBytes(comp.getServerEncodingName()),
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

    /** Renames a value. */
    public void renameValue(String oldvalue, String newvalue) throws IMANException {
        try {
            stringValue_u oldval = new stringValue_u();
            oldval.string_value(oldvalue.getBytes(comp.getServerEncodingName()));
            stringValue_u newval = new stringValue_u();
            newval.string_value(newvalue.getBytes(comp.getServerEncodingName()));
            // The old value identifies which entry to rename; both strings are encoded with the
            // server encoding.
            stub.renameOptionValue(comp.getUid().getBytes(comp.getServerEncodingName()),
                                   oldval,
                                   newval);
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

    /** Removes a value. */
    public void removeValue(String value) throws IMANException {
        try {
            stringValue_u val = new stringValue_u();
            val.string_value(value.getBytes(comp.getServerEncodingName()));
            // The value to drop is matched on the server from its encoded bytes.
            stub.removeOptionValue(comp.getUid().getBytes(comp.getServerEncodingName()),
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
        // Uses the name read from the server rather than a cached property; on IMANException, the
        // identity-based Object.toString is returned.
        return askName();
    } catch(IMANException be) {
        return super.toString();
    }
  }
  
  /** Returns the underlying IMANComponent. */
  public IMANComponent getComp() {
    // Returns the field itself, so callers share its cache with this object.
    return this.comp;
  }

	/** Orders options by name; returns 0 if a name can't be read. */
	public int compareTo(Object o) {
    try {
        // Only a BOMVariantOption argument works; any other type throws ClassCastException, which
        // is not caught because only IMANException from either name read is handled.
        String us = ((BOMVariantOption)o).askName();
  		  // String.compareTo orders by UTF-16 code unit and is case sensitive: "Size" against
  		  // "color" gives 'S' (83) minus 'c' (99) = -16, so Size sorts first.
  		  return this.askName().compareTo(us);
    }
    catch (IMANException exc) {
      // A failed name read makes the pair compare as equal, so options whose names cannot be read
      // are not ordered by name.
      return 0;
    }  
	}              
  
   /** Returns the item of the variant data's item revision as a string.
      */
    public String getItemID() throws IMANException {
      // Follows the variant data to its item revision and then to the item, and uses that item's
      // toString as the ID text.
      return (variantData.itemRev().getItem()).toString();
    }
    
    public void clearCache() {
        // Drops cached properties of the wrapped component so the next property read goes to the
        // server.
        comp.clearCache();
    }        
    /**
     * Package-private; the stub is fetched once here from the component's session and reused by
     * every instance method.
     */
    BOMVariantOption(IMANComponent comp, ItemRevVariantData data) throws IMANException {
        this.comp = comp;
        this.variantData = data;
        this.stub = comp.getIMANSession().getVariantService().getStub();
    }
    
  /** Return the tag. */
	public int getTag() { return comp.getTag(); }
  /** Return the uid. */
	public String getUid() { return comp.getUid(); }     

    /**
     * The server object this instance stands for; its UID string is encoded with getBytes for
     * every stub call.
     */
    private IMANComponent comp;
    /**
     * The owning variant data, used by destroy and getItemID.
     */
    private ItemRevVariantData variantData;
    /**
     * Cached session stub used by every instance method.
     */
    private ICCTVariantService stub;
}

/*
 * Wraps engineering-change operations on a remote server object reached through getStub(), which
 * every method casts to ICCTEngineeringChange. Each call encodes its string arguments and
 * component uids into bytes using the server encoding and passes holder objects that the stub
 * fills with results. Any failure during that step is rethrown as IMANException. Returned byte
 * sequences are decoded with SequenceHelper, and returned uid/type pairs are turned into client
 * components through componentVector, componentArray or the component manager. The class also
 * caches one site preference in setGenPrefValue, and reinitialize replaces componentTypeStub with
 * a freshly fetched server stub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTEngineeringChange;
import com.velnerix.iman.kernel.icctstubs.ICCTEngineeringChangeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTEngineeringChangeHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**

   Represents the EngineeringChange Server ComponentType
*/

public class IMANComponentEngineeringChangeType extends IMANComponentType
{
 /**
  * Caches the site value of the ECM_set_genealogy preference. Null means it has not been fetched
  * yet or the last fetch failed, so bomChangeTrackingEnabled tries again on its next call.
  */
 protected String setGenPrefValue = null;
 /**
  * Value of the preference that turns BOM change tracking on. bomChangeTrackingEnabled compares it
  * with equals, so the match is case-sensitive: "on" does not enable tracking.
  */
 public static final String GENEALOGY_PREF =  "ON";
 /**
  * Name of the site preference that bomChangeTrackingEnabled reads through the session's
  * preference service.
  */
 public static final String ECM_SET_GENEALOGY = "ECM_set_genealogy";

  /**
   * Creates a change item and its first revision on the server and returns a wrapper built from
   * the returned item revision uid. The item and type uids that the stub also fills are not used.
   * revname may be null. itemID, itemName, itemType and description must be non-null, because
   * getBytes is called on each of them.
   */
  public IMANComponentEngineeringChange create(String itemID, String itemName, String itemType, String description, String revname) throws IMANException
  {
    ICCTEngineeringChange tstub =
      (ICCTEngineeringChange)
        this.getStub();
    byteSeq_tHolder itemUID  = new byteSeq_tHolder(), itemRevUID = new byteSeq_tHolder(), typeUID = new byteSeq_tHolder();
      String itemUIDString = null,typeUIDString = null;
      try
      {
          // The revision name is sent as a union, so a null revname reaches the server as an unset
          // value rather than as an empty string.
          stringValue_u revname2 = new stringValue_u();
            if(revname != null){
                 revname2.string_value(revname.getBytes(this.getServerEncodingName()));
            }
          // Any failure, whether an unsupported encoding or an error raised by the stub, is
          // wrapped into IMANException by the catch below.
          tstub.create(itemID.getBytes(this.getServerEncodingName()),itemName.getBytes(this.getServerEncodingName()),itemType.getBytes(this.getServerEncodingName()),description.getBytes(this.getServerEncodingName()),
                  revname2, itemUID, itemRevUID, typeUID);
          itemUIDString = null;
          typeUIDString = null;

      }
      catch (Exception e)
      {
          throw new IMANException(e);
      }
      try
      {
          // Decoding the returned uid sits in its own try, so an encoding failure here is wrapped
          // the same way as a failure of the server call.
          return new IMANComponentEngineeringChange(SequenceHelper.toString(itemRevUID.value, this.getServerEncodingName()), this);
      }
      catch (UnsupportedEncodingException e)
      {
          throw new IMANException(e);
      }
  }

    /**
     * Sends the change's uid and the new description, both encoded in the server encoding. Both
     * ECObject and description must be non-null, or the NullPointerException is wrapped into
     * IMANException.
     */
    public void setECdescription(IMANComponentEngineeringChange ECObject, String description) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        try
        {
            tstub.setECdescription(ECObject.getUid().getBytes(this.getServerEncodingName()),description.getBytes(this.getServerEncodingName()));
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Asks the server for the change's description through a byte holder and decodes it with the
     * server encoding. A decoding failure is wrapped like a stub failure.
     */
    public String getECdescription(IMANComponentEngineeringChange ECObject) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        byteSeq_tHolder desc = new byteSeq_tHolder();
        try
        {
            tstub.getECdescription(ECObject.getUid().getBytes(this.getServerEncodingName()),desc);
            return SequenceHelper.toString(desc.value, this.getServerEncodingName());
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Sends the change's uid and the type string to the server. A null type fails on getBytes, and
     * that failure is wrapped into IMANException.
     */
    public void setECType(IMANComponentEngineeringChange ECObject, String type) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        try
        {
            tstub.setECType(ECObject.getUid().getBytes(this.getServerEncodingName()),type.getBytes(this.getServerEncodingName()));
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Passes only the change's uid to the server; nothing is returned to the caller.
     */
    public void clearAllFolders(IMANComponentEngineeringChange ECObject) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        try
        {
            tstub.clearAllFolders(ECObject.getUid().getBytes(this.getServerEncodingName()));
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Reads the change's type as bytes through a holder and decodes it with the server encoding.
     * Same pattern as getECdescription.
     */
    public String getECType(IMANComponentEngineeringChange ECObject) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        byteSeq_tHolder desc = new byteSeq_tHolder();
        try
        {
            tstub.getECType(ECObject.getUid().getBytes(this.getServerEncodingName()),desc);
            return SequenceHelper.toString(desc.value, this.getServerEncodingName());
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }


    /**
     * Turns the components into uid strings with componentToUids, then into byte sequences, and
     * sends them with the relation name. If items contains a null, every slot from that one onward
     * stays null in the uid array handed to SequenceHelper.
     */
    public void attachRelatedItems(IMANComponentEngineeringChange ECObject, String relation, IMANComponent[] items) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        String [] arrItems = componentToUids(items);
        try
        {
            tstub.attachRelatedItems(ECObject.getUid().getBytes(this.getServerEncodingName()),relation.getBytes(this.getServerEncodingName()),SequenceHelper.toByteSequenceArray(arrItems, this.getServerEncodingName()));
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * The answer comes back in a BooleanHolder. It is read only after the call has succeeded,
     * since any failure leaves the method through the thrown IMANException.
     */
    public boolean isAffectedItem(IMANComponentEngineeringChange ECObject,IMANComponent component) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        BooleanHolder valueHolder = new BooleanHolder();
        try
        {
            tstub.isAffectedItem(ECObject.getUid().getBytes(this.getServerEncodingName()),component.getUid().getBytes(this.getServerEncodingName()),valueHolder);
        }
        catch (Exception e)
        {
           throw new IMANException(e);
        }
    return valueHolder.value;
  }


    /**
     * Same pattern as isAffectedItem, but asks the server's isProblemItem about the component's
     * uid within the change.
     */
    public boolean isProblemItem(IMANComponentEngineeringChange ECObject,IMANComponent component) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        BooleanHolder valueHolder = new BooleanHolder();
        try
        {
            tstub.isProblemItem(ECObject.getUid().getBytes(this.getServerEncodingName()),component.getUid().getBytes(this.getServerEncodingName()),valueHolder);
        }
        catch (Exception e)
        {
           throw new IMANException(e);
        }
        return valueHolder.value;
    }
    /**
     * Sends three uids in this order: the change, affected, then component. Every argument must be
     * non-null.
     */
    public void setProblemOfAffected(IMANComponentEngineeringChange ECObject,IMANComponent affected,IMANComponent component) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        try
        {
            tstub.setProblemOfAffected(ECObject.getUid().getBytes(this.getServerEncodingName()),affected.getUid().getBytes(this.getServerEncodingName()),component.getUid().getBytes(this.getServerEncodingName()));
        }
        catch (Exception e)
        {
           throw new IMANException(e);
        }
    }

    /**
     * The server fills a uid holder and a type holder. The component manager resolves that pair
     * into a client component, and that component is returned as is.
     */
    public IMANComponent getProblemOfAffected(IMANComponentEngineeringChange ECObject,IMANComponent component) throws IMANException
    {
        ICCTEngineeringChange tstub =
                (ICCTEngineeringChange)this.getStub();
        uidValue_uHolder uid = new uidValue_uHolder(), type = new uidValue_uHolder();
        try
        {
            tstub.getProblemOfAffected(ECObject.getUid().getBytes(this.getServerEncodingName()),component.getUid().getBytes(this.getServerEncodingName()),uid, type);
        }
        catch (Exception e)
        {
           throw new IMANException(e);
        }
        return getIMANComponentManager().getIMANComponent(uid, type);
    }

    /**
     * Reports the server's boolean for this change and component pair through a BooleanHolder, as
     * isAffectedItem does.
     */
    public boolean isProblemRelnSet(IMANComponentEngineeringChange ECObject,IMANComponent component) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        BooleanHolder valueHolder = new BooleanHolder();
        try
        {
            tstub.isProblemRelnSet(ECObject.getUid().getBytes(this.getServerEncodingName()),component.getUid().getBytes(this.getServerEncodingName()),valueHolder);
        }
        catch (Exception e)
        {
           throw new IMANException(e);
        }
        return valueHolder.value;
    }

    /**
     * Mirror of attachRelatedItems. It uses the same uid conversion, so the same rule holds for
     * null entries in items.
     */
    public void removeRelatedItems(IMANComponentEngineeringChange ECObject, String relation, IMANComponent[] items) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        String [] arrItems = componentToUids(items);
        try
        {
            tstub.removeRelatedItems(ECObject.getUid().getBytes(this.getServerEncodingName()),relation.getBytes(this.getServerEncodingName()),SequenceHelper.toByteSequenceArray(arrItems, this.getServerEncodingName()));
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * changedRendering may be null, in which case the union goes to the server unset. ECObject and
     * originalRendering must be non-null.
     */
    public void  saveBomChanges(IMANComponentEngineeringChange ECObject, IMANComponentBOMWindow originalRendering, IMANComponentBOMWindow changedRendering) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        try
        {
            uidValue_u changedUid = new uidValue_u();
            if(changedRendering != null)
                changedUid.uid_value(changedRendering.getUid().getBytes(this.getServerEncodingName()));
            tstub.saveBomChanges(ECObject.getUid().getBytes(this.getServerEncodingName()),originalRendering.getUid().getBytes(this.getServerEncodingName()),changedUid);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * The server returns parallel uid and type sequences, which are filtered for the given change
     * type. Each resolved component is cast to IMANComponentBomChange, so any other component type
     * in the reply causes a ClassCastException.
     */
    public IMANComponentBomChange[] getBomChanges(IMANComponentEngineeringChange ECObject, IMANComponentBOMViewRevision newRevisionToAffect, short changeType) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        uidSeqValue_uHolder uids = new uidSeqValue_uHolder(), types = new uidSeqValue_uHolder();
        Vector v;
        try
        {
            tstub.getBomChanges(ECObject.getUid().getBytes(this.getServerEncodingName()),newRevisionToAffect.getUid().getBytes(this.getServerEncodingName()),changeType, uids, types);
        }
        catch (Exception e)
        {
           throw new IMANException(e);
        }
        // componentVector is built outside the try, so any exception it throws reaches the caller
        // directly and is not wrapped a second time.
        v = componentVector(uids, types);
        IMANComponentBomChange[] t_return = new IMANComponentBomChange[v.size()];
        for (int i = 0; i < v.size(); i++)
          t_return[i] = (IMANComponentBomChange)v.elementAt(i);
        return t_return;
  }



    /**
     * Lists the contents of the named folder of the change as components built from the returned
     * uid and type sequences. folderName must be non-null.
     */
    public IMANComponent[] getContents(IMANComponentEngineeringChange ECObject,String folderName) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        uidSeqValue_uHolder uids = new uidSeqValue_uHolder(), types = new uidSeqValue_uHolder();
        try
        {
            tstub.getContents(ECObject.getUid().getBytes(this.getServerEncodingName()),folderName.getBytes(this.getServerEncodingName()),uids, types);
        }
        catch (Exception e)
        {
           throw new IMANException(e);
        }
        return componentArray(uids, types);
    }

   /**
    * Looks up a change by id and revision name. It returns null instead of throwing when the
    * server reports no match.
    */
   public IMANComponentEngineeringChange find(String changeId, String revName) throws IMANException
   {
     ICCTEngineeringChange tstub =
       (ICCTEngineeringChange)
         this.getStub();
      uidValue_uHolder
        changeUID = new uidValue_uHolder(), type = new uidValue_uHolder();

      try
      {
        tstub.find(changeId.getBytes(this.getServerEncodingName()),revName.getBytes(this.getServerEncodingName()), changeUID, type);
      }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        IMANComponentEngineeringChange IMANEngineeringChange = null;
        // A null holder value, or a union without a uid value, means no match, and the method then
        // returns null. Otherwise the uid is decoded and wrapped.
        if (changeUID.value != null && changeUID.value.is_uid_value())
        {
            try
            {
                IMANEngineeringChange = new IMANComponentEngineeringChange(SequenceHelper.toString(changeUID.value, this.getServerEncodingName()), this);
            }
            catch (UnsupportedEncodingException e)
            {
                throw new IMANException(e);
            }
        }
        return IMANEngineeringChange;
  }



  /**
   * Searches by id, type and name and returns the matching item revisions. When journaling is
   * active, it records the parameters, any failure and the returned array.
   */
  public IMANComponentItemRevision[] findByType(String id, String type, String name) throws IMANException
  {
       uidSeqValue_uHolder
           changeRevisions =
           new uidSeqValue_uHolder(),types = new uidSeqValue_uHolder();
       Vector
           v;

       // The parameters are encoded again just for the journal. An encoding failure there is
       // ignored so that journaling cannot stop the search, but the same failure in the stub call
       // below is wrapped and thrown.
       if (Journal.assertActive()){
           Journal.startMethod("IMANComponentEngineeringChangeType.findByType");
              try {
                  Journal.parameterIn(id.getBytes(this.getServerEncodingName()));
                  Journal.parameterIn(type.getBytes(this.getServerEncodingName()));
                  Journal.parameterIn(name.getBytes(this.getServerEncodingName()));
              } catch (UnsupportedEncodingException e) {
              }
              // endParameter is called even when encoding a parameter failed, so the journal entry
              // stays well formed.
              Journal.endParameter();
       }

      ICCTEngineeringChange tstub =
       (ICCTEngineeringChange)
         this.getStub();
      try
      {
          tstub.findByType(id.getBytes(this.getServerEncodingName()),type.getBytes(this.getServerEncodingName()),name.getBytes(this.getServerEncodingName()), changeRevisions, types);
      }
      catch (Exception e)
      {
          // The wrapped exception is built first so the journal can print exactly the instance
          // that is thrown.
          IMANException imane = new IMANException(e);
          if (Journal.assertActive()){
            Journal.printStackTrace(imane);
          }
          throw imane;
      }
      // v.toArray fills t_return in place because the array is sized exactly. An element that is
      // not an item revision raises ArrayStoreException.
      v = componentVector(changeRevisions, types);

      IMANComponentItemRevision[] t_return = new IMANComponentItemRevision[v.size()];
      v.toArray(t_return);
      if (Journal.assertActive()){
        Journal.returnValue("change_revs",t_return);
        Journal.endMethod();
      }
      return t_return;
  }

    /**
     * Gets the server's list of folder names for changes and decodes each entry with the server
     * encoding.
     */
    public String[] getECFolderNames() throws IMANException
    {
      ICCTEngineeringChange tstub =
       (ICCTEngineeringChange)
         this.getStub();
      stringSeq_tHolder folders = new stringSeq_tHolder();
      try
      {
          tstub.getECFolderNames(folders);
          return SequenceHelper.toStringArray(folders.value, this.getServerEncodingName());
      }
      catch (Exception e)
      {
          throw new IMANException(e);
      }
    }

    /**
     * Revises item into a new change with the given item and revision ids and returns a wrapper
     * for the returned change uid. The new revision uid filled by the stub is not used. A null
     * description is sent as an unset union.
     */
    public IMANComponentEngineeringChange revise(IMANComponentItem item, String newItemId, String newRevId, String description) throws IMANException
    {
      ICCTEngineeringChange tstub =
       (ICCTEngineeringChange)
         this.getStub();
        byteSeq_tHolder        ecUid = new byteSeq_tHolder(), newRevUid = new byteSeq_tHolder();
        try
        {
           stringValue_u description_u = new stringValue_u();
            if(description != null){
                description_u.string_value(description.getBytes(this.getServerEncodingName()));
            }
            tstub.revise(item.getUid().getBytes(this.getServerEncodingName()),newItemId.getBytes(this.getServerEncodingName()),newRevId.getBytes(this.getServerEncodingName()), description_u,ecUid,newRevUid);

        }
        catch (Exception e)
        {

            throw new IMANException(e);
        }
        try
        {
            // As in create, decoding the uid has its own try so an encoding failure is wrapped the
            // same way.
            return new IMANComponentEngineeringChange(SequenceHelper.toString(ecUid.value, this.getServerEncodingName()),this);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
  }
    /**
     * Returns the server's previous BOM view revision for bvr within the change. The resolved
     * component is cast to IMANComponentBOMViewRevision.
     */
    public IMANComponentBOMViewRevision askPrevBvr(IMANComponentEngineeringChange ECObject,IMANComponentBOMViewRevision bvr) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        uidValue_uHolder prevBvr = new uidValue_uHolder();
        uidValue_uHolder type = new uidValue_uHolder();

        try
        {
            tstub.askPrevBvr(ECObject.getUid().getBytes(this.getServerEncodingName()), bvr.getUid().getBytes(this.getServerEncodingName()),prevBvr, type);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
        return (IMANComponentBOMViewRevision)getIMANComponentManager().getIMANComponent(prevBvr, type);
    }

    /**
     * Returns a two-element array: index 0 holds the original revision rule and index 1 holds the
     * change revision rule. Both are resolved with the single type holder the server fills.
     */
    public IMANComponentRevisionRule[] getRevisionRules(IMANComponentEngineeringChange ECObject,IMANComponentBOMViewRevision bvr) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();
        uidValue_uHolder origRevRule = new uidValue_uHolder(), changeRevRule = new uidValue_uHolder(), type = new uidValue_uHolder();
        try
        {
            tstub.getRevisionRules(ECObject.getUid().getBytes(this.getServerEncodingName()), bvr.getUid().getBytes(this.getServerEncodingName()),origRevRule, changeRevRule, type);
        }
        catch (Exception e)
        {
           throw new IMANException(e);
        }
        // The array size is fixed at two no matter what the server returns. Whether a slot can be
        // null depends on what the component manager returns for an unset uid.
        IMANComponentRevisionRule[] return_rev = new IMANComponentRevisionRule[2];
        return_rev[0] = (IMANComponentRevisionRule)getIMANComponentManager().getIMANComponent(origRevRule, type);
        return_rev[1] = (IMANComponentRevisionRule)getIMANComponentManager().getIMANComponent(changeRevRule, type);
        return return_rev;
    }

    /**
     * Takes no arguments. It decodes the relation name that the server returns through a byte
     * holder.
     */
    public String getFormRelation() throws IMANException
    {
        ICCTEngineeringChange tstub =
                (ICCTEngineeringChange)this.getStub();
        byteSeq_tHolder formrelation = new byteSeq_tHolder();
        try
        {
            tstub.getFormRelation(formrelation);
            return SequenceHelper.toString(formrelation.value, this.getServerEncodingName());
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Finds the change associated with the given item revision. Like find, it returns null when
     * the server's reply holds no uid value.
     */
    public IMANComponentEngineeringChange findAssociatedEC(IMANComponentItemRevision rev) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)
                this.getStub();

        uidValue_uHolder changeItemUid = new uidValue_uHolder();
        uidValue_uHolder type = new uidValue_uHolder();

        try
        {
            tstub.findAssociatedEC(rev.getUid().getBytes(this.getServerEncodingName()),changeItemUid,type);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        IMANComponentEngineeringChange IMANEngineeringChange = null;
        if (changeItemUid.value != null && changeItemUid.value.is_uid_value())
        {
            try
            {
                IMANEngineeringChange = new IMANComponentEngineeringChange(SequenceHelper.toString(changeItemUid.value, this.getServerEncodingName()), this);
            }
            catch (UnsupportedEncodingException e)
            {
                throw new IMANException(e);
            }
        }
        return IMANEngineeringChange;
    }

    /**
     * Converts the server's parallel revision and type sequences into components and casts each
     * element to IMANComponentItemRevision into a correctly sized array.
     */
    public IMANComponentItemRevision[] getInitialAffectedRevs(IMANComponentItem item) throws IMANException
    {
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)
                this.getStub();

        uidSeqValue_uHolder revisions = new uidSeqValue_uHolder();
        uidSeqValue_uHolder types = new uidSeqValue_uHolder();
        Vector v;
        try
        {
            tstub.getInitialAffectedRevs(item.getUid().getBytes(this.getServerEncodingName()),revisions,types);

        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        v = componentVector(revisions, types);
        IMANComponentItemRevision[] return_v = new IMANComponentItemRevision[v.size()];
        for(int i = 0; i<v.size(); i++)
            return_v[i] = (IMANComponentItemRevision)v.elementAt(i);
        return return_v;
    }

    /**
     * Same conversion as getInitialAffectedRevs, but the server call is made with an item
     * revision's uid instead of an item's uid.
     */
    public IMANComponentItemRevision[] getFurtherAffectedRevs(IMANComponentItemRevision rev) throws IMANException
    {
        ICCTEngineeringChange tstub =
                (ICCTEngineeringChange)
                        this.getStub();

        uidSeqValue_uHolder revisions = new uidSeqValue_uHolder();
        uidSeqValue_uHolder types = new uidSeqValue_uHolder();
        Vector v;
        try
        {
            tstub.getFurtherAffectedRevs(rev.getUid().getBytes(this.getServerEncodingName()),revisions,types);

        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        v = componentVector(revisions, types);
        IMANComponentItemRevision[] return_v = new IMANComponentItemRevision[v.size()];
        for(int i = 0; i<v.size(); i++)
            return_v[i] = (IMANComponentItemRevision)v.elementAt(i);
        return return_v;
    }

    /**
     * Returns thirteen vectors of BOM lines, one per kind of change, filled in the order
     * the server reports the change counts.
     */
    public Vector getDynamicBomChanges(IMANComponentBOMWindow changeWindow, IMANComponentBOMWindow originalWindow) throws IMANException
    {
            ICCTEngineeringChange tstub =
                    (ICCTEngineeringChange)
                            this.getStub();
            // changes holds the number of groups, and change_counts[i] holds the number of BOM
            // lines in group i. The lines of all groups come back flattened, in group order, in
            // bomlines and types.
            IntHolder          changes = new IntHolder();
            longSeq_tHolder    change_counts = new longSeq_tHolder();
            uidSeqValue_uHolder bomlines = new uidSeqValue_uHolder(), types = new uidSeqValue_uHolder();
             try{

                tstub.getDynamicBomChanges(changeWindow.getUid().getBytes(this.getServerEncodingName()), originalWindow.getUid().getBytes(this.getServerEncodingName()),changes, change_counts, bomlines, types);


        } catch(Exception e) {
            throw new IMANException(e);
        }

        // The thirteen group vectors are added to t_return in a fixed order, so index k of the
        // result is always group k. All thirteen are present even when a group is empty.
        Vector
            t_return = new Vector(13),
            oAddChanges = new Vector(),
            oChildAddChanges = new Vector(),
            oMoveChanges = new Vector(),
            oReplaceChanges = new Vector(),
            oOccurrDataChanges= new Vector(),
            oCauseChanges= new Vector(),
            oClfnChanges= new Vector(),
            oNewChanges= new Vector(),
            oIDChanges= new Vector(),
            oRevChanges= new Vector(),
            oPrcsChanges= new Vector(),
            oSubsChanges= new Vector(),
            oAllSuccessorChanges= new Vector();
                t_return.addElement(oAddChanges );
                t_return.addElement(oChildAddChanges );
                t_return.addElement(oMoveChanges );
                t_return.addElement(oReplaceChanges );
                t_return.addElement(oOccurrDataChanges);
                t_return.addElement(oCauseChanges);
                t_return.addElement(oClfnChanges);
                t_return.addElement(oNewChanges);
                t_return.addElement(oIDChanges);
                t_return.addElement(oRevChanges);
                t_return.addElement(oPrcsChanges);
                t_return.addElement(oSubsChanges);
                t_return.addElement(oAllSuccessorChanges);

        // occurrence walks the flattened list across all groups. With changes=3 and counts
        // {2,0,1}, elements 0 and 1 go to oAddChanges, none go to oChildAddChanges, and element 2
        // goes to oMoveChanges.
        Vector v = componentVector(bomlines, types);
        int occurrence = 0;
        // change_counts must have at least changes.value entries, and v must hold at least the sum
        // of the counts. Otherwise an index exception is thrown here without being wrapped.
        for(int i = 0; i<changes.value; i++) {
                        for(int j = 0; j<change_counts.value[i]; j++) {
                            if(i==0) {
                                oAddChanges.addElement(v.elementAt(occurrence));
                            } else if(i==1) {
                                oChildAddChanges.addElement(v.elementAt(occurrence));
                            } else if(i==2) {
                                oMoveChanges.addElement(v.elementAt(occurrence));
                            } else if(i==3) {
                                oReplaceChanges.addElement(v.elementAt(occurrence));
                            } else if(i==4) {
                                oOccurrDataChanges.addElement(v.elementAt(occurrence));
                            } else if(i==5) {
                                oCauseChanges.addElement(v.elementAt(occurrence));
                            } else if(i==6) {
                                oClfnChanges.addElement(v.elementAt(occurrence));
                            } else if(i==7) {
                                oNewChanges.addElement(v.elementAt(occurrence));
                            } else if(i==8) {
                                oIDChanges.addElement(v.elementAt(occurrence));
                            } else if(i==9) {
                                oRevChanges.addElement(v.elementAt(occurrence));
                            } else if(i==10) {
                                oPrcsChanges.addElement(v.elementAt(occurrence));
                            } else if(i==11) {
                                oSubsChanges.addElement(v.elementAt(occurrence));
                            } else if(i==12) {
                                oAllSuccessorChanges.addElement(v.elementAt(occurrence));
                            }
                            // occurrence advances for every counted line, even for a group index
                            // above 12, where the line matches no branch and is dropped.
                            occurrence++;
                        }
            }
        return t_return;
    }

    /**
     * Returns eight vectors of BOM lines: six groups for the first six change counts reported
     * by the server, one group for the last change count, and the remaining lines of the result.
     */
    public Vector initialRenderingDetails(IMANComponentEngineeringChange ec, IMANComponentBOMWindow changeWindow, IMANComponentBOMWindow originalWindow) throws IMANException {
            // originalWindow is optional: when it is null, the union goes to the server unset. ec
            // and changeWindow must be non-null.
            ICCTEngineeringChange tstub = (ICCTEngineeringChange)this.getStub();
            uidSeqValue_uHolder itemLines = new uidSeqValue_uHolder();
            uidSeqValue_uHolder featuredLines = new uidSeqValue_uHolder();
            uidSeqValue_uHolder bomlines = new uidSeqValue_uHolder();
            uidSeqValue_uHolder leafLines = new uidSeqValue_uHolder();
            IntHolder              changes = new IntHolder();
            longSeq_tHolder        change_counts = new longSeq_tHolder();

            uidValue_u bomViewLine_u = new uidValue_u();
             try{
                 if(originalWindow != null) {
                     bomViewLine_u.uid_value(originalWindow.getUid().getBytes(this.getServerEncodingName()));
                 }
                 tstub.initialRenderingDetails(ec.getUid().getBytes(this.getServerEncodingName()), changeWindow.getUid().getBytes(this.getServerEncodingName()),
                                              bomViewLine_u,changes, change_counts, itemLines, featuredLines, bomlines, leafLines);
        } catch(Exception e) {
            throw new IMANException(e);
        }
        // v pairs the itemLines holder with the bomlines holder in the same way the other methods
        // pair uid and type sequences, and the loop below splits it by group.
        Vector v = componentVector(itemLines, bomlines);
        Vector
            v_nonStatusChanges = new Vector(),
            v_TeamChanges = new Vector(),
            v_StatusChanges = new Vector(),
            v_NReplaceChanges = new Vector(),
            v_OccurrDataChanges = new Vector(),
            v_ApproverChanges = new Vector(),
            v_voidLines = new Vector();

        Vector t_return = new Vector(8);
        int occurrence = 0;
        // The tests are independent ifs, not else-ifs. With changes=3 and counts {1,0,2}, element
        // 0 goes to v_nonStatusChanges, while elements 1 and 2 go to both v_StatusChanges and
        // v_voidLines, because group 2 is also the last group.
        for(int i = 0; i<changes.value; i++) {
            for(int j = 0; j<change_counts.value[i]; j++) {
                if(i==0)
                    v_nonStatusChanges.addElement(v.elementAt(occurrence));
                if(i==1)
                    v_TeamChanges.addElement(v.elementAt(occurrence)) ;
                if(i==2)
                    v_StatusChanges.addElement(v.elementAt(occurrence));
                if(i==3)
                    v_NReplaceChanges.addElement(v.elementAt(occurrence));
                if(i==4)
                    v_OccurrDataChanges.addElement(v.elementAt(occurrence));
                if(i==5)
                    v_ApproverChanges.addElement(v.elementAt(occurrence));
                // The last group always feeds v_voidLines. When that last group's index is between
                // 0 and 5, its lines also appear in the matching earlier group.
                if(i==changes.value-1)
                    v_voidLines.addElement(v.elementAt(occurrence));

                occurrence++;
            }
        }

        // The seven vectors are added in a fixed order, so index 6 is v_voidLines and index 7 is
        // the separate list built below.
        t_return.addElement(v_nonStatusChanges );
        t_return.addElement(v_TeamChanges);
        t_return.addElement(v_StatusChanges);
        t_return.addElement(v_NReplaceChanges);
        t_return.addElement(v_OccurrDataChanges);
        t_return.addElement(v_ApproverChanges);
        t_return.addElement(v_voidLines);

        // The eighth element is built independently from the featuredLines and leafLines holders,
        // not from the counted groups.
        v = componentVector(featuredLines, leafLines);
        t_return.addElement(v);
        return t_return;
  }

    /**
     * Returns a two-element Vector: index 0 holds the change-side lines and index 1 holds the
     * original-side lines. The server fills both from the given pair of BOM lines, and blnOnlyLeaf
     * is passed through to it.
     */
    public Vector refreshRenderingDetails(IMANComponentEngineeringChange ec, IMANComponentBOMLine changeLine, IMANComponentBOMLine originalLine, boolean blnOnlyLeaf) throws IMANException {

        ICCTEngineeringChange tstub = (ICCTEngineeringChange)this.getStub();

        uidSeqValue_uHolder
            changeLines = new uidSeqValue_uHolder(),
            changeTypes = new uidSeqValue_uHolder(),
            originalLines = new uidSeqValue_uHolder(),
            originalTypes = new uidSeqValue_uHolder();

        try {

            // The stub takes the holders in this order: changeLines, originalLines, changeTypes,
            // originalTypes. This differs from their declaration order, so keep the order when
            // editing.
            tstub.refreshRenderingDetails(ec.getUid().getBytes(this.getServerEncodingName()),changeLine.getUid().getBytes(this.getServerEncodingName()), originalLine.getUid().getBytes(this.getServerEncodingName()), blnOnlyLeaf,
                    changeLines, originalLines, changeTypes, originalTypes);

        } catch(Exception e) {
             throw new IMANException(e);
        }

        Vector
            oChangeLines = componentVector(changeLines, changeTypes),
            oOriginalLines = componentVector(originalLines, originalTypes),
            t_return = new Vector(2);

        t_return.addElement(oChangeLines);
        t_return.addElement(oOriginalLines);
        return (t_return);
    }

    /**
     * Collects the uids of the given components, stopping at the first null entry.
     */
    static String[] componentToUids(IMANComponent[] components)
    {
        // A null array gives null. Otherwise the result has the same length as the input, and
        // copying stops at the first null component, leaving every later slot null. For example,
        // [a, null, b] gives [a.uid, null, null].
        String[] dest = null;
        if(components != null) {
            dest = new String[components.length];
            for (int i = 0; i < components.length; i++)
            {
                if(components[i] == null) {
                    break;
                }
                // Reads the uid field directly from each component.
                dest[i] = components[i].uid;
            }
        }

        return dest;
    }

  /**
   * Returns the process name of the engineering change for the given items.
   */
  public String getProcessName(IMANComponentEngineeringChange ecItem, IMANComponent[] item) throws IMANException
  {
    // Sends the change uid and the converted item uids to the server and decodes the returned
    // process name. A null entry in item cuts off the later uids as described for componentToUids.
    ICCTEngineeringChange tstub =
       (ICCTEngineeringChange)this.getStub();
    byteSeq_tHolder logHolder = new byteSeq_tHolder();

    String [] uids = componentToUids(item);
    try
    {
        tstub.getProcessName(ecItem.getUid().getBytes(this.getServerEncodingName()), SequenceHelper.toByteSequenceArray(uids, this.getServerEncodingName()), logHolder);
        return SequenceHelper.toString(logHolder.value, this.getServerEncodingName());
    }
    catch (Exception e)
    {
        throw new IMANException(e);
    }
  }

/**

   Sets the release status of the EC item.
*/
    public void setECReleaseStatus(IMANComponentEngineeringChange ecItem, IMANComponentReleaseStatus status) throws IMANException
    {
        // Sends the change's uid and the status's uid. Neither argument may be null.
        ICCTEngineeringChange tstub =
            (ICCTEngineeringChange)this.getStub();

        try
        {
            tstub.setECReleaseStatus(ecItem.getUid().getBytes(this.getServerEncodingName()), status.getUid().getBytes(this.getServerEncodingName()));
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

    }

    /**
     * A null theEc returns without contacting the server. Otherwise the snapshot name is sent as
     * an optional union, and the tag and result holders the server fills are discarded.
     */
    public void createECSnapshot(IMANComponentEngineeringChange theEc, String snapshotName) throws IMANException{
        if (Journal.assertActive()){
            Journal.startMethod("IMANComponentEngineeringChangeType.createECSnapshot");
            Journal.parameterIn(theEc);
            Journal.parameterIn(snapshotName);
            Journal.endParameter();
        }
        if(theEc == null) {
            return;
        }
        ICCTEngineeringChange tstub = (ICCTEngineeringChange)this.getStub();
        byteSeq_tHolder tagS = new byteSeq_tHolder(), results = new byteSeq_tHolder();
        // A null snapshotName leaves the union unset rather than sending an empty name.
        stringValue_u sNam = new stringValue_u();
        try{
            if(snapshotName!=null)
                sNam.string_value(snapshotName.getBytes(this.getServerEncodingName()));
            tstub.createECSnapshot(theEc.getUid().getBytes(this.getServerEncodingName()), sNam, tagS, results);
        } catch(Exception e) {
            throw new IMANException(e);
        }
        if (Journal.assertActive()){
            Journal.endMethod();
        }
    }


    /**
     * Returns a two-element array holding the owning user, then the result string, both decoded
     * from the server's union holders. A null theDs returns null without a server call.
     */
    public String[] openECSnapshot(IMANComponentDataset theDs, String snapshotName) throws IMANException{
        if (Journal.assertActive()){
            Journal.startMethod("IMANComponentEngineeringChangeType.openECSnapshot");
            Journal.parameterIn(theDs);
            Journal.parameterIn(snapshotName);
            Journal.endParameter();
        }
        if(theDs == null) {
            return null;
        }
        ICCTEngineeringChange tstub = (ICCTEngineeringChange)this.getStub();
        stringValue_u stagS = new stringValue_u();
        stringValue_uHolder owningUser = new stringValue_uHolder(), results = new stringValue_uHolder();
        String[] t_return = null;
        try{
            if(snapshotName!=null)
                stagS.string_value(snapshotName.getBytes(this.getServerEncodingName()));
            // The dataset uid and both decoded replies use the session's server encoding, while
            // the snapshot name above uses this type's getServerEncodingName.
            String encoding = session.getServerEncodingName();
            tstub.openECSnapshot(theDs.getUid().getBytes(encoding), stagS, owningUser, results);
            // Any failure while reading the returned unions or decoding them is caught by the same
            // catch and wrapped into IMANException.
            t_return = new String [] {SequenceHelper.toString(owningUser.value.string_value(), encoding),SequenceHelper.toString(results.value.string_value(), encoding)};
        } catch(Exception e) {
            if (Journal.assertActive()){
                Journal.endMethod();
            }
            throw new IMANException(e);
        }

        if (Journal.assertActive()){
          Journal.endMethod();
        }
        return t_return;
    }

    /**
     * Reads the preference only while the cache is null, so a successful read is reused by every
     * later call. The method returns true only when the cached value exactly equals "ON".
     */
    public boolean bomChangeTrackingEnabled() {
        if(setGenPrefValue == null) try {
            setGenPrefValue = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, ECM_SET_GENEALOGY);
        } catch(IMANException ime) {
            /* Ignored; the preference stays unset and tracking is reported as disabled. */
        }
        // The null check keeps a failed or missing preference from causing a NullPointerException,
        // and that case reports tracking as disabled.
        if ((setGenPrefValue != null) && (setGenPrefValue.equals(GENEALOGY_PREF)))
            return true;
        return false;
    }

  /**
   * Fetches a new server stub for this component type and stores it in componentTypeStub. It
   * prints a debug line when the session_suspension debug flag is on.
   */
  void reinitialize() throws IMANException
  {
    if (Debug.isOn("session_suspension"))
    {
      Debug.println("Reinitializing ICCTEngineeringChange Stub");
    }

    try
    {
      ICCTEngineeringChangeHolder ecTypeHolder = new ICCTEngineeringChangeHolder();
      // The session's component factory for this type's uid supplies the factory stub, which is
      // bound to the current session stub before the component is requested.
      IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
      ICCTEngineeringChangeFactory ecFactory = (ICCTEngineeringChangeFactory)factory.getFactoryStub2(session.getSessionStub());
      // The uid is encoded with the session's server encoding, and the stub comes back through
      // ecTypeHolder.
      ecFactory.getComponent(uid.getBytes(this.getIMANSession().getServerEncodingName()), ecTypeHolder);
      componentTypeStub = ecTypeHolder.value;
    }
    catch(Exception e)
    {
      throw new IMANException(e);
    }
  }
}

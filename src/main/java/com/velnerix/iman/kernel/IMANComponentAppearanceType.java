/*
 * Runs appearance queries against the remote ICCTAppearance stub and converts the results into
 * IMANComponentAppearance arrays. find sends the root and query UIDs together with four string
 * sequences and resolves the parallel type and UID holders through componentVector.
 * findAppearances sends four optional UIDs, gets back only UIDs, and resolves each one through the
 * component manager with this type's UID. Both methods encode UIDs in the server encoding and wrap
 * failures in IMANException. reinitialize replaces componentTypeStub with a fresh stub fetched
 * through the session's component factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearance;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.omg.CORBA.SystemException;

/**
 * Component type for appearances.
 */
public class IMANComponentAppearanceType
    extends IMANComponentType
{

    /**
     * Returns an array of appearances based on the input parameters.
     *
     * @param appearanceRoot Root of the appearances, may be null
     * @param query Query, may be null
     * @param lovNames Names of LOVs to be queried on
     * @param nodeValues Values to query on
     * @return An array of appearances that match the criteria
     * @exception IMANException
     */
    public IMANComponentAppearance[] find(
         IMANComponentAppearanceRoot appearanceRoot,
         IMANComponentQuery query,
         String[] lovNames,
         String[] nodeValues)
        throws IMANException
    {
        // Parameters, including both string arrays, are recorded only when journaling is active;
        // endMethod is reached only on a successful return.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAppearanceType.find");
            Journal.parameterIn(appearanceRoot);
            Journal.parameterIn(query);
            Journal.parameterArrayIn(lovNames);
            Journal.parameterArrayIn(nodeValues);
            Journal.endParameter();
        }

        IMANComponentAppearance[] foundAppearances = null;

        // Out parameters that receive one type and one UID per matching appearance, at the same
        // index.
        uidSeq_tHolder objTypeHolder = new uidSeq_tHolder();
        uidSeq_tHolder objUidHolder = new uidSeq_tHolder();

        // The four string sequences are passed by position. The first two are always set to empty
        // arrays, and only the third and fourth carry the caller's lovNames and nodeValues.
        stringSeqValue_u ss = new stringSeqValue_u();
        stringSeqValue_u ss1 = new stringSeqValue_u();
        stringSeqValue_u ss2 = new stringSeqValue_u();
        stringSeqValue_u ss3 = new stringSeqValue_u();
        try
        {
            // Setting the sequences inside the try means an encoding failure here also surfaces as
            // IMANException.
            SequenceHelper.setStringArray(ss, new String[0], getServerEncodingName());
            SequenceHelper.setStringArray(ss1, new String[0], getServerEncodingName());
            SequenceHelper.setStringArray(ss2, lovNames, getServerEncodingName());
            SequenceHelper.setStringArray(ss3, nodeValues, getServerEncodingName());

            // When appearanceRoot or query is null, its union stays unset and the server receives
            // no UID for that criterion.
            uidValue_u ui = new uidValue_u();

            if (appearanceRoot != null)
            {
                ui.uid_value(appearanceRoot.getUid().getBytes(getServerEncodingName()));
            }

            uidValue_u ui1 = new uidValue_u();

            if (query != null)
            {
                ui1.uid_value(query.getUid().getBytes(getServerEncodingName()));
            }

            ((ICCTAppearance)getStub()).find(ui,
                                             ui1,
                                             ss,
                                             ss1,
                                             ss2, 
                                             ss3,
                                             objTypeHolder,
                                             objUidHolder);
        }
        catch (Exception e)
        {
            IMANException imanException = new IMANException(e);

            if (Journal.assertActive())
            {
                Journal.printStackTrace(imanException);
            }
            throw imanException;
        }

        // The array is sized from the resolved components, so no matches gives an empty array, not
        // null.
        Vector components = componentVector(objTypeHolder, objUidHolder);

        foundAppearances = new IMANComponentAppearance[components.size()];

        components.toArray(foundAppearances);

        if (Journal.assertActive())
        {
            Journal.returnValueArray("foundAppearances", foundAppearances);
            Journal.endMethod();
        }

        return foundAppearances;
    }

    /**
     * Gets all appearances of an item definition.
     *
     * @param itemDef Item definition; null yields null
     * @param objSet Item, may be null
     * @param mbv BOM view, may be null
     * @param rr Revision rule, may be null
     * @return Appearances
     * @exception IMANException
     */ 
    public IMANComponentAppearance[] findAppearances(IMANComponentItem itemDef,
                                                     IMANComponentItem objSet,
                                                     IMANComponentBOMView mbv, 
                                                     IMANComponentRevisionRule rr)
         throws IMANException
    {

        try {
          // A null item definition returns null before any remote call, so callers of this method
          // must handle both null and an empty array.
          if(itemDef == null)
              return null;
              
          // Only UIDs come back from findAppearances, unlike find, which also receives types.
          uidSeq_tHolder objUidHolder = new uidSeq_tHolder();

          uidValue_u ui = new uidValue_u();
          if ( itemDef != null )
              ui.uid_value(itemDef.getUid().getBytes(getServerEncodingName()));

          // As in find, each optional argument that is null leaves its union unset, so the server
          // ignores that criterion.
          uidValue_u ui1 = new uidValue_u();
          if(objSet != null)
              ui1.uid_value(objSet.getUid().getBytes(getServerEncodingName()));

          uidValue_u ui2 = new uidValue_u();
          if(mbv != null)
              ui2.uid_value(mbv.getUid().getBytes(getServerEncodingName()));

          uidValue_u ui3 = new uidValue_u();
          if(rr != null)
              ui3.uid_value(rr.getUid().getBytes(getServerEncodingName()));
              
          ((ICCTAppearance)getStub()).findAppearances (ui, ui1, ui2, ui3, 
                                                       objUidHolder);

          // The result array has exactly one slot per returned UID. For example, three UIDs give a
          // three-element array filled at indexes 0 to 2.
          int size = objUidHolder.value.length;
          IMANComponentAppearance[] result = new IMANComponentAppearance[size];
          for(int i=0;i<size;i++)
          {
                // Each UID is decoded with the server encoding and resolved with this type's UID
                // as the type context. The cast assumes that every returned UID names an
                // appearance.
                result[i] = (IMANComponentAppearance) 
                   getIMANComponentManager().getIMANComponentGivenUid( 
                   SequenceHelper.toString(objUidHolder.value[i], 
                                           getServerEncodingName()), 
                                           getUid() );
          }
          return result;
        } catch( SystemException e ){
            throw new IMANException(e);
        } catch( UnsupportedEncodingException e ){
            throw new IMANException(e);
        } catch( ICCTException e ){
            throw new IMANException(e);
        } catch( Exception e ){
            throw new IMANException(e);
        }
    }

    /**
     * Reinitializes the component type stub when a session is resumed.
     *
     * @exception IMANException
     */    
    void reinitialize() throws IMANException
    {
        // Tracing for stub reinitialization is switched on by the "session_suspension" debug key.
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTAppearance Stub");
        }
        try
        {

            ICCTAppearanceHolder holder = new ICCTAppearanceHolder();
            // The factory is looked up by this type's uid and given the current session stub, so
            // the new type stub comes from the resumed session.
            IMANComponentTypeFactory factory = (IMANComponentTypeFactory)
                session.getComponentFactory(uid);
            ICCTAppearanceFactory app = (ICCTAppearanceFactory)
                factory.getFactoryStub2(session.getSessionStub());

            // The factory returns a fresh stub for this type's uid, and it replaces
            // componentTypeStub for the calls that follow.
            app.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
                holder);

            componentTypeStub = holder.value;
        }
        catch (Exception ie)
        {
            throw new IMANException(ie);
        }
    }

}

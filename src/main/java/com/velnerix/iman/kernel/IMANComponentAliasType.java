/*
 * Client-side type object for alias components that creates aliases, fetches their creation and
 * viewer property descriptions, and replaces an alias's owners. Each request goes to the server
 * stub returned by getStub. Text arguments and uids are encoded with the server encoding before
 * the call. Failures are wrapped in IMANException and traced through Journal when it is active.
 * Property descriptions are kept per alias type in two Hashtables for the life of this object, so
 * only the first request for a type reaches the server. reinitialize replaces componentTypeStub
 * with one fetched afresh through the type factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAlias;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasHolder;
import com.velnerix.iman.kernel.icctstubs.booleanSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;

import java.util.Hashtable;

public class IMANComponentAliasType extends IMANComponentType
{
    /**
     * Maps an alias type name to the IMANCreateInfo built from its creation properties. Nothing in
     * this class removes entries.
     */
    private Hashtable cachedCreateInfo = new Hashtable();
    /**
     * The same kind of per-type cache, filled only by getViewerProperties.
     */
    private Hashtable cachedViewerInfo = new Hashtable();
    
	/**
     * Returns the alias types; currently always null.
	 */
    public String[] getAliasTypes()
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAliasType.getAliasTypes");

            Journal.endParameter();
        }

        // No lookup is made, so callers always receive null.
        String[] aliasTypes = null;

        if (Journal.assertActive())
        {
            Journal.returnValue("alias Types", aliasTypes);

            Journal.endMethod();
        }

        return aliasTypes;
    }
    
	/**
     * Creates an alias of the specified type
	 */
    public IMANComponentAlias create(String aliasType) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAliasType.create");

            Journal.parameterIn(aliasType);

            Journal.endParameter();
        }

        IMANComponentAlias alias;

        // The server fills these holders with the new alias's uid bytes and stub type bytes. The
        // component manager then turns that pair into a component object.
        byteSeq_tHolder objUidHldr 	 = new byteSeq_tHolder();
        byteSeq_tHolder objStubTySHdr = new byteSeq_tHolder();

        ICCTAlias stub = (ICCTAlias)getStub();

        try
        {
            stub.create(aliasType.getBytes(getServerEncodingName()), objUidHldr, objStubTySHdr);
        }
        catch(Exception e)
        {
            IMANException ime = new IMANException(e);

            if (Journal.assertActive())
            {
                Journal.printStackTrace(ime);
            }

            throw ime;
        }

        // The cast sits outside the try, so if the manager returns some other component type, a
        // ClassCastException reaches the caller unwrapped.
        alias = (IMANComponentAlias)getIMANComponentManager().getIMANComponent(objUidHldr,
                                                                               objStubTySHdr);

        if (Journal.assertActive())
        {
            Journal.returnValue("alias ", alias);

            Journal.endMethod();
        }

        return alias;
    }
    
     /**
     * Gets the creation properties for this IMANComponentAliasType class
     */
    public IMANCreateInfo getCreateProperties(String aliasType)
                                                        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAliasType.getCreateProperties");

            Journal.parameterIn(aliasType);

            Journal.endParameter();
        }

        IMANCreateInfo icInfo = null;

        // aliasType must not be null, because Hashtable rejects null keys with a
        // NullPointerException. Hashtable cannot hold null values, so a hit here always yields a
        // non-null icInfo and skips the server call.
        if (cachedCreateInfo.containsKey(aliasType))
        {
            icInfo = (IMANCreateInfo)cachedCreateInfo.get(aliasType);
        }

        if (icInfo == null)
        {
            stringSeq_tHolder 		  propNames	  		 	= new stringSeq_tHolder();
            booleanSeq_tHolder        displayables			= new booleanSeq_tHolder();
            booleanSeq_tHolder        readOnlys		 		= new booleanSeq_tHolder();

            try
            {
                ((ICCTAlias)getStub()).getCreateProperties(aliasType.getBytes(getServerEncodingName()),
                                                                                propNames,
                                                                                displayables,
                                                                                readOnlys);
			
                // Property names come back as byte sequences and are decoded with the same server
                // encoding that was used to send the type name.
                icInfo = new IMANCreateInfo(this, SequenceHelper.toStringArray(propNames.value, getServerEncodingName()),
                                                    displayables.value,
                                                    readOnlys.value);
            }
            catch(Exception e)
            {
                IMANException ime = new IMANException(e);

                if (Journal.assertActive())
                {
                    Journal.printStackTrace(ime);
                }

                throw ime;
            }

            // The entry is stored only after a successful call. A failed request leaves no entry,
            // and the next call for this type tries the server again.
            cachedCreateInfo.put(aliasType, icInfo);
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("IMANCreateInfo ", icInfo);

            Journal.endMethod();
        }

        return icInfo;
    }
    
    
    /**
     * Gets the viewer properties for this IMANComponentAliasType class
     */
    public IMANCreateInfo getViewerProperties(String aliasType)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAliasType.getViewerProperties");

            Journal.parameterIn(aliasType);

            Journal.endParameter();
        }

        IMANCreateInfo icInfo = null;

        // Follows the same rules as getCreateProperties: a null aliasType throws, and a hit avoids
        // the server.
        if (cachedViewerInfo.containsKey(aliasType))
        {
            icInfo = (IMANCreateInfo)cachedViewerInfo.get(aliasType);
        }

        if (icInfo == null)
        {
            stringSeq_tHolder		  propNames			 = new stringSeq_tHolder();
            booleanSeq_tHolder        displayables		 = new booleanSeq_tHolder();
            booleanSeq_tHolder        readOnlys			 = new booleanSeq_tHolder();

            try
            {
                ((ICCTAlias)getStub()).getViewerProperties(aliasType.getBytes(getServerEncodingName()),
                                                             propNames,
                                                             displayables,
                                                             readOnlys);

                icInfo = new IMANCreateInfo(this, SequenceHelper.toStringArray(propNames.value, getServerEncodingName()),
                                                    displayables.value,
                                                    readOnlys.value);
            }
            catch(Exception e)
            {
                IMANException ime = new IMANException(e);

                if (Journal.assertActive())
                {
                    Journal.printStackTrace(ime);
                }

                throw ime;
            }

            // This entry is also written only on success, so errors are never cached.
            cachedViewerInfo.put(aliasType, icInfo);
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("IMANCreateInfo ", icInfo);

            Journal.endMethod();
        }

        return icInfo;
    }
    
    
    /**
     * Sets the entire set of owners and parents of an IMANComponentAlias.
     */
    void setOwners(IMANComponentAlias alias, IMANComponent[] parents)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentAliasType.setOwners");

            Journal.parameterIn(parents);

            Journal.endParameter();
        }

        // A null array counts as zero parents, so both null and empty input reach the noOwners
        // check below.
        int numParents = 0;

        if (parents != null)
        {
        	numParents = parents.length;
        }

        // At least one parent is required. The message comes from the Registry key noOwners, and
        // no server call is made.
        if (numParents == 0)
        {
			Registry registry = Registry.getRegistry(this);
			throw new IMANException(registry.getString("noOwners"));
        }
		
		// Example: with parents A and B, parentUids becomes A's uid then B's uid. It is sent
		// together with the alias uid in one setOwners call.
		String[] parentUids = new String[numParents];
		
        for (int i = 0; i < numParents; i++)
        {
			parentUids[i] = parents[i].getUid();
        }

        try
        {
            ((ICCTAlias)getStub()).setOwners(alias.getUid().getBytes(getServerEncodingName()),
            	SequenceHelper.toByteSequenceArray(parentUids, getServerEncodingName()));
        }
        catch(Exception e)
        {
            IMANException ime = new IMANException(e);
            
            if (Journal.assertActive())
            {
                Journal.printStackTrace(ime);
            }
            
            throw ime;
        }

        // Child-count change events, each with the string IMAN_alias, fire on every parent only
        // after the server call returned normally. A failure above therefore notifies no parent.
        for (int i = 0; i < parents.length; i++)
        {
        	parents[i].fireChildCountChange("IMAN_alias");
        }
        
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

	/**
	 * Fetches a fresh component stub for this type's uid from the factory registered under that
	 * uid, without consulting getCachedComponentStub. The result replaces componentTypeStub. Any
	 * failure, including an unsupported encoding, becomes an IMANException and leaves the old stub
	 * in place.
	 */
	void reinitialize()
    	throws IMANException
    {
        try
        {
        	ICCTAliasHolder stubHldr = new ICCTAliasHolder();
	        
	        IMANComponentTypeFactory compTypeFactory = (IMANComponentTypeFactory)session.getComponentFactory(uid);

	        ((ICCTAliasFactory)compTypeFactory.getFactoryStub2(session.getSessionStub()))
	            .getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stubHldr);
	        componentTypeStub = stubHldr.value;
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }
}

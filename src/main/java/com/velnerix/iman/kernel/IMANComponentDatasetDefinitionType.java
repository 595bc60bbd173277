/*
 * Wraps a remote dataset-definition stub behind methods that take a definition component and
 * return plain Java values or components. Each method first journals its arguments when Journal is
 * active. It then encodes strings and component UIDs into bytes in the server encoding and calls
 * the matching stub operation. Finally it turns the out-holders back into components through the
 * component manager, or into string arrays through SequenceHelper. Methods that change a
 * definition fire a change event on it only after the stub call returns, and every stub failure is
 * wrapped in IMANException, printed to the journal when active, and rethrown. A name-keyed cache
 * is filled by create and find and rekeyed by setDatasettypeName, and reinitialize replaces the
 * inherited stub and uid with fresh ones looked up through the DatasetType type.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTDatasetDefinition;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetDefinitionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetDefinitionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Type object for dataset definitions: apart from create, find and reinitialize, every method is
 * package-private and takes the definition (or a tool) as an argument, whose UID tells the shared
 * stub which server object to act on.
 */
public class IMANComponentDatasetDefinitionType extends IMANComponentType
{
    /**
     * Class name handed to the type service in reinitialize to find the type whose factory
     * supplies this object's stub.
     */
    private static final String DATASETTYPE_CLASS_NAME = "DatasetType";

    /**
     * Maps definition name to IMANComponentDatasetDefinition so repeated find calls skip the
     * server; written by create and by a successful find, and rekeyed by setDatasettypeName.
     * Hashtable rejects null keys and values, which is why find only stores non-null names and
     * non-null results.
     */
    private Hashtable datasetCache = new Hashtable();

    /**
     * Creates a definition on the server from a name, a target type and an optional description,
     * resolves the returned uid/type pair into a component, caches it under the given name and
     * fires a create event. name and TargetType are always encoded and must be non-null; only
     * description is optional at the stub call.
     */
    public IMANComponentDatasetDefinition create(
            String name,
            String TargetType,
            String description)
            throws IMANException
    {
        // Journaling is skipped entirely when the journal is inactive, so encoding errors in this
        // block can only surface when journaling is on; each string is logged in the same encoded
        // form the server will receive.
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.create");

            try
            {
                // An UnsupportedEncodingException here ends the call before any server work,
                // wrapped in IMANException.
                Journal.parameterIn( name.getBytes(getServerEncodingName()) );
                Journal.parameterIn( TargetType.getBytes(getServerEncodingName()) );
                Journal.parameterIn( description.getBytes(getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.endParameter();
        }

        // Out-parameters that stub.create fills with the new object's UID and type, later handed
        // together to the component manager.
        byteSeq_tHolder holderuid = new byteSeq_tHolder();
        byteSeq_tHolder holdertype = new byteSeq_tHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // The description travels as a union; when description is null no string value is
            // assigned, so the server gets a union without a string rather than an encoded text.
            stringValue_u vvdis_desc = new stringValue_u();
            if( description != null )
                vvdis_desc.string_value( description.getBytes(getServerEncodingName()) );

            // The same encoding is used for every argument, so names round-trip through find and
            // the journal consistently.
            stub.create( 
                name.getBytes(getServerEncodingName()), 
                TargetType.getBytes(getServerEncodingName()),
                vvdis_desc,
                holderuid, 
                holdertype);
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        IMANComponentManager componentManager = getIMANComponentManager();

        // The manager turns the uid/type pair into a component object; the cast requires that the
        // server really returned a dataset definition.
        IMANComponentDatasetDefinition component = (IMANComponentDatasetDefinition)componentManager.getIMANComponent( 
            holderuid, 
            holdertype);

        // Caching before firing the event means a listener that calls find with the same name gets
        // this instance without another server call.
        datasetCache.put( name, component );
        
        // The event fires only after the server create and the cache update have both succeeded;
        // on failure nothing is cached and no event fires.
        component.fireComponentCreateEvent();

        if( Journal.assertActive() )
        {
            Journal.returnValue( "IMANComponentDatasetDefinition", component);
            Journal.endMethod();
        }

        return component;
    }

    /**
     * Looks a definition up by name, first in datasetCache and otherwise on the server, caching
     * any non-null answer. A null name yields null without a server call; a name the server cannot
     * resolve also yields null and is not cached, so a later call asks the server again.
     */
    public IMANComponentDatasetDefinition find(String name)
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.find");

            try
            {
                Journal.parameterIn(name.getBytes(getServerEncodingName()));
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.endParameter();
        }

        // Stays null for a null name or for an unresolved name, and that null is what the journal
        // records and the caller receives.
        IMANComponentDatasetDefinition component = null;

        if (name != null)
        {
            // Hashtable.get returns null on a miss, which fails the instanceof test below and
            // falls through to the server lookup.
            Object dsType = datasetCache.get(name);

            if( dsType instanceof IMANComponentDatasetDefinition )
                component = (IMANComponentDatasetDefinition)dsType;
            else
            {
                // find uses uidValue_uHolder out-parameters, unlike the byte holders in create;
                // both kinds are accepted by getIMANComponent.
                uidValue_uHolder holderuid = new uidValue_uHolder();
                uidValue_uHolder holdertype = new uidValue_uHolder();

                ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

                try
                {
                    // Only the encoded name is sent; the server fills the UID and type holders for
                    // the matching definition.
                    stub.find( 
                        name.getBytes(getServerEncodingName()), 
                        holderuid, 
                        holdertype);
                }
                catch( Exception e )
                {
                    IMANException ime = new IMANException(e);
                    if( Journal.assertActive() )
                    Journal.printStackTrace( ime );
                    throw ime;
                }

                IMANComponentManager componentManager = getIMANComponentManager();
                IMANComponent fdsType = componentManager.getIMANComponent(holderuid, holdertype);

                // Null results are left out of the cache both because Hashtable would throw on a
                // null value and so that a missing definition is looked up again next time.
                if( fdsType != null )
                {
                    component = (IMANComponentDatasetDefinition)fdsType;
                    datasetCache.put( name, component );
                }
            }
        }

        if( Journal.assertActive() )
        {
            Journal.returnValue("FoundDSType", component );
            Journal.endMethod();
        }

        return component;
    }

    /**
     * Fetches the named references of a definition as three parallel string sequences (names,
     * files, formats) and pairs them by index into NamedReferenceContext objects. Returns null
     * rather than an empty array when the server reports no names. For names [A, B], files [f1,
     * f2] and formats [x, y] the result is two contexts built as (A, x, f1) and (B, y, f2), the
     * last two constructor arguments always null.
     */
    NamedReferenceContext[] getNamedReferenceContexts(
            IMANComponentDatasetDefinition component)
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getNamedReferenceContexts");

            Journal.parameterIn( component );

            Journal.endParameter();
        }

        NamedReferenceContext contextlist[] = null;

        // Out-holders the stub fills; each is decoded with the server encoding into a String array
        // below.
        stringSeqValue_uHolder namesList = new stringSeqValue_uHolder();
        stringSeqValue_uHolder filesList = new stringSeqValue_uHolder();
        stringSeqValue_uHolder formats = new stringSeqValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.askNamedReferences( 
                component.getUid().getBytes(getServerEncodingName()), 
                namesList, 
                filesList, 
                formats);

            String names[] = SequenceHelper.toStringArray(namesList, getServerEncodingName());
            String files[] = SequenceHelper.toStringArray(filesList, getServerEncodingName());
            String formatsList[] = SequenceHelper.toStringArray(formats, getServerEncodingName());

            // A null names array counts as zero, so both null and empty leave contextlist null.
            int namesCount = names == null ? 0 : names.length;
            if( names != null && namesCount != 0 )
            {
                contextlist = new NamedReferenceContext[namesCount];
    
                // files and formatsList are read at every index of names, so they must be at least
                // as long as names; a shorter or null array raises an exception that the catch
                // below wraps in IMANException.
                for( int index = 0; index < namesCount; index++ )
                {
                    // The constructor takes the format before the file, the reverse of the stub's
                    // out-parameter order, so the two arrays are swapped on purpose here.
                    contextlist[index] = new NamedReferenceContext(
                                            names[index], 
                                            formatsList[index],
                                            files[index],
                                            null,
                                            null );
                }
            }

            // Journaling of the result sits inside the try, so a journal failure at this point is
            // also reported as IMANException.
            if( Journal.assertActive() )
            {
                Journal.returnValueArray("NamedReferenceContext", contextlist );
                Journal.endMethod();
            }

            return contextlist;
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }
    }

    /**
     * Adds named references to a definition by sending three parallel string arrays (names, files,
     * formats) as encoded byte sequences, then fires a change event. The arrays are converted once
     * for the journal and again for the call, so the journal shows the same bytes the server
     * receives.
     */
    void addNamedReferences(IMANComponentDatasetDefinition component, String namesList[], String filesList[], String formatsList[])
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.addNamedReferences");

            Journal.parameterIn( component );

            try
            {
                Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(namesList, getServerEncodingName()) );
                Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(filesList, getServerEncodingName()) );
                Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(formatsList, getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // The server receives the arrays position by position, so entry i of each array
            // describes the same named reference.
            stub.addNamedReferences( 
                component.getUid().getBytes(getServerEncodingName()), 
                SequenceHelper.toByteSequenceArray(namesList, getServerEncodingName()), 
                SequenceHelper.toByteSequenceArray(filesList, getServerEncodingName()), 
                SequenceHelper.toByteSequenceArray(formatsList, getServerEncodingName()));
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        // The change event fires only when the server accepted the addition; on failure the
        // exception leaves without notifying listeners.
        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Removes named references matching the given parallel names, files and formats arrays,
     * encoded the same way as in addNamedReferences, then fires a change event once the server
     * call succeeds.
     */
    void removeNamedReferences( IMANComponentDatasetDefinition component, String namesList[], String filesList[], String formatsList[] )
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.removeNamedReferences");

            Journal.parameterIn( component );

            try
            {
                Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(namesList, getServerEncodingName()) );
                Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(filesList, getServerEncodingName()) );
                Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(formatsList, getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.endParameter();
        }


        // Same stub and argument layout as the add call, so the two methods accept identical array
        // shapes.
        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.removeNamedReferences( 
                component.getUid().getBytes(getServerEncodingName()), 
                SequenceHelper.toByteSequenceArray(namesList, getServerEncodingName()), 
                SequenceHelper.toByteSequenceArray(filesList, getServerEncodingName()), 
                SequenceHelper.toByteSequenceArray(formatsList, getServerEncodingName()) );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        // Listeners are notified only after a successful removal.
        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Lists the tools registered for a definition: the server returns parallel UID and type
     * sequences, which the inherited componentArray helper turns into components.
     */
    IMANComponent[] getTools( IMANComponentDatasetDefinition component ) throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getTools");

            Journal.parameterIn( component );

            Journal.endParameter();
        }

        // Sequence holders whose entries correspond by index, one UID and one type per tool.
        uidSeqValue_uHolder listUid = new uidSeqValue_uHolder();
        uidSeqValue_uHolder listType = new uidSeqValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.getTools(
                component.getUid().getBytes(getServerEncodingName()), 
                listUid, 
                listType);
        }
        catch( Exception e )
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        // Conversion runs after the try, so any runtime failure inside componentArray is not
        // wrapped in IMANException.
        IMANComponent[] tools = componentArray(listUid, listType);

        if( Journal.assertActive() )
        {
            Journal.returnValueArray("tools", tools );
            Journal.endMethod();
        }

        return tools;
    }

    /**
     * Returns the default tool of a definition, resolved from the UID/type pair the server writes
     * into the two holders.
     */
    IMANComponent getDefaultTool(IMANComponentDatasetDefinition component)
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getDefaultTool");

            Journal.parameterIn( component );

            Journal.endParameter();
        }

        uidValue_uHolder holderuid = new uidValue_uHolder();
        uidValue_uHolder holdertype = new uidValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.getDefaultTool(
                component.getUid().getBytes(getServerEncodingName()), 
                holderuid, 
                holdertype);
        }
        catch( Exception e )
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        IMANComponentManager componentManager = getIMANComponentManager();
        // Whatever the manager returns for this pair, including null, is passed straight to the
        // caller.
        IMANComponent defaultTool = componentManager.getIMANComponent(holderuid, holdertype);

        if( Journal.assertActive() )
        {
            Journal.returnValue("defautlTool", defaultTool );
            Journal.endMethod();
        }

        return defaultTool;
    }

    /**
     * Asks the server for the MIME type associated with a tool and decodes it with the server
     * encoding. A null tool is sent as a UID union with no value set; when the server's reply
     * holds no string value the method returns null.
     */
    String getToolMimeType(IMANComponent tool)
            throws IMANException
    {
    	if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getToolMimeType");

            Journal.parameterIn( tool );

            Journal.endParameter();
        }

        stringValue_uHolder newFileHolder = new stringValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();
        // Union wrapper for the tool UID; left unset when tool is null.
        uidValue_u stubu = new uidValue_u();
        String result = null;

        try
        {
            if( tool != null )
                stubu.uid_value( tool.getUid().getBytes(getServerEncodingName()) );

            stub.getToolMimeType(stubu, newFileHolder);

            // Only a reply union that actually carries a string is decoded; any other reply leaves
            // result null.
            if( newFileHolder.value.is_string_value() )
                result = new String( newFileHolder.value.string_value(), getServerEncodingName() );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        // The result is journaled only when present, and its encoding into bytes for the journal
        // is repeated here outside the earlier try.
        if( Journal.assertActive() )
        {
            try
            {
            	if( result != null )
            	    Journal.returnValue("TooleMimeType", result.getBytes(getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
            	throw new IMANException( uee );
            }

            Journal.endMethod();
        }

        return result;
    }

    /**
     * Returns the input switches defined for a tool subtype on the named reference at nameRefIndex
     * of a definition, decoded from the server's string sequence.
     */
    String[] getToolInputSwitches(
            IMANComponentDatasetDefinition component,
            IMANComponent toolSubType,
            int nameRefIndex)
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getToolInputSwitches");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );

            Journal.endParameter();
        }

        stringSeqValue_uHolder result = new stringSeqValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // component and toolSubType are both dereferenced for their UIDs, so both must be
            // non-null; the index is passed as given.
            stub.getToolInputSwitches(
                component.getUid().getBytes(getServerEncodingName()), 
                toolSubType.getUid().getBytes(getServerEncodingName()), 
                nameRefIndex, 
                result);

            String switches[] = SequenceHelper.toStringArray(result, getServerEncodingName());

            if( Journal.assertActive() )
            {
                // The switches are re-encoded only to log them in the journal's byte form; the
                // caller gets the decoded strings.
                Journal.returnValueArray("ToolInputSwitches", SequenceHelper.toByteSequenceArray(switches, getServerEncodingName()) );
                Journal.endMethod();
            }

            return switches;
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }
    }

    /**
     * Sets the pre-action of the (definition, tool subtype, named-reference index) slot to
     * preActionSubType through the stub's setOperationPreAction, then fires a change event on the
     * definition.
     */
    void setPreAction( 
            IMANComponentDatasetDefinition component, 
            IMANComponent toolSubType, 
            int nameRefIndex, 
            IMANComponent preActionSubType)
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.setPreAction");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );
            Journal.parameterIn( preActionSubType );

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // All three component arguments are dereferenced for their UIDs and must be non-null.
            stub.setOperationPreAction( 
                component.getUid().getBytes(getServerEncodingName()), 
                toolSubType.getUid().getBytes(getServerEncodingName()), 
                nameRefIndex, 
                preActionSubType.getUid().getBytes(getServerEncodingName()) );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        // Only the definition is notified; the tool and action components fire nothing here.
        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Clears the pre-action of the (definition, tool subtype, named-reference index) slot and
     * fires a change event when the server call returns.
     */
    void removePreAction( 
            IMANComponentDatasetDefinition component, 
            IMANComponent toolSubType, 
            int nameRefIndex)
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.removePreAction");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // Identifies the slot by the same three values as setPreAction, so a slot set there is
            // removed by the same arguments here.
            stub.removeOperationPreAction(
                component.getUid().getBytes(getServerEncodingName()), 
                toolSubType.getUid().getBytes(getServerEncodingName()), 
                nameRefIndex );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Reads the pre-action component of the (definition, tool subtype, named-reference index)
     * slot, resolved from the UID/type pair the server writes back.
     */
    IMANComponent getPreAction(
        IMANComponentDatasetDefinition component,
        IMANComponent toolSubType,
        int nameRefIndex)
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getPreAction");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );

            Journal.endParameter();
        }

        uidValue_uHolder holderuid = new uidValue_uHolder();
        uidValue_uHolder holdertype = new uidValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.getOperationPreAction(
                component.getUid().getBytes(getServerEncodingName()),
                toolSubType.getUid().getBytes(getServerEncodingName()),
                nameRefIndex,
                holderuid,
                holdertype);
        }
        catch( Exception e )
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        IMANComponentManager componentManager = getIMANComponentManager();
        // The manager's answer is returned unchanged, including null.
        IMANComponent preAction = componentManager.getIMANComponent(holderuid, holdertype);

        if( Journal.assertActive() )
        {
            Journal.returnValue("preAction",preAction );
            Journal.endMethod();
        }

        return preAction;
    }
    
    /**
     * Sets the parameter strings of the pre-action at the (definition, tool subtype,
     * named-reference index) slot, sent as encoded byte sequences, and fires a change event when
     * the server accepts them.
     */
    void setPreActionParameters(IMANComponentDatasetDefinition component, IMANComponent toolSubType, int nameRefIndex, String parameters[])
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.setPreActionParameters");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );
            
            try
            {
                Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // The parameters array is converted a second time for the call, separately from the
            // journal copy above.
            stub.setPreActionParameters( 
                component.getUid().getBytes(getServerEncodingName()), 
                toolSubType.getUid().getBytes(getServerEncodingName()), 
                nameRefIndex, 
                SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()));
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Removes the listed parameter strings from the pre-action at the given slot and fires a
     * change event after the server call.
     */
    void removePreActionParameters( 
            IMANComponentDatasetDefinition component, 
            IMANComponent toolSubType, 
            int nameRefIndex, 
            String parameters[])
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.removePreActionParameters");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );
            
            try
            {
                Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // Slot and parameter encoding match setPreActionParameters, so values set there can be
            // removed by passing the same strings.
            stub.removePreActionParameters(
                component.getUid().getBytes(getServerEncodingName()), 
                toolSubType.getUid().getBytes(getServerEncodingName()), 
                nameRefIndex, 
                SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()));
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Returns the pre-action parameter strings of the given slot, decoded from the server's string
     * sequence.
     */
    String[] getPreActionParameters( 
            IMANComponentDatasetDefinition component, 
            IMANComponent toolSubType, 
            int nameRefIndex)
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getPreActionParameters");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );
            
            Journal.endParameter();
        }

        stringSeqValue_uHolder result = new stringSeqValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.getPreActionParameters( 
                component.getUid().getBytes(getServerEncodingName()), 
                toolSubType.getUid().getBytes(getServerEncodingName()), 
                nameRefIndex, 
                result);

            // Decoding sits inside the try, so an encoding failure here reaches the caller as
            // IMANException.
            String parameters[] = SequenceHelper.toStringArray(result, getServerEncodingName());

            if( Journal.assertActive() )
            {
                Journal.returnValueArray("preActionParams", SequenceHelper.toByteSequenceArray(parameters,getServerEncodingName()) );
                Journal.endMethod();
            }

            return parameters;
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }
    }

    /**
     * Sets the post-action of the (definition, tool subtype, named-reference index) slot; the
     * argument named preActionSubType supplies the post-action UID sent to setOperationPostAction.
     * A change event fires after the call succeeds.
     */
    void setPostAction( 
            IMANComponentDatasetDefinition component, 
            IMANComponent toolSubType, 
            int nameRefIndex, 
            IMANComponent preActionSubType )
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.setPostAction");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );
            Journal.parameterIn( preActionSubType );

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // Same slot identification as setPreAction, but the operation targets the post-action
            // side.
            stub.setOperationPostAction( 
                component.getUid().getBytes(getServerEncodingName()), 
                toolSubType.getUid().getBytes(getServerEncodingName()), 
                nameRefIndex, 
                preActionSubType.getUid().getBytes(getServerEncodingName()) );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Clears the post-action of the given slot and fires a change event after the server call
     * returns.
     */
    void removePostAction(
        IMANComponentDatasetDefinition component,
        IMANComponent toolSubType,
        int nameRefIndex)
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.removePostAction");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.removeOperationPostAction(
                component.getUid().getBytes(getServerEncodingName()),
                toolSubType.getUid().getBytes(getServerEncodingName()),
                nameRefIndex );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Reads the post-action component of the given slot from the UID/type pair the server writes
     * into the holders.
     */
    IMANComponent getPostAction( 
            IMANComponentDatasetDefinition component, 
            IMANComponent toolSubType, 
            int nameRefIndex)
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getPostAction");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );

            Journal.endParameter();
        }

        uidValue_uHolder holderuid = new uidValue_uHolder();
        uidValue_uHolder holdertype = new uidValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.getOperationPostAction(
                component.getUid().getBytes(getServerEncodingName()),
                toolSubType.getUid().getBytes(getServerEncodingName()),
                nameRefIndex,
                holderuid,
                holdertype);
        }
        catch( Exception e )
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        IMANComponentManager componentManager = getIMANComponentManager();
        // Returned as resolved by the manager, including null.
        IMANComponent postAction = componentManager.getIMANComponent(holderuid, holdertype);

        if( Journal.assertActive() )
        {
            Journal.returnValue("postAction", postAction );
            Journal.endMethod();
        }

        return postAction;
    }

    /**
     * Sets the post-action parameter strings for the given slot, encoded as byte sequences, then
     * fires a change event.
     */
    void setPostActionParameters( 
            IMANComponentDatasetDefinition component, 
            IMANComponent toolSubType, 
            int nameRefIndex, 
            String parameters[] )
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.setPostActionParameters");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );
            
            try
            {
                Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.setPostActionParameters( 
                component.getUid().getBytes(getServerEncodingName()), 
                toolSubType.getUid().getBytes(getServerEncodingName()), 
                nameRefIndex, 
                SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()) );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }
    
    /**
     * Removes the listed post-action parameter strings from the given slot and fires a change
     * event after the server call.
     */
    void removePostActionParameters(
        IMANComponentDatasetDefinition component,
        IMANComponent toolSubType, 
        int nameRefIndex, 
        String parameters[])
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.removePostActionParameters");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );
            
            try
            {
                Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.removePostActionParameters( 
                component.getUid().getBytes(getServerEncodingName()), 
                toolSubType.getUid().getBytes(getServerEncodingName()), 
                nameRefIndex, 
                SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()) );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Returns the post-action parameter strings of the given slot, decoded with the server
     * encoding.
     */
    String[] getPostActionParameters( 
            IMANComponentDatasetDefinition component, 
            IMANComponent toolSubType, 
            int nameRefIndex)
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getPostActionParameters");

            Journal.parameterIn( component );
            Journal.parameterIn( toolSubType );
            Journal.parameterIn( nameRefIndex, true );
            
            Journal.endParameter();
        }

        stringSeqValue_uHolder result = new stringSeqValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.getPostActionParameters( 
                component.getUid().getBytes(getServerEncodingName()), 
                toolSubType.getUid().getBytes(getServerEncodingName()), 
                nameRefIndex, 
                result );

            String parameters[] = SequenceHelper.toStringArray(result, getServerEncodingName());

            if( Journal.assertActive() )
            {
                // Re-encoding is done only for the journal; the decoded array is what the caller
                // gets.
                Journal.returnValueArray("postActionParams", SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()) );
                Journal.endMethod();
            }

            return parameters;
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }
    }

    /**
     * Renames a definition on the server only when both the current and the new name are non-null
     * and they differ; otherwise nothing is sent and no event fires. For current name A and new
     * name A nothing happens; for A and B the server is called, the local property and the cache
     * key change from A to B, and a property change event names datasettype_name.
     */
    void setDatasettypeName( IMANComponentDatasetDefinition component, String datasetName )
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.setDatasettypeName");

            Journal.parameterIn( component );

            try
            {
                Journal.parameterIn( datasetName.getBytes(getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                // the parameter is simply not journaled
            }

            Journal.endParameter();
        }

        // The current name is read from the component's property, and also serves as the cache key
        // to drop after the rename.
        String oldName = component.getProperty("datasettype_name");

        if( oldName != null && datasetName != null && !oldName.equals(datasetName) )
        {
            ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();


            try
            {
                // The server call comes first, so local state and the cache change only after it
                // succeeds.
                stub.setDatasetTypeName( 
                    component.getUid().getBytes(getServerEncodingName()), 
                    datasetName.getBytes(getServerEncodingName()));
            }
            catch (Exception e)
            {
                IMANException ime = new IMANException(e);
                if( Journal.assertActive() )
                    Journal.printStackTrace( ime );
                throw ime;
            }

            // Updates the local property, then moves the cache entry so find(B) hits and find(A)
            // no longer returns this component from the cache.
            component.updateProperty("datasettype_name", datasetName);
            datasetCache.remove(oldName);
            datasetCache.put(datasetName, component);
            // Fired last, after property and cache agree with the server.
            component.firePropertyChangeEvent("datasettype_name");
        }

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Sets a definition's description on the server every time it is called, even when the text is
     * unchanged, then updates the local description property and fires a property change event. A
     * null description is sent as a union with no string value.
     */
    void setDatasettypeDesc( IMANComponentDatasetDefinition component, String datasetDescription )
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.setDatasettypeDesc");

            Journal.parameterIn( component );

            try
            {
                Journal.parameterIn( datasetDescription.getBytes(getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                // the parameter is simply not journaled
            }

            Journal.endParameter();
        }

        // Encoding runs before the stub is fetched; if it fails the method ends with IMANException
        // and the server is never called.
        stringValue_u vvdis_desc = new stringValue_u();
        if( datasetDescription != null )
        {
            try
            {
                vvdis_desc.string_value(datasetDescription.getBytes(getServerEncodingName()));
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }
        }
 
        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.setDatasetTypeDesc( 
                component.getUid().getBytes(getServerEncodingName()), 
                vvdis_desc);
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        // Local property and event follow a successful server call only; the value stored is the
        // caller's original string, null included.
        component.updateProperty("description", datasetDescription);
        component.firePropertyChangeEvent("description");

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Adds tools to a definition by collecting each tool's UID string into an array, encoding it
     * as byte sequences and sending it in one call, then firing a change event. An empty tools
     * array still makes the server call, with an empty sequence, and still fires the event.
     */
    void addTools(
            IMANComponentDatasetDefinition component, 
            IMANComponentTool[] tools )
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.addTools");

            Journal.parameterIn( component );
            Journal.parameterArrayIn( tools );

            Journal.endParameter();
        }

        // tools must be non-null and its entries non-null, since each is dereferenced for its UID
        // before the try.
        int toolsCount = tools.length;
        String uids[] = new String[toolsCount];

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        for (int index = 0; index < toolsCount; index++)
        {
            // UIDs keep the order of the tools array, so the server sees tools in the caller's
            // order.
            uids[index] = tools[index].getUid();
        }

        try
        {
            stub.addTools( 
                component.getUid().getBytes(getServerEncodingName()), 
                SequenceHelper.toByteSequenceArray(uids, getServerEncodingName()) );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Removes the given tools from a definition in one server call, using the same UID collection
     * as addTools, and fires a change event afterwards.
     */
    void removeTools(
            IMANComponentDatasetDefinition component, 
            IMANComponentTool[] tools )
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.removeTools");

            Journal.parameterIn( component );
            Journal.parameterArrayIn( tools );

            Journal.endParameter();
        }

        int toolsCount = tools.length;
        String uids[] = new String[toolsCount];

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        for( int index = 0; index < toolsCount; index++ )
        {
            // As in addTools, the UID array mirrors the tools array index for index.
            uids[index] = tools[index].getUid();
        }

        try
        {
            stub.removeTools( 
                component.getUid().getBytes(getServerEncodingName()), 
                SequenceHelper.toByteSequenceArray(uids, getServerEncodingName()) );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Makes newTool the default tool of a definition on the server and fires a change event; both
     * components must be non-null for their UIDs.
     */
    void setDefaultTool(
            IMANComponentDatasetDefinition component, 
            IMANComponentTool newTool )
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.setDefaultTool");

            Journal.parameterIn( component );
            Journal.parameterIn( newTool );

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.setDefaultTool( 
                component.getUid().getBytes(getServerEncodingName()), 
                newTool.getUid().getBytes(getServerEncodingName()) );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Registers an operation for a tool on the named reference at refIndex, with optional
     * parameter strings and an integer mode passed through unchanged. A null operation name is
     * sent as an empty byte sequence, and null or empty parameters leave the parameter union
     * without a value.
     */
    void addToolOperationRef( 
            IMANComponentDatasetDefinition component, 
            IMANComponentTool tool, 
            int refIndex, 
            String operationName, 
            String parameters[], 
            int mode )
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.addToolOperationRef");

            Journal.parameterIn( component );
            Journal.parameterIn( tool );
            Journal.parameterIn( refIndex, true );

            try
            {
                // Empty names and empty parameter arrays are left out of the journal, but the mode
                // is always logged.
                if( operationName != null && operationName.length() > 0 )
                    Journal.parameterIn( operationName.getBytes(getServerEncodingName()) );

                if( parameters != null && parameters.length > 0 )
                    Journal.parameterArrayIn( SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.parameterIn( mode, true );

            Journal.endParameter();
        }

        // Stays unset unless parameters has at least one entry; the server call below receives it
        // either way.
        stringSeqValue_u params = new stringSeqValue_u();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        if( parameters != null && parameters.length > 0 )
        {
            try
            {
                // Encoding failure here ends the call before the stub is invoked.
                params.seqValue(SequenceHelper.toByteSequenceArray(parameters, getServerEncodingName()));
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }
            
        }

        try
        {
            // Replacing null with an empty string lets getBytes run, so a null operation name
            // reaches the server rather than failing locally.
            String nonNullOperationName = "";
            if(operationName != null)
                nonNullOperationName = operationName;
            stub.addToolOperationRef( 
                component.getUid().getBytes(getServerEncodingName()), 
                tool.getUid().getBytes(getServerEncodingName()), 
                refIndex, 
                nonNullOperationName.getBytes(getServerEncodingName()), 
                params, 
                mode );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        // Change event follows only a successful registration.
        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }
          
    /**
     * Reads the operations registered for a tool on the named reference at refIndex and builds one
     * ToolOperationInfo per operation name. Operation names and modes are paired by index, while
     * the whole decoded parameter array is handed to every entry. For operations [P, Q] and modes
     * [m0, m1] the result is (tool, m0, P, params) and (tool, m1, Q, params), all sharing one
     * params array.
     */
    ToolOperationInfo[] getToolOperationRefs(
            IMANComponentDatasetDefinition component, 
            IMANComponentTool tool, 
            int refIndex )
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getToolOperationRefs");

            Journal.parameterIn( component );
            Journal.parameterIn( tool );
            Journal.parameterIn( refIndex, true );

            Journal.endParameter();
        }

        // Three out-holders for operation names, parameter strings and mode integers.
        stringSeqValue_uHolder operationsList = new stringSeqValue_uHolder();
        stringSeqValue_uHolder paramsSeqList = new stringSeqValue_uHolder();
        longSeqValue_uHolder modesList = new longSeqValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            stub.getToolOperationRefs( 
                component.getUid().getBytes(getServerEncodingName()), 
                tool.getUid().getBytes(getServerEncodingName()), 
                refIndex, 
                operationsList, 
                paramsSeqList, 
                modesList );

            String operationsStringlist[] = SequenceHelper.toStringArray(operationsList, getServerEncodingName());
            String params[] = SequenceHelper.toStringArray(paramsSeqList, getServerEncodingName());
            int modes[] = null;
            // Modes are taken only when the union holds a sequence; otherwise modes stays null.
            if( modesList.value.is_seqValue() )
                modes = modesList.value.seqValue();

            // The entry count comes from the operation names alone, so modes must hold at least as
            // many values; otherwise the loop throws and the catch wraps it in IMANException.
            int operationsCount = operationsStringlist.length;

            ToolOperationInfo toi[] = new ToolOperationInfo[operationsCount];

            for (int index = 0; index < operationsCount; index++)
            {
                // Every entry receives the same params reference, so a change to it through one
                // entry is visible through all of them.
                toi[index] = new ToolOperationInfo(
                    tool, 
                    modes[index], 
                    operationsStringlist[index], 
                    params);
            }

            if( Journal.assertActive() )
            {
                // Journaling happens before return and inside the try, so its failures are wrapped
                // too.
                Journal.returnValueArray("ToolOperationInfo", toi);
                Journal.endMethod();
            }

            return toi;
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

    }

    /**
     * Removes the named operation from a tool on the named reference at refIndex and fires a
     * change event; operationName must be non-null since it is encoded both for the journal and
     * for the call.
     */
    void removeToolOperationRef(
            IMANComponentDatasetDefinition component, 
            IMANComponentTool tool, 
            int refIndex, 
            String operationName )
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.removeToolOperationRef");

            Journal.parameterIn( component );
            Journal.parameterIn( tool );
            Journal.parameterIn( refIndex, true );

            try
            {
                Journal.parameterIn( operationName.getBytes(getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // The operation is identified by definition, tool, index and encoded name, matching
            // the values given to addToolOperationRef.
            stub.removeToolOperationRef( 
                component.getUid().getBytes(getServerEncodingName()), 
                tool.getUid().getBytes(getServerEncodingName()), 
                refIndex, 
                operationName.getBytes(getServerEncodingName()) );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Removes one named parameter from a tool's operation reference at refIndex and fires a change
     * event after the server call succeeds.
     */
    void removeToolOperationParam( 
            IMANComponentDatasetDefinition component, 
            IMANComponentTool tool, 
            int refIndex, 
            String parameterName )
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.removeToolOperationParam");

            Journal.parameterIn( component );
            Journal.parameterIn( tool );
            Journal.parameterIn( refIndex, true );
            
            try
            {
                Journal.parameterIn( parameterName.getBytes(getServerEncodingName()) );
            }
            catch(UnsupportedEncodingException uee)
            {
                throw new IMANException( uee );
            }

            Journal.endParameter();
        }

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // parameterName is encoded unconditionally, so a null name fails inside the try and
            // surfaces as IMANException.
            stub.removeToolOperationParam( 
                component.getUid().getBytes(getServerEncodingName()), 
                tool.getUid().getBytes(getServerEncodingName()), 
                refIndex, 
                parameterName.getBytes(getServerEncodingName()) );
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        component.fireComponentChangeEvent();

        if( Journal.assertActive() )
            Journal.endMethod();
    }

    /**
     * Lists the tools that apply to a named reference, identified by its name and index, using the
     * same UID/type sequence conversion as getTools.
     */
    IMANComponent[] getToolsForNamedRef(IMANComponentDatasetDefinition component, String namesRef, int nameRefIndex)
            throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentDatasetDefinitionType.getToolsForNamedRef");

            Journal.parameterIn( component );
            Journal.parameterIn( namesRef );
            Journal.parameterIn( nameRefIndex );

            Journal.endParameter();
        }

        uidSeqValue_uHolder listUid = new uidSeqValue_uHolder();
        uidSeqValue_uHolder listType = new uidSeqValue_uHolder();

        ICCTDatasetDefinition stub = (ICCTDatasetDefinition)this.getStub();

        try
        {
            // Both namesRef and the component UID are encoded with the server encoding before the
            // call.
            stub.getToolsForNamedRef(
                component.getUid().getBytes(getServerEncodingName()), 
                namesRef.getBytes(getServerEncodingName()), 
                nameRefIndex, 
                listUid, 
                listType);
        }
        catch (Exception e)
        {
            IMANException ime = new IMANException(e);
            if( Journal.assertActive() )
                Journal.printStackTrace( ime );
            throw ime;
        }

        // Converted after the try, like in getTools, so componentArray failures are not wrapped.
        IMANComponent[] tools = componentArray(listUid, listType);

        if( Journal.assertActive() )
        {
            Journal.returnValueArray("tools", tools );
            Journal.endMethod();
        }

        return tools;
    }
    
    /**
     * Rebuilds this type's stub: looks up the UID of the DatasetType type, gets that type's
     * component factory from the session, asks the factory's stub bound to the current session
     * stub for the component with that UID, and stores the returned stub in componentTypeStub. Any
     * failure along the way is wrapped in IMANException without being printed to the journal.
     */
    void reinitialize()
        throws IMANException
    {
        // Trace output appears only when the session_suspension debug key is enabled.
        if( Debug.isOn("session_suspension") )
            Debug.println("Reinitializing ICCTDatasetDefinition Stub");

        try
        {
            // Overwrites the inherited uid field as well, so this object's own UID becomes the one
            // the type service returns.
            uid = session.getTypeService().findType(DATASETTYPE_CLASS_NAME);
            // The factory is expected to be an IMANComponentTypeFactory; a different class fails
            // the cast and is wrapped below.
            IMANComponentTypeFactory ctf = (IMANComponentTypeFactory)session.getComponentFactory(uid);
            // Out-holder that the factory's getComponent call fills with the new dataset
            // definition stub.
            ICCTDatasetDefinitionHolder dsdHolder = new ICCTDatasetDefinitionHolder();
            ((ICCTDatasetDefinitionFactory)ctf.getFactoryStub2(session.getSessionStub())).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), dsdHolder);
            // Later calls that fetch the stub from this object use this replacement from here on;
            // the name cache is left untouched.
            componentTypeStub = dsdHolder.value;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
}

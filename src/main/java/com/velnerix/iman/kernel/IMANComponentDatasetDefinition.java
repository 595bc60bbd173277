/*
 * Represents a dataset definition component whose operations are carried out by its component
 * type, which must be an IMANComponentDatasetDefinitionType; otherwise every cast throws
 * ClassCastException. Each public method forwards its arguments to the matching method on that
 * type, and most pass this definition as the first argument. When Journal.assertActive() is true,
 * each call is traced in a fixed order: startMethod, the inputs, endParameter, then any return
 * value and endMethod. If the delegate throws, the closing Journal calls are skipped. The only
 * local logic is getNamedReferences, which reduces the reference contexts to their name strings.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

public class IMANComponentDatasetDefinition extends IMANComponent {

    /**
     * Property keys. The constructor uses the name key as this component's string form.
     */
    public final static String PROP_DATASETTYPE_NAME = "datasettype_name";
    public final static String PROP_DATASETTYPE_DESC = "description";

    static String[] containerDsTypes = null;

    public IMANComponentDatasetDefinition() {
	super();
	// Registers the datasettype_name property with the inherited string-form mechanism, so callers
	// see the type name rather than a default object string.
	setToStringProperty(PROP_DATASETTYPE_NAME);
    }

    /**
     * Returns true regardless of the name passed, so every dataset type is treated as a container
     * here.
     */
    public boolean isContainerType(String name) {
	return true;
    }

    /**
     * Returns the named reference contexts exactly as the definition type computes them for this
     * definition, with no filtering or copying here.
     */
    public NamedReferenceContext[]
	getNamedReferenceContexts() throws IMANException
    {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getNamedReferenceContexts");
	    Journal.endParameter();
	}
	NamedReferenceContext[] namedReferenceContexts =
	    ((IMANComponentDatasetDefinitionType)componentType).getNamedReferenceContexts( this ) ;
	if (Journal.assertActive())
	{
	    Journal.returnValueArray("namedReferenceContexts", namedReferenceContexts);
	    Journal.endMethod();
	}
	return namedReferenceContexts;
    }

    /**
     * Builds the list of named reference strings by calling getNamedReferenceContexts and reading
     * getNamedReference from each entry, keeping the same order and length; for example, three
     * contexts give a three-element array.
     */
    public String[] getNamedReferences() throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getNamedReferences");
	    Journal.endParameter();
	}
	NamedReferenceContext[] namedReferenceContexts;
	try {
	    namedReferenceContexts =
		getNamedReferenceContexts();
	}  catch (Exception e){
	    // Any exception is wrapped, including an IMANException from the delegate, so callers
	    // receive a new IMANException whose cause is the original.
	    throw new IMANException(e);
	}	    
	String[] namedReferences = null;
	// A null context array yields a null result rather than an empty array. An empty array yields
	// an empty array, and the loop never runs.
	if ( namedReferenceContexts != null ) {
	    int numNRCs = namedReferenceContexts.length;
	    namedReferences = new String[numNRCs];	    
	    for ( int i = 0; i < numNRCs; i++ ) {
		namedReferences[i] =
		    namedReferenceContexts[i].getNamedReference();
	    }	    
	}
	if (Journal.assertActive())
	{
	    Journal.returnValueArray("namedReferences", namedReferences);
	    Journal.endMethod();
	}
	return namedReferences;
    }

    /**
     * Passes the three arrays through unchanged. No length matching or null checks happen at this
     * level, so any such rules belong to the definition type.
     */
    public void addNamedReferences(String[] NRs, String[] NRCs, String[] primaryTypes) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.addNamedReferences");
	    Journal.parameterArrayIn(NRs);
	    Journal.parameterArrayIn(NRCs);
	    Journal.parameterArrayIn(primaryTypes);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).addNamedReferences(this, NRs, NRCs, primaryTypes);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    /**
     * The remove counterpart of addNamedReferences, taking the same three-array shape.
     */
    public void removeNamedReferences(String[] NRs, String[] NRCs, String[] primaryTypes) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.removeNamedReferences");
	    Journal.parameterArrayIn(NRs);
	    Journal.parameterArrayIn(NRCs);
	    Journal.parameterArrayIn(primaryTypes);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).removeNamedReferences(this, NRs, NRCs, primaryTypes);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    /**
     * Lists the tools the definition type associates with this definition. Use getDefaultTool for
     * the single preferred one.
     */
    public IMANComponent[] getTools() throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getTools");
	    Journal.endParameter();
	}
	IMANComponent[] tools =
	    ((IMANComponentDatasetDefinitionType)componentType).getTools( this ) ;
	if (Journal.assertActive())
	{
	    Journal.returnValueArray("tools", tools);
	    Journal.endMethod();
	}
	return tools;
    }

    public IMANComponent getDefaultTool() throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getDefaultTool");
	    Journal.endParameter();
	}
	IMANComponent defaultTool =
	    ((IMANComponentDatasetDefinitionType)componentType).getDefaultTool( this ) ;
	if (Journal.assertActive())
	{
	    Journal.returnValue("defautlTool", defaultTool);
	    Journal.endMethod();
	}
	return defaultTool;
    }

    /**
     * The delegate receives only the tool, not this definition, so the result depends on the tool
     * alone in this call.
     */
    public String getToolMimeType(IMANComponent tool) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getToolMimeType");
	    Journal.parameterIn(tool);
	    Journal.endParameter();
	}
	String toolMimeType = ((IMANComponentDatasetDefinitionType)componentType).getToolMimeType(tool);
	if (Journal.assertActive())
	{
	    Journal.returnValue("tooleMimeType", toolMimeType);
	    Journal.endMethod();
	}
	return toolMimeType;
    }

    /**
     * Input switches are keyed by the pair of tool and view type id, like the pre- and post-action
     * calls below.
     */
    public String[] getToolInputSwitches(IMANComponent tool, int viewtypeId) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getToolInputSwitches");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.endParameter();
	}
	String[] inputSwitches =
	    ((IMANComponentDatasetDefinitionType)componentType).getToolInputSwitches( this, tool, viewtypeId ) ;
	if (Journal.assertActive())
	{
	    Journal.returnValueArray("toolInputSwitches", inputSwitches);
	    Journal.endMethod();
	}
	return inputSwitches;
    }

    /**
     * Sets, removes and reads a pre-action for one tool and view type pair. The three methods
     * share that key, so a set followed by a get with the same tool and id reaches the same entry
     * on the type.
     */
    public void setPreAction(IMANComponent tool, int viewtypeId, IMANComponent preAction) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.setPreAction");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.parameterIn(preAction);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).setPreAction(this, tool, viewtypeId, preAction);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    public void removePreAction(IMANComponent tool, int viewtypeId) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.removePreAction");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).removePreAction(this, tool, viewtypeId);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    public IMANComponent getPreAction(IMANComponent tool, int viewtypeId) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getPreAction");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.endParameter();
	}
	IMANComponent preAction =
	    ((IMANComponentDatasetDefinitionType)componentType).getPreAction(this, tool, viewtypeId );
	if (Journal.assertActive())
	{
	    Journal.returnValue("preAction", preAction);
	    Journal.endMethod();
	}
	return preAction;
    }

    /**
     * Pre-action parameters are kept apart from the pre-action itself and use the same tool and
     * view type key. The remove variant takes the specific parameter strings to drop.
     */
    public void setPreActionParameters(IMANComponent tool, int viewtypeId, String[] preActionParams) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.setPreActionParameters");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.parameterArrayIn(preActionParams);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).setPreActionParameters(this, tool, viewtypeId, preActionParams);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    public void removePreActionParameters(IMANComponent tool, int viewtypeId, String[] preActionParams) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.removePreActionParameters");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.parameterArrayIn(preActionParams);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).removePreActionParameters(this, tool, viewtypeId, preActionParams);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    public String[] getPreActionParameters(IMANComponent tool, int viewtypeId) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getPreActionParameters");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.endParameter();
	}
	String[] preActionParams =
	    ((IMANComponentDatasetDefinitionType)componentType).getPreActionParameters(this, tool, viewtypeId);
	if (Journal.assertActive())
	{
	    Journal.returnValueArray("preActionParams", preActionParams);
	    Journal.endMethod();
	}
	return preActionParams;
    }

    /**
     * Post-action methods mirror the pre-action group exactly, with the same tool and view type
     * key, so changes to one group usually need matching changes to the other.
     */
    public void setPostAction(IMANComponent tool, int viewtypeId, IMANComponent postAction) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.setPostAction");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.parameterIn(postAction);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).setPostAction(this, tool, viewtypeId, postAction);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }
	
    public void removePostAction(IMANComponent tool, int viewtypeId) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.removePostAction");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).removePostAction(this, tool, viewtypeId);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }
	
    public IMANComponent getPostAction(IMANComponent tool, int viewtypeId) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getPostAction");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.endParameter();
	}
	IMANComponent postAction =
	    ((IMANComponentDatasetDefinitionType)componentType).getPostAction(this, tool, viewtypeId);
	if (Journal.assertActive())
	{
	    Journal.returnValue("postAction", postAction);
	    Journal.endMethod();
	}
	return postAction;
    }
	
    /**
     * Post-action parameters use the same tool and view type key as setPostAction and are managed
     * separately from it.
     */
    public void setPostActionParameters(IMANComponent tool, int viewtypeId, String[] postActionParams) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.setPostActionParameters");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.parameterArrayIn(postActionParams);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).setPostActionParameters(this, tool, viewtypeId, postActionParams);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    public void removePostActionParameters(IMANComponent tool, int viewtypeId, String[] postActionParams) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.removePostActionParameters");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.parameterArrayIn(postActionParams);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).removePostActionParameters(this, tool, viewtypeId, postActionParams);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    public String[] getPostActionParameters(IMANComponent tool, int viewtypeId) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getPostActionParameters");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.endParameter();
	}
	String[] postActionParams =
	    ((IMANComponentDatasetDefinitionType)componentType).getPostActionParameters(this, tool, viewtypeId);
	if (Journal.assertActive())
	{
	    Journal.returnValueArray("postActionParams", postActionParams);
	    Journal.endMethod();
	}
	return postActionParams;
    }

    /**
     * The name and description are written through the definition type, not set directly as local
     * properties on this object.
     */
    public void setDatasettypeName(String dsType) throws IMANException{
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.setDatasettypeName");
	    Journal.parameterIn(dsType);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).setDatasettypeName( this, dsType);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    public void setDatasettypeDesc(String dsTypeDesc) throws IMANException{
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.setDatasettypeDesc");
	    Journal.parameterIn(dsTypeDesc);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).setDatasettypeDesc( this, dsTypeDesc);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    /**
     * Tool add, remove and default setters take IMANComponentTool, while getTools and
     * getDefaultTool return the wider IMANComponent type.
     */
    public void addTools(IMANComponentTool[] tools) throws IMANException{
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.addTools");
	    Journal.parameterArrayIn(tools);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).addTools( this, tools);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    public void removeTools(IMANComponentTool[] tools) throws IMANException{
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.removeTools");
	    Journal.parameterArrayIn(tools);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).removeTools( this, tools);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    public void setDefaultTool(IMANComponentTool defaultTool) throws IMANException{
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.setDefaultTool");
	    Journal.parameterIn(defaultTool);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).setDefaultTool( this, defaultTool);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }


    /**
     * Adds an operation reference with its parameter strings at the given position for one tool
     * and view type pair. How the position is interpreted is decided by the definition type.
     */
    public void addToolOperationRef(IMANComponentTool tool, int viewtypeId, String toolOperationRef, String[] toolOperationParams, int position) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.addToolOperationRef");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.parameterIn(toolOperationRef);
	    Journal.parameterArrayIn(toolOperationParams);
	    Journal.parameterIn(position, true);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).addToolOperationRef(this, tool, viewtypeId, toolOperationRef, toolOperationParams, position);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }
	    
    public void removeToolOperationRef(IMANComponentTool tool, int viewtypeId, String toolOperationRef) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.removeToolOperationRef");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.parameterIn(toolOperationRef);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).removeToolOperationRef(this, tool, viewtypeId, toolOperationRef);
	if (Journal.assertActive())
	{
	    Journal.endMethod();
	}
    }

    /**
     * Removes a single operation parameter by its string value, rather than a whole operation
     * reference.
     */
    public void removeToolOperationParam(IMANComponentTool tool, int viewtypeId, String toolOperationParam) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.removeToolOperationParam");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.parameterIn(toolOperationParam);
	    Journal.endParameter();
	}
	((IMANComponentDatasetDefinitionType)componentType).removeToolOperationParam(this, tool, viewtypeId, toolOperationParam);
	if (Journal.assertActive())
	{
		    Journal.endMethod();
	}
    }
	    
    /**
     * Returns the operation references for the tool and view type as ToolOperationInfo records, as
     * produced by the definition type.
     */
    public ToolOperationInfo[] getToolOperationRefs(IMANComponentTool tool, int viewtypeId) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getToolOperationRefs");
	    Journal.parameterIn(tool);
	    Journal.parameterIn(viewtypeId, true);
	    Journal.endParameter();
	}
	ToolOperationInfo[] refDetail =
	    ((IMANComponentDatasetDefinitionType)componentType).getToolOperationRefs(this, tool, viewtypeId);
	if (Journal.assertActive())
	{
	    Journal.returnValueArray("toolOperationRefs", refDetail);
	    Journal.endMethod();
	}
	return refDetail;
    }

    /**
     * Looks up the tools linked to one named reference, passing the position through unchanged.
     * Unlike the other integer inputs, position is journaled without the extra true flag.
     */
    public IMANComponent [] getToolsForNamedRef( String namedRef, int position) throws IMANException {
	if (Journal.assertActive())
	{
	    Journal.startMethod("IMANComponentDatasetDefinition.getToolsForNAmedRef");
	    Journal.parameterIn(namedRef);
	    Journal.parameterIn(position);
	    Journal.endParameter();
	}
	IMANComponent[] tools =
	    ((IMANComponentDatasetDefinitionType)componentType).getToolsForNamedRef(this, namedRef, position);
	if (Journal.assertActive())
	{
	    Journal.returnValueArray("tools", tools);
	    Journal.endMethod();
	}
	return tools;
    }

}

package com.velnerix.iman.kernel;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.MessageBox;

import javax.swing.Icon;

/**
 * This class represents any IMAN component of type StructureContext that is
 * defined either by the IMAN kernel or by another IMAN Component Class extension.
 *
 */
public class IMANComponentStructureContext extends IMANComponentAbstractCCStructure
{
	/**
	 * A non-null tempContent marks a temporary instance that wraps another component and has no
	 * server object. Most methods answer from it directly.
	 */
	private IMANComponent tempContent = null;
	/**
	 * the array of types that are considered compotion configurations
	 */
	private static String[] compositionTypesInPreference = null;
	/**
	 * Constructor for clone instance
	 */
	public IMANComponentStructureContext(){
		this.tempContent = null ; 
	}
	
	/**
	 * constructor for temp instance
	 * @param component the content component
	 */
	public IMANComponentStructureContext(IMANComponent component ){
		tempContent = component ; 
		// A temporary instance has no server object of its own, so it takes its session from the
		// wrapped content.
		this.session = tempContent.getIMANSession() ;
	}
	
	/**
	 * Get this types's type name.
	 * @return String
	 */
	public String getType()
	{
		if( tempContent != null ) return "StructureContext" ; 
		return super.getType() ; 
	}
	
	/**
	 * Is this a runtime type ? A temp instance always is.
	 */
	public boolean isRuntimeType() throws IMANException{

		if( tempContent != null ) return true ; 
		return super.isRuntimeType();

	} 
	
	/**
	 * recover the content of this configuration
	 * @return IMANComponent the content of this configuration
	 */
	public IMANComponent[] getContents(){
		// On a server error the trace is printed and null is returned, so callers must handle null
		// as well as an array.
		if( tempContent != null ) return new IMANComponent[] { tempContent } ; 
		try {
			return getRelatedComponents( "contents" );
		} catch (IMANException e) {
			e.printStackTrace();
		}
		return null; 
	}
	
	/**
	 * recover the context of the CC of this configuration
	 * @return IMANComponent the context of the CC of this configuration
	 */
	public IMANComponentConfigurationContext askConfigContext(){
		// A temporary instance has no configuration context.
		if( tempContent != null ) return null ; 
		try {
			return (IMANComponentConfigurationContext)getReferenceProperty( "configuration_context");
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return null;
	}
	
	/**
	 * over ride for temp content
	 */
	public String toString(){
		String result = null ; 
		if( tempContent != null ) result = tempContent.toString() ; 
		else result = super.toString() ; 
		// Compositions are marked with a leading "* ", for example "* Engine".
		if( askIsComposition()) return "* "+result;
		else return result ; 
	}
    
	/**
	 * Is this CC a composition ? 
	 * @return boolean
	 */
	public boolean askIsComposition(){
		boolean result = false;
		try{
			// The steps run in this order so that each can feed the next: BOM view revision, then
			// BOM view, then parent item. A BOM line goes to its underlying component and an item
			// revision to its item. The type test is therefore made on the item wherever one is
			// reachable.
			if( tempContent != null ){
				IMANComponent theComponent = tempContent ;
				if( theComponent instanceof IMANComponentBOMViewRevision ){
					theComponent = theComponent.getReferenceProperty("bom_view");
				}
				if( theComponent instanceof IMANComponentBOMView ){
					theComponent = theComponent.getReferenceProperty("parent_item");
				}
				if( theComponent instanceof IMANComponentBOMLine){
					theComponent = ((IMANComponentBOMLine)theComponent).getUnderlyingComponent();
				}
				if( theComponent instanceof IMANComponentItemRevision ){
					theComponent= (IMANComponent)((IMANComponentItemRevision)theComponent).getItem() ; 
				}
				if( theComponent.isTypeOf(getCompositionTypesFromPreference())) {
					result= true;
				}
			}
			else if (componentType != null){
				// With no componentType neither branch runs. That case, like any IMANException,
				// gives false.
				result = getLogicalProperty("is_composition");
			}
		} catch(IMANException e){
			e.printStackTrace();
		}
		return result;
	}
    
	/**
	 * get the array of types from tc preference
	 * @return String[]
	 */
	private String[] getCompositionTypesFromPreference() throws IMANException{
		// The preference is read once and later changes are not picked up.
		if( compositionTypesInPreference != null ) return compositionTypesInPreference ;
		IMANPreferenceService prefService = getIMANSession().getPreferenceService() ;
		if( prefService != null )
			compositionTypesInPreference = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, "CCCompositionTypesPref");
		// A missing service or value is cached as an empty array, so the lookup is not repeated
		// and isTypeOf never gets null.
		if( compositionTypesInPreference == null ) compositionTypesInPreference = new String[]{} ; 
		return compositionTypesInPreference  ;
	}
	/**
	 * Save this object as a new object
	 * @param saveAsName the new name for this object
	 * @param saveAsDescription the new description for this object
	 * @return IMANComponentObject the newly created cc
	 * @throws IMANException 
	 */
	public IMANComponentStructureContext saveAs(String saveAsName,String saveAsDescription) throws IMANException{
        if( Journal.assertActive()){
			Journal.startMethod("IMANComponentStructureContext.saveAs");
			Journal.parameterIn(saveAsName);
			Journal.parameterIn(saveAsDescription);
			Journal.endParameter();
		}
		// The copy is made by the component type, which must be an
		// IMANComponentStructureContextType.
		IMANComponentStructureContextType cType = (IMANComponentStructureContextType)componentType;
		IMANComponentStructureContext newCC = cType.saveAs(this,saveAsName,saveAsDescription);
		if( Journal.assertActive()){
			Journal.returnValue( "saveAs StructureContext", newCC);
			Journal.endMethod();
		}
		return newCC;
	}
	
	/**
	 * get the icon. 
	 * Due to variablity, over ride
	 * @return Icon
	 */
	public Icon getIcon()
	{
		Icon result = null ;
		// Falls back to the normal icon when there is no content or the renderer has none.
		if( tempContent != null ) result = IMANTypeRenderer.getIcon(tempContent, false) ;
		if( result == null ) result = super.getIcon();
		return result ;
	}
	
	/**
	 * get the ref windows for saving a composition
	 * @return IMANComponentBOMWindow[]
	 */
	public IMANComponentBOMWindow[] getRefWindowsForComposition(){
		IMANComponentBOMWindow[] result = null ;
	    try {
			// Runtime instances, including every temporary one, have no reference windows and get
			// an empty array.
			if( isRuntimeType() ) result = new IMANComponentBOMWindow[]{};
			else{
				// The cached ref_windows value is dropped so the property is read fresh from the
				// server.
				clearCache( "ref_windows");
				IMANProperty windowsProp = getIMANProperty("ref_windows");
				IMANComponent[]windows = windowsProp.getReferenceValueArray();
				result = new IMANComponentBOMWindow[windows.length];
				for(int i=0; i< windows.length;i++){
					result[i] = (IMANComponentBOMWindow)windows[i];
				}
			}
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
			// On error an empty array is returned, never null.
			result = new IMANComponentBOMWindow[]{};
		}
		return result ;
	}
}

/*
 * Builds a form panel from a form object's properties and writes edited values back to it. The
 * constructors call the base constructor, which stores the form and its modifiable state, then
 * checkPomStoreForm sets pomStoreForm, and only then loadForm runs, so the flag picks the load
 * path. The property-store path fetches properties, orders them and derives required and enabled
 * flags, while the file path passes the properties on with no flags; both hand the result to
 * createPropertyPanelRenderer and add the panel at center. saveForm, isFormSavable and setValues
 * all work through the renderer array of that panel.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

public class AutomaticIMANForm extends AbstractIMANForm 
{

	/**
	 * Filled only on the property-store path; askRequiredEnabled reorders this same array in
	 * place, so its order matches the flag arrays given to the renderer.
	 */
	protected IMANProperty[] formProperties = null;
	/**
	 * Null until a load has run; each load replaces it with a newly built renderer, which
	 * saveForm, isFormSavable and setValues then read.
	 */
	protected PropertyPanelRenderer panelRenderer = null;
	/**
	 * True selects the property-store path; false selects the file path, on which saveForm writes
	 * nothing and isFormSavable returns false. Defaults to true until checkPomStoreForm runs.
	 */
	protected boolean pomStoreForm = true;
	
	public AutomaticIMANForm(IMANComponentForm formComponent) throws Exception 
	{
		super(formComponent);
		setLayout(new BorderLayout());
		// Must come before loadForm; in the other order the load would always use the default
		// true.
		checkPomStoreForm();
		loadForm();
	}

	/**
	 * The caller's flag arrays go straight to the renderer on the property-store path, skipping
	 * askRequiredEnabled; the file path ignores them.
	 */
	public AutomaticIMANForm(IMANComponentForm formComponent, boolean[] requiredFlags, boolean[] enabledFlags) throws Exception	
	{
		super(formComponent);
		setLayout(new BorderLayout());
		checkPomStoreForm();
		loadForm(requiredFlags, enabledFlags);
	}
	

	/**
	 * Also reached through the base class's setFormComponent. Each call adds another renderer at
	 * center without removing the previous one; the field then refers to the newest.
	 */
	public void loadForm() throws IMANException
	{
		IMANComponentForm formComponent = getFormComponent();
		if (pomStoreForm)
		{
			loadPOMStoreForm(formComponent);
		}
		else 
		{
			loadFileForm(formComponent);
		}
        
    }

	private void loadPOMStoreForm(IMANComponentForm formComponent) throws IMANException
	{
		try
		{
			formProperties = formComponent.getFormIMANProperties();
		}
		catch(IMANException e)
		{
			throw e;
		}
		boolean[] requiredFlags = null;
		boolean[] enabledFlags = null;
		// With null or empty properties, both flag arrays stay null and are passed to the renderer
		// as null.
		if(formProperties!=null && formProperties.length > 0)
		{
			requiredFlags = new boolean[formProperties.length];
			enabledFlags = new boolean[formProperties.length];
			askRequiredEnabled(formComponent, formProperties, requiredFlags, enabledFlags);
		}

		panelRenderer = createPropertyPanelRenderer(formProperties, requiredFlags, enabledFlags, formComponent);
		// The renderer's error state becomes the form's error flag right after building.
		errorFlag = panelRenderer.getErrorFlag();
		add("Center", panelRenderer);
	}
	
	private void loadFileForm(IMANComponentForm formComponent) throws IMANException
	{
		IMANFormProperty[] fp = null;
		try
		{
			fp = formComponent.getAllFormProperties();
		}
		catch(IMANException e)
		{
			throw e;
		}
		IMANProperty[] iProperties = null;
		if (fp != null)
		{
			int count = fp.length;
			iProperties = new IMANProperty[count];
			// Copies element by element into an IMANProperty array for the renderer; a null result
			// leaves the renderer with null properties.
			for (int i = 0; i < count; i++)
			{
				iProperties[i] = fp[i];
			}
		}

		panelRenderer = createPropertyPanelRenderer(iProperties, null, null, formComponent);
		errorFlag = panelRenderer.getErrorFlag();
		add("Center", panelRenderer);
	}

	
	public void loadForm(boolean[] requiredFlags, boolean[] enabledFlags)	throws IMANException	
	{
		IMANComponentForm formComponent = getFormComponent();
		if (pomStoreForm)
		{
			try
			{
				formProperties = formComponent.getFormIMANProperties();
			}
			catch(IMANException e)
			{
				throw e;
			}

			// No length check here: the caller's flag arrays are used as given against however
			// many properties the form returns.
			panelRenderer = createPropertyPanelRenderer(formProperties, requiredFlags, enabledFlags, formComponent);
			errorFlag = panelRenderer.getErrorFlag();
			add("Center", panelRenderer);
		}
		else
		{
			loadFileForm(formComponent);
		}
	}		

	/**
	 * Save action of the form at time of Save, or Save and Checkin	 
	 */
	public void saveForm() 
	{
		// Clears a previous failure so a successful save leaves the flag false; the catch below
		// sets it again.
		if (getErrorFlag()) setErrorFlag(false);
		PropertyRendererComponent[] renderers = panelRenderer.getPropertyRendererArray();
		if (renderers != null && pomStoreForm)
		{
			Vector vector = new Vector();
			try
			{
				for (int i = 0, max = renderers.length; i < max; i++)
				{
					// Renderers that return null are skipped; each non-null value is saved to its
					// renderer and that renderer's property is collected.
					Object data = renderers[i].getEditableValue(true);
					if (data != null)
					{
						renderers[i].saveValueData(data);
						vector.addElement(renderers[i].getIMANProperty());
					}
				}
				int count = vector.size();
				IMANProperty[] rs = new IMANProperty[count];
				for (int i = 0, max = count; i < max; i++)
				{
					rs[i] = (IMANProperty)vector.elementAt(i);
				}
				// All collected properties are pushed in one call; for example, 5 renderers with 2
				// non-null values give an array of 2.
				getFormComponent().setIMANProperties(rs);
			}
			catch(Exception e)
			{
				// An exception anywhere in the loop or the push posts the error and marks the
				// form; values already passed to saveValueData on earlier renderers are not undone
				// here.
				MessageBox.post(e);
				setErrorFlag(true);
			}
		}
	}

	/**
	 * Most forms will use predetermined rendering to utilize all applicable
	 * properties received from the server.  Derived forms may override
	 * this method to perform the specialized rendering.
	 *
	 * @return PropertyPanelRenderer, or null.
	 */
	public PropertyPanelRenderer getPropertyPanelRenderer()
	{
		return panelRenderer;
	}
		
	public boolean isFormSavable()
	{
		return isFormSavable(true);
	}        
	
	public boolean isFormSavable(boolean showMesageIfNotSavable)
	{
		// Starts true only for a property-store form with a renderer array; otherwise false is
		// returned and no message is shown.
		boolean isAllNecessaryFilled = pomStoreForm && panelRenderer != null && panelRenderer.getPropertyRendererArray() != null;
		if(isAllNecessaryFilled)
		{
			PropertyRendererComponent[] renderers = panelRenderer.getPropertyRendererArray();
			ArrayList emptyList = new ArrayList();
			if (renderers != null && renderers.length > 0)
			{
				for (int i = 0, max = renderers.length; i < max; i++)
				{
				     if(renderers[i].isPropertyRequired())
				     {
						// A required renderer counts as missing when its value is null or prints
						// as an empty string, such as "".
						Object data = renderers[i].getEditableValue(false);
						if(data==null||data.toString().length()==0)
						{
							isAllNecessaryFilled = false;
							emptyList.add(renderers[i]);
						}
				     }
				}
			}
			if(showMesageIfNotSavable && !isAllNecessaryFilled && !emptyList.isEmpty())
			{
				Registry registry = Registry.getRegistry(this);
				String title = null;
				try
				{
					// If this lookup fails the title stays null, and the string concatenation
					// below then renders it as "null:".
					title = this.getFormComponent().getIMANProperty("object_type").getStringValue();
				}
				catch(Exception e)
				{
					title = null;
				}
			    // The message lists the missing renderers by their string form, joined with
			    // commas.
			    MessageBox.post(Utilities.getParentFrame(this), registry
						.getString("notValidInput.MSG")
						+ Utilities.getStringForArray(emptyList.toArray(),
								",") + ".", title+ ":" +registry
						.getString("notValidInput.TITLE"), MessageBox.INFORMATION);
			}
		}
		return isAllNecessaryFilled;
	}

	/**
	 * Sorts or reorders props in place and fills both flag arrays. On an IMANException, entries
	 * fall back to each property's own required and enabled settings.
	 */
	private void askRequiredEnabled(IMANComponentForm formComponent, IMANProperty[] props, boolean[] requiredFlags, boolean[] enabledFlags)
	{
		// The preference <type>_viewerprops lists the wanted properties,
		// one entry per property in following format...
		// <PROPERTY_NAME_1>,<Optional(O)/Mandatory(M)>,<Enable(E)/Disabled(D)>
		// ABC,O,E
		// XYZ,M,E
		// WBS,O,D
		// Etc.
		if (props != null)
		{
			if (props.length > 0)
			{
				IMANSession session = formComponent.getIMANSession();
				try
				{
					String objectType = formComponent.getType();
					// The key is the form's type name plus "_viewerprops", read at site scope.
					String prefkey = objectType+"_viewerprops";
					// Get it from the Server... By definition we expect in the order of ABC,XYC etc.
					String[] prefs = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_site, prefkey);		
					if (Debug.isOn("form,cache,property,getproperty"))
					{
						Debug.println("askRequiredEnabled: "+prefkey+" values = "+(prefs != null ? prefs.length : 0));
					}
					if (prefs != null && prefs.length > 0)
					{
						// Index of the next top slot to fill. Example: props [A,B,C] with prefs
						// "C,M,E" then "A,O,D": C is swapped into slot 0 giving [C,B,A],
						// required[0]=true; A is then swapped into slot 1 giving [C,A,B],
						// enabled[1]=false; slot 2 (B) takes its own settings below.
						int xCounter = 0;
						for (int i = 0, max = prefs.length; i < max; i++)
						{
							String objectName = null;
							boolean isReq = false;
							boolean isEnable = true;
							String compData = prefs[i];
							StringTokenizer tokens = new StringTokenizer(compData, ",");
							try
							{
								objectName = tokens.nextToken();
								// An entry with fewer than three tokens throws, and the catch
								// nulls the name so the entry is skipped. The name itself is not
								// trimmed, so a leading space prevents a match.
								isReq = tokens.nextToken().trim().equals("M");
								isEnable = tokens.nextToken().trim().equals("E");
							}
							catch (Exception e)
							{
								objectName = null;
								isReq = false;
								isEnable = true;
							}
							if (objectName != null)
							{
								// Find in the props
								for (int j = 0, jMax = props.length; j < jMax; j++)
								{
									if (objectName.equals(props[j].getPropertyName()))
									{
										// Swap... So props that we found in wanted list are always on top!
										IMANProperty xChg = props[xCounter];
										props[xCounter] = props[j];
										props[j] = xChg;
										// "M" forces required and "D" forces disabled; any other
										// value keeps the property's own setting.
										if (isReq)
										{
											requiredFlags[xCounter] = isReq;
										}
										else
										{
											requiredFlags[xCounter] = props[xCounter].isRequired();
										}
										if (!isEnable)
										{
											enabledFlags[xCounter] = isEnable;
										}
										else
										{
											enabledFlags[xCounter] = props[xCounter].isEnabled();
										}
										xCounter++;
										break;
									}
								}
							}
						}
						for (int i = xCounter, max = props.length; i < max; i++)
						{
							requiredFlags[i] = props[i].isRequired();
							enabledFlags[i] = props[i].isEnabled();
						}
					}
					else
					{
						// With no entries, properties are sorted unless
						// FORM_sort_props_when_displayed is "0". displayPropertyNames of "1" sorts
						// by real names; any other value, including the default "0", sorts by
						// display names.
						String displayPropertyNames = "0";
						boolean sort = true;
						try
						{
							IMANPreferenceService service = ((IMANSession)formComponent.getSession()).getPreferenceService();
							displayPropertyNames = service.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_display_real_prop_names");
							String sortProps = service.getString(IMANPreferenceService.IMAN_preference_all, "FORM_sort_props_when_displayed");
							if (sortProps.equalsIgnoreCase("0"))
							{
								sort = false;
							}
						}
						catch(IMANException ie)
						{
						}
						
						if(sort){
							// Arrays.sort works in place, so the caller's array, formProperties,
							// is reordered as well.
							props = sortByName(props,displayPropertyNames);
						}
						
						for (int i = 0, max = props.length; i < max; i++)
						{
							requiredFlags[i] = props[i].isRequired();
							enabledFlags[i] = props[i].isEnabled();
						}
					}
					if (Debug.isOn("form,cache,property,getproperty"))
					{
						Debug.println("askRequiredEnabled: ");
						for (int i = 0, max = props.length; i < max; i++)
						{
							Debug.println("    "+props[i].getPropertyName() + (requiredFlags[i] ? " Required" : " Optional") + (enabledFlags[i] ? " Enabled" : " Disabled"));
						}
					}
				}
				catch (IMANException e)
				{
					// Fall back to each property's own settings.
					try
					{
						// Props may already be partly reordered when this runs; the flags are
						// rebuilt from each property's settings at its current position.
						for (int i = 0, max = props.length; i < max; i++)
						{
							requiredFlags[i] = props[i].isRequired();
							enabledFlags[i] = props[i].isEnabled();
						}
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
	}
	
	private IMANProperty[] sortByName(IMANProperty[] propsArray,final String displayPref){
		Arrays.sort(propsArray,new Comparator() {
    	      public int compare(Object o1,Object o2){
    	    	  IMANProperty prop1 = ((IMANProperty)o1);
    	    	  IMANProperty prop2 = ((IMANProperty)o2);
    	    	  
    	    	  String name1;
    	    	  String name2;
    	    	  if (displayPref.equals("1")){
    	    	    name1 = prop1.getPropertyName();
    	    	    name2 = prop2.getPropertyName();
    	    	  } else {
    	    		name1 = prop1.getPropertyDisplayName();
    	     	    name2 = prop2.getPropertyDisplayName();
    	    	  }
    	    	  
    	    	    // String.compareTo is case-sensitive, so uppercase names sort before lowercase
    	    	    // ones.
    	    	    return name1.compareTo(name2);
    	    	}
    	    });
		
		return propsArray;
	}
	
	private void checkPomStoreForm()
	{
		// A data_file reference to an IMANComponentImanFile makes a file form, and any other
		// reference a property-store form. With no reference, a file form is chosen only when the
		// definition class name is empty and a display file name is present. Any IMANException
		// falls back to the property-store form.
		try
		{
			IMANComponentForm formComponent = getFormComponent();
			IMANComponentFormType fType = (IMANComponentFormType)formComponent.getTypeComponent();
			IMANComponentFormType.FormDefinitionInfo info = fType.getFormDefinitionInfo(fType);
			String definitionClassName = info.getDefinitionClassName();
			String dispFileName = info.getDisplayFileName();
			IMANComponent refComp = null;
			IMANProperty prop = formComponent.getIMANProperty("data_file");
			if(prop!=null)
			{
				refComp = prop.getReferenceValue();
			}
			if(refComp!=null)
			{
				if(refComp instanceof IMANComponentImanFile)
				{
					pomStoreForm = false;
				}
				else
				{
					pomStoreForm = true;
				}
			}
			else
			{
				if((definitionClassName==null||definitionClassName.length()<=0) && dispFileName!=null&& dispFileName.length()>0)
				{
					pomStoreForm = false;
				}
				else
				{
					pomStoreForm = true;
				}
			}
		}
		catch(IMANException e)
		{
			pomStoreForm = true;
		}
	}
	
	public void setValues(String[] keywords, Object[] values)
	{
		PropertyRendererComponent[] panelList = getPropertyPanelRenderer().getPropertyRendererArray();
		if(values != null && keywords != null && panelList != null)
		{
			// Does nothing unless keywords, values and renderers all have the same length.
			if(values.length == panelList.length && keywords.length == values.length)
			{
				for(int i = 0; i < panelList.length; i++)
				{
					Object value = panelList[i].getEditableValue(false);
					String keyword = panelList[i].getIMANProperty().getPropertyName();
					// Only renderers whose current value is null or empty are filled, using the
					// value of the first keyword equal to their property name; for example,
					// keywords ["a","b"] with values [1,2] set 2 into the empty renderer for "b".
					if (value == null || value.toString().length() == 0)
					{
						for(int j = 0; j < keywords.length; j++)
						{
							if(keyword.equals(keywords[j]))
							{
								panelList[i].setUIFValue(values[j]);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * This method can be overrided by subclasses
	 */
	protected PropertyPanelRenderer createPropertyPanelRenderer(IMANProperty[] properties, boolean[] required, boolean[] enabled, IMANComponentForm formComponent){
		// Called from every load path, so an override changes the panel for both storage kinds.
		return new PropertyPanelRenderer(properties, required, enabled, formComponent);
	}
	
	public PropertyPanelRenderer getPanelRenderer()
	{
		return panelRenderer;
	}	
}

/*
 * Builds and manages the wizard step that shows the item-revision master form for a CAE item being
 * saved or created. The form comes from one of three places: the revision of the wizard's new
 * component, a newly created form of the master type for the chosen item type, or a new form
 * copied in type from the first paste target's master form. loadFormPanel fills one of five panel
 * fields, and the first non-null one in the order formPanel, formGeomPanel, formResultsPanel,
 * formAnalysisPanel, stylesheetPanel is shown. saveForm and isPerformable use that same choice.
 * Required-property flags from PropertyRulesHelper decide whether a reflectively built form is
 * used and whether Next is enabled.
 */
package com.velnerix.iman.caese.commands.saveas;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.commands.newcaeitem.NewCAEItemPanel;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.form.CAEGeometryRevMasterForm;
import com.velnerix.iman.form.CAEResultRevMasterForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.form.StructureMapRevMasterForm;
import com.velnerix.iman.kernel.IMANComponentCAEItemRevision;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropertyRulesHelper;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.iman.stylesheet.AutomaticRendering;
import com.velnerix.iman.stylesheet.RenderingLoader;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 * Wizard step panel whose parent wizard, reached through controlWizardPanel, must be a
 * CAESaveAsItemRevPanel, because loadFormPanel casts it to that type.
 */
public class CAESaveAsItemRevMasterFormPanel extends AbstractControlWizardStepPanel
{		
	public IMANSession session;	
	public Frame parentFrame;	
	
	public JLabel   infoLabel;
	public JScrollPane  scrollPane;
	public JPanel   propPanel;
	
	/**
	 * Non-null means the form has already been loaded, and loadFormPanel and setFormAttributes
	 * then return at once; passing null to setItemRevMasterForm forces a reload.
	 */
	public IMANComponentForm  itemRevMasterForm = null;	
	
	/**
	 * At most one of these panel fields is displayed; the display and save code checks them in
	 * declaration order and uses the first non-null one.
	 */
	public AbstractIMANForm             formPanel = null;	
	public CAEGeometryRevMasterForm 	formGeomPanel = null;	
	public CAEResultRevMasterForm		formResultsPanel = null;
	public StructureMapRevMasterForm		formStructureMapPanel = null;	
	public static final String SOLVER_VERSIONNAME="NX_CAE_solver_version";
	
	/**
	 * Flags that run parallel to the form's properties array; true at index i means property i
	 * must be filled in.
	 */
	public boolean[] requiredArray = null;	
	public PropertyRulesHelper propRule ;	
	/**
	 * Set by isRequired(String) and checked first by isRequired(), so a positive rule check makes
	 * the step required even when no property flag is true.
	 */
	public boolean isRequiredFlag = false;
	public String  solverName = null;
	public String preProcessorName = null;
	public String resultSolverName = null; 
	public String analysisTypeName = null;
	
	public IMANComponentListOfValues  lovlist = null;	
	/**
	 * Assigned in loadFormPanel from controlWizardPanel rather than in the constructor, so
	 * isPerformable and setFormAttributes depend on loadFormPanel having run first.
	 */
	public CAESaveAsItemRevPanel newItemPanel;
	public AbstractIMANForm formAnalysisPanel = null;
	public AbstractRendering stylesheetPanel = null;
	
	/**
	 * Lays out an info label, a separator and a scroll pane that wraps propPanel; loadFormPanel
	 * later fills propPanel with the chosen form panel.
	 */
	public CAESaveAsItemRevMasterFormPanel(Frame frame, 
										   IMANSession session,
			                               CAESaveAsItemRevPanel newItemPanel)
	{	
		super(newItemPanel);
		this.parentFrame = frame;
		this.session = session;		
        Registry registry = Registry.getRegistry(this);   				
		
		infoLabel = new JLabel(registry.getString("itemRevMasterForm.LABEL"), 
				                registry.getImageIcon("info.ICON"), JLabel.LEFT);
		infoLabel.setForeground(Color.blue);		
		
		propPanel = new JPanel(new VerticalLayout(2, 10, 10, 10, 10));
		
		scrollPane = new JScrollPane(propPanel);
		scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		
		setLayout(new VerticalLayout(5, 10, 10, 10, 10));
		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", scrollPane);			 
		
		propRule = new PropertyRulesHelper(this.session); 	    
		
	}
	
	
	/**
	 * Method setItemRevMasterForm
	 *
	 * 
	 * @param itemRevMasterForm
	 *		IMANComponentForm
	 *
	 */
	public void setItemRevMasterForm(IMANComponentForm itemRevMasterForm)
	{
		// Storing a non-null form makes later loadFormPanel calls return early; null clears the
		// displayed panel fields so the next load rebuilds them from scratch.
		this.itemRevMasterForm = itemRevMasterForm;
		
		if(itemRevMasterForm == null)
		{
			formPanel = null;
			formGeomPanel = null;
			formResultsPanel = null;
			formAnalysisPanel = null;
			stylesheetPanel = null;
		}
	}	
	
	/**
	 * Method loadFormPanel
	 *
	 * 
	 * @return void
	 *
	 */
	public void loadFormPanel()
	{	
		// Loading happens once per form: a form that is already set, whether loaded here or passed
		// to setItemRevMasterForm, is kept as it is.
		if (itemRevMasterForm != null)
			return;
		
		 if(Debug.isOn("CAEItemSaveAs"))
     	    System.out.println("CAEItemRevMasterPanel::loadFormPanel()");
		 
		
		// Clears any panel added by an earlier load so that the scroll pane never shows two forms.
		propPanel.removeAll();	
		newItemPanel=(CAESaveAsItemRevPanel)controlWizardPanel;
		String itemId = newItemPanel.getItemId();	
		String itemType = newItemPanel.getItemType();
		String itemRev = newItemPanel.getItemRev();
		// The new form's name joins the item id and revision with a slash, for example id "000123"
		// and revision "A" give "000123/A".
		String itemRevName = itemId + "/" + itemRev;	
        Registry registry = Registry.getRegistry(this);   					
		int i;
		
		String[] defaultValues = null;
		boolean[] editableArray = null;	
		IMANProperty[] properties = null;	
		
		try
		{				
			itemRevMasterForm = null;
			if (itemRevMasterForm == null)
			{	
				// An existing new component supplies its own master form: for an item, the latest
				// revision's form is used; for a revision, its own form is used.
				if(newItemPanel.newComponent!=null)
				{
					IMANComponentForm tempItemRevMasterForm = null;
					if(newItemPanel.newComponent instanceof IMANComponentItem)
						tempItemRevMasterForm = (IMANComponentForm)((IMANComponentItem)newItemPanel.newComponent).getLatestItemRevision().getRelatedComponent("IMAN_master_form_rev");
					else if(newItemPanel.newComponent instanceof IMANComponentItemRevision)
						tempItemRevMasterForm = (IMANComponentForm)((IMANComponentItemRevision)newItemPanel.newComponent).getRelatedComponent("IMAN_master_form_rev");
					
					itemRevMasterForm = tempItemRevMasterForm;
					properties = tempItemRevMasterForm.getFormIMANProperties();
				}
				else
				{
					// With no component yet, the form type is looked up by asking the
					// "ItemRevision Master" type for the master form type mapped to the chosen
					// item type, and a form of that type is created under itemRevName.
					IMANComponentFormType formType = (IMANComponentFormType)session.getTypeService().getTypeComponent("ItemRevision Master");
					String sFormItemRevMasterType=formType.getFormItemRevMasterType(itemType);
					IMANComponentFormType tempFormtype = (IMANComponentFormType)session.getTypeService().getTypeComponent(sFormItemRevMasterType);					
					itemRevMasterForm = tempFormtype.create(itemRevName, "", sFormItemRevMasterType, false);						
				}
				
			}
			
			// Any path that ends without a form shows a warning and leaves the step empty.
			if (itemRevMasterForm == null)
			{
				MessageBox.post(parentFrame,
						        registry.getString("failFindItemRevMaster"),
						        registry.getString("error.TITLE"),
								MessageBox.WARNING);			
				return;	
			}		
			
			// Properties are read here only when the new-component path did not already read them.
			if (properties == null)
				properties = itemRevMasterForm.getFormIMANProperties();			
			
			// The loop below sets required when at least one flag is true; for example {false,
			// true, false} gives true. With no flags, the simple hard-coded form classes are used.
			requiredArray = propRule.getRequired(itemRevMasterForm, properties);		
			
			// resolve the required marks 
			boolean required = false;
			if(requiredArray != null && requiredArray.length != 0)	
			{	
				for(i = 0; i < requiredArray.length; i++)
				{	
					if (requiredArray[i] == true)
					{
						required = true;
					    break;
					}	
				}	
			}	
			else
				required = false;			
			
			// defaultValues is indexed like properties; it is combined with the current property
			// values after the try block.
			defaultValues = propRule.getDefaultValues(itemRevMasterForm, properties);
			
			// Every property is marked editable; this array is passed to the reflectively built
			// forms.
			editableArray = new boolean[properties.length];
			for (i = 0; i < properties.length; i++)
			   editableArray[i] = true;
			
			if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEResult"))
			{				
					if(required== false)
					{	formResultsPanel = new CAEResultRevMasterForm(itemRevMasterForm);}
					else
					{
					  
					   		// The form class name is read from the registry key "<form
					   		// type>.FORMDEFINITION", with the AutomaticIMANForm entry as the
					   		// fallback, and it is built with (form, requiredArray, editableArray);
					   		// failures reach the reflective branch of the catch below.
					   		formResultsPanel = (CAEResultRevMasterForm)Instancer.newInstanceEx(
					   														registry.getString(itemRevMasterForm.getType()+".FORMDEFINITION", 
					   																		   registry.getString("AutomaticIMANForm.FORMDEFINITION")),
																			   new Object[] {itemRevMasterForm,requiredArray,editableArray});  
					   
					 }
			}
			else if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEResult"))
			{				
					if(required== false)
					{	formResultsPanel = new CAEResultRevMasterForm(itemRevMasterForm);}
					else
					{
					  
					   		formResultsPanel = (CAEResultRevMasterForm)Instancer.newInstanceEx(
					   														registry.getString(itemRevMasterForm.getType()+".FORMDEFINITION", 
					   																		   registry.getString("AutomaticIMANForm.FORMDEFINITION")),
																			   new Object[] {itemRevMasterForm,requiredArray,editableArray});  
					   
					 }
				
			}		
			else if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEGeometry"))
			{
							
				if(required== false)
				{	formGeomPanel = new CAEGeometryRevMasterForm(itemRevMasterForm);}
				else
				{
				  
				   		formGeomPanel = (CAEGeometryRevMasterForm)Instancer.newInstanceEx(
				   														registry.getString(itemRevMasterForm.getType()+".FORMDEFINITION", 
				   																		   registry.getString("AutomaticIMANForm.FORMDEFINITION")),
																		   new Object[] {itemRevMasterForm,requiredArray,editableArray});  
				   
				}			
				
			}
			else if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEAnalysis"))
			{setOpaque(false);
		     // When the first paste target is an item revision, a new form of the same type as
		     // that revision's master form is created, and the property list is switched to the
		     // source form's properties. Later steps therefore read their current values from the
		     // source form.
		     InterfaceAIFComponent[] dsetitems=newItemPanel.dialog.pasteTargets;
		     if(dsetitems!=null)
		        {
		        if(dsetitems[0] instanceof IMANComponentItemRevision)
		        	{                	
		        		IMANComponentItemRevision dsetRevision = (IMANComponentItemRevision) dsetitems[0];                        
		        		IMANComponentForm masterform = (IMANComponentForm)dsetRevision.getRelatedComponent("IMAN_master_form_rev");
		        		
		        		IMANComponentFormType formtype = (IMANComponentFormType)masterform.getTypeComponent();                           
		        		
		        		itemRevMasterForm = formtype.create(itemRevName, "", masterform.getType(), false);	
		        		properties = masterform.getFormIMANProperties();	
		        		}
		        	}
						
				
				// Without the custom-attribute requirement flag, a stylesheet rendering is tried
				// first. Its automatic fallback is replaced by a dedicated form class when
				// FormLoader finds one that is not the generic AutomaticIMANForm.
				if(!propRule.getReqCustomAttrFlag())
				{
					stylesheetPanel = RenderingLoader.load(itemRevMasterForm,Boolean.TRUE,newItemPanel.dialog);
					// The rendering is built on a form that saveForm later saves, so its own
					// refresh after saving is switched off.
					stylesheetPanel.setRefreshAfterSaveFlag(false);
					if(stylesheetPanel instanceof AutomaticRendering )
					{
						formAnalysisPanel=FormLoader.load(itemRevMasterForm);
						if(formAnalysisPanel instanceof AutomaticIMANForm)
							formAnalysisPanel=null;
					}
				}
				else
				{
					// When custom required attributes apply, the registry-configured form class is
					// built reflectively, in the same way as for CAEResult and CAEGeometry.
					formAnalysisPanel = (AbstractIMANForm)Instancer.newInstanceEx(
															registry.getString(itemRevMasterForm.getType()+".FORMDEFINITION", 
																			   registry.getString("AutomaticIMANForm.FORMDEFINITION")),
															new Object[] {itemRevMasterForm,requiredArray,editableArray});  			
				}
			}
			else
			{setOpaque(false);
	     // Every other item type, CAEModel among them, follows the same paste-target and
	     // stylesheet logic as CAEAnalysis, but it fills formPanel instead of formAnalysisPanel.
	     InterfaceAIFComponent[] dsetitems=newItemPanel.dialog.pasteTargets;
	     if(dsetitems!=null)
	{
	if(dsetitems[0] instanceof IMANComponentItemRevision)
		{                	
			IMANComponentItemRevision dsetRevision = (IMANComponentItemRevision) dsetitems[0];                        
			IMANComponentForm masterform = (IMANComponentForm)dsetRevision.getRelatedComponent("IMAN_master_form_rev");
			
			IMANComponentFormType formtype = (IMANComponentFormType)masterform.getTypeComponent();                           
			
			itemRevMasterForm = formtype.create(itemRevName, "", masterform.getType(), false);	
			properties = masterform.getFormIMANProperties();	
			}
		}
				
		
		if(!propRule.getReqCustomAttrFlag())
		{
			stylesheetPanel = RenderingLoader.load(itemRevMasterForm,Boolean.TRUE,newItemPanel.dialog);
			stylesheetPanel.setRefreshAfterSaveFlag(false);
			if(stylesheetPanel instanceof AutomaticRendering )
			{
				formPanel=FormLoader.load(itemRevMasterForm);
				if(formPanel instanceof AutomaticIMANForm)
					formPanel=null;
			}
		}
		else
		{
			formPanel = (AbstractIMANForm)Instancer.newInstanceEx(
													registry.getString(itemRevMasterForm.getType()+".FORMDEFINITION", 
																	   registry.getString("AutomaticIMANForm.FORMDEFINITION")),
													new Object[] {itemRevMasterForm,requiredArray,editableArray});  
		
		 }
		}
			 		
		} 
		catch (Exception e)
		{
			// Reflective construction failures fall back to a plain AutomaticIMANForm, but only
			// for CAEAnalysis and CAEModel; other types are left without a panel. Any other
			// exception is only reported, and loading then continues with the values below when
			// the properties and defaults were read.
			if (e instanceof NoSuchMethodException || e instanceof ClassNotFoundException || e instanceof InvocationTargetException)
			{
				try
				{
					if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEAnalysis"))
					{
						 formAnalysisPanel = new AutomaticIMANForm(itemRevMasterForm, requiredArray,editableArray);
						
					}
					else if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEModel"))
					{
						formPanel = new AutomaticIMANForm(itemRevMasterForm, requiredArray,editableArray);
					}
					
				}					
				catch (Exception ex)
				{
					MessageBox.post(parentFrame, ex);		
				}					
			}
			else
			{
					MessageBox.post(parentFrame, e);		 
			}
		}	
		
		// Reaching this point needs both arrays, so when an exception stopped the load before the
		// properties or defaults were read, nothing is added to the panel.
		if (properties == null || defaultValues == null)
			return;
		
		Object[] values = new Object[properties.length];		
		for(i = 0; i < properties.length; i++)
			values[i] = defaultValues[i];				
		
		// Each empty or null default is replaced by the property's current value: scalars use the
		// UI string, and arrays use the getter that matches the descriptor type. A read failure,
		// or a type not listed below, leaves the default as it was.
		for(i = 0; i < properties.length; i++)
		{
			if (values[i] == null || values[i].equals(""))
			{
				try
				{	
					if (properties[i].isNotArray())
						values[i] = properties[i].getUIFValue();
					else
					{	
						switch (properties[i].getDescriptor().getType())
						{
							case IMANProperty.PROP_char:
								values[i] = properties[i].getCharValueArray();
								break;
							case IMANProperty.PROP_date:
								values[i] = properties[i].getDateValueArray();
								break;
							case IMANProperty.PROP_double:
								values[i] = properties[i].getDoubleValueArray();
								break;
							case IMANProperty.PROP_float:
								values[i] = properties[i].getFloatValueArray();
								break;
							case IMANProperty.PROP_int:
								values[i] = properties[i].getIntValueArray();
								break;
							case IMANProperty.PROP_logical:
								values[i] = properties[i].getLogicalValueArray();
								break;
							case IMANProperty.PROP_short:
							    values[i] = properties[i].getShortValueArray();
								break;
							case IMANProperty.PROP_string:
								values[i] = properties[i].getStringValueArray();
								break;
							case IMANProperty.PROP_typed_reference:
							case IMANProperty.PROP_untyped_reference:
							case IMANProperty.PROP_external_reference:
							case IMANProperty.PROP_typed_relation:
							case IMANProperty.PROP_untyped_relation:
								values[i] = properties[i].getReferenceValueArray();
								break;
							case IMANProperty.PROP_note:
								values[i] = properties[i].getNoteValueArray();
								break;
						}	
					}	
				}
				catch (IMANException e){}	
			}	
		}	
		
		// names[i] and values[i] line up with properties[i], which is the pairing that setValues
		// is given.
		String[] names = new String[properties.length];
		for (i = 0; i < properties.length; i++)
			names[i] = properties[i].getPropertyName();
		
		// The first non-null panel in the fixed order is filled and shown; saveForm checks the
		// panels in the same order, so the panel shown is the one that gets saved.
		if (formPanel != null)
		{
			formPanel.setValues(names, values);		
			propPanel.add("unbound.bind", formPanel);
		}
		
		else if (formGeomPanel != null)
		{
			formGeomPanel.setValues(names, values);		
			propPanel.add("unbound.bind", formGeomPanel);
		}
		
		
		else if (formResultsPanel != null)
		{
			formResultsPanel.setValues(names, values);		
			propPanel.add("unbound.bind", formResultsPanel);
			
		}
		else if (formAnalysisPanel != null)
		{
			formAnalysisPanel.setValues(names, values);		
			propPanel.add("unbound.bind", formAnalysisPanel);
			
		}
		else if (stylesheetPanel != null)
		{
			// The rendering and its container are made opaque white, which differs from the
			// transparent setOpaque(false) used by this step itself.
			stylesheetPanel.setValues(names,values);	
			stylesheetPanel.setOpaque(true);
			stylesheetPanel.setBackground(Color.WHITE);
			propPanel.add("unbound.bind", stylesheetPanel);	
			propPanel.setOpaque(true);
			propPanel.setBackground(Color.WHITE);		
		
			
		}
				
	}
	
	/**
	 * Method setFormAttributes
	 *
	 * Set the loaded form panels' attributes from the Item Rev Master Form properties
	 * 
	 * @return void
	 *
	 *
	 */
	public void setFormAttributes()
	{	
		// Runs only while no form is loaded, and it calls loadFormPanel itself, so callers need
		// not load the form first.
		if (itemRevMasterForm != null)
			return;
		
		loadFormPanel();
		
		// CAEAnalysis forms have no attribute-copying step, so they keep only what loadFormPanel
		// put in them.
		if (newItemPanel.selectedItemType.equalsIgnoreCase("CAEAnalysis"))
			return;
		
		// The first paste target must be a CAE item revision, and its item master form and
		// revision master form are both read.
		IMANComponentCAEItemRevision pasteTarget =(IMANComponentCAEItemRevision)(newItemPanel.dialog.pasteTargets[0]);
				
		IMANFormProperty[]  itemFormProperties = null;
		IMANFormProperty[]  itemRevFormProperties = null;		
		
		try
		{
			IMANComponentForm itemMasterForm = (IMANComponentForm)  
								pasteTarget.getItem().
												getRelatedComponent("IMAN_master_form");
			
			IMANComponentForm revMasterForm = (IMANComponentForm)  pasteTarget.getRelatedComponent("IMAN_master_form_rev");
			
			// A failure in either read ends the method with no attributes copied; the stack trace
			// is printed only when the CAEItemSaveAs debug flag is on.
			itemFormProperties = itemMasterForm.getAllFormProperties();					
			itemRevFormProperties = revMasterForm.getAllFormProperties();					
		} 
		catch (IMANException e)
		{
			if (Debug.isOn("CAEItemSaveAs"))
				e.printStackTrace();
			
			return;
		}	
			
		if (itemFormProperties == null || itemRevFormProperties == null)
			return;	
		
		// Only the revision master form's properties are copied; the item master form's properties
		// serve just in the null check above.
		IMANFormProperty[]  fromProperties = itemRevFormProperties;
		
		// Only the geometry and result panels take these attributes; formPanel, formAnalysisPanel
		// and stylesheetPanel are not changed here.
		if(formGeomPanel!=null)
			formGeomPanel.setFormAttributes(fromProperties);
		if(formResultsPanel!=null)
			formResultsPanel.setFormAttributes(fromProperties);
		
	}
		
	/**
	 * Method saveForm
	 *
	 * 
	 * @return void
	 *
	 *
	 */
	public void saveForm() throws Exception
	{
				
		// Saves the same panel that loadFormPanel displayed, using the same order of precedence;
		// save errors pass to the caller unchanged.
		if(formPanel != null)
			formPanel.saveForm();			
		else if(	formGeomPanel != null)
			formGeomPanel.saveForm();	
		else if(formResultsPanel != null)
			formResultsPanel.saveForm();	
		else if(formAnalysisPanel != null)
			formAnalysisPanel.saveForm();	
		
		
		else if(stylesheetPanel!=null)
		{
			// A stylesheet rendering is saved as a rendering rather than as a form.
			stylesheetPanel.saveRendering();
		}
		
		
	}	
	
	/**
	 * Method addNotify
	 *
	 * 
	 * @return void
	 *
	 */
	public void addNotify()
	{
		// Each time the step is attached to a container, the wizard buttons are set for this step.
		super.addNotify();
		setButtons();		
	}		
	
	/**
	 * Method setButtons
	 * 
	 * @return void
	 */
	public void setButtons()
	{
	
		// Back, Home and Next are all enabled on entry; isPerformable may disable Next later.
		controlWizardPanel.getBackButton().setEnabled(true);

		controlWizardPanel.getHomeButton().setEnabled(true);

		if (!controlWizardPanel.getNextButton().isEnabled())		
			controlWizardPanel.getNextButton().setEnabled(true);
	}	
	
	/**
	 * Method isPerformable
	 *
	 * 
	 * @return boolean
	 *
	 */
	public boolean isPerformable()
	{
		// Works out whether the wizard may continue past this step and, when this is the
		// master-form step, sets Next to match.
		boolean performable = true;						
	
		if (stylesheetPanel != null)
		{
			if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEAnalysis")||newItemPanel.selectedItemType.equalsIgnoreCase("CAEModel"))
				performable = stylesheetPanel.isObjectPerformable();
		}				
		
		// A step with no required property, and no positive rule check from isRequired(String),
		// can always continue.
		if (!isRequired())
		{
			performable = true;
		}
		else
		{
			boolean required = true;		
			
			// For required steps, each item type checks its own panel; a missing panel or an empty
			// requiredArray blocks continuing, and otherwise the panel's isFormSavable(false)
			// decides.
			if(newItemPanel.selectedItemType.equalsIgnoreCase("CAEResult"))
			{	
				if (formResultsPanel == null || requiredArray == null || 
					requiredArray.length == 0)
					performable = false;					
				else
					performable = formResultsPanel.isFormSavable(false);
				
			}	
			
			else if (newItemPanel.selectedItemType.equalsIgnoreCase("StructureMap"))
			{	
				if (formStructureMapPanel == null || requiredArray == null || 
					requiredArray.length == 0)
					performable = false;					
				else
					performable = formStructureMapPanel.isFormSavable(false);
				
			}	
			
			else if (newItemPanel.selectedItemType.equalsIgnoreCase("CAEAnalysis"))
			{	
				
				if (formAnalysisPanel == null || requiredArray == null || 
					requiredArray.length == 0)
					performable = false;					
				else
					performable = formAnalysisPanel.isFormSavable(false);
				
			}
			else if (newItemPanel.selectedItemType.equalsIgnoreCase("CAEModel"))
			{	
				if (formPanel == null || requiredArray == null || 
					requiredArray.length == 0)
					performable = false;					
				else
					performable = formPanel.isFormSavable(false);
			}
			
			else
			{
				// Any item type not named above, CAEGeometry among them, is checked against the
				// geometry panel.
				if(formGeomPanel == null || 
					requiredArray == null || 
					requiredArray.length == 0)	
					performable = false;					
				else		
					performable = formGeomPanel.isFormSavable(false);								
			}
				
		}
		
		// The step index stays -1 unless the wizard is a NewCAEItemPanel, so the Next button
		// changes only when the current step equals that index.
		int itemRevMasterFormStep = -1;
		if(controlWizardPanel instanceof NewCAEItemPanel){
			itemRevMasterFormStep = ((NewCAEItemPanel)controlWizardPanel).getItemRevMasterFormStep();
		}	
		
		if(controlWizardPanel.step == itemRevMasterFormStep)
			controlWizardPanel.getNextButton().setEnabled(performable);		
		
		
		return performable;
	}
	
	/**
	 * Method isRequired
	 *
	 * 
	 * @return boolean
	 *
	 */
	public boolean isRequired()
	{
		// Returns true when the rule flag is set or when any property flag is true; for example,
		// no flag set and requiredArray {false, false} give false.
		if (isRequiredFlag)
			return true;
			
		if(requiredArray != null && requiredArray.length != 0)
		{	
			for(int i = 0; i < requiredArray.length; i++)
			{	
				if (requiredArray[i] == true)
					return true;
			}	
			
			return false;
		}

		return false;
	}	
	
	/**
	 * Returns the UI value of the form's "solver_name" property, matched case-insensitively; an
	 * empty value or any exception, such as no form being loaded, gives null.
	 */
	public String getSolverNameAnalysis() 
	{
		IMANComponentForm form=null;
		String solver=null;
		IMANProperty[] properties=null;
				
		try 
		{
	        form=  itemRevMasterForm;
	        properties=form.getFormIMANProperties();
	        // The loop does not stop at a match, so when several properties match, the last one
	        // wins.
	        for(int i=0; i<properties.length ;i++)
	        {
	        	if(properties[i].getDescriptor().getName().equalsIgnoreCase("solver_name"))
	        	{
	        		solver=properties[i].getUIFValue();
		        	if(solver.equalsIgnoreCase(""))
		        		solver=null;
	        	}
	        }
	    }
		catch(Exception ex)
		{
		}
		
		return solver;
		
	}
	/**
	 * Works the same way as getSolverNameAnalysis, but reads the "analysis_type" property.
	 */
	public String getAnalysisTypeAnalysis() 
	{
		IMANComponentForm form=null;
		String solver=null;
		IMANProperty[] properties=null;
				
		try 
		{
	        form=  itemRevMasterForm;
	        properties=form.getFormIMANProperties();
	        for(int i=0; i<properties.length ;i++)
	        {
	        	if(properties[i].getDescriptor().getName().equalsIgnoreCase("analysis_type"))
	        	{
	        		solver=properties[i].getUIFValue();
		        	if(solver.equalsIgnoreCase(""))
		        		solver=null;
	        	}
	        }
	    }
		catch(Exception ex)
		{
		}
		
		return solver;
		
	}
    /**
     * Works the same way as getSolverNameAnalysis, but reads the "solution_type" property.
     */
    public String getSolutionType() 
	{
		IMANComponentForm form=null;
		String solver=null;
		IMANProperty[] properties=null;
				
		try 
		{
	        form=  itemRevMasterForm;
	        properties=form.getFormIMANProperties();
	        for(int i=0; i<properties.length ;i++)
	        {
	        	if(properties[i].getDescriptor().getName().equalsIgnoreCase("solution_type"))
	        	{
	        		solver=properties[i].getUIFValue();
		        	if(solver.equalsIgnoreCase(""))
		        		solver=null;
	        	}
	        }
	    }
		catch(Exception ex)
		{
		}
		
		return solver;
		
	}
    /**
     * Works the same way as getSolverNameAnalysis, but reads the "solution_step" property.
     */
    public String getSolutionStep() 
	{
		IMANComponentForm form=null;
		String solver=null;
		IMANProperty[] properties=null;
				
		try 
		{
	        form=  itemRevMasterForm;
	        properties=form.getFormIMANProperties();
	        for(int i=0; i<properties.length ;i++)
	        {
	        	if(properties[i].getDescriptor().getName().equalsIgnoreCase("solution_step"))
	        	{
	        		solver=properties[i].getUIFValue();
		        	if(solver.equalsIgnoreCase(""))
		        		solver=null;
	        	}
	        }
	    }
		catch(Exception ex)
		{
		}
		
		return solver;
		
	}
	/**
	 * Like getSolverNameAnalysis, but it also stores the result in the solverName field. When an
	 * exception occurs, the value from an earlier call is returned.
	 */
	public String getSolverName() 
	{
		IMANComponentForm form=null;
		IMANProperty[] properties=null;
				
		try 
		{
	        form=  itemRevMasterForm;
	        properties=form.getFormIMANProperties();
	        for(int i=0; i<properties.length ;i++)
	        {
	        	if(properties[i].getDescriptor().getName().equalsIgnoreCase("solver_name"))
	        	{
	        		solverName=properties[i].getUIFValue();
		        	if(solverName.equalsIgnoreCase(""))
		        		solverName=null;
	        	}
	        }
	    }
		catch(Exception ex)
		{
		}
		
		return solverName;
		
	}
	
	/**
	 * Returns the string array of the "analysis_types" property, or null when no such property
	 * exists or the read fails.
	 */
	public String[] getAnalysisType() 
	{
		IMANComponentForm form=null;
		String[] solver=null;
		IMANProperty[] properties=null;
				
		try 
		{
	        form=  itemRevMasterForm;
	        properties=form.getFormIMANProperties();
	        for(int i=0; i<properties.length ;i++)
	        {
	        	if(properties[i].getDescriptor().getName().equalsIgnoreCase("analysis_types"))
	        	{
	        		solver=properties[i].getStringValueArray();
		        	
	        	}
	        }
	    }
		catch(Exception ex)
		{
		}
		
		return solver;
		
	}
	/**
	 * Method isRequired
	 *
	 * @return boolean
	 *
	 */
	public boolean isRequired(String remedyCheck)
	{
			
		// Asks the rule helper about the given check, using the "IRM" context, and stores the
		// answer, which makes isRequired() and isPerformable treat the step as required.
		isRequiredFlag = propRule.isRequired(remedyCheck,"IRM");
		return isRequiredFlag;	 
	}
	
	public void setPanelDisplay(boolean active)
	{
		
	}	
			
	/**
	 * The step name and tooltip both come from this class's registry, so the wizard's labels can
	 * be changed without code changes.
	 */
	public String getControlName()
	{
	    Registry registry = Registry.getRegistry(this);	    			
        return registry.getString("itemRevMasterFormStep.NAME");
    }	
		
	public String getToolTip()
	{
	    Registry registry = Registry.getRegistry(this);	    			
        return registry.getString("itemRevMasterFormStep.TOOLTIP");
    }	
		
}

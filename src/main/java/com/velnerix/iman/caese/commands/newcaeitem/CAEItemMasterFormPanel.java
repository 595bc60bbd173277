package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropertyRulesHelper;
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
 * This class is responsible for providing the master form for the item type
 * selected.
 */
public class CAEItemMasterFormPanel extends AbstractControlWizardStepPanel
{
    /**
     * The fields are public, so the wizard and other steps can read and replace the form, panel
     * and rule state directly.
     */
    public IMANSession			session;
    public Frame					parentFrame;

    public JLabel					infoLabel;
    public JScrollPane			scrollPane;
    public JPanel					propPanel;

    public IMANComponentForm		itemMasterForm = null;
    public AbstractIMANForm		formPanel = null;

    public boolean[]				requiredArray = null;

    public PropertyRulesHelper	propRule;

    public boolean					isRequiredFlag = false;

    /**
     * This constructor creates an instance of the class and returns the object.
     *
     * @param parentFrame This <CODE>Frame</CODE> specifies the parent frame.
     * @param session This <CODE>IMANSession</CODE> specifies the current
     * active session.
     * @param parent This <CODE>NewCAEItemPanel</CODE> specifies the container
     * panel.
     */
    public CAEItemMasterFormPanel(Frame parentFrame, IMANSession session,
        NewCAEItemPanel parent)
    {
        super(parent);

        this.parentFrame = parentFrame;
        this.session = session;

        Registry	registry = Registry.getRegistry( this );

        infoLabel = new JLabel( registry.getString("itemMasterForm.LABEL"),
										  registry.getImageIcon("info.ICON"),
										  JLabel.LEFT );

        infoLabel.setForeground( Color.blue );

        propPanel = new JPanel( new VerticalLayout(2, 10, 10, 10, 10) );
        scrollPane = new JScrollPane( propPanel );
		scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        this.setLayout( new VerticalLayout(5, 10, 10, 10, 10) );
        this.add("top.nobind.left.top", infoLabel);
        this.add("top.bind", new Separator());
        this.add("unbound.bind.left.top", scrollPane);

		propRule = new PropertyRulesHelper(this.session);
    }

	/**
	 * This method is responsible for setting the specified component form.
	 *
	 * @param form This <CODE>IMANComponentForm</CODE> specifies the form to
	 * be set.
	 */
	public void setItemMasterForm(IMANComponentForm form)
	{
		// Clearing the form also drops the panel built for it, so saveForm cannot save a panel
		// that belongs to an earlier form.
		itemMasterForm = form;
		if (form == null)
		{
			formPanel = null;
		}
	}

    /**
     * This method loads the item master form panel. If a form is already
     * set, nothing is loaded.
     */
    public void loadFormPanel()
    {
		// A form that is already set is kept, and its panel and property values are not rebuilt or
		// refreshed.
		if ((itemMasterForm != null))
		{
			return;
		}

        if (Debug.isOn("NewCAEItem"))
            System.out.println("CAEItemMasterFormPanel::loadFormPanel()");

        IMANProperty[] 	props = null;
        Object[]			val = null;
        int					i;

        propPanel.removeAll();

        NewCAEItemPanel controlWizardPanel =
            (NewCAEItemPanel)this.controlWizardPanel;

        String					itemId = new String( controlWizardPanel.getItemId() );
        String					itemType = controlWizardPanel.getItemType();
        Registry				registry = Registry.getRegistry( this );
        boolean 				useableFormPanel = true;
        String[]				defaultValues = null;

        boolean[]			editableArray = null;

        try
        {
			itemMasterForm = null;
			if (itemMasterForm == null)
            {
				// A component the wizard has already created supplies its existing master form,
				// taken from the item itself or from the revision's item. Otherwise a new form is
				// created, of the master form type that the Item Master type maps this item type
				// to.
				if (controlWizardPanel.newComponent != null)
				{
					if (controlWizardPanel.newComponent instanceof IMANComponentItem)
					{
						itemMasterForm = (IMANComponentForm)
							(((IMANComponentItem)controlWizardPanel.newComponent).getRelatedComponent("IMAN_master_form"));
					}
					else if (controlWizardPanel.newComponent instanceof IMANComponentItemRevision)
					{
						itemMasterForm = (IMANComponentForm)
							(((IMANComponentItemRevision)controlWizardPanel.newComponent).getItem().getRelatedComponent("IMAN_master_form"));
					}
				}
				else
				{
					String type =
						((IMANComponentFormType)session.getTypeService().getTypeComponent("Item Master")).
						getFormItemMasterType( itemType );

					itemMasterForm =
						((IMANComponentFormType)session.getTypeService().getTypeComponent(type)).
						create(itemId, "", type, false);
                }
            }

            // With no form there is no panel to show. The property panel stays empty because it
            // was cleared above.
            if (itemMasterForm == null)
            {
				MessageBox.post(parentFrame, registry.getString("failFindItemMaster"), registry.getString("error.TITLE"), MessageBox.WARNING);
                return;
            }

            if (props == null)
                props = itemMasterForm.getFormIMANProperties();

			// requiredArray, defaultValues and editableArray are all indexed like props, so entry
			// i in each describes props[i].
			requiredArray = propRule.getRequired(itemMasterForm, props);
			boolean hasRequired = false;
			if ((requiredArray != null) && (requiredArray.length != 0))
			{
				for (int i1=0; i1<requiredArray.length; i1++)
				{
					if (requiredArray[i1])
					{
						hasRequired = true;
						break;
					}
                }
			}

			defaultValues = propRule.getDefaultValues(itemMasterForm, props);
			// Every property starts editable; nothing in this method restricts editing.
			editableArray = new boolean[props.length];
			for (int i1=0; i1<props.length; i1++)
				editableArray[i1] = true;

			// Do we have any required properties
			// If we do, then create a AutomaticIMANForm
			// If we dont, then load normally
			if (!hasRequired)
			{
				// The form class comes from the registry key "<form type>.FORMDEFINITION", falling
				// back to the AutomaticIMANForm entry. It is built reflectively and must accept
				// (form, required flags, editable flags).
				formPanel = FormLoader.load( itemMasterForm );
			}
			else
			{
				formPanel = (AbstractIMANForm)Instancer.newInstanceEx(
					registry.getString(itemMasterForm.getType() + ".FORMDEFINITION",
					registry.getString("AutomaticIMANForm.FORMDEFINITION")),

					new Object[] { itemMasterForm, requiredArray, editableArray });
            }
        }
        catch ( Exception ex )
        {
			// Reflection failures (class not found, no matching constructor, constructor threw)
			// fall back to a plain AutomaticIMANForm. Any other exception is reported and the form
			// is cleared, so the next call loads it again.
			if ((ex instanceof NoSuchMethodException) || (ex instanceof ClassNotFoundException)
				|| (ex instanceof InvocationTargetException))
			{
                try
                {
                    formPanel =  new AutomaticIMANForm( itemMasterForm, requiredArray, editableArray );
                }
                catch (Exception e)
                {
                    MessageBox.post(parentFrame, e);
                }
            }
            else
            {
                setItemMasterForm(null);
                MessageBox.post(parentFrame, ex);
            }
        }

		String[]	attrNames = null;

		useableFormPanel = (props != null) && (defaultValues != null);
		if (useableFormPanel)
        {
			val = new Object[props.length];

			for (i=0; i<props.length; i++)
				val[i] = defaultValues[i];

			// Defaults from the property rules win. A property's current value is read only when
			// its default is null or an empty string.
			for (i=0; i<props.length; i++)
			{
				if (val[i] == null || val[i].equals("")) // do not override default values
				{
					try
					{
						if (props[i].isNotArray())
						{
							val[i] = props[i].getUIFValue();
						}
						else
						{
							// Array properties are read by descriptor type code, each code going
							// to the matching typed array getter. An unlisted code leaves the
							// value unchanged.
							switch (props[i].getDescriptor().getType())
							{
								case IMANProperty.PROP_char:
									val[i] = props[i].getCharValueArray();
									break;

								case IMANProperty.PROP_string:
									val[i] = props[i].getStringValueArray();
									break;

								case IMANProperty.PROP_int:
									val[i] = props[i].getIntValueArray();
									break;

								case IMANProperty.PROP_short:
									val[i] = props[i].getShortValueArray();
									break;

								case IMANProperty.PROP_float:
									val[i] = props[i].getFloatValueArray();
									break;

								case IMANProperty.PROP_double:
									val[i] = props[i].getDoubleValueArray();
									break;

								case IMANProperty.PROP_logical:
									val[i] = props[i].getLogicalValueArray();
									break;

								case IMANProperty.PROP_typed_reference:
								case IMANProperty.PROP_untyped_reference:
								case IMANProperty.PROP_external_reference:
								case IMANProperty.PROP_typed_relation:
								case IMANProperty.PROP_untyped_relation:
									val[i] = props[i].getReferenceValueArray();
									break;

								case IMANProperty.PROP_date:
									val[i] = props[i].getDateValueArray();
									break;

								case IMANProperty.PROP_note:
									val[i] = props[i].getNoteValueArray();
									break;
							}
						}
					}
					catch ( IMANException ex1 )
					{
						MessageBox.post(parentFrame, ex1);
					}
				}
            }

			// Names are kept parallel to the values, because setValues pairs them by index.
			attrNames = new String[props.length];
            for (i=0; i<props.length; i++)
			{
				attrNames[i] =  props[i].getPropertyName();
			}
		}

		if (formPanel != null)
        {
	   		if (useableFormPanel)
			{
	           	formPanel.setValues(attrNames, val);
	        }
			propPanel.add("unbound.bind", formPanel);
        }
    }

	/**
	* This method saves the form.
	*
	* @exception Exception
	*/
	public void saveForm() throws Exception
	{
		if (formPanel != null)
			formPanel.saveForm();
	}

    /**
     * This method sets the active buttons when the control wizard panel
     * is displayed.
     */
    public void addNotify()
    {
        super.addNotify();
        setButtons();
    }

    /**
     * This method enables the back and the home buttons.
     */
    public void setButtons()
    {
        controlWizardPanel.getBackButton().setEnabled(true);
        controlWizardPanel.getHomeButton().setEnabled(true);
    }

    /**
     * This method checks whether the next button must be enabled or disabled.
     * It returns <CODE>true</CODE> or <CODE>false</CODE> accordingly.
     *
     * @return boolean This <CODE>boolean</CODE> determines if the next button
     * must be disabled or enabled.
     */
    public boolean isPerformable()
    {
        // A step with no required input never blocks Next. A required step is passable only once
        // the form panel reports it can be saved; with no panel or no required flags it stays
        // blocked.
        boolean     performable = false;

        if ( !isRequired() )
        {
            performable = true;
        }
        else
        {
			if ((formPanel != null) && (requiredArray != null) && (requiredArray.length != 0))
			{
				performable = formPanel.isFormSavable(false);
            }
            else
            {
                performable = false;
            }
        }

		int		itemMasterFormStep = -1;

		if (controlWizardPanel instanceof NewCAEItemPanel)
		{
			itemMasterFormStep = ((NewCAEItemPanel)controlWizardPanel).getItemMasterFormStep();
		}

		// The Next button is changed only while the wizard shows this step, so checks made from
		// other steps leave it alone.
		if (controlWizardPanel.step == itemMasterFormStep)
        {
            controlWizardPanel.getNextButton().setEnabled(performable);
        }

        return performable;
    }

    /**
     * This method checks whether the step is required, i.e. whether the
     * required flag is set or any form property is mandatory.
     *
     * @return boolean This <CODE>boolean</CODE> specifies whether the step is
     * required.
     */
    public boolean isRequired()
    {
		// The flag set by isRequired(String) takes precedence over the per-property flags.
		// requiredArray stays null until loadFormPanel has run.
		if (isRequiredFlag)
			return true;

		if (requiredArray == null || requiredArray.length == 0)
			return false;

		for (int i=0; i<requiredArray.length; i++)
		{
			if (requiredArray[i])
				return true;
		}

		return false;
    }

    /**
     * This method is responsible for informing whether this step is required
     * or not.
     *
     * @param propertyName This <CODE>String</CODE> specifies the property name
     * to check if is a mandatory one.
     *
     * @return boolean This <CODE>boolean</CODE> is the result of the check.
     */
    public boolean isRequired(String propertyName)
    {
		// Each call overwrites the flag, so the last property checked decides it, and a later
		// check can clear an earlier true.
		isRequiredFlag = propRule.isRequired(propertyName, "IM");
		return isRequiredFlag;
    }

    public void setPanelDisplay(boolean display)
    {
    }

    public String getControlName()
    {
        return Registry.getRegistry( this ).getString("itemMasterFormStep.NAME");
    }

    public String getToolTip()
    {
        return Registry.getRegistry( this ).getString("itemMasterFormStep.TOOLTIP");    	
    }    
}

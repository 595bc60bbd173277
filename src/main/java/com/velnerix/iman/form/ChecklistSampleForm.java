/*
 * Edits four yes/no flags of a form as check boxes. loadForm checks each box whose property holds
 * the string true and records in indices which box stands for which property. saveForm writes true
 * or false back to every recorded property and stores them all in one call. Properties with other
 * names are neither shown nor saved.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

/**
 * This is where you place your StorageClass properties.
 * Remove any properties that you will not use in your implementation.
 * The following is supplied as an example.
 */

public class ChecklistSampleForm extends AbstractIMANForm
{
	private JCheckBox eco_prep;
	private JCheckBox cost_calc;
	private JCheckBox weight_calc;
	private JCheckBox eng_esti;
	private IMANFormProperty[] formProperties = null;

	/**
	 * Keys are the property objects from loadForm and values are the check boxes; only properties
	 * listed here are saved.
	 */
	private java.util.Hashtable indices = new Hashtable();

	public ChecklistSampleForm()
		throws Exception
	{
		// Builds the boxes without a form component, so loadForm is not called.
		initializeUI();
	}

	public ChecklistSampleForm(IMANComponentForm comp)
		throws Exception
	{
		super(comp);
		// The boxes must exist before loadForm sets their state.
		initializeUI();
		loadForm();
	}

	/**
	 * Tells the form to load its properties from the form
	 * object.
	 * @exception IMANException IMAN errors
	 */
	public void loadForm()
		throws IMANException
	{
		try 
		{
			formProperties = getFormComponent().getAllFormProperties();
			int length = (formProperties == null) ? 0 : formProperties.length;
			
			for (int i = 0; i < length; i++) 
			{
				String pname = formProperties[i].getPropertyName();

				// Property names and check boxes pair up as eco_prepare with eco_prep, cost_calc
				// with cost_calc, weight_calc with weight_calc and eng_estimate with eng_esti.
				if (pname.equals("eco_prepare")) 
				{
					// Only the exact lowercase string true checks the box; any other value, such
					// as TRUE or yes, leaves it unchecked.
					if (formProperties[i].getStringValue().equals("true")) 
					{
						eco_prep.setSelected(true);
					}
					else 
					{
						eco_prep.setSelected(false);
					}

					indices.put(formProperties[i], eco_prep);
				}
				else if(pname.equals("cost_calc")) 
				{
					if (formProperties[i].getStringValue().equals("true")) 
					{
						cost_calc.setSelected(true);
					}
					else 
					{
						cost_calc.setSelected(false);
					}

					indices.put(formProperties[i], cost_calc);
				}
				else if(pname.equals("weight_calc")) 
				{
					if (formProperties[i].getStringValue().equals("true")) 
					{
						weight_calc.setSelected(true);
					}
					else 
					{
						weight_calc.setSelected(false);
					}

					indices.put(formProperties[i], weight_calc);
				}
				else if(pname.equals("eng_estimate")) 
				{
					if (formProperties[i].getStringValue().equals("true")) 
					{
						eng_esti.setSelected(true);
					}
					else 
					{
						eng_esti.setSelected(false);
					}
					
					indices.put(formProperties[i], eng_esti);
				}
			}
		}
		catch (IMANException e) 
		{
			throw e;
		}
		
		// A null property list maps no boxes, so it is reported as an error instead of showing an
		// empty form.
		if (formProperties == null) 
		{
			// Fail - throw an exception
			Registry registry = Registry.getRegistry(this);
			throw new IMANException
				(registry.getString("failedLoadingFormProperties"));
		}
	}

	/**
	 * Saves the check box states into the form properties.
	 */
	public void saveForm()
	{
		// Hashtable keys and elements are walked in step, pairing each property with its box.
		Enumeration pnames = indices.keys();
		Enumeration components = indices.elements();
		// Sized to the map, so every slot is filled by the loop below.
		IMANFormProperty props[] = new IMANFormProperty[indices.size()];
		int index = 0;
		
		while(pnames.hasMoreElements()) 
		{
			IMANFormProperty prop = (IMANFormProperty)pnames.nextElement();
			JCheckBox checkBox = (JCheckBox)components.nextElement();
			
	    // The stored value is the text true or false, the form that loadForm reads back.
	    if (checkBox.isSelected()) 
			{
				setStringToPropertyValue(prop, "true");
			}
			else 
			{
				setStringToPropertyValue(prop, "false");
			}

			props[index] = prop;
			index++;
		}

		try 
		{
			// All mapped properties are written in one call; a failure is shown to the user.
			getFormComponent().setIMANProperties(props);
		}
		catch(Exception e) 
		{
			e.printStackTrace();
			MessageBox.post(e);
		}
	}

	/**
	 * Initializes the UI.
	 */
	private void initializeUI()
	{
		Registry registry = Registry.getRegistry(this);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Every box starts unchecked until loadForm sets it.
		eco_prep = new JCheckBox(registry.getString("eco_prep"), false);
		cost_calc = new JCheckBox(registry.getString("cost_calc"), false);
		weight_calc = new JCheckBox(registry.getString("weight_calc"), false);
		eng_esti = new JCheckBox(registry.getString("eng_esti"), false);
		
		add(eco_prep);
		add(cost_calc);
		add(weight_calc);
		add(eng_esti);
	}
}

package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.ICCTForm;
import com.velnerix.iman.kernel.icctstubs.booleanValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.charValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.floatValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.util.Date;

/**
 * The <code>IMANFormProperty</code> represents a form property associated
 * with a <code>IMANForm</code> component. It contains the (name, pair) value
 * data for the <code>IMANForm</code> property.
 *
 * @see com.velnerix.iman.kernel.IMANPropertyDescriptor
 *
 */
public class IMANFormProperty extends IMANProperty
{
	/**
	 * Max length of the field to which this form property is associated with.
	 *
	 */
	protected short fieldMaxLength = -1;

	/**
	 * Creates a IMAN form property data object with a <code>stringValue_u</code> value.
	 *
	 * @param manager <code>IMANComponentManager</code> — the component manager obj that
	 * 			  this attachment belongs to.
	 * @param component	<code>IMANComponent</code> — the component that this property
	 * 			   belongs to.
	 * @param desc <code>IMANProperty descriptor</code> — the property descriptor
	 * 			   to associate this property with.
	 * @param value <code>stringValue_u</code> form property string value data.
	 * @param data <code>propertyData_u</code> form property data object.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentManager
	 * @see com.velnerix.iman.kernel.IMANPropertyDescriptor#isModifiable()
	 */
	public IMANFormProperty(
		IMANComponentManager manager, IMANComponent component,
		IMANPropertyDescriptor desc, stringValue_u value, propertyData_u data)
		throws Exception
	{
		// Form properties always take their modifiable flag from the descriptor, never from the
		// caller. desc must be non-null, or isModifiable throws NullPointerException before the
		// superclass constructor runs.
		super(
			manager, component, desc, value, data, desc.isModifiable());
	}

	/**
	 * Creates a IMAN form property data object with a <code>uidValueSeq_t</code> value.
	 *
	 * @param manager <code>IMANComponentManager</code> — the component manager obj that
	 * 			  this attachment belongs to.
	 * @param component	<code>IMANComponent</code> — the component that this property
	 * 			   belongs to.
	 * @param desc <code>IMANProperty descriptor</code> — the property descriptor
	 * 			   to associate this property with.
	 * @param name <code>string</code> property name,
	 * @param value <code>uidValueSeq_t</code> form property uid value data.
	 * @param objectValue <code>uidValueSeq_t</code> form property uid value data.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentManager
	 * @see com.velnerix.iman.kernel.IMANPropertyDescriptor#isModifiable()
	 */
	public IMANFormProperty(
		IMANComponentManager manager, IMANComponent component,
		IMANPropertyDescriptor desc, String name,
		uidValueSeq_tHolder value, uidValueSeq_tHolder objectValue) throws Exception
	{
		// Both the value holder and the objectValue holder go to the superclass. As in every
		// constructor here, modifiability comes from desc.
		super(
			manager, component, desc, name, value, objectValue,
			desc.isModifiable());
	}

	/**
	 * Creates a IMAN form property data object with a <code>booleanValueSeq_t</code> value.
	 *
	 * @param manager <code>IMANComponentManager</code> — the component manager obj that
	 * 			  this attachment belongs to.
	 * @param component	<code>IMANComponent</code> — the component that this property
	 * 			   belongs to.
	 * @param desc <code>IMANProperty descriptor</code> — the property descriptor
	 * 			   to associate this property with.
	 * @param name <code>string</code> property name,
	 * @param value <code>booleanValueSeq_t</code> form property boolean value data.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentManager
	 * @see com.velnerix.iman.kernel.IMANPropertyDescriptor#isModifiable()
	 */
	public IMANFormProperty(
		IMANComponentManager manager, IMANComponent component,
		IMANPropertyDescriptor desc, String name,
		booleanValueSeq_tHolder value) throws Exception
	{
		super(manager, component, desc, name, value, desc.isModifiable());
	}

	/**
	 * Creates a IMAN form property data object with a <code>stringValueSeq_t</code> value.
	 *
	 * @param manager <code>IMANComponentManager</code> — the component manager obj that
	 * 			  this attachment belongs to.
	 * @param component	<code>IMANComponent</code> — the component that this property
	 * 			   belongs to.
	 * @param desc <code>IMANProperty descriptor</code> — the property descriptor
	 * 			   to associate this property with.
	 * @param name <code>string</code> property name,
	 * @param value <code>stringValueSeq_t</code> form property string value data.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentManager
	 * @see com.velnerix.iman.kernel.IMANPropertyDescriptor#isModifiable()
	 */
	public IMANFormProperty(
		IMANComponentManager manager, IMANComponent component,
		IMANPropertyDescriptor desc, String name,
		stringValueSeq_tHolder value) throws Exception
	{
		super(manager, component, desc, name, value, desc.isModifiable());
	}

	/**
	 * Creates a IMAN form property data object with a <code>doubleValueSeq_t</code> value.
	 *
	 * @param manager <code>IMANComponentManager</code> — the component manager obj that
	 * 			  this attachment belongs to.
	 * @param component	<code>IMANComponent</code> — the component that this property
	 * 			   belongs to.
	 * @param desc <code>IMANProperty descriptor</code> — the property descriptor
	 * 			   to associate this property with.
	 * @param name <code>string</code> property name,
	 * @param value <code>doubleValueSeq_t</code> form property double value data.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentManager
	 * @see com.velnerix.iman.kernel.IMANPropertyDescriptor#isModifiable()
	 */
	public IMANFormProperty(
		IMANComponentManager manager, IMANComponent component,
		IMANPropertyDescriptor desc, String name,
		doubleValueSeq_tHolder value) throws Exception
	{
		super(manager, component, desc, name, value, desc.isModifiable());
	}

	/**
	 * Creates a IMAN form property data object with a <code>floatValueSeq_t</code> value.
	 *
	 * @param manager <code>IMANComponentManager</code> — the component manager obj that
	 * 			  this attachment belongs to.
	 * @param component	<code>IMANComponent</code> — the component that this property
	 * 			   belongs to.
	 * @param desc <code>IMANProperty descriptor</code> — the property descriptor
	 * 			   to associate this property with.
	 * @param name <code>string</code> property name,
	 * @param value <code>floatValueSeq_t</code> form property float value data.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentManager
	 * @see com.velnerix.iman.kernel.IMANPropertyDescriptor#isModifiable()
	 */
	public IMANFormProperty(
		IMANComponentManager manager, IMANComponent component,
		IMANPropertyDescriptor desc, String name,
		floatValueSeq_tHolder value) throws Exception
	{
		super(manager, component, desc, name, value, desc.isModifiable());
	}

	/**
	 * Creates a IMAN form property data object with a <code>longValueSeq_t</code> value.
	 *
	 * @param manager <code>IMANComponentManager</code> — the component manager obj that
	 * 			  this attachment belongs to.
	 * @param component	<code>IMANComponent</code> — the component that this property
	 * 			   belongs to.
	 * @param desc <code>IMANProperty descriptor</code> — the property descriptor
	 * 			   to associate this property with.
	 * @param name <code>string</code> property name,
	 * @param value <code>longValueSeq_t</code> form property long value data.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentManager
	 * @see com.velnerix.iman.kernel.IMANPropertyDescriptor#isModifiable()
	 */
	public IMANFormProperty(
		IMANComponentManager manager, IMANComponent component,
		IMANPropertyDescriptor desc, String name,
		longValueSeq_tHolder value) throws Exception
	{
		super(manager, component, desc, name, value, desc.isModifiable());
	}

	/**
	 * Creates a IMAN form property data object with a <code>Date</code> array value.
	 *
	 * @param manager <code>IMANComponentManager</code> — the component manager obj that
	 * 			  this attachment belongs to.
	 * @param component	<code>IMANComponent</code> — the component that this property
	 * 			   belongs to.
	 * @param desc <code>IMANProperty descriptor</code> — the property descriptor
	 * 			   to associate this property with.
	 * @param name <code>string</code> property name,
	 * @param value <code>Date[]</code> form property date value data.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentManager
	 * @see com.velnerix.iman.kernel.IMANPropertyDescriptor#isModifiable()
	 */
	public IMANFormProperty(
		IMANComponentManager manager, IMANComponent component,
		IMANPropertyDescriptor desc, String name,
		Date[] value) throws Exception
	{
		// The Date array is passed on as given, and the same descriptor rule applies.
		super(manager, component, desc, name, value, desc.isModifiable());
	}

	/**
	 * Creates a IMAN form property data object with a <code>charValueSeq_t</code> value.
	 *
	 * @param manager <code>IMANComponentManager</code> — the component manager obj that
	 * 			  this attachment belongs to.
	 * @param component	<code>IMANComponent</code> — the component that this property
	 * 			   belongs to.
	 * @param desc <code>IMANProperty descriptor</code> — the property descriptor
	 * 			   to associate this property with.
	 * @param name <code>string</code> property name,
	 * @param value <code>charValueSeq_t</code> form property char value data.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentManager
	 * @see com.velnerix.iman.kernel.IMANPropertyDescriptor#isModifiable()
	 */
	public IMANFormProperty(
		IMANComponentManager manager, IMANComponent component,
		IMANPropertyDescriptor desc, String name,
		charValueSeq_tHolder value) throws Exception
	{
		super(manager, component, desc, name, value, desc.isModifiable());
	}

	/**
	 * Gets the IMAN form component to which this form property belongs to.
	 *
	 * @return <code>IMANComponentForm</code> - the form component to which this
	 * form property belongs.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponent
	 * @see com.velnerix.iman.kernel.IMANComponentForm
	 */
	public IMANComponentForm getFormComponent()
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANFormProperty.save");
			Journal.endParameter();
		}

		// The cast assumes the owning component is an IMANComponentForm; any other component type
		// throws ClassCastException here.
		IMANComponentForm form =
			(IMANComponentForm) this.getIMANComponent();

		if (Journal.assertActive())
		{
			Journal.returnValue("FormComponent",form);
			Journal.endMethod();
		}

		return form;
	}

	/**
	 * Saves/persists the specified ICCT reference in the iman form.
	 * If the specified ICCT reference is not an instance of
	 * <code>ICCTForm<code>, then this method will forward
	 * the method save(ICCT reference, String propname)
	 * defined in its parent.
	 *
	 *@param ref - ICCT handle for which the property has
	 *        to be saved in the imanform.
	 *@param propName -   property name string that should be
	 *        used to store the property in the form.
	 */
	void save(ICCT ref, String propName)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANFormProperty.save");
			Journal.parameterIn(ref);
			Journal.parameterIn(propName);
			Journal.endParameter();
		}

		if (ref instanceof ICCTForm)
		{
			// The cast is what selects the ICCTForm overload. Overloads are chosen from the static
			// type, so calling save(ref, propName) without it would re-enter this method and
			// recurse until the stack overflows.
			this.save((ICCTForm)ref, propName);
		}
		else
		{
			// Handles that are not forms use the inherited save unchanged.
			super.save(ref, propName);
		}

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Saves/persists the specified <code>ICCTForm</code> reference in the
	 * iman form.
	 *
	 *@param formHandle - <code>ICCTForm</code> handle for which the
	 *  specified property has to be saved.
	 *@param propName -   property name string that should be
	 *        used to store the property in the form.
	 */
	void save(ICCTForm formHandle, String propName) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANFormProperty.save");
			Journal.parameterIn(formHandle);
			Journal.parameterIn(propName);
			Journal.endParameter();
		}

		try
		{
			if (this.propertyDescriptor.isArray())
			{
				Exception e = new Exception("Not Implemented Yet.");
				if (Journal.assertActive())
				{
					Journal.printStackTrace(e);
				}
				throw e;
			}
			else
			{
				// single value
				propertyData_u propData = new propertyData_u();
				// The stored data is copied into a fresh union, and that copy is what the form
				// receives: a date in its date branch, any other value in the string branch.
				if (this.propertyDescriptor.getType() == PROP_date)
					propData.date_value(this.propertyData.date_value());
				else
					propData.string_value(this.propertyData.string_value());
				// Both names are sent as bytes in the component's server encoding: propName first,
				// then the descriptor's own name.
				formHandle.setFormProperty(
					propName.getBytes(
						this.component.getServerEncodingName()),
					this.propertyDescriptor.getName().getBytes(
						this.component.getServerEncodingName()),
					propData);
			}
		}
		catch (Exception excep)
		{
			IMANException imanEx = new IMANException(excep);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(imanEx);
			}
			throw imanEx;
		}

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Returns a string representation of this form property.
	 *
	 * @returns String string representation of this property.
	 *
	 */
	public String toString()
	{
		//if this is a single value, return the property value as string
		if (! this.propertyDescriptor.isArray())
		{
			String strval = null;
			final int type = this.getPropertyType();
			final String uifval = this.getUIFValue();

			try
			{
				// check for empty strings / empty property values.
				if (this.getNullVerdict() || uifval.equals(""))
				{
					// Null or empty values skip numeric parsing and use the inherited text.
					strval = super.toString();
				}
				else
				{
					switch (type)
					{
						// double
						case 	3:
							// Parsing again normalises the display: "1.50" becomes "1.5" and "2"
							// becomes "2.0".
							strval = (new Double(uifval)).toString();
							break;
						// float
						case 	4:
							// Float parsing can round: "0.1" stays "0.1", but "1.00000001" prints
							// as "1.0".
							strval = (new Float(uifval)).toString();
							break;
						default:
							strval = super.toString();
					}
				}
			}
			catch (java.lang.NumberFormatException nfe)
			{
				// Text that is not a valid number for its declared type falls back to the
				// inherited representation instead of throwing.
				strval = super.toString();
			}
			return strval;
		}
		else
		{
			// Array-valued properties always use the inherited representation.
			return super.toString();
		}
	}
}

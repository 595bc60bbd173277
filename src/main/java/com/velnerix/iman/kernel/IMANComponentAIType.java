/*
 * Client-side view of an application interface type, where each accessor reads or writes one named
 * property of the server object. Plain strings (name, description) go through getProperty and
 * setProperty. Reference and boolean properties go through IMANProperty handles that are looked up
 * lazily on first use and kept in fields for later calls. Reference lists are converted between
 * IMANComponent arrays and typed arrays.
 */
package com.velnerix.iman.kernel;

	public class IMANComponentAIType

		extends IMANComponent

	{
		/**
		 * Cached property handles, null until the first getter or setter that needs them fetches
		 * them with getIMANProperty.
		 */
		private IMANProperty 		tool = null;

		private IMANProperty 		tm_export = null;
		private IMANProperty 		tm_import = null;

		private IMANProperty 		view_types = null;

		private IMANProperty 		object_types = null;

		private IMANProperty 		ic_flag = null;
		private IMANProperty 		is_used_for_idc = null;

		public IMANComponentAIType()
		{
		}

		public void setName(String name)

			throws IMANException
		{
			setProperty("name", name);
		}

		public String getName()

			throws IMANException
		{
			return getProperty("name");
		}

		public void setDescription(String description)

			throws IMANException
		{
			// A description exactly equal to this literal marker is stored as a single space, and
			// any other value is stored unchanged. A null description throws NullPointerException
			// at compareTo.
			if(description.compareTo("Team$_%Center") == 0)
			{
				setProperty("desc", " ");
			}

			else
			{
				setProperty("desc", description);
			}
		}

		public String getDescription()

			throws IMANException
		{
			return getProperty("desc");
		}

		public IMANComponentTool getTool()

			throws IMANException
		{
			// getTool looks the handle up again on every call and returns null when the object has
			// no "tool" property.
			tool = getIMANProperty("tool");

			if (tool == null)
			{
				return null;
			}

			tool = getIMANProperty("tool");

			return (IMANComponentTool)tool.getReferenceValue();
		}

		public void setTool(IMANComponentTool in_tool)

			throws IMANException
		{
			// Reuses a handle cached by an earlier getTool or setTool call, and otherwise fetches
			// it before setting the reference.
			if (tool == null)
			{
				tool = getIMANProperty("tool");
			}

			tool.setReferenceValue(in_tool);
		}

		public IMANComponent getImportTransferMode()

			throws IMANException
		{
			if (tm_import == null)
			{
				tm_import = getIMANProperty("tm_import");
			}

			return tm_import.getReferenceValue();
		}

		public void setImportTransferMode(IMANComponent transfer_mode)

			throws IMANException
		{
			if (tm_import == null)
			{
			tm_import = getIMANProperty("tm_import");
			}

			tm_import.setReferenceValue(transfer_mode);
		}

		public IMANComponent getExportTransferMode()

			throws IMANException
		{
			if (tm_export == null)
			{
				tm_export = getIMANProperty("tm_export");
			}
			return tm_export.getReferenceValue();
		}

		public void setExportTransferMode(IMANComponent transfer_mode)

			throws IMANException
		{
			if (tm_export == null)
			{
				tm_export = getIMANProperty("tm_export");
			}
			tm_export.setReferenceValue(transfer_mode);
		}

		public void setValidViewTypes(IMANComponentViewType[] valid_vt)

			throws IMANException
		{
			// A null array is ignored, so this method cannot clear the list. An empty array is
			// passed through to the property.
			if (valid_vt == null)
			{
				return;
			}

			if (view_types == null)
			{
				view_types = getIMANProperty("viewTypes");
			}

			view_types.setReferenceValueArray(valid_vt);
		}

		public com.velnerix.iman.kernel.IMANComponentViewType[]

			getValidViewTypes()

			throws IMANException
		{
			if (view_types == null)
			{
			view_types = getIMANProperty("viewTypes");
			}

			IMANComponent[] reference_values =

				view_types.getReferenceValueArray();

			IMANComponentViewType[] find_return = null;

			// Null is returned both when the property holds no references and when the list is
			// empty. Otherwise each element is cast, so three references give a three-element
			// IMANComponentViewType array in the same order.
			if (reference_values != null && reference_values.length > 0)
			{
				find_return =

					new IMANComponentViewType[reference_values.length];

				for (int i = 0; i < reference_values.length; ++i)
				{
					find_return[i] =

						(IMANComponentViewType)reference_values[i];
				}
			}

			return find_return;
		}

		public void setValidObjectTypes(IMANComponentType[] valid_ot)

			throws IMANException
		{
			if(valid_ot == null)
			{
				return;
			}

			if (object_types == null)
			{
				object_types = getIMANProperty("objectTypes");
			}

			object_types.setReferenceValueArray(valid_ot);
		}

		public com.velnerix.iman.kernel.IMANComponentType[]

			getValidObjectTypes()

			throws IMANException
		{
			if (object_types == null)
			{
				object_types = getIMANProperty("objectTypes");
			}

			IMANComponent[] reference_values =

				object_types.getReferenceValueArray();

			IMANComponentType[] find_return = null;

			// As with view types, an empty or null reference list yields null rather than an empty
			// array.
			if (reference_values == null || reference_values.length <= 0)
			{
				return find_return;
			}

			find_return = new IMANComponentType[reference_values.length];

			for (int i = 0; i < reference_values.length; ++i)
			{
				find_return[i] =

					(IMANComponentType)reference_values[i];
			}

			return find_return;
		}

		public boolean getICFlag ()

			throws IMANException
		{
			if (ic_flag == null)
			{
				// The boolean is stored in the server property named "isICrequired", and the
				// handle is shared with setICFlag.
				ic_flag = getIMANProperty("isICrequired");
			}

			return ic_flag.getLogicalValue();
		}

		public void setICFlag (boolean is_ic)

			throws IMANException
		{
			if(ic_flag == null)
			{
				ic_flag = getIMANProperty("isICrequired");
			}

			ic_flag.setLogicalValue(is_ic);
		}

		public boolean getISUsedForIDCFlag()

			throws IMANException
		{
			if (is_used_for_idc == null)
			{
				// Backed by the "isUsedForIDC" property, and the handle is shared with
				// setIsUsedForIDCFlag.
				is_used_for_idc = getIMANProperty("isUsedForIDC");
			}

			return is_used_for_idc.getLogicalValue();
		}

		public void setIsUsedForIDCFlag (boolean isIDC)

			throws IMANException
		{
			if (is_used_for_idc == null)
			{
				is_used_for_idc = getIMANProperty("isUsedForIDC");
			}

			is_used_for_idc.setLogicalValue(isIDC);
		}
	}

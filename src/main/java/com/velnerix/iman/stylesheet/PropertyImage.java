package com.velnerix.iman.stylesheet;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.Picture;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
* PropertyImage.
* This class shows a preview Image (Picture) of a dataset file
* found from an IMAN component.<P>
* This class shows how to manage
* IMAN properties, and data loading,
*
* @see IMANProperty
* @see IMANPropertyDescriptor
* @see InterfacePropertyComponent
*/
public class PropertyImage 
    extends JPanel
	implements 
	InterfacePropertyComponent
{
   	
    /**
     * Creates new PropertyImage.
     */
    public PropertyImage()
    {
		setOpaque(false);
    }

	/**
	 * When null, the picture is scaled so its longer side is at most 250. Otherwise this size is
	 * used as given.
	 */
	private Dimension imageSize; 
	public void setImageSize(Dimension size)
	{
		imageSize = size;
	}

	public Dimension getImageSize()
	{
		return imageSize;
	}
	/**
     * Compatibility with InterfacePropertyComponent
     */
	public boolean isMandatory()
	{
		return false;
	}
	
	public void setMandatory(boolean mandatory)
	{
	}
	
	/**
	* Sets modifiable mode.
	*/
	public void setModifiable(boolean modifiable)
	{
	}
	
	/**
     * Sets the visible attribute of this <code>PropertyImage</code> 
	 * to the passed in parameter.
     *
     * @param visible the new visible attribute
     *
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
	}
	
	/**
	* No editable value.
	* @return null
	*/
	public Object getEditableValue()
	{
		return null;
	}
	
	/**
	* Set the UIF value.
	* @param ov the UIF value to be set.
	*/
	public void setUIFValue(Object ov)
	{
	}
	
	/**
	* Not implemented.
	*
	* @param iComponentType type component
	*/
	public void load(IMANComponentType iComponentType) throws Exception
	{
	}
	 
	/**
	* Not implemented.
	*
	* @param propDes property descriptor
	*/
	public void load(IMANPropertyDescriptor propDes) throws Exception
	{
	}
	
	/**
	* Gets the data value from a property.
	*
	* @param imanProperty property
	*/
	public void load(IMANProperty imanProperty) 
		throws Exception
	{
		load(imanProperty.getIMANComponent());
	}
	
	/**
	* Looks up a dataset for the given IMAN component
	* and shows a preview of its first matching file.
	*
	* @param imanComponent IMANComponent
	*/
	public void load(IMANComponent imanComponent)
	throws Exception
	{			  
		String type = imanComponent.getType();
		// Only datasets, items, item revisions and components typed "BOMView Revision" get a
		// preview. Anything else leaves the panel unchanged.
		if (imanComponent instanceof 
			IMANComponentDataset ||
			imanComponent instanceof
				IMANComponentItem ||
			imanComponent instanceof		
				IMANComponentItemRevision ||
			type.equals("BOMView Revision")
		)
		{
	        IMANComponentDataset comp = 
				null;
			Registry reg = 
				Registry.getRegistry(
					"com.velnerix.iman.common.imanviewer.imanviewer");
				
			try
			{
				IMANComponentItemRevision itemRev = 
					null;
				if (imanComponent instanceof 
					IMANComponentDataset
				)
				{
					comp = 
						(IMANComponentDataset) imanComponent;
				}
				else 
				if (imanComponent instanceof 
					IMANComponentItem
				)
				{
					// An item is previewed through its latest revision.
					itemRev =
						((IMANComponentItem) imanComponent)
							.getLatestItemRevision();
				}
				else 
				if (imanComponent instanceof 
						IMANComponentItemRevision
				)
				{
						itemRev =
							(IMANComponentItemRevision) 
								imanComponent;
				}
				else
				if (type.equals("BOMView Revision"))
				{				
					// finds its parent, an ItemRevision
					AIFComponentContext[] 
						icxt = 
							imanComponent
								.whereReferenced();

					// The first item revision among the referencers is used.
					for (int i = 0; i < icxt.length; i++)
					{
						if (icxt[i].getComponent() instanceof
							IMANComponentItemRevision
						)
						{
							itemRev = (IMANComponentItemRevision) 
											icxt[i].getComponent();
							break;
						}
					}
				}
				
				if (itemRev != null)
				{
					AIFComponentContext[] 
						ccxt = 
							itemRev
								.getRelated(
									reg.getStringArray(									
										"DatasetViewer.RELATIONSEARCHORDER"));
					// The relation order comes from the registry. The loop does not break, so the
					// last dataset in the related list wins.
					if (ccxt != null && ccxt.length > 0)
					{
						for (int i = 0; i < ccxt.length; i++)
						{
							IMANComponent o = 
							  	(IMANComponent) ccxt[i].getComponent();
							if (o instanceof
									IMANComponentDataset
							)
							{
								comp = 	
									(IMANComponentDataset)o;
							}						
						}
					}
				}				
			}
			catch (Exception ex)
			{
				// ignored, no preview is shown
			}	
			
			String namedRef = null;
			String fileName = null;
			
			if (comp != null)
			{
				// A comma-separated list keyed by the dataset type overrides the default search
				// order.
				String[] preferred = 
					reg.getStringArray(
						comp.getType()+
							".VIEWSEARCHORDER",
						",", 
						reg.getString(
							"DatasetViewer.VIEWSEARCHORDER")
					);
				 
				String[] refs = 
					comp.getDatasetDefinitionComponent().
						getNamedReferences();
					 
				// look for a file in the preferred named references
				for (int i = 0; i < preferred.length; i++)
				{	
					// The outer loop follows preferred order. The inner loop stops at the first
					// matching reference even if it has no files, and the next preferred name is
					// then tried.
					for (int j = 0; j < refs.length; j++)
					{
						if (preferred[i].equals(refs[j]))
						{
							String[] f = comp.getFileNames(refs[j]);
							if (f.length > 0)
							{								
								fileName 	= f[0];
								namedRef 	= refs[j];
							}
							break;
						}	
					}
					if (fileName != null) 
						break;
				}
			}
			
			if (fileName != null)
			{
			  File file = 
				comp.getFile(namedRef, 
							fileName,
							null);
			
			  // The old picture is replaced only when a file is found. Otherwise the previous
			  // preview stays.
			  removeAll();
			  Picture image = new Picture(file);
			 
			 Dimension dim = image.getPreferredSize();
			 double width	=
			 	 dim.getWidth();
			 double height = 
			 	 dim.getHeight();

		 	 double sF 	= 1;
		 	 double bigger 		= width > height ? width : height;
		 	 double smallar 	= 250.0;
		 	 // Only shrinks, never enlarges. A 1000x500 image gives sF 0.25 and 250x125, while
		 	 // 200x100 stays 200x100.
		 	 if (bigger < smallar)
		 	 {
		 	 	bigger = smallar;
		 	 }
		 	 else
		 	 {
		 	 	sF = smallar/bigger;
		 	 }
		 
			 if (imageSize == null)
			 	image.setPreferredSize(new Dimension((int)( width *sF), (int)(height * sF)));  
			else
				image.setPreferredSize(imageSize);  
			 add(BorderLayout.CENTER, image);
					 
			 // The title text comes from this class's registry key "preview".
			 setBorder(BorderFactory.createTitledBorder(
					Registry.getRegistry(this).
						getString("preview")));				 	
			}					
		}
	}
	
	/**
	* Not implemented.
	*
	* @param ic imanComponent holding the input property
	*/
	public void save(IMANComponent ic) throws Exception
	{
	}
	
	/**
	* Not implemented.
	*
	* @param p input property updated
	*/
	public void save(IMANProperty p) throws Exception
	{
	}
	
	/**
	* Not implemented
	*/
	public String getProperty()
	{
		return "";
	}
	
	/**
	* Not Implemented. 
	*
	* @param property property name
	*/
	public void setProperty(String property)
	{
	}
	
	/** 
	* Not implemented
	*
	* @param comp property hosting IMAN component
	* @return boolean condition
	*/
	public boolean isPropertyModified(IMANComponent comp) 
		throws Exception
	{
		return false;
	}
	
	/**
	* Not implemented
	*
	*
	* @param prop IMAN property 
	* @return	boolean condition 
	*/
	public boolean isPropertyModified(IMANProperty prop)
		throws Exception
	{
		return false;
	}
}

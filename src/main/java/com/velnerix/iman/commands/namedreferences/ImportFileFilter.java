package com.velnerix.iman.commands.namedreferences;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter that
 * filters out all files except for those type extensions that it knows about.
 * Directories are always accepted, and an extension of "*" accepts every file.
 * Case is ignored.
 *
 * Example - create a new filter <code>ImportFileFilter</code> to filter out
 * all files but <code>gif</code> and <code>jpg</code> image files:
 * <pre>
 *   JFileChooser chooser = new JFileChooser();
 *   ImportFileFilter filter = new ImportFileFilter(new String[]{"gif", "jpg"}, "JPEG & GIF Images");
 *   chooser.addChoosableFileFilter(filter);
 *   chooser.showOpenDialog(this);
 * </pre>
 */
public class ImportFileFilter extends FileFilter
{
	/**
	 * Maps each lowercased extension to this filter. Only the presence of a key is ever checked;
	 * the values are never read.
	 */
	private Hashtable filters 		= null;
	private String description 	= null;
	private String fullDescription = null;
	private boolean useExtensionsInDescription = true;

	/**
	 * Creates a file filter without any extensions.
	 */
	public ImportFileFilter()
	{
		// The casts pick the (String, String) constructor. Its null extension is skipped by
		// addExtension, so filters ends up an empty table rather than null.
		this((String) null, (String) null);
	}

	/**
	 * Creates a file filter that accepts files with the given extension.
	 * Example: new ImportFileFilter("jpg");
	 */
	public ImportFileFilter(String extension)
	{
		this(extension, null);
	}

	/**
	 * Creates a file filter that accepts the given file type.
	 * Example: new ImportFileFilter("jpg", "JPEG Image Images");
	 *
	 * Note that the "." before the extension is not needed. If
	 * provided, it will be ignored.
	 */
	public ImportFileFilter(String extension, String description)
	{
		this(new String[] { extension}, description);
	}

	/**
	 * Creates a file filter from the given string array.
	 * Example: new ImportFileFilter(new String[] {"gif", "jpg"});
	 *
	 * Note that the "." before the extension is not needed and
	 * will be ignored.
	 */
	public ImportFileFilter(String[] filters)
	{
		this(filters, null);
	}

	/**
	 * Creates a file filter from the given string array and description.
	 * Example: new ImportFileFilter(new String[] {"gif", "jpg"}, "Gif and JPG Images");
	 *
	 * Note that the "." before the extension is not needed and will be ignored.
	 */
	public ImportFileFilter(String[] filters, String description)
	{
		// With a null array, filters stays null and no description is set.
		if(filters == null)
			return;
		
		this.filters = new Hashtable(filters.length);
		for(int i = 0; i < filters.length; i++)
		{
			// add filters one by one
			addExtension(filters[i], null);
		}
		
		// Has to come after the loop, because each addExtension call overwrites description with
		// null.
		setDescription(description);
	}

	/**
	 * Return true if this file should be shown in the directory pane,
	 * false if it shouldn't.
	 *
	 * @see #getExtension
	 * @see FileFilter#accept
	 */
	public boolean accept(File f)
	{
		if(f != null)
		{
			if(f.isDirectory())
			{
				return true;
			}
			
			// Both the extension and the stored keys are lowercased, so "PHOTO.JPG" matches a
			// filter built from "jpg".
			String extension = getExtension(f);
			if((extension != null) && (filters.get(extension) != null))
			{
				return true;
			}
			
			// A "*" key accepts any file, including one with no extension at all.
			if(filters.get("*") != null)
				return true;
		}
		
		return false;
	}

	/**
	 * Return the extension portion of the file's name.
	 */
	public String getExtension(File f)
	{
		if(f != null)
		{
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			// A dot at index 0 (".profile") or at the end ("name.") yields no extension. For
			// example, "Photo.JPG" gives "jpg".
			if((i > 0) && (i < filename.length() - 1))
			{
				return filename.substring(i + 1).toLowerCase();
			}
		}
		
		return null;
	}

	/**
	 * Adds a filetype "dot" extension to filter against.
	 *
	 * For example: the following code will create a filter that filters
	 * out all files except those that end in ".jpg" and ".tif":
	 *
	 *   ImportFileFilter filter = new ImportFileFilter();
	 *   filter.addExtension("jpg", null);
	 *   filter.addExtension("tif", null);
	 *
	 * Note that the "." before the extension is not needed and will be ignored.
	 */
	public void addExtension(String extension, String description)
	{
		if(extension == null)
			return;
			
		if(filters == null)
		{
			filters = new Hashtable(5);
		}
		
		// Uses the same split as getExtension, so "*.JPG" is stored as "jpg" and "tar.gz" as "gz".
		int i = extension.lastIndexOf('.');
		if((i > 0) && (i < extension.length() - 1))
		{
			filters.put(extension.substring(i + 1).toLowerCase(), this);
		}
		else
		{
			filters.put(extension.toLowerCase(), this);
		}
		
		// The cached fullDescription is not cleared here, so text already built by getDescription
		// stays as it was.
		this.description = description;
	}

	/**
	 * Adds a list of filetype "dot" extensions to filter against.
	 */
	public void addExtension(String[] extensions, String description)
	{
		if(filters == null)
		{
			filters = new Hashtable(5);
		}
		
		// A null or empty array adds nothing and leaves description unchanged.
		if((extensions != null) && (extensions.length > 0))
		{
			for(int i = 0; i < extensions.length; i++)
			{
				int j = extensions[i].lastIndexOf('.');
				if((j > 0) && (j < extensions[i].length() - 1))
				{
					filters.put(extensions[i].substring(j + 1).toLowerCase(), this);
				}
				else
				{
					filters.put(extensions[i].toLowerCase(), this);
				}
			}
			
			this.description = description;
		}
	}

	/**
	 * Returns the human readable description of this filter. For
	 * example: "JPEG and GIF Image Files (*.jpg, *.gif)"
	 *
	 * @see FileFilter#getDescription
	 */
	public String getDescription()
	{
		// Built once and cached until setDescription or setExtensionListInDescription clears it.
		// With description "Images" and keys gif and jpg, the result is "Images (*.gif, *.jpg)",
		// in the table's key order. With no description it is "(*.gif, *.jpg)", and with no keys
		// it is "()".
		if(fullDescription == null)
		{
			if((description == null) || isExtensionListInDescription())
			{
				if(description != null)
				{
					fullDescription = description;
				}
				
				if(fullDescription != null)
				{
					fullDescription += " (";
				}
				else
				{
					fullDescription = "(";
				}
				// build the description from the extension list
				Enumeration extensions = filters.keys();
				if((extensions != null) && (filters.size() > 0))
				{
					fullDescription += "*." + (String) extensions.nextElement();
					while(extensions.hasMoreElements())
					{
						fullDescription += ", *." + (String) extensions.nextElement();
					}
				}
				fullDescription += ")";
			}
			else
			{
				// just see whats not null
				if(description != null)
				{
					fullDescription = description;
				}
			}
		}
		
		return fullDescription;
	}

	/**
	 * Changes the description used for this filter.
	 *
	 * @param description The new description for the file filter.
	 */
	public void setDescription(String description)
	{
		this.description = description;
		fullDescription = null; // reset
	}

	/**
	* Determines whether the extension list (.jpg, .png, etc) should show
	* up in the human readable description. Only relevant if a description was
	* provided in the constructor or using setDescription();
	*
	* @param b true if it should be shown, false otherwise.
	*/
	public void setExtensionListInDescription(boolean b)
	{
		useExtensionsInDescription = b;
		fullDescription = null; // 	reset
	}

	/**
	* Returns whether the extension list (.jpg, .png, etc) shows
	* up in the human readable description.
	*
	* @return true if it is, false if it isn't
	*/
	public boolean isExtensionListInDescription()
	{
		return useExtensionsInDescription;
	}
}

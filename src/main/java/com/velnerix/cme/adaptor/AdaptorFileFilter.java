package com.velnerix.cme.adaptor;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter that filters out
 * all files except for those type extensions that it knows about.
 *
 * Extensions are of the type ".foo". Case is ignored.
 *
 * Example - create a new filter that filerts out all files
 * but gif and jpg image files:
 *
 *     JFileChooser chooser = new JFileChooser();
 *     AdaptorFileFilter filter = new AdaptorFileFilter(
 *                   new String[]{"gif", "jpg"}, "JPEG & GIF Images");
 *     chooser.addChoosableFileFilter(filter);
 *     chooser.showOpenDialog(this);
 *
 */
public class AdaptorFileFilter extends FileFilter 
{

    /**
     * Keys are lowercased extensions and the values are this filter; only key presence matters. A
     * "*" key makes accept take every file.
     */
    private Hashtable filters = null;
    private String description = null;
    private String fullDescription = null;
    private boolean useExtensionsInDescription = true;

    /**
     * Creates a file filter without any extension.
     *
     * @see #addExtension
     */
    public AdaptorFileFilter() {
        // Goes through the array constructor with {null}, which addExtension skips, so the table
        // exists but is empty.
        this((String) null, (String) null);
    }

    /**
     * Creates a file filter from the given string array.
     *
     * Example - create a new filter that filerts out all files
     * but gif and jpg image files:
     *
     *     AdaptorFileFilter filter = new AdaptorFileFilter(
     *                   new String[]{"gif", "jpg"});
     *
     * Note that the "." before the extension is not needed and
     * will be ignored.
     */
    public AdaptorFileFilter(String[] filters) {
        this(filters, null);
    }

    /**
     * Creates a file filter that accepts files with the given extensions.
     * Example - create a new filter that filerts out all files
     * but gif and jpg image files:
     *
     *     AdaptorFileFilter filter = new AdaptorFileFilter(
     *                   new String[]{"gif", "jpg"}, "Gif and JPG Images");
     *
     * Note that the "." before the extension is not needed and
     * will be ignored.
     */
    public AdaptorFileFilter(String[] filters, String description) {
        // With a null array the table stays null until addExtension creates it.
        if(filters == null)
            return;
        this.filters = new Hashtable(filters.length);
        for (int i = 0; i < filters.length; i++) {
            // add filters one by one
            addExtension(filters[i], null); // don't care about extension description here
        }

        // Must follow the loop, because addExtension resets the description to null on each call.
        setDescription(description);
    }

    /**
     * Creates a file filter that accepts the given file type.
     * Example - create a new filter that filerts out all files
     * but gif image files:
     *
     *     AdaptorFileFilter filter = new AdaptorFileFilter("gif");
     *
     * Note that the "." before the extension is not needed adn
     * will be ignored.
     */
    public AdaptorFileFilter(String extension) {
        this(extension, null);
    }

    /**
     * Creates a file filter that accepts the given file type
     * and extension description.
     * Example - create a new filter that filerts out all files
     * but gif image files:
     *
     *     AdaptorFileFilter filter = new AdaptorFileFilter("gif", "Gif Images");
     *
     * Note that the "." before the extension is not needed and
     * will be ignored.
     */
    public AdaptorFileFilter(String extension, String description) {
        this(new String[] {extension}, description);
    }

    /**
     * Return true if this file should be shown in the directory pane.
     *
     * @param f File
     * @return boolean
     */
    public boolean accept(File f) {
        // Directories are always accepted so the user can still navigate; a null file is rejected.
        if (f != null) {
            if (f.isDirectory()) {
                return true;
            }
            String extension = getExtension(f);
            if (extension != null && filters.get(extension) != null) {
                return true;
            };
            // A "*" entry accepts any file, including ones without an extension.
            if (filters.get("*") != null)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the extension portion of the file's name.
     *
     * @param f File
     * @return String
     * @see FileFilter#accept
     */
    public String getExtension(File f) {
        if (f != null) {
            String filename = f.getName();
            int i = filename.lastIndexOf('.');
            // A dot at index 0 or at the end gives no extension: "Part.JT" gives "jt", while
            // ".cshrc" and "part." give null.
            if (i > 0 && i < filename.length() - 1) {
                return filename.substring(i + 1).toLowerCase();
            };
        }

        return null;
    }

    /**
     * Adds a filetype "dot" extension to filter against.
     *
     * For example: the following code will create a filter that filters
     * out all files except those that end in ".jpg" and ".tif":
     *
     *   AdaptorFileFilter filter = new AdaptorFileFilter();
     *   filter.addExtension("jpg", null);
     *   filter.addExtension("tif", null);
     *
     * Note that the "." before the extension is not needed and
     * will be ignored.
     */
    public void addExtension(String extension, String description) {

        if(extension == null)
            return;

        if(filters == null)
            filters= new Hashtable(25);

        // get rid of leading dot and put in lower case
        // so users can specify extension with or without "."
        // *.* on unix is 3 extensions, only remove leading if 1 dot
        int i = extension.lastIndexOf('.');
        // Only text after a dot past index 0 is kept: "*.jpg" and "a.JPG" become "jpg" and "*.*"
        // becomes "*", while ".jpg" and "*" are stored lowercased as given.
        if (i > 0 && i < extension.length() - 1) {
            filters.put(extension.substring(i + 1).toLowerCase(), this);
        }
        else
        {
        filters.put(extension.toLowerCase(), this);
        }
        // Replaces the stored description on every call, even with null.
        this.description = description;
    }

    /**
     * Adds filetype array "dot" extensions to filter against.
     *
     * For example: the following code will create a filter that filters
     * out all files except those that end in ".jpg" and ".tif":
     *
     *   AdaptorFileFilter filter = new AdaptorFileFilter();
     *   filter.addExtension(new String[]{"jpg", "tif"}, null);
     *
     * Note that the "." before the extension is not needed and
     * will be ignored.
     */
    public void addExtension(String[] extension, String description) {

        // The table is created before the null check, so it exists even when nothing is added.
        if ( this.filters == null ) {
            this.filters = new Hashtable(5);
        }

        if (extension == null)
            return;
        if(extension.length <= 0)
            return;

        // Same dot rule as the single-extension form; elements must not be null.
        for(int index = 0; index < extension.length; index++)
        {
            // get rid of leading dot and put in lower case
            // so users can specify extension with or without "."
            // *.* on unix is 3 extensions, only remove leading if 1 dot
            int i = extension[index].lastIndexOf('.');
            if (i > 0 && i < extension[index].length() - 1) {
                filters.put(extension[index].substring(i + 1).toLowerCase(), this);
            }
            else
            {
                filters.put(extension[index].toLowerCase(), this);
            }
        }
        this.description = description;
    }

    /**
     * Returns the human readable description of this filter. For
     * example: "JPEG and GIF Image Files (*.jpg, *.gif)"
     *
     *
     * @return String
     * @see FileFilter#getDescription
     */
    public String getDescription() {
        // Built once and cached until setDescription or setExtensionListInDescription clears it.
        // Description "WPP file" with extension "wpp" gives "WPP file (*.wpp)"; no description
        // gives "(*.wpp)".
        if ( this.fullDescription == null) {
            if (this.description == null || isExtensionListInDescription()) {
                if (this.description != null) {
                    this.fullDescription = this.description;
                }
                if (this.fullDescription != null) {
                    this.fullDescription += " (";
                } else {
                    this.fullDescription = "(";
                }
                // build the description from the extension list
                Enumeration extensions = this.filters.keys();
                if (extensions != null) {
                    // Hashtable key order is unspecified, so the listed extensions may not follow
                    // insertion order.
                    if(this.filters.size() > 0)
                    {
                        this.fullDescription += "*." + (String) extensions.nextElement() ;
                        while (extensions.hasMoreElements()) {
                            this.fullDescription += ", *." + (String) extensions.nextElement();
                        }
                    }
                }
                this.fullDescription += ")";
            } else {
                // Reached only when a description exists and the extension list is turned off.
                this.fullDescription = this.description;
            }
        }

        return this.fullDescription;
    }

    /**
     * Sets the description for this filter. For
     * example: "JPEG and GIF Image Files (*.jpg, *.gif)"
     */
    public void setDescription(String description) {
        this.description = description;
        this.fullDescription = null;
    }

    /**
     * Determines whether the extension list (.jpg, .gif, etc) should
     * show up in the human readable description.
     *
     * Only relevent if a description was provided in the constructor
     * or using setDescription();
     *
     * @see #getDescription
     * @see FileFilter#getDescription
     */
    public void setExtensionListInDescription(boolean b) {
        useExtensionsInDescription = b;
        this.fullDescription = null;
    }

    /**
     * Returns whether the extension list (.jpg, .gif, etc) should
     * show up in the human readable description.
     *
     * Only relevent if a description was provided in the constructor
     * or using setDescription();
     *
     * @see #getDescription
     * @see FileFilter#getDescription
     */
    public boolean isExtensionListInDescription() {
        return useExtensionsInDescription;
    }
}

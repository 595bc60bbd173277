package com.velnerix.iman.commands.exportobjects;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and files with the given extension, compared
 * without case. The description shows the extension, e.g. "XML files (*.xml)".
 */
public class ExportObjectsFileFilter extends FileFilter
{
    private String extension;
    private String description;

    public ExportObjectsFileFilter(String extension)
    {
        this(extension, null);
    }

    public ExportObjectsFileFilter(String extension, String description)
    {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f)
    {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    public String getDescription()
    {
        return (description == null ? "" : description + " ") + "(*." + extension + ")";
    }
}

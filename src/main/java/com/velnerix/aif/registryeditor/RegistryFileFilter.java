package com.velnerix.aif.registryeditor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file chooser filter of the registry editor: directories and files with one of the given
 * extensions (compared without case).
 */
public class RegistryFileFilter extends FileFilter
{
    private final String[] extensions;
    private final String description;

    public RegistryFileFilter(String[] extensions, String description)
    {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File f)
    {
        if (f.isDirectory())
            return true;
        String name = f.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++)
            if (name.endsWith("." + extensions[i].toLowerCase()))
                return true;
        return false;
    }

    public String getDescription()
    {
        return description;
    }
}

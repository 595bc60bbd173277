package com.velnerix.iman.commands.report;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Save dialog filter for report XML files: directories and files ending in ".xml".
 */
public class XMLFilter extends FileFilter
{
    public boolean accept(File f)
    {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
    }

    public String getDescription()
    {
        return "XML (*.xml)";
    }
}

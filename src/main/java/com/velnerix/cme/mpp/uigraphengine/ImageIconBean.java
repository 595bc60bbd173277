/*
 * Extends ImageIcon so that it also keeps a name for the image's source. The constructors record
 * the given file name or the URL's external form. setFileName resolves a string as a URL, or else
 * as a local file, and then reloads the image from it.
 */
package com.velnerix.cme.mpp.uigraphengine;

import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageIconBean extends ImageIcon 
{
  private String filename = null;

  public ImageIconBean() 
  {
    super();
  }

  public ImageIconBean(String filename) 
  {
    super(filename);
    this.filename = filename;
  }

  public ImageIconBean(String filename, String description) 
  {
    super(filename, description);
    this.filename = filename;
  }

  public ImageIconBean(URL location) 
  {
    super(location);
    this.filename = location.toExternalForm();
  }

  public ImageIconBean(URL location, String description) 
  {
    super(location, description);
    this.filename = location.toExternalForm();
  }

  public String getFileName() 
  {
    return filename;
  }

  public void setFileName(String filename) 
  {
    URL location;
    try 
    {
        try
        {
            location = new URL(filename);
        }
        catch ( MalformedURLException me )
        {
            File f = new File( filename );
            location = f.toURL();
        }
        // The stored name is the URL form, so getFileName can return something other than the
        // string passed in.
        this.filename = location.toExternalForm();
    }
    catch ( Exception e )
    {
        // On any failure the stored name, description and image stay unchanged.
        return;
    }
    // The raw argument, not its URL form, becomes the description, and only when none is set yet.
    if (getDescription() == null) 
    {
        setDescription(filename);
    }
    setImage(Toolkit.getDefaultToolkit().getImage(location));
  }
}

package com.velnerix.util;

import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Font;
import java.awt.MediaTracker;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * A centralized approach for application configuration and customization.
 */
public class Registry
{
   /**
    * Keys carry a type suffix ("_ICON", "_STRING"). The cache is per registry, while overrides are
    * global.
    */
   protected Hashtable valueCache = new Hashtable(); // values of image etc.
   private static Hashtable registryCache = new Hashtable();
   private LinkedList registrySearchPath = null;
   private static Hashtable overrideTable = new Hashtable();
   private String registryBaseName = null;

   private static ResourceBundle customer = null;
   private static ResourceBundle customerLocale = null;
   private static ResourceBundle express = null;
   private static ResourceBundle expressLocale = null;


   /**
    * Pairs a bundle with its base name. The name is needed to find images in that bundle's
    * package.
    */
   private class RegistrySearchEntry
   {
      private ResourceBundle resourceBundle;
      private String baseName;

      public RegistrySearchEntry(String baseName, ResourceBundle resourceBundle)
      {
         this.baseName = baseName;
         this.resourceBundle = resourceBundle;
      }

      public ResourceBundle getResourceBundle()
      {
         return resourceBundle;
      }

      public String getBaseName()
      {
         return baseName;
      }
   }

   /**
    * Each global bundle is optional. A missing one stays null and is skipped in getStringValue.
    */
   static
   {
      try
      {
         customer = ResourceBundle.getBundle("customer");
      }
      catch (Exception e)
      {
         customer = null;
      }
      try
      {
         customerLocale = ResourceBundle.getBundle("customer_locale");
      }
      catch (Exception e)
      {
         customerLocale = null;
      }
      try
      {
         express = ResourceBundle.getBundle("express");
      }
      catch (Exception e)
      {
         express = null;
      }
      try
      {
         expressLocale = ResourceBundle.getBundle("express_locale");
      }
      catch (Exception e)
      {
         expressLocale = null;
      }
   }

   /**
    * Creates a new registry of the given name. Package name and name are separated by a period.
    * If the name does not contain a period, a Registry entry with no package name is created.
    * This is primarily used for an application where no package structure is present. 
    */
   public static Registry getRegistry(String name) throws MissingResourceException
   {
      return( Registry.initialize(name) );
   }
   
   /**
    * Creates a named registry from a packaged class name. Base name of the registry is based on
    * the class name.
    */
   public static Registry getRegistry(Object obj) throws MissingResourceException
   {
      return getRegistry(obj.getClass());
   }

   /**
    * Creates a named registry from a packaged class name. Base name of the registry is based on
    * the class name.
    */
   public static Registry getRegistry(Class clazz) throws MissingResourceException
   {
      Registry registry = null;

      boolean searching = true;
      while(searching)
      {   
         try
         {
            // Walks up the superclass chain until one class's derived bundle exists. Subclasses in
            // other packages then reuse an ancestor's registry.
            registry = Registry.initialize(Registry.deriveBaseName(clazz));
            searching = false;
         }
         catch (MissingResourceException e)
         {
            clazz = clazz.getSuperclass();
            // Past Object there is nothing left to try, so the last MissingResourceException
            // reaches the caller.
            if (clazz == null)
               throw e;
         }
      }
      return(registry);
   }

   /**
    * Creates a named registry from a packaged class name. Base name of the registry is given in suffix.
    */
   public static Registry getRegistry(Object obj, String suffix) throws MissingResourceException
   {
      String fullName = null;
      String className = obj.getClass().getName();
      int lastDot = className.lastIndexOf('.');
      if (lastDot > 0)
      {
         // Example: an object of class "com.x.Foo" with suffix "strings" gives "com.x.strings".
         String prefix = className.substring(0, lastDot+1); //+1, for '.'
         fullName = prefix + suffix;
      }
      else
      {
         // A class with no package gives "Foo.strings".
         fullName = className + '.' + suffix;
      }

      return(Registry.initialize(fullName));
   }

   /**
    * Flush all the registry cached
    */
   public static void flushRegistryCache()
   {
      // Existing Registry instances keep their own valueCache. Only later getRegistry calls build
      // fresh registries. Runtime overrides are dropped for every registry.
      registryCache = new Hashtable();
      overrideTable = new Hashtable();
   }

   /**
    * Retrieves registry from cache, othewise creates it.
    *
    * @param fullName of the registry (package.instancename).
    */
   private static Registry initialize(String fullName) throws MissingResourceException
   {
      Registry registry = null;

      registry = Registry.getCachedRegistry(fullName);
      if (registry == null)
         registry = new Registry(fullName);

      return( registry );
   }

   /**
    * Retrieves registry from cache
    *
    * @param name of the registry (package.instancename).
    */
   private static Registry getCachedRegistry(String name)
   {
      // The cache holds soft references, so a registry can be collected under memory pressure. A
      // cleared reference returns null here and makes initialize rebuild it.
      SoftReference sr = (SoftReference) Registry.registryCache.get(name);
      if (sr != null)
         return((Registry)sr.get());
      else
         return(null);
   }

   /**
    * Loads the base package together with its "_user", "_locale" and imported
    * packages, and caches the resulting registry.
    */
   private Registry(String registryBaseName) throws MissingResourceException
   {
      this.registryBaseName = registryBaseName;
      registrySearchPath = new LinkedList();
      loadPackage(registryBaseName);
      // The registry is cached only after loadPackage succeeds. A missing base bundle throws
      // before this line and leaves nothing in the cache.
      registryCache.put(registryBaseName, new SoftReference(this));
   }

   /**
    * Loads resources based on base name given. 
    */
   private void loadPackage(String baseName)
      throws MissingResourceException
   {
      ResourceBundle locale = null;
      ResourceBundle resourceBundle = null;
      ResourceBundle user = null;
      String searchBaseName = baseName;

      // The base bundle is mandatory and its MissingResourceException propagates. The "_user" and
      // "_locale" bundles are optional. The search path gets "_user", then "_locale", then the
      // base, so user entries win over locale entries, which win over base entries.
      resourceBundle = ResourceBundle.getBundle(searchBaseName);

      try
      {
         searchBaseName = baseName + "_user";
         user = ResourceBundle.getBundle(searchBaseName);
         registrySearchPath.add(new RegistrySearchEntry(searchBaseName, user));
      }
      catch (Exception e) { user = null; }

      try
      {
         searchBaseName = baseName + "_locale";
         locale = ResourceBundle.getBundle(searchBaseName);
         registrySearchPath.add(new RegistrySearchEntry(searchBaseName, locale));
      }
      catch (Exception e) { locale = null; }

      // for external searching
      registrySearchPath.add(new RegistrySearchEntry(baseName, resourceBundle));
      // Imports are appended after this package's own entries, so the package's keys take
      // precedence over imported ones. The base entry is already on the path here, so isLoaded
      // sees it during recursion.
      loadImportPackages(resourceBundle, locale, user);
   }

   /**
    * Determines if a registry is loaded. Note, this does not check to see if it is
    * part of the registry hierachy. Ultimately, loading a base registry may cause
    * another registry to be loaded. Therefore, we cannot check if a registry is the
    * same as the current registry being loaded.
    */
   private boolean isLoaded(String baseName)
   {
      boolean loaded = false;
      ListIterator iter = registrySearchPath.listIterator();
      while(iter.hasNext())
      {
         RegistrySearchEntry rse = (RegistrySearchEntry)iter.next();
         if (rse.getBaseName().equals(baseName))
         {
            loaded = true; break;
         }
      }
      return(loaded);
   }
   
   /**
    * Loads resources packages given under "import".
    */
   private void loadImportPackages(ResourceBundle resourceBundle, 
                                   ResourceBundle locale, 
                                   ResourceBundle user)
   {
      String value = null;
      try
      {
         // The "import" list comes from the first of user, locale and base that defines it. The
         // lists are not merged.
         if (user != null)
            value = user.getString("import");
      }
      catch (Exception e)
      {
      }
      try
      {
         if ((value == null) && (locale != null))
            value = locale.getString("import");
      }
      catch (Exception e)
      {
      }
      try
      {
         if ((value == null) && (resourceBundle != null))
            value = resourceBundle.getString("import");
      }
      catch (Exception e)
      {
      }
      if (value != null)
      {
         String values[] = createStringArray(value, ",");
         if ((values != null) && (values.length > 0))
         {
            for (int i=0; i<values.length; i++)
            {
               try // eat exceptions (missing registries)
               {   
                  // Recursion goes depth first into the same search path. Because each base name
                  // is added before its imports load, cyclic imports stop here. A missing import
                  // bundle is skipped silently.
                  if (!isLoaded(values[i])) // make sure we don't load something already loaded (or in process!)
                     loadPackage(values[i]);
               }
               catch (Exception e) { }
            }
         }
      }
   }

   /**
    * Creates a string array from comma separated string.
    * @param sourceString values separated by comman(s)
    * @param delim string to use as delimiter
    */
   public static String[] createStringArray(String sourceString, String delim)
   {
      String[] pathVector = null;
      if (sourceString != null)
      {
         if (delim == null)
            delim = ",";
         // StringTokenizer treats each character of delim as a separator and skips empty tokens,
         // so "a,,b" gives {"a","b"}.
         StringTokenizer tokenizer = new StringTokenizer(sourceString, delim);
         int numTokens = tokenizer.countTokens();
         if (numTokens > 0)
         {
            pathVector = new String[numTokens];
            for (int i=0; i<numTokens; i++)
               pathVector[i] = tokenizer.nextToken().trim();
         }
      }
      // Returns null, not an empty array, for a null source or one with no tokens.
      return(pathVector);
   }

   /**
    * Returns message bundle string mapped to key.
    */
   public String getString(String key) 
   {
      try 
      {
         return(getStringValue(key));
      } 
      catch (MissingResourceException e) 
      {
         System.err.println("Entry [" + key + "] not found in registry [" + registryBaseName + "]!");
         // A missing key returns the key itself so the text is still visible. A null or blank key
         // returns null, because getStringValue returns null for it.
         return key;
      }
   }
   
   /**
    * Returns message bundle string mapped to key.
    */
   public String getString(String key, String defaultValue) 
   {
      try 
      {
         return(getStringValue(key));
      } 
      catch (MissingResourceException e) 
      {
         return defaultValue;
      }
   }

   /**
    * Sets a string in the registry. This does not modify the underlying
    * resource only the "copy" used at runtime.
    */
   public static void setString(String key, String value)
   {
      // Hashtable rejects null values, so null is stored as an empty string.
      if (value == null)
         value = "";
      // The override table is static, so the value applies to every registry. It takes precedence
      // over all bundles and is trimmed on read.
      overrideTable.put(key, value);
   }

   /**
    * Returns message bundle string mapped to key. Table's values should be comma separated.
    * An array of string tokens is returned.
    */
   public String[] getStringArray(String key)
   {
      return( getStringArray(key, null) );
   }

   /**
    * Returns message bundle string mapped to key. Table's values should be comma separated.
    * An array of string tokens is returned.
    */
   public String[] getStringArray(String key, String delim)
   {
      String sval = null;
      try 
      {
         sval = getStringValue(key);
      } 
      catch (MissingResourceException e) 
      {
         System.err.println("Entry [" + key + "] not found in registry [" + registryBaseName + "]!");
         return null;
      }
      return (createStringArray(sval, delim));
   }

   /**
    * Returns message bundle string mapped to key. Table's values should be comma separated.
    * An array of string tokens is returned.
    */
   public String[] getStringArray(String key, String delim, String defaultValue)
   {
      String sval = null;
      try 
      {
         sval = getStringValue(key);
      } 
      catch (MissingResourceException e) 
      {
         // The default is split with the same delimiter as a real value.
         sval = defaultValue;
      }
      return (createStringArray(sval, delim));
   }
   /**
    * Gets the character value (or default) associated with the given key.
    *
    */
   public char getChar(String key, char defaultChar) 
   {
      try 
      {
         String sval = getStringValue(key);
         // A present but empty value also falls back to the default.
         if (sval.length() > 0)
            return(sval.charAt(0));
         return defaultChar;
      } 
      catch (MissingResourceException e) {}
      return defaultChar;
   }

   /**
    * Get the boolean value (or default) associated with the given key. Must be 
    * "1", "TRUE", "T", "YES", "Y" or "y" to be included.
    *
    */
   public boolean getBoolean(String key, boolean defaultBool) 
   {
      try 
      {
         String sval = getStringValue(key);
         // "Y" is matched by the case-insensitive "y" test.
         if ((sval.equals("1")) ||
             (sval.equalsIgnoreCase("TRUE")) ||
             (sval.equalsIgnoreCase("T")) ||
             (sval.equalsIgnoreCase("YES")) ||
             (sval.equalsIgnoreCase("y")))
            return true;
         // A present value outside the list gives false, not the default.
         return false;
      } 
      catch (MissingResourceException e) {}
      return defaultBool;
   }

   /**
    * Gets the integer value (or default) associated with the given key.
    *
    */
   public int getInt(String key, int defaultInt) 
   {
      try 
      {
         String sval = getStringValue(key);
         // The default applies only to a missing key. A non-numeric value throws
         // NumberFormatException to the caller.
         int ival = Integer.parseInt(sval);
         return ival;
      } 
      catch (MissingResourceException e) {}
      return defaultInt;
   }

   /**
    * Gets the long value (or default) associated with the given key.
    *
    */
   public long getLong(String key, long defaultLong) 
   {
      try 
      {
         String sval = getStringValue(key);
         // As in getInt, a non-numeric value throws NumberFormatException rather than returning
         // the default.
         Long ival = new Long(sval);
         return ival.longValue();
      } 
      catch (MissingResourceException e) {}
      return defaultLong;
   }

   /**
    * The default image is resized to width and height too, not only a looked-up one.
    */
   public ImageIcon getImageIcon(String key, int width, int height, ImageIcon defaultImage)
   {
      ImageIcon image = null;
      image = getImageIcon(key);
      if (image == null)
         image = defaultImage;
      if (image != null)
         return (ImageUtilities.resize(image, width, height));
      else
         return null;
   }

   public ImageIcon getImageIcon(String key, int width, int height)
   {
      ImageIcon image = null;
      image = getImageIcon(key);
      if (image != null) 
         return (ImageUtilities.resize(image, width, height));
      else
         return null;
   }

   public ImageIcon getImageIcon(String key, ImageIcon defaultImage)
   {
      ImageIcon image = getImageIcon(key);
      if (image == null)
         image = defaultImage;
      return image;
   }

   public ImageIcon getOverlayImageIcon(String nameOne, String nameTwo, int opacity)
   {
      String nameList[] = new String[2];
      nameList[0] = nameOne;
      nameList[1] = nameTwo;
      return( getOverlayImageIcon(nameList, opacity) );
   }

   public ImageIcon getOverlayImageIcon(String names[], int opacity)
   {
      ImageIcon overlay = null;
      if (names != null)
      {
         for (int i=0; i<names.length; i++)
         {
            ImageIcon image = getImageIcon(names[i]);
            // Missing images are passed on as null, and the running overlay starts as null.
            overlay = ImageUtilities.overlay(overlay, image, Color.white, opacity);
         }
      }
      return( overlay );
   }

   /**
    * Combines images. Size is limited to largest image.
    */
   public ImageIcon getUnionImageIcon(String names[], boolean makeSameSize, Color transparentColor)
   {
      if ((names == null) || (names.length < 1))
         return( null );

      ArrayList imageList = new ArrayList();
      int maxWidth = 0;
      int maxHeight = 0;
      for (int i=0; i<names.length; i++)
      {
         ImageIcon image = getImageIcon(names[i]);
         if (image != null)
         {
            imageList.add(image);
            if (makeSameSize)
            {
               // Only images that were found count toward the common size.
               if (maxWidth < image.getIconWidth())
                  maxWidth = image.getIconWidth();
               if (maxHeight < image.getIconHeight())
                  maxHeight = image.getIconHeight();
            }
         }
      }

      ImageIcon union = null;
      if (!imageList.isEmpty())
      {
         int numImages = imageList.size();
         // The first found image is the base that the others are merged onto, in name order.
         union = (ImageIcon)imageList.get(0);
         if (makeSameSize)
            union = ImageUtilities.resize(union, maxWidth, maxHeight);
         for (int i=1; i<numImages; i++)
         {
            ImageIcon nextImage = (ImageIcon)imageList.get(i);
            if (makeSameSize)
               nextImage = ImageUtilities.resize(nextImage, maxWidth, maxHeight);
            union = ImageUtilities.union(union, nextImage, transparentColor);
         }
      }
      return(union);
   }

   public ImageIcon getUnionImageIcon(String nameOne, String nameTwo, Color transparentColor)
   {
      String nameList[] = new String[2];
      nameList[0] = nameOne;
      nameList[1] = nameTwo;
      return( getUnionImageIcon(nameList, transparentColor) );
   }

   public ImageIcon getUnionImageIcon(String names[], Color transparentColor)
   {
      ImageIcon union = null;
      if (names != null)
      {
         for (int i=0; i<names.length; i++)
         {
            ImageIcon image = getImageIcon(names[i]);
            // Missing images are passed on as null, and the running union starts as null.
            union = ImageUtilities.union(union, image, transparentColor);
         }
      }
      return( union );
   }

   /**
    * Attempts to retrieve ImageIcon in the registry. If an ImageIcon is in the cache, return it.
    * Otherwise, attempt to load it. 
    */
   public ImageIcon getImageIcon(String key)
   {
      String path = null;
      ImageIcon image = null;
      URL url = null;
      // Keys are trimmed before the cache lookup, so " a " and "a" share one cache entry.
      key = (key == null) || (key.trim().length() < 1) ? null : key.trim();
      if (key != null)
      {
         // The "_ICON" suffix keeps icons apart from the "_STRING" entries in the same valueCache.
         Object cachedObject = valueCache.get(key + "_ICON");
         if (cachedObject instanceof ImageIcon)
            return((ImageIcon)cachedObject);
      }
      else
      {
         return(null);
      }
        
      String imageName = "";
      try 
      {
         imageName = getStringValue(key);
      } 
      catch (MissingResourceException e) 
      {
         return null;
      }
      if ((imageName!=null) && imageName.endsWith(".gif"))
         System.out.println("Warning!! Please use .png file instead of .gif file for "+key+".");
      // A relative image name is resolved against the package directory of each search path entry
      // in order, and the first hit wins. A leading "/" means the classpath root.
      if (!imageName.startsWith("/"))
      {
         // Search the package of each registry in the search path...
         ListIterator iter = registrySearchPath.listIterator();

         while (iter.hasNext())
         {
	         RegistrySearchEntry rse = (RegistrySearchEntry)iter.next();

            String baseName = rse.getBaseName();
            int indexLastPeriod = baseName.lastIndexOf(".");

            // Example: base name "com.a.b.b" and value "icons/x.png" give "/com/a/b/icons/x.png".
            // A base name with no period resolves from the root.
            String pack = "/" + baseName.substring(0,indexLastPeriod+1);
  
            path = pack.replace('.','/') + imageName;
      	   url = getClass().getResource(path);
	         if (url != null)
               break;
         }
      }
      else
	      url = getClass().getResource(imageName);
      if (url != null)
      {
         image = new ImageIcon(url);
         image.setDescription(path);
         // Failed loads return before caching, so the next call tries again. Misses are not cached
         // either.
         if (image.getImageLoadStatus() == MediaTracker.ERRORED) 
         {
            System.err.println("Failed to load image " + url + " for entry [" + key + "] in registry [" + registryBaseName +"]!");
            return(null);
         }
      }
      if ((image == null) && Debug.isOn("icon"))
      {
         System.err.println("Image [" + key + " = " + imageName + "] not found in [" + registryBaseName + "]!");
      }
      // cache image icon
      if (image != null)
         valueCache.put(key + "_ICON", image);
      return(image);
   }

   public static ImageIcon getPathImage(String path)
   {
      if ((path == null) || (path.length()<1))
         return null;
      // path.getClass() is String, so a relative path resolves against the java/lang package.
      // Callers need a leading "/".
      URL url = path.getClass().getResource(path);
      ImageIcon image = null;
      if (url != null)
      {
         image = new ImageIcon(url);
         image.setDescription(path);
      }
      return image;
   }

   /**
    * Returns a Color from the given key. 
    */
   public Color getColor(String key)
   {
      return( getColor(key, Color.white) );
   }

   /**
    * Returns a Color array from the given key. Contents of registry are interpreted as
    * one or more <R> <G> <B> triples.
    */
   public Color[] getColorArray(String key)
   {
      Color defaultColor[] = new Color[1];
      defaultColor[0] = Color.white;
      return(getColorArray(key, defaultColor));
   }
   
   /**
    * Returns a Font from the given key. Contents of registry are interpreted as:
    *
    * <FontName> <FontStyle> <FontSize>
    * <FontStyle> = PLAIN, or "|" separated strings for BOLD and ITALIC.
    *
    * Example:
    * "Times New Roman, ITALIC|BOLD, 18"
    */
   public Font getFont(String key)
   {
      return( getFont(key, null) );
   }

   /**
    * Returns a Font from the given key. Contents of registry are interpreted as:
    *
    * <FontName> <FontStyle> <FontSize>
    * <FontStyle> = PLAIN, or "|" separated strings for BOLD and ITALIC.
    *
    * Example:
    * "Times New Roman, ITALIC|BOLD, 18"
    */
   public Font getFont(String key, Font defaultFont)
   {
      String name = "TimesRoman";
      int style = Font.PLAIN;
      int size = 10;
      String input[] = getStringArray(key);
      // Exactly three comma-separated fields are required. Any other shape, or a missing key,
      // gives defaultFont, or TimesRoman, PLAIN, 10 when defaultFont is null.
      if ((input != null) && (input.length == 3))
      {
         name = input[0];

         // Parse for style
         if (input[1].equals("PLAIN"))
            style = Font.PLAIN;
         else
         {
            // Unknown style tokens are ignored. Matching is case sensitive.
            StringTokenizer tokenizer = new StringTokenizer(input[1], "|");
            int numTokens = tokenizer.countTokens();
            if (numTokens > 0)
            {
               style = Font.PLAIN;
               for (int i=0; i<numTokens; i++)
               {
                  String token = tokenizer.nextToken().trim();
                  if (token.equals("ITALIC"))
                     style = style | Font.ITALIC;
                  else if (token.equals("BOLD"))
                     style = style | Font.BOLD;
               }
            }
         }

         // Parse for size
         int vfSize = 0;
         try
         {
            vfSize = Integer.parseInt(input[2]);
         }
         catch (Exception ignore) { }
         // A non-numeric, zero or negative size keeps the size of 10.
         if (vfSize > 0)
            size = vfSize;
      }
      else if (defaultFont != null)
         return(defaultFont);
      return(new Font(name, style, size));
   }
   
   /**
    * Returns a Color from the given key. Contents of registry can be interpreted
    * as follows:
    *
    * <ColorStringValue> 
    * or
    * <R> <G> <B>
    * 
    */
   public Color getColor(String key, Color defaultColor)
   {
      String sval = null;
      Color color = defaultColor;
      // A missing key logs to stderr through getStringArray before the default is returned.
      String colors[] = getStringArray(key);
      if (colors == null)
         return(defaultColor);

      // An unrecognised single name, or a token count other than 1 or 3, returns defaultColor.
      if (colors.length == 1)
      {
         // Parse for known strings
         sval = colors[0];
         if (sval.equalsIgnoreCase("black"))
            color = Color.black;
         else if (sval.equalsIgnoreCase("blue"))
            color = Color.blue;
         else if (sval.equalsIgnoreCase("cyan"))
            color = Color.cyan;
         else if (sval.equalsIgnoreCase("darkGray"))
            color = Color.darkGray;
         else if (sval.equalsIgnoreCase("gray"))
            color = Color.gray;
         else if (sval.equalsIgnoreCase("green"))
            color = Color.green;
         else if (sval.equalsIgnoreCase("lightGray"))
            color = Color.lightGray;
         else if (sval.equalsIgnoreCase("magenta"))
            color = Color.magenta;
         else if (sval.equalsIgnoreCase("orange"))
            color = Color.orange;
         else if (sval.equalsIgnoreCase("pink"))
            color = Color.pink;
         else if (sval.equalsIgnoreCase("red"))
            color = Color.red;
         else if (sval.equalsIgnoreCase("white"))
            color = Color.white;
         else if (sval.equalsIgnoreCase("yellow"))
            color = Color.yellow;
      }
      else if (colors.length == 3)
      {
         // Parse RGB of colors
         int r, g, b;
         // Example: "0, 128, 255". Tokens are already trimmed. Non-numeric parts throw
         // NumberFormatException, and values outside 0..255 make Color throw
         // IllegalArgumentException.
         r = new Integer(colors[0]).intValue();
         g = new Integer(colors[1]).intValue();
         b = new Integer(colors[2]).intValue();
         color = new Color(r, g, b);
      }
      return(color);
   }
   
   /**
    * Returns a Color array from the given key. Contents of registry are interpreted as
    * one or more <R> <G> <B> triples, e.g. "255, 0, 0, 0, 125, 0" results in a two color array.
    * The default is returned if the entry is missing, not a multiple of three, or not numeric.
    */
   public Color[] getColorArray(String key, Color[] defaultColorArray)
   {
      Color colors[] = null;
      String entries[] = getStringArray(key);
      if (entries != null)
      {
         int numColors = 0;
         int r, g, b;

         // Example: "255, 0, 0, 0, 125, 0" gives two colors, while five entries return the
         // default.
         if ((entries.length % 3) != 0)
            return(defaultColorArray); // invalid number of R, G, Bs

         // Parse RGB of colors
         int numArgs = entries.length;
         int argNum = 0;
         colors = new Color[entries.length/3];
         boolean errorParsing = false;
         while((argNum < numArgs) && !errorParsing)
         {
            try 
            {
               // gotta trim
               r = Integer.parseInt(entries[argNum++].trim());
               g = Integer.parseInt(entries[argNum++].trim());
               b = Integer.parseInt(entries[argNum++].trim());
               colors[numColors++] = new Color(r, g, b);
            }
            catch (NumberFormatException nfe)
            {
               // One bad number replaces the whole result with the default, discarding colors
               // already parsed.
               errorParsing = true;
               colors = defaultColorArray;
            }
         }
      }
      else
         return( defaultColorArray );

      return(colors);
   }

   /**
    * Instantiates an object based on the key's value. 
    */
   public Object newInstanceFor(String key)
   {
      // Every exception, including a missing key or class, is swallowed and null is returned.
      Object value = null;
      try
      {
         value = newInstanceForEx(key);
      }
      catch (Exception e) { }
      return(value);
   }

   /**
    * Instantiates an object based on the key's value. 
    */
   public Object newInstanceForEx(String key) 
      throws MissingResourceException, ClassNotFoundException, InstantiationException, IllegalAccessException
   {
      return(Instancer.newInstanceEx(getStringValue(key)));
   }
   
   /**
    * Instantiates an object (with single arg) based on the key's value. 
    */
   public Object newInstanceFor(String key, Object arg)
   {
      Object value = null;
      try
      {
         value = newInstanceForEx(key, arg);
      }
      catch (Exception e) { }
      return(value);
   }
   
   /**
    * Instantiates an object (with single arg) based on the key's value. 
    */
   public Object newInstanceForEx(String key, Object arg) 
      throws MissingResourceException, 
             ClassNotFoundException, 
             NoSuchMethodException, 
             InstantiationException, 
             IllegalAccessException, 
             InvocationTargetException
   {
      return( Instancer.newInstanceEx(getStringValue(key), arg) );
   }

   /**
    * Instantiates an object (with multiple args) based on the key's value. 
    */
   public Object newInstanceFor(String key, Object[] args)
   {
      Object value = null;
      try
      {
         value = newInstanceForEx(key, args);
      }
      catch (Exception e) { }
      return(value);
   }
   
   /**
    * Instantiates an object (with multiple args) based on the key's value. 
    */
   public Object newInstanceForEx(String key, Object[] args) 
      throws MissingResourceException, 
             ClassNotFoundException, 
             NoSuchMethodException, 
             InstantiationException, 
             IllegalAccessException, 
             InvocationTargetException
   {
      return( Instancer.newInstanceEx(getStringValue(key), args) );
   }

   /**
    * Looks up the trimmed value of a key: runtime overrides first, then the value cache,
    * the customer and express bundles, and finally the registry search path.
    */
   private String getStringValue(String key) throws MissingResourceException
   {
      // Precedence: runtime overrides, this registry's value cache, then the global bundles
      // customer_locale, customer, express_locale, express, and finally the search path. Global
      // values are not cached and are read again on each call.
      MissingResourceException me = null;
      String value = null;
      key = (key == null)? null : key.trim();
      if ((key != null) && (key.length() >= 1))
      {
         // Search the override list...
         value = (String)overrideTable.get(key);
         if (value != null)
            return(value.trim());

         // Check to see if string is already stored in value cache
         Object cachedObject = valueCache.get(key + "_STRING");
         // The cache holds only search path results, so overrides set later still win because they
         // are checked first.
         if (cachedObject instanceof String)
            return((String)cachedObject);
                
         // Check special registries in order for precedence
         if (customerLocale != null)
         {
            try
            {
               value = customerLocale.getString(key);
               if (value != null) 
                  return(value.trim());
            }
            catch (Exception e) {}
         }
      
         if (customer != null)
         {
            try 
            {
               value = customer.getString(key);
               if (value != null)
                  return(value.trim());
            } 
            catch (Exception e) { }
         }
          
         if (expressLocale != null)
         {
            try
            {
               value = expressLocale.getString(key);
               if (value != null) 
                  return(value.trim());
            }
            catch (Exception e) {}
         }
          
         if (express != null)
         {
            try 
            {
               value = express.getString(key);
               if (value != null)
                  return(value.trim());
            } 
            catch (Exception e) { }
         }
          
         // Search the registry search path...
         ListIterator iter = registrySearchPath.listIterator();
         // The first bundle in search path order that has the key wins.
         while (iter.hasNext())
         {
            RegistrySearchEntry rse = (RegistrySearchEntry)iter.next();
            try 
            {
               value = rse.getResourceBundle().getString(key);
               break;
            } 
            catch (MissingResourceException mre) 
            { 
               // The search path always holds at least the base entry, so a miss on every entry
               // leaves me set to the last exception.
               me = mre;
            }
         }
         if (value != null)
         {
            value = value.trim();
            // Values are stored trimmed, so cached and fresh lookups return the same text.
            valueCache.put(key + "_STRING", value); // cache value
         }
         if (value==null)
            throw me;
         else
            return(value);
      }
      else
      {
         // A blank key does not throw, so callers that expect a MissingResourceException get null
         // instead.
         return(null); // key is invalid (null, empty, or white space)
      }
   }

   /**
    * Returns base name of registry
    */
   public String getRegistryBaseName()
   {
      return( registryBaseName );
   }
   /**
    * Prints registry hierachy to standard out.
    */
   public void printRegistryHierarchy()
   {
      System.out.println("\n\nPrintout of: " + registryBaseName + "\n");
      ListIterator iter = registrySearchPath.listIterator();
      while(iter.hasNext())
      {
         RegistrySearchEntry rse = (RegistrySearchEntry)iter.next();
         System.out.println(rse.getBaseName());
      }
      System.out.println("\nEnd of Printout........\n\n");
   }
   
   /**
    * Derives a base name from the given class. Class names can be normal or "inner" classes.
    */
   private static String deriveBaseName(Class clazz)
   {
      String derivedName = null;
      String fullName = clazz.getName();
     
      int indexLastPeriod = fullName.lastIndexOf('.');
      if (indexLastPeriod != -1)
      {
         // Example: "com.a.b.Foo" yields "com.a.b.b", a bundle named after the last package
         // segment and placed inside that package. "pkg.Foo" yields "pkg.pkg", because the second
         // lastIndexOf returns -1. A name with no period is used as is.
         int indexNextLastPeriod  = fullName.lastIndexOf('.', indexLastPeriod - 1);
         derivedName = fullName.substring(0, indexLastPeriod + 1) + fullName.substring(indexNextLastPeriod + 1, indexLastPeriod);
      }
      else
      {
         derivedName = fullName;
      }
      return(derivedName);
   }

   public static void main(String[] args)
   {
   }

}

package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;

/**
 *  Helpers to export and cache dataset files locally
 */
public class ICSFileHelper {


    /**
     * All members are static, so instances are not needed.
     */
    private ICSFileHelper() {
    }

    /**
     *  Export a dataset and return the exported file name
     *
     *@param  ds         dataset
     *@param  fileName   name of the file in the dataset
     *@param  namedRef   named reference
     *@return            the locally cached file
     */
    public static File getCachedFile(IMANComponentDataset ds, String fileName, String namedRef) {

        File returnFile = null;
        Registry registry = null;

        try {

            File outFile = null;

            registry = Registry.getRegistry("com.velnerix.iman.classification.common.common");

            // "/tmp" is used when the registry has no IMANExportDir entry.
            String dirName = registry.getString("IMANExportDir", "/tmp");

            Debug.println("ICS", "ICSFileHelper  :  dirName = '" + dirName + "'");
            // Use local image cache if not turned off


            outFile = new File(getFilePath(ds, dirName, fileName, namedRef));
            // The cache path is returned whether or not the export and rename succeed, so callers
            // cannot assume the file exists.
            returnFile = outFile;


            // The cache path includes the last modification time, so a modified dataset gets a new
            // path and is exported again.
            if (!registry.getBoolean("g4mClassViewer.useLocalImageCache", true) || !outFile.exists()) {
                Debug.println("ICS", "ICSFileHelper  :  " + namedRef + " download. ");

                // Every file of the named reference is exported into dirName. Only the one
                // matching fileName is renamed to the cache path, and the rest stay in the
                // directory.
                File[] files = ds.getFiles(namedRef, dirName);
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].getName().equals(fileName)) {
                        files[i].renameTo(outFile);
                        break;
                    }
                }
            } else {
                Debug.println("ICS", "ICSFileHelper  :  " + outFile.getName() + " exists. ");
            }
        } catch (Exception e) {
            // If getFilePath returned null, new File throws NullPointerException. It is caught
            // here, and null is returned.
            e.printStackTrace();
        }

        return returnFile;
    }

    /**
     *  Get the set of named references associated with the dataset
     *
     *@param  ds         dataset
     *@return            The namedReferences value
     */
    public static String[] getNamedReferences(IMANComponentDataset ds) {

        // Returns null when ref_names is absent or cannot be read.
        String[] namedRefs = null;
        IMANProperty prop = null;

        try {

            prop = ds.getIMANProperty("ref_names");

            if (prop != null) {
                namedRefs = prop.getStringValueArray();
            } else {
                return null;
            }
        } catch (IMANException e) {
            return null;
        }

        return namedRefs;
    }

   /**
     *  Builds the local cache path of a dataset file from the last mod date
     *
     *@param  ds       Component dataset
     *@param  dirName  export directory
     *@param  outFileFileName   name of the file
     *@param  namedRef   named reference
     *@return          file path
     */
    private static String getFilePath(IMANComponentDataset ds, String dirName, String outFileFileName, String namedRef) {

        String path = null;
        String imageDir = outFileFileName;
        
        try {

            // Get the last mod date of the dataset
            IMANProperty lastModProp = ds.getIMANProperty("last_mod_date");
            long lastModified = 0;
            if (lastModProp != null) {
                // This is milliseconds since the epoch, which makes the path change whenever the
                // dataset is modified.
                lastModified = lastModProp.getDateValue().getTime();

            } else {
 				
                MessageBox.post("No last_mod_date property associated with the dataset",
                        "",
                        "ICSCachedFiles:   getFilePath",
                        MessageBox.ERROR);
                // A null path makes getCachedFile return null.
                return null;
            }           
            // Example: dirName "/tmp", object string "ABCDEFGHIJKLMN", lastModified = 1000 and file
            // "icon.gif" give "/tmp/iCABCDEFGHIJK1000.gif". Otherwise the result is
            // "/tmp/cLABCDEFGHIJKLM1000icon.gif". A shorter object string is used whole. An icon
            // name without "." throws and leaves path null.
            String objectString = ds.getObjectString();
            if (namedRef.equals("ICS-ClassIcon")) {
                path = dirName + File.separator + "iC" + objectString.substring(0, Math.min(11, objectString.length())) + lastModified + imageDir.substring(imageDir.lastIndexOf("."));
            } else {
                path = dirName + File.separator + "cL" + objectString.substring(0, Math.min(13, objectString.length())) + lastModified + outFileFileName;
            }
        } 
        catch (IMANException e) {
            // After any exception, path stays null and null is returned.
            Debug.println("IMANException " + e.getErrorCode() + " " + e + " getFilePath \"" + "" + "\"");
            MessageBox.post(            	            
           		"IMANException " + e.getErrorCode(),
            	"" + e,
            	"getFilePath \"\"",
                MessageBox.ERROR);
        } 
        catch (Exception e) {
        	Debug.println("ICS",
        		"ICSFileHelper.getFilePath  Exception " + e);
        	MessageBox.post(
        	"Exception",
        		e, 
        		"getFilePath",
                MessageBox.ERROR
        	);	
        }
        
        return path;

    }

}

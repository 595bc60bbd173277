/*
 * Captures the JT viewer's current view into an image file inside a working directory and manages
 * that directory. The directory comes from setTemporaryDirectory or, lazily, from the dataset's
 * working dir in createTemporaryDirectory. getCurrentJTImage empties it, creates a temporary jpg
 * there and has the viewer capture into it at registry-sized dimensions. deleteTemporaryDirectory
 * hands the directory back to the dataset. createThumb is a standalone static that loads an image,
 * scales it and writes it as JPEG at a clamped quality.
 */
package com.velnerix.iman.psebase.productview;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.JTViewer;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ProductViewJTViewerHelper
{
    private JTViewer viewer = null;
    /**
     * Kept in step with tempDir by both setters; clearTemporaryDirectory lists this directory.
     */
    private File outDir = null;
    
    private Registry reg = null;
    private IMANComponentDataset dset = null;
    /**
     * Null until set or taken from the dataset, and reset after deleteTemporaryDirectory so the
     * next create asks the dataset again.
     */
    private String tempDir = null;
    /**
     * @param app
     * @param viewer
     * @param dset the dataset providing the working directory
     */
    public ProductViewJTViewerHelper( AbstractBOMLineViewerApplication app, JTViewer viewer, IMANComponentDataset dset)
    {
        this.viewer = viewer;
    
        reg = Registry.getRegistry( this );
        	
        this.dset = dset;
    }
    /**
     * Description: capture the current view as an image file in the tempdir.
     * @return always null.
     * @throws ProductViewException
     */
    public String getCurrentJTImage() throws ProductViewException
    {
    	String res = null;
        try
        {
        	// When no directory has been set yet outDir is null; the exception is caught and
        	// logged inside, so the capture goes on with nothing cleared.
        	this.clearTemporaryDirectory();
        	// Each capture gets a unique tmpImage name with a jpg suffix inside the working
        	// directory.
        	File tempFile = File.createTempFile("tmpImage", ".jpg", new File(this.createTemporaryDirectory()));
        	String tempfile = tempFile.getAbsolutePath();
        	// Sizes default to 40 by 40 pixels when the registry keys are missing.
        	int width = reg.getInt("thumbWidth", 40);
        	int height = reg.getInt("thumbHeight", 40);
        	viewer.captureImage(tempfile, 4, width, height);
        }
        catch ( Exception e )
        {
            Debug.println( e.toString() );
            Debug.printStackTrace( e );
            // Any failure is logged and rethrown as ProductViewException with a registry message;
            // the original exception is not attached.
            throw new ProductViewException( reg.getString( "ProductViewPane.createJTError" ) );
        }
        return( res );
    }//end getCurrentJTImagePath

   
    public void setTemporaryDirectory( String path )
    {
        tempDir = path;
        outDir = new File( tempDir );
    }//end setTemporaryDirectory
    
    /**
     * Resolves the path only, creating nothing on disk.
     */
    public String createTemporaryDirectory() throws Exception
    {
    	if( tempDir == null )
    	{
    	    tempDir = dset.getWorkingDir();
    	    outDir = new File( tempDir );
    	}
    	return tempDir;
    }//end createRandomTempDirectory

    
    public void deleteTemporaryDirectory()
    {
    	try 
    	{
    	    if( tempDir != null )
    	    {
    	        dset.removeWorkingDir( tempDir );
    	        // Cleared only when removal succeeds; on an exception tempDir stays set and the
    	        // error is only logged.
    	        tempDir = null;
    	    }
    	}
    	catch(Exception e) 
    	{
    		Debug.println( e.toString() );
            Debug.printStackTrace( e );
    	}
		
    }//end deleteTemporaryDirectory
    
    /**
     * Deletes only direct entries and ignores delete results, so non-empty subdirectories remain.
     */
    public void clearTemporaryDirectory(){
    	try{
    		File[] files = this.outDir.listFiles();
    		if(files != null){
    			for(int i=0; i<files.length; i++){
    				files[i].delete();
    			}
    		}
    	}catch(Exception e){
    		Debug.println( e.toString() );
            Debug.printStackTrace( e );
    	}
    }
    
    public static void createThumb(String source, int height, int width, int quality, String fileName) throws Exception {
        java.io.FileOutputStream fout = new java.io.FileOutputStream(fileName);
        ImageOutputStream ios = null;
        try {
        Image i = Toolkit.getDefaultToolkit().createImage(source);
        MediaTracker m = new MediaTracker(new Frame());
        m.addImage(i,0);
        // Blocks until the image is loaded, so getWidth and getHeight below give real sizes rather
        // than -1.
        m.waitForID(0);

        int h = width;
        // Keeps the aspect ratio: a 200 by 100 source with width 50 gives w = 200 * 50 / 100 =
        // 100.
        int w = (int)(i.getWidth(null) * ((double)width / (double)i.getHeight(null)));

        BufferedImage bi = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);

        Graphics2D g= bi.createGraphics();
        g.setRenderingHint(
           RenderingHints.KEY_INTERPOLATION,
           RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(i,0,0,w,h,null);

        ImageWriter jie = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = jie.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Quality is clamped to 0..100 and scaled: 85 gives 0.85, 150 gives 1.0, -5 gives 0.
        param.setCompressionQuality(Math.max(0,Math.min(quality,100)) / 100.0f);
        ios = ImageIO.createImageOutputStream(fout);
        jie.setOutput(ios);
        jie.write(null, new IIOImage(bi, null, null), param);
        ios.flush();
        } finally {
            if (ios != null) {
                ios.close();
            }
            fout.close();
        }
    } 
}//end class ProductViewJTViewerHelper

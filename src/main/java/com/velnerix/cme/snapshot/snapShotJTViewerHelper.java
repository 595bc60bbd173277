/*
 * Captures the current view of a JT viewer into a JPEG in a working directory, then writes a small
 * JPEG thumbnail of it and returns that thumbnail's path. getCurrentJTImage drives the flow: it
 * resolves the directory path, empties the directory, writes the full capture to a temp file, and
 * calls createThumb with sizes and quality read from the registry. The directory path and its File
 * form are shared state, set by setTemporaryDirectory or defaulted by createTemporaryDirectory.
 * deleteTemporaryDirectory hands the path to the dataset object for removal.
 */
package com.velnerix.cme.snapshot;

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

public class snapShotJTViewerHelper
{
    private JTViewer viewer = null;
    /**
     * File form of tempDir; both are always set together, so clearTemporaryDirectory lists the
     * directory whose path the other methods use.
     */
    private File outDir = null;
    private Registry reg = null;
    private IMANComponentDataset dset = null;
    private String tempDir = null;

    public snapShotJTViewerHelper( AbstractBOMLineViewerApplication app,
				   JTViewer jtViewer) {
      viewer = jtViewer;
      reg = Registry.getRegistry( this);
      dset = new IMANComponentDataset();
    }
   
    /**
     * Returns the absolute path of the new thumbnail. Any failure is logged and rethrown as a
     * snapShotException carrying the registry's createJTError text, so callers never get a partial
     * path.
     */
    public String getCurrentJTImage() throws snapShotException {
      String thumbImage = null;
      String tmpImage = null;

      try {
        File tmpDir = new File( createTemporaryDirectory());
        // Clearing happens before the temp files are made, so it deletes images from earlier
        // calls, including any thumbnail path returned before.
        clearTemporaryDirectory();
        File tmpImg = File.createTempFile("tmpImage", ".jpg", tmpDir);
        tmpImage = tmpImg.getAbsolutePath();
        viewer.captureImage( tmpImage, 4);

        // Create a thumbnail image
        File thumb = File.createTempFile("thumbImage", ".jpg", tmpDir);
        thumbImage = thumb.getAbsolutePath(); 
        // The registry values fall back to 40 by 40 pixels at quality 75 when the keys are absent.
        createThumb( tmpImage, reg.getInt( "thumbWidth", 40),
                     reg.getInt( "thumbHeight", 40),
                     reg.getInt( "thumbQuality",75),
                     thumbImage);
      } 
      catch(Exception e) {
          Debug.println( e.toString());
        	Debug.printStackTrace( e);
          throw new snapShotException( 
            reg.getString("snapShotPane.createJTError") );
      }

      return thumbImage;
    }

   public void setTemporaryDirectory( String dirPath ) {
     tempDir = dirPath;
     outDir = new File( tempDir);
   }
    
   /**
    * Only assigns a path: with none set it falls back to the fixed default. Nothing is made on
    * disk, and a path that is already set is returned as is.
    */
   public String createTemporaryDirectory() throws Exception {
	 if ( tempDir == null ) {
     tempDir = "C:\\tmp";
     outDir = new File( tempDir);
   }
   return tempDir;
  }  
  
  
  /**
   * tempDir is reset only when removal succeeds, so a later call to createTemporaryDirectory falls
   * back to the default path; on failure the path is kept.
   */
  public void deleteTemporaryDirectory() {
    if ( tempDir != null ) {
      try {
             // delete outDir
             dset.removeWorkingDir( tempDir );
             tempDir = null ;
      }
      catch (Exception e) {
        Debug.println(e.toString());
        Debug.printStackTrace(e);
      }
    }
  }

  /**
   * Deletes only direct entries and ignores each delete result; a null listing is skipped, and any
   * exception, such as outDir still being null, is logged, not thrown.
   */
  public void clearTemporaryDirectory() {
    try {
      File[] tmpFiles = outDir.listFiles(); 
      if( tmpFiles != null ) {
        for( int i = 0; i < tmpFiles.length; i++ ) {
          tmpFiles[i].delete();
        }
      }
    }
    catch(Exception e) {
      Debug.println( e.toString());
      Debug.printStackTrace( e);
    }
  }

  /**
   * Scales by height alone, so the output is exactly thumbHeight tall and keeps the source aspect
   * ratio: an 800 by 600 capture with thumbHeight 40 gives a ratio of 40/600 and a width of 53.
   */
  public void createThumb( String tmpImage, int thumbWidth, int thumbHeight, 
                           int thumbQuality, String thumbImage)
      throws Exception {
      FileOutputStream out = new FileOutputStream( thumbImage);
      ImageOutputStream ios = null;
      ImageWriter encoder = null;
      try {

			// Load the temporary jpeg image
			Image tmpLoad = Toolkit.getDefaultToolkit().createImage( tmpImage);
			MediaTracker mediatracker = new MediaTracker( new Frame());
			mediatracker.addImage( tmpLoad, 0);
			// Blocks until the image has loaded; without this wait, getWidth and getHeight may
			// still report -1.
			mediatracker.waitForID( 0);

      // Determine the scale.
			double thumbRatio = (double)thumbHeight / (double)tmpLoad.getHeight( null);

			// Determine the thumbnail size from the scale
			int thumbImageWidth = (int)( tmpLoad.getWidth( null) * thumbRatio);
			int thumbImageHeight = thumbHeight;

			// Create an image buffer in which to paint on
			BufferedImage outImage = new BufferedImage(thumbImageWidth, thumbImageHeight,
																				 BufferedImage.TYPE_INT_RGB);

			// Paint image
			Graphics2D g2d = outImage.createGraphics();

			// Set quality level
			g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION,
                          RenderingHints.VALUE_INTERPOLATION_BILINEAR);

			// Paint the temporary image (full size) onto the new thumbnail
			// image.
		 g2d.drawImage( tmpLoad, 0, 0, thumbImageWidth, thumbImageHeight, null);

			// JPEG-encode the image and write to file.
			encoder = ImageIO.getImageWritersByFormatName("jpeg").next();
			ImageWriteParam param = encoder.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// Quality is clamped to 0..100 before it becomes the encoder's 0..1 float, so 75
			// becomes 0.75 and 150 becomes 1.0.
			thumbQuality = Math.max( 0, Math.min( thumbQuality, 100));
			param.setCompressionQuality( (float)thumbQuality / 100.0f);
			ios = ImageIO.createImageOutputStream( out);
			encoder.setOutput(ios);
			encoder.write(null, new IIOImage(outImage, null, null), param);
			ios.flush();
      } finally {
        // The nested finally closes the file stream even if disposing the encoder or closing the
        // image stream throws.
        try {
          if ( encoder != null) encoder.dispose();
          if ( ios != null) ios.close();
        } finally {
          out.close();
        }
      }
	}
}

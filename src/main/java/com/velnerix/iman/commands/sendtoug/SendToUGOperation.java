package com.velnerix.iman.commands.sendtoug;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.pse.common.BookmarkGenerator;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.io.File;

/**
  * 	This class is the operator to execute the Send To UG operation
  *
  */
public class SendToUGOperation extends AbstractAIFOperation {

	private Viewable[] sendTargets = null;
 
	/**
	 * Constructor
	 * 
	 * @param target An array of targets
	 */
	public SendToUGOperation(Viewable[] target) {
		super();
		sendTargets = target;
	}

    /**
     * Build the bookmark file and launch the external application
     * application/ugmportal
     */
    public void executeOperation() {
		// Null means bookmark generation failed and the error was already posted; nothing is
		// launched then.
		String arg = createPasteBookmark();
		
		try {
			    // No error occurred and the bookmark is pasted
			    // Start the external application
				if (arg != null && arg.length() > 0) {
					// The external application receives the bookmark file path after the
					// -clipboard flag.
					String[] args = {"-clipboard", arg };
					AIFShell shell = new AIFShell("application/ugmportal", args);
					
					if ( Debug.isOn( "SendToUG" ) ) {
						for ( int i = 0 ; i < args.length ; i++ ) {
							Debug.println( "DEBUG::","\t" + args[i] );
						}
					}
			        shell.start();
				}
        }
        catch (Exception e) {
 			// Launch failures are logged in detail when SendToUG debugging is on and are always
 			// reported to the user.
 			if ( Debug.isOn("SendToUG") ) {
 				Debug.println("Clipboard ::","ERROR: Failed to start the external application " +
 				"with MIME type application/ugmportal");
 				Debug.printStackTrace("Clipboard ::", e);
 			}
 			MessageBox.post(e);
        }
    }

	/**
	 *  Create a bookmark for pasting
	 */
	private String createPasteBookmark() {
		// The millisecond timestamp gives each run its own file name in the temp directory; the
		// file is not removed here.
		String filePath = new File(System.getProperty("java.io.tmpdir"),
										  "TempUGPaste"+ System.currentTimeMillis() + ".bkm").getPath();
   	    BookmarkGenerator generator = null;
		
		try {
				 generator =  new BookmarkGenerator(sendTargets, filePath, "@DB/PasteInUG/A", "", 
				 									3, "Latest Working");
				 generator.generateBookmarkFile();
				 // The path is returned only after the file has been written.
				 return filePath;
		} catch (Exception e) {
		     MessageBox.post(e);
		     return null;
        }
    }
    
}

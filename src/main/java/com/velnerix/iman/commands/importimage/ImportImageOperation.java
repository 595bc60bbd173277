/*
 * Creates a dataset of the Image type that holds one image file, and relates it to a target
 * dataset under DMI_markup. The session, registry and type service all come from the target
 * dataset. The registry supplies the name suffix and the description.
 */
package com.velnerix.iman.commands.importimage;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class ImportImageOperation extends AbstractAIFOperation
{

    private IMANComponentDataset targetComp = null;
    private File imageFile = null;
    private String namedRef = null;
    /** Operation names */
    public static final String IMAGE_CAPTURE = "image_capture";
    /** Option names */
    public static final String IMAGE_TYPE = "Image";
    
    public ImportImageOperation( IMANComponentDataset targetComp,
                               File imageFile, 
                               String imageType,
                               String namedRef )
    {
        this.targetComp = targetComp;
        this.imageFile = imageFile;
        this.namedRef = namedRef;
    }
    
    public void executeOperation() throws IMANException, IOException 
    {
        try
        {
            IMANSession session = (IMANSession)targetComp.getSession();
            Registry reg = session.getRegistry();
            IMANComponentDatasetType datasetType = (IMANComponentDatasetType)session.getTypeService().getTypeComponent( IMAGE_TYPE );
            String dsType = datasetType.getTypeName(); 
            // The dataset name is the file name, a dash and this string; for example, part.png
            // with image gives part.png-image.
            String name = reg.getString( "imageSuffix", "image" );
            String fileName = imageFile.getName();    
            // The path array and the reference-name array are parallel, so the single file is
            // stored under namedRef.
            IMANComponentDataset dataset = datasetType.setFiles( fileName + "-" + name, reg.getString( "imageDesc", "Image Capture Dataset" ),
                    dsType, new String[] {imageFile.getAbsolutePath()}, new String[] {namedRef} );
            // attach the new image dataset to the target dataset
            Vector v = new Vector(1);
            v.addElement( dataset );
            targetComp.insertRelated( "DMI_markup", v, 0 );
        } 
        catch( IMANException e )
        {
            // Failures reach the caller: IMANException is rethrown unchanged, and IOException and
            // unchecked exceptions pass through.
            throw e;
        }
    } 
}

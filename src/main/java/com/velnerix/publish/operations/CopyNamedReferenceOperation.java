package com.velnerix.publish.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.namedreferences.ImportFilesOperation;
import com.velnerix.iman.commands.namedreferences.RemoveNamedRefOperation;
import com.velnerix.iman.kernel.IMANComponentDataset;

import java.awt.Frame;
import java.io.File;

/**
 * This operation will download the named element of the specified
 * dataset and upload it to the target dataset.
 *
 */
public class CopyNamedReferenceOperation
	extends AbstractDatasetFileDownloadOperation
{
	Frame frame;

	/** The dataset we are uploading the named element to. */
	IMANComponentDataset toDataset;


	/** The named element type we are uploading. */
	String typeName;


	/**
	 * Constructs an CopyNamedReferenceOperation from a IMANComponentDataset,
	 * a dataset, a named element name and the type of the named element, and a 
	 * Frame to display any dialogs over.
	 */
	public CopyNamedReferenceOperation  ( IMANComponentDataset dataset,
													 IMANComponentDataset toDataset,
													 String typeName,
													 String namedReferenceName, 
													 Frame frame)
	{
		super ( dataset, namedReferenceName );

		this.toDataset = toDataset;
		this.typeName = typeName;
		this.frame = frame;
	}


	/**
	 * Implements this operation's function: retrieving a named element
	 * from a dataset and then putting it to a new dataset.
	 */
	public void executeOperation()
		throws Exception
	{
		// Source dataset, target dataset and reference name must all be set; otherwise nothing
		// happens.
		if (dataset != null && toDataset != null && namedReferenceName != null )
		{
			String fileName = downloadFile();

			AbstractAIFOperation op = null;

			// When the download yields no file name, the target's named reference of that name is
			// removed instead of imported.
			if (fileName == null)
			{
				op = new RemoveNamedRefOperation( toDataset, namedReferenceName, frame );
			}
			else
			{
				op = new ImportFilesOperation( toDataset, new File( fileName ), typeName,
					null, namedReferenceName, frame );
			}

			// The operation runs in the target dataset's session, and that session's status is
			// then set back to ready.
			toDataset.getSession().performOperation( op );
			toDataset.getSession().setReadyStatus();
		}
	}
}

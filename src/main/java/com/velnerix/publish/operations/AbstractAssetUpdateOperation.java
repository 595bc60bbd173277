/*
 * Exports page assets to PLMXML and loads them into the shapes of a publishing page panel.
 * populateAssets walks the given shape ids and checks each shape's transfer mode once against a
 * query for TransferMode objects. It keeps only the asset UIDs the session can still resolve,
 * exports them once per distinct asset set and mode, and hands the file to the panel for every
 * shape that shares that set. Failures clear successFlag, which callers read through
 * getSuccessFlag, and a stop event delivered to propertyChange sets abortRequested, which the
 * populate loops check.
 */
package com.velnerix.publish.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.plmxmlexportimportadministration.TransferModePanel;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Vector;

public abstract class AbstractAssetUpdateOperation extends AbstractAIFOperation implements PropertyChangeListener
{
	protected IMANSession session;
	protected PublishingPagePanel panel;
	private PropertyChangeSupport propertySupport;

	/**
	 * Starts true and is only ever cleared, so one failed shape marks the whole run failed; it is
	 * not reset between calls.
	 */
	private boolean successFlag = true;
	/**
	 * Static, so every instance in the JVM shares one export root, created on first use; each
	 * populateAssets call then makes its own timestamped subdirectory under it.
	 */
	static String visPublishExportDir = null;

	public AbstractAssetUpdateOperation(IMANSession session, PublishingPagePanel panel)
	{
		this.session = session;
		this.panel = panel;
		this.propertySupport = new PropertyChangeSupport(this);
	}

	public boolean getSuccessFlag()
	{
		return successFlag;
	}

	/**
	 * Passing null assets makes each shape export the components it already points to.
	 */
	public void updateAssets(long theShapeIds[])
	{
		populateAssets(theShapeIds, null);
	}

	public void populateAssets(long shapeIds[], IMANComponent theAssets[])
	{
		Registry registry = Registry.getRegistry(this);

		IMANPIEService pieService = null;
		try
		{
			pieService = session.getIMANPIEService();
		}
		catch(Exception exception)
		{
			// Without the PIE service nothing can be exported, so the run is marked failed and
			// ends before any directory is created.
			exception.printStackTrace();
			successFlag = false;
			session.setStatus(null);
			return;
		}

		// If the user lookup fails, the name stays empty and the directory name simply omits it.
		String theUserName = "";
		try {
			theUserName = session.getUser().toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if (visPublishExportDir == null)
		{
			// The root is the registry's PortalViewer_Cache folder, or java.io.tmpdir when that
			// entry is unset, followed by VisPub_, the sanitised user name and the current time in
			// milliseconds.
			visPublishExportDir = setFileSeparator(registry.getString("PortalViewer_Cache", System.getProperty("java.io.tmpdir"))) +
			                      "VisPub_" + stripSpaceConvertIrregularInString(theUserName) + "_" + System.currentTimeMillis() +
			                      File.separator;
			new File(visPublishExportDir).mkdir();
		}
		String theDirectory = setFileSeparator(visPublishExportDir) + System.currentTimeMillis() + File.separator;
		new File(theDirectory).mkdir();


		// Processed shape ids are marked below, so work on a copy to leave the caller's array intact
		long theOriginalShapeIds[] = new long[shapeIds.length];
		for(int i = 0; i < shapeIds.length; i++)
			theOriginalShapeIds[i] = shapeIds[i];


		String theShapeComponentUIDs[] = new String[shapeIds.length];
		String theComponentUIDs[] = new String[shapeIds.length];

		// Computed once; when explicit assets are given, every shape is repointed at this same
		// combined UID string.
		String theAssetUIDs = panel.getComponentUIDs(theAssets);

		for(int i = 0; i < theOriginalShapeIds.length; i++)
		{
			theShapeComponentUIDs[i] = panel.getShapeComponentCombinedUIDs(theOriginalShapeIds[i]);
			if(theAssets == null)
				theComponentUIDs[i] = theShapeComponentUIDs[i];
			else
				theComponentUIDs[i] = theAssetUIDs;
		}

		Vector legalTransferModes = new Vector();
		Vector illegalTransferModes = new Vector();
		for(int i = 0; i < theOriginalShapeIds.length; i++)
		{
			// Negative ids are skipped; the inner loop below sets handled shapes to -1 so they are
			// not exported twice.
			if(theOriginalShapeIds[i] >= 0 && panel.isShapeReadyForPopulate(theOriginalShapeIds[i]))
			{
				// Get the transfer mode of the shape
				String theTransferModeName = panel.getShapeTransferMode(theOriginalShapeIds[i]);

				if(theTransferModeName != null && theTransferModeName.length() >= 1 && !abortRequested)
				{
					// If the transfer mode hasn't been checked before,
					// add it to the list of transfer modes
					if(!legalTransferModes.contains(theTransferModeName))
					{
						// legalTransferModes records every mode already checked, legal or not, so
						// the query runs at most once per mode name; modes that fail also go into
						// illegalTransferModes.
						session.setStatus(registry.getString("searchForXferMode") + " : " + theTransferModeName);

						// Check the transfer mode name to see if it is legal
						legalTransferModes.add(theTransferModeName);
						try
						{
							IMANComponentQueryType typeComponent = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
							IMANTextService textService = session.getTextService();
							IMANComponentQuery query = (IMANComponentQuery) typeComponent.find("General...");
							if(query == null)
							{
								MessageBox.post(registry.getString("noQuery.MESSAGE"), registry.getString("noQuery.TITLE") + " General...", MessageBox.ERROR);
								// A missing query ends the whole call at once, leaving the
								// remaining shapes unpopulated and skipping setReadyStatus.
								return;
							}
							String theAttributeNames[] = {"object_type", "object_name"};
							String theAttributeValues[] = {"TransferMode", theTransferModeName};

							// Zero matches for object_type TransferMode with this name marks the
							// mode illegal; later shapes using it are skipped without a further
							// message.
							if(query.getExecuteResultsList(textService.getTextValues(theAttributeNames), theAttributeValues).getIterator().getListCount() == 0)
							{
								illegalTransferModes.add(theTransferModeName);
								MessageBox.post(registry.getString("illegalTransferMode.MESSAGE"), registry.getString("illegalTransferMode.TITLE") + " " + theTransferModeName, MessageBox.ERROR);
							}
						}
						catch(IMANException ie)
						{
							ie.printStackTrace();
							MessageBox.post(ie);
						}
						session.setStatus(null);
					}

					// If the transfer mode name is legal...
					if(!illegalTransferModes.contains(theTransferModeName))
					{
						// Get the UIDs of the components to export for this shape
						String theUIDs[] = panel.getSeparateUIDs(theComponentUIDs[i]);


						// Make sure that all the assets pointed by the shape are still accessible.
						Vector theFinalSetVector = new Vector();
						// Unresolvable UIDs and lookup exceptions both post an error and drop the
						// UID, so the export covers only the components that still resolve.
						for(int j = 0; j < theUIDs.length; j++)
						{
							String theUID = theUIDs[j];
							try
							{
								if(session.stringToComponent(theUID) == null)
									MessageBox.post(registry.getString("illegalAssetComponent.MESSAGE"), registry.getString("illegalAssetComponent.TITLE") + " " + theUID, MessageBox.ERROR);
								else
									theFinalSetVector.add(theUID);
							}
							catch(IMANException ie)
							{
								MessageBox.post(registry.getString("illegalAssetComponent.MESSAGE"), registry.getString("illegalAssetComponent.TITLE") + " " + theUID, MessageBox.ERROR);
							}
						}

						// Do not proceed if all of the components are illegal.
						if(theFinalSetVector.size() >= 1)
						{
							String theFinalSetUIDs[] = new String[theFinalSetVector.size()];
							theFinalSetVector.toArray(theFinalSetUIDs);
							session.setStatus(registry.getString("retrievingPLMXML") + " : " + theTransferModeName);

							// Get the PLMXML file information
							String plmxmlFileName = theTransferModeName + ".xml";

							File plmxmlFileReturn = null;

							boolean plmxmlExportSuccessful = false;
							try
							{
								// The file is named after the transfer mode inside this call's
								// directory, so a later group with the same mode reuses the same
								// file name.
								plmxmlFileReturn = pieService.exportObjectsToPLMXML(theTransferModeName, theDirectory, plmxmlFileName, TransferModePanel.NULL_UID, theFinalSetUIDs);
								plmxmlExportSuccessful = true;
							}
							catch ( IMANException exception )
							{
								exception.printStackTrace();
								MessageBox.post(exception);
								successFlag = false;
							}
							session.setStatus(null);

							if ( plmxmlExportSuccessful )
							{
								String plmxmlFileLocation = theDirectory + plmxmlFileName;

								String theMasterUID = theComponentUIDs[i];
								// Starting at i, every remaining ready shape with the same
								// component UIDs and the same transfer mode is populated from this
								// one file. For example, if shapes 3, 5 and 8 all point at one
								// asset set with mode M, then i=0 exports once, all three are
								// populated and set to -1, and the outer loop skips i=1 and i=2.
								for(int k = i; k < theOriginalShapeIds.length; k++)
								{
									// Returning here skips setReadyStatus at the end.
									if ( abortRequested )
										return;

									long theCurrentShapeId = theOriginalShapeIds[k];
									// If the asset UIDs point to the same component set
									if(theCurrentShapeId >= 0 && panel.isShapeReadyForPopulate(theCurrentShapeId) && theMasterUID.equals(theComponentUIDs[k]) && theTransferModeName.equals(panel.getShapeTransferMode(theOriginalShapeIds[k])))
									{
										theOriginalShapeIds[k] = -1;

										session.setStatus(registry.getString("populatingAsset"));
										// The shape is pointed at the new UIDs before populating,
										// and on failure they are restored from the values taken
										// before the loop.
										panel.setShapeComponentUIDs(theCurrentShapeId, theComponentUIDs[k]);

										boolean updateResult = panel.populateAsset(theCurrentShapeId, plmxmlFileLocation, plmxmlFileReturn);
										if(!updateResult)
										{
											panel.setShapeComponentUIDs(theCurrentShapeId, theShapeComponentUIDs[k]);
											successFlag = false;
										}

										session.setStatus(null);
									}
								}
							}
						}
					}
				}
			}
		}

		// Reached only when the loop finishes; the early returns above skip it.
		session.setReadyStatus();
	}

	/**
	 * Every event is forwarded to this operation's own listeners; only the "iMAN Stop Operation"
	 * name also requests an abort.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if ( evt.getPropertyName().equals("iMAN Stop Operation") )
			abortRequested = true;

		propertySupport.firePropertyChange(evt);
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		propertySupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		propertySupport.removePropertyChangeListener(l);
	}

	/**
	 * Drops spaces, keeps ASCII letters, digits, '.' and '-', and turns anything else into '_';
	 * for example "ab c/d" becomes "abc_d".
	 */
	private String stripSpaceConvertIrregularInString(String inputStr)
	{
		char nextChar;
		String outputStr = "";

		for (int i = 0; i < inputStr.length(); i++)
		{
			nextChar = inputStr.charAt(i);

			if ( nextChar != ' ' )
			{
				if ( nextChar == 'A' || nextChar == 'a' ||
					 nextChar == 'B' || nextChar == 'b' ||
					 nextChar == 'C' || nextChar == 'c' ||
					 nextChar == 'D' || nextChar == 'd' ||
					 nextChar == 'E' || nextChar == 'e' ||
					 nextChar == 'F' || nextChar == 'f' ||
					 nextChar == 'G' || nextChar == 'g' ||
					 nextChar == 'H' || nextChar == 'h' ||
					 nextChar == 'I' || nextChar == 'i' ||
					 nextChar == 'J' || nextChar == 'j' ||
					 nextChar == 'K' || nextChar == 'k' ||
					 nextChar == 'L' || nextChar == 'l' ||
					 nextChar == 'M' || nextChar == 'm' ||
					 nextChar == 'N' || nextChar == 'n' ||
					 nextChar == 'O' || nextChar == 'o' ||
					 nextChar == 'P' || nextChar == 'p' ||
					 nextChar == 'Q' || nextChar == 'q' ||
					 nextChar == 'R' || nextChar == 'r' ||
					 nextChar == 'S' || nextChar == 's' ||
					 nextChar == 'T' || nextChar == 't' ||
					 nextChar == 'U' || nextChar == 'u' ||
					 nextChar == 'V' || nextChar == 'v' ||
					 nextChar == 'W' || nextChar == 'w' ||
					 nextChar == 'X' || nextChar == 'x' ||
					 nextChar == 'Y' || nextChar == 'y' ||
					 nextChar == 'Z' || nextChar == 'z' ||
					 nextChar == '0' || nextChar == '1' ||
					 nextChar == '2' || nextChar == '3' ||
					 nextChar == '4' || nextChar == '5' ||
					 nextChar == '6' || nextChar == '7' ||
					 nextChar == '8' || nextChar == '9' ||
					 nextChar == '.' || nextChar == '-')
					outputStr += nextChar;
				else
					outputStr += '_';
			}
		}
		return (outputStr);
	}

	/**
	 * Appends File.separator unless the name already ends with it; an empty name returns empty
	 * rather than a bare separator.
	 */
	private String setFileSeparator(String DirectoryName)
	{
		String returnValue = "";
		if (!DirectoryName.equals(""))
		{
			if (DirectoryName.charAt(DirectoryName.length() - 1) == File.separator.charAt(0))
			{
				returnValue = DirectoryName;
			}
			else
			{
				returnValue = DirectoryName + File.separator;
			}
		}
		return returnValue;
	}

}

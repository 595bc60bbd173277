/*
 * Restores a saved viewing session from an XML bookmark file into the BOM line viewer application.
 * executeOperation parses the file, builds the revision rule, and opens a BOM window with the
 * saved occurrences and appearances. Subsolid appearance entries are first moved into a per-parent
 * table. If the file carries viewer data, an OpenSessionLoadViewables operation goes to the
 * session queue; it walks the tree, starts one loader thread per matched item, and then positions
 * the camera. All loader threads, the subsolid tree listeners and the camera thread take turns on
 * the one static readyLock. A subsolid breakdown keeps that lock until the matching
 * LoadSubSolidTreeListener releases it.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.ReferenceComponentNode;
import com.velnerix.iman.pse.common.ReferenceJTNode;
import com.velnerix.iman.pse.common.SessionsXMLSAXParser;
import com.velnerix.iman.pse.common.SubSolidLineNode;
import com.velnerix.iman.pse.common.SubSolidTree;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.CameraPosition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Each instance parses one bookmark file. All instances share the static readyLock, and the
 * constructor forces that lock back to its free state.
 */
public class
OpenSessionOperation
    extends AbstractAIFOperation
{
    /**
     * Every tree table, viewer and session access in this operation and its inner classes goes
     * through this panel.
     */
    final InterfaceBOMLineViewerApplicationPanel theAppPanel;
    /**
     * The same location is read twice: once by parseURI and once by getRevRuleXML.
     */
    private String bkmFileName;
    /**
     * Each call to addLoadSubSolidTreeListener overwrites this field with a new listener. Each
     * registered listener removes itself from its table after handling a loaded tree.
     */
    private PropertyChangeListener loadSubSolidTreeListener = null;
    /**
     * Stays null when the file has no viewer information or the window could not be opened;
     * LoadSubSolidTreeListener checks for that.
     */
    private OpenSessionLoadViewables oslv = null;
    //Maps a parent appearance uid to the subsolid appearance uids below it
    private Hashtable apprToSubSolidTbl;
    /**
     * Static, so one lock is shared by every instance and every loader thread. Only one holder at
     * a time may load into the viewer.
     */
    static LoadSessionLock readyLock = null;

    /**
     * Creates the lock on first use. Later constructions call release(), which clears it even if a
     * thread of an earlier load still holds it.
     */
    public
    OpenSessionOperation(InterfaceBOMLineViewerApplicationPanel aPanel, 
                         String theBkmFileName)
    {
        theAppPanel = aPanel;
        bkmFileName = theBkmFileName;
        apprToSubSolidTbl = new Hashtable();
        // latch to the ready state
        if (readyLock == null)
        {
            readyLock = new LoadSessionLock();
        }
        else
        {
            //reinitialize it to be available
            readyLock.release();
        }
    }
    
    /**
     * Works in order: parse the file, create the working panel, build the revision rule, open the
     * window, then queue the viewer load. Any kernel error while opening stops it before the
     * viewer load is queued.
     */
    public void
    executeOperation()
    {
	
        // Parsing must finish first, because every getter used below reads from this parser.
        SessionsXMLSAXParser sessXMLParser = new SessionsXMLSAXParser();       
        sessXMLParser.parseURI(bkmFileName);
        
        // The working panel is created before createOpenWindow, which opens the BOM window into
        // it.
        theAppPanel.createWorkingPanel();
        
        // To create RevisionRule
        String theRevRuleStr = sessXMLParser.getRevRuleXML(bkmFileName);
        IMANComponentRevisionRule theRevRule = null;
        try
        {
            // The revision rule is rebuilt from its saved XML text by the session's viewer
            // service; it is not looked up by name.
            theRevRule = 
                ((IMANSession) theAppPanel.getBOMLineViewerApplication().getSession()).getPVViewerService(). getRevisionRuleFromXML(new StringBuffer(theRevRuleStr));
            
            // Appearance uids are filtered before the window opens. A subsolid entry is replaced
            // by its parent appearance, and the subsolid itself is recorded in apprToSubSolidTbl
            // for viewBOMLine.
            theAppPanel.createOpenWindow(sessXMLParser.getTopLevelPart(),
                                         theRevRule,
                                         sessXMLParser.getVariantRule(),
                                         sessXMLParser.getOccurrenceUids(),
                                         filterAppearanceUids(sessXMLParser.getAppearanceUids()));
        }
        catch(IMANException ime)
        {
            // The error is shown to the user, and returning here leaves oslv null so no viewer
            // loading is attempted.
            MessageBox.post(ime);
            return;
        }
        
        // Viewer restoration is optional; a file without it only reopens the structure.
        if(sessXMLParser.hasViewerInformation())
        {
            // Keeps a reference in oslv so LoadSubSolidTreeListener can apply saved matrices and
            // materials through it.
            oslv = new OpenSessionLoadViewables(sessXMLParser);
            
            // Load and view corresponding occurrences and view them
            theAppPanel.getBOMLineViewerApplication().getSession().queueOperation(oslv);                
        }
    }
    
    /**
     * The listener registered here is what releases readyLock after a subsolid tree loads. The
     * loader thread that asked for the breakdown keeps the lock until then. subSolidUid is the key
     * the table hands back to the listener through its property support.
     */
    final void addLoadSubSolidTreeListener(String subSolidUid, BOMTreeTable activeBOMTable)
    {
        loadSubSolidTreeListener = new LoadSubSolidTreeListener();
        if (activeBOMTable != null)
        {
            activeBOMTable.addLoadTreeListener(subSolidUid, loadSubSolidTreeListener);
            debugOutput("addLoadSubSolidTreeListener");            
        }
        else
        {
            // With a null table nothing is registered, and only this debug line is written.
            debugOutput("Passed Wrong tree table");
        }
    }
    
    //For Debugging
   static void debugOutput(String message)
   {
       // Output appears only when the "OpenSession" debug channel is on. The thread name is
       // prefixed because many loader threads log at once.
       if (Debug.isOn("OpenSession"))
        {
            Debug.println(Thread.currentThread().getName() + " :: OpenSession :: " + message);
        }
   }
    
    /**
     * Returns the appearance uids with each "parent/SUBSOLID_n" entry replaced by its parent, and
     * fills apprToSubSolidTbl as it goes. Example: input {"A/SUBSOLID_3", "B", "A/SUBSOLID_5"}
     * returns {"A", "B"} and maps "A" to ["A/SUBSOLID_3", "A/SUBSOLID_5"]. Order follows first
     * appearance.
     */
    private String[] filterAppearanceUids(String[] apprUids)
    {
        Vector unHiddenSubSolidApprs = new Vector();
        for (int i = 0; i < apprUids.length; i++)
        {
            // A subsolid entry is expected to look like parent/SUBSOLID_n. The parent id is
            // everything before the first "/SUBSOLID_".
            if (apprUids[i].lastIndexOf("SUBSOLID_") > -1)
            {
                // Filter the SubSolid Exceptions
               String parentApprId = apprUids[i].substring(0, apprUids[i].indexOf("/SUBSOLID_"));
               debugOutput("Found filtered appr uid :: " + parentApprId);
               // Parent ids are added only once, however many subsolids they have. Plain uids are
               // added without this check.
               if(!unHiddenSubSolidApprs.contains(parentApprId))
                     unHiddenSubSolidApprs.add(parentApprId);
               debugOutput("We have an Appearance subsolid :: " + apprUids[i]);
               // Each parent keeps one Vector that collects all of its subsolid uids, in input
               // order.
               Vector subSolidUids =(Vector) apprToSubSolidTbl.get(parentApprId);
               if(subSolidUids != null)
                   subSolidUids.addElement(apprUids[i]);
               else
               {
                    Vector uids = new Vector(1);
                    uids.addElement(apprUids[i]);
                    apprToSubSolidTbl.put(parentApprId, uids);
               }
            }
            else
            {
               unHiddenSubSolidApprs.add(apprUids[i]);
            }    
        }
        unHiddenSubSolidApprs.trimToSize();
        debugOutput("Found filtered apprs :: " + unHiddenSubSolidApprs.toString()); 
        debugOutput("Appr to SubSolid Hashtable has: " + apprToSubSolidTbl.toString());  
        // The typed array argument makes toArray return String[] rather than Object[].
        return (String[]) unHiddenSubSolidApprs.toArray(new String[unHiddenSubSolidApprs.size()]);
    }
    
    /**
     * A one-shot handler for a subsolid tree finishing its load. It shows the saved subsolid node,
     * applies its saved properties, unregisters itself and frees readyLock for the next waiting
     * loader thread.
     */
    class LoadSubSolidTreeListener implements PropertyChangeListener
    {

        /**
         * Synchronizing on readyLock holds the same monitor that acquire and release use. Other
         * threads' lock calls therefore wait until this handler returns, while the release below
         * can re-enter the monitor.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {   
            // Hold the lock while this loaded tree is handled
            synchronized(readyLock)
            {
                // The release at the end sits outside this test, so any property change delivered
                // here frees the lock.
                if(evt.getPropertyName().equals(BOMTreeTable.LOADED_SUBSOLID_TREE))
                {
                    BOMTreeTable theBOMTable = (BOMTreeTable) evt.getSource();
                    SubSolidTree ssTree = (SubSolidTree) evt.getNewValue();
                    // Gets back the subsolid uid this listener was registered with, such as
                    // "P/SUBSOLID_7".
                    String theSubSolidUId = theBOMTable.getPropertySupport().getData(this);
                    // The text after the last underscore is the subsolid number: "P/SUBSOLID_7"
                    // gives "7".
                    final String theNodeId = theSubSolidUId.substring(theSubSolidUId.lastIndexOf('_') + 1);
                    debugOutput("Finally set visible Node ID :: " + theNodeId);
                    // Node ids in the tree are offset from the root's id. With root id 100 and
                    // number 7, the node looked up is 107. A non-numeric suffix makes parseInt
                    // throw.
                    int uniqNodeId = ssTree.getRootNode().getNodeId().intValue() + Integer.parseInt(theNodeId);
                    final SubSolidLineNode ssNode = ssTree.getNode(new Integer(uniqNodeId));
                    
                    // Set visibility whether checked already or not
                    if(ssNode != null)
                    {
	                    // Changes to node visibility and transform are made on the Swing event
	                    // thread. A node with no transform yet gets its matrix reset before it is
	                    // shown.
	                    SwingUtilities.invokeLater( 
	                            new Runnable(){
	                                public void run()
	                                {		                                  
		                                if(!ssNode.isTransformSet())
		                                    ssNode.resetTransformMatrix();
 		                                ssNode.setVisible(true);
 		                                ssNode.updateVisibility(true, ssTree);
	                                }
	                            });
                    }
                    // Do the rest of the mathrix and material stuff
                    if(oslv != null)
                        oslv.updateViewableProperties(theSubSolidUId, ssNode);
                    
                    if(theBOMTable != null)
                    {
	                    // Unregistering keeps this handler from reacting to a later tree load on
	                    // the same table.
	                    theBOMTable.removeLoadTreeListener(this);
	                    debugOutput("remove listener");
	
                    }
                    else
                    {
                        debugOutput("Can not remove listener- wrong tree table");                        
                    }
                }
                // send the next queue to continue
                readyLock.release();
            }
        }
    }
    
    /**
     * Second stage of the restore. It matches saved occurrence paths against the open BOM tree and
     * loads or shows each match in the viewer. It then adds the session's own BOM lines and saved
     * reference parts, applies saved matrices and materials, and finally restores the camera.
     */
    class OpenSessionLoadViewables 
        extends AbstractAIFOperation
    {
        /**
         * Kept so the camera thread can read the saved view once loading is done.
         */
        private SessionsXMLSAXParser parser = null;
        private String[] occurrenceUids = null;
        private String[] appearanceUids = null;
        /**
         * A Vector copy of the appearance uids.
         */
        private Vector appearanceUidVector = new Vector();
        /**
         * Maps a saved uid to its OccurrenceInformation (exploded matrix and material), which
         * updateViewableProperties reads.
         */
        private final Hashtable occUidInfoTbl;
        /**
         * Uids of saved parts and references. updateViewableProperties removes each uid it
         * handles, so the level-1 pass iterates over a copy.
         */
        private Vector partVector = null;
        /**
         * Set true on the event thread when a saved matrix is applied. It is read later to restore
         * the viewer's exploded state.
         */
        private boolean explodedState = false;
        /**
         * Every loader thread started by this operation is added here, so the camera thread can
         * join them.
         */
        private final Vector loaderThreads = new Vector();
        
        /**
         * Reads all it needs from the parser at construction, so the parser is done before the
         * operation is queued.
         */
        OpenSessionLoadViewables(SessionsXMLSAXParser sessXMLParser)
        {
            parser = sessXMLParser;
            occurrenceUids = parser.getOccurrenceUids();
            appearanceUids = parser.getAppearanceUids();
            for (int i=0; i<appearanceUids.length; i++)
            {
                appearanceUidVector.add(appearanceUids[i]);
            }
            appearanceUidVector.trimToSize();
            occUidInfoTbl = parser.getOccUidInfoTable();
            partVector = parser.getUidVector();
        }
        
        /**
         * Nothing is loaded if the active tree has no root line or the viewer is absent or not a
         * BOMLineViewer.
         */
        public void 
        executeOperation()
        {
            synchronized(this)
            {
                BOMLineNode node = theAppPanel.getActiveBOMTreeTable().getRootBOMLineNode();
                // This index is passed to both startGroup and endGroup, so the calls pair up on
                // the same tree table.
                final int index = theAppPanel.getIndexActiveBOMTreeTable();
            
                if(node != null)
                {
                    // Portal viewer status is set before the viewer checks below, so it is set
                    // even when this method returns early.
                    theAppPanel.setPortalViewerStatus(true); 
                    final AbstractBOMTreeViewPanel theViewer = theAppPanel.getAbstractViewer();
                    
                    if (theViewer == null)
                    {
                        return;
                    }
                    
                    // Only a BOMLineViewer supports the group, breakdown and camera calls used
                    // here.
                    if (theViewer instanceof BOMLineViewer == false)
                    {
                        System.err.println("The operation you are trying to perform is not supported for this viewer");
                        return;
                    }
                    //Ensure viewer is ready before loading nodes into viewer
                    ((BOMLineViewer)theViewer).getJtViewer().waitUntilReady();
                    
                    ((BOMLineViewer)theViewer).startGroup(index);
                    // Starts at level 1 with no inherited path, so each saved occurrence path is
                    // matched from the top line's children. The threads this starts may still be
                    // running after endGroup.
                    occurrenceLoadHelper(node, occurrenceUids, null, 1);
                    ((BOMLineViewer)theViewer).endGroup(index);
                    
                    //This is done to ensure that setCameraPosition() is set after all objects are loaded!!
                    Thread setCameraThread = new Thread()
                    {
                        // Joins each recorded loader thread. size() is re-read on each pass, so
                        // threads added while joining are also waited for. An interrupt skips to
                        // the next thread.
                        public void run()
                        {
                            for (int i = 0; i < loaderThreads.size(); i++)
                            {
                                try
                                {
                                    ((Thread) loaderThreads.elementAt(i)).join();
                                }
                                catch (InterruptedException ie)
                                {
                                }
                            }
                            // Waits for any subsolid breakdown still holding the lock, so the
                            // camera is set after the last tree listener has released it.
                            readyLock.acquire();
                            debugOutput("Executing setCameraPosition!");
                            ((BOMLineViewer)theViewer).getJtViewer().setCameraPosition(new CameraPosition(parser.getVertical(),
                                                                      parser.getDirection(),
                                                                      parser.getCameraPosition(),
                                                                      parser.getFieldOfView()));
                            // The explode state is set on the event thread, after the matrix
                            // updates that set explodedState were queued there.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    ((BOMLineViewer)theViewer).setBOMLineViewerExplodeState(explodedState);
                                }
                            });
                            readyLock.release();
                            
                            // The status text comes from the operations registry under
                            // "saveSessionOperation.done".
                            theAppPanel.getBOMLineViewerApplication().setStatus(Registry.getRegistry("com.velnerix.iman.pse.operations.operations").getString("saveSessionOperation.done"));
                        }
                    };
                    
                    
                    debugOutput("Queuing up setCameraPosition :" + setCameraThread.toString()); 
                    setCameraThread.start();
                }
            }
        }

        /**
         * Compares each child's occurrence uid with the first "/"-separated token of every saved
         * path. A path such as "X" loads child X. "X/SUBSOLID_4" breaks X into subsolids and shows
         * subsolid 4. "X/Y" loads nothing for X itself. In each case a non-leaf child is searched
         * again one level deeper.
         */
        private void occurrenceLoadHelper(BOMLineNode node,
                                          String[] childrenOccUids,
                                          String uidPath,
                                          int currLevel)
        {
            Iterator childNodes = node.allChildrenIterator(false);
            // At level 1 this reference is also used for the saved reference parts and the final
            // explode call.
            final AbstractBOMTreeViewPanel theViewer = theAppPanel.getAbstractViewer();
                       
            while(childNodes.hasNext())
            {
                BOMLineNode childNode = (BOMLineNode) childNodes.next();
                String occUid = childNode.getOccurrenceUid();
                for (int i=0; i<childrenOccUids.length; i++)
                {
                    // A new tokenizer is built per saved path, because it is consumed while this
                    // child is handled.
                    StringTokenizer strTok = new StringTokenizer(childrenOccUids[i], "/");
                    if (strTok.hasMoreTokens() && occUid.equals(strTok.nextToken()))
                    {
                        final BOMLineNode lineNode = childNode;
                        final InterfaceBOMLineViewerApplicationPanel panel = theAppPanel;
                        
                        //This is the entire Occurrence uid path from which you can build up the actual 
                        //path you will need to compare agains the current node - needed for dealing
                        //with nastiness like Broken down solids
                        final String currentUidPath = 
                            (currLevel == 1) ? childrenOccUids[i] : uidPath;
                        debugOutput("Processing " + childrenOccUids[i]);
                        debugOutput("Number of string tokens is " + strTok.countTokens());
                        
                        // Did we expand so deep that we have the full uid recorded already
                            
                        if(!strTok.hasMoreTokens())
                        //No more to be expanded - Oh hallelujah!
                        { 
                            // The load runs on its own thread under readyLock, so only one viewer
                            // load happens at a time.
                            Thread t = new Thread()
                            {
                                public void run()
                                {                                     
                                    readyLock.acquire();
	                                   
		                                // Load occ first
			                            panel.getAbstractViewer().load(lineNode, true);
		                                // Do the rest of the mathrix and material stuff
		                                if(strTok.countTokens() == 0)
		                                    updateViewableProperties(currentUidPath, lineNode);
			                    readyLock.release();
                                }                                            
                            };
                                
                            debugOutput("Queueing occurrence : " + t.toString());
                            // Recorded before start so the camera thread joins it.
                            loaderThreads.add(t);
                            t.start(); 
                        }
                        else
                        {
                            
                            // The second token decides the action. Only a "SUBSOLID_" token starts
                            // work here; any other token just leads to the recursion below.
                            String nextToken = strTok.nextToken().trim();
                            if(nextToken.startsWith("SUBSOLID_"))
                            {
                               // The subsolid number is the text after the last underscore:
                               // "SUBSOLID_4" gives "4".
                               final String subSolidId = nextToken.substring(nextToken.lastIndexOf('_') + 1);
               
                               debugOutput("We have a subsolid :: " + subSolidId);
                               Thread t = new Thread()
                               {
                                   public void run()
                                   {
                                       // In the breakdown branch this thread never releases the
                                       // lock. The listener registered below releases it once the
                                       // subsolid tree has loaded.
                                       readyLock.acquire();
                                       // Condition changes obviously since you will be breaking up subsolids
                                       if(!lineNode.getSolidBreakDown())
                                       {
		                                    // Add Listener for SubSolids; it releases the lock once the tree is loaded
		                                    panel.getActiveBOMTreeTable().addViewerImportFileListener(panel.getAbstractViewer());
		                                    // The full saved path is the listener's key, and its
		                                    // last underscore part is the subsolid number the
		                                    // listener uses.
		                                    addLoadSubSolidTreeListener(currentUidPath, panel.getActiveBOMTreeTable());
		                                    
	                                         if (panel.getAbstractViewer() instanceof BOMLineViewer)
	                                         {
	                                            ((BOMLineViewer)panel.getAbstractViewer()).breakDownSolid(lineNode);
	                                         }
		  
                                        }
                                        else   
                                        {
                                                                                            
                                             // Do for already Broken Occs Just set visibility
                                             try
                                             {
		                                     // Returning inside the try still runs the finally
		                                     // block, so the lock is released.
		                                     if (!(panel.getAbstractViewer() instanceof BOMLineViewer))
		                                         return;
		                                     
		                                     // The viewer keeps broken-down solids in a map keyed
		                                     // by their BOM line node.
		                                     SubSolidTree ssTree = 
		                                         (SubSolidTree) ((BOMLineViewer)panel.getAbstractViewer()).getSolidTreeMap().get(lineNode);
		                                     debugOutput("Already Broken Solid - Just set visible Node ID :: " + subSolidId);                    
		                                     // Same id arithmetic as the listener: the root node
		                                     // id plus the saved subsolid number.
		                                     int uniqNodeId = ssTree.getRootNode().getNodeId().intValue() + Integer.parseInt(subSolidId);
		                                     final SubSolidLineNode subsolidNode = ssTree.getNode(new Integer(uniqNodeId));
		                                     final SubSolidTree tree = ssTree;
		                                     if(subsolidNode != null)
		                                     {
			                                     SwingUtilities.invokeLater( 
			                                         new Runnable(){
			                                           public void run()
			                                           {
				                                           if(!subsolidNode.isTransformSet())
				                                                 subsolidNode.resetTransformMatrix();
				                                           subsolidNode.setVisible(true);
				                                           subsolidNode.updateVisibility(true, tree);
				                                        }
			                                         });
	                                         }
                                             // Do the rest of the mathrix and material stuff
                                             if(strTok.countTokens() == 0)
                                                 updateViewableProperties(currentUidPath, subsolidNode);
                                             }
                                             finally
                                             {
                                             // Releasing in finally means a failed lookup or parse
                                             // still frees the lock for the next loader.
                                             readyLock.release();
                                             }
                                        }
                                       
                                   }
                               };
                               debugOutput("Queueing broken down occurrence : " + t.toString());
                               loaderThreads.add(t);
                               t.start();
                               
                            }
                        }

                        // Continue processing the next level
                        if(!childNode.isLeaf())
                        {
                            String[] newOccUids = new String[1];                           
                            // The next level gets a single saved path: this path with its first 15
                            // characters removed. Its children are compared against the token that
                            // follows.
                            newOccUids[0] = childrenOccUids[i].substring(15);
                            // Children are loaded before recursing so that the child iterator has
                            // nodes to walk.
                            if(!childNode.areChildrenLoaded())
                                childNode.loadChildren();
                            occurrenceLoadHelper(  childNode,
                                                    newOccUids,
                                                    currentUidPath,
                                                    currLevel + 1);
                        }
                    }
                }
            }
            // Only the top-level call adds the session's own BOM lines and the saved reference
            // parts. That happens after the whole occurrence walk below it has been started.
            if (currLevel == 1)
            {
	            // Operations at appearance level
	            // Load the BOMLines of a SESSION
	            try{
		            // The viewer service returns the lines recorded for the session. Each one is
		            // put in the tree, and its viewer threads are queued through viewBOMLine.
		            IMANComponent[] sessionBOMLines = 
		                ((IMANSession) theAppPanel.getBOMLineViewerApplication().getSession()).getPVViewerService().getBOMLines();
		            if(sessionBOMLines != null)
		            {
		                for(int i = 0; i < sessionBOMLines.length; i++)
		                {
						// viewBOMLine blocks until its event-thread work is done, so lines are
						// handled one after another.
						viewBOMLine((IMANComponentBOMLine)sessionBOMLines[i]);
		                }
		            }               
		        }
		        catch(Exception ime)
		        {
		            // Any failure in the BOM line pass is shown and printed, and the reference
		            // part pass below still runs.
		            MessageBox.post(ime);
		            ime.printStackTrace();
		        }
		        
		            
	            try {
	             IMANSession aSession = (IMANSession) theAppPanel.getBOMLineViewerApplication().getSession();
			    	// Iterates over a copy because updateViewableProperties removes uids from
			    	// partVector during this loop.
			    	Vector tmpPartVector = new Vector(partVector);	           
			    	for(int i = 0; i < tmpPartVector.size(); i++)
			    	{
			    	    Viewable partNode = null;
			    	    String imanObjectUid = (String) tmpPartVector.elementAt(i);
			    	    try
				        {
				            // A "REF_" prefix marks a component reference. The remainder, from
				            // index 4, is resolved to a component through the session.
				            if(imanObjectUid.startsWith("REF_"))
				                {
				                    IMANComponent reference = (IMANComponent) aSession.stringToComponent(imanObjectUid.substring(4));
				                    if (reference != null)
				                         partNode = new ReferenceComponentNode(reference);
				                }
				            else
				                if( imanObjectUid.endsWith(".jt")
				                        ||  imanObjectUid.endsWith(".wrl")
				                        ||  imanObjectUid.endsWith(".stl"))
				                         partNode = new ReferenceJTNode( imanObjectUid, aSession );
				            
				            if (partNode != null)
				            {
			                    // The reference is added to the tree table before it is loaded
			                    // into the viewer.
			                    theAppPanel.getActiveBOMTreeTable().addReferenceNode((TreeTableNode)partNode);
			                    if (theViewer != null)
			                        theViewer.load(partNode, true);
				            }

				        }
				        catch (IMANException ime)
				        {
				            MessageBox.post(ime);
				        }
				        // Runs for every uid, including ones that gave no node, so each one is
				        // dropped from partVector.
				        updateViewableProperties(imanObjectUid, partNode);
			    	}
			    	debugOutput("All Session BOMLines have been loaded");
			    }
                catch (Exception exp)
                {
                    MessageBox.post(exp);
                }
            }
            
            // Runs at the end of every call, deeper levels included. It uses whatever
            // explodedState holds at that moment, and queued matrix updates may change that later.
            if (theViewer != null && theViewer instanceof BOMLineViewer)
            {               
                 ((BOMLineViewer)theViewer).setBOMLineViewerExplodeState(explodedState);
            }
        }
        
        /**
         * Ensures the BOMLine has a node in the active tree table and queues
         * showing it (or its subsolids) in the viewer
         */
	private void viewBOMLine(final IMANComponentBOMLine bl) throws Exception
	{
	   	// Captured as finals so the event-thread runnable and its threads can use them.
	   	final BOMTreeTable btt = theAppPanel.getActiveBOMTreeTable();
	   	final Hashtable apprToSSTbl = apprToSubSolidTbl;
	   	// Runs on the event thread and blocks the caller until done. Kernel errors inside are
	   	// shown rather than passed up.
	   	SwingUtilities.invokeAndWait(
			new Runnable(){

			    public void run()
			    {
				try{
                    // Creates the tree node for the line if the table does not already have one. A
                    // null node means nothing is shown.
                    BOMLineNode theBlNode = btt.ensureNodeExists(bl);			
		            // The appearance uid is the key into the subsolid table built by
		            // filterAppearanceUids.
		            final String theAppearanceUid = bl.getStringProperty("bl_appearance_uid");
		
			        if(theBlNode != null)
			        {
			        		final BOMLineNode node = theBlNode;
				        AbstractBOMTreeViewPanel theViewer = theAppPanel.getAbstractViewer();
					// Nothing is queued when the panel reports the line cannot be viewed.
					if(theAppPanel.canViewBOMLine())
					{		                
		

		                       // Any saved subsolids for this appearance mean the solid must be
		                       // broken down, rather than the whole appearance being shown.
		                       Vector subSolids =
		                         (Vector) apprToSSTbl.get(theAppearanceUid);
		                       // Note: When loading a session thread prolifiration needs to be regulated
		                       // there may be inbetween requests forced
		                       if(subSolids != null)
		                       {
			                           for (int j=0; j< subSolids.size(); j++)
			                           {
			                                final int indx = j;
			                                // One thread per saved subsolid. Each waits its turn
			                                // on readyLock.
			                                Thread t = new Thread()
			                                {
			                                    public void run()
			                                    {
			                                        readyLock.acquire();
			                                        String theSubSolidUid = (String) subSolids.elementAt(indx);
			                                        // "SUBSOLID_" is 9 characters long, so the number is
			                                        // what follows it: "A/SUBSOLID_12" gives "12".
			                                        String subSolidId = theSubSolidUid.substring(theSubSolidUid.lastIndexOf("SUBSOLID_") + 9);
	
			                                        // For a solid not yet broken down, the lock stays
			                                        // held until the listener registered here sees the
			                                        // loaded tree and releases it.
			                                        if(!node.getSolidBreakDown())
			                                        {
			                                            debugOutput("Breaking down Appearance subsolid :: " + subSolidId);
							                    // The full saved subsolid uid is the listener key,
							                    // so the listener takes the number after its last
							                    // underscore.
							                    btt.addViewerImportFileListener(theViewer);
							                    // Add Listener for SubSolids; it releases the lock once the tree is loaded
							                    addLoadSubSolidTreeListener(theSubSolidUid, btt);
							                    
							                    if (theViewer instanceof BOMLineViewer)
			                                        {
			                                            ((BOMLineViewer)theViewer).breakDownSolid(node);
			                                        }
			                                 }
			                                 else   
			                                 {
			
			                                     try
			                                     {
			                                     // The finally block below frees the lock on this
			                                     // early return too.
			                                     if (!(theViewer instanceof BOMLineViewer))
			                                         return;
			                                     
			                                     SubSolidTree ssTree = 
			                                         (SubSolidTree) ((BOMLineViewer)theViewer).getSolidTreeMap().get(node);
			                                     debugOutput("Already Broken Solid - Just set visible Node ID :: " + subSolidId);                    
			                                     // The node id is the root node id plus the subsolid
			                                     // number: root 200 and "12" give 202.
			                                     int uniqNodeId = ssTree.getRootNode().getNodeId().intValue() + Integer.parseInt(subSolidId);
			        	                     final SubSolidLineNode ssNode = ssTree.getNode(new Integer(uniqNodeId));
			                                     if(ssNode != null)
			                                     {
						                    final SubSolidTree tree = ssTree;
				                                    // Restore the default visibility of this subsolid
				                                    SwingUtilities.invokeLater( 
				                                        new Runnable(){
				                                            public void run()
				                                            {
				                                                if(!ssNode.isTransformSet())
				                                                    ssNode.resetTransformMatrix();
				                                                ssNode.setVisible(true);
				                                                ssNode.updateVisibility(true, tree);
				                                            }
				                                        });
			                                     }                                                                                                                                                                                                                                     
							     //Update visibility properties but on the current Appearance Uid
			                                     updateViewableProperties(theSubSolidUid, ssNode);
							     
                                                            }
                                                            finally
                                                            {
                                                            readyLock.release();
                                                            }
							}
			                               } 
			                            };
			                            debugOutput("Queueing broken down appr: " + t.toString()); 
			                            loaderThreads.add(t);
			                            t.start();                              
			                        }
			
		                            }
		                            else
		                            {
		                                // No break down required - just show the appearance
		                    Thread openThr= 
		                        new Thread()
		                        {
		                        	public void run()
		                            	{
		                                   readyLock.acquire();

		                                   // Visibility is set only when the viewer is present and
		                                   // showing. The saved properties are applied either way.
		                                   if(theViewer != null && theViewer.isShowing())
		                                       theViewer.setVisible(node,true);
		
		                                   // Saved matrix and material for a plain appearance are
		                                   // keyed by its appearance uid.
		                                   updateViewableProperties(theAppearanceUid, node);
		                                   readyLock.release();
		                                }
		                           };
						
		                            debugOutput("Queueing appr: " + openThr.toString()); 
		                            loaderThreads.add(openThr);
		                            openThr.start();
		                        }
			                        
					} 
		                
		             } 
		             
		        }catch (IMANException imE) {
		        	// Kernel errors from the tree lookup or property read are shown. Threads
		        	// already started for this line keep running.
		        	MessageBox.post(imE);
		        }
		        
		     }
		});		
	}
	
	//Applies the saved exploded matrix and material information to the viewable
	final void updateViewableProperties(final String nodeUid, final Viewable theViewable)
	{
	   if (occUidInfoTbl.containsKey(nodeUid))
	    {   
	        final SessionsXMLSAXParser.OccurrenceInformation oi = (SessionsXMLSAXParser.OccurrenceInformation) occUidInfoTbl.get(nodeUid);
	        debugOutput( "Found Exploded Matrix and/or Material Info");
	        
	        SwingUtilities.invokeLater(
	            new Runnable()
	            {
	                public void run()
	                {
	                    if (oi.matrix != null)
	                    {
	                        // A saved matrix also marks the viewable as exploded and turns on the
	                        // exploded state restored at the end of the load.
	                        theAppPanel.getAbstractViewer().setStandardMatrix(theViewable, oi.matrix);
	                        explodedState = true;
	                        theAppPanel.getAbstractViewer().setViewableExploredState(theViewable, true);
	                    }
	                    
	                    // Material is applied independently of the matrix, so an entry may carry
	                    // either one or both.
	                    if (oi.material != null)
	                    { 
	                        theAppPanel.getAbstractViewer().setMaterialInformation(
	                                                                            theViewable,
	                                                                            oi.material.ambientColor, 
	                                                                            oi.material.diffuseColor,
	                                                                            oi.material.emissionColor, 
	                                                                            oi.material.specularColor,
	                                                                            oi.material.shininess,
	                                                                            oi.material.transparency);
	                    }
	                }
	            });  
	        
	    }
	   
	   // Runs even without saved information. Vector.remove(Object) drops only the first equal
	   // uid.
	   if(partVector.contains(nodeUid))
	       partVector.remove(nodeUid);
	    
	}
    }
    
    /**
     * A non-reentrant, single-holder lock with no owner check. A thread other than the one that
     * acquired it may release it, as the subsolid tree listener does. Any call to release clears
     * it.
     */
    public static class LoadSessionLock
    {
        private int count = 0;
        public synchronized void acquire()
        {
            // The loop re-checks after each wake-up, because notify may wake a thread after
            // another has already taken the lock. Interrupts are swallowed and the wait goes on.
            while (count != 0)
            {
                try
                {
                    debugOutput("Waiting to acquire LoadSessionLock ...");
                    wait();
                }
                catch(InterruptedException ie)
                {
                }
            }
            debugOutput("Acquiring LoadSessionLock...");
            // Taking the lock and checking it happen under the same monitor, so two threads cannot
            // both see zero and take it.
            count = 1;
        }
        
        public synchronized void release()
        {
           // Clearing the count without checking it means a release when the lock is free has no
           // further effect.
           count = 0;
           debugOutput("Releasing LoadSessionLock...");
           // notify wakes one waiting thread. The others wait for the next release.
           notify();
        }
    }
}

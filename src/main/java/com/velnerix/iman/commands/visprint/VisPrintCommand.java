/*
 * Gathers the datasets under a selection of components and prints every file they reference
 * through the external pvprint.exe on the default printer. The constructor resolves the selection
 * with getDatasets, which dispatches by component type to the folder, item, item revision and BOM
 * line walkers. Those walkers descend the tree through getChildren, collect datasets into lists
 * and copy them into arrays, returning null when nothing is found. exportDatasetFiles then finds
 * pvprint.exe under a root cut from the registry, downloads each referenced file to the export
 * directory and runs one print process per file. BOM line traversal collects into the static
 * datasetList, which getDatasets copies out and resets after each BOM line.
 */
package com.velnerix.iman.commands.visprint;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Prints visualization datasets
 */
public class VisPrintCommand extends AbstractAIFCommand
{
    // saved variables
    protected static Frame  parent     = null;
    protected IMANSession   session    = null;

    // private variables
    private InterfaceAIFComponent[] comps         = null;
    private IMANComponentDataset[] datasets      = null;

    /**
     * Static and reassigned by every constructor call; the static getDatasets reads it and parent
     * when it posts a message, so both stay null until a VisPrintCommand has been constructed.
     */
    static Registry r = null;

    private String   imanRoot  = null;
    /**
     * First install folder tried for pvprint.exe; exportDatasetFiles switches it to "expvis" when
     * the executable is missing here, and the change stays on this instance.
     */
    private String   visPath   = "ExpressVisualization";
    private String   tmpDir    = null;
    private String   pvprintExe = null;
    /**
     * Shared accumulator filled by the recursive getDatasetsFromBomLine; because it is static,
     * getDatasets replaces it with a new list after copying it so that the next BOM line starts
     * empty.
     */
    private static ArrayList        datasetList = new ArrayList();

/**
  * Constructor
  * @param comps   Selected components
  * @param session IMANSession
  */
    public VisPrintCommand (InterfaceAIFComponent[] comps, IMANSession session)
    {
        this.session = session;
        this.comps = comps;
        // The static fields parent and r are set here, so later static calls on this class use
        // this session's desktop and registry.
        parent = session.getCurrentDestkop();
        r = Registry.getRegistry("com.velnerix.iman.commands.visprintwatermark.visprintwatermark");
        // Export directory that each referenced file is downloaded into and printed from.
        tmpDir = r.getString("IMANExportDir");
        // With a null selection datasets stays null, so the else branch below reports that nothing
        // was selected.
        if (comps != null) 
        {
          datasets = getDatasets(comps);
        }

        if (datasets!=null && datasets.length>0)
        {
          // Constructing the command performs the whole print; nothing is left for a separate
          // execute step.
          exportDatasetFiles(datasets);
        }
        else
        {
          MessageBox.post(parent, r.getString("noSelection"),
                r.getString("printCommand.TITLE"), MessageBox.INFORMATION);
          return;
        }
    }
    
    public void exportDatasetFiles(IMANComponentDataset [] datasets)
    {
        try
        {
          String printerName = null;
          // Without a default print service the user gets a message and nothing is downloaded or
          // printed.
          PrintService p = PrintServiceLookup.lookupDefaultPrintService();
          if(p!=null)
          {
             printerName = p.getName();
          }
          else
          {
             MessageBox.post(parent, r.getString("noPrinter"),
                   r.getString("printCommand.TITLE"), MessageBox.INFORMATION);
             return;
          }
          // The root is everything before the first "/portal", e.g. "D:\app/portal/start.bat"
          // gives "D:\app"; if "/portal" is absent indexOf returns -1, substring throws and the
          // catch reports it.
          imanRoot = r.getString("runnerCommand");
          int index = imanRoot.indexOf("/portal");
          imanRoot = imanRoot.substring(0,index);

          // Tries ROOT\ExpressVisualization\VVCP\pvprint.exe and then
          // ROOT\expvis\VVCP\pvprint.exe; pvprintExe stays null if neither exists.
          File exeFile = new File(imanRoot+"\\"+visPath+"\\VVCP\\pvprint.exe");

          if (exeFile.exists())
          {
              pvprintExe = imanRoot+"\\"+visPath+"\\VVCP\\pvprint.exe";
          }
          else
          {
              visPath = "expvis";
              exeFile = new File(imanRoot+"\\"+visPath+"\\VVCP\\pvprint.exe");
              if (exeFile.exists())
              {
                  pvprintExe = imanRoot+"\\"+visPath+"\\VVCP\\pvprint.exe";
              }
          }

          if (pvprintExe == null)
          {
            // Reported by the catch below as a message naming the last path tried.
            throw new FileNotFoundException(imanRoot+"\\"+visPath+"\\VVCP\\pvprint.exe");
          }

          ArrayList fileList = new ArrayList();
          for(int i=0; i<datasets.length; i++)
          {
            // Only named references that are IMANComponentImanFile are downloaded; other reference
            // types are ignored.
            IMANComponent Ref[] = datasets[i].getNamedReferences();
            for (int k = 0; k < Ref.length; k++) 
            {
              if(Ref[k] instanceof IMANComponentImanFile)
              {
                IMANComponentImanFile compImanFile = (IMANComponentImanFile)Ref[k];
                String fileName = compImanFile.getPath();
                // Keeps the last backslash with the name, e.g. "a\b\part.pdf" gives "\part.pdf",
                // so tmpDir + fileName has a separator; a path without a backslash makes
                // substring(-1) throw.
                fileName = fileName.substring(fileName.lastIndexOf("\\"), fileName.length());
                File destFile = new File(tmpDir,fileName);
                compImanFile.getFile(tmpDir, fileName);
                fileList.add(tmpDir + fileName);
              }
            }
       
          }
          // One pvprint process per file with "-printer" and the default printer's name; waitFor
          // makes the jobs run one after another, and any exception ends the loop so later files
          // are not printed.
          for(int k=0; k<fileList.size(); k++)
          {
              Runtime rtm = Runtime.getRuntime();
              if(printerName!=null)
              {
                  Process process =  rtm.exec(new String[] {pvprintExe, "-printer", printerName, fileList.get(k).toString()});
                  process.waitFor();
              }
          }
        } 
        catch (Exception e) 
        {
            // Any failure in lookup, download or launch ends up here and is shown to the user as
            // the exception text.
            e.printStackTrace();
            MessageBox.post(parent, e.toString(),
                  r.getString("printCommand.TITLE"), MessageBox.INFORMATION);
        }

    }
 

    /**
     * Concatenates the datasets found for each selected component in selection order and returns
     * null when none are found. The catch sits outside the loop, so an exception stops processing
     * of later components while the datasets already gathered are still returned.
     */
    public static IMANComponentDataset[] getDatasets(InterfaceAIFComponent [] comps)
    {
        IMANComponentDataset[] datasets = null;
        ArrayList dsList             = new ArrayList();
        try
        {
            for (int i = 0; i < comps.length; i++)
            {
                if (comps[i] instanceof IMANComponentBOMLine)
                {
                    // The walker fills the static datasetList; it is copied into datasets and then
                    // replaced with a new list so entries from this line are not counted again.
                    getDatasetsFromBomLine(comps[i]);
                    if(datasetList!=null && datasetList.size()>0)
                    {
                        datasets = new IMANComponentDataset[datasetList.size()];
                        for(int j=0; j<datasetList.size(); j++)
                        {
                            datasets[j] = (IMANComponentDataset)datasetList.get(j);
                        }
                        datasetList = new ArrayList();
                    }
                }
                else if (comps[i] instanceof IMANComponentBOMViewRevision)
                {
                    // Adds no datasets; the call only writes the children's class names to
                    // standard output.
                    getDatasetsFromBOMViewRevision(comps[i]);

                }
                else if (comps[i] instanceof IMANComponentFolder)
                {
                    datasets = getDatasetsFromFolder(comps[i]);

                }
                else if  (comps[i] instanceof IMANComponentItem)
                {
                    datasets = getDatasetsFromItem(comps[i]);

                }
                else if  (comps[i] instanceof IMANComponentItemRevision)
                {
                    datasets = getDatasetsFromItemRevision(comps[i]);
                }
                else if  (comps[i] instanceof IMANComponentDataset)
                {
                    datasets = new IMANComponentDataset[1];
                    datasets[0] = (IMANComponentDataset)comps[i];
                }
                else
                {
                        // An unsupported component type posts one message per such component and
                        // the loop continues with the next one.
                        MessageBox.post(parent, r.getString("noSelection"),
                           r.getString("printCommand.TITLE"), MessageBox.INFORMATION);
                }
            
                // Resetting datasets after merging keeps a later branch that finds nothing from
                // adding the same entries twice.
                if(datasets!=null && datasets.length>0)
                {
                    for(int j=0; j<datasets.length; j++)
                    {
                      dsList.add(datasets[j]);
                    }
                    datasets = null;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(dsList!=null && dsList.size()>0)
        {
          datasets = new IMANComponentDataset[dsList.size()];
          for(int i=0; i<dsList.size(); i++)
          {
              datasets[i] = (IMANComponentDataset)dsList.get(i);
          }

        }
        return datasets;
    }
    

   /**
    * Get datasets for IMANComponentFolder
    * @param comps InterfaceAIFComponent
    * @return datasets
    */
    public static IMANComponentDataset[] getDatasetsFromFolder(InterfaceAIFComponent comps)
    {
        IMANComponentDataset [] datasets = null;
        InterfaceAIFComponent component;
        ArrayList dsList = new ArrayList();
        try
        {
            AIFComponentContext[] childs = comps.getChildren();
            for (int i = 0; i < childs.length; i++)
            {
                component = (IMANComponent)childs[i].getComponent();
                if (component instanceof IMANComponentDataset)
                {
                    dsList.add(component); 
                }
                if (component instanceof IMANComponentItem)
                {
                    datasets = getDatasetsFromItem(component);
                }
                if(datasets!=null && datasets.length>0)
                {
                    for(int j=0; j<datasets.length; j++)
                    {
                      dsList.add(datasets[j]);
                    }
                    datasets = null;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(dsList!=null && dsList.size()>0)
        {
          datasets = new IMANComponentDataset[dsList.size()];
          for(int i=0; i<dsList.size(); i++)
          {
              datasets[i] = (IMANComponentDataset)dsList.get(i);
          }

        }
        return datasets;

    }

   /**
    * Collects datasets of an IMANComponentBomLine and its child lines into datasetList
    * @param comps InterfaceAIFComponent
    */
    public static void getDatasetsFromBomLine(InterfaceAIFComponent comps)
    {
        IMANComponentDataset [] datasets = null;
        InterfaceAIFComponent component;
        try
        {
            datasets = getDatasetsFromItemRevision(((IMANComponentBOMLine)(IMANComponent)comps).getItemRevision());
            if(datasets!=null && datasets.length>0)
            {
                for(int j=0; j<datasets.length; j++)
                {
                  datasetList.add(datasets[j]);
                }
                datasets = null;
            }
            AIFComponentContext[] childs = comps.getChildren();
            for (int i = 0; i < childs.length; i++)
            {
                component = childs[i].getComponent();
                if (component instanceof IMANComponentBOMLine)
                {
                    getDatasetsFromBomLine(component);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


   /**
    * Prints the class names of the children of an IMANComponentBomViewRevision
    * @param comps InterfaceAIFComponent
    */
    public static void getDatasetsFromBOMViewRevision(InterfaceAIFComponent comps)
    {
        IMANComponentDataset [] datasets = null;
        InterfaceAIFComponent component;

        try
        {
            IMANComponentBOMViewRevision bomViewRev = (IMANComponentBOMViewRevision)(IMANComponent)comps;
            AIFComponentContext[] childs = bomViewRev.getChildren();
            for(int i=0; i<childs.length; i++)
            {
              System.out.println(childs[i].getClass().getName());
            }

        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

   /**
    * Get datasets for IMANComponentItem
    * @param comps InterfaceAIFComponent
    * @return datasets
    */
    public static IMANComponentDataset[] getDatasetsFromItem(InterfaceAIFComponent comps)
    {
        IMANComponentDataset [] datasets = null;
        InterfaceAIFComponent component;
        ArrayList dsList = new ArrayList();
        try
        {

            AIFComponentContext[] childs = comps.getChildren();
            for (int i = 0; i < childs.length; i++)
            {
                component = (IMANComponent)childs[i].getComponent();
                if (component instanceof IMANComponentDataset)
                {
                    dsList.add(component); 
                }

                if (component instanceof IMANComponentItemRevision)
                {
                    datasets = getDatasetsFromItemRevision(component);
                }
                if(datasets!=null && datasets.length>0)
                {
                    for(int j=0; j<datasets.length; j++)
                    {
                      dsList.add(datasets[j]);
                    }
                    datasets = null;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(dsList!=null && dsList.size()>0)
        {
          datasets = new IMANComponentDataset[dsList.size()];
          for(int i=0; i<dsList.size(); i++)
          {
              datasets[i] = (IMANComponentDataset)dsList.get(i);
          }

        }

        return datasets;

    }

   /**
    * Get datasets for IMANComponentItemRevision
    * @param comps InterfaceAIFComponent
    * @return datasets
    */
    public static IMANComponentDataset[] getDatasetsFromItemRevision(InterfaceAIFComponent comps)
    {
        IMANComponentDataset[] datasets = null;
        InterfaceAIFComponent component;
        ArrayList dsList = new ArrayList();
        try
        {
            
            AIFComponentContext[] childs = comps.getChildren();
            for (int i = 0; i < childs.length; i++)
            {
                component = (IMANComponent)childs[i].getComponent();

                if (component instanceof IMANComponentDataset)
                {
                    dsList.add(component); 
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(dsList!=null && dsList.size()>0)
        {
          datasets = new IMANComponentDataset[dsList.size()];
          for(int i=0; i<dsList.size(); i++)
          {
              datasets[i] = (IMANComponentDataset)dsList.get(i);
          }

        }
        return datasets;

    }

}

/*
 * Writes two files for a CAE analysis dataset from a BOM structure and attaches them to that
 * dataset. One is a fixed-width table with one row per qualifying BOM line; the other is a tagged
 * attribute text file. generateAifFile drives the run: it loads the property-name lists from a
 * user service, finds or names the files in the dataset's working directory, writes the headers
 * and then one entry per BOM line, and closes and attaches the output. Nearly all state is held in
 * instance fields that one step fills and a later step reads, so the calls must run in that order.
 * Counters and indexes are never reset, so each instance serves a single run.
 */
package com.velnerix.iman.cae;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Stateful worker built around one BOM top line and one analysis dataset; create a new instance
 * for each generation run.
 */
public class GenerateCAEAifFile
{

    private IMANSession session = null;
    private IMANComponentBOMLine bomTopLine = null;
    private IMANComponentDataset analysisDataset = null;  
    
    /**
     * Parallel arrays indexed 0..item_rev_master_form_prop_count-1. Names and display labels come
     * from getAIFPropertyData; values and display strings are refilled for each row by
     * getPropertyData.
     */
    private String[] item_rev_master_form_prop_name = null;
    private String[] item_rev_master_form_prop_value = null;
    private String[] item_rev_master_form_prop_display = null;
    private String[] item_rev_master_form_prop_display_string = null;
      
    /**
     * Same parallel layout as the master-form arrays, but for item revision properties, sized by
     * item_rev_prop_count.
     */
    private String[] item_rev_prop_value = null;
    private String[] item_rev_prop_name = null;
    private String[] item_rev_prop_display = null; 
    private String[] item_rev_prop_display_string = null; 
    
    private int item_rev_prop_count = 0;
    private int item_rev_master_form_prop_count = 0; 
    
    private String bl_item_id = null;
    private String bl_item_rev_id = null;
    private String dataset_type = "UGMASTER";
    private String item_id = null;
    private String item_rev_id = null; 
   
    /**
     * Slot 0 holds the .aif table path and slot 1 the .txt attribute path; both are set by
     * getAIFfile and opened by writeHeaderToAIFile.
     */
    private String aif_filepathnames[] = {null,null}; 
    /**
     * Counts of .aif and .txt files found under the BulkData reference in getAIFfile;
     * generateAifFile branches on them afterwards.
     */
    private int aif_file_count = 0;
    private int txt_file_count = 0;
    
    private String hm_item_id = null;
    private String hm_rev_id = null;
    private String user_name = null;
    private String personName = null;    
    protected String[] stringArray;
    /**
     * out1 writes the fixed-width table (.aif) and out2 the attribute file (.txt); either stays
     * null when its path is null, and every write checks for that.
     */
    private PrintStream out1 = null;
    private PrintStream out2 = null;
    private String ITEM_ID_HEADER = "Item Id";
    private String ITEM_REV_ID_HEADER = "Revision Id";
    private String DATASET_TYPE_HEADER = "Dataset Type";
    /**
     * Slot 0 holds the top line and later slots hold qualifying descendants; bomChildrenIndex is
     * the next free slot and starts at 1.
     */
    private IMANComponentBOMLine bomHierarchy[] = null;
    private int bomChildernCount = 0;
    private int bomChildrenIndex  = 1;
    private IMANComponentItemRevision item_rev = null;
    private IMANComponentItem item = null;
    /**
     * Nothing in the code sets this flag to false, so retrieveBomHierarchy always adds the indent
     * space.
     */
    private boolean foundBomTop = true;
    private String workdir = null;
    private boolean isPSEApplication = true;
    private boolean appToHm = false;
    /**
     * Holds the analysis dataset's type; it is used as the named-reference name for the tool file
     * and in the .txt start tag.
     */
    private String toolPref = null;    
    private Registry registry = null;


    /**
     * The BOM line is dereferenced at once to get the session, so it must not be null.
     */
    public GenerateCAEAifFile(IMANComponentBOMLine bomtopline, 
        IMANComponentDataset dset)
    {
        bomTopLine = bomtopline;                
        analysisDataset = dset;
        session = bomtopline.getIMANSession(); 
        
    }//end: public GenerateCAEAifFile()
    
    
  
   /**
    * Entry point. The order of steps matters: the property lists must be loaded before the header
    * is written, and getAIFfile must set the paths, counts and workdir before the files are
    * opened.
    */
   public void generateAifFile() throws Exception
    { 
      registry = Registry.getRegistry(this);

      File dataset_files[] = null;

      user_name = session.getUserName();      
      Vector res = null;
      try
      {
          // Element 0 of the user information becomes personName, which is written on the .txt
          // identification line. When the lookup throws, res stays null and the method returns
          // after the message.
          res = session.getUser().getUserInformation();
      }
      catch(IMANException exception)
      {
          MessageBox.post(registry.getString("generateCAEAifFile.NOUSER") + user_name, 
                                             registry.getString("error.TITLE"),
                                             MessageBox.ERROR);
      }      
      if( res == null )
          return;
      personName = res.elementAt(0).toString();
  
      
      session.setStatus(registry.getString("generateCAEAifFile.STATUS"));

      
      isPSEApplication = true;

      toolPref = analysisDataset.getType();

      getAIFPropertyData();
      
      dataset_files = getAIFfile(this.analysisDataset, this.bomTopLine);
      // More than one .aif under BulkData stops the run before anything is written or removed.
      if( aif_file_count > 1)
      {

         MessageBox.post(registry.getString("generateCAEAifFile.AIFCOUNT"),
                         registry.getString("error.TITLE"),
                         MessageBox.ERROR);
         return;
      }
      // When a .txt already exists, this call only removes it from the dataset and writes nothing
      // new.
      if( txt_file_count > 0)   //output file for this dataset is already present
           //remove it first
      {
          String[] filenames = { dataset_files[1].getName() };
          String[] reference_name = { "BulkData"  };
          analysisDataset.removeFiles(filenames, reference_name);
      }
      else //create a new file in this work directory and attach it to the dataset
      {
      
          try
          {
          // The finally block closes both streams even when writing throws, so buffered output is
          // flushed before attachment or error.
          writeHeaderToAIFile(dataset_files, this.analysisDataset);
      
          writePropertyDataToAIFile(bomTopLine);
          }
          finally
          {
      
          if( out1 != null )
             out1.close();
      
          if( out2 != null )
             out2.close();
          }
    
          attachToDataset(aif_filepathnames,this.analysisDataset);
          
      }
     
     //check for command files      
      
      if( toolPref.equalsIgnoreCase("HyperMesh") )
      {
          String loadGeometryPref = CAEUtilities.
                                    getCAELoadGeometryPreference(session);
          // dataset_files[0] is null when BulkData held files but none named .aif, and no command
          // file is made then.
          if(loadGeometryPref.equalsIgnoreCase("YES") && dataset_files[0] != null)
          {
              String fname = dataset_files[0].getName();
              // Drops the last four characters, the .aif extension, so "P100_A.aif" becomes base
              // name "P100_A". The command file then points at "P100_A.txt" in the same directory.
              int idx =  fname.length()-4;
              createCommandFile(workdir,fname.substring(0,idx));
          }
          
      }
      
      session.setReadyStatus();
    



 }

  /**
   * Writes <dir>/<filename>.cmf, whose last line feeds <dir>/<filename>.txt to the script path
   * read from the session registry. The error message uses the registry field, which
   * generateAifFile sets, so that method must have run first.
   */
  public void createCommandFile(String dir, String filename)
  {

      String cmfname = dir+File.separator+filename+".txt";
      
      try
      { 
          
          String cmdfile = dir+File.separator+filename+".cmf";
          File outfile = new File(cmdfile);
          // The PrintWriter is built with autoflush on println, and close() releases the file.
          PrintWriter out = new PrintWriter(new BufferedWriter(
                            new FileWriter(outfile)), true);

          Registry r = Registry.getRegistry(session);

          String scriptFile = r.getString("HMSharedLibraryPath");
          out.println("*begin(\"iMAN-HM Integration V1.0 \" )");
          out.println("*menufilterset(\"*\")");
          out.println("*menufilterdisable()");
          out.println("*feinput("+"\""+scriptFile+"\","+"\""+cmfname+"\","+"0,0,-0.01,1,0"+")");
          out.close();
      }
      catch(Exception ex)
      {
         MessageBox.post(registry.getString("generateCAEAifFile.COMMANDFILE"),
                         registry.getString("error.TITLE"),
                         MessageBox.ERROR);

      }


  }


  /**
   * Reads the ids of the given BOM line and sets workdir. It finds the existing BulkData and
   * tool-type files there and returns a two-slot array with the .aif File in slot 0 and the .txt
   * File in slot 1. It also fills aif_filepathnames and the two counters as side effects.
   */
  private File[] getAIFfile(IMANComponentDataset dataset,
    IMANComponentBOMLine bomline) throws Exception
  {
      String hmDatasetType = "BulkData";
      File dataset_files[] = {null,null};

     
      if( bomline != null )
      {
         // These ids build every generated file name, such as "<item>_<rev>.aif", so they must be
         // read before any name is made.
         hm_item_id = bomline.getItem().getProperty("item_id");
         hm_rev_id = bomline.getItemRevision().getProperty("item_revision_id");
      }

     
      File[] tempFiles = {null,null};
      workdir  = dataset.getCurrentWorkingDir();

      try
      {
          dataset_files  = dataset.getFiles(hmDatasetType, workdir);
      }
      catch(Exception ex)
      {
          throw ex;
      }
      
      // This second lookup uses the dataset's own type as the reference name. A null result means
      // no tool file is attached yet.
      File[] hm_files = {null};
      try
      {
           //check for HM dataset, if present pick oldver of files
          
          hm_files = dataset.getFiles( this.toolPref, workdir);
      }
      catch(Exception ex)
      {
         throw ex;
      }
      
      
      // With no tool file, every entry listed in the working directory is deleted. An empty
      // placeholder tool file is then created and attached so the dataset has one.
      if (hm_files == null) //then create a DUMMY file of type 
         
      {
            File dir = new File(workdir);            
            String [] fls = dir.list();
            if( fls != null )
            {
                for( int idx=0; idx < fls.length; idx++)
                {
                    File oldFile = new File(dir,fls[idx]);
                    String fname = oldFile.getCanonicalPath();
                    try
                    {
                        oldFile.delete();
                    }
                    
                    catch(SecurityException se)
                    {
                      // A SecurityException posts one message for that file, and the loop goes on
                      // with the rest.
                      MessageBox.post( fname+registry.getString("file.DELELE"),
                                       registry.getString("error.TITLE"),
                                       MessageBox.ERROR);
                    }
                } 
               
            }   
            
            String fext = CAEUtilities.getAnalysisToolExtensionPreference(
                          dataset.getType(),session);
            // Builds a name from item, revision and the tool-extension preference, e.g. item P100
            // and rev A give "P100_A_SIMULAT.<ext>".
            String mastername = this.hm_item_id+ "_"+hm_rev_id +"_" + "SIMULAT" 
                                 +"." + fext;
            String file[] = {null};
                            
            
                            
            file[0] = workdir+File.separator+mastername;

            // Opening in append mode and closing at once creates the empty file on disk before it
            // is attached.
            PrintStream out = new PrintStream(new BufferedOutputStream(
                              new FileOutputStream(file[0],true)));
            out.close();

            try
            {  
               attachHmFileToDataset(file,analysisDataset);
            }           
            catch(Exception ex)
            {
               throw ex; 
            }
      }


      if( dataset_files != null )
      {
          // Matching uses "contains", not "ends with". A name holding ".aif" anywhere goes to slot
          // 0 before the .txt test is made.
          for( int i=0; i < dataset_files.length; i++)
          {
             File ff =  dataset_files[i];
             String fname = ff.getName();
             if( fname.indexOf( ".aif" ) >= 0 )
             {
                 tempFiles[0] = ff;               
                 aif_filepathnames[0] = ff.getPath();
                 // The local copy is deleted, so the later append-mode open in writeHeaderToAIFile
                 // starts a fresh, empty .aif at the same path.
                 ff.delete();  //this aif file will be later attached is
                               //now assumes to be obsolte.
                 aif_file_count++;

             }
             else
             {
                 if(fname.indexOf( ".txt" ) >= 0)
                 {
                     tempFiles[1] = ff;                     
                     aif_filepathnames[1] = ff.getPath();
                     txt_file_count++;
                 }
             }
          }      

          // When BulkData held files but no .txt, a new .txt path "<item>_<rev>.txt" is made in
          // the working directory.
          if(tempFiles[1] == null)   //then Create new txt file
          {
             String txtfilename = hm_item_id + "_" + hm_rev_id + ".txt";     
             aif_filepathnames[1] = workdir + File.separator + txtfilename;
             tempFiles[1] = new File(aif_filepathnames[1]);
         }


      }
      else   // if there is no old version of files then pick up new ones
      {
         String aiffilename = hm_item_id+ "_" + hm_rev_id + ".aif";
         String txtfilename = hm_item_id+ "_" + hm_rev_id + ".txt";
         aif_filepathnames[0] = workdir + File.separator + aiffilename;
         aif_filepathnames[1] = workdir + File.separator + txtfilename;

         tempFiles[0] = new File(aif_filepathnames[0]);
         tempFiles[1] = new File(aif_filepathnames[1]);
      }

    

       return tempFiles;


  }

  /**
   * Only the first path, the .aif table, is attached here, under the BulkData reference with Text
   * format and Plain type. The .txt path is not passed.
   */
  private void attachToDataset(String filepathnames[] , 
      IMANComponentDataset dataset) throws Exception
  {
     String reference_name[] = { "BulkData" };
     String file_format[]    = { "Text" };
     String file_fmt_type[]  = { "Plain" };
      
     String string1 = filepathnames[0];
     int namedRefs = 512;

     dataset.setFiles(new String[] { string1 }, file_format,
                      file_fmt_type, reference_name, namedRefs );
      
  }

  /**
   * Attaches the given paths under one reference named by the dataset's type.
   */
  private void attachHmFileToDataset(String filepathnames[] , 
      IMANComponentDataset dataset) throws Exception
  {
    
     dataset.setFiles(filepathnames,new String[] {this.toolPref});

  }

  /**
   * Pads or cuts a value to a fixed column width, so every table row lines up with the header
   * written by writeHeaderToAIFile.
   */
  private String strToxLong( String inputstr, int max_str_length )
  {
    String outputstr = inputstr;
    String space = " ";
    int no_of_spaces = 0;
    if( outputstr == null )
        outputstr = "";

    int cur_str_length = outputstr.length();

    // Values at or over the width are cut to width-1 characters and one space. Shorter values are
    // padded with spaces to exactly the width. So "Item Id" at 32 becomes 7 characters plus 25
    // spaces, a 40-character value keeps its first 31 plus one space, and null is written as all
    // spaces.
    if( cur_str_length >= max_str_length)  //This might be true if change desc is too big
        return   outputstr.substring(0,max_str_length-1) + space;

    for( int i = cur_str_length; i < max_str_length; i++)
        outputstr += space;

    return outputstr;
  }

  //returns "item_id/item_revision_id" of the given line and caches its item and revision
  private String findBomTopLine( IMANComponentBOMLine topLine ) throws Exception
  {
      // Beyond the id string, this sets the item and item_rev fields. getPropertyData later reads
      // item_rev.
      String idAndRev = null;
      String temp_id = null;
      String temp_rev_id = null;
      item = topLine.getItem();
      temp_id = item.getProperty("item_id");
      item_rev = topLine.getItemRevision();
      temp_rev_id = item_rev.getProperty("item_revision_id");
      idAndRev = temp_id+"/"+temp_rev_id;
      return idAndRev;

  }


  /**
   * Loads the property layout from the user service "get_hm_aif_prop_data". Entries after a
   * leading entry list revision properties, then a marker entry, then master-form properties, each
   * written as "name=display". On failure or a null result, the counts stay 0 and no property
   * columns or lines are written.
   */
  private void getAIFPropertyData()
  {
    
     try
     {
         Object args [] = {""};
         stringArray = (String[])(session.getUserService().call("get_hm_aif_prop_data",args));
        
     }
     catch(IMANException excp)
     {
         MessageBox.post(registry.getString("generateCAEAifFile.USERCALL"),
                         registry.getString("warning.TITLE"),
                         MessageBox.WARNING);
         return;
     }
    
     if( stringArray == null )
     {

         MessageBox.post(registry.getString("generateCAEAifFile.USERCALL"),
                         registry.getString("warning.TITLE"),
                         MessageBox.WARNING);
         return;


     }
    

     for(int i = 0; i < stringArray.length; i++ )
     {

       // The marker must appear after position 0 of an entry. For a 7-entry array with the marker
       // at index 3, entries 1–2 give 2 revision properties and entries 4–6 give 3 form
       // properties.
       if(stringArray[i].indexOf("ITEM_REV_MASTER_FORM_PROPERTY") > 0)
       {
          item_rev_prop_count = i-1;
          item_rev_master_form_prop_count = stringArray.length-i-1;
          break;          
       }
     }
    
     item_rev_prop_value = new String[item_rev_prop_count];
     item_rev_prop_name =  new String[item_rev_prop_count];
     item_rev_prop_display = new String[item_rev_prop_count];
     item_rev_prop_display_string = new String[item_rev_prop_count];
     // Offset j+1 skips entry 0. A '=' at position 0 or no '=' at all makes the whole entry both
     // name and display label; an empty display after '=' falls back to the name.
     for( int j = 0; j < item_rev_prop_count; j++ )
     {
       int ii = stringArray[j+1].indexOf("=");
       if( ii > 0)
       {
          item_rev_prop_name[j] = stringArray[j+1].substring(0,ii).trim();
          item_rev_prop_display[j] = stringArray[j+1].substring(ii+1).trim();
          if(item_rev_prop_display[j].length() == 0)
              item_rev_prop_display[j] = item_rev_prop_name[j] ;
       }

       else
       { 
          item_rev_prop_name[j] = stringArray[j+1];
          item_rev_prop_display[j] = stringArray[j+1];
       }
             
     }

     item_rev_master_form_prop_value = new String[item_rev_master_form_prop_count];
     item_rev_master_form_prop_name =  new String[item_rev_master_form_prop_count];
     item_rev_master_form_prop_display = new String[item_rev_master_form_prop_count];
     item_rev_master_form_prop_display_string = new String[item_rev_master_form_prop_count];
     for( int k = 0; k < item_rev_master_form_prop_count; k++ )
     {
       // Offset count+k+2 skips entry 0, the revision entries and the marker. With 2 revision
       // properties, form entries start at index 4.
       int jj = stringArray[item_rev_prop_count+k+2].indexOf("=");
       if( jj > 0)
       {
          item_rev_master_form_prop_name[k] =  stringArray[item_rev_prop_count+k+2].substring(0,jj).trim();
          item_rev_master_form_prop_display[k] = stringArray[item_rev_prop_count+k+2].substring(jj+1).trim();
          if(item_rev_master_form_prop_display[k].length() == 0)
              item_rev_master_form_prop_display[k] = item_rev_master_form_prop_name[k] ;
       }

       else
       { 
          item_rev_master_form_prop_name[k] = stringArray[item_rev_prop_count+k+2];
          item_rev_master_form_prop_display[k] = item_rev_master_form_prop_name[k];
       }
             
     }

  }        

  /**
   * Opens both output files in append mode. When an .aif existed, it removes both BulkData files
   * from the dataset by name. It then writes the table header and the .txt identification block.
   */
  private void writeHeaderToAIFile(File dataset_files[],
    IMANComponentDataset dataset) throws Exception
  {

    if( aif_filepathnames[0] != null )
    {
        out1 = new PrintStream(new BufferedOutputStream(
                               new FileOutputStream(aif_filepathnames[0],true)));
    }
    

    if(aif_filepathnames[1] != null )
    {
        out2 = new PrintStream(new BufferedOutputStream(
                              new FileOutputStream(aif_filepathnames[1],true)));
    }
    
    
     if( aif_file_count > 0 )
     {
         String[] file_to_be_removed = new String[2];
         file_to_be_removed[0] = dataset_files[0].getName();
         file_to_be_removed[1] = dataset_files[1].getName();
         String[] string1 = { "BulkData",
                              "BulkData" };
         dataset.removeFiles(file_to_be_removed ,string1 );
     }

    // Column widths are 32, 14 and 14, then 32 for each form and revision property. With 2 form
    // and 1 revision property the header is 32+14+14+3*32 = 156 characters, and writeToAIFile uses
    // the same widths for each row.
    String header_string = strToxLong( ITEM_ID_HEADER, 32);
    header_string += strToxLong(ITEM_REV_ID_HEADER, 14);
    header_string += strToxLong(DATASET_TYPE_HEADER, 14);

    for( int i = 0; i < item_rev_master_form_prop_count; i++)
    {
        if( item_rev_master_form_prop_name[i].equals("change_desc"))
          header_string += strToxLong(item_rev_master_form_prop_display[i], 32);
        else
          header_string += strToxLong(item_rev_master_form_prop_display[i], 32);
    }
       
    for( int i = 0; i < item_rev_prop_count; i++)
    {
        header_string += strToxLong( item_rev_prop_display[i], 32 );
    }

    if(out1 != null )
       out1.println(header_string);

    // HyperMesh gets the fixed tag "<HM_iMAN Rel 1.0>"; any other type gets its own name in the
    // tag.
    String head_start = "<"+toolPref+"_iMAN Rel 1.0>";

    if( out2 != null )
    {
        if( toolPref.equalsIgnoreCase("HyperMesh") )
        {
            out2.println("<HM_iMAN Rel 1.0>");
        }
	else
        {
            out2.println(head_start);
        }
        out2.println(hm_item_id + " " + hm_rev_id  + " " + personName);
    }

    if( isPSEApplication )  //if this is from PSE
    {
        // Besides writing the BOM_TOP_LINE entry, this sets item_rev to the top line's revision,
        // which getPropertyData depends on.
        String bom_top_line_string = findBomTopLine( bomTopLine );
        if( out2 != null )
            out2.println("BOM_TOP_LINE "+bom_top_line_string);
    }
    
    // Repeats the tag, the identification line and BOM_TOP_LINE only when appToHm is true.
    if( appToHm )  // if this is from appl to hm
    {

        if( out2 != null )
        {
            if( toolPref.equalsIgnoreCase("HyperMesh") )
            {
                out2.println("<HM_iMAN Rel 1.0>");
            }
            else
            {
                out2.println(head_start);
            }
            out2.println(hm_item_id + " " + hm_rev_id  + " " + personName);
        }

       if( isPSEApplication )  //if this is from PSE
       {
           String bom_top_line_string = findBomTopLine( bomTopLine );
           if( out2 != null )
               out2.println("BOM_TOP_LINE "+bom_top_line_string);
       }
    }

     
  }

  /**
   * Sizes the array to hold every descendant plus the top line, then fills it depth-first with
   * qualifying lines. A top line with two children, one of which has three children, gives length
   * 6; if only two lines qualify, slots 3–5 stay null.
   */
  private void getBomHierarchy( IMANComponentBOMLine bomLine ) throws Exception
  {
     getBomChildrenCount(bomLine);
     bomHierarchy = new IMANComponentBOMLine[bomChildernCount+1];
     bomHierarchy[0] = bomLine;
     getBomChildren(bomLine);
  }

  private void getBomChildrenCount( IMANComponentBOMLine theChild ) throws Exception
  {

        if( theChild.hasChildren() )
        {
            AIFComponentContext[] kids =theChild.getChildren();
            // Counts every descendant, qualifying or not, so the array is never too small for the
            // filtered fill.
            bomChildernCount += kids.length;
            for( int j=0; j < kids.length; j++)
            {
               getBomChildrenCount( (IMANComponentBOMLine)kids[j].getComponent());

            }

        }
  }

  private void getBomChildren(IMANComponentBOMLine theChild) throws Exception
  {

        if( theChild.hasChildren() )
        {
            AIFComponentContext[] kids =theChild.getChildren();
            for( int j=0; j < kids.length; j++)
            {
               IMANComponentBOMLine childLine = (IMANComponentBOMLine)kids[j].getComponent();
               // Only lines whose revision has a UGMASTER dataset get a slot. Children of a line
               // that fails are still visited.
               if( isNXData(childLine) )
               {
                  bomHierarchy[bomChildrenIndex] = childLine;
                  bomChildrenIndex++;
               }
               getBomChildren(childLine);

            }


        }
      
  }

  /**
   * Looks up the configured property values and fills the value and display-string arrays for one
   * row. It reads item_rev, which only findBomTopLine sets, so getItemAndRev does not change which
   * revision is read here.
   */
  private void getPropertyData() throws Exception
  {

      IMANProperty imanprops[] = null;
      IMANProperty item_rev_property_array[] = null;;
      IMANComponentForm imanForm = (IMANComponentForm)item_rev.getRelatedComponent("IMAN_master_form_rev");
     
      
      imanprops = imanForm.getFormIMANProperties();
      
      int size = imanprops.length;


      for( int i = 0; i < item_rev_master_form_prop_count; i++)
      {

          item_rev_master_form_prop_value[i] = null;
          item_rev_master_form_prop_display_string[i] = null;

          // Linear match on the trimmed property name; the first match wins. An unmatched name
          // leaves both value and display string null.
          for( int j = 0; j < size; j++)
          {
              String temp_name = imanprops[j].getPropertyName();
              if( temp_name.trim().equals(item_rev_master_form_prop_name[i]))
              {
                  item_rev_master_form_prop_value[i] = imanprops[j].toString();
                  item_rev_master_form_prop_display_string[i] = item_rev_master_form_prop_display[i];
                  break;
              }

          }
      }

       item_rev.clearCache();

       item_rev_property_array = item_rev.getAllIMANProperties();


      for( int j = 0; j < item_rev_prop_count; j++)
      {
          item_rev_prop_value[j] = null;
          item_rev_prop_display_string[j] = null;

          for( int i = 0; i < item_rev_property_array.length; i++)
          {
              String temp_name = item_rev_property_array[i].getPropertyName();
              if( temp_name.trim().equals(item_rev_prop_name[j]))
              {
                  item_rev_prop_value[j] = item_rev_property_array[i].toString();
                  item_rev_prop_display_string[j] =  item_rev_prop_display[j];
                  break;
              }
          }

      }


  }
  /**
   * Writes one table row padded to the header widths, and a .txt block of the hierarchy line,
   * "label=value" lines and an end tag. A null dataline, as returned for the top line, writes
   * nothing.
   */
  private void writeToAIFile(String dataline[], int number ) throws Exception
  {
    String suffix = "";
    String headerline = "";

    if(dataline == null )
        return;

    String paddedText = strToxLong(dataline[0], 32);
    paddedText += strToxLong(item_rev_id, 14);
    paddedText += strToxLong(dataset_type, 14);
    
    if(out1 != null )
       out1.print(paddedText);

    for( int i= 0; i < item_rev_master_form_prop_count; i++)
    {
      if( item_rev_master_form_prop_name[i].equals("change_desc"))
      {
          paddedText = strToxLong( item_rev_master_form_prop_value[i], 32);
      }
      else
      {
          paddedText = strToxLong( item_rev_master_form_prop_value[i], 32);
      }
    

      if(out1 != null )
          out1.print(paddedText);
    }

    for( int i= 0; i < item_rev_prop_count; i++)
    {
      paddedText = strToxLong( item_rev_prop_value[i], 32);
      if(out1 != null)
         out1.print(paddedText);
    }
    
    if(out1 != null)
       out1.println();
     
    headerline = dataline[1];
    
    if(out2 != null )
       out2.println(headerline);
    
    for( int i= 0; i < item_rev_master_form_prop_count; i++)
    {
       // A form property that was not found has both value and display string null, and gets no
       // .txt line at all.
       if( item_rev_master_form_prop_value[i] == null)
       {
           if( item_rev_master_form_prop_display_string[i] != null )
           {
               suffix = item_rev_master_form_prop_display_string[i] + "=";
               if(out2 != null)
                  out2.println(suffix);
           }
       }
       else
       {
           suffix = item_rev_master_form_prop_display_string[i] + "=" + item_rev_master_form_prop_value[i];
           if(out2 != null)
              out2.println(suffix);
       }
    }

    // Unlike the form loop, every revision property prints a line, with an empty value after '='
    // when it was not found.
    for( int i= 0; i < item_rev_prop_count; i++)
    {            
            if( item_rev_prop_value[i] == null)
                suffix = item_rev_prop_display_string[i] + "=";
            else
                suffix = item_rev_prop_display_string[i] + "=" + item_rev_prop_value[i] ;
            if(out2 != null)
               out2.println(suffix);
    }
    
    String closer = "<End Attributes>";

    if(out2 != null)       
       out2.println(closer);
    

  
  }

  /**
   * Builds the id cell and hierarchy path for a line by walking up its parents to the top line.
   * Line C under B under top A gives " C" and "Hierarchy C/1~B/1"; a direct child of A gives "C"
   * and "Hierarchy C/1". Stopping relies on parent() returning the same object as bomTopLine,
   * because the comparisons are by reference.
   */
  private String[] retrieveBomHierarchy( IMANComponentBOMLine bomLine ) throws Exception
  { 
      IMANComponentBOMLine parent_line = null;
      IMANComponentBOMLine curr_topline = null;
      curr_topline = bomLine;
      String id_string = "";
      String dset_name = null;
      String max_hirc_id_string = item_id;
      String max_hirc_rev_string = "Hierarchy "+item_id + "/"+item_rev_id ;

      String dataline[] = new String[2];
      dataline[0] = max_hirc_id_string;
      dataline[1] = max_hirc_rev_string;


      
      // The top line yields null, so writeToAIFile skips it and slot 0 never produces a row.
      if( bomLine == bomTopLine )
      {
            return null;
      }
      
      for( parent_line = bomLine.parent();
          parent_line != null && parent_line != bomTopLine;
          parent_line = curr_topline.parent())
      {
          curr_topline = parent_line;
          if( parent_line != bomTopLine ) //then get bl_rev_id,, bl_item_id
          {
              bomGetRev(parent_line );
              id_string = "~"+ bl_item_id +"/"+bl_item_rev_id;
          }

          if( foundBomTop )
          {
              // Each intermediate ancestor adds one leading space, so indentation in the id cell
              // matches depth below the top line.
              dataline[0] = " "+dataline[0];

          }
          dataline[1] = dataline[1] + id_string;
          
      }
      dset_name = "UGMASTER";
      dataset_type = dset_name;
      return dataline;
  }
    
//this is used from getting property data, hirarchy data from
// any particular bomLine
   private void writePropertyDataToAIFile(IMANComponentBOMLine bomLine) throws Exception
   {

     // Every filled slot runs the same order: set the ids, read the properties, build the
     // hierarchy path, write the row.
     if( isPSEApplication )
     {
       getBomHierarchy(bomLine);

       for( int i=0; i < this.bomHierarchy.length; i++)
       {

          if( bomHierarchy[i] == null )  //skip unfilled slots
              continue;

          getItemAndRev( bomHierarchy[i] );
          getPropertyData();

          String[] hirc_string = retrieveBomHierarchy(bomHierarchy[i]);

          writeToAIFile( hirc_string, i );

       }
     }
      
   }//writePropertyDataToAIFile


  /**
   * Sets item_id and item_rev_id for the current line; retrieveBomHierarchy and writeToAIFile read
   * these.
   */
  private void getItemAndRev( IMANComponentBOMLine topline ) throws Exception
  {

          item_id = topline.getProperty("bl_item_item_id");
          item_rev_id = topline.getProperty("bl_rev_item_revision_id");
         
      
  }
  /**
   * Writes separate bl_ fields, so reading an ancestor's ids does not overwrite the current line's
   * item_id and item_rev_id.
   */
  private void bomGetRev ( IMANComponentBOMLine topLine ) throws Exception
  {

      bl_item_rev_id = topLine.getProperty("bl_rev_item_revision_id");        
      bl_item_id = topLine.getProperty("bl_item_item_id");
  }

  //takes bomline as IMANComponentBOMLine returns
  //boolean, which tells whether it is NXData or not
  private boolean isNXData( IMANComponentBOMLine bomLine ) throws Exception
  {
      // Returns true on the first UGMASTER dataset found among the revision's specification
      // components, and false when none matches.
      boolean isTrue = false;
      IMANComponent kids[] = null;
      kids = bomLine.getItemRevision().getRelatedComponents("IMAN_specification");
      
      for( int i = 0; i < kids.length; i++)
      {
          if( kids[i] instanceof IMANComponentDataset )
          {
              IMANComponentDataset dtset = (IMANComponentDataset)kids[i];
              if( dtset != null )
              {
                  if(dtset.getType().equals("UGMASTER"))
                  {
                      return true;
                  }
              }
          }

      }

      return isTrue;


  }

}//end: class GenerateCAEAifFile

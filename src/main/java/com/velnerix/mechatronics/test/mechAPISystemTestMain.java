/*
 * Command-line driver that reads a comma-separated input file, logs into the server named in the
 * site_specific_user bundle, and then either creates and exercises a product structure or deletes
 * one through mechItemAPI. The constructor parses name=value arguments into inParams.
 * processTestProgram then runs readInput, nonIntLogin, the create or delete path and nonIntLogout,
 * in that order. readInput turns the header line into headerVector and each data line into a
 * Hashtable keyed by header names, with level 0 lines going to relationTable and the others to
 * inputTable. As item lines are parsed, findParent fills each row's parent_id from level state
 * shared between calls, so lines must be parsed once each, in file order.
 */
package com.velnerix.mechatronics.test;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFSessionManager;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TcServiceGatewayCorbaConnection;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class mechAPISystemTestMain 
{
    IMANSession imanSession= null;
    AIFPortal portal = null;
    Registry registry = null;
    private AIFSessionManager sessionManager = null;
    private TcServiceGatewayCorbaConnection serverConnection = null;
    /**
     * Column names from the header line, stored by column position; parseLine uses the same
     * position to pick the key for each field.
     */
    private Vector headerVector = new Vector();
    /**
     * Count of item lines seen while reading; in this class it is only logged.
     */
    private int noOfLines = 0;
    /**
     * Number of relation lines parsed so far; parseLine uses it as the next relationTable slot and
     * as the offset taken off item line positions.
     */
    private int noOfRelationLines = 0;
    /**
     * One Hashtable per item line, in file order, keyed by header column names plus the parent_id
     * that findParent adds.
     */
    private Hashtable [] inputTable;
    /**
     * One Hashtable per level 0 line, keyed by header column names.
     */
    private Hashtable [] relationTable;
    /**
     * Option map filled by parseInputArgs, for example "-u" to the user id and "-create" to the
     * input file path.
     */
    private Hashtable inParams = new Hashtable();
    /**
     * State that findParent carries from one item line to the next; levels start at 1 and
     * parent_id starts empty, so a first item at level 1 gets an empty parent.
     */
    private int current_level = 1;
    private int prv_level = 1;
    private String parent_id = "";
    /**
     * findParent reads rows by the column names item and level and writes parent_id, so the input
     * header must name its columns this way.
     */
    private String OBJIDKEY="item";
    private String OBJLEVELKEY="level";
    private String PARENTIDKEY="parent_id";
    ResourceBundle rb1 = null;
    /**
     * exit(0) runs only if nothing before it ended the process; help and failed login exit earlier
     * with status 1.
     */
    public static void main(String[] args)
    {
        new mechAPISystemTestMain(args).processTestProgram();
        System.exit(0);
    }
  /**
   * Arguments are parsed before the bundle is loaded, so a bad argument list prints help and exits
   * without needing site_specific_user. getBundle throws MissingResourceException if the bundle is
   * absent, and getString does the same for a missing SERVER_1 key.
   */
  public mechAPISystemTestMain(String[] args)
    {
   	            parseInputArgs(args);
		    rb1 = ResourceBundle.getBundle("site_specific_user");
                     
		    Debug.println("rb1 : "+rb1.toString());
		    Debug.println("SERVER HOST :"+rb1.getString("SERVER_1.HOST"));
		    Debug.println("SERVER NAME :"+rb1.getString("SERVER_1.NAME"));
		    Debug.println("SERVER MARKER :"+rb1.getString("SERVER_1.MARKER"));                                     
     }
     	/**
     	 * Prints usage and ends the process with status 1, so no caller continues after it.
     	 */
     	public void displayHelp()
	 	{
		    System.out.println("Usage ...");
     		    System.out.println("\n\n************************************************************************\n");
	            System.out.println("\n                      mechAPISystemTestMain:                              \n");
		    System.out.println("      Creates product structures based on an input file                     \n");
                    System.out.println("\n          and tests the Functionality, Connection, GDE and Signal functions.");
		    System.out.println("\n\nUSAGE: mechAPISystemTestMain [-u] [-p] [-g] [-h] [-create|-delete]");
		    System.out.println("\n\n        -u=<user_id>                - Iman user id ");
		    System.out.println("\n          -p=<password>               - Iman passwd  ");
		    System.out.println("\n          -g=<group>                  - Iman group   ");
		    System.out.println("\n          -create|-delete=<inputfile> - Input file   ");
		    System.out.println("\n          -h= displays help message                  ");
	            System.out.println("\n\n************************************************************************\n");
		    System.exit(1);
     	}
	/**
	 * Reads the server host, name and marker from the user bundle and the login values from
	 * inParams. The banner shows the -create path when both options are given, the same precedence
	 * readInput and processTestProgram use. Any exception while connecting or logging in prints a
	 * message and exits with status 1, so a normal return means the session is logged in.
	 */
	public void nonIntLogin() throws Exception 
        {
    			String host = rb1.getString("SERVER_1.HOST");
			String serverName = rb1.getString("SERVER_1.NAME");
			String marker = rb1.getString("SERVER_1.MARKER");
		
			registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
               
                        // A missing -u, -p or -g gives null here, which is passed on to login.
                        String userId = (String) inParams.get("-u");
                        String password = (String) inParams.get("-p");
		        String group = (String) inParams.get("-g");
                        if (inParams.containsKey("-create"))
	    	        {

                                System.out.println("\n\n**************************************************************************\n");
                                System.out.println("\n                      mechAPISystemTestMain:                                \n");
                                System.out.println("     Creates product structures based on an input file                        \n");
                                System.out.println("\n   and tests the Functionality, Connection, GDE and Signal functions.        ");
                                System.out.println("\n\n**************************************************************************\n\n");
                                System.out.println("User     = " + userId);
                                System.out.println("Password = ********");
                                System.out.println("Group    = " + group);
                                System.out.println("Create   = " + inParams.get("-create"));
                        }
                        else if (inParams.containsKey("-delete"))
	    	        {
                                System.out.println("\n\n**************************************************************************\n");
                                System.out.println("\n                      mechAPISystemTestMain:                                \n");
                                System.out.println("     Deleting product structures based on an input file                        \n");
                                System.out.println("\n\n**************************************************************************\n\n");
                                System.out.println("User     = " + userId);
                                System.out.println("Password = ********");
                                System.out.println("Group    = " + group);
                                System.out.println("Delete   = " + inParams.get("-delete"));
                        }
                        System.out.println("\n Trying to connect Host Server...."+serverName);
                        System.out.println("\n\n**************************************************************************\n\n");
			try 
			{
                                portal = new AIFPortal(false);
    				sessionManager = portal.getKernel().getSessionManager();
    				imanSession = (IMANSession) sessionManager.newSession(registry,"com.velnerix.iman.navigator.NavigatorApplication");
                                serverConnection = new TcServiceGatewayCorbaConnection(host, serverName);
                                // The port comes from the site_specific registry rather than the
                                // user bundle, and falls back to -1 when SERVER_1.PORT is absent.
                                serverConnection.setPort(Registry.getRegistry("site_specific").getInt("SERVER_1.PORT", -1));
				serverConnection.setMarkerServerName(marker);				
                                serverConnection.connect(); 
                                System.out.println("\n Successfully connected to Host Server...."+serverName);
                                System.out.println("\n\n**************************************************************************\n\n");
			    	// Login is given the connection only after connect has returned without an
			    	// exception.
			    	imanSession.login(serverConnection, userId, password, group, "");
			} 
			catch (Exception e) 
			{
				System.out.println("FATAL ERROR WHILE LOGGING INTO TcAE ...on "+serverName);
				System.out.println("Found the following Exception Message ... "+e.toString());
                                System.exit(1);
			}

        }
	/**
	 * If login never ran, imanSession is still null and this throws NullPointerException, which
	 * processTestProgram catches and prints.
	 */
	public void  nonIntLogout() throws Exception
        {	
	
		imanSession.logout();
                return;
	}
	/**
	 * Prints the user and the admin status of the current session, so it needs a logged-in
	 * imanSession.
	 */
	public void  prtLoginUserInfo() throws Exception
        {
	
		System.out.println(imanSession.getUser().toString());
		if (imanSession.isUserSystemAdmin())
		{
			Debug.println("User is Sys Admin");
		}
                else
		{
			Debug.println("User is NOT Sys Admin");
		}
                return;
	}
        /**
         * Takes the file path from -create, else from -delete, and exits with status 1 if neither
         * is given. The first line is the header. Every later non-empty line is kept in order and
         * counted as an item or relation line by its first field; once the tables are sized, each
         * is passed to parseLine with its position among the kept lines. Blank lines are skipped
         * and take no position.
         */
        public void readInput() throws Exception 
        {
    		    FileReader fileReader = null; 
		    BufferedReader bufferedReader = null;
		    String inputFile = null;
                    String firstField = null;
                    String level = null;
                    String lineStr = null;
                    int cntZroRcrd = 0;
                    Vector dataLinesVector = new Vector();                    

                   if (inParams.containsKey("-create"))
	    	   {
	    		inputFile = (String) inParams.get("-create");
	    	   }
                   else if (inParams.containsKey("-delete"))
                   {         		
	    		inputFile = (String) inParams.get("-delete");
	    	   }
                   else 
	    	  {
		    	   System.out.println(" invalid input...");
		    	   System.exit(1);
	    	   }
		    // Trimming lets spaces around the path after '=' be ignored.
		    inputFile = inputFile.trim();
                    
                    File f1 = new File(inputFile);
             	    // A missing file throws FileNotFoundException here, before the try, so the
             	    // finally block does not run in that case.
             	    fileReader = new FileReader(f1);
		    try
		    {
		    bufferedReader = new BufferedReader(fileReader);
                    lineStr = bufferedReader.readLine();
                    // An empty file gives null here, and parseHeader then throws
                    // NullPointerException.
                    parseHeader(lineStr);

                    // level "0" records are relation lines, all others are item lines
                    while (lineStr != null)
                    {
                        // The header was read before the loop, so each pass reads one data line;
                        // the loop ends after the read that returns null.
                        lineStr = bufferedReader.readLine();

                       Debug.println("lineStr : "+lineStr);
                        if (lineStr != null && !lineStr.equals(""))
                        {
                            dataLinesVector.add(lineStr);
                            int inx = 0;
                            // A data line with no comma gives -1 here, and substring then throws
                            // StringIndexOutOfBoundsException.
                            inx = lineStr.indexOf(',',0); 
	    		    firstField = lineStr.substring(0,inx);			
	    		    firstField = firstField.trim();		
                            level = firstField;
                        // Each data line is counted once, as a relation line or an item line.
                        if(level.compareTo("0") ==0)
                        {
                            cntZroRcrd ++;
                        }
                        else
                        {
                            noOfLines++;
                        }
                        }
                     }
                     int vectorSize = 0;
                     // Sizes come from counts made while reading. With three item lines followed
                     // by two level 0 lines, cntZroRcrd is 2, so inputTable gets 5-2 = 3 slots and
                     // relationTable gets 4: mechItemAPI's relation steps read all but its last two.
                     vectorSize = dataLinesVector.size()-cntZroRcrd;
                     Debug.println("vectorSize "+vectorSize);
                     Debug.println("noOfLines "+noOfLines);
                     inputTable = new Hashtable[vectorSize];
                     relationTable = new Hashtable[cntZroRcrd+2];

                     for(int inx = 0; inx < dataLinesVector.size(); inx++)
                     {
                         Debug.println("At : "+inx+" dataLinesVector.get(inx).toString() : "+dataLinesVector.get(inx).toString());
                         // parseLine gets the position among all kept lines, level 0 ones
                         // included, and takes off the relation lines seen so far itself.
                         parseLine(inx,dataLinesVector.get(inx).toString());                         
                     }

                     Debug.println(" inputTable.length : "+inputTable.length);
                     for(int inx = 0; inx < inputTable.length; inx++)
                     {
                         // Every slot is printed with toString. An empty slot throws
                         // NullPointerException here.
                         Debug.println("At : "+inx+" inputTable < "+inputTable[inx].toString()+" >");
                     }                     
                     return;
		    }
		    finally
		    {
		        fileReader.close();
		    }
	}
        /**
         * Sets parent_id on item row inx by comparing its level with the previous item row's
         * level. A deeper row takes the previous row's item as parent, a shallower row reuses the
         * parent of the nearest earlier row at the same level, and an equal level keeps the last
         * parent_id. For items A, B, C and D at levels 1, 2, 3 and 2, the parents are empty, A, B
         * and A: D walks back past C to B and copies B's parent. Earlier rows must already be
         * parsed.
         */
        private void findParent(int inx)
        {
            prv_level = current_level;
            String prntLevel = inputTable[inx].get(OBJLEVELKEY).toString();
            // The level must be numeric; new Integer throws NumberFormatException otherwise.
            current_level = new Integer(prntLevel);
            
                        
            if(prv_level < current_level)
            {
                // For the first item row, a level above 1 makes inx-1 negative, and this throws
                // ArrayIndexOutOfBoundsException.
                parent_id = inputTable[inx-1].get(OBJIDKEY).toString();
            }
            else if(prv_level > current_level)
            {                
                // walk back to the last entry on the same level and reuse its parent
                for (int ctr = inx-1; ctr >= 0; ctr--)
                {
                    // Levels are compared as text, so "2" and "02" differ. Setting ctr to -1 ends
                    // the loop at the first match; with no match parent_id keeps its old value.
                    String entryLevel = inputTable[ctr].get(OBJLEVELKEY).toString();
                    if(prntLevel.compareTo(entryLevel)==0)
                    {
                        parent_id = inputTable[ctr].get(PARENTIDKEY).toString();
                        ctr = -1;
                    }
                }
            }
            inputTable[inx].put(PARENTIDKEY,parent_id);
            return;
        }
        /**
         * Splits the header at commas into trimmed column names stored by position: "level, item,
         * name" gives level, item and name at 0, 1 and 2. Quoting is not handled, and a header
         * without a comma throws at the first substring.
         */
        public void parseHeader(String anLine) 
        {            
    		    String columnName = null;
                    int cntr = 0;
                    int inx = 0;
                    int lastComma = 0;            
                    inx = anLine.indexOf(',',0);
	    	    columnName = anLine.substring(0,inx);
	    	    columnName = columnName.trim();
                    Debug.println(" tmpStr1 : "+columnName);
                    headerVector.add(cntr,columnName);
                    cntr++;
                    // The first and last columns are cut outside the loop. The loop takes each
                    // column between two commas, and moves ic on to the next comma each time; for
                    // "level, item, name" it runs once with ic at 5 and nextComma at 11.
                    lastComma = anLine.lastIndexOf(',');
                    
                    for(int ic=inx; ic<lastComma;)
                    {
                        // Inside the loop a later comma always exists, up to the last one at lastComma,
                        // so nextComma is never -1 here.
                        int nextComma = anLine.indexOf(',',ic+1);
                        columnName = anLine.substring(ic+1,nextComma);
                        columnName = columnName.trim();
                        
                        Debug.println(" At : "+cntr+" tmpStr1 : "+columnName);                        
                        if (columnName != null)
    		        {
    		    	   headerVector.add(cntr,columnName);
    		        }
                        if (nextComma != -1)
                        {  ic= nextComma;}
                        cntr++;
                    }
                    // Text after the last comma is the final column, so a trailing comma as in
                    // "a,b," adds an empty name.
                    columnName = anLine.substring(lastComma+1);
                    columnName = columnName.trim();        
                    Debug.println(" At : "+cntr+" tmpStr1 : "+columnName);                                
                    
                    if (columnName != null)
    		    {
    		    	headerVector.add(cntr,columnName);
    		    }            
                    Debug.println("headerVector : "+headerVector.toString());
                    return;
                    
      }
	/**
	 * Splits a data line the same way as parseHeader and stores field i under headerVector entry
	 * i. If the first column is named level and holds 0, optFlg marks the line as a relation row.
	 * Otherwise it is an item row, and findParent runs after its last field is stored. A line with
	 * more fields than header columns throws in headerVector.get; one with fewer just lacks the
	 * later keys.
	 */
	public void parseLine(int lineIndex,String lineStr) 
        {
                if(!lineStr.equals(""))
                {
                    String field = null;
                    int cntr = 0;
                    int inx = 0;
                    int lastComma = 0;
                    int optFlg = 0;
                
                    Debug.println("headerVector.size() "+headerVector.size());

                    inx = lineStr.indexOf(',',0);
	    	    field = lineStr.substring(0,inx);
	    	    field = field.trim();
                    Debug.println(" tmpStr1 : "+field);                                
                    String key = headerVector.get(cntr).toString();
                    String value = "";
                    value = field;
                    if((key.compareTo(OBJLEVELKEY)==0) && (field.compareTo("0")==0))
                    {
                        optFlg = 1;
                        // Each relation line opens the next relationTable slot in file order, and
                        // the later fields go to that same slot.
                        relationTable[noOfRelationLines] = new Hashtable();
                        relationTable[noOfRelationLines].put(key,value);
                        noOfRelationLines ++;
                    }
                    else
                    {
                        // Item lines are stored by item count, so the level 0 lines read so far
                        // are taken off their position among all data lines.
                        lineIndex -= noOfRelationLines;
                        // With an item, a level 0 line and another item, the second item arrives
                        // with lineIndex 2 after one relation line and lands in slot 1.
                        inputTable[lineIndex] = new Hashtable();
                        inputTable[lineIndex].put(key,value);
                    }                    
                 
                    cntr++;
                    lastComma = lineStr.lastIndexOf(',');
                    for(int ic=inx; ic<lastComma;)
                    {

                        int nextComma = lineStr.indexOf(',',ic+1);
                        field = lineStr.substring(ic+1,nextComma);
                        field = field.trim();

                        Debug.println(" At : "+cntr+" tmpStr1 : "+field);
                        key = headerVector.get(cntr).toString();
                        // Empty fields, as in "a,,b", are stored as empty strings, so every column
                        // up to the last comma gets a key.
                        value = field;
                        if (field != null)
    		        {
                            if(optFlg == 1)
                            {   
                                int relationIndex = noOfRelationLines -1;
                                relationTable[relationIndex].put(key,value);
                            }
                            else
                            {
                                inputTable[lineIndex].put(key,value);
                            }
   		        }
                        if (nextComma != -1)
                        {  ic= nextComma;}
                        cntr++;
                    }
                    field = lineStr.substring(lastComma+1);
                    field = field.trim();
                    Debug.println(" At : "+cntr+" tmpStr1 : "+field);
                    key = headerVector.get(cntr).toString();
                    value = field;

                    if (field != null)
    		    {
                        if(optFlg == 1)
                        {   
                            int relationIndex = noOfRelationLines -1;
                            relationTable[relationIndex].put(key,value);
                        }
                        else
                        {
                            inputTable[lineIndex].put(key,value);
                            // findParent is called only here, once the row is complete, so it can
                            // read this row's level and the item and parent_id of earlier rows.
                            findParent(lineIndex);
                        }                       
    		    }
                }
        }
        /**
         * Hands both tables to a new mechItemAPI and calls createItems. Only when isExistingStruct
         * is false does it go on to build, print, set, ask and unset relations, process
         * connections and print again, in that order. An exception from any step skips the rest
         * and is printed, so processTestProgram still reaches logout. Without a session it prints
         * an abort message.
         */
        public void process_data_creation() 
        {
                if(imanSession != null)
                {
			Debug.println("imanSession : "+imanSession.toString());
               		mechItemAPI item_Obj = new mechItemAPI(imanSession,inputTable,relationTable);
               		try
               		{
                                System.out.println("started creating Items ");
                                System.out.println("\n\n**************************************************************************\n\n");
                		item_Obj.createItems();
                		if(item_Obj.isExistingStruct() ==false)
                		{
                                	System.out.println("started Building Structure ");
                                	System.out.println("\n\n**************************************************************************\n\n");		
                        		item_Obj.buildStruct();
                                        System.out.println("printing Structure Info ");
                                        System.out.println("\n\n**************************************************************************\n\n");                        		
                                        item_Obj.prtStructInfo();
                                        System.out.println("setting Relation ");
                                        System.out.println("\n\n**************************************************************************\n\n");                			
                        		item_Obj.setRelation();
                        		System.out.println("getting Relation Information");
                                        System.out.println("\n\n**************************************************************************\n\n");                			
                			item_Obj.askRelation();
                			System.out.println("deleting Relation");
                                        System.out.println("\n\n**************************************************************************\n\n");                			
                			item_Obj.unsetRelation(); 
                			System.out.println("processing Connections ");
                                        System.out.println("\n\n**************************************************************************\n\n");                			
                        		item_Obj.processConnections();
                        		System.out.println(" printing Structure Info  after connections... ");
                                        System.out.println("\n\n**************************************************************************\n\n");                        		
                        		item_Obj.prtStructInfo();
                		}
                		else
                		{
                			System.out.println("Structure already exists for the topLine ");
                                        System.out.println("\n\n**************************************************************************\n\n");
                		}
                          }
                          catch(Exception x)
                          {
                                    x.printStackTrace();
                          }
		}
		else
		{
			System.err.println("imanSession not found aborting processing ...");
                        System.out.println("\n\n**************************************************************************\n\n");
	 	}
      }
      /**
       * Calls createItems and then processDelete on a new mechItemAPI over the same tables, and
       * prints any exception. Without a session it does nothing, unlike the creation path.
       */
      public void process_data_deletion()
      {
    		if(imanSession != null)
                {
			Debug.println("imanSession : "+imanSession.toString());
        		mechItemAPI item_Obj = new mechItemAPI(imanSession,inputTable,relationTable);
                        try
                        {
                                System.out.println(" getting Existing Structure info ");
                                System.out.println("\n\n**************************************************************************\n\n");
                		item_Obj.createItems();
                		System.out.println("Started Deleting Structure ");
                                System.out.println("\n\n**************************************************************************\n\n");                		
                		item_Obj.processDelete();
        	        }
                	catch(Exception x)
                	{
                    		x.printStackTrace();
                	}
        	}
      }
	    /**
	     * Fills inParams from name=value arguments split at the first '=', so "-u=bob" stores
	     * "bob" under "-u" and "-p=a=b" stores "a=b" under "-p". Zero arguments, more than four,
	     * any argument beginning with -h, or one without '=' prints help and exits. Other names
	     * are kept, but later code reads only -u, -p, -g, -create and -delete.
	     */
	    private void parseInputArgs(String args[])
        {
    		int inputParamsSize = args.length;
    		if (inputParamsSize == 0 || inputParamsSize > 4)
    		{
    			displayHelp();
    		}
                int inx = 0;
    		for(inx = 0; inx< args.length; inx++)
    		{
			String key = null;
			String value = null;
    			if(args[inx].toString().startsWith("-h")) 
    			{
    				displayHelp();  			
    			}
			int eqInx = args[inx].indexOf('=');
                        if(eqInx >= 0)
			{
		        	key = args[inx].substring(0,eqInx);
		        	value = args[inx].substring(eqInx+1);
			}
			else
			{
				displayHelp();
			}
			// An argument without '=' prints help. A repeated option keeps its last value.
			inParams.put(key,value);
    		} 
                return;
          }  
          /**
           * Reads the input before logging in, so file and parse errors show before any connection
           * is made. Such an error skips nonIntLogin and leaves imanSession null; the later steps
           * then report that or throw inside their own try blocks. When both -create and -delete
           * are given, creation runs. Logout is tried last, even after failures in the earlier
           * blocks.
           */
          public void processTestProgram()
          {
                try
		{
                      readInput();
                      nonIntLogin();
	              System.out.println("Login Successfull");
                      System.out.println("\n\n**************************************************************************\n\n");
		} 
                catch (Exception e) 
		{
			e.printStackTrace();
		}
                try
                {
	             if (inParams.containsKey("-create"))
	                { 
                            System.out.println("processing Data Creation");
                            System.out.println("\n\n**************************************************************************\n\n");	             
	        	    process_data_creation();
        	       }
                       else if (inParams.containsKey("-delete"))		
                      {
		       	    System.out.println(" processing Data Deletion");
                            System.out.println("\n\n**************************************************************************\n\n");
	               	    process_data_deletion();
                      }
		      else 
		      { 
                            System.out.println(" Invalid input ");
                            System.out.println("\n\n**************************************************************************\n\n");
                      }      
             }
             catch (Exception e) 
	     {
		  e.printStackTrace();
	      }
		try 
		{
			nonIntLogout();
		} 
                catch (Exception e) 
		{
		   e.printStackTrace();
		}
		return;
          }
}

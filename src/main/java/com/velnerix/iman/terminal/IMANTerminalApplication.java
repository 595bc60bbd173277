/*
 * Non-graphical terminal application that sends each command to an IMANTerminal first and falls
 * back to the base terminal application for anything it does not recognise. At start-up it can
 * take parameters naming a script file or a single command. Their lines go through the same
 * command path, and each is echoed before it runs.
 */
package com.velnerix.iman.terminal;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTerminalApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

public class IMANTerminalApplication extends AIFTerminalApplication
{
   IMANSession session;
   IMANTerminal terminal = null;

   public IMANTerminalApplication(AIFPortal portal) throws Exception
   {
      super(portal);
      session = (IMANSession)this.getSession();
      terminal = new IMANTerminal(this, session);
   }

   public void initialize()
   {
      terminal.initialize();
   }

   /**
    * Operations are registered before the parameters run, so scripted commands can use them.
    */
   public void initialize(Hashtable parms)
   {
      terminal.initialize();
      if (parms != null)
      {
         processParameters(parms);
      }
   }

   /**
    * The base class handles a line only when the IMAN terminal returns false, which happens only
    * for unregistered commands.
    */
   public boolean processCommandLine(String line)
   {
      boolean status = terminal.processCommandLine(line);
      if (!status)
      {
         status = super.processCommandLine(line);
      }
      return status;
   }

   public boolean open(InterfaceAIFComponent obj)
   {
      return terminal.open(obj);
   }

	/**
	 * Each parameter is echoed, then the first script-file or CMD entry met is run and the loop
	 * stops, so at most one of them is handled. Hashtable order is unspecified, so when both are
	 * present which one runs is not fixed. A script file is read line by line through
	 * processReader and closed in finally, with close errors ignored. A failure to open or read it
	 * prints the exception and ends processing.
	 */
	public void processParameters(Hashtable parms)
   {
      
      if( parms == null )
         return;
        
      String name;
      String value;
      boolean useDefaultInStream = false;
      
      Enumeration names = parms.keys();
      while (names.hasMoreElements())
      {
         name = (String)names.nextElement();
         value = (String)parms.get(name);
         this.println("name=[" + name + "]; " + "value=[" + value + "]");
         if (name.equalsIgnoreCase("script-file"))
         {
            this.println("Processing script-file: " + value);
            FileInputStream scriptFile = null;
            if (useDefaultInStream == true)
            {
               try
               {
                  scriptFile = new FileInputStream(value);
               } catch (Exception e)
               {
                  this.println("Exception in reading script-file: " + e);
                  return;
               }
               System.setIn(scriptFile);
            }
            else
            {
               FileReader rdr = null;
               try
               {
                  File sf = new File(value);
                  rdr = new FileReader(sf);
                  processReader(rdr);
               } catch (Exception e)
               {
                  this.println("Exception in reading script-file: " + e);
                  return;
               } finally
               {
                  if (rdr != null)
                  {
                     try
                     {
                        rdr.close();
                     } catch (IOException ioe)
                     {
                     }
                  }
               }
            }
            break;
         } else if (name.equalsIgnoreCase("CMD"))
         {
            if (useDefaultInStream == true)
            {
               String cmdline = value + "\n";
               byte[] cmdbytes = cmdline.getBytes();
               ByteArrayInputStream bais = new ByteArrayInputStream(cmdbytes);
               BufferedInputStream bis = new BufferedInputStream(bais);
               System.setIn(bis);
            }
            else
            {
               // A CMD value is run as text, so it may hold several lines, each run as a separate
               // command.
               StringReader rdr = new StringReader(value);
               processReader(rdr);
            }
            break;

         }
      }

   }
   
   /**
    * Each line is echoed as "CMD = ..." and run through processCommandLine, whose result is not
    * checked. An IOException stops reading after the lines already run.
    */
   void processReader(Reader rdr)
   {
      BufferedReader brdr = null;
      brdr = new BufferedReader(rdr);

      try
      {
         String line;
         while ((line = brdr.readLine()) != null)
         {
            this.println("CMD = " + line);
            processCommandLine(line);
         }
      } catch (IOException ioe)
      {
         this.println("Error in reading. " + ioe);
      }
   }
   
   /**
    * Unlike processParameters, this replaces System.in with the script file or with the command
    * text plus a newline. The input is then read by whatever reads standard input rather than run
    * here. getBytes uses the platform default charset, and null names or values are ignored.
    */
   public void processParameter(String parmName, String parmValue)
   {
      if (parmName == null || parmValue == null)
      {
         return;
      }
      if (parmName.equalsIgnoreCase("script-file"))
      {
         this.println("Processing script-file: " + parmValue);
         FileInputStream scriptFile = null;
         try
         {
            scriptFile = new FileInputStream(parmValue);
         } catch (Exception e)
         {
            this.println("Exception in reading script-file: " + e);
            return;
         }
         System.setIn(scriptFile);
      } else if (parmName.equalsIgnoreCase("CMD"))
      {
         String cmdline = parmValue + "\n";
         byte[] cmdbytes = cmdline.getBytes();
         ByteArrayInputStream bais = new ByteArrayInputStream(cmdbytes);
         BufferedInputStream bis = new BufferedInputStream(bais);
         System.setIn(bis);
      }
   }
}

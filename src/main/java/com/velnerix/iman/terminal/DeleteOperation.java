/*
 * Deletes process definitions or processes named on the terminal command line, reporting each step
 * to the terminal and the debug log. After setArguments supplies the array, executeOperation reads
 * args[0] as the mode and hands the whole array to performDeletePD for "processdefinition"/"pd" or
 * to performDeleteProcess for "job"/"process". Each later argument is either "#n", a one-based
 * position in the type's extent, or a name. The returned text, or any exception text, is printed
 * once at the end, between two session status updates.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcessType;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

public class DeleteOperation extends AbstractTerminalOperation {
	private IMANTerminal terminal		= null;
	private IMANSession iMANSession		= null;
	/**
	 * Stays null until setArguments runs, and executeOperation then prints "Nothing to do".
	 */
	private String[] args				= null;
	
	public DeleteOperation( IMANTerminal invoker ) {
		terminal 	= invoker;
		iMANSession	= terminal.getSession();
	}
	
	public void setArguments( String[] arguments ) {
		args = arguments;
	}
	
	public String getName() { return "Delete"; }
	public String getDescription() { return "Deleted the Process Definition."; }
	public void executeOperation() throws Exception {
		iMANSession.setStatus( "Processing " + getName() + "... Operation.");

		String okmsg = "Delete done";
		String result = null;
		
		if(( args == null))
			result = "Nothing to do";
		else {
			String mode = args[0];
			try {
				IMANTypeService typeService = iMANSession.getTypeService();

				// Mode matching ignores case. The task template type is looked up here and passed
				// in ready to use, while performDeleteProcess fetches its own job type.
				if(( mode.equalsIgnoreCase( "processdefinition")) || ( mode.equalsIgnoreCase( "pd"))) {
					IMANComponentTaskTemplateType taskTemplateType = (IMANComponentTaskTemplateType)typeService.getTypeComponent( "EPMTaskTemplate");
					result = performDeletePD( typeService, taskTemplateType, args);
				} else if(( mode.equalsIgnoreCase( "job")) || ( mode.equalsIgnoreCase( "process"))) {
					result = performDeleteProcess( typeService, args);
				} else {
					result = "Only support processdefinition or pd as arguments !";
				}
			} catch ( Exception iex ) {
				// Any exception that escapes, from the type lookup, the cast or a delete method
				// (for example a bad number after "#"), becomes the printed result.
				result = iex.toString();
			}
		}
		
		terminal.println( result);
		
		iMANSession.setStatus( "Finished Processing " + getName() + " Operation.");
	}
	
	// Primary domain operation methods
	public String performDeletePD(
		IMANTypeService uTypeService,
		IMANComponentTaskTemplateType taskTemplateType,
		String[] args ) {
			
		String result = "DeletePD done";
		try {
			// The extent is fetched once, and every "#n" argument indexes into this same array.
			IMANComponent[] taskTemplates = taskTemplateType.extent();
			// args[0] is the operation mode, the procedures follow it
			for( int i = 1; i < args.length; i++ ) {
				if( args[i].startsWith( "#" )) {
					// "#3" parses to 3 and deletes taskTemplates[2]. Any failure here skips the
					// remaining arguments, because the catch sits outside the loop.
					Integer index = new Integer( args[i].substring( 1 ));
					taskTemplates[index.intValue()-1].delete();
						
					terminal.println( " -> Deleted procedure: [" + args[i] + "]" );
					Debug.println( " -> Deleted procedure: [" + args[i] + "]" );
				} else {
					// A name is resolved through find with 0 as its second argument. A miss is
					// only reported, and the loop moves on to the next argument.
					IMANComponentTaskTemplate taskTemplate = 
						taskTemplateType.find( args[i], 0 );
						
					if( taskTemplate != null ) {
						taskTemplate.delete();
						
						terminal.println( " -> Deleted procedure: [" + args[i] + "]" );
						Debug.println( " -> Deleted procedure: [" + args[i] + "]" );
						// Moves on to the next argument after a name is found and deleted.
						continue;
					} else {
						terminal.println( " -> ??? unable to find procedure: [" + args[i] + "]" );
						Debug.println( " -> ??? unable to find procedure: [" + args[i] + "]" );
					}
				}
			}
		} catch( Exception iex ) {
			result = iex.toString();
		}
		
		return result;
	}
	
	
	public String performDeleteProcess(
		IMANTypeService uTypeService,
		String[] args ) {
			
		String result = "DeleteProcess done";

		try {
			// Only delete a process if specified by name or zindex
			if(( args == null ) || ( args.length < 2 ))
				return result;
			else {
				int index = 0;
				// Processes come from the job type's extent(true), and all later "#n" and name
				// matching works against this one array.
				IMANComponent[] processes = ((IMANComponentProcessType)uTypeService.getTypeComponent( "EPMJob")).extent( true );
	    		if( args[1].equalsIgnoreCase( "_all_" )) {
	    			// Each process gets its own try, so a failed delete is reported and the rest
	    			// are still tried. The name is read before delete so it can be logged
	    			// afterwards.
	    			for( int i = 0; i < processes.length; i++ ) {
	    				// A failed delete is reported and the remaining processes are still tried
	    				try {
				    		String processName = processes[i].toString();
		    				processes[i].delete();
								
		    				Debug.println( " -> Deleted process [" + processName + "]" );
		    				terminal.println( " -> Deleted process: [" + processName + "]" );
	    				} catch( IMANException iex ) {
		    				Debug.printStackTrace( iex );
		    				
		    				terminal.println( " -> Failed to delete process: [" + processes[i].toString() + "]" );
		    				Debug.println( " -> Failed to delete process [" + processes[i].toString() + "]" );
		    			}
	    			}
	    			return result;
	    		} else {
	    			// args[0] is the operation mode, the processes follow it
	    			for( int i = 1; i < args.length; i++ ) {
	    				if( args[i].startsWith( "#" )) {
	    					// "#2" deletes processes[1]. Only an IMANException from delete is
	    					// caught here; a bad number or position leaves this method, and
	    					// executeOperation prints it and stops.
	    					Integer zindex = new Integer( args[i].substring( 1 ));
		    				try {
			    				processes[zindex.intValue()-1].delete();
							
			    				terminal.println( " -> Deleted process: [" + args[i] + "]" );
			    				Debug.println( " -> Deleted process: [" + args[i] + "]" );
		    				} catch( IMANException iex ) {
			    				Debug.printStackTrace( iex );
			    				
			    				terminal.println( " -> Failed to delete process: [" + processes[zindex.intValue()-1].toString() + "]" );
			    				Debug.println( " -> Failed to delete process [" + processes[zindex.intValue()-1].toString() + "]" );
			    			}
	    				} else {
	    					for( int j = 0; j < processes.length; j++ ) {
		    					try {
					                // Names are compared with each process's toString, ignoring
					                // case. The break stops after the first successful delete. A
					                // failed delete is caught inside the loop, so the search
					                // continues and may delete a later match. An unmatched name
					                // prints nothing.
					                if( args[i].equalsIgnoreCase( processes[j].toString())) {
					                	// Found a match, do delete
					                	processes[j].delete();
										
					                	terminal.println( " -> Deleted procedure: [" + args[i] + "]" );
					                	Debug.println( " -> Deleted procedure: [" + args[i] + "]" );
					                	break;
					                }
		    					} catch( IMANException iex ) {
			    					Debug.printStackTrace( iex );
			    					
		    						terminal.println( " -> Failed to delete process: [" + args[i] + "]" );
		    						Debug.println( " -> Failed to delete process [" + args[i] + "]" );
		    					}
	    					}
	    					
	    				}
	    			}
	    		}
			}
		} catch( IMANException iex ) {
			result = iex.toString();
			Debug.printStackTrace( iex );
		}
				
		return result;
	}
	// End of Primary domain operation methods
}

/*
 * Prints diagnostic dumps of process definitions or processes, or heap figures, to the terminal
 * and the debug log. After setArguments supplies the array, executeOperation picks the action from
 * args[0]. "processdefinition"/"pd" goes to performDumpPD and "process"/"job" goes to
 * performDumpJob, each only when another argument follows. "memory"/"mem" report heap figures, and
 * "test"/"t" call test. Both perform methods load their type's extent lazily, once, and read each
 * later argument as "#n" (a one-based position), "*" (everything) or a name. The returned text, or
 * the exception text, is printed last, between two status updates.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentProcessType;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANDebugService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.log.Debug;

public class DumpOperation extends AbstractTerminalOperation {
	private IMANTerminal terminal	= null;
	private IMANSession iMANSession	= null;
	/**
	 * Null until setArguments runs, which executeOperation reports as "Nothing to do".
	 */
	private String[] args			= null;
	
	public DumpOperation( IMANTerminal invoker ) {
		terminal 	= invoker;
		iMANSession	= terminal.getSession();
	}
	
	public void setArguments( String[] arguments ) {
		args = arguments;
	}
	
	public String getName() { return "Dump"; }
	public String getDescription() { return "Dumps the specified component."; }
	public void executeOperation() throws Exception {
		iMANSession.setStatus( "Processing " + getName() + "... Operation.");

		String result = "Dump done";
		
		if(( args == null))
			result = "Nothing to do";
		else {
			String mode = args[0];
			try {
				IMANTypeService typeService = iMANSession.getTypeService();

				if(( mode.equalsIgnoreCase( "processdefinition")) || ( mode.equalsIgnoreCase( "pd"))) {
					// A mode with no further arguments skips the dump but still prints "Dump
					// done".
					if( args.length > 1 ) {
						IMANComponentTaskTemplateType taskTemplateType = (IMANComponentTaskTemplateType)typeService.getTypeComponent( "EPMTaskTemplate");
						result = performDumpPD( typeService, taskTemplateType, args);
					}
				} else if(( mode.equalsIgnoreCase( "process")) || ( mode.equalsIgnoreCase( "job"))) {
					if( args.length > 1 ) {
					    IMANComponentProcessType jobType = (IMANComponentProcessType)typeService.getTypeComponent( "EPMJob");
						result = performDumpJob( typeService, jobType, args);
					}
				} else if(( mode.equalsIgnoreCase( "memory")) || ( mode.equalsIgnoreCase( "mem"))) {
					IMANDebugService debugService = iMANSession.getDebugService();
					// Statistics are requested only when the session offers a debug service; the
					// local heap figures below are printed either way.
					if( debugService != null )
						debugService.askMemoryStatistics();
						
					// "mem" only reports the current heap. "memory" also runs finalization and a
					// garbage collection, then reports the change.
					if( mode.equalsIgnoreCase( "mem" )) {
						long freeMemory = Runtime.getRuntime().freeMemory();
						long totalMemory = Runtime.getRuntime().totalMemory();
						
						Debug.println( "Free memory: " + freeMemory + " bytes" );
						Debug.println( "Total memory: " + totalMemory + " bytes" );
						terminal.println( "Free memory: " + freeMemory + " bytes" );
						terminal.println( "Total memory: " + totalMemory + " bytes" );
					} else {
						Debug.println( "Garbage collecting" );
						long freeMemoryBefore = Runtime.getRuntime().freeMemory();
						long totalMemoryBefore = Runtime.getRuntime().totalMemory();
						Debug.println( "Free memory (before): " + freeMemoryBefore + " bytes" );
						Debug.println( "Total memory (before): " + totalMemoryBefore + " bytes" );
						
						System.runFinalization();
						System.gc();
						
						long freeMemoryAfter = Runtime.getRuntime().freeMemory();
						long totalMemoryAfter = Runtime.getRuntime().totalMemory();
						Debug.println( "Free memory (after): " + freeMemoryAfter + " bytes" );
						Debug.println( "Total memory (after): " + totalMemoryAfter + " bytes" );
						// The freed amount is free memory after minus free memory before. For
						// example, 12,000,000 after and 8,000,000 before gives 4,000,000. Being a
						// plain difference, it can be negative.
						Debug.println( "Freed up " + (freeMemoryAfter - freeMemoryBefore) + " bytes" );
						
						terminal.println( "Garbage collecting" );
						terminal.println( "Free memory (before): " + freeMemoryBefore + " bytes" );
						terminal.println( "Total memory (before): " + totalMemoryBefore + " bytes" );
						terminal.println( "Free memory (after): " + freeMemoryAfter + " bytes" );
						terminal.println( "Total memory (after): " + totalMemoryAfter + " bytes" );
						terminal.println( "Freed up " + (freeMemoryAfter - freeMemoryBefore) + " bytes" );
					}
				} else if(( mode.equalsIgnoreCase( "test")) || ( mode.equalsIgnoreCase( "t"))) {
					test();
				} else {
					// An unrecognised mode prints "Not implemented".
					result = "Not implemented";
				}
			} catch ( Exception iex ) {
				result = iex.toString();
			}
		}
		
		terminal.println( result );
		
		iMANSession.setStatus( "Finished Processing " + getName() + " Operation.");
	}
	
	// Primary domain operation methods
	public String performDumpPD(
		IMANTypeService uTypeService,
		IMANComponentTaskTemplateType taskTemplateType,
		String[] args ) {
			
		String result = "DumpPD done";
		try {
		    
		    IMANComponent[] taskTemplates = null;

		    for( int j = 1; j < args.length; j++ ) {
		        if( args[j].startsWith( "#" )) {
		            // The extent is fetched on first need and reused by later "#n" or "*"
		            // arguments, so a run that only uses names never loads it.
		            if( taskTemplates == null )
		                taskTemplates = taskTemplateType.extent();
		        	Integer index = new Integer( args[j].substring( 1 ));
		        	// "#2" dumps taskTemplates[1]. "#0" or an empty extent is skipped silently,
		        	// while a position past the end throws and ends the loop through the catch
		        	// below.
		        	if(( index.intValue() > 0 ) && ( taskTemplates.length > 0 ))
		        		((IMANComponentTaskTemplate)taskTemplates[index.intValue()-1]).dump();
		        } else if( args[j].equalsIgnoreCase( "*" )) {
		            if( taskTemplates == null )
		                taskTemplates = taskTemplateType.extent();
		        	
		        	for( int i = 0; i < taskTemplates.length; i++ )
		        		((IMANComponentTaskTemplate)taskTemplates[i]).dump();
		        	// "*" dumps every template and returns at once, so any arguments after it are
		        	// ignored.
		        	return result;
	        	} else {
			        IMANComponentTaskTemplate taskTemplate = taskTemplateType.find( args[j], 0 );
			        
				    // The first name found is dumped and the method returns, ignoring later
				    // arguments. A name that is not found is reported, and the next argument is
				    // tried.
				    if( taskTemplate != null ) {
				    	taskTemplate.dump();
				    	return result;
				    }
				    else
				    	terminal.println( " -> ??? unable to find procedure: [" + args[j] + "]" );
				}
	    	}
		} catch( Exception iex ) {
		    result = iex.toString();
		    Debug.printStackTrace( iex );
		}
		
		return result;
	}
	
	
	public String performDumpJob(
		IMANTypeService uTypeService,
		IMANComponentProcessType jobType,
		String[] args ) {
			
		String result = "DumpProcess done";
		try {
		    
		    IMANComponent[] processes = null;

		    for( int j = 1; j < args.length; j++ ) {
		        if( args[j].startsWith( "#" )) {
		            if( processes == null )
		                processes = jobType.extent( true );
		            
		            Integer index = new Integer( args[j].substring( 1 ));
		            if(( index.intValue() > 0 ) && ( processes.length > 0 ))
		                ((IMANComponentProcess)processes[index.intValue()-1]).dump();
		        } else if( args[j].equalsIgnoreCase( "*" )) {
		            if( processes == null )
		                processes = jobType.extent( true );
		        	
		        	for( int i = 0; i < processes.length; i++ )
		        		((IMANComponentProcess)processes[i]).dump();
		        	return result;
	        	} else {
	        	    if( processes == null )
	        	        processes = jobType.extent( true );
	        		// Unlike performDumpPD, a name dumps every process whose toString matches it
	        		// (ignoring case), and the loop then goes on to the next argument. No match
	        		// prints nothing.
	        		for( int i = 0; i < processes.length; i++ ) {
				        if( args[j].equalsIgnoreCase( processes[i].toString() ))
				        	((IMANComponentProcess)processes[i]).dump();
				    }
			    }
	    	}
		} catch( Exception iex ) {
		    result = iex.toString();
		    Debug.printStackTrace( iex );
		}
		
		return result;
	}
	// End of Primary domain operation methods
	
	public void test() {
	}
}

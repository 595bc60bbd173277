/*
 * Implements the terminal's "List" command, which either expands a stored variable into more
 * terminal variables or prints details about server data. The constructor captures the terminal
 * and its session, and setArguments supplies the words that executeOperation then routes on. The
 * first argument picks a branch in this order: a matching variable, then "PD", "handler",
 * "job"/"process" and a "type:" prefix. Any branch that handles the request clears
 * should_list_vars. Otherwise every terminal variable is printed. The helper methods catch their
 * exceptions and return a message string, which executeOperation prints last.
 */
package com.velnerix.iman.terminal;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentProcessType;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANHandlerType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.util.log.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ListOperation extends AbstractTerminalOperation {
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	/**
	 * Null when no arguments were given, which makes executeOperation fall through to printing all
	 * variables.
	 */
	private String[] args = null;
	
	/**
	 * Creates a new list operation for the given terminal.
	 * 
	 * @param t the terminal this operation is attached to.
	 */
	public ListOperation(IMANTerminal t){
		terminal = t;
		session = terminal.getSession();
	}

	/**
	 * Sets the given parameter to be used for the execution of the 
	 * command.
	 */
	public void setArguments(String args[]) {
		this.args = args;
	}

	/**
	 * Gets the name of the operation handled.
	 */
	public String getName(){
		return "List";
	}

	/**
	 * Gets the short description of the operation.
	 */
	public String getDescription(){
		return "Lists the object.";
	}

	/**
	 * This is the implemented way the operation will be handled in when
	 * executed in a given AIF Terminal.
	 */
	public void executeOperation() throws Exception {
		String msg = null;
		session.setStatus("Processing "+getName()+"... Operation.");
		// Stays true for no arguments, for "VARS", and for a first word that matches no variable
		// and no keyword, so all of those print the variable table.
		boolean should_list_vars = true;

		if(args != null)
		{
			// When args is not null it must hold at least one element, because element 0 is read
			// without a length check.
			String table_name = args[0];
			if(!table_name.equalsIgnoreCase("VARS"))
			{
				// Variables are looked up by the lowercased name, but derived names keep the typed
				// case, so "List Part1 children" reads variable "part1" and stores
				// "Part1.child...".
				String key = table_name.toLowerCase();
				if(terminal.containsVariableKey(key)){
					Object variable = terminal.getVariable(key);
					String prop = "";
					
					// With no second word prop stays empty, which normally reaches the final else
					// and prints every property.
					if(args.length > 1){ prop = args[1]; }

					if(variable instanceof com.velnerix.iman.kernel.IMANComponent){
						IMANComponent comp = (IMANComponent)variable;
						if(prop.equalsIgnoreCase("children")) {
							AIFComponentContext ctx_comp[] = null;
							try {
								ctx_comp = comp.getChildren();
								for(int cltr=0; cltr<ctx_comp.length; cltr++) {
									InterfaceAIFComponent objComp = ctx_comp[cltr].getComponent();;
									String orConst = (String)ctx_comp[cltr].getContext();
									// Each child becomes a new variable named from the listed
									// name, its context string and its index, e.g.
									// "p1.child.contents.2". The context is cast to String, so a
									// non-string context would throw.
									terminal.setVariable(table_name+".child."+orConst+"."+cltr, objComp);
								}
								msg = "IMANComponent children listing added as variables.\n";
							}catch(IMANException e){
								Debug.printStackTrace(e);
								msg = "IMANComponent children listing had an error.\n";
							}
						} else if(prop.equalsIgnoreCase("related")) {
							AIFComponentContext ctx_comp[] = null;
							try {
								ctx_comp = comp.getRelated();
								for(int cltr=0; cltr<ctx_comp.length; cltr++) {
									InterfaceAIFComponent objComp = ctx_comp[cltr].getComponent();;
									String orConst = (String)ctx_comp[cltr].getContext();
									// Same naming scheme as children but with "related_by", e.g.
									// "p1.related_by.<context>.0".
									terminal.setVariable(table_name+".related_by."+orConst+"."+cltr, objComp);
								}
								msg = "IMANComponent related objects added as variables.";
							}catch (IMANException e) {
								msg = "IMANComponent related objects had an error.";
							}
						} else if(prop.equalsIgnoreCase("where-used")) {
							// Only item revisions answer where-used; any other component only gets
							// an explanatory message.
							if(comp instanceof IMANComponentItemRevision) {
								IMANComponentItemRevision objItemRev = (IMANComponentItemRevision)comp;
								try {
									IMANComponent[] where_used = objItemRev.whereUsed((short)0, null);
									for(int cltr=0; cltr<where_used.length; cltr++) {
										// Results are stored as "<name>.where_used.<index>", with
										// no context part.
										terminal.setVariable(table_name+".where_used."+cltr, where_used[cltr]);
									}
									msg = "IMANComponent where_used objects added as variables.";
								}catch(IMANException e) {
									Debug.printStackTrace(e);
									msg = "IMANComponent where_used objects had an error.";
								}
							} else {
								msg = "Component is not an IMANComponentItemRevision!";
							}
						} else {
							try {
								Hashtable properties = comp.getProperties();
								// The requested property name is matched with exact case, unlike
								// the command keywords.
								if(properties.containsKey(prop)){
									IMANProperty property = comp.getIMANProperty(prop);
									IMANComponentListOfValues lov = property.getLOV();
									
									property.dump();
									if(lov != null){
										terminal.println("lov = ["+lov.toString()+"]");
										ListOfValuesInfo lovInfo = lov.getListOfValues();
										int lov_type = 0;
										Object lovs[] = null;
										
										// If no LOV info exists, lovs stays null and nothing is
										// listed, so the default lov_type of 0 is never switched
										// on.
										if(lovInfo != null){
											lov_type = lovInfo.getLOVType();
											lovs = lovInfo.getListOfValues();
										}
										if(lovs != null){
											for(int i=0; i<lovs.length; i++){
												// Type 10 entries are cast to components and shown
												// by their "Name" property, and type 8 entries are
												// cast to strings. Any other type prints one notice
												// per entry.
												switch(lov_type) {
													case 10:
														IMANComponent comp_obj = (IMANComponent)lovs[i];
														String name = comp_obj.getProperty("Name");
														terminal.println("LOV["+i+"]: =  ["+name+"]");
														break;
													case 8:
														String str_value = (String)lovs[i];
														terminal.println("LOV["+i+"]: =  ["+str_value+"]");
														break;
													default:
														terminal.println("LOV type ["+lov_type+"] not supported yet!");
														break;
												}
											}
										}
									}
									msg = "IMANComponent ["+prop+"] property details.";
								} else {
									// Both enumerations walk the same unmodified Hashtable in the
									// same order, so the i-th key lines up with the i-th value.
									Enumeration keys = properties.keys();
									Enumeration values = properties.elements();
									int size = properties.size();

									for(int i=0; i<size; i++){
										terminal.println("Property["+i+"]: "+keys.nextElement()+" = " + values.nextElement());
									}
									msg = "IMANComponent listing of properties";
								}
							} catch (IMANException imE) {
								Debug.printStackTrace(imE);
								msg = "IMANException occurred.";
							}
						}
					} else if(variable instanceof com.velnerix.iman.kernel.IMANSession) {
						// For a session variable the mode comes from the third word, and the
						// second word is ignored. Only "related" is handled.
						String what="related";

						if(args.length >2){what=args[2];}

						if(what.equalsIgnoreCase("related")) {
							try {
								AIFComponentContext ctx_comp[] = null;
								// Related objects come from this terminal's session field, not
								// from variable.
								ctx_comp = session.getRelated();
								for(int cltr=0; cltr<ctx_comp.length; cltr++) {
									InterfaceAIFComponent objComp = ctx_comp[cltr].getComponent();;
									String orConst = (String)ctx_comp[cltr].getContext();
									terminal.setVariable(table_name+".related_by."+orConst+"."+cltr, objComp);
								}
								msg = "IMAN Session related listing of "+table_name+" added as variables.";
							}catch (IMANException iEx) {
								msg = "IMAN Exception occurred!";
								Debug.printStackTrace(iEx);
							}
						}
					} else {
						msg = "Variable "+key+" = "+variable;
					}
					
					// Any existing variable suppresses the variable table, even when its branch
					// printed nothing.
					should_list_vars = false;
				} else if(key.equalsIgnoreCase("PD")) {
					should_list_vars = false;

					try {
						IMANComponentTaskTemplateType task_temp_type = (IMANComponentTaskTemplateType)session.getTypeService().getTypeComponent("EPMTaskTemplate");

						terminal.println("Lists ["+task_temp_type.getTypeName()+"] object names");

						// Every EPMTaskTemplate instance is printed, numbered from 1.
						IMANComponent[] task_temp_comps = task_temp_type.extent();
						terminal.println("Total "+task_temp_comps.length+" procedures:");
						for(int ctr=0; ctr<task_temp_comps.length; ctr++) {
							terminal.println("  "+(ctr+1)+" --> ["+((IMANComponentTaskTemplate)task_temp_comps[ctr]).toString()+"]");
						}
						msg = "Procedures Listed ";
					} catch(IMANException imEx) {
						Debug.printStackTrace(imEx);
						// On failure the exception text is printed here and the usual summary
						// message is not set.
						terminal.println(imEx.toString());
					}
				} else if(key.equalsIgnoreCase("handler")){
					should_list_vars = false;
					msg=performListHandler();
				} else if(key.equalsIgnoreCase("job") || key.equalsIgnoreCase("process")){
					should_list_vars = false;
					msg=performListJobs();
				} else if(key.startsWith("type:") || key.startsWith("TYPE:")){
					should_list_vars = false;
					// Strips the five-character prefix, so "type:Item,Folder" passes
					// "item,folder". Type names arrive lowercased because key was lowercased.
					msg=performListObject(key.substring(5));
				}
			}
		}
		if(should_list_vars){
			Enumeration keys = terminal.getVariableKeys();
			Enumeration values = terminal.getVariableValues();
			int size = terminal.getVariableCount();

			for(int i=0; i<size; i++){
				terminal.println("VAR ["+i+"]: "+keys.nextElement()+" = " + values.nextElement());
			}
			
			msg = "Variables listed.";
		}
		
		terminal.println(msg);
		session.setStatus("Finished Processing "+getName()+" Operation.");
	}
	/**
	 * Lists the action and rule handler names registered on the EPMTaskTemplate type. A null array
	 * counts as zero handlers, and any exception becomes the returned message.
	 */
	public String performListHandler(){
            String msg = "ListHandler done";
		try{
			 IMANComponentTaskTemplateType type_comp = (IMANComponentTaskTemplateType)session.getTypeService().getTypeComponent("EPMTaskTemplate");

			 String[] actionHandlers = type_comp.getRegisteredHandlerNames(IMANHandlerType.ACTION);
			 String[] ruleHandlers = type_comp.getRegisteredHandlerNames(IMANHandlerType.RULE);

			 int actionLength = 0;
			 int ruleLength = 0;

			 if(actionHandlers != null)
				 actionLength = actionHandlers.length;

			 if(ruleHandlers != null)
				 ruleLength = ruleHandlers.length;

			 terminal.println("--------------------------------");
			 terminal.println("    -> "+actionLength+" registered Action handlers:");
			 for(int ctr=0; ctr<actionLength; ctr++)
				 terminal.println("        "+(ctr+1)+".  "+actionHandlers[ctr] );

			 terminal.println("    -> "+ruleLength+" registered Rule handlers:");
			 for(int ctr=0; ctr<ruleLength; ctr++)
				 terminal.println("        "+(ctr+1)+".  "+ruleHandlers[ctr] );

		 }catch(Exception e){
			 msg=e.toString();
			 Debug.printStackTrace(e);
		 }
		 return msg;
	}

	public String performListJobs(){
		String msg = "ListJobs done";
		try
		{
			// listJobs catches IMANException itself, so this outer catch only sees other failures,
			// such as a failed cast of the type component.
			msg=listJobs("EPMJob");
		}catch(Exception e){
			 msg=e.toString();
			 Debug.printStackTrace(e);
		}
		 return msg;

	}

	  private String listJobs(String j)
	  {
		  String msg="ListJobs done";
		  try {
		      // All instances of the named process type are fetched, then echoed to the terminal
		      // and the debug log with 1-based numbering.
		      IMANComponent[] comp_assms = ((IMANComponentProcessType)session.getTypeService().getTypeComponent(j)).extent(true);
		      terminal.println("-------------------\n==> Got "+comp_assms.length+" ["+j+"]");
		      Debug.println("-------------------\n==> Got "+comp_assms.length+" ["+j+"]");
		      for(int i=0; i<comp_assms.length; i++) {
		    	  terminal.println("  -> Job["+(i+1)+"] name ["+((IMANComponentProcess)comp_assms[i]).toString()+"]");
		    	  Debug.println("  -> Job["+(i+1)+"] name ["+((IMANComponentProcess)comp_assms[i]).toString()+"]");
		      }
		  } catch(IMANException imEx) {
			  msg=imEx.toString();
			  Debug.printStackTrace(imEx);
		  }

		  return msg;
	  }

		
		/**
		 * Lists objects for each comma-separated type name, or for all types. A null string or one
		 * with no tokens, e.g. ",,", lists all types.
		 */
		public String performListObject(String type)
		{
			String msg="ListObject done";
			try{
				Debug.println("IMANTerminal","Given types ["+type+"]" );
				if(type==null)
				{
					Debug.println("IMANTerminal","Listing objects for all IMAN Types");
					session.listComponents();
				}
				else
				{
					StringTokenizer st=new StringTokenizer(type,",");
					if(st.countTokens()!=0)
					{
						String t=null;
						while(st.hasMoreTokens()){
							t=st.nextToken().trim();
							// A blank entry is skipped, so "   " yields one empty token and
							// nothing is listed at all.
							if(t.equals("")){continue;}
							if(t.equals("*"))
							{
								Debug.println("IMANTerminal","Listing objects for all IMAN Types");
								session.listComponents();
								// "*" lists everything and stops, so for "item,*,folder" item is
								// listed, then all types, and folder is never reached.
								break;
							}
							else
							{
								Debug.println("IMANTerminal","Listing objects for IMAN Type ["+t+"]");
								session.listComponents(t);
							}
						}
					}
					else
					{
						Debug.println("IMANTerminal","Listing objects for all IMAN Types");
						session.listComponents();
					}
				}
			} catch(Exception e) {
				msg=e.toString();
				Debug.printStackTrace(e);
			}
			return msg;
		}
}

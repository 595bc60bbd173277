/*
 * Describes one attachment of a BMFExtension, holding the extension, its argument values, a
 * condition, a priority, the parent class uid and an inherited-type string. The condition and
 * inherited type read back as empty strings when unset, and getArgsAsString joins the argument
 * array into display text.
 */
package com.velnerix.iman.kernel;

public class BMFExtensionDescriptor {
	protected String uid = null;
	protected BMFExtension bmfExtension = null;
	protected String[] args = null;
	protected String condition = null;
	protected int priority = 0;
	protected String parentClassUid = null;
	protected String inHeritedType=null;
	

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getUid() {
		return uid;
	}

	public BMFExtension getBmfExtension() {
		return bmfExtension;
	}

	public void setBmfExtension(BMFExtension bmfExtension) {
		this.bmfExtension = bmfExtension;
	}

	public String[] getArgs() {
		return args;
	}

	/**
	 * Skips null and blank entries and puts a comma only before a later non-blank entry, so {"a",
	 * "", "b", null} becomes "a,b" with no trailing comma; args must not be null.
	 */
	public String getArgsAsString() {
		String argsText="";
		for(int i=0;i<args.length;i++){
			if(args[i]!=null && args[i].trim().length()!=0){
				argsText= argsText + args[i];
				if(hasNonBlankArgAfter(i)){
					argsText=argsText + ",";
					
				}	
			}
			
		}
		return argsText;
	}
	
	/**
	 * Looks ahead from index for any non-null entry that is not all whitespace.
	 */
	private boolean hasNonBlankArgAfter(int index) {
		for(int j=index+1;j<args.length;j++){
			if(args[j]!=null && args[j].trim().length()!=0){
				return true;
			}
		}
		return false;
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

	/**
	 * A null condition is returned as an empty string, so callers can concatenate the result
	 * directly.
	 */
	public String getCondition() {
		if(condition == null)
			return "";
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getParentClassUid() {
		return parentClassUid;
	}

	public void setParentClassUid(String parentClassUid) {
		this.parentClassUid = parentClassUid;
	}

	/**
	 * Needs both bmfExtension and args set, because it dereferences them without checks.
	 */
	public void printObject() {
		System.out.println("BMFExtensionDescriptor Uid="+getUid()); // $NON-NLS-1$
		System.out.println("BMFExtensionDescriptor Extension Detail=");
		bmfExtension.printObject();
		for (int i = 0; i < getArgs().length; i++) {
			System.out.println("BMFExtensionDescriptor Args="+i+getArgs()[i]);  //$NON-NLS-1$
		}
		System.out.println("BMFExtensionDescriptor Condition="+this.getCondition()); //$NON-NLS-1$
		System.out.println("BMFExtensionDescriptor Priority="+this.getPriority()); //$NON-NLS-1$
		System.out.println("BMFExtensionDescriptor ParentClassUid="+this.getParentClassUid()); //$NON-NLS-1$
		
	}
	public String getInHeritedType() {
		if(inHeritedType!=null)
			return inHeritedType;
		else
			return "";
	}

	public void setInHeritedType(String inHeritedType) {
		this.inHeritedType = inHeritedType;
	}
	
}

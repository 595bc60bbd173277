package com.velnerix.iman.kernel;

public class PrivEvalResults
{
	public static final String YES = "YES";
	public static final String NO = "NO";
	
	private String privilege;
	private boolean verdict;
	private String[] rules;
	private String[] args;
	private String acl;
	private String accessor;

	/**
	 * Creates the evaluation results for a privilege.
	 */
	public PrivEvalResults(String privilege, boolean verdict, String[] rules, String[] args, String acl, String accessor)
	{
		this.privilege = privilege;
		this.verdict = verdict;
		this.rules = rules;
		this.args = args;
		this.acl = acl;
		this.accessor = accessor;
	}
	

	/**
	 * Gets the privilege that this object stores
	 * results for
	 * @return The privilege this object is holding
	 */
	public String getPrivilege()
	{
		return privilege;
	}

	/**
	 * Gets the verdict of this privilege
	 * @return The verdict for this privilege
	 */
	public String getVerdict()
	{
		// The boolean verdict is exposed only as the YES or NO string.
		if (verdict)
		{
			return YES;
		}

		return NO;
	}


	
	/**
	 * Gets the array of rule names that traced out
	 * the verdict
	 * @return The array of rule names for this privilege
	 */
	public String[] getRules()
	{
		return rules;
	}

	/**
	 * Gets the array of rule arguments that traced out
	 * the verdict
	 * @return The array of rule arguments for this privilege
	 */
	public String[] getArgs()
	{
		return args;
	}

	/**
	 * Gets the accessor for which this privilege is evaluated.
	 * @return The accessor for this privilege
	 */
	public String getAccessor()
	{
		return accessor;
	}

	/**
	 * Gets the ACL of this privilege
	 * @return The ACL for this privilege
	 */
	public String getACL()
	{
		return acl;
	}


	/**
	 * Gets the entire rule path that led to the verdict for this privilege
	 * @return The rule path for this privilege
	 */
	public String getRulePath()
	{
		StringBuffer buff = new StringBuffer();
		
		int len = (rules == null) ? 0 : rules.length;
		// With no rules, the path is the empty string.
		if (rules != null && len > 0)
		{
			int len2 = (args == null) ? 0 : args.length;
			
			// Rules are listed last to first, each followed by the argument at the same index. For
			// example, rules [A, B] with args [x] give "B() / A(x)", because a rule past the end
			// of args gets empty parentheses.
			for (int i=len-1; i>=0; i--)
			{
				buff.append((i != len-1) ? " / ":"");
				buff.append(rules[i]);
					
				buff.append("(");
				buff.append((i < len2) ? args[i]:"");
				buff.append(")");
			}
		}
		

		return buff.toString();
	}

	/**
	 * Gets the content of this entry
	 * @return An array containing all the data for this privilege in their respective positions.
	 */
	public Object[] getPrivilegeReport()
	{
		// Fixed slot order: privilege, verdict, ACL, accessor, rule path. Readers index by
		// position.
		Object[] content = new Object[5];

		content[0] = privilege;
		content[1] = getVerdict();
		content[2] = acl;
		content[3] = accessor;
		content[4] = getRulePath();

		return content;
				
	}
}

/*
 * Pairs a piece of text with an integer token code.
 */
package com.velnerix.iman.pse.variants.modularvariants;

class Term
{
	public String	str;
	public int 		token;

	Term (String str, int token)
	{
		super();
		this.token = token;
		this.str = str;
	}
}

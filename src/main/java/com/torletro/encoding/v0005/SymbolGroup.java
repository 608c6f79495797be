/*
 * Eagerly fills a fixed four-element Symbol array, passing each the group's LPEncode.
 */
package com.torletro.encoding.v0005;

public final class SymbolGroup 
{
	private Symbol [] symbols = new Symbol[4];
	public SymbolGroup(final LPEncode c)
	{
		for (int i = 0; i < symbols.length; i++)
			symbols[i] = new Symbol(c);
	}
}

/*
 * Holds package-visible per-block fields; the constructor ignores its argument, leaving defaults.
 */
package com.torletro.encoding.v0005;

public final class Block 
{
	int        mode;
	byte []    data;
	int        limit;
	int        countBits;
	public Block(final LPEncode c)
	{
	}
}

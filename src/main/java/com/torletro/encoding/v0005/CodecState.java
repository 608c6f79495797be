/*
 * Holds the codec's shared package-visible state and builds its fixed-size block and group arrays
 * once at construction, passing the same LPEncode to every element.
 */
package com.torletro.encoding.v0005;

public final class CodecState 
{	
	int        eccLevel;
	int        bitCount;
	int        flags;
	Block []   blocks;
	int        maskIndex;
	int        usedBlocks;
	short []   formatBits;
	byte []    buffer;
	int        rows;
	int        columns;
	private SymbolGroup [] groups;
	short [] scrambleKey;
	
	/**
	 * Creates 4 blocks and 16 groups (16 × 4 = 64 symbols); buffer and scrambleKey remain null.
	 */
	public CodecState(final LPEncode c)
	{
		blocks = new Block[4];
		for (int i = 0; i < blocks.length; i++)
			blocks[i] = new Block(c);
		// Allocated zero-filled; only its length is set here.
		formatBits = new short[26];
		groups = new SymbolGroup[16];
		for (int i = 0; i < groups.length; i++)
			groups[i] = new SymbolGroup(c);
	}
}

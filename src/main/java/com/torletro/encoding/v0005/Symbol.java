/*
 * Has no state; the constructor ignores the LPEncode it receives.
 */
package com.torletro.encoding.v0005;

public final class Symbol 
{
	public Symbol(final LPEncode c)
	{
	}
}

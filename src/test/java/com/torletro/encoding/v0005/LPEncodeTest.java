/*
 * Tests LPEncode by reading its BMP output directly: two helpers decode little-endian header
 * fields and single pixels from the returned bytes, so no image library is needed. The tests cover
 * EncodeStrData's header layout, corner modules and its null and non-null cases; EncodeStrFile's
 * return values and file writing; and EncodeRegister's machine id.
 */
package com.torletro.encoding.v0005;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LPEncodeTest
{
	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The &255 masks stop bytes of 128 or more from sign-extending before the shifts combine them.
	 */
	private static int field(byte[] bmp, int at)
	{
		return (bmp[at]&255)|(bmp[at+1]&255)<<8|(bmp[at+2]&255)<<16|(bmp[at+3]&255)<<24;
	}

	/** True when the pixel at x, counted from the left, and y, counted from the top, is palette entry 0. */
	private static boolean dark(byte[] bmp, int x, int y)
	{
		// 1-bit rows are padded to whole 4-byte words, so a width of 92 gives (123/32)*4 = 12
		// bytes per row.
		int rowBytes=((field(bmp,18)+31)/32)*4;
		// BMP stores rows bottom-up, so the top row y=0 is the last stored row.
		int row=field(bmp,22)-1-y;
		// 62 is the 14-byte file header, plus the 40-byte info header, plus two 4-byte palette
		// entries; the leftmost pixel is the most significant bit.
		return ((bmp[62+row*rowBytes+x/8]>>(7-x%8))&1)==0;
	}

	@Test
	public void encodeStrDataBuildsABorderedBmp()
	{
		int scale=4, margin=1;
		byte[] bmp=new LPEncode().EncodeStrData("HELLO WORLD 123",21,scale,margin);
		assertEquals('B',bmp[0]);
		assertEquals('M',bmp[1]);
		assertEquals(62,field(bmp,10));
		assertEquals(1,bmp[28]);
		// 21 modules plus a margin of 1 on each side is 23 modules, times scale 4 gives 92 pixels.
		assertEquals((21+2*margin)*scale,field(bmp,22));
		assertEquals(0,field(bmp,18)%scale);
		assertEquals(bmp.length,field(bmp,2));
		int modules=field(bmp,18)/scale-2*margin;
		int m=margin*scale;
		assertFalse(dark(bmp,0,0));
		assertTrue(dark(bmp,m,m));
		assertTrue(dark(bmp,m+(modules-1)*scale,m));
		assertTrue(dark(bmp,m,m+20*scale));
		assertTrue(dark(bmp,m+(modules-1)*scale,m+20*scale));
		// Along the top row, modules 1 to 3 must read dark, light, dark.
		assertTrue(dark(bmp,m+scale,m));
		assertFalse(dark(bmp,m+2*scale,m));
		assertTrue(dark(bmp,m+3*scale,m));
		assertFalse(Arrays.equals(bmp,new LPEncode().EncodeStrData("HELLO WORLD 124",21,scale,margin)));
	}

	@Test
	public void encodeStrDataBranches()
	{
		LPEncode encoder=new LPEncode();
		// Scale 3 is expected to give exactly the same bytes as scale 2.
		assertArrayEquals(encoder.EncodeStrData("SCALE",15,3,0),encoder.EncodeStrData("SCALE",15,2,0));
		assertNull(encoder.EncodeStrData("SIZE",0,3,0));
		assertNull(encoder.EncodeStrData("SIZE",8,3,0));
		char[] text=new char[3001];
		Arrays.fill(text,'x');
		assertNull(encoder.EncodeStrData(new String(text),21,3,0));
		// 3000 characters is accepted while 3001 is refused.
		assertNotNull(encoder.EncodeStrData(new String(text,0,3000),21,3,0));
		assertNotNull(encoder.EncodeStrData("RATIO",-302,3,0));
		// With margin 0, the height is the requested size times the scale: 21*3 = 63.
		assertEquals(21*3,field(encoder.EncodeStrData("",21,3,0),22));
		assertEquals(51*3,field(encoder.EncodeStrData("",51,3,0),22));
		assertNull(encoder.EncodeStrData("hello",108,3,0));
	}

	@Test
	public void encodeStrFileWritesOnlyBmpNames() throws Exception
	{
		LPEncode encoder=new LPEncode();
		File file=new File(folder.getRoot(),"symbol.BmP");
		File png=new File(folder.getRoot(),"symbol.png");
		int first=encoder.EncodeStrFile("FILE",15,5,2,file.getPath());
		// The return value rises by one even when a non-.bmp name is refused and no file is
		// written.
		assertEquals(first+1,encoder.EncodeStrFile("FILE",15,5,2,png.getPath()));
		assertFalse(png.exists());
		if(first>200000){
			// Past the usage limit the count is returned and nothing is written.
			assertFalse(file.exists());
			assertEquals(first+2,encoder.EncodeStrFile("FILE",15,5,2,"ab"));
		}else{
			byte[] written=Files.readAllBytes(file.toPath());
			byte[] data=encoder.EncodeStrData("FILE",15,5,2);
			assertEquals(field(data,18),field(written,18));
			assertEquals(field(data,22),field(written,22));
			// Below the limit, a name without .bmp returns 0.
			assertEquals(0,encoder.EncodeStrFile("FILE",15,5,2,"ab"));
		}
		assertEquals(-2,encoder.EncodeStrFile("FILE",5,5,2,file.getPath()));
	}

	@Test
	public void encodeRegisterRejectsAWrongCodeAndGivesTheMachineId()
	{
		StringBuffer id=new StringBuffer();
		assertFalse(new LPEncode().EncodeRegister("0000000000000000",id));
		// The id is eight uppercase hex digits, and a second instance must report the same value.
		assertTrue(id.toString().matches("[0-9A-F]{8}"));
		StringBuffer again=new StringBuffer();
		new LPEncode().EncodeRegister("0000000000000000",again);
		assertEquals(id.toString(),again.toString());
	}
}

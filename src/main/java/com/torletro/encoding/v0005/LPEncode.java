/*
 * Turns a text into a two-dimensional bit matrix and renders it as a one-bit BMP, with a
 * registration check and a usage counter kept in a fixed license file. buildMatrix drives the
 * encoding: setMode, convertInput and mapValues validate and number the input, encodeSegments
 * packs it into outputBits, and writeChunks or writeCodewords append it after a short header to a
 * bit stream. That stream is split into blocks with Reed-Solomon parity, interleaved, XORed with
 * scrambleKey and laid out with format cells in bands of rows. The fields mode, inputValues,
 * outputBits, valueIndex and groupIndex carry state between these steps, so setMode must run
 * before convertInput and the later steps for each block. The public methods load the license,
 * build the matrix, scale it to pixels and advance the counter before the image is written or
 * returned.
 */
package com.torletro.encoding.v0005;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * One instance holds the license bytes, the encoding buffers and a BMP header that each render
 * call rewrites, so calls on the same instance share that state.
 */
public class LPEncode {
	/**
	 * Low ten coefficients of the degree-10 divisor used by polyRemainder; a set entry k means the
	 * feedback bit is XORed into remainder position k, and entry 10 is never read.
	 */
	private static int[] generatorPoly = new int[] {1,1,1,0,1,1,0,0,1,0,1};
    /**
     * Count-field widths for the path that writes a mode indicator: 5 bits below 32 values, 7
     * below 128, 10 below 1024 and 14 otherwise.
     */
    private static int[] charCountBits = new int[] {5,7,10,14};
    /**
     * One right-shift per pair of format cells: each step moves the placement point down by
     * (center - fillCount) shifted right by this amount, and by at least one cell.
     */
    private static int[] placementSteps = new int[] {5,3,4,3,3,4,3,3,2,3,2,2,1};
    /**
     * XORed into each of the 26 format bits before placement; entry formatIndex masks both
     * formatBits[formatIndex] and its mirror formatBits[25 - formatIndex].
     */
    private static int[] formatMask = new int[] {1,0,1,0,1,1,0,0,1,0,1,0,1};
	/**
	 * Antilog table paired with gfLog for field arithmetic: the parity code forms the product of
	 * nonzero a and b as gfExp[reduceMod255(gfLog[a] + gfLog[b])], and reduceMod255 keeps that
	 * index within 0..254.
	 */
	private static int[] gfExp = new int[] {
    1,2,4,8,16,32,64,128,29,58,116,232,205,135,19,38,
    76,152,45,90,180,117,234,201,143,3,6,12,24,48,96,192,
    157,39,78,156,37,74,148,53,106,212,181,119,238,193,159,35,
    70,140,5,10,20,40,80,160,93,186,105,210,185,111,222,161,
    95,190,97,194,153,47,94,188,101,202,137,15,30,60,120,240,
    253,231,211,187,107,214,177,127,254,225,223,163,91,182,113,226,
    217,175,67,134,17,34,68,136,13,26,52,104,208,189,103,206,
    129,31,62,124,248,237,199,147,59,118,236,197,151,51,102,204,
    133,23,46,92,184,109,218,169,79,158,33,66,132,21,42,84,
    168,77,154,41,82,164,85,170,73,146,57,114,228,213,183,115,
    230,209,191,99,198,145,63,126,252,229,215,179,123,246,241,255,
    227,219,171,75,150,49,98,196,149,55,110,220,165,87,174,65,
    130,25,50,100,200,141,7,14,28,56,112,224,221,167,83,166,
    81,162,89,178,121,242,249,239,195,155,43,86,172,69,138,9,
    18,36,72,144,61,122,244,245,247,243,251,235,203,139,11,22,
    44,88,176,125,250,233,207,131,27,54,108,216,173,71,142,0};
    /**
     * Log table indexed by a field element; the parity code treats a log of 255 as a zero factor
     * and skips its terms.
     */
    private static int[] gfLog = new int[]{
    255,0,1,25,2,50,26,198,3,223,51,238,27,104,199,75,
         4,100,224,14,52,141,239,129,28,193,105,248,200,8,76,113,
        5,138,101,47,225,36,15,33,53,147,142,218,240,18,130,69,
        29,181,194,125,106,39,249,185,201,154,9,120,77,228,114,166,
        6,191,139,98,102,221,48,253,226,152,37,179,16,145,34,136,
        54,208,148,206,143,150,219,189,241,210,19,92,131,56,70,64,
        30,66,182,163,195,72,126,110,107,58,40,84,250,133,186,61,
        202,94,155,159,10,21,121,43,78,212,229,172,115,243,167,87,
        7,112,192,247,140,128,99,13,103,74,222,237,49,197,254,24,
        227,165,153,119,38,184,180,124,17,68,146,217,35,32,137,46,
        55,63,209,91,149,188,207,205,144,135,151,178,220,252,190,97,
        242,86,211,171,20,42,93,158,132,60,57,83,71,109,65,162,
        31,45,67,216,183,123,164,118,196,23,73,236,127,12,111,246,
        108,161,59,82,41,157,85,170,251,96,134,177,187,204,62,90,
        203,89,95,176,156,169,160,81,11,245,22,235,122,117,44,215,
        79,174,213,233,230,231,173,232,116,214,244,234,168,80,88,175 
        };
    /**
     * Indexed by storage.maskIndex; the chosen entry's low 4 bits follow the header when flags bit
     * 0 is set.
     */
    private static int[] maskCodes = new int[] {1,9,5,13,3,11,7,15};

    /**
     * Only entry 0 is read: two bits taken from bit 4 open the stream, and its low 6 bits follow
     * when flags bit 1 is set.
     */
    private static int[] headerCodes = new int[] {
    1,33,17,49,66,74,70,78,
    65,73,69,77,67,75,71,79,
    192,200,196,204,
    194,202,198,206,
    193,201,197,205,
    195,203,199,207
    };

	/**
	 * Sixteen registration characters, read as two runs of eight hex digits by checkRegistration
	 * and EncodeRegister.
	 */
	private byte serialBytes[] = new byte[16];
    /**
     * Four random bytes made on first run; printed as eight hex characters, they form the machine
     * id that a registration code must match.
     */
    private byte saltBytes[] = new byte[4];
	/**
	 * Usage count, stored least significant byte first and advanced by incrementUsage on each
	 * render.
	 */
	private byte counterBytes[] = new byte[4];

    private short[] scrambleKey; //pattern XORed over the codewords

    /**
     * Entry 0 holds the mode indicator set by setMode; only its low 3 bits are copied into the
     * stream.
     */
    private short[] modeIndicator = new short[2];
    
    /**
     * Values numbered by mapValues at indices 1..n, with index 0 unused; once the layout is fixed,
     * it is reused to hold the data codewords for block splitting.
     */
    private short[] inputValues;
    /**
     * Packed segment output: three bytes per group, least significant first, for the grouped
     * modes, or one entry per value for the byte and double-byte modes.
     */
    private short[] outputBits;
    
    /**
     * Index in inputValues of the first value of the group that encodeGroup packs; it starts at 1.
     */
    private int valueIndex;
    /**
     * Number of groups written so far; group g fills outputBits[3g..3g+2].
     */
    private int groupIndex;
    /**
     * Internal mode 1..9, one above the block mode passed to setMode; convertInput, mapValues,
     * encodeSegments and the choice of writer in buildMatrix all branch on it.
     */
    private int mode;
    /**
     * Upper bound on cells for the current text, eight per buffer entry; a layout that needs more
     * ends buildMatrix with status 4.
     */
    private int capacityBits;
    /**
     * Length of the per-call buffers: six entries per input byte plus twelve.
     */
    private int valueCount;

    /**
     * 62-byte header built in the constructor; the render methods patch its size fields in place
     * before writing it.
     */
    private byte[] bmpHeader;

    /**
     * Reduces a non-negative sum of two logs to 0..254 without division: it subtracts 255, then
     * folds the bits above 8 into the low byte. For 600: 600-255 = 345, folded to 1+89 = 90, which
     * is below 255, so 90 is returned, equal to 600 mod 255.
     */
    private static int reduceMod255(int input){
        while(input >= 255){
            input -= 255;
            input = (input >> 8) + (input & 255);
        }

        return input;
    }
	
	/**
	 * Shift-register division of the 5-entry numerator by the fixed degree-10 divisor, which
	 * leaves 10 check bits in remainder with remainder[9] as the top term; numerator[4] is fed in
	 * first. remainder must hold at least 10 entries, and false is returned only when an array is
	 * null. With a numerator of all zeros, every coef is 0 and the remainder stays zero.
	 */
	private static boolean polyRemainder(short numerator[], short remainder[]){ 

        int pos,pos2,coef;

		if(numerator==null || remainder==null)return false;

        //the generator polynomial is fixed
		for(pos=0;pos<10;pos++)remainder[pos]=0;

		// Each step XORs the next input bit with the bit leaving the top; a nonzero result is
		// XORed into every tap while the register shifts up by one.
		for(pos=4;pos>=0;pos--){
            coef=numerator[pos]^remainder[9];
            if(coef!=0){
                for(pos2=9;pos2>0;pos2--)
                    if(generatorPoly[pos2]!=0) remainder[pos2]=(short)(remainder[pos2-1]^coef);
                    else remainder[pos2]=remainder[pos2-1];
                remainder[0]=(short)(coef & generatorPoly[0]);
            }else{
                for(pos2=9;pos2>0;pos2--) remainder[pos2]=remainder[pos2-1];
                remainder[0]=0;
            }
		}
		return true; 

	};
	
	/**
	 * Bit length of count values in a block mode 0..8 (not the internal mode): full groups cost a
	 * fixed width and a partial group costs less. For mode 0 with 7 digits, 7/3 = 2 groups give 20
	 * bits and the one left over adds 4, so 24. The double-byte modes count two entries per
	 * character, so an odd count drops the last entry. Modes outside 0..8 give 0.
	 */
	private static int segmentBits(int MODE,int count){
		int result=0;

		if(MODE==0){//digits
			result+=(count/3)*10;
			if((count%3)!=0) if((count%3)==1) result+=4;
				else result+=7;
		}else if(MODE==1){//upper-case letters and space
			result+=(count/5)*24;
			if((count%5)!=0) if((count%5)==1) result+=5;
				else if((count%5)==2) result+=10;
				else if((count%5)==3) result+=15;
				else result+=20;
		}else if(MODE==2){//letters, digits and symbols
			result+=(count/2)*11;
			if((count%2)!=0) if((count%2)==1) result+=6;
		}else if(MODE==3){//letters, digits, space and ^
			result+=(count/4)*21;
			if((count%4)!=0) if((count%4)==1) result+=6;
				else if((count%4)==2) result+=11;
				else result+=16;
        }else if(MODE==4)//7-bit bytes
            result+=count*7;
        else if(MODE==5)//8-bit bytes
            result+=count<<3;//*8
        else if(MODE==6)//double-byte, 13 bits per character
            result+=(count>>1)*13;
        else if(MODE==7)//double-byte, 15 bits per character
            result+=(count>>1)*15;
        else if(MODE==8)//raw bytes
            result+=count<<3;//*8

		return result;
	}

    /**
     * Maps a block mode 0..8 to internal mode 1..9 and its indicator code. Any other value leaves
     * mode and modeIndicator[0] unchanged, and buildMatrix rejects such modes before calling this.
     */
    private void setMode(int MODE){
		if(MODE==0){//digits
			modeIndicator[0]=0; mode=1;
		}else if(MODE==1){//upper-case letters and space
            modeIndicator[0]=4; mode=2;
		}else if(MODE==2){//letters, digits and symbols
            modeIndicator[0]=2; mode=3;
		}else if(MODE==3){//letters, digits, space and ^
            modeIndicator[0]=6; mode=4;
        }else if(MODE==4){//7-bit bytes
            modeIndicator[0]=1; mode=5;
        }else if(MODE==5){//8-bit bytes
            modeIndicator[0]=5; mode=6;
        }else if(MODE==6){//double-byte, 13 bits per character
            modeIndicator[0]=3; mode=7;
        }else if(MODE==7){//double-byte, 15 bits per character
            modeIndicator[0]=7; mode=8;
        }else if(MODE==8){//raw bytes
            modeIndicator[0]=11; mode=9;
        }
		modeIndicator[1]=0;
		return ;
	}
	
	/**
	 * Copies length input bytes into workingdata from index 2, after the internal mode at 0 and a
	 * zero at 1, and checks the character set of modes 1 to 4. Returns the number of entries
	 * written from index 2, or -1 at the first byte outside the set. The double-byte modes expand
	 * a non-negative byte into a lead entry and 128 plus the byte, so it takes two entries;
	 * negative bytes are copied sign-extended.
	 */
	private int convertInput(byte inputstream[],int length, short workingdata[]){
		int pos_inp,pos_out;
        int extracells=0;

		pos_out=1; pos_inp=0; 
		workingdata[0]=(short)mode;
		workingdata[1]=0;
		for(pos_inp=0;pos_inp<length;pos_out++,pos_inp++){
			if(mode==1){//digits
				// Digits only: bytes 48..57.
				if(inputstream[pos_inp]<=47 || inputstream[pos_inp]>=58) return -1;
				workingdata[pos_out+1]=inputstream[pos_inp];
			}else if(mode==2){//upper-case letters and space
				// Upper-case A..Z (65..90) or space.
				if((inputstream[pos_inp]<=64 || inputstream[pos_inp]>=91) && inputstream[pos_inp]!=32) return -1;
				workingdata[pos_out+1]=inputstream[pos_inp];
			}else if(mode==3){//letters, digits and symbols
				// Accepts A..Z, 0..9, the four bytes 44..47, space, @, #, $ and *, which is the
				// set that mapValues numbers 0..44.
				if((inputstream[pos_inp]<=64 || inputstream[pos_inp]>=91) && (inputstream[pos_inp]<=47 || inputstream[pos_inp]>=58) && (inputstream[pos_inp]<=43 || inputstream[pos_inp]>=48) && inputstream[pos_inp]!=32 && inputstream[pos_inp]!=64 && inputstream[pos_inp]!=35 && inputstream[pos_inp]!=36 && inputstream[pos_inp]!=42)return -1;
				workingdata[pos_out+1]=inputstream[pos_inp];
			}else if(mode==4){//letters, digits, space and ^
				// Accepts A..Z, 0..9, space and ^, which mapValues numbers 0..37.
				if((inputstream[pos_inp]<=64 || inputstream[pos_inp]>=91) && (inputstream[pos_inp]<=47 || inputstream[pos_inp]>=58) && inputstream[pos_inp]!=32 && inputstream[pos_inp]!=94) return -1;
				workingdata[pos_out+1]=inputstream[pos_inp];
            }else if(mode==7){//double-byte, 13 bits per character
                if(inputstream[pos_inp]>=0){
                    //single-byte character gets a lead byte
                    workingdata[pos_out+1]=163;
                    pos_out++;
                    workingdata[pos_out+1]=(short)(128+inputstream[pos_inp]);
                }else workingdata[pos_out+1]=inputstream[pos_inp];
            }else if(mode==8){//double-byte, 15 bits per character
                // Tests the byte at the start of the current pair: pos_inp itself when pos_inp +
                // extracells is even, else the byte before it; extracells counts the lead entries
                // added so far.
                if(inputstream[pos_inp-((pos_inp+extracells)%2)]>=0){
                    //single-byte character gets a lead byte
                    workingdata[pos_out+1]=63;
                    pos_out++; extracells++;
                    workingdata[pos_out+1]=(short)(128+inputstream[pos_inp]);
                }else workingdata[pos_out+1]=inputstream[pos_inp];
			}else workingdata[pos_out+1]=inputstream[pos_inp];
		}
		// pos_out overshoots by one after the loop's last increment, so the decrement leaves the
		// count of written entries: n plain bytes give n.
		pos_out--;
		
		return pos_out;
	}

	
	/**
	 * Packs group+1 values from valueIndex into one integer, weighting the value at position pos
	 * by a multiplier whose bytes are b2, b1 and b0, then splits the sum into three bytes at
	 * outputBits[3*groupIndex]. The first value has weight 1, so later values are more
	 * significant. In mode 4, 'A' then 'B' map to 1 and 2 and give 1 + 2*38 = 77, stored as 77, 0,
	 * 0. Other modes break out at once and store a zero group.
	 */
	private void encodeGroup(int group){
		int pos,resultgroup;
		int b2=0,b1=0,b0=0;

		resultgroup=0;
		for(pos=0;pos<group+1;pos++){
			if(mode==1){
				switch(pos){
				case 0:
					b2=0; b1=0; b0=1;
					break;
				case 1:
					b2=0; b1=0; b0=10;
					break;
				case 2:
					b2=0; b1=0; b0=101;
				}
			}else if(mode==2){
				switch(pos){
				case 0:
					b2=0; b1=0; b0=1;
					break;
				case 1:
					b2=0; b1=0; b0=31;
					break;
				case 2:
					b2=0; b1=3; b0=73;
					break;
				case 3:
					b2=0; b1=88; b0=183;
					break;
				case 4:
					b2=9; b1=91; b0=81;
				}
			}else if(mode==3){
				switch(pos){
				case 0:
					b2=0; b1=0; b0=1;
					break;
				case 1:
					b2=0; b1=0; b0=45;
				}
			}else if(mode==4){
				switch(pos){
				case 0:
					b2=0; b1=0; b0=1;
					break;
				case 1:
					b2=0; b1=0; b0=38;
					break;
				case 2:
					b2=0; b1=5; b0=164;
					break;
				case 3:
					b2=0; b1=214; b0=88;
				}
			}else break;
			// Adds value * (b2*65536 + b1*256 + b0), computed one multiplier byte at a time.
			resultgroup+=b0*inputValues[valueIndex+pos]+((b1*inputValues[valueIndex+pos])<<8)+((b2*inputValues[valueIndex+pos])<<16);
		}
		// The three stores take the high, middle and low bytes in turn by subtracting what the
		// earlier stores took; 505 gives 0, 1 and 249.
		outputBits[groupIndex*3+2]=(short)(resultgroup/65536);//most significant byte
		outputBits[groupIndex*3+1]=(short)((resultgroup-(outputBits[groupIndex*3+2]<<16))/256);//middle byte
		outputBits[groupIndex*3]=(short)(resultgroup-(outputBits[groupIndex*3+2]<<16)-(outputBits[groupIndex*3+1]<<8));//least significant byte
		return ;
	}

	/**
	 * Turns each lead/trail pair at inputValues[pos+1] and [pos+2] into one index spread over
	 * outputBits[pos] and [pos+1]. SHIFT 1 counts 94 trail values per lead, lowers lead numbers
	 * above 14 by four, and splits the index into its upper part and low 7 bits; otherwise 191 per
	 * lead with a high and a low byte. The byte 'A' in mode 7 becomes 163 and 193: lead 2, index
	 * 2*94+32 = 220, stored as 1 and 92.
	 */
	private void encodeKanji(int length , int SHIFT){
		int pos;
		int b2=0,b0=0;

		for(pos=0;pos<length;pos+=2){
            if(SHIFT==1)
                b2=inputValues[pos+1]-161;
            else
                b2=inputValues[pos+1]-129;
			if(SHIFT==1 && b2>14) b2-=4;
			if(SHIFT==1){
                b0=b2*94;
                b0=b0+inputValues[pos+2]-161;
                outputBits[pos]=(short)(b0>>7);
                outputBits[pos+1]=(short)(b0&127);
			}else{
                b0=b2*191;
                b0=b0+inputValues[pos+2]-64;
                outputBits[pos]=(short)(b0>>8);
                outputBits[pos+1]=(short)(b0&255);
            }
		}
		return ;
	}

	/**
	 * Fills outputBits from inputValues[1..length] for the current mode: byte modes copy one entry
	 * per value, double-byte modes go through encodeKanji, and modes 1 to 4 pack groups of 3, 5, 2
	 * or 4 values through encodeGroup. valueIndex and groupIndex are reset here, so each block's
	 * output starts at outputBits[0].
	 */
	private void encodeSegments(int length){
		int pos,output_len,group=0;

		valueIndex=1; groupIndex=0;

		if(mode==1) group=3;
		else if(mode==2) group=5;
		else if(mode==3) group=2;
        else if(mode==4) group=4;
        else if(mode==5){// byte encoding, copy straight into outputBits
            for(pos=0;pos<length;pos++) outputBits[pos]=inputValues[pos+1];
            return;
        }else if(mode==6){// byte encoding, copy straight into outputBits
            for(pos=0;pos<length;pos++) outputBits[pos]=inputValues[pos+1];
            return;
        }else if(mode==7){
            encodeKanji(length,1);
            return;
        }else if(mode==8){
            encodeKanji(length,0);
            return;
        }else if(mode==9){ // byte encoding, copy straight into outputBits
            for(pos=0;pos<length;pos++) outputBits[pos]=inputValues[pos+1];
            return;
        }else return;

		// The loop stops one group early, so the last group, full or partial, goes through the
		// tail below. With seven digits, groups take 1..3 and 4..6, valueIndex ends at 7 and the
		// tail packs one value.
		while(valueIndex+group<=length){
			encodeGroup(group-1);
			groupIndex++;
			valueIndex+=group;
		}

		// output_len is the number of values left minus one, the form encodeGroup takes; an empty
		// segment gives -1, matches no case and writes nothing.
		if(mode==1){
			output_len=length-valueIndex;
			switch(output_len){
				case 0: encodeGroup(0); break;
				case 1: encodeGroup(1); break;
				case 2: encodeGroup(2);
			}
		}else if(mode==2){
			output_len=length-valueIndex;
			switch(output_len){
				case 0: encodeGroup(0); break;
				case 1: encodeGroup(1); break;
				case 2: encodeGroup(2); break;
				case 3: encodeGroup(3); break;
				case 4: encodeGroup(4);
			}
		}else if(mode==3){
			output_len=length-valueIndex;
			switch(output_len){
				case 0: encodeGroup(0); break;
				case 1: encodeGroup(1); 
			}
		}else if(mode==4){
			output_len=length-valueIndex;
			switch(output_len){
				case 0: encodeGroup(0); break;
				case 1: encodeGroup(1); break;
				case 2: encodeGroup(2); break;
				case 3: encodeGroup(3); 
			}
		}
	}
	
	/**
	 * Writes bitstream_len bits of value, from bit (offset & 7) upward, into outputstream from bit
	 * position streampos, filling each entry from its most significant bit. The source mask wraps
	 * from bit 7 back to bit 0, so only the low byte of value is read. The target entries must
	 * already exist.
	 */
	private static void writeBits(int offset, short value, int streampos, short outputstream[], int bitstream_len){
		int i,mask,out_pos,out_mask;
		
		mask = 1 << (offset & 7);
		out_pos = streampos >> 3;
		out_mask = 128 >> (streampos & 7) ; //most significant bit first

		for(i=0;i<bitstream_len;i++){
			if((value & mask) == 0) outputstream[out_pos] &= ~out_mask;
			else outputstream[out_pos] |= out_mask;
			mask <<= 1;
			out_mask >>= 1;

			if(mask == 256){
				mask = 1; 
			}
			if(out_mask == 0){
				out_mask = 128;
				out_pos++;
			}
		}
		
		
		return ;
	}

	/**
	 * Copies bitstream_len bits between two bit offsets, reading each input entry from its low bit
	 * up and writing each output entry from its high bit down, so a multi-byte value lands least
	 * significant bit first: a count of 5 in 5 bits is written as 1,0,1,0,0. A length of 0 copies
	 * nothing.
	 */
	private static void copyBits(int inpstrm_offset, short inputstream[], int outstrm_offset, short outputstream[], int bitstream_len){
		int i;
		int inp_pos,inp_mask,out_pos,out_mask;
		
		inp_mask=1 << (inpstrm_offset & 7);
		inp_pos=inpstrm_offset>>3;
		out_mask=128 >> (outstrm_offset & 7);
		out_pos=outstrm_offset>>3;

		for(i=0;i<bitstream_len;i++){
			if((inputstream[inp_pos] & inp_mask) == 0) outputstream[out_pos] &= ~out_mask;
			else outputstream[out_pos] |= out_mask;
			inp_mask <<= 1;
			out_mask >>= 1;

			//next input byte
			if(inp_mask == 256){
				inp_mask = 1;
				inp_pos++;
			}
			//next output byte
			if(out_mask == 0){
				out_mask = 128;
				out_pos++;
			}
		}
		return ;
	}

    /**
     * Appends a grouped segment: each 24-bit group in outputBits gives its low chunk bits, and the
     * last group gives what is left. outstrm_offset is a one-entry array so that the caller's
     * stream position advances. Seven digits cost 24 bits: 10 from group 0, 10 from group 1, then
     * 4 from group 2.
     */
    private void writeChunks(int outstrm_offset[], int chunk, short outputstream[], int bitstream_len){
		int remaining;
		int feedpos;

		remaining=bitstream_len;
		feedpos=0; 
		while(remaining>=chunk){
			copyBits(feedpos*24,outputBits,outstrm_offset[0],outputstream,chunk);
			outstrm_offset[0]+=chunk;
			remaining-=chunk;
			feedpos++;
		}
		copyBits(feedpos*24,outputBits,outstrm_offset[0],outputstream,remaining);
		outstrm_offset[0]+=remaining;
		return ;
	}

    /**
     * Appends a byte or double-byte segment in which each outputBits entry gives its low c bits.
     * With SHIFT 1, even entries give chunk-1 bits and odd ones give chunk bits, so mode 7 pairs 6
     * and 7 bits into 13 per character and mode 8 pairs 7 and 8 into 15. The loop ends when fewer
     * than c bits remain, copying that rest, which may be zero.
     */
    private void writeCodewords(int outstrm_offset[], int chunk, short outputstream[], int bitstream_len, int SHIFT){
        int remaining;
        int i=0,c;

		remaining=bitstream_len;
		i=0; 
		while(true){
            if(SHIFT==1 && (i%2)==0) c=chunk-1; else c=chunk;
            if(remaining<c){
                copyBits(i*8,outputBits,outstrm_offset[0],outputstream,remaining);
                outstrm_offset[0]+=remaining;
                return ;
            }
			copyBits(i*8,outputBits,outstrm_offset[0],outputstream,c);
			outstrm_offset[0]+=c;
            remaining-=c;
			i++;
		}
	}
	
	/**
	 * Numbers the entries that convertInput left at inputstream[2..length+1] into
	 * inputValues[1..length], checking modes 1 to 4 again, and returns false at the first byte
	 * outside the set. Modes 5 to 9 copy entries unchanged.
	 */
	private boolean mapValues(short inputstream[],int length){

		int pos;

		for(pos=1;pos<length+1;pos++){
			if(mode==1){//digits
				if(inputstream[pos+1]<=47 || inputstream[pos+1]>=58) return false;
				inputValues[pos]=(short)(inputstream[pos+1]-48);
			}else if(mode==2){//upper-case letters and space
				// A..Z become 1..26 and space becomes 0.
				if(inputstream[pos+1]>64 && inputstream[pos+1]<91)				inputValues[pos]=(short)(inputstream[pos+1]-64);
				else if(inputstream[pos+1]==32)	inputValues[pos]=0;
				else return false;
			}else if(mode==3){//letters, digits and symbols
				// Letters 1..26, digits 27..36 ('0' is 48, minus 21), the eight symbols 37..44 and
				// space 0 give the 45 values that encodeGroup combines two at a time.
				if(inputstream[pos+1]>64 && inputstream[pos+1]<91)				inputValues[pos]=(short)(inputstream[pos+1]-64);
				else if(inputstream[pos+1]>47 && inputstream[pos+1]<58)			inputValues[pos]=(short)(inputstream[pos+1]-21);
				else if(inputstream[pos+1]==46)									inputValues[pos]=37;
				else if(inputstream[pos+1]==44)									inputValues[pos]=38;
				else if(inputstream[pos+1]==45)									inputValues[pos]=39;
				else if(inputstream[pos+1]==47)									inputValues[pos]=40;
				else if(inputstream[pos+1]==64)									inputValues[pos]=41;
				else if(inputstream[pos+1]==35)									inputValues[pos]=42;
				else if(inputstream[pos+1]==36)									inputValues[pos]=43;
				else if(inputstream[pos+1]==42)									inputValues[pos]=44;
				else if(inputstream[pos+1]==32)									inputValues[pos]=0;
				else return false;
			}else if(mode==4){//letters, digits, space and ^
				// Same scheme with 38 values: letters 1..26, digits 27..36, space 0 and ^ 37.
				if(inputstream[pos+1]>64 && inputstream[pos+1]<91)				inputValues[pos]=(short)(inputstream[pos+1]-64);
				else if(inputstream[pos+1]>47 && inputstream[pos+1]<58)			inputValues[pos]=(short)(inputstream[pos+1]-21);
				else if(inputstream[pos+1]==32)									inputValues[pos]=0;
				else if(inputstream[pos+1]==94)									inputValues[pos]=37;
				else return false;
			}else{//all others
				inputValues[pos]=inputstream[pos+1];
			}
		}

		return true;
	}

	/**
	 * Encodes str as one 8-bit block and returns the module matrix with its border, or null when
	 * the text exceeds 3000 characters, size is in 0..8, or a step fails. A size above 8 sets rows
	 * to size-2; a negative size is kept and later read as a ratio. Failures set status: 2 bad
	 * mode, 3 no buffers, 4 too long for the buffers, 5 no layout, 6 or 7 rejected input, 1 or 8
	 * bad format fields, 10 parity failure.
	 */
	private byte [][] buildMatrix(String str, int checksum, int size) {

		int status;
		int pos;
		
		// Settings for this call: error level 0, mask entry 6 and flags bit 0, which selects the
		// path with a fixed-width count field for each block.
		CodecState storage = new CodecState(this);
		storage.eccLevel=0;
		storage.bitCount=0;
		storage.maskIndex=6;
		storage.flags=1;
		
		if(str.length() > 3000){
			return null;
		}
		
		if(size>8){
			storage.rows= size-2;
		}else if(size>=0){
			return null;
		}else{
			storage.rows=size;
		}
		
		storage.scrambleKey=scrambleKey;
		
		// The single block is the default-charset bytes of str in block mode 5 (8-bit bytes) with
		// a 12-bit count field.
		storage.blocks[0].data=str.getBytes();
		storage.blocks[0].limit=str.getBytes().length;
		storage.blocks[0].mode=5;
		storage.blocks[0].countBits=12;
		storage.usedBlocks=1;

		int[] streampos = new int[1];
		int[] fillLevel = new int[1];

		valueCount=0;
		// Sums the byte counts of up to four blocks that hold data; only block 0 is set here.
		for(pos=0;pos<4;pos++){
			if(storage.blocks[pos].data!=null) valueCount+=storage.blocks[pos].limit;
		}
		// Buffers are sized at 6 entries per input byte, with 2 bytes more for the header and count
		// fields, so an empty text fits too. capacityBits bounds the data's cells at 8 bits per entry.
		valueCount=(valueCount+2)*6;
		capacityBits=valueCount<<3;

		short[] codewords = new short[valueCount];
		inputValues= new short[valueCount];
		outputBits= new short[valueCount];
		
		if(inputValues!=null && outputBits!=null){
			int encodeResult;
			short[] encodingData = new short[valueCount]; //intermediary stage
			short[] indicatorBuffer = new short[2];
			short maskValue,headerValue;
			int maskBits,headerBits;

			// Stream header: 2 bits from headerCodes[0], then 6 bits or one zero bit for flags bit
			// 1, then 4 mask bits or one zero bit for flags bit 0. With flags 1, that is 2+1+4 = 7
			// bits before the first block.
			streampos[0]=0;
			writeBits(4,(short)headerCodes[0],streampos[0],codewords,2);
			streampos[0]+=2;
			if((storage.flags&1)==1){
				maskValue=(short)maskCodes[storage.maskIndex];
				maskBits=4;
			}else{
				maskValue=0;
				maskBits=1;
			}
			if((storage.flags&2)==2){
				headerValue=(short)headerCodes[0];
				headerBits=6;
			}else{
				headerValue=0;
				headerBits=1;
			}
			writeBits(0,headerValue,streampos[0],codewords,headerBits);
			streampos[0]+=headerBits;
			writeBits(0,maskValue,streampos[0],codewords,maskBits);
			streampos[0]+=maskBits;

			// Each branch leaves encodeResult at 0 or at an error code; break encode skips any
			// remaining blocks.
			encode:{
				if((storage.flags&1)==1){
					for(pos=0;pos<storage.usedBlocks;pos++){
						int inputLen=storage.blocks[pos].limit;
						// Counts are doubled for modes 6 and 7, halved for 8, and a limit of
						// -1 means the whole data array.
						if(storage.blocks[pos].mode==6||storage.blocks[pos].mode==7) inputLen<<=1; //two bytes per character
						if(storage.blocks[pos].mode==8) inputLen=storage.blocks[pos].limit>>1;
						else if(storage.blocks[pos].limit==-1) inputLen=storage.blocks[pos].data.length;
						
						// Block modes outside 0..8 stop with status 2 before setMode, which would
						// otherwise leave mode unchanged.
						if(storage.blocks[pos].mode<0||storage.blocks[pos].mode>8){
							encodeResult=2;
							break encode;
						}
						this.setMode(storage.blocks[pos].mode);
						// valueLen counts entries after expansion, so a double-byte block of
						// single-byte characters gives two per character.
						int valueLen=convertInput(storage.blocks[pos].data,inputLen,encodingData);
						if(valueLen==-1){
							encodeResult=7;
							break encode;
						}
						if(!mapValues(encodingData,valueLen)){
							encodeResult=6;
							break encode;
						}
						this.encodeSegments(valueLen);

						// The count field is countBits wide. For modes 6 and 7 it holds
						// characters, which is half the value count.
						if(storage.blocks[pos].countBits!=0||storage.blocks[pos].mode==8){
							// For the text "HI" in mode 5, the field holds 2, written as 12 bits
							// from [2, 0], least significant bit first.
							if(storage.blocks[pos].mode==8){
								indicatorBuffer[0]=((short)(storage.blocks[pos].limit&255));
								indicatorBuffer[1]=((short)(storage.blocks[pos].limit>>8));
							}else if(storage.blocks[pos].mode!=6&&storage.blocks[pos].mode!=7){
								indicatorBuffer[0]=((short)(valueLen&255));
								indicatorBuffer[1]=((short)(valueLen>>8));
							}else{
								indicatorBuffer[0]=((short)((valueLen/2)&255));
								indicatorBuffer[1]=((short)((valueLen/2)>>8));
							}
							copyBits(0,indicatorBuffer,streampos[0],codewords,storage.blocks[pos].countBits);
							streampos[0]+=storage.blocks[pos].countBits;
						}
						int bitstreamsize;
						// Mode 8 is sized from its input bytes at 8 bits each, and the others by
						// segmentBits; "HI" takes 16 bits, so the stream reaches 7+12+16 = 35
						// bits.
						if(storage.blocks[pos].mode==8) bitstreamsize=inputLen<<3;
						else bitstreamsize=segmentBits(storage.blocks[pos].mode,valueLen);
						
						// The writer follows the internal mode: 10, 24, 11 and 21 bits per group
						// for modes 1 to 4, 7 bits per entry for mode 5, 6+7 or 7+8 bits per pair
						// for modes 7 and 8, and 8 bits per entry for modes 6 and 9.
						if(mode==1){
							writeChunks(streampos,10,codewords,bitstreamsize);
						}else if(mode==2){
							writeChunks(streampos,24,codewords,bitstreamsize);
						}else if(mode==3){
							writeChunks(streampos,11,codewords,bitstreamsize);
						}else if(mode==4){
							writeChunks(streampos,21,codewords,bitstreamsize);
						}else if(mode==5){
							writeCodewords(streampos,7,codewords,bitstreamsize,0);
						}else if(mode==7){
							writeCodewords(streampos,7,codewords,bitstreamsize,1);
						}else if(mode==8){
							writeCodewords(streampos,8,codewords,bitstreamsize,1);
						}else{
							writeCodewords(streampos,8,codewords,bitstreamsize,0);
						}
					}
					encodeResult=0;
				}else if(storage.blocks[0].mode<0||storage.blocks[0].mode>8){
					encodeResult=2;
				}else{
					// Without flags bit 0, only block 0 is encoded, preceded by its 3-bit mode
					// indicator and a 2-bit code that selects the count width.
					this.setMode(storage.blocks[0].mode);
					copyBits(0,modeIndicator,streampos[0],codewords,3);
					streampos[0]+=3;
					int valueLen=convertInput(storage.blocks[0].data,storage.blocks[0].limit,encodingData);
					if(valueLen==-1){
						encodeResult=7;
					}else if(!mapValues(encodingData,valueLen)){
						encodeResult=6;
					}else{
						this.encodeSegments(valueLen);
						
						short[] lenstore = new short[2];
						short[] countIndicator = new short[2];
						int countBits;
						int bitstreamsize=segmentBits(storage.blocks[0].mode,valueLen);
						
						lenstore[0]=((short)(valueLen&255));
						lenstore[1]=((short)(valueLen>>8));
						
						// The count width grows with valueLen: 40 values take the 7-bit field,
						// announced by code 2.
						if(valueLen<32){
							countBits=charCountBits[0];
							countIndicator[0]=0;
						}else if(valueLen<128){
							countBits=charCountBits[1];
							countIndicator[0]=2;
						}else if(valueLen<1024){
							countBits=charCountBits[2];
							countIndicator[0]=1;
						}else{
							countBits=charCountBits[3];
							countIndicator[0]=3;
						}
						copyBits(0,countIndicator,streampos[0],codewords,2); //character count indicator
						streampos[0]+=2;
						copyBits(0,lenstore,streampos[0],codewords,countBits); //character count
						streampos[0]+=countBits;
						
						if(mode==1){
							writeChunks(streampos,10,codewords,bitstreamsize);
						}else if(mode==2){
							writeChunks(streampos,24,codewords,bitstreamsize);
						}else if(mode==3){
							writeChunks(streampos,11,codewords,bitstreamsize);
						}else if(mode==4){
							writeChunks(streampos,21,codewords,bitstreamsize);
						}else if(mode==5){
							writeCodewords(streampos,7,codewords,bitstreamsize,0);
						}else if(mode==7){
							writeCodewords(streampos,7,codewords,bitstreamsize,1);
						}else if(mode==8){
							writeCodewords(streampos,8,codewords,bitstreamsize,1);
						}else{
							writeCodewords(streampos,8,codewords,bitstreamsize,0);
						}
						encodeResult=0;
					}
				}
			}

			if(encodeResult!=0){
				status=encodeResult;
			}else{
				// dataBytes rounds the stream up to whole bytes: 35 bits give 5.
				int bitLength=streampos[0];
				short[] block=new short[256];
				boolean growColumns=true;
				int dataBytes=(bitLength-1)/8+1;
				int eccResult;
				ecc:{
					int codewordRatio; //data codewords per 256 codewords
					// Levels 0..3 keep 220, 179, 128 or 102 data codewords per 256; any other
					// level ends with status 1.
					if(storage.eccLevel==0) codewordRatio=220;
					else if(storage.eccLevel==1) codewordRatio=179;
					else if(storage.eccLevel==2) codewordRatio=128;
					else if(storage.eccLevel==3) codewordRatio=102;
					else{
						eccResult=1;
						break ecc;
					}

					// totalCodewords rounds dataBytes*256/codewordRatio up, each block holds at
					// most 255 codewords, and 26 cells are added for format bits. For 5 data bytes
					// at level 0: 1279/220+1 = 6 codewords in one block, 48 bits, so 74 cells.
					int totalCodewords=((dataBytes<<8)-1)/codewordRatio+1;
					int blockCount=(totalCodewords-1)/255+1;
					int blockLength=(totalCodewords-1)/blockCount+1;
					int paddedCodewords=blockLength*blockCount;
					int requiredCells=(paddedCodewords<<3)+26;

					// Too many cells for the buffers gives status 4; a positive rows value above
					// requiredCells matches neither branch and gives status 5 from the final else.
					if(requiredCells>capacityBits){
						eccResult=4;
					}else if(storage.rows<=requiredCells){
						if(storage.rows<0){
							//negative size gives the aspect ratio as rows*100+columns
							int ratio=-storage.rows;
							// Rows come from requiredCells divided by the ratio, then the square
							// root, then forced odd. For -1002 the ratio is 10/2 = 5, sqrt(74/5)
							// is about 3.85, and that gives 3 rows.
							int side=(int)Math.sqrt(requiredCells/((double)(ratio/100)/(ratio%100)));
							storage.rows=side+(side+1)%2; //force odd
						}
						
						// With odd rows, the columns are sized to hold requiredCells and forced
						// odd, and the loop below grows columns; with even rows, columns are fixed
						// at rows+1, rows are recomputed, and rows grow instead. Three rows and 74
						// cells give 25 columns.
						if((storage.rows%2)==1){
							storage.columns=((requiredCells-1)/storage.rows+1);
							if((storage.columns%2)==0) storage.columns++; //force odd
						}else{
							growColumns=false;
							storage.columns=storage.rows+1;
							storage.rows=((requiredCells-1)/storage.columns+1);
							if((storage.rows%2)==0) storage.rows++; //force odd
						}

						int codewordCount,blockTotal,shortBlockLength,longBlockLength,longBlocks,dataPerBlock;
						// Grows the grid by two columns or two rows until a block has room for its
						// data; fillLevel is the spare data codewords per block, clipped to 3 by
						// raising dataPerBlock. For 3 by 25: 49 cells give 6 codewords in one
						// block, 220*6/256 = 5 usable, 5 needed, so fill 0.
						while(true){
							int cellCount=storage.rows*storage.columns-26;
							codewordCount=cellCount/8;
							blockTotal=((codewordCount-1)/255)+1;
							shortBlockLength=codewordCount/blockTotal;
							longBlockLength=(codewordCount-1)/blockTotal+1;
							longBlocks=codewordCount%blockTotal;
							int usableData=codewordRatio*shortBlockLength/256;
							dataPerBlock=(dataBytes-1)/blockTotal+1;
							fillLevel[0]=usableData-dataPerBlock;
							if(fillLevel[0]>3){
								fillLevel[0]=3; //clip
								dataPerBlock=usableData-3;
							}
							if(fillLevel[0]>=0){
								break;
							}
							if(growColumns){
								storage.columns+=2;
								continue;
							}
							storage.rows+=2;
						}

						// The bands need at least 3 rows, so a one-row layout is not built.
						if(storage.rows<3){
							eccResult=5;
							break ecc;
						}
						// The layout may hold more codewords than the text sized the buffers for,
						// so both are fitted to it, with one entry for bits past the last codeword.
						codewords=Arrays.copyOf(codewords,codewordCount+1);
						inputValues=Arrays.copyOf(inputValues,codewordCount+1);
						// The data codewords are copied to inputValues so that codewords can take
						// the interleaved result; entries past the stream are zero and serve as
						// padding.
						System.arraycopy(codewords,0,inputValues,0,codewordCount);
						int readIndex=0;
						// The parity codewords of all blocks follow the data of all blocks,
						// starting at eccStart.
						int eccStart=dataPerBlock*blockTotal;
						for(int b=0;b<blockTotal;b++){
							int blockLen;
							// The first longBlocks blocks carry one extra parity codeword; every
							// block has dataPerBlock data codewords.
							if(b<longBlocks) blockLen=longBlockLength;
							else blockLen=shortBlockLength;
							System.arraycopy(inputValues,readIndex,block,0,dataPerBlock);
							readIndex+=dataPerBlock;

							//Reed-Solomon encoding of one block
							int[] generator=new int[256];
							short[] codeword=new short[256];
							boolean corrected;
							// Encoding needs at least one data codeword and no more data than the
							// block holds; otherwise status 10.
							if(dataPerBlock>0 && blockLen>0 && dataPerBlock<=blockLen){
								if(blockLen>255){
									corrected=false;
								}else{
									// parityStart is 255 minus the parity count. Blocks longer than
									// 255, and parity counts of 0 or 255 and above, end with status 10.
									int parityStart=255-(blockLen-dataPerBlock);
									boolean generated;
									int i1,i2;
									// Builds the generator with roots gfExp[1] through gfExp[n],
									// where n = 255-parityStart is the parity count: it starts as
									// x + gfExp[1] and multiplies in x + gfExp[i1] for each
									// further i1, with each product done through logs. The
									// coefficients end as logs, and the parity loop skips any that
									// are 255.
									if(parityStart>0 && 255>parityStart){
										//generator polynomial
										if(gfExp!=null&&gfLog!=null&&generator!=null){
											generator[0]=gfExp[1];
											generator[1]=1;
											for(i1=2;i1<=255-parityStart;i1++){
												generator[i1]=1;
												for(i2=i1-1;i2>0;i2--){
													if(generator[i2]!=0){
														generator[i2]=generator[i2-1]^gfExp[reduceMod255(gfLog[generator[i2]]+1+i1-1)];
													}else{
														generator[i2]=generator[i2-1];
													}
												}
												generator[0]=gfExp[reduceMod255(gfLog[generator[0]]+1+i1-1)];
											}
											for(i1=0;i1<=255-parityStart;i1++) generator[i1]=gfLog[generator[i1]];
											generated=true;
										}else{
											generated=false;
										}
									}else{
										generated=false;
									}
									if(generated){
										// The block is right-aligned in a 255-entry codeword. Data
										// then sits just below index parityStart, and parity fills
										// parityStart..254, directly after the data.
										System.arraycopy(block,0,codeword,255-blockLen,dataPerBlock);
										short[] parity=new short[255-parityStart];
										// Shift-register division: each entry from index
										// parityStart-1 down to 0 is XORed with the top parity
										// entry, and a nonzero factor adds the generator times
										// that factor into the shifting register. The data entries
										// come first, then the zero entries below 255-blockLen.
										for(i1=parityStart-1;i1>=0;i1--){
											int factor_log=gfLog[codeword[i1]^parity[255-parityStart-1]];
											if(factor_log!=255){
												for(i2=255-parityStart-1;i2>0;i2--){
													if(generator[i2]!=255){
														parity[i2]=(short)(parity[i2-1]^gfExp[reduceMod255(generator[i2]+factor_log)]); 
													}else parity[i2]=parity[i2-1]; 
												}
												parity[0]=(short)gfExp[reduceMod255(generator[0]+factor_log)];
											}else{
												for(i2=255-parityStart-1;i2>0;i2--){
													parity[i2]=parity[i2-1]; 
												}
												parity[0]=0;
											}
										}
										// The block becomes its data followed by its parity,
										// blockLen entries in all.
										System.arraycopy(parity,0,codeword,parityStart,255-parityStart);
										System.arraycopy(codeword,255-blockLen,block,0,blockLen);
										corrected=true;
									}else{
										corrected=false;
									}
								}
							}else{
								corrected=false;
							}

							if(!corrected){
								eccResult=10;
								break ecc;
							}

							//interleave data and error correction codewords
							int target=b;
							for(int k=0;k<dataPerBlock;k++){
								codewords[target]=block[k];
								target+=blockTotal;
							}
							target=b;
							for(int k=0;k<blockLen-dataPerBlock;k++){
								codewords[eccStart+target]=block[dataPerBlock+k];
								target+=blockTotal;
							}
						}
						// Each codeword is XORed with scrambleKey, which repeats every 1120
						// codewords; the extra entry past codewordCount is left as it is.
						for(int k=0;k<codewordCount;k++){
							codewords[k]^=storage.scrambleKey[k%1120];
						}
						eccResult=0;
					}else{
						eccResult=5;
					}
				}

				if(eccResult!=0){
					status=eccResult;
				}else{
					int fill=fillLevel[0];
					short[] format_information_raw = new short[5];
					short[] format_information_check = new short[15];
					int formatResult;
					int i;
					// The raw format bits are a 0, the two level bits and the two fill bits, high
					// bit first; polyRemainder then gives ten check bits.
					format_information_raw[0]=0;

					// A level outside 0..3 gives status 1, and a fill outside 0..3 gives status 8.
					if(storage.eccLevel>=0 && storage.eccLevel<=3){
						format_information_raw[1]=(short)((storage.eccLevel&2)>>1);
						format_information_raw[2]=(short)(storage.eccLevel&1);
						if(fill>=0 && fill<=3){
							format_information_raw[3]=(short)((fill&2)>>1);
							format_information_raw[4]=(short)(fill&1);
							if(polyRemainder(format_information_raw,format_information_check)){
								// The check bits are written reversed into formatBits[16..25]. The
								// second copy has its first bit set to 1 and its fields
								// bit-swapped, and goes to formatBits[0..14].
								for(i=0;i<10;i++){
									storage.formatBits[26-i-1]=format_information_check[i];
								}
								storage.formatBits[15]=0;
								format_information_raw[0]=1;
								format_information_raw[1]=(short)(fill&1);
								format_information_raw[2]=(short)((fill&2)>>1);
								format_information_raw[3]=(short)(storage.eccLevel&1);
								format_information_raw[4]=(short)((storage.eccLevel&2)>>1);
								if(!polyRemainder(format_information_raw,format_information_check)){
									formatResult=8;
								}else{
									for(i=0;i<10;i++) storage.formatBits[i]=format_information_check[i];
									for(i=0;i<5;i++) storage.formatBits[i+15-5]=format_information_raw[i];
									formatResult=0;
								}
							}else{
								formatResult=8;
							}
						}else{
							formatResult=8;
						}
					}else{
						formatResult=1;
					}

					if(formatResult==0){
						// rowHeights has one entry per row, but only the first bands entries are
						// used.
						short[] rowHeights = new short[storage.rows];
						int cells=storage.rows*storage.columns;
						storage.buffer=new byte[cells];
						// -128 marks an unfilled cell; the data pass writes only cells that still
						// hold it.
						for(i=0;i<cells;i++) storage.buffer[i]=-128; //not yet filled

						// spare is the number of cells past whole codewords, (cells-26) mod 8, and
						// fillCount is half of it rounded up. For 3 by 25, 49 cells give spare 1
						// and fillCount 1.
						int spare=cells-26-(((cells-26)>>3)<<3);
						int fillCount=spare>>1;
						if(spare%2==1) fillCount++;
						int center=cells>>1;
						int formatIndex=12;
						int last=cells-1;

						//format information, placed symmetrically around the centre
						for(int k=0;k<13;k++){
							int step=(center-fillCount)>>placementSteps[k];
							if(step<=0) step=1;
							center-=step;
							storage.buffer[center]=(byte)(storage.formatBits[formatIndex]^formatMask[formatIndex]);
							storage.buffer[last-center]=(byte)(storage.formatBits[25-formatIndex]^formatMask[formatIndex]);
							formatIndex--;
						}

						int filled=0;
						// Filler cells alternate between row 0, columns 0..3, written without a
						// check, and row 1, columns 0..3, written only if unfilled, counting up to
						// fillCount.
						for(int k=0;k<8;k++){
							if(k%2==0){
								storage.buffer[k>>1]=1;
								filled++;
							}else if(storage.buffer[storage.columns+(k>>1)]==-128){
								storage.buffer[storage.columns+(k>>1)]=1;
								filled++;
							}
							if(filled==fillCount){
								break;
							}
						}

						// Rows split into bands: half the rows, less one when that half is even. A
						// middle run of 3 bands (or 1) is 3 rows high, and the rest, split evenly
						// on both sides, are 2 rows high. Seven rows give 2,3,2; nine give 3,3,3;
						// three give one band of 3.
						boolean evenHalf=(storage.rows>>1)%2==0;
						int bands=storage.rows>>1;
						int middle;
						if(evenHalf){
							bands--;
							middle=3;
						}else{
							middle=1;
						}
						int side=(bands-middle)>>1;
						int r;
						for(r=0;r<side;r++){
							rowHeights[r]=2;
						}
						int offset=r;
						int m;
						for(m=0;m<middle;m++){
							rowHeights[m+offset]=3;
						}
						int offset2=offset+m;
						for(int n=0;n<side;n++){
							rowHeights[n+offset2]=2;
						}

						//data bits, snaking through the bands
						int bit=0;
						int row=0;
						for(int band=0;band<bands;band++){
							int base=row*storage.columns;
							for(int col=0;col<storage.columns;col++){
								int h=0;
								int step=0;
								while(h<rowHeights[band]){
									int idx;
									if(band%2==0){
										idx=base+col+step;
									}else{
										idx=base+storage.columns-col+step-1;
									}
									if(storage.buffer[idx]==-128){
										int byteIdx=bit>>3;
										int bitIdx=bit&7;
										bit++;
										if(((codewords[byteIdx]<<bitIdx)&0x80)==128){
											storage.buffer[idx]=1;
										}else{
											storage.buffer[idx]=0;
										}
									}
									h++;
									step+=storage.columns;
								}
							}
							row+=rowHeights[band];
						}
						status=0;
					}else{
						status=formatResult;
					}
				}
			}
		}else{
			status=3;
		}
		// The result adds a border of one row at top and bottom and two columns on each side, so 3
		// by 25 gives 5 by 29. The top and bottom rows hold 1 at odd columns, columns 1 and
		// width-2 hold 1 at even rows, and the corners and middles of the outer columns are set.
		byte[][] output=null;
		if(status==0){
			int height=storage.rows+2;
			int width=storage.columns+4;
			output=new byte[height][width];
			int i,j;
			for(i=1;i<height-1;i++){
				for(j=2;j<width-2;j++){
					output[i][j]=storage.buffer[((i-1)*(width-4))+(j-2)];
				}
			}
			for(j=1;j<width-1;j+=2){
				output[0][j]=1;
				output[height-1][j]=1;
			}
			for(i=0;i<height;i+=2){
				output[i][1]=1;
				output[i][width-2]=1;
			}
			output[0][0]=1;
			output[0][width-1]=1;
			output[height/2][0]=1;
			output[height/2][width-1]=1;
			output[height-1][0]=1;
			output[height-1][width-1]=1;
			return output;
		}
		return output;
	}

	/**
	 * XORs data in place with a four-byte key that repeats every four bytes and returns the same
	 * array; applying it twice restores the input, which the license writers use to keep their
	 * fields unchanged in memory.
	 */
	private static byte[] xorWithKey(byte[] data){
		byte[] key = {0x00, 0x00, 0x00, 0x00};
		for(int i=0;i<data.length;i++){
			data[i]^=key[i%4];
		}
		return data;
	}

	/**
	 * Parses a signed integer from ASCII bytes: a leading '-' negates, '0x' or '0X' selects hex,
	 * another leading '0' selects octal, and anything else decimal. Digits are not checked and the
	 * sum wraps on overflow. Hex letters of either case are lowered with |0x20, so '0x1F' gives
	 * 1*16 + 15 = 31.
	 */
	private static int parseInteger(byte[] text){
		int result=0;
		int sign=1;
		int pos=0;
		int base;
		if(text[0]=='-'){
			sign=-1;
			pos++;
		}
		if(text[pos]=='0' && (text[pos+1]=='x' || text[pos+1]=='X')){
			base=16;
			pos+=2;
		}else if(text[pos]=='0'){
			base=8;
			pos++; //skip the leading zero
		}else{
			base=10;
		}
		for(;pos<text.length;pos++){
			// In hex, any byte outside '0'..'9' is read as a letter.
			if(base==16 && (text[pos]<'0' || text[pos]>'9')){
				result=result*base+(text[pos]|0x20)-'a'+10;
			}else{
				result=result*base+text[pos]-'0';
			}
		}
		return sign*result;
	}

	/**
	 * Loads the license and checks the serial against the salt: the salt is printed as eight
	 * upper-case hex characters, the two halves of the serial are parsed as hex, and their bytes,
	 * low byte first, are XORed with the key and compared with those characters. Every byte is
	 * compared before the result is returned.
	 */
	private boolean checkRegistration(){
		loadLicense();
		// Each salt byte gives exactly two hex characters, since Formatter adds 256 to a negative
		// Byte, so the string is 8 bytes long.
		String serial = String.format("%02X%02X%02X%02X", Byte.valueOf(saltBytes[0]), Byte.valueOf(saltBytes[1]),
				Byte.valueOf(saltBytes[2]), Byte.valueOf(saltBytes[3]));
		byte[] expected = serial.getBytes();
		byte[] code = new byte[8];
		byte[] high = new byte[10];
		high[0]='0';
		high[1]='x';
		// Each half of the serial is prefixed with '0x' so that parseInteger reads it as hex;
		// 'FFFFFFFF' wraps to -1 and gives four bytes of 255.
		System.arraycopy(serialBytes,0,high,2,8);
		byte[] low = new byte[10];
		low[0]='0';
		low[1]='x';
		System.arraycopy(serialBytes,8,low,2,8);
		int first=parseInteger(high);
		int second=parseInteger(low);
		code[0]=(byte)first;
		code[1]=(byte)(first>>8);
		code[2]=(byte)(first>>16);
		code[3]=(byte)(first>>24);
		code[4]=(byte)second;
		code[5]=(byte)(second>>8);
		code[6]=(byte)(second>>16);
		code[7]=(byte)(second>>24);
		xorWithKey(code);
		boolean valid=true;
		for(int i=0;i<code.length;i++){
			if(expected[i]!=code[i]){
				valid=false;
			}
		}
		return valid;
	}

	/**
	 * Reads 4 salt, 16 serial and 4 counter bytes from the license file, undoing the key on each.
	 * If opening or reading throws, a new file is written with fresh random salt and the current
	 * serial and counter. Returns false only when that write fails.
	 */
	private boolean loadLicense(){
		boolean loaded=false;
		try{
			FileInputStream stream=new FileInputStream("/torletro0005.dat");
			stream.read(saltBytes);
			xorWithKey(saltBytes);
			stream.read(serialBytes);
			xorWithKey(serialBytes);
			stream.read(counterBytes);
			xorWithKey(counterBytes);
			stream.close();
			loaded=true;
		}catch(Exception e){}
		if(!loaded){
			//first run: create a new machine id
			try{
				FileOutputStream stream=new FileOutputStream("/torletro0005.dat");
				Random random=new Random();
				random.nextBytes(saltBytes);
				xorWithKey(saltBytes);
				stream.write(saltBytes);
				xorWithKey(saltBytes);
				xorWithKey(serialBytes);
				stream.write(serialBytes);
				xorWithKey(serialBytes);
				xorWithKey(counterBytes);
				stream.write(counterBytes);
				xorWithKey(counterBytes);
				stream.close();
			}catch(Exception e){
				return false;
			}
		}
		return true;
	}

	/**
	 * Rewrites the license file with all three fields keyed on disk; returns false if any step
	 * throws.
	 */
	private boolean saveLicense(){
		try{
			FileOutputStream stream=new FileOutputStream("/torletro0005.dat");
			xorWithKey(saltBytes);
			stream.write(saltBytes);
			xorWithKey(saltBytes);
			xorWithKey(serialBytes);
			stream.write(serialBytes);
			xorWithKey(serialBytes);
			xorWithKey(counterBytes);
			stream.write(counterBytes);
			xorWithKey(counterBytes);
			stream.close();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Rewrites the license file with the counter raised by one, read and stored least significant
	 * byte first: bytes 255,0,0,0 give 256, stored as 0,1,0,0. Returns the new count, or -1 if
	 * opening or writing the file throws.
	 */
	private int incrementUsage(){
		try{
			FileOutputStream stream=new FileOutputStream("/torletro0005.dat");
			xorWithKey(saltBytes);
			stream.write(saltBytes);
			xorWithKey(saltBytes);
			xorWithKey(serialBytes);
			stream.write(serialBytes);
			xorWithKey(serialBytes);
			int count=(counterBytes[0]&0xff)
					+((counterBytes[1]&0xff)<<8)
					+((counterBytes[2]&0xff)<<16)
					+((counterBytes[3]&0xff)<<24);
			count++;
			counterBytes[0]=(byte)count;
			counterBytes[1]=(byte)(count>>8);
			counterBytes[2]=(byte)(count>>16);
			counterBytes[3]=(byte)(count>>24);
			xorWithKey(counterBytes);
			stream.write(counterBytes);
			xorWithKey(counterBytes);
			stream.close();
			return count;
		}catch(Exception e){
			return -1;
		}
	}

	/**
	 * Takes a 16-character registration code, stores it as the serial, and appends the machine id
	 * to buffer whether or not the code matches; the license is saved only when the code matches
	 * that id by the rule in checkRegistration. The code must give at least 16 bytes in the
	 * default charset, and the new serial stays in memory even when it does not match.
	 */
	public boolean EncodeRegister(String registrationCode, StringBuffer buffer){
		loadLicense();
		String serial = String.format("%02X%02X%02X%02X", Byte.valueOf(saltBytes[0]), Byte.valueOf(saltBytes[1]),
				Byte.valueOf(saltBytes[2]), Byte.valueOf(saltBytes[3]));
		System.arraycopy(registrationCode.getBytes(),0,serialBytes,0,16);
		buffer.append(serial);
		byte[] expected = serial.getBytes();
		byte[] code = new byte[8];
		byte[] high = new byte[10];
		high[0]='0';
		high[1]='x';
		System.arraycopy(serialBytes,0,high,2,8);
		byte[] low = new byte[10];
		low[0]='0';
		low[1]='x';
		System.arraycopy(serialBytes,8,low,2,8);
		int first=parseInteger(high);
		int second=parseInteger(low);
		code[0]=(byte)first;
		code[1]=(byte)(first>>8);
		code[2]=(byte)(first>>16);
		code[3]=(byte)(first>>24);
		code[4]=(byte)second;
		code[5]=(byte)(second>>8);
		code[6]=(byte)(second>>16);
		code[7]=(byte)(second>>24);
		xorWithKey(code);
		boolean valid=true;
		for(int i=0;i<code.length;i++){
			if(expected[i]!=code[i]){
				valid=false;
			}
		}
		if(valid){
			return saveLicense();
		}
		return false;
	}

	/**
	 * Builds the matrix, scales it by at least 3 pixels per module with margin modules around it,
	 * packs it into a one-bit bottom-up bitmap, and writes header and pixels when fileName ends in
	 * "bmp" in any case. Returns -2 when no matrix is built, 0 when writing throws, and otherwise
	 * the new usage count, including when the count is above 200000 or the extension differs and
	 * nothing is written.
	 */
	public int EncodeStrFile(String text, int size, int scale, int margin, String fileName){
		checkRegistration();
		byte[][] matrix=buildMatrix(text,0,size);
		if(matrix==null){
			return -2;
		}
		if(scale<3){
			scale=3;
		}
		// A 5 by 29 matrix with margin 0 and scale 3 gives 87 by 15 pixels.
		int width=(matrix[0].length+margin*2)*scale;
		int height=(matrix.length+margin*2)*scale;
		// Pixel rows are padded to a multiple of 8 and start at 1, so the margin and padding use
		// palette index 1 and set modules use index 0.
		byte[][] pixels=new byte[height][(width+7)/8<<3];
		for(int y=0;y<height;y++){
			Arrays.fill(pixels[y],(byte)1);
		}
		for(int y=0;y<matrix.length;y++){
			for(int x=0;x<matrix[0].length;x++){
				if(matrix[y][x]==0){
					for(int dy=0;dy<scale;dy++){
						for(int dx=0;dx<scale;dx++){
							pixels[(y+margin)*scale+dy][(x+margin)*scale+dx]=1;
						}
					}
				}else{
					for(int dy=0;dy<scale;dy++){
						for(int dx=0;dx<scale;dx++){
							pixels[(y+margin)*scale+dy][(x+margin)*scale+dx]=0;
						}
					}
				}
			}
		}
		//1 bit per pixel, rows padded to 4 bytes and stored bottom-up
		int rowBytes=((width+7)/8+3)/4<<2;
		int imageSize=rowBytes*height;
		byte[] image=new byte[imageSize];
		for(int y=0;y<height;y++){
			int rowStart=(height-y-1)*rowBytes;
			for(int x=0;x<(width+7)/8;x++){
				byte value=0;
				for(int bit=0;bit<8;bit++){
					// The leftmost pixel goes to the high bit; the byte wraps, so a set high bit
					// yields a negative byte with the intended bits.
					value+=pixels[y][(x<<3)+bit]<<7-bit;
				}
				image[rowStart+x]=value;
			}
		}
		// Header fields are stored little-endian: file size at 2, width at 18, height at 22 and
		// image size at 34; the file is 62 header bytes plus the pixels.
		int fileSize=imageSize+62;
		bmpHeader[2]=(byte)fileSize;
		bmpHeader[3]=(byte)(fileSize>>>8);
		bmpHeader[4]=(byte)(fileSize>>>16);
		bmpHeader[5]=(byte)(fileSize>>>24);
		bmpHeader[18]=(byte)width;
		bmpHeader[19]=(byte)(width>>>8);
		bmpHeader[20]=(byte)(width>>>16);
		bmpHeader[21]=(byte)(width>>>24);
		bmpHeader[22]=(byte)height;
		bmpHeader[23]=(byte)(height>>>8);
		bmpHeader[24]=(byte)(height>>>16);
		bmpHeader[25]=(byte)(height>>>24);
		bmpHeader[34]=(byte)imageSize;
		bmpHeader[35]=(byte)(imageSize>>>8);
		bmpHeader[36]=(byte)(imageSize>>>16);
		bmpHeader[37]=(byte)(imageSize>>>24);
		// The counter advances before any write; a count above 200000 returns without writing, and
		// -1 from a failed update is returned after the write.
		int count=incrementUsage();
		if(count>200000){
			return count;
		}
		try{
			// A name shorter than three characters throws here and returns 0.
			String extension=fileName.substring(fileName.length()-3,fileName.length());
			if(extension.toLowerCase().equals("bmp")){
				FileOutputStream stream=new FileOutputStream(fileName);
				stream.write(bmpHeader);
				stream.write(image);
				stream.close();
			}
			return count;
		}catch(Exception e){
			return 0;
		}
	}

	/**
	 * Renders like EncodeStrFile but returns header plus pixels as one array, or null when no
	 * matrix is built, the new count exceeds 500000, or writing to the byte stream throws.
	 */
	public byte[] EncodeStrData(String text, int size, int scale, int margin){
		checkRegistration();
		byte[][] matrix=buildMatrix(text,0,size);
		if(matrix==null){
			return null;
		}
		if(scale<3){
			scale=3;
		}
		int width=(matrix[0].length+margin*2)*scale;
		int height=(matrix.length+margin*2)*scale;
		byte[][] pixels=new byte[height][(width+7)/8<<3];
		for(int y=0;y<height;y++){
			Arrays.fill(pixels[y],(byte)1);
		}
		for(int y=0;y<matrix.length;y++){
			for(int x=0;x<matrix[0].length;x++){
				if(matrix[y][x]==0){
					for(int dy=0;dy<scale;dy++){
						for(int dx=0;dx<scale;dx++){
							pixels[(y+margin)*scale+dy][(x+margin)*scale+dx]=1;
						}
					}
				}else{
					for(int dy=0;dy<scale;dy++){
						for(int dx=0;dx<scale;dx++){
							pixels[(y+margin)*scale+dy][(x+margin)*scale+dx]=0;
						}
					}
				}
			}
		}
		//1 bit per pixel, rows padded to 4 bytes and stored bottom-up
		int rowBytes=((width+7)/8+3)/4<<2;
		int imageSize=rowBytes*height;
		byte[] image=new byte[imageSize];
		for(int y=0;y<height;y++){
			int rowStart=(height-y-1)*rowBytes;
			for(int x=0;x<(width+7)/8;x++){
				byte value=0;
				for(int bit=0;bit<8;bit++){
					value+=pixels[y][(x<<3)+bit]<<7-bit;
				}
				image[rowStart+x]=value;
			}
		}
		int fileSize=imageSize+62;
		bmpHeader[2]=(byte)fileSize;
		bmpHeader[3]=(byte)(fileSize>>>8);
		bmpHeader[4]=(byte)(fileSize>>>16);
		bmpHeader[5]=(byte)(fileSize>>>24);
		bmpHeader[18]=(byte)width;
		bmpHeader[19]=(byte)(width>>>8);
		bmpHeader[20]=(byte)(width>>>16);
		bmpHeader[21]=(byte)(width>>>24);
		bmpHeader[22]=(byte)height;
		bmpHeader[23]=(byte)(height>>>8);
		bmpHeader[24]=(byte)(height>>>16);
		bmpHeader[25]=(byte)(height>>>24);
		bmpHeader[34]=(byte)imageSize;
		bmpHeader[35]=(byte)(imageSize>>>8);
		bmpHeader[36]=(byte)(imageSize>>>16);
		bmpHeader[37]=(byte)(imageSize>>>24);
		// Clears the three colour bytes of the first palette entry in the shared header, in place,
		// so the change remains for later calls on this instance.
		bmpHeader[54]=0;
		bmpHeader[55]=0;
		bmpHeader[56]=0;
		int count=incrementUsage();
		if(count>500000){
			return null;
		}
		try{
			ByteArrayOutputStream stream=new ByteArrayOutputStream();
			stream.write(bmpHeader);
			stream.write(image);
			return stream.toByteArray();
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Sets the two per-instance tables. The header's size fields (bytes 2..5, 18..25 and 34..37)
	 * stay zero until a render method fills them, bytes 26 and 28 give one plane at one bit per
	 * pixel, and byte 10 puts the pixel data at offset 62.
	 */
	public LPEncode(){
		// The scramble key holds 1120 values, the period used in buildMatrix.
		this.scrambleKey = new short[] {
                    222,184,67,164,99,243,170,125,
                    175,53,87,194,148,74,101,11,
                    65,226,48,18,39,155,102,43,
                    52,91,216,153,232,40,113,208,
                    149,107,7,60,77,122,179,229,
                    41,179,186,140,204,45,224,201,
                    192,34,236,76,222,248,88,7,
                    252,25,242,100,226,195,226,216,
                    185,253,103,160,188,245,46,201,
                    73,117,98,130,39,16,244,25,
                    111,73,247,179,132,20,234,235,
                    225,42,49,171,71,125,8,41,
                    172,187,114,250,250,98,184,200,
                    211,134,137,149,253,223,204,156,
                    173,241,212,108,100,35,36,42,
                    86,31,54,235,183,255,214,218,
                    87,244,80,121,8,43,157,197,
                    42,67,25,177,40,103,128,237,
                    195,182,60,175,194,1,83,171,
                    168,29,138,57,23,211,203,77,
                    100,192,43,50,210,1,148,190,
                    228,137,225,57,74,98,185,233,
                    85,5,255,199,49,136,168,131,
                    156,100,135,159,100,179,224,77,
                    156,128,41,58,144,179,139,158,
                    144,69,191,245,104,75,8,207,
                    68,184,212,76,91,160,171,114,
                    82,28,228,210,116,164,218,138,
                    8,250,167,199,221,0,48,169,
                    230,100,171,213,139,237,156,121,
                    248,8,209,139,198,34,100,11,
                    51,67,208,128,212,68,149,46,
                    111,94,19,141,71,98,6,235,
                    128,130,201,65,213,115,138,48,
                    35,36,227,127,178,168,11,237,
                    56,66,76,215,176,206,152,189,
                    225,213,228,195,29,21,74,207,
                    209,31,57,38,24,147,252,25,
                    178,45,171,242,110,161,159,175,
                    208,138,43,160,86,151,123,179,
                    197,117,148,51,148,232,25,112,
                    35,208,203,134,219,197,93,145,
                    147,214,27,196,104,78,60,193,
                    154,76,33,61,163,62,164,66,
                    148,74,154,27,213,96,87,228,
                    107,73,159,116,31,40,154,221,
                    103,147,205,41,176,219,233,138,
                    10,165,174,81,41,176,151,247,
                    72,21,227,92,41,216,165,46,
                    208,134,168,211,180,232,235,184,
                    82,210,102,220,209,222,109,21,
                    169,69,97,120,109,55,238,211,
                    228,254,221,30,255,193,219,234,
                    73,116,61,31,43,110,196,9,
                    43,95,26,192,12,228,165,103,
                    62,32,66,36,119,61,25,31,
                    31,131,63,170,104,111,92,43,
                    99,35,40,6,102,130,72,143,
                    52,146,152,106,177,92,56,39,
                    43,48,236,188,89,185,214,37,
                    221,62,228,76,243,166,219,222,
                    84,55,45,222,47,34,199,100,
                    188,56,93,130,82,122,84,247,
                    43,142,212,81,141,92,126,128,
                    220,197,243,111,162,141,232,108,
                    204,170,230,154,246,41,43,185,
                    30,76,181,74,114,222,29,158,
                    53,21,110,248,87,119,32,249,
                    40,75,83,32,130,169,167,84,
                    26,194,245,247,224,203,69,42,
                    157,138,142,219,138,94,233,94,
                    173,228,18,152,223,21,36,211,
                    189,123,254,178,18,125,198,84,
                    146,181,225,112,30,128,187,176,
                    226,154,25,112,46,127,31,93,
                    168,49,118,245,219,146,105,102,
                    74,134,187,34,242,124,11,23,
                    132,145,16,161,58,177,166,67,
                    200,199,247,238,80,83,219,13,
                    144,72,125,172,67,250,253,76,
                    180,92,196,159,17,231,55,146,
                    5,131,107,72,23,127,35,196,
                    10,11,97,229,230,57,45,98,
                    45,140,39,200,164,239,15,36,
                    36,249,98,31,24,66,190,169,
                    73,16,210,40,223,40,213,148,
                    72,11,106,222,186,159,204,113,
                    161,82,204,56,75,109,144,161,
                    113,254,9,151,229,72,103,163,
                    40,211,189,43,169,175,55,74,
                    195,20,244,159,118,33,195,140,
                    179,23,41,86,161,166,198,234,
                    13,9,160,27,46,166,177,69,
                    144,23,179,77,77,223,68,174,
                    200,178,72,178,18,85,193,185,
                    19,229,188,8,234,77,201,186,
                    35,119,223,72,94,69,54,243,
                    70,251,12,229,229,18,31,244,
                    161,0,19,209,135,6,172,109,
                    148,220,216,15,246,238,130,221,
                    219,100,16,91,7,184,38,146,
                    90,8,239,193,86,124,27,38,
                    225,10,85,120,235,192,1,211,
                    143,95,251,6,77,37,137,73,
                    111,103,219,100,167,183,83,219,
                    234,132,187,3,6,129,194,33,
                    214,119,162,142,165,157,178,56,
                    23,193,202,198,130,0,166,162,
                    21,75,236,27,21,216,131,179,
                    214,193,101,162,30,162,219,150,
                    195,226,160,144,251,199,88,185,
                    196,115,126,121,235,222,201,94,
                    25,69,205,8,176,177,49,142,
                    1,150,255,110,205,170,13,55,
                    251,58,83,178,118,28,2,6,
                    169,91,149,146,251,160,43,23,
                    148,40,222,48,168,250,48,198,
                    5,19,151,94,42,42,16,242,
                    72,24,70,165,145,70,210,220,
                    212,131,156,190,226,64,84,170,
                    146,104,129,58,23,97,75,230,
                    185,62,118,125,8,165,1,132,
                    2,166,34,75,246,143,235,111,
                    237,115,88,27,241,189,171,158,
                    200,255,241,108,151,96,80,128,
                    187,112,114,238,8,230,64,228,
                    71,59,211,214,70,201,22,251,
                    117,124,209,192,60,180,39,14,
                    24,21,84,135,54,97,117,201,
                    243,95,105,13,56,206,112,8,
                    237,48,18,189,181,11,120,199,
                    247,224,95,104,104,95,96,252,
                    116,41,161,101,88,160,56,159,
                    46,89,1,32,142,31,14,242,
                    121,237,117,46,113,6,10,64,
                    202,2,64,91,200,206,205,198,
                    6,80,126,207,239,20,8,4,
                    36,57,106,80,120,197,65,121,
                    190,241,115,172,185,49,93,235,
                    115,96,182,200,145,176,65,109
            };
			
			//62-byte BMP file and info header with a two-colour palette
			this.bmpHeader = new byte[] {'B','M',0,0,0,0,0,0,0,0,62,0,0,0,
										40,0,0,0, 0,0,0,0,
										0,0,0,0, 1,0, 1,0,
										0,0,0,0, 0,0,0,0,
										0,0,0,0, 0,0,0,0,
										0,0,0,0, 0,0,0,0,
										0,0,1,0, -1,-1,-1,0};
	}

}

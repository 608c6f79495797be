import com.torletro.encoding.v0005.LPEncode;

/**
 * A caller's part: encodes a text into a BMP file and prints what EncodeStrFile returns.
 * Usage: java -cp target/classes example/EncodeExample.java TEXT SIZE FILE.bmp
 */
public class EncodeExample {
	public static void main(String[] args) {
		// SIZE must be above 8 or negative, otherwise buildMatrix returns null and this prints -2.
		int result = new LPEncode().EncodeStrFile(args[0], Integer.parseInt(args[1]), 4, 2, args[2]);
		System.out.println(result);
	}
}

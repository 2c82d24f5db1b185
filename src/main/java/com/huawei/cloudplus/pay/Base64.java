/*
 * Converts bytes to and from standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding). A
 * static block fills both lookup tables once. decode removes whitespace and decodes each group of
 * four characters except the last. It then handles the last group on its own, so one or two '='
 * yield two or one final bytes. encode turns each 3 bytes into 4 characters and pads 1 or 2
 * leftover bytes. Null or malformed input gives null instead of an exception.
 */
package com.huawei.cloudplus.pay;

/** Provides encoding and decoding to and from Base64 notation. */
public final class Base64 {
	private static final char[] encodeTable = new char[64];
	/**
	 * Maps an ASCII code to its 6-bit value; -1 marks characters outside the alphabet, '='
	 * included.
	 */
	private static final byte[] decodeTable = new byte[128];

	static {
		// Filled with -1 first so that only the characters set below count as valid.
		for (int index = 0; index < 128; index++) {
			decodeTable[index] = -1;
		}
		for (int index = 'Z'; index >= 'A'; index--) {
			// 'A'..'Z' map to 0..25, so 'C' gives 2; the lowercase and digit loops continue from
			// 26 and 52.
			decodeTable[index] = (byte) (index - 'A');
		}
		for (int index = 'z'; index >= 'a'; index--) {
			decodeTable[index] = (byte) (index - 'a' + 26);
		}
		for (int index = '9'; index >= '0'; index--) {
			decodeTable[index] = (byte) (index - '0' + 52);
		}
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		for (int index = 0; index <= 25; index++) {
			encodeTable[index] = (char) ('A' + index);
		}
		{
			int i = 26;
			int j = 0;

			for (; i <= 51; i++, j++) {
				encodeTable[i] = (char) ('a' + j);
			}
		}
		{
			int i = 52;
			int j = 0;

			for (; i <= 61; i++, j++) {
				encodeTable[i] = (char) ('0' + j);
			}
		}

		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/**
	 * Compacts the array in place and returns how many characters were kept; decode ignores
	 * anything past that count. Spaces, CR, LF and tabs are dropped, so "QU JD" becomes "QUJD" and
	 * 4 is returned; null returns 0.
	 */
	private static int stripWhitespace(char[] data) {
		int newSize = 0;

		if (data != null) {
			int len = data.length;

			for (int index = 0; index < len; index++) {
				if (!isWhitespace(data[index])) {
					data[newSize++] = data[index];
				}
			}
		}
		return newSize;
	}

	private static boolean isWhitespace(char octect) {
		return (octect == 0x20) || (octect == 0xd) || (octect == 0xa)
				|| (octect == 0x9);
	}

	private static boolean isPadding(char octect) {
		return (octect == '=');
	}

	private static boolean isBase64Char(char octect) {
		// The < 128 test runs first, so the 128-entry table is never indexed past its end.
		return (octect < 128) && (decodeTable[octect] != -1);
	}

	/** Decode the given Base64 String to an array of bytes. */
	public static byte[] decode(String base64String) {
		byte[] result = null;

		if (base64String == null) {
			return result;
		}

		char[] data = base64String.toCharArray();
		int len = stripWhitespace(data);

		if ((len % 4) != 0) {
			return null; // Length of Base64 encoded input string is not a
							// multiple of 4.
		}

		int numberQuadruple = len / 4;

		// Empty or all-whitespace input decodes to an empty array, not null.
		if (numberQuadruple == 0) {
			return new byte[0];
		}

		byte[] decodedData = new byte[numberQuadruple * 3];
		char char1 = 0x7f;
		char char2 = 0x7f;
		char char3 = 0x7f;
		char char4 = 0x7f;
		byte byte1 = 127;
		byte byte2 = 127;
		byte byte3 = 127;
		byte byte4 = 127;
		int dataIndex = 0;
		int decodedIndex = 0;

		// Every group except the last must be four alphabet characters; a '=' here returns null.
		for (int index = 0; index < numberQuadruple - 1; index++) {
			if (!isBase64Char((char1 = data[dataIndex++]))
					|| !isBase64Char((char2 = data[dataIndex++]))
					|| !isBase64Char((char3 = data[dataIndex++]))
					|| !isBase64Char((char4 = data[dataIndex++]))) {
				return null;// if found "no data" just return null
			}

			byte1 = decodeTable[char1];
			byte2 = decodeTable[char2];
			byte3 = decodeTable[char3];
			byte4 = decodeTable[char4];

			// Trace for "QUJD": Q=16, U=20, J=9 and D=3 give 16<<2|20>>4 = 65, (20&15)<<4|9>>2 =
			// 66, and 9<<6|3 = 579, which the byte cast cuts to 67, so the result is "ABC".
			decodedData[decodedIndex++] = (byte) (byte1 << 2 | byte2 >> 4);
			decodedData[decodedIndex++] = (byte) ((byte2 & 0xf) << 4 | ((byte3 >> 2) & 0xf));
			decodedData[decodedIndex++] = (byte) (byte3 << 6 | byte4);
		}

		if (!isBase64Char((char1 = data[dataIndex++]))
				|| !isBase64Char((char2 = data[dataIndex++]))) {
			return null;
		}

		byte1 = decodeTable[char1];
		byte2 = decodeTable[char2];

		char3 = data[dataIndex++];
		char4 = data[dataIndex++];

		if (!isBase64Char(char3) || !isBase64Char(char4)) {
			// With "==" only one byte is encoded, and the low 4 bits of the second character must
			// be zero; "QQ==" gives the single byte 65.
			if (isPadding(char3) && isPadding(char4)) {
				if ((byte2 & 0xf) != 0) {
					return null; // last 4 bits should be zero
				}

				byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 1];

				System.arraycopy(decodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
				tmp[decodedIndex] = (byte) (byte1 << 2 | byte2 >> 4);

				return tmp;
			} else if (!isPadding(char3) && isPadding(char4)) {
				// With one '=' two bytes are kept, and the low 2 bits of the third character must
				// be zero; "QUI=" gives 65, 66.
				byte3 = decodeTable[char3];

				if ((byte3 & 0x3) != 0) {
					return null; // last two bits should be zero
				}

				byte[] tmp = new byte[(numberQuadruple - 1) * 3 + 2];

				System.arraycopy(decodedData, 0, tmp, 0, (numberQuadruple - 1) * 3);
				tmp[decodedIndex++] = (byte) (byte1 << 2 | byte2 >> 4);
				tmp[decodedIndex] = (byte) ((byte2 & 0xf) << 4 | ((byte3 >> 2) & 0xf));

				return tmp;
			} else {
				return null; // invalid padding
			}
		} else { // No PAD e.g 3cQl
			byte3 = decodeTable[char3];
			byte4 = decodeTable[char4];

			decodedData[decodedIndex++] = (byte) (byte1 << 2 | byte2 >> 4);
			decodedData[decodedIndex++] = (byte) ((byte2 & 0xf) << 4 | ((byte3 >> 2) & 0xf));
			decodedData[decodedIndex++] = (byte) (byte3 << 6 | byte4);
		}
		return decodedData;
	}

	/**
	 * Encode the given array of bytes to a Base64 string
	 * 
	 * @return A portable US-ASCII encoded String.
	 */
	public static String encode(byte[] binaryData) {
		String result = null;

		if (binaryData == null) {
			return result;
		}

		int lengthDataBits = binaryData.length * 8;

		if (lengthDataBits == 0) {
			return "";
		}

		int fewerThan24bits = lengthDataBits % 24;
		int numberTriplets = lengthDataBits / 24;
		// Rounds up to whole groups: 5 bytes are 40 bits, which gives one triplet, remainder 16
		// and 2 quartets, so 8 characters.
		int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1
				: numberTriplets;
		char encodedData[] = new char[numberQuartet * 4];
		byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

		int encodedIndex = 0;
		int dataIndex = 0;

		for (int index = 0; index < numberTriplets; index++) {
			b1 = binaryData[dataIndex++];
			b2 = binaryData[dataIndex++];
			b3 = binaryData[dataIndex++];

			k = (byte) (b2 & 0xf);
			l = (byte) (b1 & 0x3);

			// Shifting a negative byte right copies its sign bit, and the XOR clears those copied
			// bits; for b1 = -1, -1 >> 2 ^ 0xc0 leaves 63.
			byte val1 = ((b1 & -128) == 0) ? (byte) (b1 >> 2)
					: (byte) (b1 >> 2 ^ 0xc0);
			byte val2 = ((b2 & -128) == 0) ? (byte) (b2 >> 4)
					: (byte) (b2 >> 4 ^ 0xf0);
			byte val3 = ((b3 & -128) == 0) ? (byte) (b3 >> 6)
					: (byte) (b3 >> 6 ^ 0xfc);

			encodedData[encodedIndex++] = encodeTable[val1];
			// The low 2 bits of b1 form the top of the second 6-bit index; for "ABC" this is 4 |
			// 1<<4 = 20, which is 'U'.
			encodedData[encodedIndex++] = encodeTable[val2 | (l << 4)];
			encodedData[encodedIndex++] = encodeTable[val3 | (k << 2)];
			encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
		}

		// form integral number of 6-bit groups
		if (fewerThan24bits == 8) {
			// One leftover byte gives two characters plus "=", "=": byte 65 encodes to "QQ==".
			b1 = binaryData[dataIndex];
			l = (byte) (b1 & 0x3);
			byte val1 = ((b1 & -128) == 0) ? (byte) (b1 >> 2)
					: (byte) (b1 >> 2 ^ 0xc0);
			encodedData[encodedIndex++] = encodeTable[val1];
			encodedData[encodedIndex++] = encodeTable[l << 4];
			encodedData[encodedIndex++] = '=';
			encodedData[encodedIndex++] = '=';
		} else if (fewerThan24bits == 16) {
			// Two leftover bytes give three characters plus one "=": bytes 65, 66 encode to
			// "QUI=".
			b1 = binaryData[dataIndex];
			b2 = binaryData[dataIndex + 1];
			k = (byte) (b2 & 0xf);
			l = (byte) (b1 & 0x3);

			byte val1 = ((b1 & -128) == 0) ? (byte) (b1 >> 2)
					: (byte) (b1 >> 2 ^ 0xc0);
			byte val2 = ((b2 & -128) == 0) ? (byte) (b2 >> 4)
					: (byte) (b2 >> 4 ^ 0xf0);

			encodedData[encodedIndex++] = encodeTable[val1];
			encodedData[encodedIndex++] = encodeTable[val2 | (l << 4)];
			encodedData[encodedIndex++] = encodeTable[k << 2];
			encodedData[encodedIndex++] = '=';
		}
		return new String(encodedData);
	}
}

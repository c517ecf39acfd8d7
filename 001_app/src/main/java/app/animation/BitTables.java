/*
 * Lookup tables and helpers for moving bits between packed form and one byte per bit. The static
 * block fills both tables once, eight entries per byte value, so the row for value b starts at b
 * << 3. unpackBits copies whole rows or parts of rows from bitBytes, while packBits assembles bits
 * by masking. unwrap is separate: it follows DeferredTarget chains down to a DirectTarget.
 */
package app.animation;

public class BitTables
{
	/** The eight bits of every byte value, most significant bit first, one byte per bit. */
	public static byte[] bitBytes = new byte[256 << 3];
	/** The eight bits of every byte value as opaque black (0) or white (1) pixels. */
	public static int[] bitColors = new int[256 << 3];

	/**
	 * Example: b = 0x05 fills bitBytes[40..47] with 0,0,0,0,0,1,0,1, and the matching bitColors
	 * entries are black except positions 45 and 47, which are white.
	 */
	static
	{
		int i = 0;
		for (int b = 0; b < 256; b++)
		{
			bitBytes[i++] = (b & 0x80) == 0 ? (byte) 0 : (byte) 1;
			bitBytes[i++] = (b & 0x40) == 0 ? (byte) 0 : (byte) 1;
			bitBytes[i++] = (b & 0x20) == 0 ? (byte) 0 : (byte) 1;
			bitBytes[i++] = (b & 0x10) == 0 ? (byte) 0 : (byte) 1;
			bitBytes[i++] = (b & 0x08) == 0 ? (byte) 0 : (byte) 1;
			bitBytes[i++] = (b & 0x04) == 0 ? (byte) 0 : (byte) 1;
			bitBytes[i++] = (b & 0x02) == 0 ? (byte) 0 : (byte) 1;
			bitBytes[i++] = (b & 0x01) == 0 ? (byte) 0 : (byte) 1;
		}
		i = 0;
		for (int b = 0; b < 256; b++)
		{
			bitColors[i++] = (b & 0x80) == 0 ? 0xff000000 : 0xffffffff;
			bitColors[i++] = (b & 0x40) == 0 ? 0xff000000 : 0xffffffff;
			bitColors[i++] = (b & 0x20) == 0 ? 0xff000000 : 0xffffffff;
			bitColors[i++] = (b & 0x10) == 0 ? 0xff000000 : 0xffffffff;
			bitColors[i++] = (b & 0x08) == 0 ? 0xff000000 : 0xffffffff;
			bitColors[i++] = (b & 0x04) == 0 ? 0xff000000 : 0xffffffff;
			bitColors[i++] = (b & 0x02) == 0 ? 0xff000000 : 0xffffffff;
			bitColors[i++] = (b & 0x01) == 0 ? 0xff000000 : 0xffffffff;
		}
	}

	/**
	 * Recurses through nested DeferredTarget wrappers, and getTarget blocks until a target is set;
	 * null comes back for any other type or on NoTargetException.
	 */
	static public DirectTarget unwrap(MessageTarget target)
	{
		if (target instanceof DirectTarget)
			return (DirectTarget) target;
		else
			if (target instanceof DeferredTarget)
			{
				try
				{
					return unwrap(((DeferredTarget) target).getTarget());
				}
				catch (NoTargetException x)
				{
					return null;
				}
			}
		return null;
	}

	/** Expands packed bits into one byte per bit. */
	static public void unpackBits(byte[] packed, byte[] bytes, int index, int bitFromIndex,
			int to)
	{
		// Bytes are masked with 0xff so negative values still index a valid row. Trace with
		// bitFromIndex 3 and index 10: five bits of packed[0] from row offset 3 go to position to,
		// then packed[1] as eight bits, then the first two bits of packed[2], fifteen bits in all;
		// index counts the bits after the leading partial byte.
		int xx = bitFromIndex % 8;
		int k = bitFromIndex / 8;
		if (xx != 0)
		{
			int len = 8 - xx;
			System.arraycopy(
					bitBytes,
					((packed[k++] & 0xff) << 3) + 8 - len,
					bytes,
					to,
					len);
			to += len;
		}
		int last = index % 8;
		int last2 = k + index / 8;
		for (int i = k; i < last2; i++)
		{
			System.arraycopy(bitBytes, (packed[i] & 0xff) << 3, bytes, to, 8);
			to += 8;
		}
		if (last != 0)
		{
			System.arraycopy(bitBytes, (packed[last2] & 0xff) << 3, bytes, to, last);
		}
	}


	/** Packs one byte per bit into bits, starting at the given bit position. */
	static public void packBits(byte[] bytes, int offset, byte[] bits, int k, int bit,
			int len)
	{
		// Trace with bit 3 and len 15: five bits go into bits[offset] at positions 4 down to 0,
		// one whole byte into bits[offset + 1], and two bits into bits[offset + 2] at positions 7
		// and 6. Partial bytes are changed bit by bit, so their other bits keep their values. When
		// len is shorter than 8 - bit, integer division gives k = 0 and rest is negative, so only
		// the first loop runs.
		int offset0 = offset;
		offset = k + bit / 8;
		bit %= 8;
		int y = 0;
		k = bit == 0 ? len / 8 : (len - (8 - bit)) / 8;
		y = 0;
		int x = offset + (bit == 0 ? 0 : 1);
		int first = len < 8 - bit ? len : 8 - bit;
		if (bit != 0)
			for (int i = 7 - bit, j = 0; j < first; j++, i--)
			{
				if (bytes[offset0++] == 0)
					bits[offset] &= ~(1 << i);
				else
					bits[offset] |= 1 << i;
			}
		for (; y < k; y++)
		{
			int m = 0;
			if (bytes[offset0++] != 0) m += 128;
			if (bytes[offset0++] != 0) m += 64;
			if (bytes[offset0++] != 0) m += 32;
			if (bytes[offset0++] != 0) m += 16;
			if (bytes[offset0++] != 0) m += 8;
			if (bytes[offset0++] != 0) m += 4;
			if (bytes[offset0++] != 0) m += 2;
			if (bytes[offset0++] != 0) m += 1;
			bits[x + y] = (byte) m;
		}
		int rest = bit == 0 ? len % 8 : (len - (8 - bit)) % 8;
		rest = rest % 8;
		y = x + k;
		if (rest > 0)
			for (int i = 0; i < rest; i++)
			{
				if (bytes[offset0++] == 0)
					bits[y] &= ~(1 << (7 - i));
				else
					bits[y] |= 1 << (7 - i);
			}
	}
}

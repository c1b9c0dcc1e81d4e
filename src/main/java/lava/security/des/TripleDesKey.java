/*
 * Groups three DES keys for triple DES and builds them from consecutive array entries.
 */
package lava.security.des;

public final class TripleDesKey {
	final DesKey first;
	final DesKey second;
	final DesKey third;
	public TripleDesKey(DesKey key1, DesKey key2, DesKey key3) {
		first = key1;
		second = key2;
		third = key3;
	}
	public TripleDesKey(long[] src, int sindex) {
		// One long per key, so src must hold three longs from sindex.
		this(new DesKey(src[sindex + 0]), new DesKey(src[sindex + 1]), new DesKey(src[sindex + 2]));
	}
	public TripleDesKey(int[] src, int sindex) {
		// each DES key takes two ints
		this(new DesKey(src, sindex), new DesKey(src, sindex + 2), new DesKey(src, sindex + 4));
	}
	public TripleDesKey(byte[] src, int sindex) {
		// Eight bytes per key, so 24 bytes are read from sindex.
		this(new DesKey(src, sindex), new DesKey(src, sindex + 8), new DesKey(src, sindex + 16));
	}
	public boolean hasOddParity() {
		// The check stops at the first key without odd parity.
		return first.hasOddParity() && second.hasOddParity() && third.hasOddParity();
	}
}

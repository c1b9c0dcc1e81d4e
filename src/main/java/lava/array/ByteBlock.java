/*
 * Holds one 65536-byte block of a larger byte array and serves reads, writes, copies, fills,
 * searches and 4-byte words at an offset taken from the flat index's low 16 bits. Callers pass
 * flat indexes and must keep each range inside the block, and compact tells whether the whole
 * block holds one value.
 */
package lava.array;

import java.util.Arrays;

import lava.util.BitTwiddler;

/*
* One block of 65536 bytes of a SparseByteArray. A flat index is
* taken modulo the block size, so its low 16 bits give the offset.
*/
final class ByteBlock {

 private final static int OFFSET_MASK = 0xFFFF;

 private final byte[] data = new byte[OFFSET_MASK + 1];


 /**
 *  Creates a block whose every byte is value.
 */
 ByteBlock(final byte value) {
  // A zero value needs no fill because a new Java array already holds zeros.
  if (value != 0) Arrays.fill(data, value);
 }


 byte get(final int index) {
  // Masking drops the high bits, so index 0x01230010 reads offset 0x10.
  return data[index & OFFSET_MASK];
 }


 void set(final int index, final byte value) {
  data[index & OFFSET_MASK] = value;
 }


 void copyTo(final int index, final byte[] target, final int offset, final int amt) {
  System.arraycopy(data, index & OFFSET_MASK, target, offset, amt);
 }


 void copyFrom(final int index, final byte[] source, final int offset, final int amt) {
  System.arraycopy(source, offset, data, index & OFFSET_MASK, amt);
 }


 void fill(final int index, final int amt, final byte value) {
  final int from = index & OFFSET_MASK;
  // from + amt must stay within 65536, or Arrays.fill throws; copyTo and copyFrom carry the same
  // limit through arraycopy.
  Arrays.fill(data, from, from + amt, value);
 }


 /**
 *  The big-endian word of the 4 bytes at index.
 */
 int getWordBe(final int index) {
  return BitTwiddler.toIntBe(data, index & OFFSET_MASK);
 }


 /**
 *  The little-endian word of the 4 bytes at index.
 */
 int getWordLe(final int index) {
  final int i = index & OFFSET_MASK;
  // Each byte is masked to 0..255 before shifting so a negative byte cannot sign-extend over the
  // higher bytes; bytes 0x78 0x56 0x34 0x12 give 0x12345678.
  return (data[i]&0xff) | (data[i+1]&0xff) << 8 | (data[i+2]&0xff) << 16 | (data[i+3]&0xff) << 24;
 }


 /**
 *  Stores value at index as a big-endian word.
 */
 void setWordBe(final int index, final int value) {
  BitTwiddler.toBytesBe(value, data, index & OFFSET_MASK);
 }


 /**
 *  Stores value at index as a little-endian word.
 */
 void setWordLe(final int index, final int value) {
  BitTwiddler.toBytesLe(value, data, index & OFFSET_MASK);
 }


 /**
 *  The offset in this block of the first of the amt bytes from
 *  index that equals value, or -1.
 */
 int indexOf(final int index, final int amt, final byte value) {
  final int from = index & OFFSET_MASK;
  for (int i = from; i < from + amt; i++) {
   // The result is the offset within the block, not the flat index passed in.
   if (data[i] == value) return i;
  }
  return -1;
 }


 /**
 *  The common value as 0..255 when all bytes are equal, else -1.
 */
 int compact() {
  // A block whose 65536 bytes all match byte 0 gives that byte unsigned, so 0x80 gives 128 and -1
  // stays free to mean mixed.
  final byte first = data[0];
  for (int i = 1; i < data.length; i++) {
   if (data[i] != first) return -1;
  }
  return first&0xff;
 }
}

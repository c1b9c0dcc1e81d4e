package lava.array;

/*
* Separate blocks are used to store all values whose block index
* (bits 16..23 of the index) is the same. Blocks holding only the
* default value are not allocated.
*/
final class SparseByteArray {

 /**
  * Each block covers 65536 indices and the table has 256 slots, so 24 bits of index are
  * addressable.
  */
 private final static int BLOCK_SHIFT = 16;
 private final static int BLOCK_SIZE = 1 << BLOCK_SHIFT; // 64K
 /**
  * BLOCK_MASK clears the low 16 bits, which gives the first index of the containing block.
  */
 private final static int BLOCK_MASK = ~(BLOCK_SIZE-1);
 private final static int INDEX_MASK = 0xFFFFFF;

 /*
  * Returns an index in the range 0...255 corresponding to
  * bits 16..23 of the index.
  */
 private static int blockIndex(final int index) {
  // Masking after the unsigned shift keeps the result in 0..255 for any int, so negative indices
  // and bits above 23 never overrun the 256-slot table. For example, 0x01234567 gives 0x23.
  return (index >>> BLOCK_SHIFT) & 0xff;
 }

 private ByteBlock[] blocks;
 private byte defaultValue;

 //  The default value, as a word: 'bytebytebytebyte', e.g. 0xE8E8E8E8
 private int defaultWord;
 private void updateDefaultWord() {
  // The mask stops sign extension. Without it, a byte with the top bit set would set all the upper
  // bits of the word.
  int value = defaultValue & 0xff;
  defaultWord = (value << 24) | (value << 16) | (value << 8) | value;
 }


 /**
 *  Creates a new instance of a SparseByteArray with no pre-existing
 *  non-default values. Every value starts as defaultValue.
 */
 public SparseByteArray(byte defaultValue) {
  this.defaultValue = defaultValue;
  updateDefaultWord();
 }


 /**
 *  Gets the byte with the given flat index.
 */
 public byte get(final int index) {
  if (blocks == null) return defaultValue;
  final int block = blockIndex(index);
  if (blocks[block] == null) return defaultValue;
  return blocks[block].get(index);
 }


 /**
 *  Sets the byte with the given flat index.
 */
 public void set(final int index, final byte value) {
  if (blocks == null) {
   // Writing the default into unallocated space is a no-op, so nothing is allocated until a
   // non-default value arrives.
   if (value == defaultValue) return;
   blocks = new ByteBlock[256];
  }
  final int block = blockIndex(index);
  if (blocks[block] == null) {
   if (value == defaultValue) return;
   blocks[block] = new ByteBlock(defaultValue);
  }
  blocks[block].set(index, value);
 }


 public void copyTo (final int index, final byte[] target, final int offset, int amt) {
  if (blocks == null) {
   for (int i=0; i<amt; i++) target[offset + i] = defaultValue;
   return;
  }

  // Blocks of the src array.
  int block = blockIndex(index);
  int limit;

  // Current read/write position. This will be set to 'limit'
  // every time the current block is exhausted, unless the loop ends.
  int i_big = index;
  int i_small = offset;

  while (true) {
   // The end of the current block.
   // The copy operation ends at 'limit', not including this.
   limit = (i_big & BLOCK_MASK) + BLOCK_SIZE;

   // For index 0x1FFF0 and amt 0x20, limit is 0x20000, so 0x10 bytes come from this block and the
   // remaining 0x10 from the next.
   int available = Math.min(amt, limit - i_big);
   // An unallocated block is copied out as defaultValue.
   if (blocks[block] == null) {
    for (int i=0; i<available; i++) target[i_small + i] = defaultValue;
   } else {
    blocks[block].copyTo(i_big, target, i_small, available);
   }
   amt -= available;

   // If done with the copy, return.
   if (amt == 0) return;

   // Move to the next block and update current position.
   i_big = limit;
   i_small += available;
   block++;
  }
 }


 public void copyFrom (final int index, final byte[] source, final int offset, int amt) {
  if (blocks == null) {
   blocks = new ByteBlock[256];
  }

  // Block of the dest array.
  int block = blockIndex(index);
  int limit;

  // Current read/write position. This will be set to 'limit'
  // every time the current block is exhausted, unless the loop ends.
  int i_big = index;
  int i_small = offset;

  while (true) {
   // The end of the current block.
   // The copy operation ends at 'limit', not including this.
   limit = (i_big & BLOCK_MASK) + BLOCK_SIZE;

   int available = Math.min(amt, limit - i_big);
   // Unlike set, this always allocates the blocks it touches, even when the source holds only
   // default values.
   if (blocks[block] == null) {
    blocks[block] = new ByteBlock(defaultValue);
   }
   blocks[block].copyFrom(i_big, source, i_small, available);
   amt -= available;

   // If done with the copy, return.
   if (amt == 0) return;

   // Move to the next block and update current position.
   i_big = limit;
   i_small += available;
   block++;
  }
 }


 /**
 *  Returns the word (32 bits) of a group of 4 contiguous bytes,
 *  or the default word if the block is not allocated.
 */
 public int getWordBe (final int index) {
  final int block = blockIndex(index);
  // The block is chosen from index alone, and a missing table or a missing block both yield the
  // default word.
  if (blocks == null || blocks[block] == null) {
   return defaultWord;
  }
  return blocks[block].getWordBe(index);
 }


 /* Returns the word (32 bits) of a group of 4 contiguous bytes,
 *  or the default word if the block is not allocated.
 */
 public int getWordLe(final int index) {
  final int block = blockIndex(index);

  if (blocks == null || blocks[block] == null) {
   return defaultWord;
  }
  return blocks[block].getWordLe(index);
 }


 /**
 *  Sets the word (32 bits) at the given index.
 */
 public void setWordBe (final int index, final int value) {
  if (blocks == null) {
   // Only a word whose four bytes all equal defaultValue is skipped without allocating.
   if (value == defaultWord) return;
   blocks = new ByteBlock[256];
  }
  final int block = blockIndex(index);
  if (blocks[block] == null) {
   if (value == defaultWord) return;
   blocks[block] = new ByteBlock(defaultValue);
  }
  blocks[block].setWordBe(index, value);
 }


 /**
 *  Sets the word (32 bits) at the given index.
 */
 public void setWordLe (final int index, final int value) {
  if (blocks == null) {
   if (value == defaultWord) return;
   blocks = new ByteBlock[256];
  }
  final int block = blockIndex(index);
  if (blocks[block] == null) {
   if (value == defaultWord) return;
   blocks[block] = new ByteBlock(defaultValue);
  }
  blocks[block].setWordLe(index, value);
 }


 /**
 *  Sets a range of values to the given value. Each block that
 *  is completely filled is dropped when the value equals defaultValue,
 *  or replaced by a new block of the given value otherwise.
 */
 public void fill (final int index, int amt, final byte value) {
  if (blocks == null) {
   if (value == defaultValue) return;
   blocks = new ByteBlock[256];
  }

  // Block of the dest array.
  int block = blockIndex(index);
  // End of the current block. The operation
  // ends at 'limit', not including this.
  int limit;

  // Current read/write position. This will be set to 'limit'
  // every time the current block is exhausted, unless the loop ends.
  int i_big = index;

  while (true) {
   // The end of the current block.
   // The fill operation ends at 'limit', not including this.
   limit = (i_big & BLOCK_MASK) + BLOCK_SIZE;
   final int fillamt = Math.min(amt, limit - i_big);

   // If every byte in the block is to be overwritten, drop the block
   // when the value equals the default, else use a new block
   // of the given value.
   if (fillamt == BLOCK_SIZE) {
    if (value == defaultValue) blocks[block] = null;
    else blocks[block] = new ByteBlock(value);
   }
   // Otherwise make sure the block is initialized and fill part of it.
   else {
    if (blocks[block] == null) blocks[block] = new ByteBlock(defaultValue);
    blocks[block].fill(i_big, fillamt, value);
   }

   amt -= fillamt;

   // If done with the fill, return.
   if (amt == 0) return;

   // Move to the next block and update current position.
   i_big = limit;
   block++;
  }
 }


 public int indexOf(final int index, int amt, final byte value) {

  // A zero or negative amt finds nothing.
  if (amt <= 0) return -1;

  if (blocks == null) {
   // With no table every byte is the default, so the first index of the range matches.
   if (value == defaultValue) return index&INDEX_MASK;
   return -1;
  }

  // Blocks of the src array.
  int block = blockIndex(index);

  // Result.
  int result;

  // Current read/write position.
  int i_big = index;
  int limit;

  while (true) {
   limit = (i_big & BLOCK_MASK) + BLOCK_SIZE;
   int available = Math.min(amt, limit - i_big);

   if (blocks[block] == null) {
    // An unallocated block matches at its first searched position, i_big, cut to 24 bits.
    if (value == defaultValue) return i_big&INDEX_MASK;
   }
   else {
    result = blocks[block].indexOf(i_big, available, value);
    // The block number supplies bits 16..23 of the returned index.
    if (result != -1) return (block << BLOCK_SHIFT) | result;
   }
   amt -= available;

   if (amt == 0) return -1;

   // Move to the next block and update current position.
   i_big = limit;
   block++;
  }
 }


 /**
 *  Returns a byte value that signifies whether
 *  all the blocks are filled with the same byte value. If they are,
 *  then this function sets the defaultValue appropriately,
 *  and deallocates the array of block pointers.
 *
 *  If not all blocks are filled with the same value,
 *  then this method returns -1.
 */
 public int compact() {

  // Without a table every value is already the default.
  if (blocks == null) return defaultValue&0xff;

  int common;

  if (blocks[0] == null) common = defaultValue&0xff;
  else common = blocks[0].compact();

  for (int i=1; i<256; i++) {
   int other;
   if (blocks[i] == null) other = defaultValue&0xff;
   else {
    other = blocks[i].compact();
    // If this block equals what the defaults are set for,
    // it's unnecessary.
    if (other == (defaultValue&0xff)) blocks[i] = null;
   }
   // Once common is -1 it stays -1. The loop still runs to the end so that later blocks equal to
   // the default are dropped.
   if (common != other) common = -1;
  }

  if (common >= 0) {
   // The common value becomes the new default, so dropping the table leaves every read unchanged.
   defaultValue = (byte)common;
   updateDefaultWord();
   // All the blocks have been found to contain the
   // common value, so no need to keep a table.
   blocks = null;
  }

  return common;
 }


}

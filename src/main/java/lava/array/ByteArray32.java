/*
 * Maps the full 32-bit index range onto 256 lazily allocated SparseByteArray chunks, each covering
 * 2^24 positions chosen by the top byte of the index. When the chunk table or a slot is null,
 * reads return the default byte, or for word reads four copies of it. Single-value writes of that
 * default allocate nothing. Range operations walk chunk by chunk, cutting the span at each 2^24
 * boundary. compact asks every chunk for a uniform value and, when all agree, adopts it as the new
 * default and drops the table.
 */
package lava.array;

// Sparse byte array split into 256 chunks of 2^24 bytes each.  Chunks that only
// hold the default value are not allocated.
public final class ByteArray32 {
   private static final int chunkShift = 24;
   private static final int chunkSize = 1 << chunkShift;
   /**
    * Equals 0xFF000000, so position & chunkMask clears the low 24 bits and yields the start of the
    * chunk holding that position.
    */
   private static final int chunkMask = -chunkSize;
   private static final long allOnes = 0xFFFFFFFFL;

   private static int chunkIndex(int i) {
      // The unsigned shift plus mask makes negative positions land in chunks 128 to 255, so the
      // int range is addressed as unsigned; 0x12345678 gives chunk 0x12.
      return (i >>> chunkShift) & 0xFF;
   }

   private byte defaultValue;
   /**
    * Four copies of defaultValue, for example 0x7F7F7F7F for default 0x7F. Because every byte is
    * equal, the same word serves both big- and little-endian reads of an absent chunk.
    */
   private int defaultWord;
   private void rebuildDefaultWord() {
      final int b = defaultValue & 0xFF;
      defaultWord = (b << 24) | (b << 16) | (b << 8) | b;
   }

   /**
    * Stays null until the first write that needs storage; a null slot means every position in that
    * chunk reads as defaultValue.
    */
   private SparseByteArray[] chunks;

   public ByteArray32(byte defaultValue) {
      this.defaultValue = defaultValue;
      rebuildDefaultWord();
   }

   public byte get(int position) {
      if (chunks == null)
         return defaultValue;
      final int index = chunkIndex(position);
      if (chunks[index] == null)
         return defaultValue;
      return chunks[index].get(position);
   }

   public void set(int position, byte value) {
      if (chunks == null) {
         if (value == defaultValue)
            return;
         chunks = new SparseByteArray[256];
      }
      final int index = chunkIndex(position);
      if (chunks[index] == null) {
         if (value == defaultValue)
            return;
         chunks[index] = new SparseByteArray(defaultValue);
      }
      chunks[index].set(position, value);
   }

   public void get(int position, byte[] dst, int dstOffset, int amt) {
      if (chunks == null) {
         for (int i = 0; i < amt; i++)
            dst[dstOffset + i] = defaultValue;
         return;
      }
      int index = chunkIndex(position);
      for (;;) {
         // Position 0x01FFFFF0 gives nextChunkStart 0x02000000 and len min(amt, 0x10). In the last
         // chunk the sum wraps to 0, but 0 - position still equals the distance to the end under
         // int arithmetic.
         final int nextChunkStart = (position & chunkMask) + chunkSize;
         final int len = Math.min(amt, nextChunkStart - position);
         if (chunks[index] == null) {
            for (int i = 0; i < len; i++)
               dst[dstOffset + i] = defaultValue;
         } else {
            chunks[index].copyTo(position, dst, dstOffset, len);
         }
         amt -= len;
         if (amt == 0)
            break;
         position = nextChunkStart;
         dstOffset += len;
         index += 1;
      }
   }

   /**
    * Unlike the single-byte set, this allocates the table and every touched chunk even when the
    * copied bytes equal the default; compact can drop such chunks later.
    */
   public void set(int position, byte[] src, int srcOffset, int amt) {
      if (chunks == null) {
         chunks = new SparseByteArray[256];
      }
      int index = chunkIndex(position);
      for (;;) {
         final int nextChunkStart = (position & chunkMask) + chunkSize;
         final int len = Math.min(amt, nextChunkStart - position);
         if (chunks[index] == null) {
            chunks[index] = new SparseByteArray(defaultValue);
         }
         chunks[index].copyFrom(position, src, srcOffset, len);
         amt -= len;
         if (amt == 0)
            break;
         position = nextChunkStart;
         srcOffset += len;
         index += 1;
      }
   }

   /**
    * The chunk is chosen from position alone, and the word is read by that chunk; an absent chunk
    * returns defaultWord.
    */
   public int getIntBe(int position) {
      final int index = chunkIndex(position);
      if (chunks == null || chunks[index] == null) {
         return defaultWord;
      } else {
         return chunks[index].getWordBe(position);
      }
   }
   public int getIntLe(int position) {
      final int index = chunkIndex(position);
      if (chunks == null || chunks[index] == null) {
         return defaultWord;
      } else {
         return chunks[index].getWordLe(position);
      }
   }

   /**
    * The allocation is skipped only when all four bytes of value equal the default, which is when
    * value equals defaultWord.
    */
   public void setIntBe(int position, int value) {
      if (chunks == null) {
         if (value == defaultWord)
            return;
         chunks = new SparseByteArray[256];
      }
      final int index = chunkIndex(position);
      if (chunks[index] == null) {
         if (value == defaultWord)
            return;
         chunks[index] = new SparseByteArray(defaultValue);
      }
      chunks[index].setWordBe(position, value);
   }
   public void setIntLe(int position, int value) {
      if (chunks == null) {
         if (value == defaultWord)
            return;
         chunks = new SparseByteArray[256];
      }
      final int index = chunkIndex(position);
      if (chunks[index] == null) {
         if (value == defaultWord)
            return;
         chunks[index] = new SparseByteArray(defaultValue);
      }
      chunks[index].setWordLe(position, value);
   }

   public void fill(int fromIndex, int amt, byte value) {
      if (chunks == null) {
         if (value == defaultValue)
            return;
         chunks = new SparseByteArray[256];
      }
      int index = chunkIndex(fromIndex);
      for (;;) {
         final int nextChunkStart = (fromIndex & chunkMask) + chunkSize;
         final int len = Math.min(amt, nextChunkStart - fromIndex);
         // len reaches chunkSize only when fromIndex is chunk-aligned and amt covers the whole
         // chunk. Then the old contents are replaced with a new chunk whose default is value, or
         // with null, without writing 2^24 bytes.
         if (len == chunkSize) {
            // whole chunk
            if (value == defaultValue) {
               chunks[index] = null;
            } else {
               chunks[index] = new SparseByteArray(value);
            }
         } else {
            // part of chunk
            if (chunks[index] == null) {
               chunks[index] = new SparseByteArray(defaultValue);
            }
            chunks[index].fill(fromIndex, len, value);
         }
         amt -= len;
         if (amt == 0)
            break;
         fromIndex = nextChunkStart;
         index += 1;
      }
   }

   /**
    * Returns the matching position as an unsigned value in a long, or -1 when amt is not positive
    * or no byte in the range matches.
    */
   public long search(int fromIndex, int amt, byte value) {
      if (amt <= 0)
         return -1;
      if (chunks == null) {
         if (value != defaultValue)
            return -1;
         // With no table every position holds the default, so the first position searched is the
         // match.
         return fromIndex & allOnes;
      }
      int index = chunkIndex(fromIndex);
      for (;;) {
         final int nextChunkStart = (fromIndex & chunkMask) + chunkSize;
         final int len = (int) Math.min(amt & allOnes, nextChunkStart - fromIndex);
         if (chunks[index] == null) {
            if (value == defaultValue) {
               return fromIndex & allOnes;
            }
         } else {
            final int got = chunks[index].indexOf(fromIndex, len, value);
            if (got != -1) {
               // Or-ing the chunk base into got gives the absolute position; masking with allOnes
               // keeps it non-negative for chunks 128 and above.
               return ((index << chunkShift) | got) & allOnes;
            }
         }
         amt -= len;
         if (amt == 0)
            break;
         fromIndex = nextChunkStart;
         index += 1;
      }
      return -1;
   }

   /**
    * Returns the one byte value from 0 to 255 that the whole array holds, or -1 when chunks
    * disagree. Any chunk whose compact result equals the default is released along the way.
    */
   public int compact() {
      if (chunks == null)
         return defaultValue & 0xFF;
      int common;
      if (chunks[0] == null) {
         common = defaultValue & 0xFF;
      } else {
         common = chunks[0].compact();
      }
      for (int i = 1; i < 256; i ++) {
         int got;
         if (chunks[i] == null) {
            got = defaultValue & 0xFF;
         } else {
            got = chunks[i].compact();
            if (got == (defaultValue & 0xFF)) {
               chunks[i] = null;
            }
         }
         if (common != got)
            common = -1;
      }
      // A non-negative common means every chunk reported that same value, so it becomes the
      // default and the table is dropped.
      if (common >= 0) {
         defaultValue = (byte) common;
         rebuildDefaultWord();
         chunks = null;
      }
      return common;
   }
}

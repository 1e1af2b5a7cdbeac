package app.collect;

/**
 * Array helpers shared by the sparse containers: empty arrays, growth sizes and binary search.
 */
final class ArrayHelper {
   static final int[] emptyInts = new int[0];
   static final Object[] emptyObjects = new Object[0];

   private ArrayHelper() {
   }

   /**
    * Rounds a requested element count up so the backing array fills a power-of-two byte block,
    * less a 12-byte header: 10 ints give 13.
    */
   static int idealArraySize(int need) {
      int bytes = need * 4;
      // Takes the smallest block of 2^i bytes, from 16, that holds the bytes: 0 gives 1 element,
      // and 20 (80 bytes, 116-byte block) give 29.
      for (int i = 4; i < 32; i++) {
         if (bytes <= (1 << i) - 12) {
            bytes = (1 << i) - 12;
            break;
         }
      }
      return bytes / 4;
   }

   /**
    * Searches the first size keys, which are sorted ascending. Returns the index of value, or the
    * bitwise complement of the index where it would be inserted.
    */
   static int binarySearch(int[] array, int size, int value) {
      int lo = 0;
      int hi = size - 1;
      while (lo <= hi) {
         // The unsigned shift keeps the midpoint right even when lo + hi overflows int.
         int mid = (lo + hi) >>> 1;
         int midVal = array[mid];
         if (midVal < value) {
            lo = mid + 1;
         } else if (midVal > value) {
            hi = mid - 1;
         } else {
            // With duplicate keys, any one of the matching indexes may come back.
            return mid;
         }
      }
      // ~lo is negative for every insertion point, including 0 (~0 is -1), so callers tell a miss
      // by the sign; size 0 returns -1.
      return ~lo;
   }
}

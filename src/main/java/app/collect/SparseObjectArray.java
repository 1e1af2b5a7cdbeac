/*
 * Maps int keys to object values using two parallel arrays kept sorted by key, so lookups
 * binary-search the first size entries. A key larger than the last one is appended; any other key
 * goes through insert(), which may shift the tail. Slots holding the DELETED sentinel count as
 * absent. While needsGc is set, compact() squeezes those slots out before index-based reads,
 * before size(), and before growing full arrays.
 */
package app.collect;

public class SparseObjectArray implements Cloneable {
   private int[] keys;
   private Object[] values;
   private int size;
   /**
    * True when slots may hold DELETED; the index-based accessors and size() compact first while it
    * is set.
    */
   private boolean needsGc;

   // Marks a removed slot until compact() drops it.
   private static final Object DELETED = new Object();

   public SparseObjectArray() {
      this(10);
   }


   /**
    * A capacity of 0 shares ArrayHelper's empty arrays. Any other capacity is passed through
    * ArrayHelper.idealArraySize before allocation, so the arrays may be larger than requested.
    */
   public SparseObjectArray(int initialCapacity) {
      this.needsGc = false;
      if (initialCapacity == 0) {
         keys = ArrayHelper.emptyInts;
         values = ArrayHelper.emptyObjects;
      } else {
         initialCapacity = ArrayHelper.idealArraySize(initialCapacity);
         keys = new int[initialCapacity];
         values = new Object[initialCapacity];
      }
   }

   /**
    * Slides every non-DELETED entry left over the gaps, keeping key order, and nulls each vacated
    * value slot so it holds no reference. Example: keys [1,3,5] with values [a,DELETED,c] become
    * keys [1,5] with values [a,c] and size 2; stale keys past size are left in place.
    */
   private void compact() {
      int n = this.size;
      int[] k = this.keys;
      Object[] v = this.values;

      int o = 0;
      for(int i = 0; i < n; ++i) {
         Object value = v[i];
         if (value != DELETED) {
            if (i != o) {
               k[o] = k[i];
               v[o] = value;
               v[i] = null;
            }

            ++o;
         }
      }

      this.needsGc = false;
      this.size = o;
   }

 
   public void put(int key, Object value) {
      // Keys stay sorted, so a key not past the last one goes through insert().
      if (this.size != 0 && key <= this.keys[this.size - 1]) {
         this.insert(key, value);
         return;
      }

      // Compacting first may free a slot and avoid growing the arrays.
      if (this.needsGc && this.size >= this.keys.length) {
         this.compact();
      }

      // Growth copies the whole old arrays into new ones sized by idealArraySize(size + 1), so
      // existing indices stay valid.
      if (this.size >= this.keys.length) {
         int n = ArrayHelper.idealArraySize(this.size + 1);
         int[] nk = new int[n];
         Object[] nv = new Object[n];
         int[] k = this.keys;
         System.arraycopy(k, 0, nk, 0, k.length);
         Object[] v = this.values;
         System.arraycopy(v, 0, nv, 0, v.length);
         this.keys = nk;
         this.values = nv;
      }

      this.keys[this.size] = key;
      this.values[this.size] = value;
      ++this.size;
   }

   /**
    * Nulls only the first size values so they can be collected; the arrays keep their capacity and
    * the keys are left untouched.
    */
   public void clear()   {
      int n = this.size;
      Object[] v = this.values;

      for(int i = 0; i < n; ++i) {
         v[i] = null;
      }

      this.size = 0;
      this.needsGc = false;
   }

   @Override
   public SparseObjectArray clone()     {
      try {
         // super.clone() copies the fields but shares the arrays, so both arrays are cloned to
         // keep the two maps independent; the value objects themselves are still shared.
         SparseObjectArray clone = (SparseObjectArray)super.clone();
         clone.keys = (int[])this.keys.clone();
         clone.values = (Object[])this.values.clone();
         return clone;
      } catch (CloneNotSupportedException e) {
         throw new AssertionError(e);
      }
   }

   public Object get(int key) {
      return this.getOrDefault(key, null);
   }


   /**
    * Returns the default both when the key is absent and when its slot holds DELETED. Searching
    * without compacting works because a DELETED slot keeps its key in sorted order.
    */
   public Object getOrDefault(int key, Object valueIfKeyNotFound) {
      int i = ArrayHelper.binarySearch(this.keys, this.size, key);
      if (i >= 0 && this.values[i] != DELETED) {
         return this.values[i];
      } else {
         return valueIfKeyNotFound;
      }
   }


   /**
    * Compares with ==, not equals(), and returns an index into the compacted entries, or -1 when
    * no value is the same object.
    */
   public int indexOfValue(Object value) {
      if (this.needsGc) {
         this.compact();
      }

      for(int i = 0; i < this.size; ++i) {
         if (this.values[i] == value) {
            return i;
         }
      }

      return -1;
   }


   /**
    * Compacts first so the index counts only live entries; the index must be below size() for a
    * meaningful key.
    */
   public int keyAt(int index) {
      if (this.needsGc) {
         this.compact();
      }

      return this.keys[index];
   }

   public void insert(int key, Object value) {
      // A negative search result is the complement of the insertion point, which ~i turns back
      // into that point.
      int i = ArrayHelper.binarySearch(this.keys, this.size, key);
      if (i >= 0) {
         this.values[i] = value;
      } else {
         i = ~i;
         // Reuses a DELETED slot sitting exactly at the insertion point, so no shift is needed.
         if (i < this.size && this.values[i] == DELETED) {
            this.keys[i] = key;
            this.values[i] = value;
         } else {
            if (this.needsGc && this.size >= this.keys.length) {
               this.compact();
               // Compaction moves entries, so the insertion point is searched for again.
               i = ArrayHelper.binarySearch(this.keys, this.size, key);
               i = ~i;
            }

            if (this.size >= this.keys.length) {
               int n = ArrayHelper.idealArraySize(this.size + 1);
               int[] nk = new int[n];
               Object[] nv = new Object[n];
               int[] k = this.keys;
               System.arraycopy(k, 0, nk, 0, k.length);
               Object[] v = this.values;
               System.arraycopy(v, 0, nv, 0, v.length);
               this.keys = nk;
               this.values = nv;
            }

            // Shifts the tail one place right. Example: keys [2,6] with size 2; inserting 4 gives
            // i = 1, moves 6 to index 2 and writes 4 at index 1.
            if (this.size - i != 0) {
               int[] k = this.keys;
               System.arraycopy(k, i, k, i + 1, this.size - i);
               Object[] v = this.values;
               System.arraycopy(v, i, v, i + 1, this.size - i);
            }

            this.keys[i] = key;
            this.values[i] = value;
            ++this.size;
         }
      }

   }

   public int size() {
      if (this.needsGc) {
         this.compact();
      }

      return this.size;
   }


   public Object valueAt(int index) {
      if (this.needsGc) {
         this.compact();
      }

      return this.values[index];
   }


   @Override
   public String toString() {
      // Calling size() compacts up front, so keyAt() and valueAt() inside the loop never move
      // entries mid-iteration.
      if (this.size() <= 0) {
         return "{}";
      } else {
         StringBuilder buffer = new StringBuilder(this.size * 28);
         buffer.append('{');

         for(int i = 0; i < this.size; ++i) {
            if (i > 0) {
               buffer.append(", ");
            }

            int key = this.keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = this.valueAt(i);
            // A map holding itself prints a label instead of recursing into its own toString().
            if (value != this) {
               buffer.append(value);
            } else {
               buffer.append("(this Map)");
            }
         }

         buffer.append('}');
         return buffer.toString();
      }
   }
}

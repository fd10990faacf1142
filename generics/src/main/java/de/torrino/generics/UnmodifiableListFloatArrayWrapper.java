/*
 * Wraps a float array, or one contiguous range of it, as a List of Float that reads straight from
 * the caller's array, so no elements are copied on construction. Every read translates a list
 * index i into array position start + i. Sub-lists and iterators reuse the same array and start
 * offset rather than copying. The constructors fix the range once, and all fields are final, so a
 * view's bounds never change afterwards.
 */
package de.torrino.generics;

import de.torrino.annotation.NotNull;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class UnmodifiableListFloatArrayWrapper extends AbstractBasicUnmodifiableList<Float> {
    private final float[] array;
    private final int start;
    private final int length;

    /**
     * A null array is rejected first. For a non-empty array, start may equal array.length only for
     * an empty view, and start + length must stay within the array: array length 4 allows start 1
     * with length 3 but not with length 4.
     */
    public UnmodifiableListFloatArrayWrapper(@NotNull float[] array, int start, int length) {
        if (array == null) {
            throw new IllegalArgumentException("'null' array not allowed!");
        }
        if (array.length > 0) {
            // an empty view may start directly behind the last element
            if (start < 0 || start > array.length || (start == array.length && length != 0)) {
                throw new IllegalArgumentException("'start' does not point into array!");
            }
            if (length < 0 || start + length > array.length) {
                throw new IllegalArgumentException("'length' invalid!");
            }
        }
        this.array = array;
        this.start = start;
        this.length = length;
    }

    public UnmodifiableListFloatArrayWrapper(@NotNull float[] array) {
        this(array, 0, array.length);
    }

    public UnmodifiableListFloatArrayWrapper(@NotNull float[] array, int length) {
        this(array, 0, length);
    }

    public int size() {
        return length;
    }

    public boolean isEmpty() {
        return length == 0;
    }

    @Override
    public Object[] toArray() {
        Object[] result = new Object[length];
        // Boxes each element into a fresh Object array sized to the view, so the result does not
        // follow later writes to the backing array.
        if (!isEmpty()) {
            for (int i = 0; i < length; i++) {
                result[i] = array[start + i];
            }
        }
        return result;
    }

    @Override
    public Float get(int index) {
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("Invalid index " + index);
        }
        return array[start + index];
    }

    @Override
    public int indexOf(Object o) {
        float e = (Float)o;
        for (int i = 0; i < length; i++) {
            // The position returned is relative to the view, not the array: with start 3 and the
            // first match at array position 5, the result is 2.
            if (array[start + i] == e) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object o) {
        float e = (Float)o;
        for (int i = length - 1; i >= 0; i--) {
            if (array[start + i] == e) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object o : c) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Iterator<Float> iterator() {
        return new MyIterator();
    }

    @Override
    public List<Float> subList(int fromIndex, int toIndex) {
        // fromIndex == toIndex is allowed and yields an empty view; the new wrapper shares the
        // array, so it reflects the same later writes.
        if (fromIndex < 0 || toIndex > length || fromIndex > toIndex) {
            throw new IndexOutOfBoundsException();
        }
        return new UnmodifiableListFloatArrayWrapper(array, start + fromIndex, toIndex - fromIndex);
    }

    @Override
    public ListIterator<Float> listIterator() {
        return new MyListIterator();
    }

    @Override
    public ListIterator<Float> listIterator(int index) {
        return new MyListIterator(index);
    }

    @Override
    public <T> T[] toArray(T[] a) {
        if (a.length < length) {
            a = (T[])Array.newInstance(a.getClass().getComponentType(), length);
        }
        for (int i = 0; i < length; i++) {
            a[i] = (T)new Float(array[start + i]);
        }
        if (a.length > length) {
            // Marks the end of the copied elements with null when the caller's array has spare
            // slots; slots past that one are left as they were.
            a[length] = null;
        }
        return a;
    }

    private class MyIterator implements Iterator<Float> {
        /**
         * Absolute array position of the next element, initialised to the view's start.
         */
        protected int index = start;
        public void remove() {
            throw new UnsupportedOperationException();
        }

        public boolean hasNext() {
            return index - start < length;
        }

        public Float next() {
            if (index - start == length) {
                throw new NoSuchElementException();
            }
            // Returns the element at the cursor, then advances the cursor by one.
            return array[index++];
        }
    }


    private class MyListIterator extends MyIterator implements ListIterator<Float> {
        private MyListIterator() {
        }

        private MyListIterator(int index) {
            // this.index already holds start from the field initialiser, so adding the list index
            // yields the absolute position.
            this.index += index;
        }

        public int nextIndex() {
            return index - start;
        }

        public int previousIndex() {
            return index - start - 1;
        }

        public boolean hasPrevious() {
            return index - start >= 1;
        }

        public Float previous() {
            if (index - start < 1) {
                throw new NoSuchElementException();
            }
            return array[--index];
        }

        public void add(Float o) {
            throw new UnsupportedOperationException();
        }

        public void set(Float o) {
            throw new UnsupportedOperationException();
        }
    }
    
    
}

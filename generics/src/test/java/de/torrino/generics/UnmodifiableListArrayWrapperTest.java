/*
 * Exercises the read-only List views over a slice of a primitive array, for byte, int, float and
 * double elements. Each element-type test wraps indexes 1 to 3 of a five-element array and hands
 * the view to the shared checkView. checkView covers searching, iterating both ways, subList and
 * toArray, and checks that a later write to the array shows through the view. A separate test
 * covers the constructor's argument checks and the bounds of get.
 */
package de.torrino.generics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

public class UnmodifiableListArrayWrapperTest {

    /**
     * Checks a view of {a, b, a} over the array {out, a, b, a, out}; setB writes c where b was.
     */
    private static <T> void checkView(List<T> view, T a, T b, T out, Runnable setB, T c, T[] empty) {
        assertEquals(3, view.size());
        assertEquals(b, view.get(1));
        // The value a sits at view positions 0 and 2, so indexOf and lastIndexOf must differ.
        assertEquals(0, view.indexOf(a));
        assertEquals(2, view.lastIndexOf(a));
        // The value out lies only at array indexes 0 and 4, outside the slice, so finding it would
        // mean the view reads past its start or length.
        assertEquals(-1, view.indexOf(out));
        assertEquals(-1, view.lastIndexOf(out));
        assertTrue(view.contains(b));
        assertFalse(view.contains(out));
        assertTrue(view.containsAll(Arrays.asList(b, a)));
        assertFalse(view.containsAll(Arrays.asList(a, out)));

        List<T> seen = new ArrayList<>();
        for (T t : view) {
            seen.add(t);
        }
        // Index 3 equals the size, so the iterator starts after the last element and previous
        // walks positions 2, 1 and 0; seen therefore holds a, b, a forward and then a, b, a
        // backward.
        ListIterator<T> back = view.listIterator(3);
        while (back.hasPrevious()) {
            seen.add(back.previous());
        }
        assertEquals(Arrays.asList(a, b, a, a, b, a), seen);

        assertEquals(Arrays.asList(b, a), view.subList(1, 3));
        assertArrayEquals(new Object[] {a, b, a}, view.toArray());
        // A zero-length typed array is too small to hold the elements, so toArray must allocate a
        // new one with the same runtime component type, such as Byte[] for the byte view.
        T[] made = view.toArray(empty);
        assertSame(empty.getClass(), made.getClass());
        assertArrayEquals(new Object[] {a, b, a}, made);
        T[] larger = Arrays.copyOf(empty, 5);
        Arrays.fill(larger, out);
        // The five-slot array has room, so toArray fills it in place and returns the same
        // instance. It writes null at index 3, just after the three elements, and leaves index 4
        // as out.
        assertSame(larger, view.toArray(larger));
        assertArrayEquals(new Object[] {a, b, a, null, out}, larger);

        // setB writes array index 2, which is view index 1 because the slice starts at 1, so get
        // must read the array on every call.
        setB.run();
        assertEquals(c, view.get(1));
        assertEquals(Arrays.asList(a, c, a), view);
        assertThrows(UnsupportedOperationException.class, () -> view.add(a));
    }

    @Test
    public void byteView() {
        byte[] array = {9, 7, 8, 7, 9};
        // The casts make T infer as Byte; plain int literals would box to Integer and never equal
        // the view's elements.
        checkView(new UnmodifiableListByteArrayWrapper(array, 1, 3), (byte) 7, (byte) 8, (byte) 9,
                () -> array[2] = 5, (byte) 5, new Byte[0]);
    }

    @Test
    public void intView() {
        int[] array = {9, 7, 8, 7, 9};
        checkView(new UnmodifiableListIntArrayWrapper(array, 1, 3), 7, 8, 9, () -> array[2] = 5, 5, new Integer[0]);
    }

    @Test
    public void floatView() {
        float[] array = {9f, 7.5f, 8f, 7.5f, 9f};
        checkView(new UnmodifiableListFloatArrayWrapper(array, 1, 3), 7.5f, 8f, 9f,
                () -> array[2] = 5f, 5f, new Float[0]);
    }

    @Test
    public void doubleView() {
        double[] array = {9, 7.5, 8, 7.5, 9};
        checkView(new UnmodifiableListDoubleArrayWrapper(array, 1, 3), 7.5, 8.0, 9.0,
                () -> array[2] = 5, 5.0, new Double[0]);
    }

    @Test
    public void constructorChecksAndGetBounds() {
        int[] array = {1, 2, 3, 4, 5};
        assertEquals("'null' array not allowed!", assertThrows(IllegalArgumentException.class,
                () -> new UnmodifiableListIntArrayWrapper(null, 0, 0)).getMessage());
        for (int start : new int[] {-1, 6, 5}) {
            assertEquals("'start' does not point into array!", assertThrows(IllegalArgumentException.class,
                    () -> new UnmodifiableListIntArrayWrapper(array, start, 1)).getMessage());
        }
        // From start 2 only three elements remain, so length 4 overruns the array; -1 is negative.
        for (int length : new int[] {-1, 4}) {
            assertEquals("'length' invalid!", assertThrows(IllegalArgumentException.class,
                    () -> new UnmodifiableListIntArrayWrapper(array, 2, length)).getMessage());
        }
        assertTrue(new UnmodifiableListIntArrayWrapper(array, 5, 0).isEmpty());

        List<Integer> view = new UnmodifiableListIntArrayWrapper(array, 1, 3);
        // Bounds are relative to the view: index 3 would map to array index 4, which exists, yet
        // it lies outside the three-element view.
        assertThrows(IndexOutOfBoundsException.class, () -> view.get(3));
        assertThrows(IndexOutOfBoundsException.class, () -> view.get(-1));
    }
}

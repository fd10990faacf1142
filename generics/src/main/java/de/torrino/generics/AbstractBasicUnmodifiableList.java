package de.torrino.generics;

import java.util.AbstractList;

/**
 * Base of the read-only List views: its mutators throw UnsupportedOperationException, and it
 * gives List's equals, hashCode and toString.
 */
public abstract class AbstractBasicUnmodifiableList<E> extends AbstractList<E> {
}

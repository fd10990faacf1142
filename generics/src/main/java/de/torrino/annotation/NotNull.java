package de.torrino.annotation;

/**
 * Marks a parameter that must not be null.
 */
public @interface NotNull {
}

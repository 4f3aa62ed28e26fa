/*
 * Declares an empty final class with no members.
 */
package so.ateya.ahmed.moaaz_lib.activies;

public final class Details$$ExternalSyntheticApiModelOutline0 {}

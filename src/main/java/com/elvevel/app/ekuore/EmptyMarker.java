/*
 * Declares a public final class with no fields or methods.
 */
package com.elvevel.app.ekuore;

public final class EmptyMarker {
}

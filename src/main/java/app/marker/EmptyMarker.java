/*
 * Empty final class in app.marker that declares no fields or methods.
 */
package app.marker;

public final class EmptyMarker {

}

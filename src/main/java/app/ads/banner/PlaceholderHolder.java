/*
 * Empty class with no fields, constructors or methods declared.
 */
package app.ads.banner;

public class PlaceholderHolder {
}

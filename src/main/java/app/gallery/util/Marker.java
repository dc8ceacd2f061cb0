package app.gallery.util;

/**
 * This class has no members.
 */
public class Marker {}

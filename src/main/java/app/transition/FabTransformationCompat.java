package app.transition;

import b.b.b.b.g.a.a_2;

/**
 * Declares no members; all behaviour comes from a_2.
 */
public class FabTransformationCompat extends a_2 {
}

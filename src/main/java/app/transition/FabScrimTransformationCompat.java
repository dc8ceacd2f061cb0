package app.transition;

import b.b.b.b.g.b_2;

/**
 * Declares no members; all behaviour comes from b_2.
 */
public class FabScrimTransformationCompat extends b_2 {

}

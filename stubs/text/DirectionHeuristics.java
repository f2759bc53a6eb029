// Stand-in for a library-internal type used only by unreached inlined library code (ImageViewTarget's text-direction role): the shared heuristic instance.
package text;

import app.cloud.ImageViewTarget;

public final class DirectionHeuristics {
    public static ImageViewTarget heuristic;
}

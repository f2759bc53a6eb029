package app.svgpath;

import android.graphics.Path;
import android.util.Log;

import java.util.Arrays;

/**
 * Each PathDataNode represents one command in the "d" attribute of the svg
 * file.
 * An array of PathDataNode can represent the whole "d" attribute.
 */
public final class PathDataNode {
    /**
     * Command letter; lowercase means relative to the current point, uppercase means absolute.
     */
    public char type;
    /**
     * Arguments for one or more repetitions of the command, stored back to back.
     */
    public final float[] points;

    public PathDataNode(char type, float[] points) {
        this.type = type;
        this.points = points;
    }

    public PathDataNode(PathDataNode n) {
        this.type = n.type;
        this.points = Arrays.copyOf(n.points, n.points.length);
    }

    /**
     * Convert an array of PathDataNode to Android path.
     *
     * @param nodes  A set of PathDataNodes that represents a path.
     * @param output The resulting Android path is stored in this variable.
     */
    static public void toPath(PathDataNode[] nodes, Path output) {
        // Pen state carried from node to node: current point in 0-1, last control point in 2-3,
        // start of the current subpath in 4-5. Everything starts at the origin.
        float[] current = new float[6];
        // Starting as 'm' means a leading S or T has no earlier control point to reflect.
        char previousCmd = 'm';
        for (PathDataNode node : nodes) {
            char cmd = node.type;
            float[] points = node.points;
            float currentX = current[0];
            float currentY = current[1];
            float ctrlPointX = current[2];
            float ctrlPointY = current[3];
            float currentSegmentStartX = current[4];
            float currentSegmentStartY = current[5];
            // Arguments used per repetition. For example, 'C' with 12 points draws two cubics. 'Z'
            // keeps the default 2, but with no points its loop never runs.
            int incr = 2;
            switch (cmd) {
                case 'A':
                case 'a':
                    incr = 7;
                    break;
                case 'C':
                case 'c':
                    incr = 6;
                    break;
                case 'H':
                case 'h':
                case 'V':
                case 'v':
                    incr = 1;
                    break;
                case 'Q':
                case 'S':
                case 'q':
                case 's':
                    incr = 4;
                    break;
                case 'Z':
                case 'z':
                    output.close();
                    // Path is closed here, but we need to move the pen to the
                    // closed position. So we cache the segment's starting position,
                    // and restore it here.
                    currentX = currentSegmentStartX;
                    currentY = currentSegmentStartY;
                    // The control point is reset too, so a smooth curve after the close reflects
                    // around the closed point.
                    ctrlPointX = currentSegmentStartX;
                    ctrlPointY = currentSegmentStartY;
                    output.moveTo(currentX, currentY);
                    break;
            }

            // The points length must be a multiple of incr; otherwise the last repetition reads
            // past the array end.
            for (int i = 0; i < points.length; i += incr) {
                switch (cmd) {
                    case 'a': // Relative mArc
                        // Arc arguments are rx, ry, x-axis rotation in degrees, large-arc flag,
                        // sweep flag, end x, end y. A flag counts as set when it is nonzero.
                        drawArc(output,
                                currentX,
                                currentY,
                                currentX + points[i + 5],
                                currentY + points[i + 6],
                                points[i],
                                points[i + 1],
                                points[i + 2],
                                points[i + 3] != 0,
                                points[i + 4] != 0);
                        currentX += points[i + 5];
                        currentY += points[i + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;
                    case 'A': // Absolute mArc
                        drawArc(output,
                                currentX,
                                currentY,
                                points[i + 5],
                                points[i + 6],
                                points[i],
                                points[i + 1],
                                points[i + 2],
                                points[i + 3] != 0,
                                points[i + 4] != 0);
                        currentX = points[i + 5];
                        currentY = points[i + 6];
                        ctrlPointX = currentX;
                        ctrlPointY = currentY;
                        break;
                    case 'c': // Relative bezierCurveTo
                        output.rCubicTo(points[i], points[i + 1],
                                points[i + 2], points[i + 3],
                                points[i + 4], points[i + 5]);
                        // Control points are always stored absolute, so the relative offset is
                        // added to the current point.
                        ctrlPointX = currentX + points[i + 2];
                        ctrlPointY = currentY + points[i + 3];
                        currentX += points[i + 4];
                        currentY += points[i + 5];

                        break;
                    case 'C': // Absolute bezierCurveTo
                        output.cubicTo(points[i], points[i + 1],
                                points[i + 2], points[i + 3],
                                points[i + 4], points[i + 5]);
                        currentX = points[i + 4];
                        currentY = points[i + 5];
                        ctrlPointX = points[i + 2];
                        ctrlPointY = points[i + 3];
                        break;
                    case 'h': // Relative horizontal lineTo
                        output.rLineTo(points[i], 0);
                        currentX += points[i];
                        break;
                    case 'H': // Absolute horizontal lineTo
                        output.lineTo(points[i], currentY);
                        currentX = points[i];
                        break;
                    case 'v': // Relative vertical lineTo
                        output.rLineTo(0, points[i]);
                        currentY += points[i];
                        break;
                    case 'V': // Absolute vertical lineTo
                        output.lineTo(currentX, points[i]);
                        currentY = points[i];
                        break;
                    case 'l': // Relative lineTo
                        output.rLineTo(points[i], points[i + 1]);
                        currentX += points[i];
                        currentY += points[i + 1];
                        break;
                    case 'L': // Absolute lineTo
                        output.lineTo(points[i], points[i + 1]);
                        currentX = points[i];
                        currentY = points[i + 1];
                        break;
                    case 'm': // Relative moveTo
                        currentX += points[i];
                        currentY += points[i + 1];
                        if (i > 0) {
                            // Subsequent coordinate pairs are treated as
                            // implicit lineto commands.
                            output.rLineTo(points[i], points[i + 1]);
                        } else {
                            output.rMoveTo(points[i], points[i + 1]);
                            currentSegmentStartX = currentX;
                            currentSegmentStartY = currentY;
                        }
                        break;
                    case 'M': // Absolute moveTo
                        currentX = points[i];
                        currentY = points[i + 1];
                        if (i > 0) {
                            // Subsequent coordinate pairs are treated as
                            // implicit lineto commands.
                            output.lineTo(points[i], points[i + 1]);
                        } else {
                            output.moveTo(points[i], points[i + 1]);
                            currentSegmentStartX = currentX;
                            currentSegmentStartY = currentY;
                        }
                        break;
                    case 'q': // Relative curveTo
                        output.rQuadTo(points[i], points[i + 1],
                                points[i + 2], points[i + 3]);
                        ctrlPointX = currentX + points[i];
                        ctrlPointY = currentY + points[i + 1];
                        currentX += points[i + 2];
                        currentY += points[i + 3];
                        break;
                    case 'Q': // Absolute curveTo
                        output.quadTo(points[i], points[i + 1],
                                points[i + 2], points[i + 3]);
                        ctrlPointX = points[i];
                        ctrlPointY = points[i + 1];
                        currentX = points[i + 2];
                        currentY = points[i + 3];
                        break;
                    case 's': // Relative smooth curveTo
                        if (previousCmd == 'c' || previousCmd == 's'
                                || previousCmd == 'C' || previousCmd == 'S') {
                            // Reflection 2*current - ctrl, made relative by subtracting current:
                            // current (10,10) and ctrl (6,8) give the offset (4,2), which is the
                            // absolute point (14,12).
                            ctrlPointX = currentX - ctrlPointX;
                            ctrlPointY = currentY - ctrlPointY;
                        } else {
                            // Without a preceding cubic, the first control point is the current
                            // point itself (offset 0,0).
                            ctrlPointX = 0;
                            ctrlPointY = 0;
                        }
                        output.rCubicTo(ctrlPointX, ctrlPointY,
                                points[i], points[i + 1],
                                points[i + 2], points[i + 3]);
                        ctrlPointX = currentX + points[i];
                        ctrlPointY = currentY + points[i + 1];
                        currentX += points[i + 2];
                        currentY += points[i + 3];
                        break;
                    case 'S': // Absolute smooth curveTo
                        if (previousCmd == 'c' || previousCmd == 's'
                                || previousCmd == 'C' || previousCmd == 'S') {
                            // Mirror the last control point through the current point: current
                            // (10,10) and ctrl (6,8) give (14,12).
                            ctrlPointX = 2 * currentX - ctrlPointX;
                            ctrlPointY = 2 * currentY - ctrlPointY;
                        } else {
                            ctrlPointX = currentX;
                            ctrlPointY = currentY;
                        }
                        output.cubicTo(ctrlPointX, ctrlPointY,
                                points[i], points[i + 1],
                                points[i + 2], points[i + 3]);
                        ctrlPointX = points[i];
                        ctrlPointY = points[i + 1];
                        currentX = points[i + 2];
                        currentY = points[i + 3];
                        break;
                    case 't': // Relative smooth quadTo
                        if (previousCmd == 'q' || previousCmd == 't'
                                || previousCmd == 'Q' || previousCmd == 'T') {
                            ctrlPointX = currentX - ctrlPointX;
                            ctrlPointY = currentY - ctrlPointY;
                        } else {
                            ctrlPointX = 0;
                            ctrlPointY = 0;
                        }
                        output.rQuadTo(ctrlPointX, ctrlPointY,
                                points[i], points[i + 1]);
                        ctrlPointX = currentX + ctrlPointX;
                        ctrlPointY = currentY + ctrlPointY;
                        currentX += points[i];
                        currentY += points[i + 1];
                        break;
                    case 'T': // Absolute smooth quadTo
                        if (previousCmd == 'q' || previousCmd == 't'
                                || previousCmd == 'Q' || previousCmd == 'T') {
                            ctrlPointX = 2 * currentX - ctrlPointX;
                            ctrlPointY = 2 * currentY - ctrlPointY;
                        } else {
                            ctrlPointX = currentX;
                            ctrlPointY = currentY;
                        }
                        output.quadTo(ctrlPointX, ctrlPointY,
                                points[i], points[i + 1]);
                        currentX = points[i];
                        currentY = points[i + 1];
                        break;
                }
                // Updated per repetition so that repeated arguments of one s or t command chain
                // smoothly.
                previousCmd = cmd;
            }
            current[0] = currentX;
            current[1] = currentY;
            current[2] = ctrlPointX;
            current[3] = ctrlPointY;
            current[4] = currentSegmentStartX;
            current[5] = currentSegmentStartY;
            previousCmd = cmd;
        }
    }

    /**
     * Draws an elliptical arc from (x0, y0) to (x1, y1) as cubic Bezier segments.
     */
    public static void drawArc(Path p,
                                float x0, float y0, float x1, float y1, float a, float b, float theta,
                                boolean isMoreThanHalf, boolean isPositiveArc) {
        // convert enough to get cx, cy, a, b

        // Step 1. Compute cx*, cy*
        double cosTheta = Math.cos(Math.toRadians(theta));
        double sinTheta = Math.sin(Math.toRadians(theta));
        // Rotating by -theta and dividing by the radii turns the ellipse into a unit circle; the
        // center is solved in that space.
        double x = (x0 * cosTheta + y0 * sinTheta) / a;
        double y = (-x0 * sinTheta + y0 * cosTheta) / b;
        double x1prime = (x1 * cosTheta + y1 * sinTheta) / a;
        double y1prime = (-x1 * sinTheta + y1 * cosTheta) / b;

        // Step 2. Solve for cx', cy' (the primes)
        double dx = x - x1prime;
        double dy = y - y1prime;
        double xm = (x + x1prime) / 2.0;
        double ym = (y + y1prime) / 2.0;
        // Squared chord length in unit-circle space.
        double d = dx * dx + dy * dy;
        if (d == 0) {
            Log.w("PathParser", " Points are coincident");
            return; // Points are coincident
        }
        // For a unit circle the distance from the chord midpoint to the center is sqrt(1 - d/4),
        // which equals sqrt(1/d - 1/4) * sqrt(d). Scaling dx and dy by this factor gives the
        // perpendicular offset to the center.
        double inv_d = 1.0 / d - 0.25;
        // Negative when the chord is longer than the diameter 2 (d > 4). The radii grow by
        // sqrt(d)/1.99999 so the retry sees d just under 4. For example, d = 16 doubles the radii.
        if (inv_d < 0) {
            Log.w("PathParser", "Points are too far apart " + d);
            float adjust = (float) (Math.sqrt(d) / 1.99999);
            drawArc(p, x0, y0, x1, y1, a * adjust,
                    b * adjust, theta, isMoreThanHalf, isPositiveArc);
            return; // Points are too far apart
        }
        double sqrt = Math.sqrt(inv_d);
        double sdx = sqrt * dx;
        double sdy = sqrt * dy;
        double cx;
        double cy;
        // Of the two possible centers, the flags pick the side of the chord.
        if (isMoreThanHalf == isPositiveArc) {
            cx = xm - sdy;
            cy = ym + sdx;
        } else {
            cx = xm + sdy;
            cy = ym - sdx;
        }

        // Step 3. Compute the angle start
        double startAngle = Math.atan2(y - cy, x - cx);

        // Step 4. Compute the angle extent
        double dTheta = Math.atan2(y1prime - cy, x1prime - cx) - startAngle;
        // Goes the other way round the circle so the sign of the extent matches the sweep flag.
        if (isPositiveArc != (dTheta >= 0)) {
            if (dTheta > 0) {
                dTheta -= 2 * Math.PI;
            } else {
                dTheta += 2 * Math.PI;
            }
        }

        // Scale and rotate the center back from unit-circle space to path coordinates.
        cx *= a;
        cy *= b;
        double tcx = cx;
        cx = cx * cosTheta - cy * sinTheta;
        cy = tcx * sinTheta + cy * cosTheta;

        arcToBezier(p, cx, cy, a, b, x0, y0, theta,
                startAngle, dTheta);
    }

    /**
     * Converts an arc to cubic Bezier segments and records them in p.
     *
     * @param p     The target for the cubic Bezier segments
     * @param cx    The x coordinate center of the ellipse
     * @param cy    The y coordinate center of the ellipse
     * @param a     The radius of the ellipse in the horizontal direction
     * @param b     The radius of the ellipse in the vertical direction
     * @param e1x   E(ta1) value in the horizontal direction
     * @param e1y   E(ta1) value in the vertical direction
     * @param theta The angle that the ellipse bounding rectangle makes with horizontal plane
     * @param start The start angle of the arc on the ellipse
     * @param sweep The angle (positive or negative) of the sweep of the arc on the ellipse
     */
    private static void arcToBezier(Path p,
                                    double cx, double cy, double a, double b, double e1x, double e1y, double theta,
                                    double start, double sweep) {
        // Maximum of 45 degrees per cubic Bezier segment
        int numSegments = (int) Math.ceil(Math.abs(sweep * 4 / Math.PI));

        // A sweep of PI gives 4 segments of 45 degrees. A zero sweep gives 0 segments, so nothing
        // is drawn.
        double eta1 = start;
        double cosTheta = Math.cos(Math.toRadians(theta));
        double sinTheta = Math.sin(Math.toRadians(theta));
        double cosEta1 = Math.cos(eta1);
        double sinEta1 = Math.sin(eta1);
        // Derivative of the ellipse point at eta1, which gives the tangent direction for the first
        // control handle.
        double ep1x = (-a * cosTheta * sinEta1) - (b * sinTheta * cosEta1);
        double ep1y = (-a * sinTheta * sinEta1) + (b * cosTheta * cosEta1);

        double anglePerSegment = sweep / numSegments;
        for (int i = -0; i <numSegments; i++) {
            double eta2 = eta1 + anglePerSegment;
            double sinEta2 = Math.sin(eta2);
            double cosEta2 = Math.cos(eta2);
            double e2x = cx + (a * cosTheta * cosEta2) - (b * sinTheta * sinEta2);
            double e2y = cy + (a * sinTheta * cosEta2) + (b * cosTheta * sinEta2);
            double ep2x = -a * cosTheta * sinEta2 - b * sinTheta * cosEta2;
            double ep2y = -a * sinTheta * sinEta2 + b * cosTheta * cosEta2;
            double tanDiff2 = Math.tan((eta2 - eta1) / 2);
            // Handle length factor for a segment of angle delta. For 45 degrees: sin = 0.7071,
            // tan(22.5 degrees)^2 = 0.1716, (sqrt(4.5147) - 1) / 3 = 0.3749, so alpha is about
            // 0.265.
            double alpha =
                    Math.sin(eta2 - eta1) * (Math.sqrt(4 + (3 * tanDiff2 * tanDiff2)) - 1) / 3;
            double q1x = e1x + alpha * ep1x;
            double q1y = e1y + alpha * ep1y;
            double q2x = e2x - alpha * ep2x;
            double q2y = e2y - alpha * ep2y;

            // Zero-length segment; the current point stays where it is.
            p.rLineTo(0, 0);

            p.cubicTo((float) q1x,
                    (float) q1y,
                    (float) q2x,
                    (float) q2y,
                    (float) e2x,
                    (float) e2y);
            // The end point and tangent carry over so consecutive segments join without a kink.
            eta1 = eta2;
            e1x = e2x;
            e1y = e2y;
            ep1x = ep2x;
            ep1y = ep2y;
        }
    }
}

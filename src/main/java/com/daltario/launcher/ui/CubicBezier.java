/*
 * Evaluates y of a cubic Bezier curve at t, with end points fixed at (0,0) and (1,1) and the
 * constructor's two control points, summing each point scaled by its Bernstein weight.
 */
package com.daltario.launcher.ui;

public class CubicBezier {
    private static final Point P1 = new Point(0,0);
    private static final Point P4 = new  Point(1,1);
    private final Point
            p2, p3;


    public CubicBezier(Point p2, Point p3) {
        this.p2 = p2;
        this.p3 = p3;
    }

    public float getValue(double t) {
        double interT = (1 - t);
        double square = interT * interT, tSquare = t * t;

        Point h = p2.copy();
        return (float) P1.copy().scale(square * interT).add(h.scale(3 * square * t)).add(h.set(p3).scale(3 * interT * tSquare)).add(h.set(P4).scale(tSquare * t)).getY();
    }
}

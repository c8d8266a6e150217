/*
 * Decides whether a point lies inside a polygon by casting a ray to the right and counting edge
 * crossings; an odd count means inside.
 */
package com.cydelor.storyart.image;

import com.cydelor.storyart.bean.Point;

import java.util.List;

public class PolygonUtil {

    public static boolean isPointInPolygon(List<Point> polygonPoints, Point point) {
        int intersectCount = 0, lines = polygonPoints.size();
        for (int i = 0; i < lines; i++) {
            Point p1 = polygonPoints.get(i);
            Point p2 = polygonPoints.get((i + 1) % lines);
            if (p1.getY() == p2.getY()) {
                continue;
            }
            if (point.getY() < Math.min(p1.getY(), p2.getY())) {
                continue;
            }
            if (point.getY() >= Math.max(p1.getY(), p2.getY())) {
                continue;
            }
            // Horizontal edges are skipped, and the half-open y range counts a shared vertex only
            // once. x is where the edge crosses the point's y: edge (0,0)-(4,4) at y=2 gives x=2.
            double x = (point.getY() - p1.getY()) * (p2.getX() - p1.getX()) / (p2.getY() - p1.getY()) + p1.getX();
            if (x > point.getX()) {
                intersectCount++;
            }
        }
        return intersectCount % 2 == 1;
    }

}

/*
 * A mutable point or offset with public float x and y.
 */
package com.nornevik.user.roohopper;

public class Vector2f {
    public float x, y;

    public Vector2f(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

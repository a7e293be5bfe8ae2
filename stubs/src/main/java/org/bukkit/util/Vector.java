// Stand-in for the Bukkit API: a 3D vector; add and multiply change this vector itself.
package org.bukkit.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * This stub keeps Object's identity equality, unlike Bukkit's Vector, whose equals compares
 * components within a small epsilon.
 */
public class Vector implements Cloneable {

    private double x;
    private double y;
    private double z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Each component in [0, 1).
     */
    public static Vector getRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return new Vector(random.nextDouble(), random.nextDouble(), random.nextDouble());
    }

    public double getY() {
        return y;
    }

    public Vector add(Vector other) {
        x += other.x;
        y += other.y;
        z += other.z;
        return this;
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }
}

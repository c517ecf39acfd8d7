/*
 * Checked exception that carries a distance value, which toString reports as its text.
 */
package app.animation;

public class DistanceException extends Exception {

    private double distance;

    public DistanceException(double d) {
        distance = d;
    }

    public String toString() {
        return "Distance is " + distance;
    }
}

/*
 * Holds the filter stages as an array, keeping the array exactly as given.
 */
package app.animation;

/**
 * The filter stages a producer hands its pixels through, in order; an empty chain passes them on
 * unchanged.
 */
public class FilterChain implements Message {
    public FilterElement[] elements;

    public FilterChain(FilterElement[] elements) {
        this.elements = elements;
    }
}

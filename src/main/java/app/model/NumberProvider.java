/*
 * Single-method interface for anything that supplies an int number.
 */
package app.model;

public interface NumberProvider {
    public int getNumber();
}

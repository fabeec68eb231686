/*
 * Mutable int box; value is public and also set through setValue.
 */
package event;

public class IntValueHolder {
    public int value;

    public void setValue(int value) {
        this.value = value;
    }
}

package c.a.e;

/**
 * Stand-in for the networking library's error, handed to a listener when a request fails.
 */
public class a_2 extends Exception {

    public a_2(Throwable cause) {
        super(cause);
    }
}

package listeners;

/**
 * Something that frees what it holds when its screen goes away.
 */
public interface Cleanable {

    void clean();
}

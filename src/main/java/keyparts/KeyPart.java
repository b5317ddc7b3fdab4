package keyparts;

/**
 * One part of a KeyBundle's key material; the bundle only keeps the parts it is given.
 */
public class KeyPart {
}

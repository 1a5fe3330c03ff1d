package app.browser3;

/**
 * Where the code reads one of its hidden strings. No decoder is written: each string stays hidden,
 * so both calls hand back their argument unchanged.
 */
public final class StringDecoder {

    public static String decode(String value) {
        return value;
    }

    public static String decodeSegment(String value) {
        return value;
    }
}

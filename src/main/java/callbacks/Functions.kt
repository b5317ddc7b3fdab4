package callbacks

/** A callback taking one value. */
typealias Function1Callback<P, R> = (P) -> R

/** A callback taking a sender and a value. */
typealias Function2Callback<S, P, R> = (S, P) -> R

/** A callback taking nothing. */
typealias Supplier<R> = () -> R

// Stand-in for the Entrust digital-card SDK's result callback (the app names it sdk.ResultCallback2; vendor SDK that
// no registry serves). The SDK reports a result or an error; both do nothing unless overridden.
package sdk;

public interface ResultCallback2<T> {
  default void onResult(T result) {
  }

  default void onError(Exception error) {
  }
}

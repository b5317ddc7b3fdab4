// Stand-in for the Entrust digital-card SDK's opaque-data provider (the app names it wallet.OpaqueDataProvider;
// vendor SDK that no registry serves): hands the issuer's encrypted card data to a push; no member is required.
package wallet;

public interface OpaqueDataProvider {
}

/*
 * Exposes the router that implementers supply.
 */
package app.contracts

import routing.RouterInterface

interface ScreenModelProvider {
    val router: RouterInterface
}

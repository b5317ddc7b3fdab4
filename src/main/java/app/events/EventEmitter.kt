/*
 * Joins LegacyEventEmitter under this package's emitter type without adding members.
 */
package app.events

import emitters.LegacyEventEmitter

interface EventEmitter : LegacyEventEmitter {
}

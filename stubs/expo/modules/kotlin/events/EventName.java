// Stand-in for expo-modules-core's expo.modules.kotlin.events.EventName (npm sources only, no Maven artifact): the
// names of the events an Expo module receives. The app only names the type.
package expo.modules.kotlin.events;

public enum EventName {
}

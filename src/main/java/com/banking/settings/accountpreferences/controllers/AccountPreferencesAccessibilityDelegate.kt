package com.banking.settings.accountpreferences.controllers

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import accounts.notifications.SessionTimeoutManager

/**
 * Treats accessibility interaction inside the hosting ViewGroup as user activity for the session
 * timeout.
 */
class AccountPreferencesAccessibilityDelegate : View.AccessibilityDelegate() {
    /* --- Accessibility Listeners --- */
    /**
     * This method refreshes the session timeout whenever an accessibility event is sent
     */
    fun refreshAccessibilityState() {
        // The elapsed time is cleared before the timer restarts, so the timeout counts from this
        // event.
        SessionTimeoutManager.getInstance().resetElapsed()
        SessionTimeoutManager.getInstance().restartTimer()
    }
    /**
     * Refreshes the session timeout for the listed accessibility event types and then
     * lets the default implementation handle the event.
     *
     * @param host The hosting view.
     * @param child The child which requests sending the event.
     * @param event The event to send.
     * @return The result of the default implementation.
     */
    @SuppressLint("SwitchIntDef")
    override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
        // Only the listed event types refresh the session timeout. Other types fall through
        // untouched. The when is not exhaustive, which is why SwitchIntDef is suppressed.
        when(event.eventType){
            AccessibilityEvent.TYPE_VIEW_CLICKED,
            AccessibilityEvent.TYPE_VIEW_LONG_CLICKED,
            AccessibilityEvent.TYPE_VIEW_SELECTED,
            AccessibilityEvent.TYPE_VIEW_FOCUSED,
            AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED,
            AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
            AccessibilityEvent.TYPE_VIEW_HOVER_ENTER,
            AccessibilityEvent.TYPE_VIEW_HOVER_EXIT,
            AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_START,
            AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_END,
            AccessibilityEvent.TYPE_VIEW_SCROLLED,
            AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED,
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED,
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED,
            AccessibilityEvent.TYPE_VIEW_TEXT_TRAVERSED_AT_MOVEMENT_GRANULARITY,
            AccessibilityEvent.TYPE_GESTURE_DETECTION_START,
            AccessibilityEvent.TYPE_GESTURE_DETECTION_END,
            AccessibilityEvent.TYPE_TOUCH_INTERACTION_START,
            AccessibilityEvent.TYPE_TOUCH_INTERACTION_END,
            AccessibilityEvent.TYPE_WINDOWS_CHANGED,
            AccessibilityEvent.TYPE_VIEW_CONTEXT_CLICKED,
            AccessibilityEvent.TYPE_ASSIST_READING_CONTEXT->{
                refreshAccessibilityState()
            }

        }
        // Every event is still forwarded to the default implementation, so the timeout handling
        // never changes what is sent or returned.
        return super.onRequestSendAccessibilityEvent(host, child, event)
    }
}

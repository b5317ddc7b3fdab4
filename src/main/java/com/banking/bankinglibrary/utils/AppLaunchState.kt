/*
 * Launch kinds, each carrying the string name held in stateName.
 */
package com.banking.bankinglibrary.utils

enum class AppLaunchState(val stateName: String) {
    APP_NEW_INSTALL("new_install"),
    APP_UPGRADE("app_relaunch"),
    APP_LAUNCH("app_launch");
}

/*
 * Lists MeltaTec actions, each paired with its name string.
 */
package com.banking.bankinglibrary.meltatec

enum class MeltaTecAction(val actionName: String) {
    INIT("init"),
    GET_SCORE("getScore"),
    UPDATE("update");
}

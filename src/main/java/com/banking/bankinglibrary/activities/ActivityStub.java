/*
 * Declares an empty final class with no fields or methods.
 */
package com.banking.bankinglibrary.activities;

public final class ActivityStub {}

/*
 * Declares a single visit callback that receives a DispAttributionFragment.
 */
package com.banking.bankinglibrary.activities.fragment;

public interface DispAttributionVisitor
{
    void visit(DispAttributionFragment fragment);
}

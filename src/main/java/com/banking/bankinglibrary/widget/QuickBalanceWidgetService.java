/*
 * Provides the widget list's RemoteViewsFactory, creating a QuickBalanceViewsFactory for each
 * bound intent on the application context.
 */
package com.banking.bankinglibrary.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import remoteviews.QuickBalanceViewsFactory;

public class QuickBalanceWidgetService extends RemoteViewsService
{

    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent)
    {
        return new QuickBalanceViewsFactory(getApplicationContext(), intent);
    }
}

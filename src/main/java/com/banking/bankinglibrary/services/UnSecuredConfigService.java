/*
 * Fetches the unsecured configuration once and then stops itself. onStart calls requestConfig,
 * which stores an UnSecureConfigInfoObj in AppSession, registers this service under its request id
 * and starts NetworkService with that id. When the reply arrives, onNetworkEvent updates the
 * stored state. A failure code zeroes the "lastTimeStamp" preference. Success marks the
 * configuration updated and saves a branding image URL. The reply is then passed to any
 * UnSecureConfigListener registered under AppConstants.startTimeMillis, and the service stops,
 * with onDestroy removing its listener.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnSecureLoginConfiguration;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.UnSecureConfigInfoObj;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.Utils;

import listeners.UnSecureConfigListener;

import app.session.AppSession;

import app.config.FiConfigs;

import accounts.notifications.BrandingImageStore;
import accounts.notifications.ConfigManager;
import accounts.notifications.PreferencesHelper;

public class UnSecuredConfigService extends Service implements NetworkEventListener
{

	public long requestId;
	public UnSecureConfigListener listener;



	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		AppSession.getInstance().removeListener(requestId);
		listener = null;

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// Each start sends a new request and overwrites requestId.
		super.onStart(intent, startId);
		requestConfig();
	}

	@Override
	public void onNetworkEvent(Message msg)
	{
		AppSession session = AppSession.getInstance();
		// Only a listener of type UnSecureConfigListener is kept. Any other type registered under
		// this key gets no callback.
		NetworkEventListener tempListener = session.getListener(AppConstants.startTimeMillis);
		if (tempListener != null && (tempListener instanceof UnSecureConfigListener))
		{
			listener = (UnSecureConfigListener) session.getListener(AppConstants.startTimeMillis);
		}


		if(msg.arg1!=2002)
		{
			// Every code other than 2002 counts as a failure and zeroes this stored time stamp.
			PreferencesHelper.putLong("lastTimeStamp", 0L);
		}
		else
		{
			ConfigManager.markConfigUpdated();
			// The URL stays empty when the chosen configuration, or its branding image, is
			// missing, and the empty value is still saved.
			String imageUrl = "";
			// The login page configuration supplies the image when login configuration is enabled.
			// Otherwise the unsecured login configuration's branding image is used.
			if(Utils.isLoginConfigEnabled() )
			{
				LoginPageConfiguration config = FiConfigs.getConfiguration(LoginPageConfiguration.class);
				if(config != null)
				{
					imageUrl = config.getLoginImageURL();
				}
			}
			else
			{
				UnSecureLoginConfiguration secureLoginConfiguration = FiConfigs.getConfiguration(UnSecureLoginConfiguration.class);
				if(secureLoginConfiguration != null && secureLoginConfiguration.getBrandingImage() != null)
				{
					imageUrl = secureLoginConfiguration.getBrandingImage().getUrl();
				}
			}
			BrandingImageStore.updateImageUrl(imageUrl);
		}
		if (listener != null) {
			listener.onConfigResponse(msg);
		}
		// The service stops after any reply, on success or failure.
		stopSelf();

	}

	public final void requestConfig()
	{
		BaseInfoObj infoObj = new UnSecureConfigInfoObj();
		AppSession session = AppSession.getInstance();
		session.setRequestType(infoObj.getRequestType());
		session.putInfoObj(infoObj, infoObj.getRequestId());


		requestId = infoObj.getRequestId();
		session.registerListener(requestId, UnSecuredConfigService.this);


		Intent intent = new Intent(getApplicationContext(), NetworkService.class);
		intent.putExtra("requestId", infoObj.getRequestId());
		startService(intent);
	}



}

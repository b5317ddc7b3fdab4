// Stand-in for Expo's expo.modules.ReactNativeHostWrapper (npm "expo" ships it only as Kotlin sources on top of
// expo-modules-core and its generated module list). No Expo module is linked, so the wrapper hands every setting
// on to the React Native host it wraps.
package expo.modules;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;

import java.lang.reflect.Method;
import java.util.List;

public class ReactNativeHostWrapper extends DefaultReactNativeHost {
  private final ReactNativeHost host;

  public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
    super(application);
    this.host = host;
  }

  @SuppressWarnings("unchecked")
  private <T> T fromHost(String name) {
    for (Class<?> c = host.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Method method = c.getDeclaredMethod(name);
        method.setAccessible(true);
        return (T) method.invoke(host);
      } catch (NoSuchMethodException e) {
        // declared further up
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(name, e);
      }
    }
    throw new IllegalStateException(name);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    return host.getUseDeveloperSupport();
  }

  @Override
  protected List<ReactPackage> getPackages() {
    return fromHost("getPackages");
  }

  @Override
  protected String getJSMainModuleName() {
    return fromHost("getJSMainModuleName");
  }

  @Override
  protected String getJSBundleFile() {
    return fromHost("getJSBundleFile");
  }

  @Override
  protected boolean isNewArchEnabled() {
    return fromHost("isNewArchEnabled");
  }

  @Override
  protected Boolean isHermesEnabled() {
    return fromHost("isHermesEnabled");
  }
}

// Stand-in for com.facebook.react.PackageList, the class React Native's autolinking step generates in an app build
// (no registry serves it). No native-module library is linked here, so it lists only the core package.
package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
  public PackageList(ReactNativeHost host) {
  }

  public List<ReactPackage> getPackages() {
    List<ReactPackage> packages = new ArrayList<>();
    packages.add(new MainReactPackage());
    return packages;
  }
}

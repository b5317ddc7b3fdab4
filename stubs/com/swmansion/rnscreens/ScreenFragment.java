// Stand-in for react-native-screens' ScreenFragment (npm sources only, no Maven artifact): the fragment that hosts a
// native screen of the React Native app. No native screen module is linked here.
package com.swmansion.rnscreens;

import androidx.fragment.app.Fragment;

public class ScreenFragment extends Fragment {
}

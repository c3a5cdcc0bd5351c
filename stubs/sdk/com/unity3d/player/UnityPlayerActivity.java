/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (the Unity engine is not on this machine).
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * The activity Unity's game runs in. MainActivity extends it and calls its lifecycle methods
 * through to it; here they are android.app.Activity's own, as nothing else is called.
 */
public class UnityPlayerActivity extends Activity {
}

/*
 * Stand-in for the Unity engine's player activity. The engine itself is not part of this
 * project; this plain Activity lets the game's Android side start and run.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}

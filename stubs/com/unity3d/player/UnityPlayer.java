// Stand-in for Unity's player, the engine that loads these plug-ins and is not rebuilt here:
// only the field the plug-ins read, which the Unity player sets to its running activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}

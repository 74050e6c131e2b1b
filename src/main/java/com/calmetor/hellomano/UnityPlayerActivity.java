/*
 * Creates a Unity player in onCreate and makes it the activity's whole content view. Subclasses
 * reach it through mUnityPlayer, which stays null until onCreate runs.
 */
package com.calmetor.hellomano;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that MainPort extends: it makes the Unity player and shows it.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}

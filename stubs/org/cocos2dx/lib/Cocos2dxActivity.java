// Stand-in for the Cocos2d-x engine's activity: its content is one plain solid view where the engine would draw its scene.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View scene = new View(this);
        scene.setBackgroundColor(0xFF1E3A5F);
        setContentView(scene);
    }
}
